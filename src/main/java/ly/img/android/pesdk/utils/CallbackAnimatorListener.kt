/*
 * Forwards Animator lifecycle events to optional lambdas, each defaulting to a no-op, and tracks
 * whether the current run was canceled so the end handler can tell a finished run from a canceled
 * one.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator

class CallbackAnimatorListener constructor(
        private val atStart: () -> Unit = {}, private val ifDoneOrCanceled: () -> Unit = {},
        private val ifCanceled: () -> Unit = {}, private val whenRepeat: () -> Unit = {},
        private val ifDone: () -> Unit = {}) : Animator.AnimatorListener {
    private var canceled: Boolean = false

    override fun onAnimationCancel(animation: Animator) {
        canceled = true
        ifCanceled()
    }

    override fun onAnimationEnd(animation: Animator) {
        // ifDone only fires when the animation ran to its end without being canceled
        if (!canceled) ifDone()
        ifDoneOrCanceled()
    }

    override fun onAnimationRepeat(animation: Animator) {
        whenRepeat()
    }

    override fun onAnimationStart(animation: Animator) {
        // Resetting here keeps a cancel from an earlier run from suppressing ifDone when the same
        // listener is reused.
        canceled = false
        atStart()
    }
}
