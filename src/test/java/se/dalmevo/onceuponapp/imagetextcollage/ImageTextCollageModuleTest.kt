/*
 * Runs ImageTextCollageAndroid, looked up from the app's package, on real graphics and inspects
 * the files it writes. These are a JPEG page of text, images and a line, a one-page PDF with
 * margins, and justified and grey text. The tests also cover failure on a path that cannot be
 * opened, and a toast. Pixels are judged by luminance thresholds, which tolerate JPEG compression
 * and anti-aliasing.
 */
package se.dalmevo.onceuponapp.imagetextcollage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.Toast
import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import se.dalmevo.onceuponapp.Got
import se.dalmevo.onceuponapp.jsArray
import se.dalmevo.onceuponapp.modules
import se.dalmevo.onceuponapp.style
import shadows.ShadowPdfDocument

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class ImageTextCollageModuleTest {
  /**
   * JUnit makes a new instance for each test, so every test gets its own temporary folder, which
   * removeDir deletes afterwards.
   */
  private val dir = Files.createTempDirectory("collage").toFile()
  @After fun removeDir() { dir.deleteRecursively() }
  /**
   * A name that is not registered gives null, and the cast then fails.
   */
  private fun module() = modules()["ImageTextCollageAndroid"] as ImageTextCollageModule
  /**
   * The numbers become Doubles once passed through jsArray. Extra pairs, such as style, join the
   * same map.
   */
  private fun box(x: Int, y: Int, w: Int, h: Int, vararg more: Pair<String, Any>) =
    mapOf("x" to x, "y" to y, "width" to w, "height" to h, *more)
  private fun text(text: String, layout: Map<String, Any>, vararg more: Pair<String, Any>) =
    mapOf("text" to text, "layout" to layout, *more)
  /**
   * The average of the three channels, from 0 for black to 255 for white. Pure red gives (255 + 0
   * + 0) / 3 = 85.
   */
  private fun lum(c: Int) = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3
  /**
   * The lowest luminance over x0 until x1 and y0 until y1, ends excluded, so one dark glyph pixel
   * is enough. An empty area makes min() throw.
   */
  private fun darkest(page: Bitmap, x0: Int, y0: Int, x1: Int, y1: Int) =
    (x0 until x1).flatMap { x -> (y0 until y1).map { y -> lum(page.getPixel(x, y)) } }.min()

  @Test
  fun jpegDrawsImageTextAndLineSkippingAnUnreadableImage() {
    // A 10 × 10 PNG of solid red gives the second image a known colour.
    val png = File(dir, "red.png")
    Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
      .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
    val out = File(dir, "page.jpg").path
    val got = Got()
    // The first image names a file that does not exist and covers the whole page. The call must
    // still resolve and draw the rest without painting that image.
    module().doImageTextCollage(jsArray(text("Hello", box(10, 10, 80, 30, "style" to style("left")))),
      jsArray(mapOf("uri" to File(dir, "missing.png").path, "layout" to box(0, 0, 200, 100)),
        mapOf("uri" to png.path, "layout" to box(120, 10, 60, 40))),
      jsArray(mapOf("layout" to box(10, 80, 180, 0, "style" to mapOf("color" to "black", "lineWidth" to 2)))),
      out, 200, 100, got)
    // The promise resolves with the output path itself.
    assertEquals(out, got.value)
    val page = BitmapFactory.decodeFile(out)
    assertEquals(200 to 100, page.width to page.height)
    // (100, 50) lies outside the text box, the red image and the line. It staying near white also
    // shows that the missing full-page image drew nothing.
    assertTrue(lum(page.getPixel(100, 50)) > 240)
    assertTrue(darkest(page, 10, 10, 90, 40) < 80)
    // The line runs from x 10 to 190 at y 80, with height 0 and lineWidth 2, so (100, 80) falls on
    // its stroke.
    assertTrue(lum(page.getPixel(100, 80)) < 80)
    // (150, 30) is inside the image box at x 120 to 180 and y 10 to 50, where the scaled red PNG
    // keeps red high and green low.
    val red = page.getPixel(150, 30)
    assertTrue(Color.red(red) > 200 && Color.green(red) < 60)
  }

  @Test
  fun pdfIsOnePageOfTheSizeWithMargins() {
    val out = File(dir, "page.pdf")
    module().doImageTextCollagePDF(jsArray(), jsArray(), jsArray(), out.path, 200, 100, 10, Got())
    // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text without
    // decoding errors.
    val pdf = out.readText(Charsets.ISO_8859_1)
    // Even with empty arrays the file has one page. A 200 × 100 page with margin 10 is expected to
    // give 221 × 121, one more than 200 + 2 × 10 on each axis.
    assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 1 ") && pdf.contains("/MediaBox [0 0 221 121]"))
  }

  @Test
  fun justifiedTextReachesTheRightEdgeAndGrayIsGrey() {
    val out = File(dir, "page.jpg").path
    val story = "Once upon a time a family made a book of their summer with photos and words"
    module().doImageTextCollage(jsArray(text(story, box(10, 30, 170, 100, "style" to style("justify")), "firstColumn" to true),
      text("The end", box(10, 150, 100, 40, "style" to style("left", "gray") + ("fontName" to "Missing")))), jsArray(), jsArray(), out, 200, 200, Got())
    val page = BitmapFactory.decodeFile(out)
    // Rows 0 to 27 lie above the block's top at y 30 and must hold no dark pixel.
    assertTrue(darkest(page, 0, 0, 200, 28) > 200)  // the first line starts inside the block
    // The rightmost column with a dark pixel in rows 0 to 139 covers the story box at y 30 to 130
    // but not "The end" at y 150. last throws if no column qualifies.
    val right = (0 until 200).last { x -> (0 until 140).any { y -> lum(page.getPixel(x, y)) < 100 } }
    // The box's right edge is 10 + 170 = 180, so justified lines must end within a few pixels of
    // it.
    assertTrue("right edge $right", right in 176..181)
    // Text styled gray, with the font name "Missing", must still draw. Its darkest pixel stays
    // between 140 and 200: visible, yet not black.
    assertTrue(darkest(page, 10, 150, 110, 190) in 140..200)
  }

  @Test
  fun aDestinationThatCannotBeOpenedRejects() {
    // The folder no/ is never created, so opening the output fails. Whether the exception is
    // thrown directly or passed to Got.reject, which rethrows, it reaches assertThrows.
    assertThrows(FileNotFoundException::class.java) {
      module().doImageTextCollage(jsArray(), jsArray(), jsArray(), File(dir, "no/page.jpg").path, 10, 10, Got())
    }
    assertThrows(FileNotFoundException::class.java) {
      module().doImageTextCollagePDF(jsArray(), jsArray(), jsArray(), File(dir, "no/page.pdf").path, 10, 10, 1, Got())
    }
  }

  @Test
  fun showToastsTheMessage() {
    module().show("Page saved", Toast.LENGTH_LONG)
    assertEquals("Page saved", ShadowToast.getTextOfLatestToast())
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
  }
}
