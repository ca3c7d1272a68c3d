/*
 * Lists how the middle image of a frame side is tiled, repeat or stretch. Each mode maps to its
 * native value and to and from a lowercase string.
 */
package ly.img.android.sdk.config

import nativeframe.NativeTileMode
import java.io.IOException

enum class FrameTileMode {
    REPEAT,
    STRETCH;

    val native by lazy {
        when(this) {
            REPEAT -> NativeTileMode.Repeat
            STRETCH -> NativeTileMode.Stretch
        }
    }

    fun toValue(): String {
        return when (this) {
            REPEAT -> "repeat"
            STRETCH -> "stretch"
        }
    }

    companion object {
        /**
         * Exact, case-sensitive match; unknown strings throw IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): FrameTileMode {
            return when (value) {
                "repeat" -> REPEAT
                "stretch" -> STRETCH
                else -> throw IOException("Cannot deserialize FrameTileMode")
            }
        }
    }
}
