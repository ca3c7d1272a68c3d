/*
 * Checks that CallbackAnimatorListener calls ifDone only when an animation ends without being
 * canceled, and calls ifDoneOrCanceled on every end or cancel. It also checks that one listener
 * keeps counting correctly across restarts of the same animator.
 */
package ly.img.android.pesdk.utils

import android.animation.ValueAnimator
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallbackAnimatorListenerTest {
    @Test fun ifDoneOnlyAfterAnEndWithoutCancel() {
        var done = 0
        var ended = 0
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(100)
        animator.addListener(CallbackAnimatorListener(ifDone = { done++ }, ifDoneOrCanceled = { ended++ }))
        // 500 ms of looper time is well past the 100 ms duration, so each run ends the animation.
        fun run() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        animator.start(); run()
        assertEquals(1 to 1, done to ended)
        // Canceling right after start counts only in ended, giving done 1 and ended 2.
        animator.start(); animator.cancel()
        assertEquals(1 to 2, done to ended)
        animator.start(); run()
        assertEquals(2 to 3, done to ended)
    }
}
