/*
 * Applies a user frame configuration to a SettingsList by rewriting the frame action list and
 * frame list of the UiConfigFrame settings model. Actions become w_2 entries. Each item either
 * updates a matching entry from the bundled frame pack, or becomes a new f_2 frame config
 * registered on settingsList.a() plus a v_2 panel item. When items is null, the whole pack is
 * handed over through k0 instead. For both arrays, null leaves the matching list as it was, while
 * a non-null array replaces its contents.
 */
package ly.img.android.sdk.config

import frameicons.FrameActionIcons
import framepack.FrameDefaultLabels
import framepack.FramePack
import frameui.FrameActionLabels
import frameui.FrameDefaultImages
import nativeframe.NativeFrame
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.f_2
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.panels.item.v_2
import ly.img.android.pesdk.ui.panels.item.w_2
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class FrameClass {

    /**
     * Null means the pack is used as is; otherwise this array defines the whole frame list, in
     * order, after the leading none entry.
     */
    var items: Array<FrameItem>? = null
    /**
     * Null leaves the current action list untouched; a non-null array replaces it, keeping array
     * order.
     */
    var actions: Array<FrameAction>? = null

    fun applyOn(settingsList: SettingsList) {
        try {
            // Prepare the FramePack
            val framePack = DataSourceIdItemList()
            try {
                // If the pack module is absent, the pack stays empty, so every item must then
                // bring its own image groups.
                framePack.addAll(FramePack.getFramePack())
            } catch (ignore: NoClassDefFoundError) {
            }

            val assetConfig = settingsList.a()
            val uiConfigFrame = (settingsList.getSettingsModel(UiConfigFrame::class.java) as UiConfigFrame)

            actions?.also { actions ->
                val actionList = uiConfigFrame.i0()
                // Cleared first, so the list ends up holding only the requested actions; each
                // array element adds one entry, repeats included.
                actionList.clear()
                actions.forEach {
                    when (it) {
                        FrameAction.WIDTH -> actionList.add(w_2(
                                3,
                                FrameActionLabels.width,
                                ImageSource.create(FrameActionIcons.width)
                        ))
                        FrameAction.OPACITY -> actionList.add(w_2(4,
                                FrameActionLabels.opacity,
                                ImageSource.create(FrameActionIcons.opacity)
                        ))
                        FrameAction.REPLACE -> actionList.add(w_2(5,
                                FrameActionLabels.replace,
                                ImageSource.create(FrameActionIcons.replace)
                        ))
                    }
                }
            }

            if (items == null) {
                uiConfigFrame.k0(framePack)
            } else {
                // Example: items [A, found in the pack; B, new] gives the list none, A (updated in
                // place), B (newly built).
                val frameList = uiConfigFrame.g0()

                // Push an empty frame before all frames
                frameList.clear()
                frameList.D0(
                        v_2(
                                "imgly_frame_none",
                                FrameDefaultLabels.noneLabel,
                                ImageSource.create(FrameDefaultImages.noneImage)
                        )
                )

                items?.forEach { frameDefinition ->
                    var frameSource: v_2? = null
                    // This throws and is not caught below, so applyOn stops and keeps only the
                    // entries added before this item.
                    val frameIdentifier = frameDefinition.identifier
                            ?: throw RuntimeException("Frame item must have an identifier")
                    // Maybe the item came from an already added source
                    frameSource = framePack.J0(frameIdentifier, true) as v_2?

                    if (frameSource != null) {
                        // Just update what is different
                        frameSource.also { framePanelItem ->
                            frameDefinition.name?.also { framePanelItem.setName(it) }
                            // Only non-null fields override the pack entry, so a thumbnail object
                            // whose uri is null keeps the old thumbnail.
                            frameDefinition.thumbnailURI?.also { thumbnailURI ->
                                thumbnailURI.uri?.also { uri ->
                                    framePanelItem.thumbnailSource = ImageSource.create(uri)
                                }
                            }
                        }
                    } else {
                        // A frame not found in the pack needs image groups, or this throws. Its
                        // four sides come from their native values, and the f_2 config is
                        // registered before its panel item is built.
                        val imageGroup = frameDefinition.imageGroups
                                ?: throw RuntimeException("Frame image groups must be non null")
                        f_2(
                                frameIdentifier,
                                NativeFrame(
                                        frameDefinition.layoutMode.native,
                                        imageGroup.top?.native,
                                        imageGroup.left?.native,
                                        imageGroup.right?.native,
                                        imageGroup.bottom?.native
                                ),
                                frameDefinition.relativeScale,
                                false
                        ).also {
                            assetConfig.g0(true, it)
                        }
                        // The panel item uses the same identifier as the registered config; a
                        // missing thumbnailURI gives a null thumbnail source.
                        frameSource = v_2(
                                frameIdentifier,
                                frameDefinition.name,
                                frameDefinition.thumbnailURI?.let { ImageSource.create(it.uri) }
                        )
                    }
                    // Not null here, because both branches assign frameSource.
                    frameList.D0(frameSource!!)
                }
            }
        } catch (e: NoClassDefFoundError) {
            // Missing SDK modules are ignored
        }
    }
}
