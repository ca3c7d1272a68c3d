// Stand-in for the editor SDK's trim slider: a view that holds the video it trims and its theme flags.
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ly.img.android.pesdk.backend.model.CompositionPart

class TrimSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Theme values set in code, by attribute. */
    val themeReader = ThemeReader()

    var selectedVideo: CompositionPart? = null
        private set

    fun setSelectedVideo(video: CompositionPart?) {
        selectedVideo = video
        invalidate()
    }

    class ThemeReader {
        private val flags = HashMap<Int, Boolean>()

        fun put(attr: Int, value: Boolean) {
            flags[attr] = value
        }
    }
}
