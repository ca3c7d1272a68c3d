// Stand-in for the editor SDK's tool panel base: the host attaches a panel into its inflated layout and detaches it; history calls act on the state handler's history.
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import feature.Feature
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class AbstractToolPanel(stateHandler: StateHandler) {
    @get:JvmName("stateHandlerProperty")
    val stateHandler: StateHandler = stateHandler

    fun getStateHandler() = stateHandler

    lateinit var toolView: View
        private set

    abstract val layoutResource: Int

    open val historySettings: Array<out Class<*>>? get() = null

    open val historyLevel: Int get() = 0

    private val history get() = stateHandler.history(historyLevel)

    /** Inflates the panel's layout into [parent], attaches the panel and starts its show animation. */
    fun attach(parent: ViewGroup): View {
        val context = parent.context
        toolView = LayoutInflater.from(context).inflate(layoutResource, parent, false)
        parent.addView(toolView)
        preAttach(context, toolView)
        onAttached(context, toolView)
        createShowAnimator(toolView).start()
        return toolView
    }

    /** Detaches the panel unless it prevents that; returns whether it was detached. */
    fun detach(revertChanges: Boolean): Boolean {
        if (!canDetach()) {
            onDetachPrevented(revertChanges)
            return false
        }
        onBeforeDetach(toolView, revertChanges)
        onDetach()
        createExitAnimator(toolView).start()
        onDetached()
        return true
    }

    open fun preAttach(context: Context?, view: View) {}

    open fun onAttached(context: Context, panelView: View) {
        historySettings?.let { if (history.isEmpty()) history.save(it) }
    }

    /** Returns the duration of the exit animation. */
    open fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int = 0

    open fun onDetach() {}

    abstract fun onDetached()

    open fun onDetachPrevented(isCancel: Boolean?) {}

    abstract fun createShowAnimator(panelView: View): Animator

    abstract fun createExitAnimator(panelView: View): Animator

    open fun refresh() {}

    open fun isCancelable() = true

    open fun canDetach() = true

    open fun feature(): Feature? = null

    fun saveLocalState() {
        historySettings?.let { history.save(it) }
    }

    fun saveEndState() = saveLocalState()

    fun undoLocalState() = history.undo()

    fun redoLocalState() = history.redo()

    /** Tells the show state where the panel starts to cover the stage; -1 for nowhere. */
    fun updateStageOverlapping(top: Int) = stateHandler[EditorShowState::class].setStageBottomCut(top)
}
