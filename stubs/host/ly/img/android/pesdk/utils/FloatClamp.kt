// Stand-in for the editor SDK's clamp helper.
package ly.img.android.pesdk.utils

object FloatClamp {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float) = value.coerceIn(min, max)
}
