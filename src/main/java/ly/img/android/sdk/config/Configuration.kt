/*
 * Holds the editor configuration as nullable fields and pushes it onto a SettingsList in one pass
 * through applyOn. A null field leaves the current setting alone. A set field calls into a
 * settings model fetched from the SettingsList, writes to class-level fields, or forwards to the
 * nested object's own applyOn. The steps run in a fixed order, and the order matters where one
 * step prepares another: forceCrop fills in transform.allowFreeCrop before transform is applied.
 * Where applyOn touches editor classes itself, it wraps each access so that a NoClassDefFoundError
 * skips only that access. Export is always applied, through a fresh Export when none is set.
 */
package ly.img.android.sdk.config

import editorresources.IconIds
import editorresources.IconLabels
import adjustmentresources.AdjustmentStrings
import audioresources.AudioTrackStrings
import brushresources.BrushStrings
import filterresources.FilterStrings
import focusresources.FocusStrings
import frameresources.FrameStrings
import overlayresources.OverlayStrings
import stickerresources.StickerStrings
import textresources.TextStrings
import textdesignresources.ObviLixStrings
import transformresources.TransformStrings
import compositionresources.CompositionStrings
import trimresources.TrimStrings

import android.util.Log

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.p_2
import ly.img.android.pesdk.backend.layer.q_2
import ly.img.android.pesdk.backend.layer.r_2
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.F_2
import ly.img.android.pesdk.ui.panels.item.V_2
import ly.img.android.pesdk.ui.panels.item.X_2
import ly.img.android.pesdk.ui.panels.item.x_2

import features.Feature
import features.Product

/**
 * Internal configuration class to access and apply all configuration
 */
internal class Configuration {
    /**
     * List of tools that the editor should display
     */
    var tools: Array<Tool>? = null

    /**
     * Configuration options for Filter tool
     * @see FilterClass
     */
    var filter: FilterClass? = FilterClass()

    /**
     * Configuration options for Adjustment tool
     * @see Adjustment
     */
    var adjustment: Adjustment? = null

    /**
     * Configuration options for Brush tool
     * @see Brush
     */
    var brush: Brush? = null

    /**
     * Configuration options for Focus tool
     * @see Focus
     */
    var focus: Focus? = null

    /**
     * Configuration options for Frame tool
     * @see FrameClass
     */
    var frame: FrameClass? = FrameClass()

    /**
     * Configuration options for Transform tool
     * @see Transform
     */
    var transform: Transform? = null

    /**
     * Configuration options for Trim tool
     * @see TrimClass
     */
    var trim: TrimClass? = null

    /**
     * Configuration options for Overlay tool
     * @see OverlayClass
     */
    var overlay: OverlayClass? = OverlayClass()

    /**
     * Configuration options for Sticker tool
     * @see StickerClass
     */
    var sticker: StickerClass? = StickerClass()

    /**
     * Configuration options for Text tool
     * @see Text
     */
    var text: Text? = Text()

    /**
     * Configuration options for Obvilix tool
     * @see Obvilix
     */
    var obvilix: Obvilix? = null

    /**
     * Configuration options for the Composition tool.
     * @see CompositionClass
     */
    var composition: CompositionClass? = null

    /**
     * Forwarded to its own applyOn after filter, focus and frame. It stays null unless a caller
     * assigns it, so audio settings are left untouched by default.
     */
    var audio: AudioClass? = null
    /**
     * Only an explicit false acts, passing false to r0 on UiConfigMainMenu; null and true both
     * leave that model as it was.
     */
    var singleToolUse: Boolean? = null
    /**
     * Only true acts: it passes SHOW_TOOL_ALWAYS to UiConfigAspect and, when transform exists with
     * no allowFreeCrop set, sets allowFreeCrop to false.
     */
    var forceCrop: Boolean? = null
    /**
     * Only an explicit false acts, clearing bit 2 of EditorShowState.W; null or true leaves W
     * unchanged.
     */
    var enableZoom: Boolean? = null
    /**
     * When non-null, the value is passed to i0 on CanvasSettings, in its own try block.
     */
    var autoSelectSprites: Boolean? = null
    /**
     * When non-null, the value is passed to j0 on CanvasSettings, in a try block separate from
     * autoSelectSprites.
     */
    var moveSpritesWithoutSelection: Boolean? = null
    /**
     * Null does not skip the step: applyOn then applies a newly constructed Export instead.
     */
    var export: Export? = null
    /**
     * Never applied; a non-null value only writes an info log line.
     */
    var theme: String? = null
    var watermark: WatermarkClass? = null
    /**
     * Read with contains, so its order and any duplicates have no effect on the built option
     * groups.
     */
    var mainCanvasActions: Array<MainCanvasAction>? = null
    /**
     * Rotation and position are handled independently; either part may be null and is then
     * skipped.
     */
    var snapping: Snapping? = null
    var custom: Custom? = null

