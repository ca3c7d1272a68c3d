/*
 * Shows the option bar for the currently selected image sticker layer and applies the chosen
 * action to that layer's settings. onAttached wires two option lists and a seek slider to this
 * panel, then refresh() looks up the current layer and filters the options by the sticker config's
 * option mode. Taps flow through onItemClick to onOptionSelected, which either edits the layer
 * directly, switches to another menu through UiStateMenu, or sets seekBarMode. Changing
 * seekBarMode animates the slider into or out of view, and slider moves write brightness,
 * saturation, contrast or opacity onto the layer. The layerSettings reference is shared by every
 * action and is cleared on detach, so the actions then do nothing and the getters return their
 * fallback values.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import lock.LockState
import ly.img.android.pesdk.backend.model.config.StickerConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem
import ly.img.android.pesdk.ui.panels.item.ValueOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.AnimationEndListener
import options.OptionList
import seekbar.SeekBarMode
import sticker.R

open class StickerOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), OptionListAdapter.OnItemClickListener, SeekSlider.OnSeekChangeListener {

    private lateinit var seekBar: SeekSlider
    /**
     * Holds the seek bar animation that is running, so a new mode change can cancel it before
     * starting its own.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * True only when the layer's config is temporary and its lock state is YES; OptionFilter uses
     * it to decide whether the flip toggle is shown.
     */
    private var locked = false

    /**
     * The selected layer if it is an image sticker, otherwise null; refreshed in refresh() and
     * cleared in onDetached().
     */
    private var layerSettings: ImageStickerLayerSettings? = null

    private lateinit var optionsListView: HorizontalListView

    private lateinit var quickOptionListView: HorizontalListView
    private lateinit var listAdapter: OptionListAdapter
    private lateinit var quickListAdapter: OptionListAdapter

    private lateinit var optionList: OptionList
    private lateinit var quickOptionList: ArrayList<ToolOptionItem>

    private val layerListSettings: LayerListSettings = getStateHandler().getSettings(LayerListSettings::class.java)
    private val uiConfig: UiConfigSticker = getStateHandler().getStateModel(UiConfigSticker::class.java)

    open fun getConfig(): StickerConfig? = layerSettings?.config

    override val historySettings
        get() = arrayOf(LayerListSettings::class.java)

    override val layoutResource
        get() = LAYOUT_RESOURCE

    /**
     * Picking the mode that is already active toggles it off. For example, tapping brightness
     * twice leaves the mode at NONE and clears the list selection. Either way the slider animates
     * to match the new mode.
     */
    private var seekBarMode: SeekBarMode = SeekBarMode.NONE
        set(value) {
            if (field == value) {
                // Unset the current seek bar
                field = SeekBarMode.NONE
                listAdapter.setSelectedItem(null)
            } else {
                field = value
            }
            animateSeekBar()
        }

    override fun onDetached() {
        layerSettings = null
    }

    /**
     * Each finished drag stores one local state, while onSeekChanged writes every intermediate
     * value straight to the layer.
     */
    override fun onSeekEnd(bar: SeekSlider, value: Float) = saveLocalState()

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        seekBar = panelView.findViewById(R.id.seekBar)
        optionsListView = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList)
        optionsListView.setAnimated(false)

        quickOptionListView = panelView.findViewById(R.id.quickOptionList)

        // The slider starts hidden: fully transparent, pushed down by its own height, at value 0
        // within the range -1 to 1.
        seekBar.run {
            setOnSeekBarChangeListener(this@StickerOptionToolPanel)
            setRange(-1f, 1f)
            alpha = 0f
            value = 0f
            translationY = seekBar.height.toFloat()
        }

        quickOptionListView.translationY = seekBar.height.toFloat()

        listAdapter = OptionListAdapter()
        optionList = createOptionList()
        listAdapter.onItemClickListener = this@StickerOptionToolPanel
        listAdapter.items = optionList
        optionsListView.adapter = listAdapter

        quickListAdapter = OptionListAdapter()
        quickOptionList = createQuickOptionList()
        quickListAdapter.items = quickOptionList
        quickListAdapter.onItemClickListener = this
        quickOptionListView.adapter = quickListAdapter

        // Runs last because it filters optionList and touches listAdapter, both of which are only
        // ready at this point.
        refresh()
    }

    protected open fun createQuickOptionList() = uiConfig.quickOptionItems

    override fun onItemClick(item: AdapterItem) {
        onOptionSelected(item as ToolOptionItem)
    }

    /**
     * Ids are matched by ToolOptionItem.type. Types 5, 7, 8, 9 and 16 leave seekBarMode as it is,
     * while 10 to 13 choose a slider mode. Unknown ids are ignored.
     */
    open fun onOptionSelected(entity: ToolOptionItem) {
        when (entity.type) {
            0 -> showStickerSelection()
            1 -> {
                onTintColorClicked()
                seekBarMode = SeekBarMode.NONE
            }
            2 -> {
                onInkColorClicked()
                seekBarMode = SeekBarMode.NONE
            }
            3 -> {
                rotate(false)
                seekBarMode = SeekBarMode.NONE
            }
            4 -> {
                rotate(true)
                seekBarMode = SeekBarMode.NONE
            }
            5 -> {
                mirror()
            }
            6 -> {
                removeLayer()
                seekBarMode = SeekBarMode.NONE
            }
            7 -> {
                moveLayerToTop()
            }
            9 -> {
                undoLocalState()
            }
            8 -> {
                redoLocalState()
            }
            12 -> seekBarMode = SeekBarMode.BRIGHTNESS
            11 -> seekBarMode = SeekBarMode.SATURATION
            10 -> seekBarMode = SeekBarMode.CONTRAST
            13 -> seekBarMode = SeekBarMode.OPACITY
            14 -> {
                onStickerSelectionHide()
                seekBarMode = SeekBarMode.NONE
            }
            15 -> {
                seekBarMode = SeekBarMode.NONE
                toggleFlip()
            }
            16 -> onDurationClicked()
        }
    }

    open fun onInkColorClicked() {
        showInkColorOptions()
    }

    open fun onTintColorClicked() {
        showTintColorOptions()
    }

    open fun showStickerSelection() {
        uiStateMenu.openMenu("imgly_tool_sticker_selection")
    }

    open fun onStickerSelectionHide() {
        uiStateMenu.currentMenu = "imgly_tool_sticker_selection"
    }

    /**
     * Saves the layer state before switching menus, so the edits made so far are kept before the
     * duration menu opens.
     */
    protected open fun onDurationClicked() {
        saveLocalState()
        uiStateMenu.currentMenu = "imgly_tool_sprite_duration"
    }

    open fun showInkColorOptions() {
        uiStateMenu.currentMenu = "imgly_tool_sticker_ink_color"
    }

    open fun showTintColorOptions() {
        uiStateMenu.currentMenu = "imgly_tool_sticker_tint_color"
    }

    /**
     * When no image sticker layer is selected, getConfig() is null, so the option list keeps its
     * old filter and only the seek bar is reset.
     */
    override fun refresh() {
        layerSettings = findImageStickerLayerSettings()
        // Elvis binds tighter than &&, so this reads as (isTemporary or false) and (lockState ==
        // YES).
        locked = getConfig()?.isTemporary ?: false && layerSettings?.lockState == LockState.YES

        getConfig()?.run {
            updateOptions(this)
        }

        seekBarMode = SeekBarMode.NONE
    }

    /**
     * Builds the set of option ids that may appear. Opacity, the id 14 entry and duration are
     * always present, flip is added only for temporary configs, and the option mode adds either
     * the three adjustment sliders, tint color or ink color. Any other mode throws.
     */
    protected open fun updateOptions(config: StickerConfig) {
        // Ids of the options to show, as handled in onOptionSelected
        val list = ArrayList<Int>()
        list.add(14)
        list.add(13)
        list.add(16)
        if (config.isTemporary) {
            list.add(15)
        }

        when (config.optionMode) {
            StickerConfig.OptionMode.NO_OPTIONS -> {
            }
            StickerConfig.OptionMode.ADJUSTMENT_OPTIONS -> {
                list.add(12)
                list.add(10)
                list.add(11)
            }
            StickerConfig.OptionMode.SOLID_STICKER -> {
                list.add(1)
            }
            StickerConfig.OptionMode.COLORIZED_STICKER -> {
                list.add(2)
            }
            else -> throw RuntimeException("Not supported option mode")
        }

        // Initialize
        optionList.items = uiConfig.optionItems

        optionList.filter = OptionFilter(list, this)

        // Copies the layer's current colors into the color value items so their swatches match the
        // layer, with white when there is no layer.
        optionList.forEach {
            if (it is ValueOptionItem) {
                if (it.type == 2)
                    it.value = inkColor
                else if (it.type == 1)
                    it.value = tintColor
            }
        }
    }

    protected open fun createOptionList() = OptionList().also { it.items = uiConfig.optionItems }

    private fun findImageStickerLayerSettings() = layerListSettings.currentLayer as? ImageStickerLayerSettings

    /**
     * Keeps only items whose type is in the id list. For the flip toggle (type 15), it also syncs
     * the checked state with the layer's isFlipped and notifies the adapter when they differ, then
     * keeps the item only while the panel is locked. This means matching has side effects on the
     * adapter.
     */
    class OptionFilter(private val list: ArrayList<Int>, private val panel: StickerOptionToolPanel) : OptionList.Filter<ToolOptionItem> {
        override fun matches(item: ToolOptionItem): Boolean {
            return if (list.contains(item.type)) {
                if (15 == item.type) {
                    val isChecked = panel.layerSettings?.isFlipped ?: false
                    val toggleOptionsItem = item as? ToggleOptionItem
                    if (toggleOptionsItem == null || isChecked != toggleOptionsItem.isChecked) {
                        toggleOptionsItem?.isChecked = isChecked
                        panel.listAdapter.notifyItemChanged(item)
                    }
                    panel.locked
                } else true
            } else false
        }
    }

    open fun setOpacity(value: Float) {
        layerSettings?.opacity = value
    }

    /**
     * Falls back to positive infinity when no layer is selected, and animateSeekBar passes that
     * straight to the slider.
     */
    open val opacity: Float
        get() = layerSettings?.opacity ?: Float.POSITIVE_INFINITY


    open fun setBrightness(value: Float) {
        layerSettings?.brightness = value
    }

    open fun setSaturation(value: Float) {
        layerSettings?.saturation = value
    }

    open fun setContrast(value: Float) {
        layerSettings?.contrast = value
    }

    open val inkColor: Int
        get() = layerSettings?.inkColor ?: Color.WHITE

    open val tintColor: Int
        get() = layerSettings?.tintColor ?: Color.WHITE


    open fun toggleFlip() {
        layerSettings?.let {
            it.toggleFlip()
            saveLocalState()
        }
    }

    /**
     * Sets the layer rotation to the negative of the image transform's rotation. The state is
     * saved even when there is no layer.
     */
    open fun mirror() {
        layerSettings?.let {
            it.rotation = -stateHandler.getSettings(TransformSettings::class.java).rotation
        }
        saveLocalState()
    }

    /**
     * Calls mirrorVertical or mirrorHorizontal on the layer, then saves the state even when there
     * is no layer.
     */
    open fun rotate(vertical: Boolean) {
        layerSettings?.run {
            if (vertical)
                mirrorVertical()
            else mirrorHorizontal()
        }
        saveLocalState()
    }

    open val saturation: Float
        get() = layerSettings?.saturation ?: Float.POSITIVE_INFINITY

    open val contrast: Float
        get() = layerSettings?.contrast ?: Float.POSITIVE_INFINITY

    open val brightness: Float
        get() = layerSettings?.brightness ?: Float.POSITIVE_INFINITY

    open fun removeLayer() {
        layerSettings?.let {
            layerListSettings.removeLayer(it)
            saveLocalState()
        }
    }

    /**
     * Contrast is stored with positive values doubled: slider 0.5 becomes contrast 1.0, while -0.4
     * stays -0.4. animateSeekBar reverses this.
     */
    override fun onSeekChanged(bar: SeekSlider, value: Float) {
        when (seekBarMode) {
            SeekBarMode.BRIGHTNESS -> setBrightness(value)
            SeekBarMode.SATURATION -> setSaturation(value)
            SeekBarMode.CONTRAST -> setContrast(if (value > 0f) value * 2f else value)
            SeekBarMode.OPACITY -> setOpacity(value)
            SeekBarMode.NONE -> {
            }
        }
    }

    /**
     * Looked up from the state handler on every access instead of being cached.
     */
    protected open val uiStateMenu: UiStateMenu
        get() = stateHandler.getStateModel(UiStateMenu::class.java)


    /**
     * Deselects the layer before the base class handles the detach.
     */
    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        layerSettings?.isSelected = false
        return super.onBeforeDetach(panelView, revertChanges)
    }

    /**
     * Fades both option lists in over 300 ms. The main list slides up from its own height to 0,
     * and the quick list moves from half its height to the seek bar's height.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().also {
            it.playTogether(
                    ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height / 2f, seekBar.height.toFloat())
            )
            it.addListener(AnimationEndListener(optionsListView, quickOptionListView))
            it.duration = 300L
        }
    }

    /**
     * Fades the whole panel out over 300 ms while sliding it down by the option list's height.
     */
    override fun createExitAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
        )
        animatorSet.addListener(AnimationEndListener(panelView))
        animatorSet.duration = 300
        return animatorSet
    }

    /**
     * Returns early until onAttached has created optionList, since the views used below are not
     * assigned before then.
     */
    open fun animateSeekBar() {
        if (!::optionList.isInitialized)
            return

        val currentValue = when (seekBarMode) {
            // Reverses the doubling in onSeekChanged, so a stored contrast of 1.0 shows as 0.5 on
            // the slider; negative values pass through unchanged.
            SeekBarMode.CONTRAST -> contrast.run { if (this > 0f) this / 2f else this }
            SeekBarMode.BRIGHTNESS -> brightness
            SeekBarMode.SATURATION -> saturation
            SeekBarMode.OPACITY -> opacity
            SeekBarMode.NONE -> 0f
        }

        val wantShowSeekbar = seekBarMode != SeekBarMode.NONE

        // Cancels the previous run so two animations never drive the same properties at once.
        animatorSet?.run {
            cancel()
            animatorSet = null
        }

        animatorSet = AnimatorSet().also {
            // Animates the slider's bounds to the mode's min and max, its value to the layer's
            // current value, and its alpha and offset to shown or hidden, moving the quick list
            // along with it.
            it.playTogether(
                    ObjectAnimator.ofFloat(seekBar, "min", seekBar.min, seekBarMode.min),
                    ObjectAnimator.ofFloat(seekBar, "max", seekBar.max, seekBarMode.max),
                    ObjectAnimator.ofFloat(seekBar, "value", seekBar.value, currentValue),
                    ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, if (wantShowSeekbar) 1f else 0f),
                    ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.translationY, if (wantShowSeekbar) 0f else seekBar.height.toFloat()),
                    ObjectAnimator.ofFloat(quickOptionListView, "translationY", seekBar.translationY, if (wantShowSeekbar) 0f else seekBar.height.toFloat())
            )

            it.addListener(object : Animator.AnimatorListener {
                // Set on cancel so a replaced animation does not change visibility after the new
                // one has started.
                private var canceled = false

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!canceled)
                        // Hides the slider only when it actually faded out, so a hidden slider
                        // takes no touches.
                        seekBar.visibility = if (seekBar.alpha == 0f) View.INVISIBLE else View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationStart(animation: Animator) {
                    // Made visible at the start so the fade-in can be seen; a fade-out keeps it
                    // visible until it ends.
                    seekBar.visibility = View.VISIBLE
                }
            })
            it.duration = 300
            it.start()
        }
    }


    /**
     * Moves the layer to the top of the layer list and records the end state rather than a local
     * state.
     */
    open fun moveLayerToTop() {
        layerSettings?.let {
            layerListSettings.moveLayerToTop(it)
            saveEndState()
        }
    }

    companion object {
        private val LAYOUT_RESOURCE = R.layout.imgly_panel_tool_option_sticker
    }

}
