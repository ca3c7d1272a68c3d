// Stand-in for the editor SDK's state handler: holds one instance of each state class, its events and the undo history.
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import feature.Feature
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass

class StateHandler(val context: Context, private val features: Set<Feature> = Feature.values().toSet()) {
    private val states = HashMap<Class<*>, Any>()
    private val histories = HashMap<Int, History>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Listeners of the events that states send with notifyEvent. */
    val eventListeners = ArrayList<(String) -> Unit>()

    operator fun <T : Any> get(type: KClass<T>): T = getStateModel(type.java)

    fun <T : Any> getModel(type: KClass<T>): T = getStateModel(type.java)

    fun <T : Any> getSettings(type: Class<T>): T = getStateModel(type)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getStateModel(type: Class<T>): T = synchronized(states) {
        states.getOrPut(type) {
            type.getDeclaredConstructor().let { it.isAccessible = true; it.newInstance() }
                    .also { (it as? ImglyState)?.bindStateHandler(this) }
        } as T
    }

    fun hasFeature(feature: Feature) = feature in features

    fun notifyEvent(event: String) = eventListeners.toList().forEach { it(event) }

    fun history(level: Int) = histories.getOrPut(level) { History() }

    /** Records a change of [type] as a step of each history that holds it. */
    internal fun recordChange(type: Class<*>) = histories.values.filter { it.holds(type) }.forEach { it.record() }

    /** Snapshots of the settings a tool records; undo and redo copy a snapshot back into the live settings. */
    inner class History {
        private val steps = ArrayList<Map<Class<*>, ImglyPersistableState>>()
        private var index = -1
        private val stepPending = AtomicBoolean()

        val canUndo get() = index > 0
        val canRedo get() = index < steps.size - 1

        fun isEmpty() = steps.isEmpty()

        fun holds(type: Class<*>) = steps.getOrNull(index)?.containsKey(type) == true

        /**
         * Saves the settings of the current step, once for all the changes that are made before the main thread's next
         * turn, so that one user action is one step.
         */
        fun record() {
            if (stepPending.compareAndSet(false, true)) mainHandler.post {
                stepPending.set(false)
                save(steps[index].keys.toTypedArray())
            }
        }

        fun save(types: Array<out Class<*>>) {
            while (steps.size > index + 1) steps.removeAt(steps.size - 1)
            steps += types.filter { ImglyPersistableState::class.java.isAssignableFrom(it) }
                    .associateWith { (getStateModel(it) as ImglyPersistableState).clone() as ImglyPersistableState }
            index = steps.size - 1
        }

        fun undo() { if (canUndo) restore(steps[--index]) }

        fun redo() { if (canRedo) restore(steps[++index]) }

        private fun restore(step: Map<Class<*>, ImglyPersistableState>) = step.forEach { (type, snapshot) ->
            (getStateModel(type) as ImglySettings).copyFrom(snapshot)
        }
    }
}
