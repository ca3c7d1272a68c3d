// Stand-in for the editor SDK's asset configuration: the assets of each type, by id.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class AssetConfig : ImglyState() {
    private val assets = HashMap<Class<*>, AssetMap<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractAsset> findAsset(type: Class<T>): AssetMap<T> =
            synchronized(assets) { assets.getOrPut(type) { AssetMap<T>() } as AssetMap<T> }

    fun <T : AbstractAsset> k0(type: Class<T>) = findAsset(type)

    /** The assets of one type, by id. */
    class AssetMap<T : AbstractAsset> {
        private val byId = LinkedHashMap<String, T>()

        fun add(vararg assets: T) = assets.forEach { byId[it.id] = it }

        operator fun get(id: String?): T? = byId[id]
    }
}
