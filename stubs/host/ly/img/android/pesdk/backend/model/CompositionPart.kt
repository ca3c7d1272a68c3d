// Stand-in for the editor SDK's composition part: one video of the composition.
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.VideoSource

open class CompositionPart(val videoSource: VideoSource)
