/*
 * Pairs a name, "Color" unless set, with an optional Color.
 */
package ly.img.android.sdk.config

class ColorPalette {

    var name: String = "Color"

    var color: Color? = null
}
