// Stand-in for the editor SDK's trim settings: recorded in the composition history, nothing else of it is used.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class TrimSettings : Settings<TrimSettings>()
