/*
 * Shows a panel with a list of video categories and a grid of the selected category's videos, and
 * adds the videos the user chooses to the video composition. preAttach looks up the views and
 * onAttached builds both adapters and restores the selected category from UiStateVideoLibrary, so
 * preAttach has to run first. Item clicks all go to onEntityClicked. A category click fills the
 * grid, a video click loads that clip on a worker task, and the picker item starts an external
 * picker whose result is parsed and added asynchronously. Each path that adds video closes the
 * panel through UiStateMenu. The panel listens to the shared category list from onAttached until
 * onDetached.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.AppContextProvider
import feature.Feature
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.VideoCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoItem
import ly.img.android.pesdk.ui.panels.item.VideoPickerItem
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.AnimationEndListener
import ly.img.android.pesdk.utils.DataSourceList
import ly.img.android.pesdk.utils.MediaResolver
import ly.img.android.pesdk.utils.ThreadUtils
import sdk.MediaType
import video.VideoClip
import videolibrary.R

/**
 * Acts both as click listener for its two adapters and as change listener for the configured
 * category list.
 */
open class VideoLibraryToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    OptionListAdapter.Listener, DataSourceList.Callback {

    final override fun feature(): Feature = Feature.VIDEO_LIBRARY

    /**
     * State objects are fetched once from the StateHandler and shared with the rest of the editor,
     * so writes here are visible elsewhere.
     */
    private val uiConfigVideoLibrary: UiConfigVideoLibrary = stateHandler[UiConfigVideoLibrary::class]
    private val uiConfigComposition: UiConfigComposition = stateHandler[UiConfigComposition::class]
    private val uiStateMenu: UiStateMenu = stateHandler[UiStateMenu::class]
    private val videoCompositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    private val uiStateVideoLibrary: UiStateVideoLibrary = stateHandler[UiStateVideoLibrary::class]

