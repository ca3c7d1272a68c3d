// Stand-in for the editor SDK's rectangle type: a RectF with the helpers the editor code calls.
package geometry

import android.graphics.RectF

class CenteredRect(left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f) : RectF(left, top, right, bottom) {
    val minX get() = left
    val maxX get() = right
    val minY get() = top
    val maxY get() = bottom

    fun setBottom(bottom: Float) {
        this.bottom = bottom
    }

    /** Pooled in the SDK; here a rect is left to the garbage collector. */
    fun recycle() {}

    companion object {
        @JvmStatic
        fun obtain() = CenteredRect()

        @JvmStatic
        fun permanent(left: Float, top: Float, right: Float, bottom: Float) = CenteredRect(left, top, right, bottom)

        /** The largest rect of aspect [aspectWidth]:[aspectHeight] centred in an area of [width] x [height] at 0,0. */
        @JvmStatic
        fun generateCenteredRect(aspectWidth: Double, aspectHeight: Double, width: Double, height: Double): CenteredRect {
            val scale = minOf(width / aspectWidth, height / aspectHeight)
            val w = aspectWidth * scale
            val h = aspectHeight * scale
            return CenteredRect(((width - w) / 2).toFloat(), ((height - h) / 2).toFloat(), ((width + w) / 2).toFloat(), ((height + h) / 2).toFloat())
        }
    }
}
