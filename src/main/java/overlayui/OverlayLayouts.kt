/*
 * A single R.layout id, kept apart from the view ids in OverlayIds.
 */
package overlayui

import se.dalmevo.onceuponapp.R

/** Layouts of the overlay panel. */
object OverlayLayouts {
    val overlayPanel = R.layout.imgly_panel_tool_overlay
}
