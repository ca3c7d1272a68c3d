// Stand-in for the editor SDK's slider: a value between min and max, set by dragging, optionally in steps.
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SeekSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** u gets the value while it is dragged, l when the drag ends. */
    interface a_2 {
        fun l(bar: SeekSlider, value: Float)

        fun u(bar: SeekSlider, value: Float)
    }

    interface OnSeekChangeListener {
        fun onSeekChanged(bar: SeekSlider, value: Float)

        fun onSeekEnd(bar: SeekSlider, value: Float)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 4f
    }
    private var listener: OnSeekChangeListener? = null

    var min = 0f
        set(value) {
            field = value
            invalidate()
        }

    var max = 1f
        set(value) {
            field = value
            invalidate()
        }

    var value = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** The number of steps between min and max; 0 for none. */
    var steps = 0

    fun setRange(min: Float, max: Float) {
        this.min = min
        this.max = max
    }

    fun m(min: Float, max: Float) = setRange(min, max)

    fun setOnSeekBarChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    fun setOnSeekBarChangeListener(listener: a_2) = setOnSeekBarChangeListener(object : OnSeekChangeListener {
        override fun onSeekChanged(bar: SeekSlider, value: Float) = listener.u(bar, value)

        override fun onSeekEnd(bar: SeekSlider, value: Float) = listener.l(bar, value)
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val span = width - paddingLeft - paddingRight
        if (!isEnabled || span <= 0) return false
        val action = event.actionMasked
        if (action != MotionEvent.ACTION_CANCEL) {
            var fraction = ((event.x - paddingLeft) / span).coerceIn(0f, 1f)
            if (steps > 0) fraction = Math.round(fraction * steps).toFloat() / steps
            value = min + fraction * (max - min)
            listener?.onSeekChanged(this, value)
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener?.onSeekEnd(this, value)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val fraction = if (max == min) 0f else (value - min) / (max - min)
        canvas.drawLine(left, y, right, y, paint)
        canvas.drawCircle(left + fraction * (right - left), y, y / 2f, paint)
    }
}
