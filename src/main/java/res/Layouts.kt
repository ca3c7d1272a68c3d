/*
 * Two R.layout ids; the video item uses the image list item layout.
 */
package res

import se.dalmevo.onceuponapp.R

/** Item layouts of the video composer list. */
object Layouts {
    val addItem = R.layout.imgly_list_item_add
    val videoItem = R.layout.imgly_list_item_image
}
