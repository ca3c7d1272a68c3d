// Stand-in: the editor SDK's rectangle type under another package name.
package geometry

typealias CenteredRect = chunk.CenteredRect
