// Stand-in for the editor SDK's text-design layer: only its colour is used here.
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color

class ObviLixLayerSettings : LayerSettings() {
    private var color = Color.WHITE

    /** The layer's colour. */
    fun p2() = color

    /** Sets the layer's colour. */
    fun D2(color: Int) {
        this.color = color
        notifyEvent("ObviLixLayerSettings.COLOR")
    }
}
