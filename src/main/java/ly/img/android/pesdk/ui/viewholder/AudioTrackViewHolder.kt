/*
 * Shows one audio track in an option list with a label, an artist, a duration, a cover and a
 * play/pause icon. bindData(data) first fills in what is at hand: the asset's stored title and
 * artist and any thumbnail of the item. createAsyncData then fetches the title, artist, duration
 * and cover into an ArtistInfo, which the two-argument bindData applies. A click on the content
 * holder dispatches an item click and then a selection. The selected state marks the holder and
 * enables the play/pause icon.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import kotlin.math.floor
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import audio.AudioTrackIds
import audio.AudioTrackStrings
import audio.DefaultCoverResource

/**
 * ViewHolder for an audio track item
 *
 * @param view the item View
 */
class AudioTrackViewHolder(view: View) : OptionListAdapter.ItemViewHolder<AudioTrackItem, AudioTrackViewHolder.ArtistInfo>(view),
  View.OnClickListener {
  /**
   * This fallback cover is decoded once, on first use, as a 64 dp square. For example, uiDensity 2
   * gives 128x128 px.
   */
  private val defaultCover: Bitmap by lazy {
    ImageSource.create(DefaultCoverResource.cover).getBitmap(
        (64f * uiDensity).roundToInt(),
        (64f * uiDensity).roundToInt(),
        true)
  }

  private val assetConfig: AssetConfig
  private val imageView: ImageSourceView?
  private val labelView: TextView?
  private val artistView: TextView?
  private val durationView: TextView?
  private val playPauseIconView: View?
  private val contentHolder: View?

  data class ArtistInfo(
    val title: String,
    val artist: String,
    val durationInSeconds: Int,
    val cover: Bitmap?)

  init {
    assetConfig = stateHandler.getSettings(AssetConfig::class.java)
    imageView = view.findViewById(AudioTrackIds.image)
    labelView = view.findViewById(AudioTrackIds.label)
    artistView = view.findViewById(AudioTrackIds.artist)
    durationView = view.findViewById(AudioTrackIds.duration)
    playPauseIconView = view.findViewById(AudioTrackIds.playPauseIcon)

    // Only the content holder listens for clicks, so if the layout lacks it, the item can't be
    // clicked.
    contentHolder = view.findViewById<View?>(AudioTrackIds.contentHolder)?.also {
      it.setOnClickListener(this)
    }
  }

  override fun bindData(data: AudioTrackItem) {
    val asset: AudioTrackAsset? = data.getAsset(assetConfig.findAsset(AudioTrackAsset::class.java))
    // If the asset is missing, both texts are set to empty.
    labelView?.text = asset?.title ?: ""
    artistView?.text = asset?.artist ?: ""
    if (data.hasThumbnail()) {
      // If item directly has an thumbnail Bitmap or which we can get async from it
      data.thumbnailSource?.let {
        imageView?.setImageSource(it)
      }
    }
  }

  override fun createAsyncData(data: AudioTrackItem): ArtistInfo? {
    val asset: AudioTrackAsset? = data.getAsset(assetConfig.findAsset(AudioTrackAsset::class.java))
    return asset?.let {
      ArtistInfo(
          it.fetchTitle(),
          it.fetchArtist(),
          it.fetchDuration(),
          if (!data.hasThumbnail() && imageView != null) {
            it.fetchCover() ?: defaultCover
          } else {
            null
          })
    }
  }

  override fun bindData(data: AudioTrackItem, artistInfo: ArtistInfo) {
    super.bindData(data, artistInfo)
    labelView?.text = artistInfo.title
    artistView?.text = artistInfo.artist

    durationView?.let {
      val durationInSeconds = artistInfo.durationInSeconds.toFloat()
      // Splits the duration into whole minutes and seconds, dropping any fraction. For example,
      // 125 s gives 2 and 5.
      val minutes = floor(durationInSeconds / 60f).toLong()
      val seconds = (durationInSeconds - (minutes * 60f)).toLong()

      durationView.text = durationView.resources
          .getString(AudioTrackStrings.durationFormat, minutes, seconds)
    }

    // A null cover, as when the item has its own thumbnail, keeps the image set in bindData(data).
    artistInfo.cover?.let {
      imageView?.setImageBitmap(it)
    }
  }

  override fun onClick(view: View) {
    dispatchOnItemClick()
    dispatchSelection()
  }

  override fun setSelectedState(selected: Boolean) {
    contentHolder?.isSelected = selected
    playPauseIconView?.isEnabled = selected
  }
}
