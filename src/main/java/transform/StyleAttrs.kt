/*
 * The styleable array and its two indices belong together: the indices pick values out of what
 * obtainStyledAttributes returns for that array.
 */
package transform

import se.dalmevo.onceuponapp.R

/** The colour attributes of the crop preview views. */
object StyleAttrs {
    val colorAttrs: IntArray = R.styleable.CropPreviewColors
    val strokeColor = R.styleable.CropPreviewColors_strokeColor
    val fillColor = R.styleable.CropPreviewColors_fillColor
}
