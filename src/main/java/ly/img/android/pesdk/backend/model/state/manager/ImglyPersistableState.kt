package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

abstract class ImglyPersistableState : ImglySettings {
    /**
     * Restores state from a Parcel through the ImglySettings parcel constructor, and only
     * subclasses may call it.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    constructor() : super()

    /**
     * Returns the ImglySettings copy unchanged, and declares CloneNotSupportedException so Java
     * callers must handle it.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
