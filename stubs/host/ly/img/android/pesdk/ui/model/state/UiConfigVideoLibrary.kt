// Stand-in for the editor SDK's video library config: the library's categories.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.utils.DataSourceList

class UiConfigVideoLibrary : ImglyState() {
    val categoryList = DataSourceList<AbstractItem>()
}
