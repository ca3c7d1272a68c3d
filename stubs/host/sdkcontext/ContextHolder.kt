// Stand-in for the editor SDK's context holder: the same application context as app.AppContextProvider.
package sdkcontext

import android.content.Context
import app.AppContextProvider

object ContextHolder {
    @JvmStatic
    fun getContext(): Context = AppContextProvider.appContext
}
