// Stand-in: the editor SDK's show/hide animation listener under another package name.
package viewanim

typealias ViewAnimatorListener = ly.img.android.pesdk.utils.AnimationEndListener
