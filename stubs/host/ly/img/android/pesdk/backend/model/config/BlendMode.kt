// Stand-in for the editor SDK's blend modes, the type of an overlay's blend mode.
package ly.img.android.pesdk.backend.model.config

enum class BlendMode { NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN }
