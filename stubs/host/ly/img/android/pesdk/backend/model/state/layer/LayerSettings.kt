// Stand-in for the editor SDK's layer settings base.
package ly.img.android.pesdk.backend.model.state.layer

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

open class LayerSettings : ImglyState() {
    open fun getScale() = 1f
}
