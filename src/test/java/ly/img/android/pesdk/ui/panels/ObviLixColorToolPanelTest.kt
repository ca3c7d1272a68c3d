/*
 * Checks how ObviLixColorToolPanel reads and writes a colour through the current text design layer
 * and UiStateObviLix, how undo and redo restore it, what changes once the panel is detached, and
 * what the panel reports when no layer is current.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix
import ly.img.android.pesdk.ui.model.state.UiStateObviLix
import ly.img.android.pesdk.ui.panels.PanelHost.editorHost
import ly.img.android.pesdk.ui.panels.PanelHost.tap
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObviLixColorToolPanelTest {
    @Test fun readsAndWritesTheSelectedTextDesignLayersColour() {
        val activity = editorHost()
        val sh = activity.stateHandler
        val blue = j_2(Color.BLUE)
        sh[UiConfigObviLix::class].p0() += listOf(j_2(Color.RED), blue)
        val layer = ObviLixLayerSettings().apply { D2(Color.RED) }
        sh[LayerListSettings::class].run { addLayer(layer); currentLayer = layer }
        val uiState = sh[UiStateObviLix::class]

        val panel = ObviLixColorToolPanel(sh)
        val list = panel.attach(activity.panelContainer).requireViewById<HorizontalListView>(R.id.optionList)
        // The panel starts from the current layer's colour.
        assertEquals(Color.RED, panel.color)
        list.tap(blue)
        assertEquals(Color.BLUE to Color.BLUE, layer.p2() to uiState.color)
        // One undo on history(-2) restores red; the redo puts blue back for the checks below.
        sh.history(-2).undo()
        assertEquals(Color.RED, layer.p2())
        sh.history(-2).redo()

        panel.detach(false)
        // Once the panel is detached, setting color reaches uiState only, and the layer keeps
        // blue.
        panel.color = Color.GREEN
        assertEquals(Color.BLUE to Color.GREEN, layer.p2() to uiState.color)

        // With no current layer, a newly attached panel reports TRANSPARENT.
        sh[LayerListSettings::class].currentLayer = null
        val other = ObviLixColorToolPanel(sh).apply { attach(activity.panelContainer) }
        assertEquals(Color.TRANSPARENT, other.color)
    }
}
