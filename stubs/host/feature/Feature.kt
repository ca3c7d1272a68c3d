// Stand-in for the editor SDK's feature switches.
package feature

enum class Feature { COMPOSITION, TRIM, VIDEO_LIBRARY }
