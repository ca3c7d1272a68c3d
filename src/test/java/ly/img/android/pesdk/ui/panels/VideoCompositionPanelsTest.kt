/*
 * Tests the video composition panels and the trim panel on a live editor state. Parts are added
 * through VideoCompositionSettings, the panels are attached to the editor's panel container, and
 * their options are clicked through bound view holders. The assertions then read playback, the
 * part order and count, the menu's open tool and the emitted events. In the first test, the edit
 * history built by drags, picks and trims is stepped back and forth with the options.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import composition.CompositionIds
import java.io.File
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.VideoPart
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.PanelHost.settle
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.ui.widgets.VideoComposerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoCompositionPanelsTest {
    private val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
    private val sh = activity.stateHandler
    private val settings = sh[VideoCompositionSettings::class]
    private val video = sh[VideoState::class]
    private val menu = sh[UiStateMenu::class]

    /**
     * Each call creates a new temporary .mp4 file and appends it to the composition as a part, so
     * the order of calls is the part order.
     */
    private fun part() = VideoPart(Uri.fromFile(File.createTempFile("part", ".mp4"))).also(settings::addCompositionPart)

    /**
     * Idles the main looper after attaching so the option lists are laid out and bound before a
     * test looks up their view holders.
     */
    private fun attach(panel: AbstractToolPanel) = panel.attach(activity.panelContainer).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Clicks the row at that position in the panel's option list; the row must already be bound,
     * or the !! throws.
     */
    private fun clickOption(panelView: android.view.View, position: Int) = panelView.findViewById<RecyclerView>(CompositionIds.optionList)
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test fun compositionQuickOptionsPlayAndUndoAndRedoEachEdit() {
        val (a, b) = listOf(part(), part())
        menu.openTool("imgly_tool_composition")
        val panel = VideoCompositionToolPanel(sh)
        val view = attach(panel) as ViewGroup
        // The show animator is expected to have zero duration, so nothing has to wait for it.
        assertEquals(0L, panel.createShowAnimator(view).duration)

        // Option 0 toggles playback: the first click starts it and the second stops it.
        clickOption(view, 0)
        assertTrue(video.isPlaying())
        clickOption(view, 0)
        assertFalse(video.isPlaying())

        val composer = (0 until view.childCount).map(view::getChildAt).filterIsInstance<VideoComposerView>().single()
        // Moves the view holder at 0 onto 1 and ends the gesture with clearView, as a finished
        // drag would, so the first two parts swap.
        fun drag() = composer.TouchCallback().run {
            onMove(composer, composer.findViewHolderForAdapterPosition(0)!!, composer.findViewHolderForAdapterPosition(1)!!)
            clearView(composer, composer.findViewHolderForAdapterPosition(0)!!)
            settle()
        }
        drag()
        // With two parts, row 2 comes after them and starts a picker for a result. Both picked
        // files end in .mp4, so both are expected to join, bringing the count to 4.
        composer.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val clips = ClipData.newRawUri("", Uri.fromFile(File.createTempFile("pick", ".mp4"))).apply { addItem(ClipData.Item(Uri.fromFile(File.createTempFile("pick", ".mp4")))) }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = clips })
        settle()
        video.selectPart(a)
        // Option 1 of the trim panel, with a selected, is applied here so that it becomes one more
        // edit in the history.
        clickOption(attach(VideoCompositionTrimToolPanel(sh)), 1)
        settle()
        assertEquals(listOf(b, a), settings.list.take(2))
        assertEquals(4, settings.list.size)

        // Option 1 steps back one edit at a time. The first undoes the trim and keeps four parts,
        // the next removes both picked videos, and two more restore a, b.
        clickOption(view, 1)
        assertEquals(4, settings.list.size)
        clickOption(view, 1)
        assertEquals(listOf(b, a), settings.list)
        clickOption(view, 1)
        clickOption(view, 1)
        assertEquals(listOf(a, b), settings.list)
        // Option 2 steps forward again to b, a. A new drag to a, b then drops that forward step,
        // so the next option 2 changes nothing and option 1 undoes only the drag.
        clickOption(view, 2)
        assertEquals(listOf(b, a), settings.list)
        drag()
        assertEquals(listOf(a, b), settings.list)
        clickOption(view, 2)
        assertEquals(listOf(a, b), settings.list)
        clickOption(view, 1)
        assertEquals(listOf(b, a), settings.list)
    }

    @Test fun compositionDetachIsPreventedOnlyWithoutVideos() {
        val panel = VideoCompositionToolPanel(sh)
        attach(panel)
        // With no parts, detach(false) is expected to refuse and open the delayed tool instead.
        // After one part is added, it is expected to allow the detach.
        sh[LoadState::class].imageSource = ImageSource.create(Uri.EMPTY)
        menu.delayedToolId = "imgly_tool_video_library"
        assertFalse(panel.detach(false))
        assertEquals("imgly_tool_video_library", menu.openToolId)

        part()
        assertTrue(panel.detach(false))
    }

    @Test fun trimPlaysAppliesAndClearsSelection() {
        val part = part()
        video.selectPart(part)
        menu.openTool("imgly_tool_composition")
        // The composition tool is opened before the trim tool so that leaving trim returns to
        // composition, as the later assertion on openToolId expects.
        menu.openTool("imgly_tool_composition_trim")
        val events = ArrayList<String>()
        sh.eventListeners += { events += it }
        val panel = VideoCompositionTrimToolPanel(sh)
        val view = attach(panel)
        // The trim slider picks up the part selected in VideoState when it attaches.
        assertSame(part, view.findViewById<TrimSlider>(CompositionIds.trimSlider).selectedVideo)

        clickOption(view, 0)
        assertTrue(video.isPlaying())
        // Option 1 applies the trim, which emits EVENT_VIDEO_UPDATED and returns the menu to the
        // composition tool.
        clickOption(view, 1)
        assertTrue(VideoCompositionSettings.EVENT_VIDEO_UPDATED in events)
        assertEquals("imgly_tool_composition", menu.openToolId)

        // Detaching the trim panel clears the selected part in VideoState.
        panel.detach(false)
        assertNull(video.selectedVideo)
    }
}
