// Stand-in for the editor SDK's view that the layers draw their UI on; only its type is used.
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.view.View

open class OverlayView(context: Context) : View(context)
