/*
 * Turns a string into randomly balanced lines of words plus one LineLayout per line, and returns
 * them as a TextLayoutResult together with bounds, scale and font style. layoutText runs
 * preprocessText and then balanceLines, which splits the words into a random line count with
 * random per-line sizes and merges lines under three words into a neighbour. It then runs
 * postProcessLines, and finally createLines, which asks subclasses for each line's layout through
 * createLineLayout. Every random draw comes from a randomizer registered with RandomizerRegistry
 * and the shared listeners set, and notifyListeners forwards change ids to that set.
 * bindStateHandler must be called before assetConfig or fontConfigs is first read, or the
 * stateHandler getter throws.
 */
package obvilix

import android.os.Parcel
import android.os.Parcelable
import design.TextLayoutResult
import geometry.CenteredRect
import linelayout.LineLayout
import ly.img.android.pesdk.backend.model.config.a_2
import ly.img.android.pesdk.backend.model.config.e_2
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.c_2
import randomization.FontRandomizer
import randomization.IntRandomizer
import randomization.RandomizerListener
import randomization.RandomizerRegistry
import style.FontStyle
import textattributes.TextAttributes
import utils.load
import utils.max
import utils.min
import wordlist.WordList
import kotlin.math.ceil
import kotlin.math.sqrt

abstract class TextLayout : a_2, Parcelable {

    /**
     * The getter throws instead of returning null, so the !! in assetConfig never sees null. The
     * private setter means bindStateHandler is the only way to assign this property from outside.
     */
    protected var stateHandler: c_2? = null
        get() = field ?: throw RuntimeException("You have to call bindStateHandler before you can render the layout")
        private set

    private var scale = 0f

    private var fontStyle: FontStyle? = null

    protected var fontKeys = listOf<String>()

    protected val listeners = HashSet<RandomizerListener>()
    val randomizer = RandomizerRegistry.register(FontRandomizer { fontConfigs }, listeners)

    private val randomRangeOne = RandomizerRegistry.register(IntRandomizer(), listeners)
    private val randomRangeTwo = RandomizerRegistry.register(IntRandomizer(), listeners)

    protected val bounds: CenteredRect = CenteredRect.permanent(0f, 0f, 0f, 0f)

    /**
     * Resolved once on first use and cached; with LazyThreadSafetyMode.NONE the initialization is
     * not synchronized.
     */
    protected val assetConfig: AssetConfig by lazy(LazyThreadSafetyMode.NONE) {
        stateHandler!!.o(AssetConfig::class.java) as AssetConfig
    }

