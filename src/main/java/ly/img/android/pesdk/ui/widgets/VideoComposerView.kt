/*
 * Shows the composition's video parts in a horizontal list whose adapter is a MappedList over the
 * VideoCompositionSettings parts, plus one extra add item when the add button is enabled. When the
 * state handler attaches, refreshList is posted to build the adapter and attach an
 * ItemTouchHelper. On detach, the helper is reset and the click listener is cleared. A click on
 * the add item either starts an external picker, whose result handleImportResult turns into new
 * parts on the main thread, or goes through the reflective library check. A drag moves rows only
 * visually in onMove and commits the new order to the settings in clearView.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.AppContextProvider
import sdk.MediaType
import core.Strings
import java.lang.reflect.InvocationTargetException
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.MappedList
import ly.img.android.pesdk.backend.model.VideoPart
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel
import ly.img.android.pesdk.ui.panels.item.ImageItem
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriResolver
import res.Layouts

/**
 * Horizontal list of the video parts of the composition. The parts can be reordered by drag and drop,
 * and an optional add button opens a picker to import more videos.
 */
open class VideoComposerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HorizontalListView(context, attrs, defStyleAttr) {

  /**
   * Each state model is fetched from stateHandler on first access, so none of these may be read
   * before a state handler is attached.
   */
  private val uiConfigLazy = lazy {
    stateHandler.getStateModel(UiConfigComposition::class.java)
  }

  private val menuStateLazy = lazy {
    stateHandler.getStateModel(UiStateMenu::class.java)
  }

  private val videoStateLazy = lazy {
    stateHandler.getStateModel(VideoState::class.java)
  }

  private val settingsLazy = lazy {
    stateHandler.getStateModel(VideoCompositionSettings::class.java)
  }

  private val uiConfig: UiConfigComposition by uiConfigLazy
  private val menuState: UiStateMenu by menuStateLazy
  private val videoState: VideoState by videoStateLazy
  private val videoCompositionSettings: VideoCompositionSettings by settingsLazy
  private var adapter = OptionListAdapter()



  /**
   * The helper is created and attached on first access to value; after onDetachStateHandler resets
   * it, the next refreshList builds a new helper with a new TouchCallback.
   */
  private val touchHelperLazy = ResettableLazy {
    ItemTouchHelper(TouchCallback()).also {
      it.attachToRecyclerView(this)
    }
  }

