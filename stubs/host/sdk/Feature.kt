// Stand-in: the editor SDK's feature switches under their second package name.
package sdk

typealias Feature = feature.Feature
