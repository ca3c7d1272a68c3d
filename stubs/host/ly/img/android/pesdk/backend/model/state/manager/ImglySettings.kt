// Stand-in for the editor SDK's settings base: a cloneable state whose values can be copied back from a snapshot.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

abstract class ImglySettings : ImglyState, Cloneable {
    protected constructor(parcel: Parcel) : super()

    constructor() : super()
}
