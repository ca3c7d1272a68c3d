// Stand-in for the editor SDK's mapped list: a live view of a source list, each element mapped once, followed by extra items.
package ly.img.android.pesdk.backend.model

import java.util.IdentityHashMap

class MappedList<S, T>(
        private val source: List<S>,
        private val extra: ((Int) -> T)?,
        private val extraCount: Int,
        private val mapper: (S) -> T
) : AbstractList<T>() {
    private val mapped = IdentityHashMap<S, T>()
    private val extras = HashMap<Int, T>()

    override val size get() = source.size + if (extra != null) extraCount else 0

    override fun get(index: Int): T {
        if (index < source.size) return source[index].let { mapped.getOrPut(it) { mapper(it) } }
        if (index >= size) throw IndexOutOfBoundsException("$index of $size")
        return extras.getOrPut(index - source.size) { extra!!(index - source.size) }
    }
}
