// Stand-in for the editor SDK's image-sticker layer: its sticker, adjustments, colours, flip, rotation and lock.
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import lock.LockState
import ly.img.android.pesdk.backend.model.config.StickerConfig
import kotlin.properties.Delegates

class ImageStickerLayerSettings(val config: StickerConfig?) : LayerSettings() {
    private fun <T> state(initial: T) = Delegates.observable(initial) { _, _, _ -> notifyEvent("ImageStickerLayerSettings.STATE") }

    var lockState by state(LockState.NO)
    var isSelected by state(false)
    var opacity by state(1f)
    var brightness by state(0f)
    var saturation by state(0f)
    var contrast by state(0f)
    var inkColor by state(Color.WHITE)
    var tintColor by state(Color.WHITE)
    var rotation by state(0f)

    /** Whether the sticker is mirrored horizontally. */
    var isFlipped by state(false)
        private set

    fun toggleFlip() {
        isFlipped = !isFlipped
    }

    fun mirrorHorizontal() = toggleFlip()

    /** A vertical mirror is a horizontal one turned by 180 degrees. */
    fun mirrorVertical() {
        toggleFlip()
        rotation = (rotation + 180f) % 360f
    }
}
