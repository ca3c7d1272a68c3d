/*
 * Holds the editor canvas's display state and reports each change as a named event through
 * notifyEvent. changeSize sets layerRect, and the stage rect is derived from it, cut at the bottom
 * by the stage bottom cut and moved to the origin. zoomToRectScaled fits a crop rect into that
 * stage and either applies the resulting scale and points at once or animates to them with one
 * reused ValueAnimator, whose listener applies the exact target when the animation ends. The
 * canvas transformation is created lazily on first use and is combined after the TransformSettings
 * transformation. Lifecycle flags follow markReady, onPreviewRendered, markLoaded and
 * resume/pause.
 */
package ly.img.android.pesdk.backend.model.state

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import geometry.CenteredRect
import geometry.TransformMatrix
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.views.OverlayView
import ly.img.android.pesdk.utils.ClassUtils
import ly.img.android.pesdk.utils.ThreadUtils
import feature.ClassLoaderHolder

/**
 * This state can be used to read current information about the controls or the canvas.
 */
class EditorShowState : ImglyState() {
  private var ready = false
  private var previewReady = false
  private var canvasTransformation: TransformMatrix? = null
  private var transformAnimator: ValueAnimator? = null

  private var loaded = false
  private var pngSource = false

  private var transparentSource = false
  private var running = false
  private var previewDirty = false
  private var transformDirty = false

  private val transformSettings by lazy { getState(TransformSettings::class.java) }
  private val loadState by lazy { getState(LoadState::class.java) }

  /**
   * This Field contains which sections should be shown in the UI, as bit flags.
   */
  private var canvasMode: Int = defaultCanvasMode

  /**
   * Returns the real size of the image.
   */
  var imageRect: Rect = Rect(0, 0, 1, 1)
    get() {
      // The placeholder is 1 pixel wide, so width ≤ 1 means the real size is not known yet. It is
      // read from LoadState only off the main thread; on the main thread the placeholder is
      // returned.
      if (field.width() <= 1 && !ThreadUtils.isMainThread()) {
        field = Rect(0, 0, loadState.getImageSize().width, loadState.getImageSize().height)
      }
      return field
    }
    private set
  /**
   * Set to the image bounds in applyLoadState.
   */
  val permanentRect = CenteredRect.permanent(0f, 0f, 1f, 1f)
  val layerRect = Rect()
  /**
   * Each read refills the same Rect instance from layerRect through fillStageRect, so it always
   * reflects the current layer size and bottom cut.
   */
  private val stageRect = Rect()
    get() = fillStageRect(field)

  /**
   * Updated only by applyTransformation, so it stays at the old value during animation frames
   * until the animation ends.
   */
  private var scale = 1f

  /**
   * A weak reference, so holding this state does not keep the view alive.
   */
  private var overlayView: WeakReference<OverlayView> = WeakReference<OverlayView>(null)
  /**
   * Only positive values clip the stage; -1 means no cut.
   */
  private var stageBottomCut: Int = -1
  /**
   * Scratch arrays reused by zoomToRectScaled; animateTransformation copies their contents into
   * the listener before they can be overwritten.
   */
  private val sourcePoint = FloatArray(2)
  private val destinationPoint = FloatArray(2)

  /**
   * Shared by the single animator and holds the final target of the latest animation. When the
   * animation ends without being cancelled, it calls applyTransformation, which stores the scale
   * field and sets the exact end values.
   */
  private val animationListener = object : Animator.AnimatorListener {

    var cancelled = false
    var scale = 0f
    val sourcePoint = floatArrayOf(0f, 0f)
    val destinationPoint = floatArrayOf(0f, 0f)

    override fun onAnimationCancel(animation: Animator) {
      cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
      if (!cancelled) {
        this@EditorShowState.applyTransformation(scale, sourcePoint, destinationPoint)
      }
    }

    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {
      cancelled = false
    }
  }

  /**
   * TRUE if the source image is a PNG or is marked as transparent.
   */
  val hasTransparentSource: Boolean
    get() = pngSource || transparentSource

  /**
   * TRUE if all settings and values are set.
   */
  val isReady: Boolean
    get() = ready

  /**
   * TRUE between [resume] and [pause].
   */
  val isRunning: Boolean
    get() = running

  /**
   * TRUE while the preview dirty flag is set, see [setPreviewDirty].
   */
  val isPreviewDirty: Boolean
    get() = previewDirty

