// Stand-in for the editor SDK's video library item that opens the system video picker.
package ly.img.android.pesdk.ui.panels.item

class VideoPickerItem(name: String?) : ImageItem(name)
