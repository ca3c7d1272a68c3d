// Stand-in for the editor SDK's host activity: it is the ImgLyContext that holds the state handler and starts activities for a result.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.AppContextProvider
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class EditorActivity : Activity(), ImgLyContext, ImgLyContext.ActivityStarter {
    override val stateHandler by lazy { StateHandler(this) }
    override val activityStarter get() = this

    /** The container that tool panels are attached to. */
    lateinit var panelContainer: FrameLayout
        private set

    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContextProvider.appContext = applicationContext
        panelContainer = FrameLayout(this)
        setContentView(panelContainer)
    }

    override fun startActivityForResult(intent: Intent, onResult: (resultCode: Int, data: Intent?) -> Unit) {
        val requestCode = resultCallbacks.size + 1
        startActivityForResult(intent, requestCode)
        resultCallbacks[requestCode] = onResult
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks.remove(requestCode)?.invoke(resultCode, data)
    }
}
