// Stand-in for the editor SDK's holder of the application context.
package app

import android.content.Context

object AppContextProvider {
    /** The application's context; the host sets it when it starts. */
    @JvmStatic
    lateinit var appContext: Context
}
