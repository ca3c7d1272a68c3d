/*
 * The same id as CompositionIds.optionList; OverlayToolPanelTest finds the overlay panel's list by
 * it.
 */
package uicommon

import se.dalmevo.onceuponapp.R

/** View ids that several editor panels share. */
object CommonIds {
    val optionList = R.id.optionList
}
