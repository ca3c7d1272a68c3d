/*
 * Lists the main canvas actions, each carrying its lowercase string form.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class MainCanvasAction(private val value: String) {
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff"),
    REMOVE_BACKGROUND("removebackground")
    ;

    fun toValue(): String {
        return value
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): MainCanvasAction {
            // Tries a case-insensitive match first, then again with underscores removed, so
            // "PLAY_PAUSE" becomes "PLAYPAUSE" and matches playpause; no match throws IOException.
            return values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: values().firstOrNull { it.value.equals(value.replace("_", ""), ignoreCase = true) }
                ?: throw IOException("Cannot deserialize MainCanvasAction")
        }
    }
}
