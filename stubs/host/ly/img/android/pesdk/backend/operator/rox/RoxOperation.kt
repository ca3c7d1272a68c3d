// Stand-in for the editor SDK's render operation base (only its type is used).
package ly.img.android.pesdk.backend.operator.rox

abstract class RoxOperation
