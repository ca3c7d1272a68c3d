// Stand-in for the editor SDK's matrix type: an android Matrix with the helpers the editor code calls.
package geometry

import android.animation.TypeEvaluator
import android.graphics.Matrix
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class TransformMatrix : Matrix() {
    private fun values() = FloatArray(9).also { getValues(it) }

    /** Scales by [scale] and turns by [rotation] degrees about [source], then moves [source] onto [destination]. */
    fun setScaleAndPoints(scale: Float, rotation: Float, flipped: Boolean, source: FloatArray?, destination: FloatArray?) {
        reset()
        postTranslate(-(source?.get(0) ?: 0f), -(source?.get(1) ?: 0f))
        postScale(if (flipped) -scale else scale, scale)
        postRotate(rotation)
        postTranslate(destination?.get(0) ?: 0f, destination?.get(1) ?: 0f)
    }

    /** The direction, in degrees, that the direction [angle] takes through this matrix. */
    fun mapAngle(angle: Float): Float {
        val v = values()
        val rad = Math.toRadians(angle.toDouble())
        val x = cos(rad) * v[MSCALE_X] + sin(rad) * v[MSKEW_X]
        val y = cos(rad) * v[MSKEW_Y] + sin(rad) * v[MSCALE_Y]
        return Math.toDegrees(atan2(y, x)).toFloat()
    }

    fun isFlipped() = values().let { it[MSCALE_X] * it[MSCALE_Y] - it[MSKEW_X] * it[MSKEW_Y] < 0 }

    /** Pooled in the SDK; here a matrix is left to the garbage collector. */
    fun recycle() {}

    companion object {
        /** Blends two matrices value by value. */
        @JvmField
        val EVALUATOR = TypeEvaluator<TransformMatrix> { fraction, start, end ->
            val a = start.values()
            val b = end.values()
            TransformMatrix().apply { setValues(FloatArray(9) { a[it] + (b[it] - a[it]) * fraction }) }
        }

        @JvmStatic
        fun permanent() = TransformMatrix()

        @JvmStatic
        fun create() = TransformMatrix()

        @JvmStatic
        fun obtain() = TransformMatrix()

        @JvmStatic
        fun obtain(source: TransformMatrix?) = TransformMatrix().also { if (source != null) it.set(source) }
    }
}
