/*
 * Two R.string ids under short names, resolved through a Context when shown.
 */
package core

import se.dalmevo.onceuponapp.R

/** Messages of the video picker. */
object Strings {
    val pickerNotFound = R.string.no_video_picker
    val notAVideo = R.string.unsupported_video
}