    /**
     * Loads one e_2 per entry of fontKeys, in order, on first access; changes to fontKeys after
     * that point are not picked up.
     */
    protected open val fontConfigs: Array<e_2> by lazy {
        Array(fontKeys.size) {
            assetConfig.load(e_2::class, fontKeys[it])
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Reads the keys at the position where writeToParcel writes them, right after the parent's
        // data.
        fontKeys = parcel.createStringArrayList()!!
    }

    /**
     * Calculate how many lines the words are split into
     * This takes a random length or a match with the sqrt of the amount of words
     */
    private fun countLines(words: WordList): Int {
        // Min count is a lot lower then the sqrt ( an size before 4 )
        val lines = min(
            getLineLimit(words).let {
                // Example: 9 words give a limit of ceil(sqrt 9) = 3 and a balance of max(1.2, 1) =
                // 1, so 3 or 4 lines result, capped at the word count. With 3 words, the limit of
                // 2 is used unchanged.
                if (words.size >= 4) {
                    val balance = max(it * 0.4f, 1f).toInt()
                    it + randomRangeOne.nextIn(0..balance)
                } else {
                    it
                }
            },
            // There can't be more lines than words
            getWordCount(words)
        )
        return lines
    }

    open fun layoutText(text: String, width: Float): TextLayoutResult {
        val preparedText = preprocessText(text)
        val preparedLines = balanceLines(preparedText).let {
            postProcessLines(it)
        }

        // Both padding fractions of bounds are multiplied by width and subtracted. For example, a
        // width of 1000 with paddings 0.1 and 0.05 leaves 850 for the lines.
        val layoutLines = createLines(
            preparedLines,
            // The width minus the paddings
            width - bounds.horizontalPadding() * width - bounds.verticalPadding() * width
        )

        return TextLayoutResult(
            preparedText,
            preparedLines,
            bounds,
            scale,
            layoutLines,
            getFontStyle(),
            width
        )
    }

    /**
     * Random distribution of words per line
     * The mid value should be the word count / ceil(sqrt(word count))
     *
     * The sum of the count list should be the amount of words.
     */
    private fun distributeWords(lines: Int, wordCount: Int): IntArray {
        // Zero lines with zero words is accepted and yields an empty array.
        if (lines == 0 && wordCount > 0) {
            throw IllegalArgumentException("zero lines by more then zero words")
        }
        // Every line starts with one word, and each remaining word goes to a randomly chosen line.
        // For example, 3 lines and 7 words could give [1, 4, 2]; the sum equals wordCount whenever
        // wordCount is at least lines.
        val countList = IntArray(lines) { 1 }
        repeat(wordCount - lines) {
            countList[randomRangeTwo.nextBelow(lines)]++
        }
        return countList
    }

    protected open fun getFontStyle(): FontStyle? {
        return fontStyle
    }

    protected open fun getLineLimit(words: WordList): Int {
        // For 10 words, sqrt is about 3.16, so the limit is 4.
        return ceil(sqrt(words.size.toDouble())).toInt()
    }

    protected open fun preprocessText(inputText: String): String {
        // Newlines and tabs become spaces so that the text is split as one run of words.
        return inputText.replace('\n', ' ').replace('\t', ' ')
    }

    protected open fun getWordCount(words: WordList): Int {
        return words.size
    }

    protected open fun balanceLines(text: String): ArrayList<WordList> {
        val lines = splitTextIntoLines(text)
        // Check for short lines
        while (true) {
            // The loop finds the first line with fewer than three words; -1 means no such line
            // exists.
            var position = -1
            for ((index, list) in lines.withIndex()) {
                if (list.wordCount() < 3) {
                    position = index
                    break
                }
            }
            // If there is no short lines in the list. Stop here.
            if (position <= -1) {
                break
            }

            // Get neighbours of the short line
            val before = lines.getOrNull(position - 1)
            val after = lines.getOrNull(position + 1)
            // A missing neighbour counts as Int.MAX_VALUE, so the short line moves to whichever
            // neighbour exists. On a tie, it goes to the following line.
            val beforeCount = before?.wordCount() ?: Int.MAX_VALUE
            val afterCount = after?.wordCount() ?: Int.MAX_VALUE
            // Move line to the shortest neighbour
            if (beforeCount < afterCount) {
                // Appending to the previous line, or inserting at the start of the next line,
                // keeps the original word order.
                before?.addAll(lines.removeAt(position))
            } else {
                after?.addAll(0, lines.removeAt(position))
            }

            @Suppress("LoopWithTooManyJumpStatements")
            // Repeat the action only if there is more than one line in total
            if (lines.size <= 1) {
                break
            }
        }
        return lines
    }

    private fun splitTextIntoLines(inputText: String): ArrayList<WordList> {
        val words = WordList().apply { text = inputText }
        val lineCount = countLines(words)
        val sizeList = distributeWords(lineCount, words.size)
        return splitWordsByLines(words, sizeList)
    }

    private fun splitWordsByLines(
        words: WordList,
        sizeList: IntArray
    ): ArrayList<WordList> {
        val outWords = ArrayList<WordList>()
        var start = 0
        for (size in sizeList) {
            val end = start + size
            // min clamps the last slice to the word count, so a size list that sums past it cannot
            // index out of range.
            outWords.add(WordList(words.subList(start, min(end, words.size))))
            start = end
        }
        return outWords
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeStringList(fontKeys)
    }

    protected fun setScale(scale: Float) {
        this.scale = scale
    }

    fun bindStateHandler(stateHandler: c_2) {
        this.stateHandler = stateHandler
    }

    /**
     * By default each line gets a fresh draw, so lines in one layout can differ.
     */
    protected open fun getLineConfig(
        lineIndex: Int,
        words: WordList
    ): e_2 {
        return randomizer.next()
    }

    protected open fun postProcessLines(inputLines: ArrayList<WordList>): ArrayList<WordList> {
        return inputLines
    }

    protected open fun createLines(
        lines: ArrayList<WordList>,
        width: Float
    ): MutableList<LineLayout> {
        // Lines are built in index order. For each line, getLineConfig runs before
        // createLineLayout, and calculate runs before the next line starts, so random draws follow
        // line order.
        return MutableList(lines.size) { index ->
            createLineLayout(
                lines[index],
                index,
                width,
                TextAttributes(
                    lineConfig = getLineConfig(index, lines[index])
                )
            ).apply {
                calculate()
            }
        }
    }

    protected abstract fun createLineLayout(
        words: WordList,
        index: Int,
        width: Float,
        attributes: TextAttributes
    ): LineLayout

    override fun getConfigType(): Class<*> = TextLayout::class.java
    /**
     * Forwards the id to every listener in the set that each randomizer of this layout was
     * registered with.
     */
    fun notifyListeners(id: Long) {
        for (listener in listeners) {
            listener.onChanged(id)
        }
    }

    companion object
}
