/*
 * Lays out uppercased text line by line and picks each line's layout at random: left-aligned,
 * right-aligned, plain or banderole-masked, with at most one masked line per layoutText run.
 * layoutText clears the mask flag, and the base pipeline then calls createLineLayout once per
 * line. Lines with fewer than three words draw from a 0..2 range, and longer lines draw from a
 * 0..3 range. Masked requests go through createMaskedLayout, which takes a DesignBlock from the
 * parcelled banderoles and builds an ImageLineLayout from that block's font, image and rect. Every
 * randomizer here is registered with the inherited listeners set.
 */
package obvilix

import alignedline.AlignedLineLayout
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import design.DesignBlock
import design.TextLayoutResult
import imageline.ImageLineLayout
import linelayout.LineLayout
import linelayout.PlainLineLayout
import ly.img.android.pesdk.backend.model.config.e_2
import randomization.BanderoleRandomizer
import randomization.RandomizerRegistry
import randomization.RangeRandomizer
import style.FontStyle
import textattributes.TextAttributes
import utils.load
import wordlist.WordList

open class DesignBlockLayout : TextLayout {
    constructor(parcel: Parcel) : super(parcel) {
        // Resets bounds to an empty rect and fixes the scale at 1/120; that scale is the one
        // passed into every TextLayoutResult.
        bounds.set(0f, 0f, 0f, 0f)
        @Suppress("MagicNumber")
        setScale(1 / 120f)
        // Reads the banderole list at the position where writeToParcel writes it, right after the
        // parent's data; the !! throws if the parcel held a null list.
        banderoles = parcel.createTypedArrayList(DesignBlock.CREATOR)!!
    }

    protected lateinit var banderoles: List<DesignBlock>
    protected val isMasked: Boolean
        get() {
            return mask
        }
    private var mask = false

    /**
     * Used only for lines under three words. Of its three values, only 0 requests a mask, and the
     * other two request a plain line.
     */
    private val maskedLayouts = RandomizerRegistry.register(RangeRandomizer { 0..2 }, listeners)
    private val plainLayouts = RandomizerRegistry.register(RangeRandomizer { 0..3 }, listeners)
    /**
     * The lambda reads banderoles when a draw is made, not when the randomizer is built, so it
     * sees the list that the constructor body assigns afterwards.
     */
    private val banderoleBlocks = RandomizerRegistry.register(
        BanderoleRandomizer { banderoles },
        listeners
    )

    private var fontStyle2: FontStyle? = null

    override fun layoutText(text: String, width: Float): TextLayoutResult {
        // Clears the one-mask-per-run flag so that the new layout may again contain one masked
        // line.
        mask = false
        return super.layoutText(text, width)
    }

    override fun getFontStyle(): FontStyle? {
        return fontStyle2
    }

    override fun preprocessText(inputText: String): String {
        val preprocessText = super.preprocessText(inputText)
        // The base class first replaces newlines and tabs with spaces, and the result is then
        // uppercased in the default locale.
        @Suppress("ImplicitDefaultLocale")
        return preprocessText.toUpperCase()
    }

    override fun createLineLayout(
        words: WordList,
        index: Int,
        width: Float,
        attributes: TextAttributes
    ): LineLayout {
        // Example: a two-word line draws from 0..2, where 0 requests a mask. A five-word line
        // draws from 0..3, where 0 aligns left, 1 aligns right, 2 requests a mask and 3 is plain.
        return if (words.size < 3) {
            when (maskedLayouts.next()) {
                0 -> createMaskedLayout(
                    words,
                    MaskMode.masked,
                    width,
                    attributes
                )
                1, 2 -> createMaskedLayout(
                    words,
                    MaskMode.noMask,
                    width,
                    attributes
                )
                else -> throw RuntimeException("Random out of range")
            }
        } else {
            when (plainLayouts.next()) {
                0 -> AlignedLineLayout(words, width, attributes, alignment = AlignedLineLayout.Alignment.left)
                1 -> AlignedLineLayout(words, width, attributes, alignment = AlignedLineLayout.Alignment.right)
                2 -> createMaskedLayout(
                    words,
                    MaskMode.masked,
                    width,
                    attributes
                )
                3 -> PlainLineLayout(words, width, attributes)

                else -> throw RuntimeException("Random out of range")
            }
        }
    }

    protected open fun createMaskedLayout(
        words: WordList,
        type: MaskMode,
        width: Float,
        attributes: TextAttributes
    ): LineLayout {
        // Only one masked line per layout run
        val maskMode = type.takeUnless { mask } ?: MaskMode.noMask
        return when (maskMode) {
            MaskMode.masked -> {
                // The flag is set before the image line is built, so every later line in this run
                // sees it.
                mask = true
                val block = banderoleBlocks.next()
                // These attributes replace the ones passed in: they use the block's own font,
                // loaded through assetConfig, with centred alignment. The line's e_2 from
                // getLineConfig is therefore not used for masked lines.
                val attribute = TextAttributes(
                    (assetConfig.load(e_2::class, block.fontName())),
                    alignment = Paint.Align.CENTER
                )

                val imageSource = block.imageSource()
                ImageLineLayout(
                    words,
                    width,
                    attribute,
                    imageSource,
                    block.rect(width),
                    null,
                    -1
                )
            }
            MaskMode.noMask -> PlainLineLayout(words, width, attributes)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the parent's data so that the Parcel constructor reads it back in the same
        // order.
        dest.writeTypedList(banderoles)
    }

    protected enum class MaskMode {
        noMask, masked;
    }

    companion object {
        const val blockName = "imgly_text_design_blocks"
        val fontNames = listOf("imgly_font_outfit_bold")
        val defaultBlocks =
            listOf(DesignBlock.FIRST, DesignBlock.SECOND)

        @JvmField
        val CREATOR: Parcelable.Creator<DesignBlockLayout> = object : Parcelable.Creator<DesignBlockLayout> {
            override fun createFromParcel(source: Parcel): DesignBlockLayout {
                return DesignBlockLayout(source)
            }

            override fun newArray(size: Int): Array<DesignBlockLayout?> {
                return arrayOfNulls(size)
            }
        }
    }
}
