// Stand-in for the editor SDK's video composition settings: the ordered parts of the composed video.
package ly.img.android.pesdk.backend.model.state

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.state.manager.Settings
import video.VideoClip

class VideoCompositionSettings : Settings<VideoCompositionSettings>() {
    private var parts = ArrayList<CompositionPart>()
    private val partsLock = ReentrantLock()

    /** The parts in play order, however they were added. */
    val list: List<CompositionPart> get() = parts

    fun getCompositionParts(): List<CompositionPart> = parts

    fun lock() = partsLock.lock()

    fun unlock() = partsLock.unlock()

    fun addVideo(clip: VideoClip) = addCompositionPart(CompositionPart(clip.videoSource))

    fun addCompositionPart(part: CompositionPart) {
        partsLock.withLock { parts.add(part) }
        notifyEvent(EVENT_LIST_CHANGED)
        recordHistoryStep()
    }

    fun moveCompositionPart(part: CompositionPart, index: Int) {
        partsLock.withLock { if (parts.remove(part)) parts.add(index.coerceIn(0, parts.size), part) }
        notifyEvent(EVENT_LIST_CHANGED)
        recordHistoryStep()
    }

    /** Tells that a part of the composition was edited. */
    fun updateVideo(part: CompositionPart?) {
        if (part != null && part in parts) {
            notifyEvent(EVENT_VIDEO_UPDATED)
            recordHistoryStep()
        }
    }

    public override fun clone(): Any = (super.clone() as VideoCompositionSettings).also { it.parts = partsLock.withLock { ArrayList(parts) } }

    companion object {
        const val EVENT_LIST_CHANGED = "VideoCompositionSettings.LIST_CHANGED"
        const val EVENT_VIDEO_UPDATED = "VideoCompositionSettings.VIDEO_UPDATED"
    }
}
