/*
 * Renders the crop aspect and crop mask views into bitmaps with native graphics and samples pixel
 * colours. Each view is built with stroke and fill colour attributes and laid out at a fixed size.
 * It is drawn once unselected and once selected, and the colours at chosen points must be grey and
 * blue inside the shape and transparent 0 outside it.
 */
package ly.img.android.pesdk.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import se.dalmevo.onceuponapp.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropPreviewViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.strokeColor, "@color/crop_preview_stroke").addAttribute(R.attr.fillColor, "@color/crop_preview_fill").build()
    private val grey = 0xFF404040.toInt()
    private val blue = 0xFF2196F3.toInt()

    /** The colours at the given points, unselected and then selected. */
    private fun View.colors(w: Int, h: Int, vararg xy: Int) = listOf(false, true).map { selected ->
        isSelected = selected
        layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        xy.toList().chunked(2).map { bitmap.getPixel(it[0], it[1]) }
    }

    @Test
    fun aspectViewFillsItsAspectCentredInThePaddedArea() {
        // A 1:1 aspect in 80 x 50 right of a 20 px padding: a 50 px square from x 35 to 85.
        val view = CropAspectView(context, attrs).apply { aspect = 1f; setPadding(20, 0, 0, 0) }
        // x 30 lies left of the square and x 90 right of it, so both read 0, while x 40 and x 80
        // lie inside it.
        assertEquals(listOf(listOf(0, grey, grey, 0), listOf(0, blue, blue, 0)), view.colors(100, 50, 30, 25, 40, 25, 80, 25, 90, 25))
    }

    @Test
    fun maskViewFillsItsCircle() {
        // Radius (50 - 0) * 0.65 = 32.5 about 50,50.
        val view = CropMaskView(context, attrs)
        // The centre and a point 30 px below it lie inside the 32.5 radius, while one 35 px below
        // lies outside it and reads 0.
        assertEquals(listOf(listOf(grey, grey, 0), listOf(blue, blue, 0)), view.colors(100, 100, 50, 50, 50, 80, 50, 85))
    }
}
