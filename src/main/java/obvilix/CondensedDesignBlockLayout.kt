/*
 * Makes every line of one layoutText run share a single e_2 value, and renders every would-be
 * masked line as a plain line. layoutText draws the value from randomizer and stores it in
 * fontConfig, then runs the base pipeline; each per-line getLineConfig call during that pipeline
 * returns the stored value.
 */
package obvilix

import android.os.Parcel
import android.os.Parcelable
import design.TextLayoutResult
import linelayout.LineLayout
import linelayout.PlainLineLayout
import ly.img.android.pesdk.backend.model.config.e_2
import textattributes.TextAttributes
import wordlist.WordList

open class CondensedDesignBlockLayout : DesignBlockLayout {
    constructor(parcel: Parcel) : super(parcel)

    private var fontConfig: e_2 = e_2.SYSTEM_FONT

    override fun createMaskedLayout(
        words: WordList,
        type: MaskMode,
        width: Float,
        attributes: TextAttributes
    ): LineLayout {
        // The type argument is ignored, so even MaskMode.masked yields a plain line, and the base
        // class's private mask flag is never set by this class.
        return PlainLineLayout(words, width, attributes)
    }

    override fun layoutText(text: String, width: Float): TextLayoutResult {
        // This draw must happen before super.layoutText, because the getLineConfig calls made
        // while building lines must see this run's value and not the previous run's.
        fontConfig = randomizer.next()
        return super.layoutText(text, width)
    }

    override fun getLineConfig(lineIndex: Int, words: WordList): e_2 {
        return fontConfig
    }

    companion object {
        val fontNames = listOf(
            "imgly_font_ostrich_sans_heavy",
            "imgly_font_ostrich_sans_bold",
            "imgly_font_ostrich_sans_black"
        )
        const val blockName = "imgly_text_design_blocks_condensed"

        @JvmField
        val CREATOR: Parcelable.Creator<CondensedDesignBlockLayout> =
            object : Parcelable.Creator<CondensedDesignBlockLayout> {
                override fun createFromParcel(source: Parcel): CondensedDesignBlockLayout {
                    return CondensedDesignBlockLayout(source)
                }

                override fun newArray(size: Int): Array<CondensedDesignBlockLayout?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
