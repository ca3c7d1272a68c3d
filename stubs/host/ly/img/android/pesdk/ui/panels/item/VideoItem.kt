// Stand-in for the editor SDK's video library item: a video at a URI, shown by its thumbnail.
package ly.img.android.pesdk.ui.panels.item

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoItem(name: String?, val source: Uri) : ImageItem(name, VideoSource(source).getThumbnailImageSource())
