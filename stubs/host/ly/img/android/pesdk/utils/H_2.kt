// Stand-in: the editor SDK's show/hide animation listener under its obfuscated name.
package ly.img.android.pesdk.utils

typealias H_2 = AnimationEndListener
