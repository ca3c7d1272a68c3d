/*
 * Copies brush options from this config object onto a settings container. applyOn obtains a
 * UiConfigBrush and a BrushSettings from the container and writes each non-null field into them.
 * Lists that are rebuilt are cleared first, so a configured empty array leaves them empty rather
 * than untouched. The UI part and the editor part sit in separate try blocks, so a
 * NoClassDefFoundError in the first still lets the default hardness and size be applied.
 */
package ly.img.android.sdk.config

import Ij.c_2
import Ij.f_2
import Oj.a_2
import Oj.d_2
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.manager.b_2
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.panels.item.D_2
import ly.img.android.pesdk.ui.panels.item.F_2
import ly.img.android.pesdk.ui.panels.item.h_2
import ly.img.android.pesdk.ui.panels.item.i_2
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.panels.item.k_2
import ly.img.android.pesdk.ui.panels.item.x_2

/**
 * Android Settings for BrushTool
 */
class Brush {
    /**
     * Every property is nullable, and null means the matching step in applyOn is skipped and the
     * existing setting is kept.
     */
    var defaultHardness: Float? = null
    var defaultSize: Float? = null
    var defaultColor: Color? = null

    var actions: Array<BrushAction>? = null
    var canvasActions: Array<BrushCanvasAction>? = null

    var colors: Array<ColorPalette>? = null
    var minimumHardness: Float? = null
    var maximumHardness: Float? = null
    var minimumSize: Float? = null
    var maximumSize: Float? = null

    fun applyOn(settingsList: b_2) {
        try {
            var needUIsettings: UiConfigBrush = settingsList.a2(UiConfigBrush::class.java)
            // Items follow the order of the array, and duplicates give duplicate items; the when
            // must name every BrushAction, so adding an enum value needs a new branch here.
            actions?.also { actions ->
                needUIsettings.q0().also { itemArray ->
                    itemArray.clear()
                    for (action in actions) {
                        itemArray.add(
                            when (action) {
                                BrushAction.HARDNESS -> i_2(
                                    1,
                                    d_2.e,
                                    ImageSource.create(c_2.k)
                                )
                                BrushAction.SIZE -> i_2(
                                    5,
                                    d_2.d,
                                    ImageSource.create(a_2.a)
                                )
                                // Building the color item also reads BrushSettings from
                                // settingsList, so a class-loading failure at this point ends the
                                // whole UI block.
                                BrushAction.COLOR -> h_2(
                                    4,
                                    settingsList.a2(BrushSettings::class.java).J0()
                                )
                            }
                        )
                    }
                }
            }
            // Three groups are always passed, even when empty: delete, bring-to-front, then undo
            // and redo; takeIf yields null for an absent action and listOfNotNull drops it, so
            // [UNDO] gives [], [] and [undo item], whatever order or duplicates the array has.
            canvasActions?.also { newCanvasActions ->
                F_2.d.b(
                    needUIsettings.r0().also { it.clear() },
                    listOfNotNull(
                        listOfNotNull(
                            D_2(
                                7,
                                d_2.c,
                                ImageSource.create(c_2.f)
                            ).takeIf { newCanvasActions contains BrushCanvasAction.DELETE }
                        ),
                        listOfNotNull(
                            D_2(
                                6,
                                d_2.a,
                                ImageSource.create(c_2.F)
                            ).takeIf { newCanvasActions contains BrushCanvasAction.BRINGTOFRONT }
                        ),
                        listOfNotNull(
                            x_2(
                                3,
                                c_2.T,
                                false
                            ).takeIf { newCanvasActions contains BrushCanvasAction.UNDO },
                            x_2(
                                2,
                                c_2.A,
                                false
                            ).takeIf { newCanvasActions contains BrushCanvasAction.REDO }
                        )
                    )
                )
            }
            defaultColor?.also {
                needUIsettings.t0(it.value)
            }
            // The list starts with a k_2 entry, then one j_2 per palette entry in array order; a
            // palette without a color throws a RuntimeException that is not caught here, which
            // leaves the list partly filled and ends applyOn before the editor defaults.
            colors?.also { stickers ->
                needUIsettings.g0().also { categorys ->
                    categorys.clear()
                    categorys.add(k_2(f_2.o))
                    stickers.forEach { sticker ->
                        categorys.add(j_2(sticker.name, ly.img.android.pesdk.backend.model.config.c_2(
                            sticker.color?.value
                                ?: throw RuntimeException("Sticker color value is not defined")
                        )))
                    }
                }
            }
            // Limits are passed through without checking that the minimum stays below the maximum
            // or that the defaults fall inside them.
            minimumHardness?.also { needUIsettings.x0(it) }
            maximumHardness?.also { needUIsettings.v0(it) }
            minimumSize?.also { needUIsettings.z0(it) }
            maximumSize?.also { needUIsettings.w0(it) }
        } catch (_: NoClassDefFoundError) {

        }

        try {
            // Defaults go to BrushSettings rather than the UI config, and a missing class here
            // only skips these two values.
            var needEditorSettings = settingsList.a2(BrushSettings::class.java)
            defaultHardness?.also { needEditorSettings.T0(it) }
            defaultSize?.also { needEditorSettings.U0(it) }
        } catch (_: NoClassDefFoundError) {
        }
    }
}