  /**
   * Only when isVideoLibraryEnabled returns false does this start the picker for the configured
   * action; when it returns true, this method does nothing further.
   */
  protected fun openVideoPicker() {
    if (!isVideoLibraryEnabled()) {
      (context as ImgLyContext).run {
        val resultActivity = getResultActivity()
        val intent: Intent = Intent(uiConfig.getVideoPickerAction())
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
          resultActivity.startForResult(intent) {
            resultCode: Int, data: Intent? -> handleImportResult(this@VideoComposerView, resultCode, data)
          }
        } catch (e: ActivityNotFoundException) {
          // If no activity handles the picker action, a long toast reports it instead of the
          // exception propagating.
          Toast.makeText(AppContextProvider.getAppContext(), Strings.pickerNotFound, Toast.LENGTH_LONG)
            .show()
        }
      }
    }
  }

  /**
   * Invokes VideoLibraryToolPanel.openIfEnabled(StateHandler) by reflection with a null receiver
   * and uses its Boolean return. If the class or method is missing, inaccessible or throws, the
   * result is false, so openVideoPicker falls back to the external picker.
   */
  fun isVideoLibraryEnabled(): Boolean = try {
    val stateHandler = (context as ImgLyContext).stateHandler
    val method = VideoLibraryToolPanel::class.java.getDeclaredMethod("openIfEnabled", StateHandler::class.java)
    method.invoke(null, stateHandler) as Boolean
  } catch (e: NoClassDefFoundError) {
    false
  } catch (e: ClassNotFoundException) {
    false
  } catch (e: NoSuchMethodException) {
    false
  } catch (e: IllegalAccessException) {
    false
  } catch (e: InvocationTargetException) {
    false
  }

  /**
   * The add-button flag is read now, but refreshList is posted so the adapter is built on a later
   * pass of the UI loop, after super has attached; the !! throws on a null handler.
   */
  override fun onAttachStateHandler(stateHandler: StateHandler?) = super.onAttachStateHandler(stateHandler).also {
    val uiConfig = stateHandler!!.getModel(UiConfigComposition::class)
    val canImport = uiConfig.isAddButtonEnabled()
    post { refreshList(this@VideoComposerView, canImport) }
  }

  override fun onDetachStateHandler(stateHandler: StateHandler?) {
    super.onDetachStateHandler(stateHandler)
    // The existing helper is detached from this view before it is dropped, so its callback no
    // longer handles drags on this list.
    touchHelperLazy.reset { it.attachToRecyclerView(null) }
    adapter.setOnItemClickListener(null)
  }

  /**
   * Each call creates a new adapter and replaces the field, so TouchCallback and
   * handleImportResult, which read adapter, always act on the current one.
   */
  private fun setListAdapter(data: List<AdapterItem>) {
    val adapter: OptionListAdapter = OptionListAdapter().also {
      it.setData(data)
    }
    this.adapter = adapter
    this.setAdapter(adapter)
    adapter.setOnItemClickListener { handleItemSelected(this, it) }
  }

  override fun onDragEvent(event: DragEvent): Boolean {
    return super.onDragEvent(event)
  }

  companion object {
    /**
     * Nothing happens for a null intent or a result code other than RESULT_OK. A multi-selection
     * arrives as clipData: each item is resolved and kept only if it is a video, and non-videos
     * are dropped silently. For example, three picked items with one image yield two VideoParts. A
     * single result uses intent.data instead and shows a toast when it is not a video.
     */
    private fun handleImportResult(view: VideoComposerView, resultCode: Int, intent: Intent?) {

      if (intent != null) {
        if (resultCode == Activity.RESULT_OK) {

          val parts = ArrayList<VideoPart>()
          val clipData = intent.clipData
          if (clipData != null) {
            val itemCount = clipData.getItemCount()
            // For an itemCount of 0 the range is empty and no parts are added.
            for (index in 0..itemCount - 1) {
              val itemAt = clipData.getItemAt(index)
              val uri = if (itemAt.uri != null) UriResolver.resolve(view.getStateHandler(), itemAt.uri) else null
              if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                parts.add(VideoPart(uri))
              }
            }
          } else {
            val data = intent.data
            val uri = if (data != null) UriResolver.resolve(view.getStateHandler(), data) else null
            if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
              parts.add(VideoPart(uri))
            } else {
              Toast.makeText(AppContextProvider.getAppContext(), Strings.notAVideo, Toast.LENGTH_LONG)
                .show()
            }
          }

          // The settings and adapter are changed on the main thread; invalidateItems runs before
          // notifyDataSetChanged so the list shows the parts just added.
          ThreadUtils.runOnMainThread {
            parts.forEach {
              view.videoCompositionSettings.addCompositionPart(it)
            }
            view.adapter.invalidateItems()
            view.adapter.notifyDataSetChanged()
          }
        }
      }
    }

    /**
     * Fills the list with the video parts of the composition and, if enabled, the add button.
     */
    private fun refreshList(view: VideoComposerView, addEnabled: Boolean) {
      val parts = view.videoCompositionSettings.getCompositionParts()
      // With addEnabled, the MappedList gets one extra slot filled by this factory; otherwise it
      // gets zero extra slots and no factory. Each composition part is wrapped by ::VideoItem.
      val addItemFactory: ((Int) -> VideoAddItem)? = if (addEnabled) ({ _: Int -> VideoAddItem() }) else null
      view.setListAdapter(MappedList(parts, addItemFactory, if (addEnabled) 1 else 0, ::VideoItem))
      // Reading value creates and attaches the helper on first use; attaching again to the same
      // RecyclerView leaves ItemTouchHelper unchanged.
      view.touchHelperLazy.value.attachToRecyclerView(view)
      view.setItemAnimator(DefaultItemAnimator())
    }

    /**
     * Opens the video picker for the add button, or selects the clicked video and opens the trim tool.
     */
    private fun handleItemSelected(view: VideoComposerView, item: AdapterItem) {
      // Items of any other type are ignored.
      if (item is VideoAddItem) {
        view.openVideoPicker()
      }
      else if(item is VideoItem) {
        view.videoState.selectPart(item.video)
        // The part is selected in VideoState first, so the trim tool opened by this id works on
        // the clicked video.
        view.menuState.openTool("imgly_tool_composition_trim")
      }
    }
  }

  /**
   * The add item cannot be selected. Every VideoAddItem equals every other and hashes to 0, so the
   * adapter treats any two as the same item, and the creator ignores the parcel contents.
   */
  class VideoAddItem : ImageItem("Video1") {
    override fun isSelectable(): Boolean = false
    override fun getLayout(): Int = Layouts.addItem
    override fun getViewHolderClass(): Class<VideoItemViewHolder> {
      return VideoItemViewHolder::class.java
    }

    override fun equals(other: Any?): Boolean {
      return VideoAddItem::class == other?.let {
        it::class
      }
    }

    override fun hashCode(): Int {
      return 0
    }

    companion object  {
      @JvmField
      val CREATOR: Parcelable.Creator<VideoAddItem> = object : Parcelable.Creator<VideoAddItem> {
        override fun createFromParcel(source: Parcel): VideoAddItem {
          return VideoAddItem()
        }

        override fun newArray(size: Int): Array<VideoAddItem?> {
          return arrayOfNulls(size)
        }
      }
    }

  }

  /**
   * Each item wraps one CompositionPart and shows its thumbnail. Equality is by identity, so two
   * items built for the same part are still unequal.
   */
  class VideoItem(val video: CompositionPart) : ImageItem(null, video.videoSource.getThumbnailImageSource()) {
    override fun isSelectable(): Boolean = true
    override fun getLayout(): Int = Layouts.videoItem
    override fun getViewHolderClass(): Class<VideoItemViewHolder> {
      return VideoItemViewHolder::class.java
    }

    override fun equals(other: Any?): Boolean {
      return  this === other
    }

    override fun hashCode(): Int {
      return super.hashCode()
    }

    override fun toString(): String {
      // The constructor passes a null name, so this falls back to "unknown" unless a name is set
      // elsewhere.
      return name ?: "unknown"
    }


    companion object  {
      @JvmField
      val CREATOR: Parcelable.Creator<VideoItem> = object : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(source: Parcel): VideoItem {
          throw NotImplementedError()
        }

        override fun newArray(size: Int): Array<VideoItem?> {
          return arrayOfNulls(size)
        }
      }
    }

  }

  /**
   * The holder keeps its bound item only when that item is a VideoItem; for the add item, data
   * becomes null, which clearView handles through item.data?.video.
   */
  class VideoItemViewHolder(v: View) : DefaultViewHolder(v) {
    var data: VideoItem? = null
    override fun bindData(item: ImageItem) {
      super.bindData(item)
      data = item as? VideoItem
    }
  }

  /**
   * The swipe flags are 0, so swiping is disabled and the empty onSwiped never has work to do.
   */
  inner class TouchCallback : ItemTouchHelper.SimpleCallback(60, 0) {
    private var latestTarget: RecyclerView.ViewHolder? = null

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onMove(
      recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder
    ): Boolean {
      // A move is accepted only if both positions are at most itemCount - 2, so the last row is
      // never a source or target. With 4 rows, positions 0 to 2 can swap but 3 cannot. Only the
      // adapter is notified here; the settings change in clearView, and a rejected move cancels
      // the long press.
      val from = viewHolder.adapterPosition
      val to = target.adapterPosition
      if (from <= adapter.itemCount - 2 && to <= adapter.itemCount - 2) {
        val item = this@VideoComposerView.resolveViewHolder(viewHolder) as? VideoItemViewHolder
        val itemTarget = this@VideoComposerView.resolveViewHolder(target) as? VideoItemViewHolder
        if (item != null  && itemTarget != null) {
          this.latestTarget = target
          adapter.notifyItemMoved(from, to)
          return true
        }
      }
      this@VideoComposerView.cancelLongPress()
      return false
    }

    /**
     * Runs when a drag ends. If onMove accepted a move, the holder's final adapter position
     * becomes the part's new index in the settings. The settings are locked for this change and
     * unlocked in finally, so an exception cannot leave them locked. latestTarget is cleared so
     * the next drag starts fresh.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
      super.clearView(recyclerView, viewHolder)
      val latestTarget = this.latestTarget
      if (latestTarget != null) {
        val from = viewHolder.adapterPosition
        if (from <= adapter.itemCount - 2) {
          val item = this@VideoComposerView.resolveViewHolder(viewHolder) as? VideoItemViewHolder
          val itemTarget = this@VideoComposerView.resolveViewHolder(latestTarget) as? VideoItemViewHolder
          if (item != null && itemTarget != null) {
            val settings = videoCompositionSettings

            settings.lock()
            try {
              val part = item.data?.video
              if (part != null) {
                settings.moveCompositionPart(part, from)
                adapter.notifyDataSetChanged()
              }
            }
            finally {
              settings.unlock()
            }
          }
        }
        this.latestTarget = null
      }
    }

    /**
     * The last row returns no drag directions, so a drag can never start from it.
     */
    override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
      return if (viewHolder.adapterPosition > adapter.itemCount - 2) 0 else super.getDragDirs(
        recyclerView,
        viewHolder
      )
    }

    /**
     * The auto-scroll step while dragging past the edge is a tenth of the overflow, regardless of
     * elapsed time; for example, 50 px beyond the edge scrolls 5 px per step.
     */
    override fun interpolateOutOfBoundsScroll(
      recyclerView: RecyclerView,
      viewSize: Int,
      viewSizeOutOfBounds: Int,
      totalSize: Int,
      msSinceStartScroll: Long
    ): Int {
      return viewSizeOutOfBounds / 10
    }

    /**
     * Resets the latest drop target for a new drag operation.
     *
     * @param viewHolder that is affected by a drag operation.
     */
    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
      latestTarget = null
    }
  }
}
