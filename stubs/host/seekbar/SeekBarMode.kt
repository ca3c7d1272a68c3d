// Stand-in for the editor SDK's sticker slider modes, each with its slider range.
package seekbar

enum class SeekBarMode(val min: Float, val max: Float) {
    NONE(-1f, 1f), BRIGHTNESS(-1f, 1f), SATURATION(-1f, 1f), CONTRAST(-1f, 1f), OPACITY(0f, 1f)
}
