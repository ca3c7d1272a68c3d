/*
 * Checks OverlayToolPanel against one registered asset "a" and three list items: none, "a", and
 * "missing", which has no asset. Picking an item applies the asset's blend mode and intensity, and
 * picking it again steps through the configured blend modes. The slider sets the intensity, none
 * hides the controls, and an item without an asset only shows a toast.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View
import ly.img.android.pesdk.backend.model.config.BlendMode.MULTIPLY
import ly.img.android.pesdk.backend.model.config.BlendMode.NORMAL
import ly.img.android.pesdk.backend.model.config.BlendMode.SCREEN
import ly.img.android.pesdk.backend.model.config.i_2
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.panels.PanelHost.drag
import ly.img.android.pesdk.ui.panels.PanelHost.editorHost
import ly.img.android.pesdk.ui.panels.PanelHost.settle
import ly.img.android.pesdk.ui.panels.PanelHost.tap
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.g_2
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import overlayui.OverlayIds
import uicommon.CommonIds

@RunWith(RobolectricTestRunner::class)
class OverlayToolPanelTest {
    private val activity = editorHost()
    private val settings = activity.stateHandler[OverlaySettings::class]
    private val none = B_2("imgly_overlay_none")
    private val a = B_2("a")
    private val missing = B_2("missing")
    private val asset = i_2("a", MULTIPLY, 0.5f)

    private fun open(): View {
        // open appends to the configured lists with +=, so it runs once per test; a second call
        // would list every item twice.
        activity.stateHandler[AssetConfig::class].k0(i_2::class.java).add(i_2.e, asset)
        activity.stateHandler[UiConfigOverlay::class].run {
            overlayList += listOf(none, a, missing)
            // Picking the same item again steps through this order and wraps around: MULTIPLY,
            // then SCREEN, then NORMAL.
            blendModeList += listOf(NORMAL, MULTIPLY, SCREEN).map { g_2(it) }
        }
        return OverlayToolPanel(activity.stateHandler).attach(activity.panelContainer).also { settle() }
    }

    @Test fun pickRepickCyclesBlendModesSliderSetsIntensityNoneHides() {
        val view = open()
        val list = view.requireViewById<HorizontalListView>(CommonIds.optionList)
        val slider = view.requireViewById<SeekSlider>(OverlayIds.seekSlider)
        // The slider stays hidden until an overlay is picked.
        assertEquals(View.INVISIBLE, slider.visibility)

        list.tap(a)
        // assertSame: the panel applies the registered object itself, with its MULTIPLY and 0.5.
        assertSame(asset, settings.L0())
        assertEquals(MULTIPLY to 0.5f, settings.J0() to settings.K0())
        assertEquals(0.5f, slider.value)
        assertEquals(View.VISIBLE, slider.visibility)

        list.tap(a)
        assertEquals(SCREEN, settings.J0())
        list.tap(a)
        assertEquals(NORMAL, settings.J0())

        // The drag to 0.25 is matched within 0.01.
        slider.drag(0.25f)
        assertEquals(0.25f, settings.K0(), 0.01f)

        list.tap(none)
        // After none, L0() holds i_2.e, the same object that open passes first to add.
        assertSame(i_2.e, settings.L0())
        assertEquals(View.INVISIBLE, slider.visibility)
        assertEquals(View.INVISIBLE, view.requireViewById<View>(OverlayIds.optionBar).visibility)
    }

    @Test fun itemWithoutAssetOnlyWarns() {
        open().requireViewById<HorizontalListView>(CommonIds.optionList).tap(missing)
        assertEquals("Missing asset data for missing", ShadowToast.getTextOfLatestToast())
        // The failed pick leaves L0() at i_2.e.
        assertSame(i_2.e, settings.L0())
    }
}
