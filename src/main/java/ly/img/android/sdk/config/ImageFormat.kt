/*
 * Lists the supported image formats and converts each to and from its MIME type string, for
 * example IMAGE_PNG and image/png.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class ImageFormat {
    IMAGE_HEIF,
    IMAGE_JPEG,
    IMAGE_PNG,
    IMAGE_TIFF;

    fun toValue(): String {
        return when (this) {
            IMAGE_HEIF -> "image/heif"
            IMAGE_JPEG -> "image/jpeg"
            IMAGE_PNG -> "image/png"
            IMAGE_TIFF -> "image/tiff"
        }
    }

    companion object {
        /**
         * Matching is case-sensitive, so image/PNG is rejected with IOException, as is any type
         * not listed.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): ImageFormat {
            return when (value) {
                "image/heif" -> IMAGE_HEIF
                "image/jpeg" -> IMAGE_JPEG
                "image/png" -> IMAGE_PNG
                "image/tiff" -> IMAGE_TIFF
                else -> throw IOException("Cannot deserialize ImageFormat")
            }
        }
    }
}
