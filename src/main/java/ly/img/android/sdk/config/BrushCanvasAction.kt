/*
 * Maps each brush canvas action to its config string and back; forValue matches exactly and
 * case-sensitively, so "Undo" or an unknown name throws IOException.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class BrushCanvasAction(private val value: String) {
    BRINGTOFRONT("bringtofront"),
    DELETE("delete"),
    REDO("redo"),
    UNDO("undo");

    fun toValue(): String = value

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): BrushCanvasAction {
            values().firstOrNull { it.toValue() == value }?.let { return it }
            throw IOException("Cannot deserialize BrushCanvasAction")
        }
    }
}
