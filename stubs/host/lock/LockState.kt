// Stand-in for the editor SDK's lock state of a layer.
package lock

enum class LockState { YES, NO }
