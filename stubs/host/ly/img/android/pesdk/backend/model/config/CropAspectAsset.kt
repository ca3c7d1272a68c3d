// Stand-in for the editor SDK's crop aspect asset: a named crop aspect.
package ly.img.android.pesdk.backend.model.config

class CropAspectAsset(id: String, val name: String) : AbstractAsset(id)
