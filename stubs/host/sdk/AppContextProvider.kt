// Stand-in: the editor SDK's application context holder under another package name.
package sdk

typealias AppContextProvider = app.AppContextProvider
