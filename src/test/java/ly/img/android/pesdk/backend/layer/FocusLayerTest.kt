/*
 * Drives FocusLayer with synthetic touches on a 200 by 200 stage holding the default cover image,
 * then checks the FocusSettings it writes and the pixels it draws. drag resets the settings to
 * centre 0.5,0.5, rotation 0, radius 0.2 and a chosen length before each gesture, so every
 * expectation reads as a change from that start. A handle moves by the finger's offset rather than
 * jumping to the finger, and one stage pixel is 1/200 of a settings unit. The drawing test pauses
 * the choreographer, so the handles fade only as the simulated clock advances.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import audio.DefaultCoverResource
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings.FocusType.*
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.utils.TouchEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** A 64 px image on a 200 px stage: scale 3.125, centre at 100,100; radius 0.2 is 40 px, length 0.4 is 80 px. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FocusLayerTest {
    private val handler = Robolectric.buildActivity(EditorActivity::class.java).setup().get().stateHandler
    private val settings = handler[FocusSettings::class]
    private val layer = FocusLayer(handler)
    private val touch = TouchEvent()

    /**
     * The image source is set before applyLoadState reads it, and onActivated runs before the
     * first motion event.
     */
    init {
        handler[LoadState::class].imageSource = ImageSource.create(DefaultCoverResource.cover)
        handler[EditorShowState::class].changeSize(0, 0, 200, 200).applyLoadState(handler[LoadState::class])
        layer.onActivated()
    }

    private fun event(action: Int, x: Float, y: Float) = layer.onMotionEvent(touch.update(MotionEvent.obtain(0, 0, action, x, y, 0)))

    /** Drags from one point to another and returns the settings as centerX, centerY, rotation, radius, length. */
    private fun drag(type: FocusSettings.FocusType, x0: Float, y0: Float, x1: Float, y1: Float, len: Float = 0.4f): List<Float> {
        settings.focusType = type
        // The arguments come in the order drag returns them: centerX, centerY, rotation, radius,
        // length.
        settings.update(0.5f, 0.5f, 0f, 0.2f, len)
        event(MotionEvent.ACTION_DOWN, x0, y0)
        event(MotionEvent.ACTION_MOVE, x1, y1)
        // ACTION_UP at the end point closes the gesture, so the next drag starts with a fresh
        // down.
        event(MotionEvent.ACTION_UP, x1, y1)
        return settings.run { listOf(centerX, centerY, rotation, radius, length) }
    }

    private fun assertSettings(expected: List<Float>, actual: List<Float>) =
            expected.indices.forEach { assertEquals("value $it", expected[it], actual[it], 0.002f) }

    @Test
    fun draggingTheHandlesAndTheAreaUpdatesTheSettings() {
        // The inner radius sits 40 px right of centre, at x 140; moving it 10 px makes 50 px, a
        // radius of 0.25.
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.25f, 0.4f), drag(RADIAL, 140f, 100f, 150f, 100f))       // inner: widens
        // The outer handle starts 80 px above centre at (100,20); moving it by (80,80) puts it 80
        // px to the right, so the length stays 0.4 and the rotation becomes 90.
        assertSettings(listOf(0.5f, 0.5f, 90f, 0.2f, 0.4f), drag(RADIAL, 100f, 20f, 180f, 100f))        // outer: turns
        // The lower outer handle at (100,180) moves 10 px down: 90 px, a length of 0.45.
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.2f, 0.45f), drag(RADIAL, 100f, 180f, 100f, 190f))       // lower outer: lengthens
        // A drag of 10 px across and 20 px down from the centre moves the centre by 0.05 and 0.1.
        assertSettings(listOf(0.55f, 0.6f, 0f, 0.2f, 0.4f), drag(RADIAL, 100f, 100f, 110f, 120f))       // elsewhere: moves
        // 400 px to the right would put centerX at 2.5; it stops at 1.
        assertSettings(listOf(1f, 0.5f, 0f, 0.2f, 0.4f), drag(RADIAL, 100f, 100f, 500f, 100f))          // clamped to the image
        // The band's upper edge lies 40 px above centre, at y 60; moving it 10 px further out
        // makes 50 px, a radius of 0.25.
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.25f, 0.4f), drag(MIRRORED, 130f, 60f, 130f, 50f))       // upper line: band widens
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.25f, 0.4f), drag(MIRRORED, 130f, 140f, 130f, 150f))     // lower line too
        // The length goes from 80 px to 90 px, which is 0.45, and the radius scales with it: 0.2 ×
        // 0.45 / 0.4 = 0.225.
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.225f, 0.45f), drag(LINEAR, 100f, 20f, 100f, 10f))       // radius follows length
    }

    /**
     * With length 0.25 the outer handle is at y 50 and the inner radius at y 60, each 5 px from
     * the touch at 55. The outer handle takes the touch and moves 10 px up to y 40, and 60 px
     * gives a length of 0.3. The LINEAR drag of 10 px down moves the centre by 0.05.
     */
    @Test
    fun hitTestTellsTheTargetsApart() {
        // Near both the inner radius (40) and the outer handle (50): the outer handle wins and lengthens.
        assertSettings(listOf(0.5f, 0.5f, 0f, 0.2f, 0.3f), drag(RADIAL, 100f, 55f, 100f, 45f, len = 0.25f))
        // LINEAR has no second handle and no inner radius: the drag moves the area.
        assertSettings(listOf(0.5f, 0.55f, 0f, 0.2f, 0.4f), drag(LINEAR, 100f, 180f, 100f, 190f))
        // A two-finger pinch scales and turns the area about its centre.
        settings.update(0.5f, 0.5f, 0f, 0.2f, 0.4f)
        // The first finger goes down alone at (90,100) before the pinch adds a second at
        // (110,100), 20 px away.
        layer.onMotionEvent(touch.update(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90f, 100f, 0)))
        pinch(MotionEvent.ACTION_POINTER_DOWN, 90f, 100f, 110f, 100f)
        // The fingers end 40 px apart, one above the other, around the same midpoint. The distance
        // doubles, so the radius becomes 0.4 and the length 0.8; the pair has turned 90 degrees,
        // and the centre stays where it was.
        pinch(MotionEvent.ACTION_MOVE, 100f, 80f, 100f, 120f)
        assertSettings(listOf(0.5f, 0.5f, 90f, 0.4f, 0.8f), settings.run { listOf(centerX, centerY, rotation, radius, length) })
        // The drag that widened the RADIAL radius earlier changes nothing for NO_FOCUS or
        // GAUSSIAN.
        for (type in listOf(NO_FOCUS, GAUSSIAN)) assertSettings(listOf(0.5f, 0.5f, 0f, 0.2f, 0.4f), drag(type, 140f, 100f, 150f, 100f))
    }

    private fun pinch(action: Int, vararg xy: Float) {
        // Pointer ids are 0 and 1, and xy holds x, y pairs, so it needs four values.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(2) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        // ACTION_POINTER_DOWN must carry the new pointer's index, here 1, in its index bits, so
        // that the second pointer is the one going down; other actions pass through unchanged.
        val act = if (action == MotionEvent.ACTION_POINTER_DOWN) action or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) else action
        layer.onMotionEvent(touch.update(MotionEvent.obtain(0, 0, act, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)))
    }

    /**
     * A new transparent bitmap on every call, so it holds only the current frame.
     */
    private fun drawn(): Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { layer.onDrawUI(Canvas(it)) }

    private fun Bitmap.isBlank() = (0 until 200).all { x -> (0 until 200).all { y -> getPixel(x, y) == 0 } }

    /** One animation frame per step: the paused choreographer draws a frame each time the clock moves. */
    private fun advance(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    @Test
    fun handlesDrawOnTouchAndFadeOut() {
        ShadowChoreographer.setPaused(true)  // animation frames only as the clock advances
        settings.focusType = RADIAL
        assertEquals(true, drawn().isBlank())
        event(MotionEvent.ACTION_DOWN, 100f, 100f)
        event(MotionEvent.ACTION_UP, 100f, 100f)
        val shown = drawn()
        // (140,100) lies on the 40 px circle, to the right of centre.
        assertNotEquals(0, shown.getPixel(140, 100))                   // the circle
        val handle = shown.getPixel(100, 100)                          // the orange handle in its centre
        // In the handle pixel, red is 255, blue is 0 and green is 140 within 2.
        assertEquals(listOf(255, 0), listOf(Color.red(handle), Color.blue(handle)))
        assertEquals(140f, Color.green(handle).toFloat(), 2f)
        // Still visible after 1.5 s and gone after 3 s, so the fade ends between the two.
        advance(1500)
        assertEquals(false, drawn().isBlank())
        advance(1500)
        assertEquals(true, drawn().isBlank())
        // With NO_FOCUS, a touch draws nothing.
        settings.focusType = NO_FOCUS
        event(MotionEvent.ACTION_DOWN, 100f, 100f)
        assertEquals(true, drawn().isBlank())
    }
}
