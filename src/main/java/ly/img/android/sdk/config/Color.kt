/*
 * Parses a color given as a list of 0.0–1.0 components (red, green, blue and an optional alpha)
 * into a packed Android ARGB int kept in value. Bad input as a whole is logged and leaves value as
 * it was, while a single bad component becomes 255 instead.
 */
package ly.img.android.sdk.config

import android.util.Log

class Color {
    var value: Int = 0

    fun parseRaw(jsonElement: Any?) {
        // Anything that is not an ArrayList, null included, returns without logging and keeps the
        // previous value.
        val jsonArray = jsonElement as? ArrayList<*> ?: return
        value = try {
            if (jsonArray.size == 4) {
                // Alpha comes last in the input list but first in argb's arguments.
                val alpha = toColorComponent(
                    jsonElement,
                    jsonArray[3]
                )
                val red = toColorComponent(
                    jsonElement,
                    jsonArray[0]
                )
                val green = toColorComponent(
                    jsonElement,
                    jsonArray[1]
                )
                val blue = toColorComponent(
                    jsonElement,
                    jsonArray[2]
                )
                android.graphics.Color.argb(alpha, red, green, blue)
            } else if (jsonArray.size == 3) {
                val red = toColorComponent(
                    jsonElement,
                    jsonArray[0]
                )
                val green = toColorComponent(
                    jsonElement,
                    jsonArray[1]
                )
                val blue = toColorComponent(
                    jsonElement,
                    jsonArray[2]
                )
                // Three components mean fully opaque.
                android.graphics.Color.argb(255, red, green, blue)
            } else {
                Log.e(
                    "ConfigLoader",
                    "Color array must have 3 value for RGB or 4 values for RGBA, but the value is $jsonElement"
                )
                value
            }
        } catch (e: Exception) {
            Log.e(
                "ConfigLoader",
                "can't parse color value $jsonElement"
            )
            value
        }
    }

    companion object {
        /**
         * Accepts a Double, Float or Int in the inclusive range 0.0..1.0 and scales it by 255 with
         * truncation: 0.5 gives 127 and Int 1 gives 255, while 1.5, -0.1, Int 2 or a string give
         * 255 after a log entry.
         */
        private fun toColorComponent(jsonElement: Any?, jsonElementPart: Any?): Int {
            val partValue = jsonElementPart as? Double
                    ?: (jsonElementPart as? Float)?.toDouble()
                    ?: (jsonElementPart as? Int)?.toDouble()

            if (partValue == null || partValue !in 0.0..1.0) {
                Log.e(
                    "ConfigLoader",
                    "can't read color, value parts must be in range 0.0 - 1.0 $jsonElement"
                )
                return 255
            } else {
                return (255f * partValue).toInt()
            }
        }
    }
}
