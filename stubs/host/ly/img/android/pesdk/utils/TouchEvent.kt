// Stand-in for the editor SDK's touch event: the pointers of a gesture on the screen, now and where they went down.
package ly.img.android.pesdk.utils

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot

class TouchEvent private constructor(private var start: List<FloatArray>, private var current: List<FloatArray>) {
    constructor() : this(emptyList(), emptyList())

    var action = MotionEvent.ACTION_CANCEL
        private set
    private var pivot: FloatArray? = null

    val pointerCount get() = current.size

    /** A pointer went down or up: the gesture starts anew from here. */
    val isDown get() = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP

    /** Takes the host view's next event of the gesture. */
    fun update(event: MotionEvent): TouchEvent {
        action = event.actionMasked
        current = (0 until event.pointerCount).filter { action != MotionEvent.ACTION_POINTER_UP || it != event.actionIndex }
                .map { floatArrayOf(event.getX(it), event.getY(it)) }
        if (isDown) start = current
        return this
    }

    /** A copy in screen coordinates, which are the coordinates this event keeps. */
    fun obtainScreenEvent() = TouchEvent(start, current).also { it.action = action }

    fun getPosition(index: Int) = current[index].copyOf()

    /** Turns and distances of the difference are then measured about this point. */
    fun setPivot(x: Float, y: Float) {
        pivot = floatArrayOf(x, y)
    }

    /** The change from the gesture's start: about the pivot, else between the first two pointers. */
    fun obtainTransformDifference(): TransformDiff {
        val pivot = pivot
        val (a0, b0, a1, b1) = when {
            pivot != null -> listOf(pivot, start[0], pivot, current[0])
            pointerCount > 1 -> listOf(start[0], start[1], current[0], current[1])
            else -> listOf(start[0], start[0], current[0], current[0])
        }
        val move = if (pivot == null && pointerCount > 1) (b1[0] + a1[0] - b0[0] - a0[0]) / 2 to (b1[1] + a1[1] - b0[1] - a0[1]) / 2
        else current[0][0] - start[0][0] to current[0][1] - start[0][1]
        val d0 = hypot(b0[0] - a0[0], b0[1] - a0[1])
        val d1 = hypot(b1[0] - a1[0], b1[1] - a1[1])
        var turn = if (d0 == 0f || d1 == 0f) 0.0
        else Math.toDegrees(atan2((b1[1] - a1[1]).toDouble(), (b1[0] - a1[0]).toDouble()) - atan2((b0[1] - a0[1]).toDouble(), (b0[0] - a0[0]).toDouble()))
        turn = (turn + 540) % 360 - 180
        return TransformDiff(turn.toFloat(), d1 - d0, current[0][0], current[0][1], start[0][0], start[0][1],
                move.first, move.second, if (d0 == 0f) 1f else d1 / d0)
    }

    /** Pooled in the SDK; here an event is left to the garbage collector. */
    fun recycle() {}

    /**
     * [dx]: turn in degrees; [dy]: change of distance; [scale]: ratio of distances; [width], [height]: move.
     * [x1], [y1]: the first pointer now; [x2], [y2]: where it went down.
     */
    class TransformDiff(val dx: Float, val dy: Float, val x1: Float, val y1: Float, val x2: Float, val y2: Float,
                        val width: Float, val height: Float, val scale: Float) {
        fun recycle() {}
    }
}
