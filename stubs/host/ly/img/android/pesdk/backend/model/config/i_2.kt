// Stand-in for the editor SDK's overlay asset: an overlay with its own blend mode and intensity; i_2.e is "no overlay".
package ly.img.android.pesdk.backend.model.config

open class i_2(id: String, private val blendMode: BlendMode, private val intensity: Float) : AbstractAsset(id) {
    /** The overlay's own blend mode. */
    fun d() = blendMode

    /** The overlay's own intensity. */
    fun e() = intensity

    companion object {
        /** The "no overlay" asset. */
        @JvmField
        val e = i_2("imgly_overlay_none", BlendMode.NORMAL, 1f)
    }
}
