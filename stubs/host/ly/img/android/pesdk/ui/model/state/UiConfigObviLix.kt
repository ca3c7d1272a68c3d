// Stand-in for the editor SDK's text-design UI config: the colours offered.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.item.j_2

class UiConfigObviLix : ImglyState() {
    private val colors = ArrayList<j_2>()

    /** The colour items. */
    fun p0() = colors
}
