// Stand-in for the editor SDK's video state: whether the video plays and which composition part is selected.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class VideoState : ImglyState() {
    private var playing = false

    var selectedVideo: CompositionPart? = null
        private set

    fun isPlaying() = playing

    fun startPlayback() = setPlaying(true)

    fun pausePlayback() = setPlaying(false)

    private fun setPlaying(play: Boolean) {
        playing = play
        notifyEvent("VideoState.PLAYING")
    }

    fun selectVideo(part: CompositionPart?) {
        selectedVideo = part
        notifyEvent("VideoState.SELECTED_VIDEO")
    }

    fun selectPart(part: CompositionPart) = selectVideo(part)
}
