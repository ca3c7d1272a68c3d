// Stand-in for the editor SDK's layer list: the layers in drawing order and the selected one.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.layer.LayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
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

    /** In a snapshot: a copy of each layer's values, as they were when it was taken. */
    private var layerValues = emptyMap<LayerSettings, LayerSettings>()

    public override fun clone(): Any = (super.clone() as LayerListSettings).also { snapshot ->
        snapshot.layers = ArrayList(layers)
        snapshot.layerValues = layers.associateWith { it.clone() as LayerSettings }
    }

    /** Puts back the list and the selection of [other], a snapshot, and each layer's values into the same layer. */
    override fun copyFrom(other: ImglyState) {
        super.copyFrom(other)
        layerValues.forEach { (layer, values) -> layer.copyFrom(values) }
    }
}
