/*
 * Three R.id values; OverlayToolPanelTest finds the slider and the option bar by them.
 */
package overlayui

import se.dalmevo.onceuponapp.R

/** View ids of the overlay panel. */
object OverlayIds {
    val optionBar = R.id.optionBar
    val seekSlider = R.id.seekSlider
    val blendModeList = R.id.blendModeList
}
