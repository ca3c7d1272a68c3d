/*
 * Writes the clip-trim canvas actions into the UiConfigComposition held by a settings container,
 * and does nothing when canvasActions is null.
 */
package ly.img.android.sdk.config

import Ij.c_2
import Ij.f_2
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.b_2
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.panels.item.D_2
import ly.img.android.pesdk.ui.panels.item.F_2
import ly.img.android.pesdk.ui.panels.item.V_2

@Suppress("SpellCheckingInspection")
class ClipTrimClass {
    /**
     * Only DELETE and PLAY_PAUSE have an effect here; the other CanvasAction values are ignored.
     */
    var canvasActions: Array<CanvasAction>? = null

    fun applyOn(settingsList: b_2) {
        // This method has no catch for NoClassDefFoundError; when it is called from
        // CompositionClass, that class's try block covers it.
        var needUIsettings: UiConfigComposition = settingsList.a2(UiConfigComposition::class.java)
        canvasActions?.also { newCanvasActions ->
            F_2.d.b(
                needUIsettings.j0(),
                listOfNotNull(
                    listOfNotNull(
                        D_2(
                            3,
                            f_2.J,
                            ImageSource.create(c_2.f)
                        ).takeIf { newCanvasActions contains CanvasAction.DELETE }
                    ),
                    listOfNotNull(
                        V_2(
                            2,
                            f_2.J,
                            ImageSource.create(c_2.z)
                        ).takeIf { newCanvasActions contains CanvasAction.PLAY_PAUSE }
                    ),
                    emptyList()
                )
            )
        }
    }
}
