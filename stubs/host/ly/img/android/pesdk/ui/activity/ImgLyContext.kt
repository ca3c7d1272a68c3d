// Stand-in for the editor SDK's activity context: the editor's state handler and its start-for-result helpers.
package ly.img.android.pesdk.ui.activity

import android.content.Intent
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface ImgLyContext {
    val stateHandler: StateHandler

    val activityStarter: ActivityStarter

    fun getResultActivity(): ActivityStarter = activityStarter

    /** Starts an activity and hands its result to the callback. */
    interface ActivityStarter {
        fun startActivityForResult(intent: Intent, onResult: (resultCode: Int, data: Intent?) -> Unit)

        fun startForResult(intent: Intent, onResult: (resultCode: Int, data: Intent?) -> Unit) =
                startActivityForResult(intent, onResult)
    }
}
