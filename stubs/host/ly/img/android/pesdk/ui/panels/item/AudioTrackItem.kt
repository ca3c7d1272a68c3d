// Stand-in for the editor SDK's audio track list item: an audio track asset by id, with an optional thumbnail.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.viewholder.AudioTrackViewHolder

class AudioTrackItem(val assetId: String, val thumbnailSource: ImageSource? = null) : AdapterItem {
    fun getAsset(assets: AssetConfig.AssetMap<AudioTrackAsset>) = assets[assetId]

    fun hasThumbnail() = thumbnailSource != null

    override fun getLayout() = R.layout.imgly_list_item_audio_track

    override fun getViewHolderClass() = AudioTrackViewHolder::class.java
}
