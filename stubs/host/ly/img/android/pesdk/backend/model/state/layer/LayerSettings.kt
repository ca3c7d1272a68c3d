// Stand-in for the editor SDK's layer settings base: a layer list snapshot keeps a copy of each layer's values.
package ly.img.android.pesdk.backend.model.state.layer

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

open class LayerSettings : ImglyState(), Cloneable {
    open fun getScale() = 1f

    public override fun clone(): Any = super.clone()
}
