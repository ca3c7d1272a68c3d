/*
 * Tests the crop mask and audio track view holders by binding one item at a time in an
 * OptionListAdapter on a HorizontalListView inside the editor. show() sets the item, then
 * alternates main-looper runs with waits on the async worker so the holder's fetched data is
 * bound. The click listener records whether the clicked item was already the selected item. From
 * that record the tests learn whether selection happens before or after the click callback.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import audio.AudioTrackIds
import audio.DefaultCoverResource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.panels.item.CropMaskItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import se.dalmevo.onceuponapp.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItemViewHoldersTest {
    private val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
    private val assets = activity.stateHandler[AssetConfig::class]
    private val adapter = OptionListAdapter()
    /**
     * The list must sit in the editor's panel container to be laid out, or
     * findViewHolderForAdapterPosition would find no holder.
     */
    private val list = HorizontalListView(activity).also { it.adapter = adapter; activity.panelContainer.addView(it) }
    private val events = ArrayList<String>()

    init {
        // Records adapter.selectedItem === item at the moment of the click. true means the holder
        // selected the item before calling the listener.
        adapter.setOnItemClickListener { events += "click, selected ${adapter.selectedItem === it}" }
    }

    /** Shows the item, lets the worker make its async data and binds that on the main thread. */
    private fun <T> show(item: AdapterItem): T {
        adapter.setData(listOf(item))
        // Allows two rounds of main looper then worker, so work started by the first bound result
        // also completes. The await result is ignored, so a five-second timeout goes unnoticed.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            CountDownLatch(1).also { done -> ThreadUtils.runAsync { done.countDown() } }.await(5, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        return list.findViewHolderForAdapterPosition(0) as T
    }

    private fun text(holder: OptionListAdapter.ItemViewHolder<*, *>, id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun cropMaskHolderShowsTheMaskAndSelectsBeforeTheClick() {
        // Registers an aspect asset with id circle, so that CropMaskItem circle can be looked up
        // and its label shown as Circle.
        assets.findAsset(CropAspectAsset::class.java).add(CropAspectAsset("circle", "Circle"))
        val item = CropMaskItem("circle", DefaultCoverResource.cover)
        val holder = show<CropMaskViewHolder>(item)
        assertEquals("Circle", text(holder, R.id.cropMaskLabel))
        assertEquals(false, holder.contentHolder.isSelected)
        // The preview background is expected to be a 64 px wide bitmap.
        assertEquals(64, (holder.itemView.findViewById<View>(R.id.cropMaskPreview).background as BitmapDrawable).bitmap.width)
        holder.contentHolder.performClick()
        // The event says selected true, so this holder selects its item before the click listener
        // runs. A rebind then shows the content as selected.
        assertEquals(listOf("click, selected true"), events)
        assertEquals(true, show<CropMaskViewHolder>(item).contentHolder.isSelected)
    }

    @Test
    fun audioTrackHolderShowsTheFetchedTagsAndClicksBeforeSelecting() {
        val uri = Uri.parse("file:///music/song.mp3")
        val tags = mapOf(MediaMetadataRetriever.METADATA_KEY_TITLE to "Song", MediaMetadataRetriever.METADATA_KEY_ARTIST to "Band",
                MediaMetadataRetriever.METADATA_KEY_DURATION to "125000")
        // Registers title, artist and duration tags for the track URI with the metadata retriever
        // shadow, so the holder reads them instead of the asset's own title and artist.
        tags.forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity.applicationContext, uri), key, value) }
        assets.findAsset(AudioTrackAsset::class.java).add(AudioTrackAsset("song", uri, "Title", "Artist"))
        val item = AudioTrackItem("song")
        val holder = show<AudioTrackViewHolder>(item)
        // 125000 ms is 125 s, which is 2 minutes and 5 seconds and is shown as 2:05.
        assertEquals(listOf("Song", "Band", "2:05"), listOf(AudioTrackIds.label, AudioTrackIds.artist, AudioTrackIds.duration).map { text(holder, it) })
        val cover = (holder.itemView.findViewById<android.widget.ImageView>(AudioTrackIds.image).drawable as BitmapDrawable).bitmap
        assertEquals(listOf(64, 0xFF800080.toInt()), listOf(cover.width, cover.getPixel(10, 10)))  // the default cover
        // The play/pause icon starts disabled.
        assertEquals(false, holder.itemView.findViewById<android.view.View>(AudioTrackIds.playPauseIcon).isEnabled)
        holder.itemView.findViewById<android.view.View>(AudioTrackIds.contentHolder).performClick()
        // The event says selected false, so this holder calls the listener before selecting. The
        // icon is enabled only after the item is selected and rebound.
        assertEquals(listOf("click, selected false"), events)
        assertEquals(true, show<AudioTrackViewHolder>(item).itemView.findViewById<android.view.View>(AudioTrackIds.playPauseIcon).isEnabled)
    }
}
