/*
 * Two R.id values; optionList is the same id that CommonIds.optionList holds.
 */
package composition

import se.dalmevo.onceuponapp.R

/** View ids of the composition and trim tool panels. */
object CompositionIds {
    val optionList = R.id.optionList
    val trimSlider = R.id.trimSlider
}
