/*
 * Drives a real EditorActivity under Robolectric and prints what the editor shows rather than
 * asserting it. After configure fills the shared stateHandler, each open call switches the menu to
 * a tool, attaches one panel to the activity's panelContainer and prints the visible children of
 * every RecyclerView through shows and colour. It then detaches the panel and empties the
 * container for the next one. Order matters: configuration and the current layer must be in place
 * before the panel that reads them opens, and layers added for earlier panels stay in the list.
 * settle runs the main looper's pending work after every change to the views.
 */
package ly.img.android.pesdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import audio.DefaultCoverResource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.FocusLayer
import ly.img.android.pesdk.backend.model.VideoPart
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.panels.item.CropMaskItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.backend.model.config.BlendMode
import ly.img.android.pesdk.backend.model.config.StickerConfig
import ly.img.android.pesdk.backend.model.config.i_2
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.ObviLixColorToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem
import ly.img.android.pesdk.ui.panels.item.VideoCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoItem
import ly.img.android.pesdk.ui.panels.item.g_2
import ly.img.android.pesdk.ui.panels.item.j_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The editor's part: creates the state, opens each panel into its layout and prints what its lists show, attaches the
 * focus layer to the show state and binds one item in each view holder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorExample {
    /**
     * setup() takes the activity through its lifecycle up to resume, so its stateHandler is ready
     * when the next field reads it.
     */
    private val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
    private val stateHandler = activity.stateHandler

    /**
     * Runs every main-looper task due within the next simulated second, so posted layout passes
     * and short animations finish before views are read; it never waits in real time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The editor's configuration, as the app's JavaScript would give it. */
    private fun configure(sh: StateHandler) {
        // The "paper" asset is registered so that the "paper" overlay item added below has data to
        // resolve to; OverlayToolPanelTest shows that an item whose id has no registered asset
        // only raises a toast.
        sh[AssetConfig::class].k0(i_2::class.java).add(i_2.e, i_2("paper", BlendMode.MULTIPLY, 0.8f))
        sh[UiConfigOverlay::class].run {
            // Per OverlayToolPanelTest, picking imgly_overlay_none clears the choice and hides the
            // slider.
            overlayList += listOf(B_2("imgly_overlay_none", "None"), B_2("paper", "Paper"))
            // One g_2 per BlendMode value, in declaration order, so every mode appears in the
            // blend list.
            blendModeList += BlendMode.values().map { g_2(it) }
        }
        sh[UiConfigSticker::class].run {
            optionItems += listOf(ToolOptionItem(14, "Replace"), ToolOptionItem(13, "Remove"), ToolOptionItem(12, "Brightness"))
            quickOptionItems += listOf(ToolOptionItem(5, "Mirror"), ToolOptionItem(8, "To top"))
        }
        // += appends, so calling configure twice would offer both colours twice.
        sh[UiConfigObviLix::class].p0() += listOf(j_2(Color.RED), j_2(Color.BLUE))
        sh[UiConfigVideoLibrary::class].categoryList +=
                VideoCategoryItem("Sea", listOf(VideoItem("Wave", Uri.parse("file:///videos/wave.mp4"))))
        sh[VideoCompositionSettings::class].addCompositionPart(VideoPart(Uri.parse("file:///videos/intro.mp4")))
        // Needs the part added on the line above: on an empty list, index 0 throws.
        sh[VideoState::class].selectPart(sh[VideoCompositionSettings::class].getCompositionParts()[0])
    }

    /**
     * Walks the tree depth-first. A TextView gives its text, or its background colour when the
     * text is empty; a group joins its children's results with spaces and trims; any other view
     * gives its colour. A group holding the TextView "Paper" and a view with a red ColorDrawable
     * background prints "Paper #FF0000".
     */
    private fun shows(view: View): String = when (view) {
        is TextView -> view.text.toString().ifEmpty { colour(view) }
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { shows(view.getChildAt(it)) }.trim()
        else -> colour(view)
    }

    /**
     * Uses the background colour only when it is a ColorDrawable, otherwise 0, and masks off
     * alpha: 0x80FF8000 prints "#FF8000", and an image background or no background prints
     * "#000000".
     */
    private fun colour(view: View) = "#%06X".format(((view.background as? ColorDrawable)?.color ?: 0) and 0xFFFFFF)

    /**
     * Stops at each RecyclerView it finds, so a list nested inside another list's items is not
     * reported separately.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens [panel], under its tool id where the panel's file names one. */
    private fun open(toolId: String?, panel: AbstractToolPanel) {
        // The menu switches tools only when an id is given; the sticker options panel is opened
        // with null and attaches without switching.
        toolId?.let { stateHandler[UiStateMenu::class].openTool(it) }
        val view = panel.attach(activity.panelContainer)
        // Settling lets the posted layout pass run, so each RecyclerView has its item views
        // attached before they are counted.
        settle()
        println("${toolId ?: ""} (${panel.javaClass.simpleName}):")
        for (list in lists(view)) {
            // getResourceEntryName throws for View.NO_ID, so a list without an id is named by its
            // class instead.
            val name = if (list.id == View.NO_ID) list.javaClass.simpleName else view.resources.getResourceEntryName(list.id)
            // childCount covers only the item views currently laid out, not every adapter item, so
            // items beyond the visible width are not printed.
            println("  $name: " +
                    (0 until list.childCount).joinToString(" | ") { shows(list.getChildAt(it)) })
        }
        // Detaching, settling and then emptying panelContainer leaves it blank, so the next
        // panel's view is the only one attached.
        panel.detach(false)
        settle()
        activity.panelContainer.removeAllViews()
    }

    /**
     * Each layer is made current just before the panel that follows it. ObviLixColorToolPanelTest
     * shows the colour panel reading the current layer and falling back to TRANSPARENT without
     * one.
     */
    @Test fun run() {
        configure(stateHandler)
        val sticker = ImageStickerLayerSettings(StickerConfig("star", StickerConfig.OptionMode.ADJUSTMENT_OPTIONS))
        stateHandler[LayerListSettings::class].run { addLayer(sticker); currentLayer = sticker }
        open("imgly_tool_overlay", OverlayToolPanel(stateHandler))
        open(null, StickerOptionToolPanel(stateHandler))
        val text = ObviLixLayerSettings().apply { D2(Color.BLUE) }
        stateHandler[LayerListSettings::class].run { addLayer(text); currentLayer = text }
        open(ObviLixColorToolPanel.TOOL_ID, ObviLixColorToolPanel(stateHandler))
        open("imgly_tool_composition", VideoCompositionToolPanel(stateHandler))
        open("imgly_tool_composition_trim", VideoCompositionTrimToolPanel(stateHandler))
        open("imgly_tool_video_library", VideoLibraryToolPanel(stateHandler))
        focusLayer()
        viewHolders()
    }

    /** Attaches the focus layer to the show state of a loaded image and drags its outer handle. */
    private fun focusLayer() {
        // The show state needs a loaded image to fit onto the 200 by 200 px stage, which the touch
        // coordinates and bitmap below share.
        stateHandler[LoadState::class].imageSource = ImageSource.create(DefaultCoverResource.cover)
        stateHandler[EditorShowState::class].changeSize(0, 0, 200, 200).applyLoadState(stateHandler[LoadState::class])
        val focus = stateHandler[FocusSettings::class].apply { focusType = FocusSettings.FocusType.RADIAL }
        // onActivated runs before the first motion event, as in FocusLayerTest's init.
        val layer = FocusLayer(stateHandler).apply { onActivated() }
        val touch = TouchEvent()
        // Down, move and up at y 100, x 164 and then 180: a 16 px drag to the right whose
        // resulting settings are printed rather than checked.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 164f, MotionEvent.ACTION_MOVE to 180f, MotionEvent.ACTION_UP to 180f)) {
            // One TouchEvent serves the whole gesture, as in FocusLayerTest.
            layer.onMotionEvent(touch.update(MotionEvent.obtain(0, 0, action, x, 100f, 0)))
        }
        // A fresh transparent bitmap, so any non-zero pixel on row 100 came from onDrawUI.
        val ui = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { layer.onDrawUI(Canvas(it)) }
        println("FocusLayer: radial focus after a drag: centre ${focus.centerX},${focus.centerY} radius ${focus.radius}, " +
                "handles drawn: ${(0 until 200).any { ui.getPixel(it, 100) != 0 }}")
    }

    /** Binds one item in each view holder. */
    private fun viewHolders() {
        val assets = stateHandler[AssetConfig::class]
        // The crop aspect "circle" and the audio track "song" are registered under the ids that
        // the two items below carry, so binding finds their data.
        assets.findAsset(CropAspectAsset::class.java).add(CropAspectAsset("circle", "Circle"))
        assets.findAsset(AudioTrackAsset::class.java).add(AudioTrackAsset("song", Uri.parse("file:///music/song.mp3"), "Song", "Band"))
        // One item of each type, so each kind of view holder binds exactly once.
        val list = HorizontalListView(activity).apply { adapter = OptionListAdapter().apply { setData(listOf(CropMaskItem("circle"), AudioTrackItem("song"))) } }
        // The list lays out and binds its children only once it is attached to the container and
        // settled.
        activity.panelContainer.addView(list)
        settle()
        println("View holders: " + (0 until list.childCount).joinToString(" | ") { shows(list.getChildAt(it)) })
    }
}
