/*
 * Three R.id values of the crop mask item under snake_case names.
 */
package transform

import se.dalmevo.onceuponapp.R

/** View ids of the crop mask list item. */
object CropMaskIds {
    val content_holder_click = R.id.cropMaskContentHolder
    val text_view = R.id.cropMaskLabel
    val preview_mask_view = R.id.cropMaskPreview
}
