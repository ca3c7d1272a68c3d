// Stand-in: the editor SDK's crop aspect assets, which the asset configuration holds by id.
package assets

import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig

typealias CropAspectAssets = AssetConfig.AssetMap<CropAspectAsset>
