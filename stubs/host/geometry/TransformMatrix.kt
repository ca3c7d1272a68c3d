// Stand-in: the editor SDK's matrix type under another package name.
package geometry

typealias TransformMatrix = chunk.TransformMatrix
