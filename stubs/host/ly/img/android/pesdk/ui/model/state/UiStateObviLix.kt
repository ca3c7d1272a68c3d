// Stand-in for the editor SDK's text-design UI state: the colour last chosen.
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class UiStateObviLix : ImglyState() {
    var color = Color.TRANSPARENT
        private set

    /** Keeps the chosen colour. */
    fun J(color: Int) {
        this.color = color
        notifyEvent("UiStateObviLix.COLOR")
    }
}
