/*
 * A color option panel that reads and writes the color of the selected layer, but only while that
 * layer is an ObviLixLayerSettings. preAttach looks up and caches that layer and onDetached clears
 * it, so the color property only reaches a layer between those two calls. Setting a color always
 * goes to the UI state and to saveLocalState; the layer write is skipped when nothing is cached.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.graphics.Color
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix
import ly.img.android.pesdk.ui.model.state.UiStateObviLix
import ly.img.android.pesdk.ui.panels.item.j_2

open class ObviLixColorToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    private val layerListSettings = stateHandler[LayerListSettings::class]
    private val obviLixConfig = stateHandler[UiConfigObviLix::class]
    private val obviLixUiState = stateHandler[UiStateObviLix::class]

    private var currentObviLixLayerSettings: ObviLixLayerSettings? = null

    /**
     * With no matching layer cached, reading gives Color.TRANSPARENT. Writing still passes the
     * value to the UI state and saveLocalState and leaves out only the layer call.
     */
    public override var color: Int
        get() = currentObviLixLayerSettings?.p2() ?: Color.TRANSPARENT
        set(selectedColor) {
            obviLixUiState.J(selectedColor)
            currentObviLixLayerSettings?.apply { D2(selectedColor) }
            saveLocalState()
        }

    override val colorList: ArrayList<j_2>
        get() = obviLixConfig.p0()

    override val historyLevel: Int
        get() = -2

    override fun onDetached() {
        super.onDetached()
        // Dropping the reference keeps a detached panel from writing into the layer that was
        // selected at its last attach.
        currentObviLixLayerSettings = null
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // Looked up again on every attach. It is null when the selected layer is not a
        // ObviLixLayerSettings.
        currentObviLixLayerSettings = layerListSettings.u0() as? ObviLixLayerSettings
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_design_color"
    }

    /**
     * Changes made here are recorded in history under LayerListSettings.
     */
    override val historySettings: Array<Class<out Settings<*>>>?
        get() = arrayOf(LayerListSettings::class.java)
}
