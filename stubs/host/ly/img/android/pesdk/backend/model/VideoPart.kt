// Stand-in for the editor SDK's video part: a composition part made from a video URI.
package ly.img.android.pesdk.backend.model

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoPart(uri: Uri) : CompositionPart(VideoSource(uri))
