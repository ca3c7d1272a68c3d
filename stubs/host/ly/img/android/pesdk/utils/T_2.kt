// Stand-in for the editor SDK's delayed-call timer: its action runs once the last requested delay has passed.
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper

class T_2(handler: Handler?) {
    private val handler = handler ?: Handler(Looper.getMainLooper())
    private var action: () -> Unit = {}
    private val runnable = Runnable { action() }

    /** Sets the action; returns this timer. */
    fun d(action: () -> Unit) = apply { this.action = action }

    /** Starts the timer again: the action runs after [delayMillis] unless the timer is started once more before. */
    fun g(delayMillis: Long) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMillis)
    }
}
