// Stand-in for the editor SDK's video library category: a named group of videos.
package ly.img.android.pesdk.ui.panels.item

class VideoCategoryItem(name: String?, val videos: List<AbstractItem>) : ImageItem(name)
