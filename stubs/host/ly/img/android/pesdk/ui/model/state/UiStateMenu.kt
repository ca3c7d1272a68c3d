// Stand-in for the editor SDK's menu state: the stack of open tools.
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

class UiStateMenu : ImglyState() {
    private val toolStack = ArrayList<String>()

    /** A tool asked for while the open one could not close; postOpenDelayedTool opens it. */
    var delayedToolId: String? = null

    val openToolId: String? get() = toolStack.lastOrNull()

    var currentMenu: String?
        get() = openToolId
        set(id) {
            if (id != null) openTool(id)
        }

    fun O(): String? = openToolId

    fun openMenu(id: String) = openTool(id)

    fun openTool(id: String) {
        synchronized(toolStack) {
            toolStack.remove(id)
            toolStack += id
        }
        notifyEvent(EVENT_TOOL_CHANGED)
    }

    fun closeTool() {
        synchronized(toolStack) { toolStack.removeLastOrNull() }
        notifyEvent(EVENT_TOOL_CHANGED)
    }

    fun closeToolPanel() = closeTool()

    fun postOpenDelayedTool() {
        val id = delayedToolId ?: return
        delayedToolId = null
        ThreadUtils.runOnMainThread { openTool(id) }
    }

    companion object {
        const val EVENT_TOOL_CHANGED = "UiStateMenu.TOOL_CHANGED"
    }
}
