/*
 * Holds one frame definition for FrameClass.applyOn, which requires identifier, and imageGroups
 * only for frames absent from the pack.
 */
package ly.img.android.sdk.config

class FrameItem {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: URI? = null
    var relativeScale: Float = 0.1f
    var layoutMode: FrameLayoutMode = FrameLayoutMode.HORIZONTAL_INSIDE
    var imageGroups: ImageGroups? = null
}
