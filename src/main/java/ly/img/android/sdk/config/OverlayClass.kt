/*
 * Applies a user overlay configuration to a SettingsList by rewriting the blend mode list and
 * overlay list of the UiConfigOverlay settings model. Each blend mode becomes a g_2 entry that
 * pairs a label with the mode's native value. Each overlay definition either updates a matching
 * entry from the bundled overlay pack, or is registered as a new i_2 asset on settingsList.a() and
 * wrapped in a B_2 panel item. The pack is passed on whole through U only when items is null.
 */
package ly.img.android.sdk.config

import overlaypack.OverlayPack
import overlayui.BlendModeLabels
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.i_2
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.panels.item.B_2
import ly.img.android.pesdk.ui.panels.item.g_2
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class OverlayClass {
    /**
     * Null hands over the whole overlay pack; a non-null array defines the full overlay list in
     * order, with no none entry added in front.
     */
    var items: Array<OverlayItem>? = null
    /**
     * Null leaves the current blend mode list untouched; a non-null array replaces it in the given
     * order.
     */
    var blendModes: Array<BlendMode>? = null

    fun applyOn(settingsList: SettingsList) {
        try {
            // Prepare the overlayPack
            val overlayPack = DataSourceIdItemList()
            try {
                // If the pack module is absent, the pack stays empty, so every item is then built
                // from its own URIs.
                overlayPack.addAll(OverlayPack.getOverlayPack())
            } catch (ignore: NoClassDefFoundError) {
            }

            val assetConfig = settingsList.a()
            val uiConfigOverlay = (settingsList.getSettingsModel(UiConfigOverlay::class.java) as UiConfigOverlay)
            blendModes?.also { blendModesToUse ->
                val blendModeList = uiConfigOverlay.R()
                blendModeList.clear()
                blendModesToUse.forEach {
                    // DARKEN and COLORBURN share the colorBurnOrDarken label, but each keeps its
                    // own native mode.
                    blendModeList.D0(when (it) {
                        BlendMode.NORMAL -> g_2(BlendModeLabels.normal, it.native)
                        BlendMode.DARKEN -> g_2(BlendModeLabels.colorBurnOrDarken, it.native)
                        BlendMode.MULTIPLY -> g_2(BlendModeLabels.multiply, it.native)
                        BlendMode.COLORBURN -> g_2(BlendModeLabels.colorBurnOrDarken, it.native)
                        BlendMode.LIGHTEN -> g_2(BlendModeLabels.lighten, it.native)
                        BlendMode.SCREEN -> g_2(BlendModeLabels.screen, it.native)
                        BlendMode.OVERLAY -> g_2(BlendModeLabels.overlay, it.native)
                        BlendMode.SOFTLIGHT -> g_2(BlendModeLabels.softLight, it.native)
                        BlendMode.HARDLIGHT -> g_2(BlendModeLabels.hardLight, it.native)
                    })
                }
            }

            items?.also { itemsToUse ->
                val overlayList = uiConfigOverlay.S()
                // Cleared first, so only the given definitions remain, in array order.
                overlayList.clear()
                itemsToUse.forEach { overlayDefinition ->
                    var overlaySource: B_2? = null
                    // The identifier may be null at this point; it is only checked in the branch
                    // that creates a new overlay.
                    val identifier = overlayDefinition.identifier
                    // Maybe the item came from an already added source
                    overlaySource = overlayPack.J0(identifier) as B_2?

                    if (overlaySource != null) {
                        // Just update what is different
                        overlaySource.also { overlayPanelItem ->
                            overlayDefinition.name?.also { overlayPanelItem.setName(it) }
                            // Only non-null fields override the pack entry; a thumbnail whose uri
                            // is null keeps the old one.
                            overlayDefinition.thumbnailURI?.also { thumbnailURI ->
                                thumbnailURI.uri?.also { uri ->
                                    overlayPanelItem.thumbnailSource = ImageSource.create(uri)
                                }
                            }
                        }
                    } else {
                        // New overlays need overlayURI and thumbnailURI, and either being null
                        // throws NullPointerException. The asset is registered before its panel
                        // item is built with the same identifier.
                        i_2(
                                identifier ?: throw RuntimeException("Overlay identifier have to be non null"),
                                ImageSource.create(overlayDefinition.overlayURI!!.uri),
                                overlayDefinition.defaultBlendMode.native,
                                1f
                        ).also {
                            assetConfig.h0(it)
                        }
                        overlaySource = B_2(
                                identifier,
                                overlayDefinition.name,
                                overlayDefinition.thumbnailURI!!.let { ImageSource.create(it.uri) }
                        )
                    }
                    // Not null here, because both branches assign overlaySource.
                    overlayList.D0(overlaySource!!)
                }
            }

            // Runs after the blend modes are set, so with items null the pack is still used while
            // any given blendModes apply.
            if (items == null) {
                uiConfigOverlay.U(overlayPack)
            }
        } catch (e: NoClassDefFoundError) {
            // Missing SDK modules are ignored
        }
    }
}
