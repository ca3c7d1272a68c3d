/*
 * Gives the R.id values of one list item layout short names, so binding code reads them from one
 * object instead of from R.
 */
package audio

import se.dalmevo.onceuponapp.R

/** View ids of the audio track list item. */
object AudioTrackIds {
    val image = R.id.audioTrackImage
    val label = R.id.audioTrackLabel
    val artist = R.id.audioTrackArtist
    val duration = R.id.audioTrackDuration
    val playPauseIcon = R.id.audioTrackPlayPause
    val contentHolder = R.id.audioTrackContentHolder
}
