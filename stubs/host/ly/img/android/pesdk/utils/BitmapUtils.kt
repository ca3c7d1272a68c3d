// Stand-in for the editor SDK's bitmap helpers.
package ly.img.android.pesdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    @JvmStatic
    fun loadBitmap(context: Context, resourceId: Int): Bitmap =
            BitmapFactory.decodeResource(context.resources, resourceId) ?: error("resource $resourceId is no bitmap")
}
