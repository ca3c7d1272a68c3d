/*
 * A panel for picking an overlay, its blend mode and its intensity. onAttached builds one adapter
 * for each horizontal list from UiConfigOverlay, preselects entries from the current
 * OverlaySettings and starts the slider at its stored value. Picks go through selectOverlay, the
 * blend-mode click lambda or the slider callback u; each one writes OverlaySettings and then calls
 * h0. The option bar and the slider slide and fade together through two animators. Each animator
 * is held in a field so that the next animation can cancel it. A shared autoHide flag decides
 * whether the bar is later hidden again with a delay.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Toast
import app.AppContextProvider
import ly.img.android.pesdk.backend.model.config.i_2
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.c_2
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.g_2
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.AnimationEndListener
import ly.img.android.pesdk.utils.T_2
import overlayui.OverlayIds
import overlayui.OverlayLayouts
import uicommon.CommonIds

open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), SeekSlider.a_2 {

    private val assetConfig: AssetConfig = stateHandler[AssetConfig::class]
    private val overlaySettings: OverlaySettings = stateHandler[OverlaySettings::class]
    private val uiConfigOverlay: UiConfigOverlay = stateHandler[UiConfigOverlay::class]

    override val layoutResource: Int
        get() = layoutResId

    override val historySettings: Array<Class<out Settings<*>>>?
        get() = arrayOf(OverlaySettings::class.java)

    /**
     * The block hides the bar with the 300 ms delay. It is only triggered after a blend-list touch
     * or a real overlay pick, and both paths first check autoHide.
     */
    private val autoHideTimer = T_2(null).d {
        animateBarVisibility(false, true)
    }

    /**
     * Cancelled before a new bar animation starts, so two animators never drive alpha and
     * translationY at the same time.
     */
    private var barAnimator: Animator? = null

    private var sliderAnimator: Animator? = null

    private var seekSlider: SeekSlider? = null
    private var barView: View? = null
    private var overlayList: HorizontalListView? = null
    private var blendModeList: HorizontalListView? = null

    private var overlayAdapter: c_2? = null
    private var blendModeAdapter: c_2? = null

    /**
     * Each animation starts from the view's current alpha and translation, so an interrupted
     * animation carries on from where it stopped. Hiding moves the view down by its own height: a
     * 120 px tall bar ends at translationY 120 with alpha 0.
     */
    private fun animateBarVisibility(
            isVisible: Boolean, withDelay: Boolean) {
        // Returns without doing anything until onAttached has found the bar.
        val moveView = barView ?: return
        barAnimator?.cancel()

        val hide = AnimatorSet()

        hide.playTogether(
                ObjectAnimator.ofFloat(moveView, "alpha", moveView.alpha, if (isVisible) 1f else 0f),
                ObjectAnimator.ofFloat(moveView, "translationY", moveView.translationY,
                        if (isVisible) 0f else moveView.height.toFloat())
        )

        hide.addListener(AnimationEndListener(moveView))
        if (withDelay) {
            hide.startDelay = 300
        }

        hide.start()
        barAnimator = hide

    }

    private fun animateSliderVisibility(isVisible: Boolean) {
        val moveView = seekSlider ?: return
        sliderAnimator?.cancel()

        val positionHolder = IntArray(2)
        val hide = AnimatorSet()

        hide.playTogether(
                ObjectAnimator.ofFloat(moveView, "alpha", moveView.alpha, if (isVisible) 1f else 0f),
                ObjectAnimator.ofFloat(moveView, "translationY", moveView.translationY,
                        if (isVisible) 0f else moveView.height.toFloat())
        )

        if (isVisible) {
            moveView.getLocationOnScreen(positionHolder)
            // The screen position includes the current translationY, so subtracting it gives where
            // the top will rest at translationY 0. A top at 1500 while shifted by 80 reports 1420.
            updateStageOverlapping((positionHolder[1] - moveView.translationY).toInt())

        } else {
            // When hiding, -1 is reported instead of a position.
            updateStageOverlapping(-1)

        }

        hide.addListener(AnimationEndListener(moveView))
        hide.start()
        sliderAnimator = hide
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        barView = panelView.findViewById(OverlayIds.optionBar)
        seekSlider = panelView.findViewById(OverlayIds.seekSlider)
        overlayList = panelView.findViewById(CommonIds.optionList)
        blendModeList = panelView.findViewById(OverlayIds.blendModeList)

        overlayAdapter = c_2().apply {
            n0(uiConfigOverlay.overlayList)

            // Only B_2 items are handled; any other clicked item is ignored.
            r0 {
                if (it is B_2) {
                    selectOverlay(it)
                }
            }

            t0(
                    uiConfigOverlay.overlayList.K0(overlaySettings.L0().id))
        }

        blendModeAdapter =
                c_2().apply {
                    n0(uiConfigOverlay.blendModeList)

                    r0 {
                        // A blend-mode click writes the item's mode into OverlaySettings first and
                        // then makes the P1 and h0 calls.
                        if (it is g_2) {
                            overlaySettings.O0(it.mode)
                            blendModeList?.P1(it)

                            overlaySettings.h0()
                        }
                    }

                    t0(
                            uiConfigOverlay.blendModeList.firstOrNull {
                                it.mode == overlaySettings.J0()
                            })
                }

        val thisOverlayList = overlayList
        val thisOverlayAdapter = overlayAdapter
        // The fields are mutable vars, so Kotlin cannot smart-cast them; local copies allow the
        // null checks.
        if (thisOverlayList != null && thisOverlayAdapter != null) {
            thisOverlayList.adapter = thisOverlayAdapter
            thisOverlayList.s1(
                    thisOverlayAdapter.a0())

        }

        val thisBlendModeList = blendModeList
        val thisBlendModeAdapter = blendModeAdapter
        if (thisBlendModeList != null && thisBlendModeAdapter != null) {
            thisBlendModeList.adapter = thisBlendModeAdapter
            thisBlendModeList.s1(
                    thisBlendModeAdapter.a0())
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // clicks.
            thisBlendModeList.setOnTouchListener { v, event ->
                if (autoHide) {
                    autoHideTimer.g(2000)
                }

                false
            }
        }

        seekSlider?.apply {
            m(0f, 1f)
            steps = 255

            value = overlaySettings.K0()

            // The panel itself implements SeekSlider.a_2, so slider changes arrive in l and u.
            setOnSeekBarChangeListener(this@OverlayToolPanel)
            // The slider starts shifted down by its height, which matches the hidden state that
            // animateSliderVisibility produces.
            translationY = height.toFloat()
        }

        // Slider and bar are shown only when the current overlay differs from i_2.e. The bar
        // appears here without delay.
        animateSliderVisibility(i_2.e != overlaySettings.L0())
        animateBarVisibility(i_2.e != overlaySettings.L0(), false)
    }

    open fun selectOverlay(
            item: B_2) {
        // If no asset comes back, a toast names the item id and OverlaySettings stays untouched.
        val asset = item.e(
                assetConfig.k0(i_2::class.java)) as i_2?

        if (asset == null) {
            Toast.makeText(AppContextProvider.getAppContext(),
                    "Missing asset data for ${item.id}", Toast.LENGTH_LONG).show()
            return
        }

        // "imgly_overlay_none" skips the blend-mode step and keeps whatever mode is set.
        if (item.id != "imgly_overlay_none") {
            val currentOverlayAsset = overlaySettings.L0()
            if (asset.id == currentOverlayAsset.id) {
                // Selecting the active overlay again switches to the next blend mode
                blendModeAdapter?.apply {
                    // The index wraps around: with a0() at 3 and f() at 4, position 4 is not below
                    // 4, so item 0 is used. A non-g_2 item leaves the mode as it is.
                    val position = a0() + 1
                    val blendModeItem = W(if (position >= f()) 0 else position) as? g_2

                    if (blendModeItem != null) {
                        overlaySettings.O0(blendModeItem.mode)
                    }
                }
            } else {
                // Choosing a different overlay takes the blend mode from the asset, not from the
                // list.
                overlaySettings.O0(asset.d())
            }
        }

        overlaySettings.R0(asset)
        overlaySettings.Q0(asset.e())
        // h0 runs once, after the asset, blend mode and value writes.
        overlaySettings.h0()

        overlayList?.P1(item)
        // This runs after the settings writes, so the blend list and slider show the values just
        // stored.
        updateSelectionUi()


        // Choosing none hides both parts at once. Any other pick shows them and, if autoHide is
        // set, triggers the delayed hide of the bar.
        if (item.id == "imgly_overlay_none") {
            animateSliderVisibility(false)
            animateBarVisibility(false, false)

        } else {
            animateSliderVisibility(true)
            animateBarVisibility(true, false)
            if (autoHide) {
                autoHideTimer.g(2000)
            }
        }
    }

    override fun onDetached() {
    }

    override fun l(
            bar: SeekSlider, value: Float) {

    }

    /**
     * Only this callback writes the slider value; l does nothing.
     */
    override fun u(bar: SeekSlider,
            value: Float) {
        overlaySettings.Q0(value)
        overlaySettings.h0()
    }

    override fun createExitAnimator(panelView: View) = AnimatorSet().apply {
        playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, (overlayList ?: panelView).height.toFloat())
        )
        addListener(AnimationEndListener(panelView))
        duration = 300L
    }

    override fun createShowAnimator(panelView: View) = AnimatorSet().apply {
        playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", (overlayList ?: panelView).height.toFloat(), 0f)
        )
        addListener(AnimationEndListener(panelView))
        // Duration is 0 when UiStateMenu's O() returns "imgly_tool_overlay", so in that case the
        // panel appears at once.
        duration = if (stateHandler[UiStateMenu::class].O() == "imgly_tool_overlay") 0L else 300L
    }

    protected open fun updateSelectionUi() {
        val thisBlendModeList = blendModeList
        val thisBlendModeAdapter = blendModeAdapter
        if (thisBlendModeList != null && thisBlendModeAdapter != null) {
            // The first blend-mode entry whose mode equals J0() is selected, or null if none
            // matches.
            thisBlendModeAdapter.t0(uiConfigOverlay.blendModeList.firstOrNull {
                it.mode == overlaySettings.J0()
            })

            thisBlendModeList.R1(thisBlendModeAdapter.a0(), true)
        }

        seekSlider?.apply {
            value = overlaySettings.K0()
        }
    }

    companion object {
        private val layoutResId = OverlayLayouts.overlayPanel
        @JvmField
        var autoHide = true
    }
}
