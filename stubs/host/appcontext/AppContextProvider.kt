// Stand-in: the editor SDK's application context holder under another package name.
package appcontext

typealias AppContextProvider = app.AppContextProvider
