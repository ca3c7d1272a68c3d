/*
 * Shows the trim tool for the one video picked in a composition, with a trim slider bound to
 * videoState.selectedVideo and a quick-option list taken from quickTrimItemList. A click with id 2
 * toggles playback. A click with id 3 writes the selected video back into the composition settings
 * and then closes the tool. Detaching clears the video selection before the base detach runs. It
 * returns no history settings and cannot be cancelled.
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

open class VideoCompositionTrimToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private lateinit var quickOptionList: ArrayList<*>
    private var infoView: TextView? = null
    private var titleView: TextView? = null
    private var trimSlider: TrimSlider? = null
    private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
    private val videoState = stateHandler[VideoState::class]
    private val menuState = stateHandler[UiStateMenu::class]
    private val compositionConfig = stateHandler[UiConfigComposition::class]

    private lateinit var quickListAdapter: OptionListAdapter

    /**
     * Fades out and slides down by the panel height over 600 ms; the height is read when the
     * animator is built.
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
     * Open hook for subclasses; it is called on each onAttached that finds the option list view.
     */
    protected open fun createQuickOptionList(): ArrayList<*> = compositionConfig.quickTrimItemList

    /**
     * Always lasts 300 ms, with no instant-open case.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f))
            addListener(AnimationEndListener(panelView))
            duration = 300
        }
    }

    final override fun feature() = Feature.TRIM

    /**
     * Returns an empty array, so this panel names no settings classes for history.
     */
    override val historySettings: Array<Class<*>> get() = emptyArray()

    override val layoutResource get() = layoutId

    override fun isCancelable() = false

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        (panelView.findViewById(CompositionIds.optionList) as HorizontalListView?)?.let {

            // The adapter is stored in the field inside also, and the local reference is then set
            // on the list view; when the view is missing, neither field is initialized.
            val quickOptionAdapter = OptionListAdapter().also {
                quickListAdapter = it
                quickOptionList = createQuickOptionList()
                quickListAdapter.setData(quickOptionList)
                quickListAdapter.setOnItemClickListener { item ->
                    handleQuickOption(
                            option = item as? ToolOptionItem
                    )
                }
            }

            it.adapter = quickOptionAdapter
        }
    }

    private fun handleQuickOption(
            option: ToolOptionItem?
    ) {
        // Unlike the composition panel, ids 2 and 3 are used here; any other id, or -1 for a null
        // or non-ToolOptionItem item, does nothing.
        when (option?.id ?: -1) {
            2 -> {
                if (videoState.isPlaying()) {
                    videoState.pausePlayback()
                } else {
                    videoState.startPlayback()
                }
            }
            3 -> {
                // The selected video is committed before the tool closes, so the update happens
                // while the selection is still set.
                compositionSettings.updateVideo(videoState.selectedVideo)
                menuState.closeTool()
            }
        }
    }

    override fun onDetach() {
        // The selection is cleared before the base detach runs.
        videoState.selectVideo(null)

        super.onDetach()
    }

    override fun onDetached() {}

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)

        trimSlider = (view.findViewById(CompositionIds.trimSlider) as TrimSlider?)?.apply {
            themeReader.put(TrimAttrs.sliderFlag, true)
        }
        // Binds the slider to whatever video is selected at this moment; nothing is bound if the
        // slider view was not found.
        trimSlider?.setSelectedVideo(videoState.selectedVideo)

        titleView = view.findViewById(TrimIds.titleText)
        infoView = view.findViewById(TrimIds.infoText)
    }

    companion object {

        private val layoutId = CompositionLayouts.trimToolPanel

    }
}
