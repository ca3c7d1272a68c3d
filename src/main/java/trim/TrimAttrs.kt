/*
 * One R.attr id, which is resolved through the current theme rather than read directly.
 */
package trim

import se.dalmevo.onceuponapp.R

/** Theme attributes of the trim slider. */
object TrimAttrs {
    val sliderFlag = R.attr.imgly_trim_slider_flag
}
