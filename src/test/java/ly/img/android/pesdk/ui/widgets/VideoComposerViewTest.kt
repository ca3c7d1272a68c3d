/*
 * Tests the composer strip in the video composition panel end to end. Two file-backed parts are
 * added to VideoCompositionSettings before the panel is attached, so the composer lists them plus
 * one extra row. The test clicks a part to select it and open trim, and clicks the extra row to
 * add picked videos through a started activity result. It then reorders parts with the composer's
 * touch callback, checking the settings' part order after each step.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import java.io.File
import ly.img.android.pesdk.backend.model.VideoPart
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoComposerViewTest {
    @Test fun listsPartsOpensTrimAddsPickedVideosAndMovesParts() {
        val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
        val sh = activity.stateHandler
        val settings = sh[VideoCompositionSettings::class]
        // Writes the name into a file in the temp directory so the URI names an existing file with
        // the given extension.
        fun file(name: String) = Uri.fromFile(File(System.getProperty("java.io.tmpdir"), name).apply { writeText(name) })
        val (a, b) = listOf("a.mp4", "b.mp4").map { VideoPart(file(it)).also(settings::addCompositionPart) }
        val panelView = VideoCompositionToolPanel(sh).attach(activity.panelContainer) as ViewGroup
        shadowOf(Looper.getMainLooper()).idle()
        val composer = (0 until panelView.childCount).map(panelView::getChildAt).filterIsInstance<VideoComposerView>().single()
        fun click(position: Int) = composer.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Two parts give three rows; the row at position 2 after the parts starts the picker.
        assertEquals(3, composer.adapter!!.itemCount)

        click(1)
        // Clicking a part selects it in VideoState and opens the trim tool.
        assertSame(b, sh[VideoState::class].selectedVideo)
        assertEquals("imgly_tool_composition_trim", sh[UiStateMenu::class].openToolId)

        click(2)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val video = file("c.mp4")
        val clip = ClipData.newRawUri("", video).apply { addItem(ClipData.Item(file("d.txt"))) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // The parts are in settings as soon as the result is delivered. Only c.mp4 is appended
        // after a and b, and d.txt is skipped. The composer shows the fourth row only after the
        // looper runs.
        assertEquals(listOf(a, b), settings.getCompositionParts().take(2))
        assertEquals(listOf(video), settings.getCompositionParts().drop(2).map { it.videoSource.uri })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, composer.adapter!!.itemCount)

        composer.TouchCallback().run {
            // onMove from 0 to 1 followed by clearView, as at the end of a drag, swaps the first
            // two parts to b, a.
            onMove(composer, composer.findViewHolderForAdapterPosition(0)!!, composer.findViewHolderForAdapterPosition(1)!!)
            clearView(composer, composer.findViewHolderForAdapterPosition(0)!!)
        }
        assertEquals(listOf(b, a), settings.getCompositionParts().take(2))
    }
}
