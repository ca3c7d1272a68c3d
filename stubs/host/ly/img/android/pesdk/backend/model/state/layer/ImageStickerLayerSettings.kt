// Stand-in for the editor SDK's image-sticker layer: its sticker, adjustments, colours, flip, rotation and lock.
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import lock.LockState
import ly.img.android.pesdk.backend.model.config.StickerConfig

class ImageStickerLayerSettings(val config: StickerConfig?) : LayerSettings() {
    var lockState = LockState.NO
    var isSelected = false
    var opacity = 1f
    var brightness = 0f
    var saturation = 0f
    var contrast = 0f
    var inkColor = Color.WHITE
    var tintColor = Color.WHITE
    var rotation = 0f

    /** Whether the sticker is mirrored horizontally. */
    var isFlipped = false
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
