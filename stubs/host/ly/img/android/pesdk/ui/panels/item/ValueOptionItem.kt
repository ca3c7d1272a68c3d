// Stand-in for the editor SDK's option item that carries a value (here a colour).
package ly.img.android.pesdk.ui.panels.item

class ValueOptionItem(id: Int, name: String? = null, var value: Int = 0) : ToolOptionItem(id, name)
