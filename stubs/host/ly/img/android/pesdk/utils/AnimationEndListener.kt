// Stand-in for the editor SDK's show/hide animation listener: its views are shown when the animation starts and hidden when it ends faded out.
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.view.View

open class AnimationEndListener(private vararg val views: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = views.forEach { it.visibility = View.VISIBLE }

    override fun onAnimationEnd(animation: Animator) = views.forEach {
        it.visibility = if (it.alpha == 0f) View.INVISIBLE else View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
