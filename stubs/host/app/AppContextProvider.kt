// Stand-in for the editor SDK's holder of the application context.
package app

import android.content.Context

object AppContextProvider {
    /** The application's context; the host sets it when it starts. */
    @get:JvmName("appContext") @set:JvmName("appContext")
    lateinit var appContext: Context

    @JvmStatic
    fun getAppContext() = appContext
}
