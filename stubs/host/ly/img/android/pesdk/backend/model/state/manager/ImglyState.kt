// Stand-in for the editor SDK's state base: reaches the other states and sends events through its state handler.
package ly.img.android.pesdk.backend.model.state.manager

open class ImglyState {
    private var handler: StateHandler? = null

    internal fun bindStateHandler(stateHandler: StateHandler) {
        handler = stateHandler
    }

    protected fun <T : Any> getState(type: Class<T>): T = handler!!.getStateModel(type)

    fun notifyEvent(event: String) {
        handler?.notifyEvent(event)
    }
}
