/*
 * Maps canvas actions to their config strings and back, and also accepts input written with
 * underscores.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class CanvasAction(private val value: String) {
    ADD("add"),
    BRINGTOFRONT("bringtofront"),
    DELETE("delete"),
    FLIP("flip"),
    INVERT("invert"),
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff");

    fun toValue(): String = value

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): CanvasAction {
            values().firstOrNull { it.toValue() == value }?.let { return it }

            // A second try with underscores removed lets "play_pause" or "sound_on_off" resolve;
            // case must still match, so "PLAY_PAUSE" throws.
            val cleanString = value.replace("_", "")

            values().firstOrNull { it.toValue() == cleanString }?.let { return it }
            throw IOException("Cannot deserialize CanvasAction")
        }
    }
}
