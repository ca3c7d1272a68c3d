// Stand-in for the editor SDK's focus settings: the focus type and its area, relative to the image.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class FocusSettings : Settings<FocusSettings>() {
    enum class FocusType { NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN }

    var focusType = FocusType.NO_FOCUS
        set(value) {
            field = value
            notifyEvent("FocusSettings.MODE")
        }

    /** The centre, as a fraction of the image width and height. */
    var centerX = 0.5f
        private set
    var centerY = 0.5f
        private set

    /** Degrees. */
    var rotation = 0f
        private set

    /** Radius and length, as fractions of the image's longer side. */
    var radius = 0.2f
        private set
    var length = 0.3f
        private set

    fun update(centerX: Float, centerY: Float, rotation: Float, radius: Float, length: Float) {
        this.centerX = centerX
        this.centerY = centerY
        this.rotation = rotation
        this.radius = radius
        this.length = length
        notifyEvent("FocusSettings.POSITION")
    }
}
