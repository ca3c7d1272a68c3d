// Stand-in for the editor SDK's media type, as told by a URI's MIME type.
package sdk

import android.net.Uri
import android.webkit.MimeTypeMap
import app.AppContextProvider

enum class MediaType {
    VIDEO;

    companion object {
        /** The media type of [uri], from its content type or else its file extension; null when it is no video. */
        @JvmStatic
        fun fromUri(uri: Uri): MediaType? {
            val type = AppContextProvider.getAppContext().contentResolver.getType(uri)
                    ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            return if (type?.startsWith("video/") == true) VIDEO else null
        }
    }
}