  /**
   * TRUE if the very first result is already rendered.
   */
  val isReadyForPreview: Boolean
    get() = ready && previewReady

  /**
   * TRUE if the current image is loaded.
   */
  val isLoaded: Boolean
    get() = loaded


  /**
   * Notifies listeners that a layer touch started.
   */
  fun notifyLayerTouchStart() {
    notifyEvent("EditorShowState.LAYER_TOUCH_START")
  }

  /**
   * Notifies listeners that a layer touch ended.
   */
  fun notifyLayerTouchEnd() {
    notifyEvent("EditorShowState.LAYER_TOUCH_END")
  }

  /**
   * Notifies listeners that a layer event was canceled.
   */
  fun notifyCanceledLayer() {
    notifyEvent("EditorShowState.CANCELED_LAYER_EVENT")
  }

  /**
   * Notifies listeners that a layer was double tapped.
   */
  fun notifyLayerDoubleTapped() {
    notifyEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
  }


  /**
   * Mark this [EditorShowState] as ready.
   */
  fun markReady() {
    ready = true
    notifyEvent("EditorShowState.IS_READY")
  }

  /**
   * Combines the settings transformation with the canvas zoom and maps the crop rect through it.
   * The caller receives an obtained CenteredRect. The temporary matrix is recycled in finally,
   * even if the transform throws.
   */
  fun getTransformedCropRect(): CenteredRect {
    val matrix = getCanvasMatrix()
    try {
      val transformSettings = getState(TransformSettings::class.java)
      return transformSettings.transformCropRectBy(CenteredRect.obtain(), matrix)
    } finally {
      matrix.recycle()
    }
  }

  fun markLoaded() {
    loaded = true
  }

  fun obtainStageRectF(): CenteredRect {
    return fillStageRectF(CenteredRect.obtain())
  }

  /**
   * The scale is the smaller of the two fit ratios, so the scaled crop fits the stage in both
   * directions. Example: stage 1000×800, crop 500×200, downScale 1 gives min(2, 4) = 2. The crop
   * centre is mapped to the stage centre.
   */
  fun zoomToRectScaled(cropRect: CenteredRect, downScale: Float, animated: Boolean) {
    val sourceRect = stageRect

    var s = min(
        sourceRect.width() / (cropRect.width() * downScale),
        sourceRect.height() / (cropRect.height() * downScale)
    )
    // A zero-sized stage would give 0, so the scale is floored to stay positive.
    s = max(s, 0.0001f)

    sourcePoint[0] = cropRect.centerX()
    sourcePoint[1] = cropRect.centerY()

    destinationPoint[0] = sourceRect.centerX().toFloat()
    destinationPoint[1] = sourceRect.centerY().toFloat()
    if (animated) {
      // Waits 200 ms, then animates for 500 ms.
      animateTransformation(200, 500, s, sourcePoint, destinationPoint)
    } else {
      applyTransformation(s, sourcePoint, destinationPoint)
    }
  }

  fun zoomToRect(cropRect: CenteredRect, animated: Boolean) {
    zoomToRectScaled(cropRect, getSettingsScale(), animated)
  }

  /**
   * On first use, creates the canvas transformation and sets it to fit the current crop rect
   * without animation. It then returns TransformMatrix.obtain of it.
   */
  fun obtainCanvasTransformation(): TransformMatrix {
    if (canvasTransformation == null) {
      canvasTransformation = TransformMatrix.create()
      applySettingsTransformation(transformSettings)
    }
    return TransformMatrix.obtain(canvasTransformation)
  }


  fun getCanvasMatrix(): TransformMatrix {
    if (canvasTransformation == null) {
      canvasTransformation = TransformMatrix.create().apply { reset() }
      applySettingsTransformation(transformSettings)
    }
    // postConcat applies the canvas zoom after the settings transformation. getTransformedCropRect
    // recycles the result.
    return transformSettings.getTransformation().apply { postConcat(canvasTransformation) }
  }

  fun zoomToCrop(animated: Boolean) {
    val cropRect = transformSettings.transformCropRect(CenteredRect.obtain())
    zoomToRectScaled(cropRect, getSettingsScale(), animated)
    cropRect.recycle()
  }

  fun applySettingsTransformation(transformSettings: TransformSettings?) {
    // Throws if called with null.
    val cropRect = transformSettings!!.getCropRect()
    zoomToRectScaled(cropRect, getSettingsScale(), false)
    cropRect.recycle()
  }

