// Stand-in for the editor SDK's holder of the class loader it loads its parts from.
package feature

object ClassLoaderHolder {
    @JvmStatic
    val loader: ClassLoader = ClassLoaderHolder::class.java.classLoader!!
}
