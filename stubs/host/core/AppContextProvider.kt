// Stand-in: the editor SDK's application context holder under another package name.
package core

typealias AppContextProvider = app.AppContextProvider
