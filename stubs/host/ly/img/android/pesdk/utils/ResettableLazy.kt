// Stand-in for the editor SDK's resettable lazy value: made on first read, made anew after a reset.
package ly.img.android.pesdk.utils

class ResettableLazy<T : Any>(private val initializer: () -> T) {
    private var current: T? = null

    val value: T get() = current ?: initializer().also { current = it }

    /** Hands the current value, if one was made, to [onReset] and forgets it. */
    fun reset(onReset: (T) -> Unit) {
        current?.let(onReset)
        current = null
    }
}
