// Stand-in for the editor SDK's audio track asset: an audio file whose tags give title, artist, duration and cover.
package ly.img.android.pesdk.backend.model.config

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContextProvider

class AudioTrackAsset(id: String, val uri: Uri, val title: String? = null, val artist: String? = null) : AbstractAsset(id) {
    private fun <T> read(block: (MediaMetadataRetriever) -> T): T = MediaMetadataRetriever().run {
        try {
            setDataSource(AppContextProvider.getAppContext(), uri)
            block(this)
        } finally {
            release()
        }
    }

    fun fetchTitle(): String = read { it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) } ?: title ?: ""

    fun fetchArtist(): String = read { it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) } ?: artist ?: ""

    /** Seconds. */
    fun fetchDuration(): Int = read { it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) }?.toLongOrNull()?.let { (it / 1000).toInt() } ?: 0

    fun fetchCover(): Bitmap? = read { it.embeddedPicture }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