    /**
     * Because filter, frame, overlay, sticker and text start as instances, their applyOn runs even
     * on a Configuration the caller never filled in. The values written to class-level fields of
     * EditorShowState, r_2, p_2 and q_2 outlast this call, and a later call with those fields null
     * does not reset them.
     */
    fun applyOn(settingsList: SettingsList) {
        // Each step is skipped when the classes it needs are missing from the build.
        try {
            // A null tools array leaves the menu items as they are; an empty array still clears
            // them and hands nothing back.
            tools?.let { toolList ->
                settingsList.getSettingsModel(UiConfigMainMenu::class.java).apply {
                    // The list from n0 is cleared before the loop, so afterwards it holds only
                    // what the loop passes to D0.
                    val itemList = n0()
                    itemList.clear()
                    toolList.forEach {
                        // Each branch builds its item first and then applies takeIf, so the item
                        // is constructed even when hasFeature returns false and the tool is
                        // dropped as null.
                        val toolItem: X_2? = when (it) {
                            Tool.COMPOSITION -> X_2("imgly_tool_composition", CompositionStrings.composition,
                                ImageSource.create(IconIds.imgly_icon_tool_composition)).takeIf { settingsList.hasFeature(Feature.COMPOSITION) }
                            Tool.AUDIO -> X_2("imgly_tool_audio_overlay_options", AudioTrackStrings.audio,
                                ImageSource.create(IconIds.imgly_icon_tool_audio)).takeIf { settingsList.hasFeature(Feature.AUDIO) }
                            Tool.ADJUSTMENT -> X_2("imgly_tool_adjustment", AdjustmentStrings.adjustment,
                                ImageSource.create(IconIds.imgly_icon_tool_adjustment)).takeIf { settingsList.hasFeature(Feature.ADJUSTMENTS) }
                            Tool.BRUSH -> X_2("imgly_tool_brush", BrushStrings.brush,
                                ImageSource.create(IconIds.imgly_icon_tool_brush)).takeIf { settingsList.hasFeature(Feature.BRUSH) }
                            Tool.FILTER -> X_2("imgly_tool_filter", FilterStrings.filter,
                                ImageSource.create(IconIds.imgly_icon_tool_filter)).takeIf { settingsList.hasFeature(Feature.FILTER) }
                            Tool.FOCUS -> X_2("imgly_tool_focus", FocusStrings.focus,
                                ImageSource.create(IconIds.imgly_icon_tool_focus)).takeIf { settingsList.hasFeature(Feature.FOCUS) }
                            Tool.FRAME -> X_2("imgly_tool_frame", FrameStrings.frame,
                                ImageSource.create(IconIds.imgly_icon_tool_frame)).takeIf { settingsList.hasFeature(Feature.FRAME) }
                            Tool.OVERLAY -> X_2("imgly_tool_overlay", OverlayStrings.overlay,
                                ImageSource.create(IconIds.imgly_icon_tool_overlay)).takeIf { settingsList.hasFeature(Feature.OVERLAY) }
                            Tool.STICKER -> X_2("imgly_tool_sticker_selection", StickerStrings.sticker,
                                ImageSource.create(IconIds.imgly_icon_tool_sticker)).takeIf { settingsList.hasFeature(Feature.STICKER) }
                            Tool.TEXT -> X_2("imgly_tool_text", TextStrings.text,
                                ImageSource.create(IconIds.imgly_icon_tool_text)).takeIf { settingsList.hasFeature(Feature.TEXT) }
                            Tool.OBVILIX -> X_2("imgly_tool_text_design", ObviLixStrings.obviLix,
                                ImageSource.create(IconIds.imgly_icon_tool_text_design)).takeIf { settingsList.hasFeature(Feature.TEXT_DESIGN) }
                            Tool.TRANSFORM -> X_2("imgly_tool_transform", TransformStrings.transform,
                                ImageSource.create(IconIds.imgly_icon_tool_transform)).takeIf { settingsList.hasFeature(Feature.TRANSFORM) }
                            Tool.TRIM -> X_2("imgly_tool_trim", TrimStrings.trim,
                                ImageSource.create(IconIds.imgly_icon_tool_trim)).takeIf { settingsList.hasFeature(Feature.TRIM) }
                        }
                        // Items go to D0 in the order of the tools array, and a repeated tool is
                        // passed once per occurrence. A NoClassDefFoundError mid-loop ends the
                        // whole loop but keeps items already passed.
                        toolItem?.let { item -> itemList.D0(item) }
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
        }

        if (forceCrop == true) {
            try {
                settingsList.getSettingsModel(UiConfigAspect::class.java).apply {
                    // Fetches UiConfigAspect on its own, so a missing aspect class skips both this
                    // call and the allowFreeCrop default below.
                    U(UiConfigAspect.c_2.SHOW_TOOL_ALWAYS)
                    // This must run before transform.applyOn further down, which then sees false.
                    // An explicit true is kept, and nothing happens when transform is null.
                    transform?.let { transform ->
                        if (transform.allowFreeCrop == null) {
                            transform.allowFreeCrop = false
                        }
                    }
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        autoSelectSprites?.let {
            try {
                // Fetched separately from the moveSpritesWithoutSelection step, so one failing
                // does not stop the other.
                settingsList.getSettingsModel(CanvasSettings::class.java).apply {
                    i0(it)
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        moveSpritesWithoutSelection?.let {
            try {
                settingsList.getSettingsModel(CanvasSettings::class.java).apply {
                    j0(it)
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        // Runs after the forceCrop block so that any allowFreeCrop default filled in there is
        // already present.
        transform?.applyOn(settingsList)
        adjustment?.applyOn(settingsList)
        brush?.applyOn(settingsList)

        if (enableZoom == false) {
            try {
                // Remove the zoom flag from the default mode
                val canvasMode = EditorShowState.W
                // The xor runs only after the check, so it can clear the bit but never set it. For
                // example, W = 6 has 6 and 2 = 2 and becomes 4, while W = 4 fails the check and
                // stays 4.
                if ((canvasMode and 2) == 2) {
                    EditorShowState.W = canvasMode xor 2
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        if (singleToolUse == false) {
            try {
                settingsList.getSettingsModel(UiConfigMainMenu::class.java).apply {
                    // Fetched again rather than reused from the tools block, because that block
                    // may have been skipped or failed.
                    r0(false)
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        (export ?: Export()).applyOn(settingsList)

        // The remaining tool objects are applied one at a time, and none of these calls sits in a
        // try block here.
        filter?.applyOn(settingsList)

        focus?.applyOn(settingsList)

        frame?.applyOn(settingsList)

        audio?.applyOn(settingsList)

        composition?.applyOn(settingsList)

        mainCanvasActions?.let { mainCanvasActions: Array<MainCanvasAction> ->
            try {
                settingsList.getSettingsModel(UiConfigMainMenu::class.java).apply {
                    // The outer listOfNotNull never drops a group, because the inner lists are
                    // never null. For example, with only UNDO set, the result is two empty groups
                    // followed by one group holding the undo item, and items always appear in the
                    // fixed order written here.
                    F_2.d.b(
                        dataSource = j0(),
                        optionGroups = listOfNotNull(
                            listOfNotNull(
                                V_2(
                                    4, IconLabels.cancel,
                                    ImageSource.create(IconIds.imgly_icon_bgremoval))
                                    .takeIf { mainCanvasActions.contains(MainCanvasAction.REMOVE_BACKGROUND) },
                                V_2(
                                    3, IconLabels.soundOn,
                                    ImageSource.create(IconIds.imgly_icon_mute_unmute))
                                    .takeIf { mainCanvasActions.contains(MainCanvasAction.SOUND_ON_OFF) }
                            ),
                            listOfNotNull(
                                V_2(2, IconLabels.playPause, ImageSource.create(IconIds.imgly_icon_play_pause_option))
                                    .takeIf { mainCanvasActions.contains(MainCanvasAction.PLAY_PAUSE) }
                            ),
                            listOfNotNull(
                                x_2(0, IconIds.imgly_icon_undo, false)
                                    .takeIf { mainCanvasActions.contains(MainCanvasAction.UNDO) },
                                x_2(1, IconIds.imgly_icon_redo, false)
                                    .takeIf { mainCanvasActions.contains(MainCanvasAction.REDO) }
                            )
                        )
                    )
                }
            } catch (e: NoClassDefFoundError) {
            }
        }

        overlay?.applyOn(settingsList)

        snapping?.let { snapping ->
            snapping.rotation?.let { rotation ->
                if (rotation.enabled == false) {
                    // Disabling rotation writes an empty array to all three targets, and the
                    // threshold is then not touched.
                    val snapToAngles = FloatArray(0)
                    try {
                        // Each target gets its own try block, so a missing class for one does not
                        // stop the writes to the others.
                        r_2.o0 = snapToAngles
                    } catch (e: NoClassDefFoundError) {
                    }
                    try {
                        p_2.SORTED_ROTATION_SNAP_POINTS = snapToAngles
                    } catch (e: NoClassDefFoundError) {
                    }
                    try {
                        q_2.d0.g(snapToAngles)
                    } catch (e: NoClassDefFoundError) {
                    }
                } else {
                    // Copies the configured angles into a new FloatArray of the same length and
                    // order. A null snapToAngles leaves all three targets as they were, even
                    // though rotation is enabled.
                    rotation.snapToAngles?.let { ang ->
                        val snapToAngles = FloatArray(ang.size) {
                            ang[it]
                        }
                        try {
                            r_2.o0 = snapToAngles
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.SORTED_ROTATION_SNAP_POINTS = snapToAngles
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.g(snapToAngles)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    // These three threshold fields are the same ones the position block writes
                    // later, so when both thresholds are set, the position value is the one that
                    // remains.
                    rotation.threshold?.let { thres ->
                        val threshold = thres.toFloat()
                        try {
                            r_2.f0 = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.SNAP_RANGE_IN_DP = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.g0 = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                }
            }

            snapping.position?.let { position ->
                if (position.enabled == false) {
                    // Disabling position sets only the four edges to NaN; the horizontal and
                    // vertical centre values keep whatever they held before.
                    try {
                        r_2.g0 = Float.NaN
                        r_2.h0 = Float.NaN
                        r_2.i0 = Float.NaN
                        r_2.j0 = Float.NaN
                    } catch (e: NoClassDefFoundError) {
                    }
                    try {
                        p_2.Companion.k(Float.NaN)
                        p_2.Companion.i(Float.NaN)
                        p_2.Companion.j(Float.NaN)
                        p_2.Companion.h(Float.NaN)
                    } catch (e: NoClassDefFoundError) {
                    }
                    try {
                        q_2.d0.d(Float.NaN)
                        q_2.d0.b(Float.NaN)
                        q_2.d0.c(Float.NaN)
                        q_2.d0.a(Float.NaN)
                    } catch (e: NoClassDefFoundError) {
                    }
                } else {
                    // A missing edge value resets the edge to NaN, a NaN value leaves it unchanged
                    if (position.snapToTop?.isNaN() != true) {
                        // For example, snapToTop = 0.2 writes 0.2 to r_2.g0, through
                        // p_2.Companion.k and through q_2.d0.d, keeping the three in step.
                        val top = position.snapToTop ?: Float.NaN
                        try {
                            r_2.g0 = top
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.k(top)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.d(top)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    if (position.snapToLeft?.isNaN() != true) {
                        val left = position.snapToLeft ?: Float.NaN
                        try {
                            r_2.h0 = left
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.i(left)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.b(left)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    if (position.snapToRight?.isNaN() != true) {
                        val right = position.snapToRight ?: Float.NaN
                        try {
                            r_2.i0 = right
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.j(right)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.c(right)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    if (position.snapToBottom?.isNaN() != true) {
                        val bottom = position.snapToBottom ?: Float.NaN
                        try {
                            r_2.j0 = bottom
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.h(bottom)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.a(bottom)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    // Unlike the edges, the centres have no NaN test: null skips the write
                    // entirely, and a NaN value would be written through as is.
                    position.snapToHorizontalCenter?.let { horizontalCenter ->
                        try {
                            r_2.l0 = horizontalCenter
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.l(horizontalCenter)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.e(horizontalCenter)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    position.snapToVerticalCenter?.let { verticalCenter ->
                        try {
                            r_2.k0 = verticalCenter
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.Companion.m(verticalCenter)
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.d0.f(verticalCenter)
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                    // Runs after the rotation threshold, so it overwrites r_2.f0, SNAP_RANGE_IN_DP
                    // and q_2.g0 when both thresholds are set.
                    position.threshold?.let { thres ->
                        val threshold = thres.toFloat()
                        try {
                            r_2.f0 = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            p_2.SNAP_RANGE_IN_DP = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                        try {
                            q_2.g0 = threshold
                        } catch (e: NoClassDefFoundError) {
                        }
                    }
                }
            }
        }

        // Sticker and text start as instances, so these two calls run even when the caller never
        // configured them.
        sticker?.applyOn(settingsList)
        text?.applyOn(settingsList)
        trim?.applyOn(settingsList)
        obvilix?.applyOn(settingsList)
        watermark?.applyOn(settingsList)

        theme?.let {
            // The theme value itself is never read; any non-null string only produces this log
            // message.
            Log.i("ConfigLoader", "Runtime Themes not supported in the Android SDK")
        }
    }

    // The trim tool is only offered for the VESDK product.
    private fun SettingsList.hasFeature(feature: Feature): Boolean {
        // Both conditions must hold. For example, TRIM with e1 true but i1() returning a product
        // other than VESDK yields false, while any other feature depends on e1 alone.
        return e1(feature) && (feature != Feature.TRIM || i1() == Product.VESDK)
    }
}
