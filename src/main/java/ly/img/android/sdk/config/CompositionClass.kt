/*
 * Applies composition options to a settings container, but only when i1() equals d_2.VESDK. It
 * applies the play/pause canvas action first, then the video library's category list, then the
 * nested clip-trim settings. A NoClassDefFoundError anywhere in that sequence is swallowed and
 * skips the remaining steps, including clipTrim.
 */
package ly.img.android.sdk.config

import Ij.c_2
import Ij.f_2
import android.util.Log
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.b_2
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.panels.item.F_2
import ly.img.android.pesdk.ui.panels.item.V_2
import ly.img.android.pesdk.ui.panels.item.Y_2
import ly.img.android.pesdk.ui.panels.item.Z_2
import ly.img.android.pesdk.ui.panels.item.a0_2
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import zi.d_2

/**
 * Android Settings for composition
 */
class CompositionClass {

    var canvasActions: Array<CanvasAction>? = null

    /**
     * When this is true and categories are given, a Y_2 entry leads the rebuilt library list; with
     * no categories, the value goes to k0 instead.
     */
    var personalVideoClips: Boolean = false

    var categories: Array<VideoClipCategory>? = null

    var clipTrim: ClipTrimClass? = null

    fun applyOn(settingsList: b_2) {
        try {
            if (settingsList.i1() != d_2.VESDK) {
                return
            }
            var needUIsettings: UiConfigComposition = settingsList.a2(UiConfigComposition::class.java)
            canvasActions?.also { newCanvasActions ->
                F_2.d.b(
                    needUIsettings.i0(),
                    listOfNotNull(
                        emptyList(),
                        listOfNotNull(
                            V_2(
                                0,
                                f_2.J,
                                ImageSource.create(c_2.z)
                            ).takeIf { newCanvasActions contains CanvasAction.PLAY_PAUSE }
                        ),
                        emptyList()
                    )
                )
            }
            var videoLibrarySettings = settingsList.a2(UiConfigVideoLibrary::class.java)
            // The library's categories as they were before it is rebuilt below, to find them by id.
            val list = DataSourceIdItemList().also { it.addAll(videoLibrarySettings.g0()) }
            val itemItemList = DataSourceIdItemList()
            // With categories null or empty, the library list is left unchanged and only
            // personalVideoClips is forwarded; that call has its own catch, so a missing class
            // there does not skip clipTrim.
            if (categories.isNullOrEmpty()) {
                try {
                    settingsList.X0(UiConfigComposition::class).k0(personalVideoClips)
                } catch (_: NoClassDefFoundError) {
                }
            } else {
                val newItemItems = videoLibrarySettings.g0().also { it.clear() }
                if (personalVideoClips) {
                    newItemItems.D0(Y_2())
                }

                categories?.forEach { category ->

                    category.identifier?.also { id ->
                        list.J0(id, true)?.also { sourceItem ->
                            newItemItems.D0(sourceItem)
                            return@forEach
                        }
                        val categoryItems = category.items
                        // With no match in the snapshot and no items, the category is logged and
                        // dropped.
                        if (categoryItems == null) {
                            Log.i(
                                "ConfigLoader",
                                "Does not found filter category with id $id"
                            )
                            return@forEach
                        }

                        val sourceItems = ArrayList<a0_2>(categoryItems.size)
                        // Entries keep the category's clip order.
                        for (videoClip in categoryItems) {
                            val filterPack: a0_2 =
                                itemItemList.K0(videoClip.identifier)
                                    ?: videoClip.nativeItem

                            sourceItems.add(filterPack)
                        }

                        // Without a thumbnail URI the Z_2 is built without an image, and a null
                        // name becomes an empty string.
                        val thumbnail = category.thumbnailURI?.uri?.run { ImageSource.create(this) }
                        if (thumbnail == null) {
                            newItemItems.D0(Z_2(id, category.name ?: "", sourceItems))
                        } else {
                            newItemItems.D0(
                                Z_2(id, category.name ?: "", thumbnail, sourceItems)
                            )
                        }
                    } ?: throw RuntimeException("Filter category must have an id")
                }
            }

            // This step is reached only for VESDK and only when no step above threw.
            clipTrim?.applyOn(settingsList)
        } catch (_: NoClassDefFoundError) {
        }
    }
}
