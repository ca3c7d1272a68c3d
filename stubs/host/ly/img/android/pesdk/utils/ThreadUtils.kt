// Stand-in for the editor SDK's thread helpers: work runs on one worker thread, UI work on the main looper.
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class ThreadUtils {
    /** A named piece of work for the worker thread. */
    abstract class WorkerTask(val name: String) {
        abstract fun run()

        fun start() = runAsync { run() }
    }

    abstract class MainThreadRunnable {
        abstract fun run()
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "editor-worker").apply { isDaemon = true } }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun runAsync(work: () -> Unit) {
            worker.execute(work)
        }

        @JvmStatic
        fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun runOnMainThread(work: () -> Unit) {
            if (isMainThread()) work() else mainHandler.post(work)
        }

        @JvmStatic
        fun runOnUiThread(runnable: MainThreadRunnable) = runOnMainThread { runnable.run() }
    }
}