  fun applyLoadState(loadState: LoadState) {
    // If the image size is empty or the layer has not been sized yet, nothing changes and no zoom
    // is scheduled.
    if (loadState.getImageSize().isEmpty() || layerRect.width() <= 0 || layerRect.height() <= 0) {
      return
    } else {
      pngSource = loadState.getImageSource()?.getImageFormat() == ImageFileFormat.PNG
      imageRect = Rect(0, 0, loadState.getImageSize().width, loadState.getImageSize().height)
      permanentRect.set(imageRect)
      notifyEvent("EditorShowState.IMAGE_RECT")
    }
    // Posted to the UI thread, so the zoom runs after the new image bounds are set.
    ThreadUtils.runOnUiThread(object : ThreadUtils.MainThreadRunnable() {
      override fun run() {
        val rect = transformRect(CenteredRect.obtain())
        zoomToRect(rect, false)
        rect.recycle()
      }
    })
  }

  fun refreshCropOnUiThread() {
    ThreadUtils.runOnUiThread(object : ThreadUtils.MainThreadRunnable() {
      override fun run() {
        val rect = transformRect(CenteredRect.obtain())
        zoomToRect(rect, false)
        rect.recycle()
      }
    })
  }


  /**
   * Stores the area as left/top/right/bottom and returns this so calls can be chained.
   */
  fun changeSize(left: Int, top: Int, width: Int, height: Int): EditorShowState {
    layerRect.set(left, top, left + width, top + height)
    notifyEvent("EditorShowState.CHANGE_SIZE")
    return this
  }

  fun transformRect(dest: CenteredRect?): CenteredRect {
    val transformSettings = getState(TransformSettings::class.java)
    return transformSettings.transformCropRect(dest!!)
  }


  fun onPreviewRendered() {
    // PREVIEW_IS_READY is sent only for the first rendered preview; PREVIEW_RENDERED is sent for
    // every one.
    if (!previewReady) {
      previewReady = true
      notifyEvent("EditorShowState.PREVIEW_IS_READY")
    }
    notifyEvent("EditorShowState.PREVIEW_RENDERED")
  }

  fun invalidateOverlay() {
    notifyEvent("EditorShowState.UI_OVERLAY_INVALID")
  }

  fun invalidatePreview() {
    notifyEvent("EditorShowState.PREVIEW_DIRTY")
  }


  fun getOverlayView(): OverlayView? {
    return overlayView.get()
  }

  fun setOverlayView(overlayView: OverlayView?) {
    this.overlayView = WeakReference<OverlayView>(overlayView)
  }

  /**
   * The scale value of the current displayed canvas
   *
   * @return the scale as Float
   */
  fun getScale(): Float {
    return scale
  }

  /**
   * The scale value of the current layer settings, or 1 if there is none.
   *
   * @return the stageScale as Float
   */
  fun getSettingsScale(): Float {
    val settings = getState(LayerListSettings::class.java)
    val current = settings.getCurrentLayerSettings()
    // Falls back to 1 when no layer is selected.
    return current?.getScale() ?: 1f
  }

  fun getLayerHeight(): Int {
    return layerRect.height()
  }

  fun getLayerWidth(): Int {
    return layerRect.width()
  }

  fun shutdown() {
    notifyEvent("EditorShowState.SHUTDOWN")
  }

  fun pause() {
    // The event is sent before the flag is cleared, so listeners still see isRunning as true.
    notifyEvent("EditorShowState.PAUSE")
    running = false
  }

  fun resume() {
    // The event is sent before the flag is set, so listeners still see isRunning as false.
    // transformDirty is also cleared here.
    notifyEvent("EditorShowState.RESUME")
    running = true
    transformDirty = false
  }

  /**
   * Returns a list of [Class] that contains all registered RoxOperations.
   *
   * @return a list of [Class] of all used operations
   */
  fun getRoxOperationClasses(): Array<Class<out RoxOperation>> {
    return ClassUtils.recursiveClassArrayLoad(ClassLoaderHolder.loader, RoxOperation::class.java)
  }

  fun applyTransformationTo(transformation: TransformMatrix?, dest: CenteredRect?): CenteredRect {
    val transformSettings = getState(TransformSettings::class.java)
    return transformSettings.transformCropRectBy(dest!!, transformation!!)
  }

