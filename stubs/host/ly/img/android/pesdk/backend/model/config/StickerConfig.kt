// Stand-in for the editor SDK's sticker asset: which options its layer offers and whether it is temporary.
package ly.img.android.pesdk.backend.model.config

class StickerConfig(id: String, val optionMode: OptionMode = OptionMode.NO_OPTIONS, val isTemporary: Boolean = false) : AbstractAsset(id) {
    enum class OptionMode { NO_OPTIONS, ADJUSTMENT_OPTIONS, SOLID_STICKER, COLORIZED_STICKER }
}
