// Stand-in for the editor SDK's layer list: the layers in drawing order and the selected one.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.layer.LayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings

class LayerListSettings : Settings<LayerListSettings>() {
    var layers = ArrayList<LayerSettings>()
        private set

    var currentLayer: LayerSettings? = null
        set(value) {
            field = value
            notifyEvent("LayerListSettings.SELECTED_LAYER")
        }

    fun getCurrentLayerSettings() = currentLayer

    fun u0() = currentLayer

    fun addLayer(layer: LayerSettings) {
        layers.add(layer)
        notifyEvent("LayerListSettings.LAYER_LIST")
    }

    fun removeLayer(layer: LayerSettings) {
        layers.remove(layer)
        if (currentLayer == layer) currentLayer = null
        notifyEvent("LayerListSettings.LAYER_LIST")
    }

    fun moveLayerToTop(layer: LayerSettings) {
        if (layers.remove(layer)) layers.add(layer)
        notifyEvent("LayerListSettings.LAYER_LIST")
    }

    public override fun clone(): Any = (super.clone() as LayerListSettings).also { it.layers = ArrayList(layers) }
}
