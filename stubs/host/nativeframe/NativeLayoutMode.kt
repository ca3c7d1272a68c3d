// Stand-in for the editor SDK's native frame layout mode.
package nativeframe

enum class NativeLayoutMode { HorizontalInside, VerticalInside }
