/*
 * Two R.drawable ids; they must be loaded through resources before they can be drawn.
 */
package icons

import se.dalmevo.onceuponapp.R

/** The focus layer's handle and arrow. */
object FocusIcons {
    val HANDLE = R.drawable.imgly_focus_handle
    val ARROW = R.drawable.imgly_focus_arrow
}
