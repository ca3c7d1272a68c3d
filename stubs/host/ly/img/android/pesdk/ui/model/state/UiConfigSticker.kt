// Stand-in for the editor SDK's sticker UI config: the items of the sticker option list and of its quick list.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem

class UiConfigSticker : ImglyState() {
    val optionItems = ArrayList<ToolOptionItem>()

    val quickOptionItems = ArrayList<ToolOptionItem>()
}