    /**
     * Nullable because findViewById yields null when the layout has no expandView; expansion is
     * then skipped and the show animation uses the grid instead.
     */
    private var draggableView: DraggableExpandView? = null
    /**
     * Assigned in preAttach; reading these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoListView: RecyclerView
    private lateinit var categoryListView: RecyclerView
    private lateinit var categoryListAdapter: OptionListAdapter
    private lateinit var videoListAdapter: OptionListAdapter

    override fun isCancelable(): Boolean = false
    /**
     * Every instance uses the same layout from the companion object.
     */
    override val layoutResource: Int get() = layoutId

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)

        draggableView = view.findViewById(R.id.expandView)
        videoListView = view.findViewById(R.id.grid)
        categoryListView = view.findViewById(ly.img.android.pesdk.ui.R.id.optionList)
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        val videoGalleries = uiConfigVideoLibrary.categoryList
        // Each registration here is paired with removeCallback in onDetached so the list does not
        // keep notifying a detached panel.
        videoGalleries.addCallback(this)

        categoryListAdapter = OptionListAdapter()
        categoryListAdapter.setData(videoGalleries)
        categoryListAdapter.setOnItemClickListener(this)
        categoryListView.adapter = categoryListAdapter

        videoListAdapter = OptionListAdapter()
        videoListAdapter.setOnItemClickListener(this)
        videoListView.adapter = videoListAdapter

        // Fall back to the first category if the stored index is out of range
        val selectedIndex = uiStateVideoLibrary.selectedCategoryIndex
        // elementAtOrNull gives null for a negative index or one at or past the size, and the
        // fallback skips entries that are not categories, such as a picker item.
        val selectedGallery = categoryListAdapter.data.elementAtOrNull(selectedIndex)
            ?: categoryListAdapter.data.firstOrNull { it is VideoCategoryItem }

        // With no categories at all nothing is selected and the grid stays empty.
        if (selectedGallery != null) {
            categoryListAdapter.setSelection(selectedGallery)
            categoryListAdapter.scrollTo(selectedGallery)
        }

    }

    override fun onDetached() {
        uiConfigVideoLibrary.categoryList.removeCallback(this)
    }

    /**
     * An empty array means this panel registers no settings for undo history.
     */
    override val historySettings: Array<Class<*>> get() {
        return arrayOf()
    }

    override fun onItemAdded(data: MutableList<out Any>, index: Int) {

    }

    override fun onItemRemoved(data: MutableList<out Any>, index: Int) {

    }

    override fun onItemReplaced(data: MutableList<out Any>, index: Int) {

    }

    /**
     * The range is half-open, so from = 2, to = 5 reselects only when the stored index is 2, 3 or
     * 4. The index is read again when the delayed runnable runs 100 ms later, not when the
     * callback fires.
     */
    override fun onItemRangeChanged(data: MutableList<out Any>, from: Int, to: Int) {
        videoListView.postDelayed({
            if (from <= uiStateVideoLibrary.selectedCategoryIndex && uiStateVideoLibrary.selectedCategoryIndex < to) {
                categoryListAdapter.setSelectionIndex(uiStateVideoLibrary.selectedCategoryIndex)
                categoryListAdapter.scrollToIndex(uiStateVideoLibrary.selectedCategoryIndex)
            }
        }, 100)
    }

    override fun onItemRangeAdded(data: MutableList<out Any>, from: Int, to: Int) {

    }

    override fun onListInvalidated(data: MutableList<out Any>) {

    }

    override fun onItemRangeRemoved(data: MutableList<out Any>, from: Int, to: Int) {

    }

    /**
     * Reselects the category only when the changed entry is the one stored as selected, after the
     * same 100 ms delay.
     */
    override fun onItemChanged(data: MutableList<out Any>, index: Int) {
        videoListView.postDelayed({
            if (uiStateVideoLibrary.selectedCategoryIndex == index) {
                categoryListAdapter.setSelectionIndex(index)
                categoryListAdapter.scrollToIndex(index)
            }
        }, 100)
    }

    override fun onItemClick(item: AdapterItem) {
        // Throws ClassCastException for any adapter item that is not an AbstractItem.
        onEntityClicked(item as AbstractItem)
    }

    open fun onEntityClicked(entity: AbstractItem) {
        when (entity) {
            is VideoCategoryItem -> {
                // The stored index is what onAttached and the change callbacks later use to
                // restore the selection.
                val index = categoryListAdapter.getIndex(entity)
                uiStateVideoLibrary.selectedCategoryIndex = index
                // Resets the scroll position so a newly chosen category starts at its first video,
                // not at the previous category's offset.
                videoListView.scrollToPosition(0)
                videoListAdapter.setData(entity.videos)
                // Posting defers the expansion to the view's message queue, after the current
                // click handling; nothing happens without a draggable view.
                draggableView?.post {
                    expandPanel()
                }
            }
            is VideoItem -> {
                // System.identityHashCode(null) is 0, so every click gets the same task key.
                val taskName = "LoadVideoClip" + System.identityHashCode(null)
                LoadVideoClipTask(taskName, entity).start()

            }
            is VideoPickerItem -> {
                openVideoPicker()
            }
        }
    }

    private fun expandPanel() {
        draggableView?.expand()
    }

    /**
     * Fades the whole panel out while sliding it down by the grid's current height over 300 ms.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, videoListView.height.toFloat())
            )

            addListener(AnimationEndListener(panelView))
            duration = 300
        }
    }

    /**
     * The category list slides in from its full height and the draggable panel from half of its
     * height. A 400 px panel starts 200 px lower and moves to 0.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            val draggablePanel = draggableView ?: videoListView

            playTogether(
                ObjectAnimator.ofFloat(categoryListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(draggablePanel, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(draggablePanel, "translationY", draggablePanel.height / 2f, 0f)
            )

            addListener(AnimationEndListener(categoryListView, draggablePanel))
            duration = 300
        }
    }

    /**
     * Runs off the main thread. The cast to VideoItem holds because onEntityClicked creates this
     * task only for VideoItem entities.
     */
    private inner class LoadVideoClipTask(key: String, private val entity: AbstractItem) : ThreadUtils.WorkerTask(key) {
        override fun run() {
            val videoSource = MediaResolver.resolveVideoSource(stateHandler, (entity as VideoItem).source)
            videoCompositionSettings.addVideo(VideoClip(videoSource))
            // Closes the panel only after the clip has been added to the composition.
            closeToolMenu()
        }
    }

    protected fun openVideoPicker() {
        // The tool view's context must implement ImgLyContext, otherwise this cast throws.
        val imgLyContext = toolView.context as ImgLyContext
        val activityStarter = imgLyContext.activityStarter

        // The picker action comes from UiConfigComposition, and the flag asks for read access to
        // the returned URIs.
        val intent = Intent(uiConfigComposition.videoPickerAction).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            activityStarter.startActivityForResult(intent) { resultCode, intentResult ->
                handleVideoPickResult(resultCode, intentResult)
            }
        } catch (ignore: ActivityNotFoundException) {
            // When no installed activity handles the action, a toast is shown and no result
            // callback follows.
            Toast.makeText(AppContextProvider.getAppContext(), sdk.R.string.no_video_picker, Toast.LENGTH_LONG).show()
        }
    }

    private fun handleVideoPickResult(resultCode: Int, intentResult: Intent?) {
        // A missing result intent returns silently, with no toast and without closing the panel.
        if (intentResult == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            val pickedVideos: ArrayList<VideoClip> = ArrayList()
            val clipData = intentResult.clipData
            when {
                // In multi-select, entries that cannot be resolved or are not videos are dropped
                // silently. Picking two videos and one image adds two clips.
                clipData != null -> { // multi select
                    val itemCount = clipData.itemCount
                    for (i in 0 until itemCount) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        var newUri: Uri? = null
                        if (uri != null) {
                            newUri = MediaResolver.resolveUri(stateHandler, uri)
                        }
                        if (newUri != null && (MediaType.fromUri(newUri) == MediaType.VIDEO)) {
                            pickedVideos.add(VideoClip(newUri))
                        }
                    }
                }
                else -> {
                    // A single pick that is not a resolvable video shows a toast and adds nothing.
                    val uri = intentResult.data
                    var newUri: Uri? = null
                    if (uri != null) {
                        newUri = MediaResolver.resolveUri(stateHandler, uri)
                    }
                    if (newUri != null && (MediaType.fromUri(newUri) == MediaType.VIDEO)) {
                        pickedVideos.add(VideoClip(newUri))
                    } else {
                        Toast.makeText(AppContextProvider.getAppContext(), sdk.R.string.unsupported_video, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Runs even when pickedVideos is empty, so the panel also closes after an unsupported
            // pick.
            ThreadUtils.runAsync {
                for (video: VideoClip in pickedVideos) {
                    videoCompositionSettings.addVideo(video)
                }
                closeToolMenu()
            }
        }
    }

    fun closeToolMenu() {
        uiStateMenu.closeToolPanel()
    }

    companion object {
        @JvmStatic
        fun openIfEnabled(stateHandler: StateHandler): Boolean {
            val isEnabled = stateHandler.hasFeature(Feature.VIDEO_LIBRARY)

            if (isEnabled) {
                if (stateHandler[UiConfigVideoLibrary::class].categoryList.size > 0) {
                    stateHandler[UiStateMenu::class].openTool("imgly_tool_video_library")
                    return true
                }
            }
            return false
        }

        private val layoutId = R.layout.panel_tool_video_library
    }

}
