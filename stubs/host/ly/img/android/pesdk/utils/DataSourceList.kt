// Stand-in for the editor SDK's observable list: tells its callbacks of each change.
package ly.img.android.pesdk.utils

class DataSourceList<T : Any> : AbstractMutableList<T>() {
    private val items = ArrayList<T>()
    private val callbacks = ArrayList<Callback>()

    override val size get() = items.size

    override fun get(index: Int) = items[index]

    override fun add(index: Int, element: T) {
        items.add(index, element)
        callbacks.forEach { it.onItemAdded(this, index) }
    }

    override fun removeAt(index: Int) = items.removeAt(index).also { callbacks.forEach { it.onItemRemoved(this, index) } }

    override fun set(index: Int, element: T) = items.set(index, element).also { callbacks.forEach { it.onItemReplaced(this, index) } }

    fun addCallback(callback: Callback) {
        callbacks += callback
    }

    fun removeCallback(callback: Callback) {
        callbacks -= callback
    }

    /** Tells the callbacks that the item at [index] changed in place. */
    fun invalidateItem(index: Int) = callbacks.forEach { it.onItemChanged(this, index) }

    interface Callback {
        fun onItemAdded(data: MutableList<out Any>, index: Int)
        fun onItemRemoved(data: MutableList<out Any>, index: Int)
        fun onItemReplaced(data: MutableList<out Any>, index: Int)
        fun onItemChanged(data: MutableList<out Any>, index: Int)
        fun onItemRangeChanged(data: MutableList<out Any>, from: Int, to: Int)
        fun onItemRangeAdded(data: MutableList<out Any>, from: Int, to: Int)
        fun onItemRangeRemoved(data: MutableList<out Any>, from: Int, to: Int)
        fun onListInvalidated(data: MutableList<out Any>)
    }
}
