/*
 * Exercises EditorShowState on a bare StateHandler with no activity: the stage rect under a bottom
 * cut, zoomToRect fitting a crop into the stage, canvas mode bits, preview events and the running
 * state. events records the name of every dispatched event after its first dot, so each test can
 * check which changes fired and in what order.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.RectF
import android.os.Looper
import geometry.CenteredRect
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorShowStateTest {
    private val handler = StateHandler(RuntimeEnvironment.getApplication())
    private val state = handler[EditorShowState::class]
    private val events = ArrayList<String>().also { list -> handler.eventListeners += { list += it.substringAfter('.') } }

    private fun mapped(x: Float, y: Float) = floatArrayOf(x, y).also { state.obtainCanvasTransformation().mapPoints(it) }

    @Test
    fun stageRectTakesTheBottomCut() {
        state.changeSize(0, 100, 1000, 1000)
        assertEquals(RectF(0f, 0f, 1000f, 1000f), RectF(state.obtainStageRectF()))
        // The view spans y 100 to 1100; a cut at 900 overlaps its lower 200 px, which leaves a
        // stage 800 high.
        state.setStageBottomCut(900)
        assertEquals(RectF(0f, 0f, 1000f, 800f), RectF(state.obtainStageRectF()))
        assertEquals(listOf("CHANGE_SIZE", "STAGE_OVERLAP"), events)
    }

    @Test
    fun zoomToRectFitsTheCropIntoTheStage() {
        state.changeSize(0, 0, 1000, 900).obtainCanvasTransformation()  // the canvas matrix exists once the editor draws
        // Fitting 500 by 200 into 1000 by 900 gives a scale of min(1000/500, 900/200) = 2, and the
        // crop's centre (250,100) lands on the stage centre (500,450).
        state.zoomToRect(CenteredRect(0f, 0f, 500f, 200f), false)
        assertEquals(2f, state.getScale())
        assertArrayEquals(floatArrayOf(500f, 450f), mapped(250f, 100f), 0.01f)
        // An animated zoom to 250 by 100 targets a scale of 4, but the scale stays at 2 until 800
        // ms of looper time have run.
        state.zoomToRect(CenteredRect(0f, 0f, 250f, 100f), true)
        assertEquals(2f, state.getScale())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(4f, state.getScale())
        assertArrayEquals(floatArrayOf(500f, 450f), mapped(125f, 50f), 0.01f)
    }

    @Test
    fun modeBitsPreviewEventsAndRunning() {
        assertEquals(listOf(true, false), listOf(state.isCanvasMode(5), state.isCanvasMode(16)))
        state.setCanvasMode(1)
        // After mode 1, isCanvasMode(5) is false, so every bit asked for must be set.
        assertEquals(false, state.isCanvasMode(5))
        state.setPreviewDirty(true)
        state.setPreviewDirty(false)
        state.setPreviewDirty(false)
        state.onPreviewRendered()
        state.onPreviewRendered()
        // Setting the dirty flag to a value it already holds fires nothing, while every
        // onPreviewRendered fires.
        assertEquals(listOf("CANVAS_MODE", "PREVIEW_DIRTY", "PREVIEW_IS_READY", "PREVIEW_RENDERED", "PREVIEW_RENDERED"), events)
        state.resume()
        assertEquals(true, state.isRunning)
        state.pause()
        assertEquals(false, state.isRunning)
    }
}
