// Stand-in for the editor SDK's settings base: a cloneable state whose values can be copied back from a snapshot.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

abstract class ImglySettings : ImglyState, Cloneable {
    protected constructor(parcel: Parcel) : super()

    constructor() : super()

    /** Copies every value of [other], a clone of this class, into this instance. */
    internal fun copyFrom(other: ImglySettings) {
        var type: Class<*>? = javaClass
        while (type != null && type != ImglySettings::class.java) {
            type.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }.forEach {
                it.isAccessible = true
                it.set(this, it.get(other))
            }
            type = type.superclass
        }
    }
}
