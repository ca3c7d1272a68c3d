/*
 * Checks how Color.parseRaw turns a list of 0 to 1 channel parts into a packed ARGB Int. Three
 * parts give opaque RGB, and a fourth is the alpha in the top byte. A part it cannot use counts as
 * full, and a list of another length or a non-list leaves the previous value.
 */
package ly.img.android.sdk.config

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorTest {
    private fun parsed(vararg parts: Any?) = Color().apply { parseRaw(arrayListOf(*parts)) }.value

    @Test fun rgbAndRgbaListsGiveArgb() {
        // 0.5 gives 0x7F, so 0.5 × 255 = 127.5 is cut to 127, not rounded up.
        assertEquals(0xFFFF7F00.toInt(), parsed(1.0, 0.5, 0.0))
        assertEquals(0x7F00FF00, parsed(0f, 1, 0.0, 0.5))
    }

    @Test fun badPartBecomes255() {
        // 2.0 also ends at 0xFF rather than 510.
        assertEquals(0xFFFFFF00.toInt(), parsed("x", 2.0, 0.0))
    }

    @Test fun wrongLengthOrNoListKeepsValue() {
        val color = Color().apply { parseRaw(arrayListOf(0.0, 0.0, 1.0)) }
        color.parseRaw(arrayListOf(1.0, 1.0))
        color.parseRaw("red")
        assertEquals(0xFF0000FF.toInt(), color.value)
    }
}
