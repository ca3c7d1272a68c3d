// Stand-in for the editor SDK's transform settings: the image's rotation and crop.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class TransformSettings : Settings<TransformSettings>() {
    var rotation = 0f
}
