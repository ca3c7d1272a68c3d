/*
 * Maps each brush action to the string used in config and back; forValue needs an exact,
 * case-sensitive match and throws IOException otherwise.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class BrushAction(
    private val value: String
) {
    COLOR("color"),
    HARDNESS("hardness"),
    SIZE("size");

    fun toValue(): String = value

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): BrushAction {
            values().firstOrNull { it.toValue() == value }?.let { return it }
            throw IOException("Cannot deserialize BrushAction")
        }
    }
}
