/*
 * Runs the editor screen under Robolectric for the panel tests. It builds a fully set-up editor
 * activity, runs the paused main looper forward, and turns list taps and slider drags into real
 * clicks and touch events that each end by settling.
 */
package ly.img.android.pesdk.ui.panels

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stand-in editor host and the user's taps and drags, for the panel tests. */
object PanelHost {
    fun editorHost(): EditorActivity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()

    /** Lets layout, list binding and animations run. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Taps [item] in the list, as a user does. */
    fun RecyclerView.tap(item: AdapterItem) {
        val position = (adapter as OptionListAdapter).getIndex(item)
        // Scrolling first binds a view holder at that position; findViewHolderForAdapterPosition
        // returns null for an unbound row, and the !! would then throw.
        scrollToPosition(position)
        settle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** Drags the slider to [fraction] of its width and lets go. */
    fun SeekSlider.drag(fraction: Float) {
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one time and one point, so the slider sees a jump with no move:
            // fraction 0.75 on a 200 px slider gives x 150, at half its height.
            dispatchTouchEvent(MotionEvent.obtain(now, now, action, width * fraction, height / 2f, 0))
        }
        settle()
    }
}
