// Stand-in for the editor SDK's video library state: the category the user chose last.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class UiStateVideoLibrary : ImglyState() {
    var selectedCategoryIndex = 0
}
