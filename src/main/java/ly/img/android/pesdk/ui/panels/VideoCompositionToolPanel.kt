/*
 * Shows the video composition tool as a panel with a horizontal quick-option list and a trim
 * slider, which slides and fades in and out. At construction it takes the composition, trim,
 * video, load and composition UI config state objects from the shared StateHandler. Attaching
 * builds the option list from the composition config and routes each click, by item id, to
 * toggling playback or to undoLocalState and redoLocalState. The panel cannot be cancelled.
 * Whether it may detach depends on the composition list and the loaded source, read under the
 * composition settings lock.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView

import composition.CompositionIds
import composition.CompositionLayouts
import feature.Feature
import trim.TrimAttrs
import trim.TrimIds

import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.AnimationEndListener

open class VideoCompositionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    /**
     * Assigned only inside onAttached, and only when the option list view is found; until then it
     * is uninitialized.
     */
    private lateinit var quickOptionList: ArrayList<*>
    private var infoView: TextView? = null
    private var titleView: TextView? = null
    private var trimSlider: TrimSlider? = null
    private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
    private val videoState = stateHandler[VideoState::class]
    private val loadState = stateHandler[LoadState::class]
    private val compositionConfig = stateHandler[UiConfigComposition::class]

    private lateinit var quickListAdapter: OptionListAdapter

    // Detaching is only prevented while there is neither a composition video nor a real source video.
    override fun canDetach(): Boolean {
        // The lock is taken before the list is read and released in finally, so it is freed even
        // when the check throws; with an empty list and an EMPTY source type the result is false.
        compositionSettings.lock()
        try {
            return !compositionSettings.list.isEmpty() ||
                    loadState.imageSource?.sourceType != VideoSource.SOURCE_TYPE.EMPTY
        } finally {
            compositionSettings.unlock()
        }
    }

    /**
     * Fades from 1 to 0 while moving down by the panel's own height over 600 ms. The height is
     * read when the animator is built, so a view with height 0 only fades.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat()))
            addListener(AnimationEndListener(panelView))
            duration = 600
        }
    }

    /**
     * Open hook so subclasses can supply another list; it is called on each onAttached that finds
     * the option list view.
     */
    protected open fun createQuickOptionList(): ArrayList<*> = compositionConfig.quickItemList

    /**
     * Mirror of the exit animation: it fades in from 0 to 1 while rising from one panel height
     * below to its resting place.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f))
            addListener(AnimationEndListener(panelView))
            // Appear instantly when this tool is the one opened at start.
            duration = if (stateHandler[UiStateMenu::class].openToolId == "imgly_tool_composition")
                0
            else
                300
        }
    }

    final override fun feature() = Feature.COMPOSITION

    /**
     * History level 1 covers both trim and composition settings, listed by class below.
     */
    override val historyLevel: Int get() = 1

    override val historySettings: Array<Class<*>> get() {
        return arrayOf(TrimSettings::class.java, VideoCompositionSettings::class.java)
    }

    override val layoutResource get() = layoutId

    override fun isCancelable() = false

    /**
     * When the option list view is missing, the whole block is skipped, leaving quickOptionList
     * and quickListAdapter uninitialized.
     */
    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        (panelView.findViewById(CompositionIds.optionList) as HorizontalListView?)?.apply {
            quickOptionList = createQuickOptionList()
            quickListAdapter = OptionListAdapter().also {
                it.setData(quickOptionList)
                it.setOnItemClickListener { item ->
                    handleQuickOption(
                            option = item as? ToolOptionItem
                    )
                }
            }
            adapter = quickListAdapter
        }
    }

    private fun handleQuickOption(
            option: ToolOptionItem?
    ) {
        // A null item, or one that is not a ToolOptionItem, maps to -1 and hits the empty else
        // branch; for example id 0 while playing pauses, and id 0 while paused starts playback.
        when (option?.id ?: -1) {
            0 -> {
                if (videoState.isPlaying()) {
                    videoState.pausePlayback()
                } else {
                    videoState.startPlayback()
                }
            }
            1 -> undoLocalState()
            2 -> redoLocalState()
            else -> {
            }
        }
    }

    override fun onDetachPrevented(isCancel: Boolean?) {
        super.onDetachPrevented(isCancel)

        // After the base handling, the menu state is asked to open its delayed tool.
        stateHandler[UiStateMenu::class].postOpenDelayedTool()
    }

    override fun onDetached() {}

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)

        titleView = view.findViewById(TrimIds.titleText)
        infoView = view.findViewById(TrimIds.infoText)

        // The slider's themeReader gets the slider flag only if the slider view exists; the title
        // and info views stay null when absent.
        trimSlider = (view.findViewById(CompositionIds.trimSlider) as TrimSlider?)?.apply {
            themeReader.put(TrimAttrs.sliderFlag, true)
        }
    }

    companion object {

        private val layoutId = CompositionLayouts.toolPanel

    }
}
