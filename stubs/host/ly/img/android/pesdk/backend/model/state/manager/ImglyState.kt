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

    /** Records this change as a step of each history that holds this state. */
    protected fun recordHistoryStep() {
        handler?.recordChange(javaClass)
    }

    /** Copies every value of [other], a copy of this instance, into it; a list is refilled in place. */
    internal open fun copyFrom(other: ImglyState) {
        var type: Class<*> = javaClass
        while (type != ImglyState::class.java) {
            type.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }.forEach {
                it.isAccessible = true
                val own = it.get(this)
                val value = it.get(other)
                @Suppress("UNCHECKED_CAST")
                if (own is ArrayList<*> && value is List<*>) (own as ArrayList<Any?>).run { clear(); addAll(value) } else it.set(this, value)
            }
            type = type.superclass
        }
    }
}
