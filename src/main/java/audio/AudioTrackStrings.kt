/*
 * Points to the string resource used to format a track's length.
 */
package audio

import se.dalmevo.onceuponapp.R

object AudioTrackStrings {
    /** Minutes and seconds, e.g. 2:05. */
    val durationFormat = R.string.audio_track_duration
}
