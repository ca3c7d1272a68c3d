// Stand-in for the editor SDK's video source: a video at a URI.
package ly.img.android.pesdk.backend.decoder

import android.net.Uri

class VideoSource(val uri: Uri) {
    enum class SOURCE_TYPE { EMPTY, RESOURCE, URI }

    /** The image that stands for the video in lists: the video's own URI, decoded as an image. */
    fun getThumbnailImageSource() = ImageSource.create(uri)
}
