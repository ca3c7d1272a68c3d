/*
 * Checks that TypefaceCache hands back one shared typeface per font file name. Loading the same
 * asset twice gives the same object. A copy of that font in the cache folder is a separate entry.
 * A path that only repeats the copy's file name reuses the entry, and a file that is not there
 * gives null.
 */
package ly.img.android.pesdk.utils

import app.AppContextProvider
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Robolectric run Android's real graphics code, so fonts are actually
 * parsed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TypefaceCacheTest {
    @Test
    fun loadsFromAssetsAndFilesAndCachesByFileName() {
        val context = RuntimeEnvironment.getApplication().also { AppContextProvider.appContext = it }
        val fromAssets = TypefaceCache.loadFromAssets("fonts/DejaVuSans.ttf")
        assertSame(fromAssets, TypefaceCache.loadFromAssets("fonts/DejaVuSans.ttf"))
        // The asset is copied to a real file under a new name, so loadFromFile has actual font
        // bytes to read.
        val file = File(context.cacheDir, "Copy.ttf").apply { writeBytes(context.assets.open("fonts/DejaVuSans.ttf").readBytes()) }
        val fromFile = TypefaceCache.loadFromFile(file)
        assertNotNull(fromFile)
        assertNotSame(fromAssets, fromFile)
        // sub/Copy.ttf is never created, so the same object can only come from the entry cached
        // under Copy.ttf.
        assertSame(fromFile, TypefaceCache.loadFromFile(File(context.cacheDir, "sub/Copy.ttf")))
        assertNull(TypefaceCache.loadFromFile(File(context.cacheDir, "Missing.ttf")))
    }
}
