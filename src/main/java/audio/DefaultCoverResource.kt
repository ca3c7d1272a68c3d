/*
 * A single R.drawable id; the tests load it as the image source for the editor.
 */
package audio

import se.dalmevo.onceuponapp.R

/** The cover shown for an audio track that has none. */
object DefaultCoverResource {
    val cover = R.drawable.imgly_audio_default_cover
}
