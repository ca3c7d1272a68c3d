/*
 * Builds plain lines only, ignoring mask requests, and frames the text with two decorative
 * LongLineLayout rows. createLines runs the base pipeline and then inserts a long-line row at the
 * top and appends a long-and-short-line row at the bottom. Both row heights are fractions of the
 * available width.
 */
package obvilix

import android.os.Parcel
import android.os.Parcelable
import decoration.LongLineLayout
import linelayout.LineLayout
import linelayout.PlainLineLayout
import textattributes.TextAttributes
import wordlist.WordList

open class LightDesignBlockLayout : DesignBlockLayout {
    constructor(parcel: Parcel) : super(parcel)

    override fun createMaskedLayout(
        words: WordList,
        type: MaskMode,
        width: Float,
        attributes: TextAttributes
    ): LineLayout {
        // Ignoring type means the base class's masked branch never runs, so no banderole image
        // appears in this layout.
        return PlainLineLayout(words, width, attributes)
    }

    override fun createLines(
        lines: ArrayList<WordList>,
        width: Float
    ): MutableList<LineLayout> {
        return super.createLines(lines, width).apply {
            // Both heights scale with width. For a width of 1000, the top row is 32 high and the
            // bottom row is 80 high.
            @Suppress("MagicNumber")
            val shortHeight = width * 0.032f
            val longLayout = LongLineLayout(
                width,
                height = shortHeight,
                kind = LongLineLayout.Kind.longLine
            )
            // These rows are calculated here because the base createLines only calls calculate on
            // the text lines it creates itself.
            longLayout.calculate()

            @Suppress("MagicNumber")
            val smallHeight = width * 0.08f
            val smallLayout = LongLineLayout(
                width,
                height = smallHeight,
                kind = LongLineLayout.Kind.longAndShortLine
            )
            smallLayout.calculate()
            // Index 0 places the long line above the first text line, and add without an index
            // places the other row after the last text line.
            add(0, longLayout)
            add(smallLayout)
        }
    }

    companion object {
        const val fontName = "imgly_text_design_blocks_light"
        @JvmField
        val CREATOR: Parcelable.Creator<LightDesignBlockLayout> =
            object : Parcelable.Creator<LightDesignBlockLayout> {
                override fun createFromParcel(source: Parcel): LightDesignBlockLayout {
                    return LightDesignBlockLayout(source)
                }

                override fun newArray(size: Int): Array<LightDesignBlockLayout?> {
                    return arrayOfNulls(size)
                }
            }
        val fontNames = listOf("imgly_font_sue_ellen_francisco")
    }
}
