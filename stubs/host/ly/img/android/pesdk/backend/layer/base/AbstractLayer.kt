// Stand-in for the editor SDK's layer base: a layer draws its UI over the editor's stage and takes the stage's touches.
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import android.graphics.Rect
import geometry.TransformMatrix
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchEvent

abstract class AbstractLayer(private val stateHandler: StateHandler) {
    /** True while the layer's tool is active. */
    var isEnabled = false
        private set

    val uiDensity: Float = stateHandler.context.resources.displayMetrics.density

    fun getShowState() = stateHandler[EditorShowState::class]

    /** The stage's bounds on the screen. */
    val bounds: Rect get() = getShowState().layerRect

    /** Maps the image onto the screen. */
    val transformation: TransformMatrix get() = getShowState().getCanvasMatrix()

    /** Asks the host to redraw the layers' UI. */
    fun postInvalidateUi() = getShowState().invalidateOverlay()

    fun invalidateLayout() = postInvalidateUi()

    open fun onActivated() {
        isEnabled = true
    }

    open fun onDeactivated() {
        isEnabled = false
    }

    open fun onShowStateChanged(showState: EditorShowState) {}

    open fun isRelativeToCrop() = true

    open fun setImageRect(rect: Rect) {}

    open fun doRespondOnClick(event: TouchEvent) = false

    abstract fun onDrawUI(canvas: Canvas)

    abstract fun onMotionEvent(event: TouchEvent)
}
