/*
 * Tests the video library panel. It checks category selection and the video grid, adding a grid
 * video or picked videos to the composition, and when openIfEnabled opens the panel. Each test
 * appends categories to UiConfigVideoLibrary and opens the panel through openIfEnabled plus a
 * direct attach. It then clicks bound rows and reads back the composition's part URIs, the toast
 * text and the menu state. Because loading runs through ThreadUtils.runAsync, each step is
 * followed by the local settle.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import feature.Feature
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.panels.item.VideoCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoItem
import ly.img.android.pesdk.ui.panels.item.VideoPickerItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.ThreadUtils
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
import org.robolectric.shadows.ShadowToast
import videolibrary.R

@RunWith(RobolectricTestRunner::class)
class VideoLibraryToolPanelTest {
    private val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
    private val sh = activity.stateHandler
    /**
     * Recomputed on every read, so each assertion sees the composition's current part URIs.
     */
    private val parts get() = sh[VideoCompositionSettings::class].list.map { it.videoSource.uri }
    private val menu = sh[UiStateMenu::class]
    private val categories = sh[UiConfigVideoLibrary::class].categoryList

    /**
     * Writes the name into a file of that name in the temp directory, so the URI points at an
     * existing file whose extension is the one given.
     */
    private fun file(name: String) = Uri.fromFile(File(System.getProperty("java.io.tmpdir"), name).apply { writeText(name) })

    /**
     * Queues a task on ThreadUtils.runAsync and waits up to five seconds for it, then drains the
     * main looper so results posted back from async work are applied. The await result is ignored,
     * so a timeout lets the test carry on.
     */
    private fun settle() {
        val done = CountDownLatch(1)
        ThreadUtils.runAsync { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private lateinit var panel: VideoLibraryToolPanel

    /**
     * Returns what openIfEnabled reports, but always creates and attaches a new panel and settles,
     * whatever that result is.
     */
    private fun open() = VideoLibraryToolPanel.openIfEnabled(sh).also {
        panel = VideoLibraryToolPanel(sh).apply { attach(activity.panelContainer) }
        settle()
    }

    private fun list(id: Int) = activity.panelContainer.findViewById<RecyclerView>(id)

    private fun click(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test fun categoryShowsVideosAndAVideoJoinsTheComposition() {
        val video = file("lib.mp4")
        categories += VideoCategoryItem("Sea", listOf(VideoItem("wave", file("wave.mp4"))))
        categories += VideoCategoryItem("Town", listOf(VideoItem("street", video)))
        // Index 7 is out of range for two categories, and the first category is expected to be
        // selected instead.
        sh[UiStateVideoLibrary::class].selectedCategoryIndex = 7
        assertTrue(open())
        val categoryAdapter = list(R.id.optionList).adapter as OptionListAdapter
        assertSame(categories[0], categoryAdapter.selectedItem)

        // Choosing category 1 stores its index in UiStateVideoLibrary, fills the grid with its
        // videos and expands the expand view.
        click(R.id.optionList, 1)
        settle()
        assertEquals(1, sh[UiStateVideoLibrary::class].selectedCategoryIndex)
        assertEquals((categories[1] as VideoCategoryItem).videos, (list(R.id.grid).adapter as OptionListAdapter).data)
        assertTrue(activity.panelContainer.findViewById<DraggableExpandView>(R.id.expandView).isExpanded)

        // Moving the adapter's selection to 0 and then invalidating item 1 makes the open panel
        // select category 1 again, following the stored index.
        categoryAdapter.setSelectionIndex(0)
        categories.invalidateItem(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertSame(categories[1], categoryAdapter.selectedItem)

        // The grid row's video URI is added as a part, and the open tool is cleared to null.
        click(R.id.grid, 0)
        settle()
        assertEquals(listOf(video), parts)
        assertNull(menu.openToolId)

        // A closed panel no longer follows the category list.
        panel.detach(false)
        categoryAdapter.setSelectionIndex(0)
        categories.invalidateItem(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertSame(categories[0], categoryAdapter.selectedItem)
    }

    @Test fun pickerResultAddsVideosAndRejectsOthers() {
        categories += VideoPickerItem("Gallery")
        open()
        fun pick(resultCode: Int, data: Intent?) {
            click(R.id.optionList, 0)
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, started.action)
            shadowOf(activity).receiveResult(started, resultCode, data)
            settle()
        }
        val video = file("picked.mp4")
        // Only the .mp4 entry of the two clips is expected to be added; the .txt entry is skipped
        // without a toast check.
        pick(Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", video).apply { addItem(ClipData.Item(file("note.txt"))) } })
        assertEquals(listOf(video), parts)
        // A single non-video URI in the data field is expected to be rejected with the
        // unsupported_video toast.
        pick(Activity.RESULT_OK, Intent().setData(file("note.txt")))
        assertEquals(activity.getString(R.string.unsupported_video), ShadowToast.getTextOfLatestToast())
        // Neither a canceled result nor an OK result without data is expected to add anything, so
        // the part list stays at the one video.
        pick(Activity.RESULT_CANCELED, Intent().setData(file("other.mp4")))
        pick(Activity.RESULT_OK, null)
        assertEquals(listOf(video), parts)

        // Makes Robolectric fail an activity start when no activity resolves the intent, and the
        // panel is then expected to show the no_video_picker toast.
        shadowOf(activity.application).checkActivities(true)
        click(R.id.optionList, 0)
        assertEquals(activity.getString(R.string.no_video_picker), ShadowToast.getTextOfLatestToast())
    }

    @Test fun openIfEnabledNeedsTheFeatureAndACategory() {
        // With no categories, openIfEnabled is expected to return false.
        assertFalse(VideoLibraryToolPanel.openIfEnabled(sh))
        categories += VideoCategoryItem("Sea", emptyList())
        // A new StateHandler built with only Feature.COMPOSITION is expected to return false even
        // though sh now has a category, and sh's open tool stays null.
        assertFalse(VideoLibraryToolPanel.openIfEnabled(StateHandler(activity, setOf(Feature.COMPOSITION))))
        assertNull(menu.openToolId)
        assertTrue(VideoLibraryToolPanel.openIfEnabled(sh))
        assertEquals("imgly_tool_video_library", menu.openToolId)
    }
}
