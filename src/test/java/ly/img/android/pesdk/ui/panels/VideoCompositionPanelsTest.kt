package ly.img.android.pesdk.ui.panels

import android.net.Uri
import android.os.Looper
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
import ly.img.android.pesdk.ui.widgets.TrimSlider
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

    private fun part() = VideoPart(Uri.fromFile(File.createTempFile("part", ".mp4"))).also(settings::addCompositionPart)

    private fun attach(panel: AbstractToolPanel) = panel.attach(activity.panelContainer).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun clickOption(panelView: android.view.View, position: Int) = panelView.findViewById<RecyclerView>(CompositionIds.optionList)
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test fun compositionQuickOptionsPlayUndoRedo() {
        menu.openTool("imgly_tool_composition")
        val panel = VideoCompositionToolPanel(sh)
        val view = attach(panel)
        assertEquals(0L, panel.createShowAnimator(view).duration)

        clickOption(view, 0)
        assertTrue(video.isPlaying())
        clickOption(view, 0)
        assertFalse(video.isPlaying())

        part()
        panel.saveLocalState()
        clickOption(view, 1)
        assertEquals(0, settings.list.size)
        clickOption(view, 2)
        assertEquals(1, settings.list.size)
    }

    @Test fun compositionDetachIsPreventedOnlyWithoutVideos() {
        val panel = VideoCompositionToolPanel(sh)
        attach(panel)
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
        menu.openTool("imgly_tool_composition_trim")
        val events = ArrayList<String>()
        sh.eventListeners += { events += it }
        val panel = VideoCompositionTrimToolPanel(sh)
        val view = attach(panel)
        assertSame(part, view.findViewById<TrimSlider>(CompositionIds.trimSlider).selectedVideo)

        clickOption(view, 0)
        assertTrue(video.isPlaying())
        clickOption(view, 1)
        assertTrue(VideoCompositionSettings.EVENT_VIDEO_UPDATED in events)
        assertEquals("imgly_tool_composition", menu.openToolId)

        panel.detach(false)
        assertNull(video.selectedVideo)
    }
}
