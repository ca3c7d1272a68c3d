// Stand-in for the editor SDK's overlay settings: the chosen overlay asset, its blend mode and its intensity.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.config.BlendMode
import ly.img.android.pesdk.backend.model.config.i_2
import ly.img.android.pesdk.backend.model.state.manager.Settings

class OverlaySettings : Settings<OverlaySettings>() {
    private var overlay = i_2.e
    private var blendMode: BlendMode = overlay.d()
    private var intensity = overlay.e()

    /** The overlay asset. */
    fun L0() = overlay

    fun R0(asset: i_2) {
        overlay = asset
    }

    /** The blend mode. */
    fun J0() = blendMode

    fun O0(mode: BlendMode) {
        blendMode = mode
    }

    /** The intensity. */
    fun K0() = intensity

    fun Q0(value: Float) {
        intensity = value
    }

    /** Tells the listeners that the settings changed. */
    fun h0() = notifyEvent("OverlaySettings.STATE")
}
