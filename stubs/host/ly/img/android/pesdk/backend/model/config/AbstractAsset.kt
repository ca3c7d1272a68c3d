// Stand-in for the editor SDK's asset base: every asset has an id.
package ly.img.android.pesdk.backend.model.config

abstract class AbstractAsset(val id: String)
