/*
 * Checks the sticker option panel against a live editor state. Each test adds option types to the
 * sticker UI config, opens the panel on a new sticker layer, and then acts through the option
 * list, the slider or the quick-option click listener. The assertions read the layer's fields and
 * the state handler's history and menu. Each step depends on the edits made before it in the same
 * test.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.view.View
import lock.LockState
import ly.img.android.pesdk.backend.model.config.StickerConfig
import ly.img.android.pesdk.backend.model.config.StickerConfig.OptionMode.ADJUSTMENT_OPTIONS
import ly.img.android.pesdk.backend.model.config.StickerConfig.OptionMode.COLORIZED_STICKER
import ly.img.android.pesdk.backend.model.config.StickerConfig.OptionMode.SOLID_STICKER
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.LayerSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.PanelHost.drag
import ly.img.android.pesdk.ui.panels.PanelHost.editorHost
import ly.img.android.pesdk.ui.panels.PanelHost.settle
import ly.img.android.pesdk.ui.panels.PanelHost.tap
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem
import ly.img.android.pesdk.ui.panels.item.ValueOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickerOptionToolPanelTest {
    private val activity = editorHost()
    private val sh = activity.stateHandler
    private val layers = sh[LayerListSettings::class]

    /**
     * Adds the sticker, then a plain layer after it, and makes the sticker current before
     * attaching a new panel. The sticker therefore starts out not last in the list, which the
     * later check on the last layer relies on.
     */
    private fun open(config: StickerConfig): Pair<ImageStickerLayerSettings, View> {
        val layer = ImageStickerLayerSettings(config).apply { lockState = LockState.YES; inkColor = Color.RED; tintColor = Color.BLUE }
        layers.addLayer(layer)
        layers.addLayer(LayerSettings())
        layers.currentLayer = layer
        return layer to StickerOptionToolPanel(sh).attach(activity.panelContainer).also { settle() }
    }

    private val View.options get() = requireViewById<HorizontalListView>(R.id.optionList).adapter as OptionListAdapter

    @Test fun optionsFollowTheConfigAndTheSliderWritesTheLayer() {
        sh[UiConfigSticker::class].optionItems += listOf(14, 13, 16).map { ToolOptionItem(it) } + ToggleOptionItem(15) +
                listOf(12, 10, 11).map { ToolOptionItem(it) } + ValueOptionItem(1) + ValueOptionItem(2)
        // For each mode, the panel is expected to show the first three configured types plus one
        // value item: type 1 for SOLID_STICKER and type 2 for COLORIZED_STICKER. Every open adds
        // more layers to the same list.
        for ((config, shown) in listOf(StickerConfig("s", SOLID_STICKER) to listOf(1), StickerConfig("c", COLORIZED_STICKER) to listOf(2))) {
            val items = open(config).second.options.data.map { it as ToolOptionItem }
            assertEquals(listOf(14, 13, 16) + shown, items.map { it.type })
            // Item 3 is that value item. It is expected to carry the layer's tintColor (blue) with
            // type 1 and its inkColor (red) with type 2.
            assertEquals(if (shown[0] == 1) Color.BLUE else Color.RED, (items[3] as ValueOptionItem).value)
        }
        val (layer, view) = open(StickerConfig("t", ADJUSTMENT_OPTIONS, isTemporary = true))
        val options = view.options.data
        // In ADJUSTMENT_OPTIONS mode both value items are left out, and toggle 15 keeps its
        // configured place between 16 and 12.
        assertEquals(listOf(14, 13, 16, 15, 12, 10, 11), options.map { (it as ToolOptionItem).type })

        val list = view.requireViewById<HorizontalListView>(R.id.optionList)
        val slider = view.requireViewById<SeekSlider>(sticker.R.id.seekBar)
        layer.contrast = 0.6f
        list.tap(options[5])
        assertEquals(View.VISIBLE, slider.visibility)
        // Contrast 0.6, set before the tap, is expected to appear as 0.3 on a slider that runs
        // from -1 to 1.
        assertEquals(listOf(-1f, 1f, 0.3f), listOf(slider.min, slider.max, slider.value))
        // Showing the slider alone is expected to add no history step; only the drag does.
        assertFalse(sh.history(0).canUndo)
        slider.drag(0.75f)
        // Three quarters along -1 to 1 is -1 + 0.75 × 2 = 0.5, which is expected to write contrast
        // 1, the same factor of two as 0.6 to 0.3.
        assertEquals(1f, layer.contrast, 1e-4f)
        assertTrue(sh.history(0).canUndo)
        list.tap(options[1])
        // Option 1 reuses the same slider for opacity with a lower bound of 0, and a drag to a
        // quarter writes 0.25 directly.
        assertEquals(0f to layer.opacity, slider.min to slider.value)
        slider.drag(0.25f)
        assertEquals(0.25f, layer.opacity, 1e-4f)
        // Tapping the already active option again is expected to hide the slider as INVISIBLE
        // rather than GONE.
        list.tap(options[1])
        assertEquals(View.INVISIBLE, slider.visibility)
    }

    @Test fun actionsActOnTheLayerAndUndoAndRedoBringItsValuesBack() {
        sh[UiConfigSticker::class].optionItems += ToolOptionItem(13)
        sh[UiConfigSticker::class].quickOptionItems += listOf(0, 1, 3, 4, 5, 6, 7, 8, 9, 15).map { ToolOptionItem(it) }
        sh[TransformSettings::class].rotation = 90f
        val (layer, view) = open(StickerConfig("s"))
        val quick = view.requireViewById<HorizontalListView>(sticker.R.id.quickOptionList).adapter as OptionListAdapter
        // Calls the quick list's click listener directly with the item of that type, so no view
        // holder has to be bound or on screen.
        fun pick(type: Int) = quick.onItemClickListener.onItemClick(quick.data.first { (it as ToolOptionItem).type == type })
        fun values() = Triple(layer.isFlipped, layer.rotation, layer.opacity)

        // Each pick changes the layer as the next assertion records. The first leaves the starting
        // values, 15 then 5 give flipped at -90, and 3 then 4 end at 90.
        pick(9)
        assertEquals(Triple(false, 0f, 1f), values())
        pick(15)
        pick(5)
        assertEquals(Triple(true, -90f, 1f), values())
        pick(3)
        pick(4)
        assertEquals(Triple(true, 90f, 1f), values())
        view.requireViewById<HorizontalListView>(R.id.optionList).tap(view.options.data.single())
        view.requireViewById<SeekSlider>(sticker.R.id.seekBar).drag(0.25f)
        assertEquals(Triple(true, 90f, 0.25f), values())
        // Repeating type 9 walks back through the edits: first opacity returns to 1, then the
        // layer falls back to unflipped at -90. Type 8 then brings back flipped at 90 with the
        // same layer still current.
        pick(9)
        assertEquals(Triple(true, 90f, 1f), values())
        pick(9)
        assertEquals(Triple(false, -90f, 1f), values())
        pick(8)
        assertEquals(Triple(true, 90f, 1f), values())
        assertSame(layer, layers.currentLayer)

        // After type 7 there is nothing left to redo, and the sticker, which began ahead of the
        // plain layer, is now last. Type 6 removes it from the list, and type 9 puts it back as
        // both last and current.
        pick(7)
        assertFalse(sh.history(0).canRedo)
        assertSame(layer, layers.layers.last())
        pick(6)
        assertFalse(layer in layers.layers)
        pick(9)
        assertEquals(layer to layer, layers.layers.last() to layers.currentLayer)
        // Types 15 and 9 still toggle and restore isFlipped on the re-added layer.
        pick(15)
        assertFalse(layer.isFlipped)
        pick(9)
        assertTrue(layer.isFlipped)
        // Types 1 and 0 change no layer value; they only switch the open tool.
        pick(1)
        assertEquals("imgly_tool_sticker_tint_color", sh[UiStateMenu::class].openToolId)
        pick(0)
        assertEquals("imgly_tool_sticker_selection", sh[UiStateMenu::class].openToolId)
    }
}
