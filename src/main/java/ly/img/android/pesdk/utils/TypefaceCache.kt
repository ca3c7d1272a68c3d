/*
 * Loads typefaces from files or app assets through one shared LRU cache of up to 12 entries,
 * creating and storing a typeface only on a miss.
 */
package ly.img.android.pesdk.utils

import android.graphics.Typeface
import android.util.LruCache
import java.io.File
import app.AppContextProvider

object TypefaceCache {
    // Keyed by the font's file name only
    private val typefaceCache: LruCache<String, Typeface> = LruCache(12)

    @JvmStatic
    fun loadFromFile(typefaceFile: File): Typeface? = try {
        val name = typefaceFile.name

        typefaceCache[name] ?: Typeface.createFromFile(typefaceFile).also { typefaceCache.put(name, it) }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun loadFromAssets(typefaceAssetsPath: String): Typeface {
        // Only the last path segment is the key, so "a/x.ttf" and "b/x.ttf" share an entry, which
        // may also hold a typeface loaded from a file.
        val name = typefaceAssetsPath.split("/").last()
        return typefaceCache[name] ?: Typeface.createFromAsset(AppContextProvider.getAppContext().assets, typefaceAssetsPath).also { typefaceCache.put(name, it) }
    }
}
