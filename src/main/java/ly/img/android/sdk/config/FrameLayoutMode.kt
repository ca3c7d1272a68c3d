/*
 * Lists the two frame layout modes and converts each to its native layout value and to and from
 * its hyphenated string. forValue and toValue are inverses of each other.
 */
package ly.img.android.sdk.config

import nativeframe.NativeLayoutMode
import java.io.IOException

enum class FrameLayoutMode {
    HORIZONTAL_INSIDE,
    VERTICAL_INSIDE;

    /**
     * Resolved once per constant, on first access.
     */
    val native by lazy {
        when(this) {
            HORIZONTAL_INSIDE -> NativeLayoutMode.HorizontalInside
            VERTICAL_INSIDE -> NativeLayoutMode.VerticalInside
        }
    }

    fun toValue(): String =
            when (this) {
                HORIZONTAL_INSIDE -> "horizontal-inside"
                VERTICAL_INSIDE -> "vertical-inside"
            }

    companion object {
        /**
         * Matching is exact and case-sensitive; any other string throws IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): FrameLayoutMode =
                when (value) {
                    "horizontal-inside" -> HORIZONTAL_INSIDE
                    "vertical-inside" -> VERTICAL_INSIDE
                    else -> throw IOException("Cannot deserialize FrameLayoutMode")
                }
    }
}