  fun animateTransformation(delay: Int, time: Int, scale: Float, sourcePos: FloatArray, destinationPos: FloatArray) {
    // Cancelling triggers onAnimationCancel, which marks the listener as cancelled; this is reset
    // below.
    transformAnimator?.cancel()
    // The animation starts from the current canvas transformation and ends at the target scale and
    // points.
    val from = TransformMatrix.obtain(canvasTransformation)
    val to = TransformMatrix.obtain()
    to.setScaleAndPoints(
        scale,
        0f,
        false,
        sourcePos,
        destinationPos
    )

    val currentAnimator = transformAnimator
    if (currentAnimator == null) {
      val animator = ValueAnimator.ofObject(TransformMatrix.EVALUATOR, from, to)
      // Each frame replaces canvasTransformation with the interpolated matrix and sends
      // TRANSFORMATION.
      animator.addUpdateListener { setCanvasTransformation(it.animatedValue as TransformMatrix) }
      animator.addListener(animationListener)
      transformAnimator = animator
    } else {
      // Reuses the existing animator and only replaces its start and end values.
      currentAnimator.setObjectValues(from, to)
    }

    // Must follow the cancel above, otherwise the end of the new animation would be skipped.
    animationListener.cancelled = false
    animationListener.scale = scale
    sourcePos.copyInto(animationListener.sourcePoint)
    destinationPos.copyInto(animationListener.destinationPoint)
    transformAnimator?.apply {
      startDelay = delay.toLong()
      duration = time.toLong()
      start()
    }
  }

  fun applyTransformation(scale: Float, sourcePoint: FloatArray?, destinationPoint: FloatArray?) {
    // Stops any running animation, so a later animation end cannot overwrite these values.
    transformAnimator?.cancel()
    this@EditorShowState.scale = scale
    // If no canvas transformation exists yet, only the scale is stored, but the event is still
    // sent.
    canvasTransformation?.setScaleAndPoints(
        scale,
        0f,
        false,
        sourcePoint,
        destinationPoint
    )
    notifyEvent("EditorShowState.TRANSFORMATION")
  }

  private fun setCanvasTransformation(transformation: TransformMatrix) {
    canvasTransformation = transformation
    notifyEvent("EditorShowState.TRANSFORMATION")
  }


  /**
   * Example: layerRect (0,100,1080,1900) with cut 1500 gives bottom 1500, which becomes
   * (0,0,1080,1400) after the move to the origin.
   */
  fun fillStageRect(rect: Rect): Rect {
    rect.set(layerRect)
    if (stageBottomCut > 0) {
      rect.bottom = min(layerRect.bottom, stageBottomCut)
    }
    rect.offsetTo(0, 0)
    return rect
  }

  /**
   * Float version of fillStageRect, filling a CenteredRect with the same cut and origin move.
   */
  fun fillStageRectF(rect: CenteredRect): CenteredRect {
    rect.set(layerRect)
    if (stageBottomCut > 0) {
      rect.setBottom(
          min(layerRect.bottom, stageBottomCut).toFloat()
      )
    }
    rect.offsetTo(0f, 0f)
    return rect
  }

  fun setStageBottomCut(stageBottomCut: Int) {
    this.stageBottomCut = stageBottomCut
    notifyEvent("EditorShowState.STAGE_OVERLAP")
  }

  fun setCanvasMode(canvasMode: Int) {
    this.canvasMode = canvasMode
    notifyEvent("EditorShowState.CANVAS_MODE")
  }

  /**
   * Set the dirty flag for the canvas preview. Clearing a set flag invalidates the preview.
   *
   * @param dirty enabled or disable the dirty flag
   */
  fun setPreviewDirty(dirty: Boolean) {
    // Only a change from true to false triggers invalidatePreview; repeated false calls do
    // nothing.
    if (dirty) {
      previewDirty = true
    } else if (previewDirty) {
      previewDirty = false
      invalidatePreview()
    }
  }

  fun setTransformDirty(transformDirty: Boolean) {
    this.transformDirty = transformDirty
  }

  fun isCanvasMode(canvasMode: Int): Boolean {
    // True only if every bit of the argument is set. Example: mode 5 with argument 6 gives 5 and 6
    // = 4, which is not 6, so the result is false.
    return this.canvasMode and canvasMode == canvasMode
  }

  companion object {
    /**
     * Mutable and read once per instance, when canvasMode is initialised.
     */
    @JvmField
    var defaultCanvasMode = 15
  }
}
