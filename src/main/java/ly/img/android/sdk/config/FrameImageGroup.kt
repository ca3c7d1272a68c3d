/*
 * Describes the start, middle and end images of one frame side and how the middle one is tiled,
 * for conversion into a NativeFrameImageGroup.
 */
package ly.img.android.sdk.config

import nativeframe.NativeFrameImageGroup
import ly.img.android.pesdk.backend.decoder.ImageSource

class FrameImageGroup {

    var startURI: URI? = null
    var midMode: FrameTileMode = FrameTileMode.REPEAT
    var midURI: AssetURI? = null
    var endURI: URI? = null

    /**
     * Built once on first access, so changes to the URIs or midMode made after that are not
     * reflected.
     */
    val native: NativeFrameImageGroup by lazy {
        NativeFrameImageGroup(
                startURI?.let { ImageSource.create(it.uri) },
                midURI?.let { ImageSource.create(it.uri) },
                midMode.native,
                endURI?.let { ImageSource.create(it.uri) },
        )
    }
}
