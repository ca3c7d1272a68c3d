/*
 * Two R.id values under short names, for use with findViewById or requireViewById.
 */
package trim

import se.dalmevo.onceuponapp.R

/** Text views of the composition and trim tool panels. */
object TrimIds {
    val titleText = R.id.titleText
    val infoText = R.id.infoText
}
