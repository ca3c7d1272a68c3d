// Stand-in for the editor SDK's URI resolver: a picked URI is kept when it can be read.
package ly.img.android.pesdk.utils

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

object UriResolver {
    /** The URI to read [uri] from, or null when it cannot be read. */
    @JvmStatic
    fun resolve(stateHandler: StateHandler, uri: Uri): Uri? = try {
        stateHandler.context.contentResolver.openInputStream(uri)?.close()
        uri
    } catch (e: Exception) {
        null
    }
}
