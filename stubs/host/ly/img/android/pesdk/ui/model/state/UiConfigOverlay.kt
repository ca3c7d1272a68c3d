// Stand-in for the editor SDK's overlay UI config: the overlay items and the blend-mode items offered.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.g_2

class UiConfigOverlay : ImglyState() {
    val overlayList = ItemList()

    val blendModeList = ArrayList<g_2>()

    class ItemList : ArrayList<B_2>() {
        /** The item with [id], or null. */
        fun K0(id: String?) = firstOrNull { it.id == id }
    }
}
