// Stand-in for the editor SDK's native frame tile mode.
package nativeframe

enum class NativeTileMode { Repeat, Stretch }
