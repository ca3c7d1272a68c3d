/*
 * Lists the two export output kinds and converts them to and from their hyphenated string forms.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class ImageExportType {
    DATA_URL,
    FILE_URL;

    fun toValue(): String {
        return when (this) {
            DATA_URL -> "data-url"
            FILE_URL -> "file-url"
        }
    }

    companion object {
        /**
         * Only the exact strings from toValue are accepted; anything else throws IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): ImageExportType {
            return when (value) {
                "data-url" -> DATA_URL
                "file-url" -> FILE_URL
                else -> throw IOException("Cannot deserialize ImageExportType")
            }
        }
    }
}
