// Stand-in for the editor SDK's video clip: a video source to add to the composition.
package video

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoClip(val videoSource: VideoSource) {
    constructor(uri: Uri) : this(VideoSource(uri))
}
