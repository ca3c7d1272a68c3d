/*
 * Measures text through TextSizeAndroid the way JavaScript calls it. getTextSize resolves with a
 * map of width and height, and getTextHeight with the height alone as an Int. Longer text in a
 * 100-wide box must report more width and, once wrapped, more height. Both calls must agree on the
 * height, and a font name that is not bundled must still give a nonzero size.
 */
package se.dalmevo.onceuponapp.textsize

import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import se.dalmevo.onceuponapp.Got
import se.dalmevo.onceuponapp.jsMap
import se.dalmevo.onceuponapp.modules
import se.dalmevo.onceuponapp.style

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextSizeModuleTest {
  /**
   * The box is 100 × 50 at the origin. The font name replaces the one from style, because + keeps
   * the later value for a repeated key.
   */
  private fun options(text: String, font: String = "DejaVuSans") = jsMap("text" to text,
    "layout" to mapOf("x" to 0, "y" to 0, "width" to 100, "height" to 50, "style" to style("left") + ("fontName" to font)))

  @Test
  fun longerTextIsWiderAndWrapsTaller() {
    val module = modules()["TextSizeAndroid"] as TextSizeModule
    // value is read right after the call, so the module must resolve before returning. Otherwise
    // value is null and the cast fails.
    fun size(text: String) = (Got().also { module.getTextSize(options(text), it) }.value as ReadableMap).toHashMap()
    val short = size("Once")
    val long = size("Once upon a time in a book")
    // The long text's width exceeds the 100-wide box even as its height grows, so the reported
    // width is not capped at the box.
    assertTrue(long["width"] as Double > 100.0 && long["width"] as Double > short["width"] as Double)
    assertTrue(long["height"] as Double > short["height"] as Double)
    val height = Got().also { module.getTextHeight(options("Once upon a time in a book"), it) }.value
    // getTextHeight must equal getTextSize's Double height cut down by toInt; 33.6 would give 33.
    assertEquals((long["height"] as Double).toInt(), height)
  }

  @Test
  fun aFontThatIsNotBundledMeasuresInTheDefaultFont() {
    val module = modules()["TextSizeAndroid"] as TextSizeModule
    val size = (Got().also { module.getTextSize(options("Once", "Missing"), it) }.value as ReadableMap).toHashMap()
    assertTrue(size["width"] as Double > 0.0 && size["height"] as Double > 0.0)
  }
}
