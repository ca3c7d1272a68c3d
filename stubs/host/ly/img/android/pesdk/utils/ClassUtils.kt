// Stand-in for the editor SDK's class registry helper.
package ly.img.android.pesdk.utils

object ClassUtils {
    /** The classes that META-INF/services/<name> files list for [type], and in turn those listed for each of them. */
    @JvmStatic
    fun <T> recursiveClassArrayLoad(loader: ClassLoader, type: Class<T>): Array<Class<out T>> {
        val found = LinkedHashSet<Class<out T>>()
        fun load(name: String) {
            loader.getResources("META-INF/services/$name").toList().flatMap { it.readText().lines() }
                    .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                    .forEach { val c = Class.forName(it, false, loader).asSubclass(type); if (found.add(c)) load(c.name) }
        }
        load(type.name)
        return found.toTypedArray()
    }
}
