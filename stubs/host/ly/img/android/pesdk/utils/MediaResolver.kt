// Stand-in for the editor SDK's media resolver: turns picked or configured URIs into readable URIs and video sources.
package ly.img.android.pesdk.utils

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

object MediaResolver {
    @JvmStatic
    fun resolveUri(stateHandler: StateHandler, uri: Uri) = UriResolver.resolve(stateHandler, uri)

    @JvmStatic
    fun resolveVideoSource(stateHandler: StateHandler, uri: Uri) = VideoSource(resolveUri(stateHandler, uri) ?: uri)
}
