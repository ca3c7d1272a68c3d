/*
 * Two R.layout ids, one per panel, read by name instead of through R.
 */
package composition

import se.dalmevo.onceuponapp.R

/** Layouts of the composition and trim tool panels. */
object CompositionLayouts {
    val toolPanel = R.layout.imgly_panel_tool_composition
    val trimToolPanel = R.layout.imgly_panel_tool_composition_trim
}
