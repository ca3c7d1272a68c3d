/*
 * Draws the on-screen handles for linear, mirrored and radial focus types and turns touch gestures
 * into updates of FocusSettings. When a gesture starts, focusArea is loaded from the settings and
 * hit-tested to choose a touch target. On each later event, focusDrawArea is reset from
 * focusArea's previous values, the gesture difference is applied for that target, and the result
 * is written back to the settings. onDrawUI reloads focusDrawArea from those settings every frame.
 * Handles show at full strength while a finger is down and fade out through the animator after it
 * lifts.
 */
package ly.img.android.pesdk.backend.layer

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import app.AppContextProvider
import geometry.CenteredRect
import geometry.TransformMatrix
import icons.FocusIcons
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.layer.base.AbstractLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.BitmapUtils
import ly.img.android.pesdk.utils.FloatClamp
import ly.img.android.pesdk.utils.FocusArea
import ly.img.android.pesdk.utils.PointUtils
import ly.img.android.pesdk.utils.TouchEvent

open class FocusLayer(stateHandler: StateHandler) : AbstractLayer(stateHandler) {
  protected enum class TouchTarget {
    NONE,
    INNER_RADIUS,
    OUTER_RADIUS
  }

  /**
   * Serves both as the source read when drawing and at gesture start and as the target written on
   * every move.
   */
  private val focusSettings = stateHandler.getStateModel(FocusSettings::class.java)

  /**
   * Shared by every draw call; onDrawUI resets strokeWidth and alpha each frame, so those initial
   * values are overwritten.
   */
  private val paint = Paint().apply {
    style = Paint.Style.STROKE
    color = 0x60ffffff.toInt()
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * Counts from 1 down to 0 after startDelay; each step sets animationProgress, which scales the
   * handle alpha, e.g. 0.5 gives alpha 64. A non-Float value falls back to 0, which hides the
   * handles.
   */
  private val animator = ValueAnimator.ofFloat(1f, 0f).apply {
    duration = animationDuration
    startDelay = animationStartDelay
    addUpdateListener { animation: ValueAnimator ->
      this@FocusLayer.animationProgress = animation.animatedValue as? Float ?: 0f
      postInvalidateUi()
    }
  }


  private val focusOvalRect = RectF()
  private var touchTarget = TouchTarget.NONE
  private val handleBitmap: Bitmap = BitmapUtils.loadBitmap(AppContextProvider.getAppContext(), FocusIcons.HANDLE)
  private val arrowBitmap: Bitmap = BitmapUtils.loadBitmap(AppContextProvider.getAppContext(), FocusIcons.ARROW)
  /**
   * Reused by drawHandle, drawAnchorBitmap and rotatePoints, so each use resets it before setting
   * a new rotation.
   */
  private val rotationMatrix = TransformMatrix.permanent()
  private val bitmapDstRect = RectF()

  /**
   * Holds the state captured when a gesture begins and is used for hit testing and as the base for
   * each move.
   */
  private val focusArea = FocusArea.FACTORY.create()
  /**
   * Working copy that the current gesture modifies and that is drawn; it is refreshed from the
   * settings on each frame.
   */
  private val focusDrawArea = FocusArea.FACTORY.create()

  /**
   * Zero means the handles are hidden, and it stays zero until the first touch-down.
   */
  private var animationProgress = 0f

  protected enum class LabelAnchor {
    CENTER,
    BOTTOM
  }

  /**
   * The canvas is rotated around the center and restored afterwards. Each half-size is capped by
   * scale, so a small radius shrinks the handle: a 48 px wide bitmap with radius 10 is drawn 20 px
   * wide.
   */
  private fun drawHandle(
    canvas: Canvas,
    centerX: Float,
    centerY: Float,
    rotation: Float,
    scale: Float
  ) {
    canvas.save()
    rotationMatrix.reset()
    rotationMatrix.setRotate(rotation, centerX, centerY)
    canvas.concat(rotationMatrix)

    val halfWidth = minOf(handleBitmap.width.toFloat() / 2F, scale)
    val halfHeight = minOf(handleBitmap.height.toFloat() / 2F, scale)

    bitmapDstRect.set(
      centerX - halfWidth,
      centerY - halfHeight,
      centerX + halfWidth,
      centerY + halfHeight
    )

    canvas.drawBitmap(handleBitmap, null, bitmapDstRect, paint)

    canvas.restore()
  }

  /**
   * Places the arrow at distance radius above the center before rotating. CENTER centers the
   * bitmap on that point. BOTTOM puts its bottom edge there so it sits outside the radius. Passing
   * rotation + 180 puts it on the opposite side.
   */
  private fun drawAnchorBitmap(
    canvas: Canvas,
    centerX: Float,
    centerY: Float,
    rotation: Float,
    radius: Float,
    labelAnchor: LabelAnchor
  ) {
    canvas.save()
    rotationMatrix.reset()
    rotationMatrix.setRotate(rotation, centerX, centerY)
    canvas.concat(rotationMatrix)

    when (labelAnchor) {
      LabelAnchor.CENTER -> {
        bitmapDstRect.set(
          centerX - arrowBitmap.width / 2F,
          centerY - arrowBitmap.height / 2F - radius,
          centerX + arrowBitmap.width / 2F,
          centerY + arrowBitmap.height / 2F - radius
        )
      }
      LabelAnchor.BOTTOM -> {
        bitmapDstRect.set(
          centerX - arrowBitmap.width / 2F,
          centerY - arrowBitmap.height - radius,
          centerX + arrowBitmap.width / 2F,
          centerY - radius
        )
      }
    }

    canvas.drawBitmap(arrowBitmap, null, bitmapDstRect, paint)

    canvas.restore()
  }

  /**
   * Both areas must share the current transformation and image size before hit testing or drawing,
   * so this runs at the start of every draw and motion event.
   */
  private fun updateFocusRects() {
    val imageRect = getShowState().imageRect
    val width = imageRect.width()
    val height = imageRect.height()
    focusArea.updateBounds(transformation, width, height)
    focusDrawArea.updateBounds(transformation, width, height)
  }

  override fun doRespondOnClick(event: TouchEvent) = false

  /**
   * Equality depends only on the runtime class, so any two instances of the same class are equal;
   * hashCode matches that.
   */
  override fun equals(other: Any?): Boolean =
    other != null && this::class.java == other::class.java

  override fun onShowStateChanged(consumerState: EditorShowState) {
    super.onShowStateChanged(consumerState)
  }

  override fun hashCode(): Int = this::class.java.hashCode()

  override fun isRelativeToCrop(): Boolean = false

  /**
   * The outer check runs first, so a touch within tolerance of both targets resolves to
   * OUTER_RADIUS.
   */
  protected fun hitTest(
    screenTouchPos: FloatArray
  ): TouchTarget {
    return if (isTouchingOuterRadius(screenTouchPos)) {
      TouchTarget.OUTER_RADIUS
    } else if (isTouchingInnerRadius(screenTouchPos)) {
      TouchTarget.INNER_RADIUS
    } else {
      TouchTarget.NONE
    }
  }

  /**
   * RADIAL measures the distance from the circle's edge. MIRRORED rotates the touch back into the
   * unrotated frame and takes the nearer of the two lines at centerY ± radius. With radius 100 and
   * a rotated y of centerY + 90, the distance is 10.
   */
  protected fun isTouchingInnerRadius(screenTouchPos: FloatArray): Boolean {
    val dist: Float = when (focusSettings.focusType) {
      FocusSettings.FocusType.RADIAL -> {
        abs(focusArea.radius - PointUtils.distance(screenTouchPos[0], screenTouchPos[1], focusArea.centerX, focusArea
          .centerY))
      }
      FocusSettings.FocusType.MIRRORED -> {
        val rotated = rotatePoints(
          focusArea.centerX,
          focusArea.centerY,
          -focusArea.rotation,
          floatArrayOf(screenTouchPos[0], screenTouchPos[1])
        )
        min(
          abs(rotated[1] - focusArea.centerY + focusArea.radius),
          abs(rotated[1] - focusArea.centerY - focusArea.radius)
        )
      }
      FocusSettings.FocusType.LINEAR, FocusSettings.FocusType.NO_FOCUS,
      FocusSettings.FocusType.GAUSSIAN -> {
        return false
      }
    }
    // The tolerance is in pixels: 24 dp at density 2 accepts distances up to 48.
    return dist <= focusRadiusDp * uiDensity
  }

  /**
   * The endpoints lie length away from the center along the rotated vertical axis. LINEAR checks
   * only the first endpoint, matching the single arrow drawn for that type.
   */
  protected fun isTouchingOuterRadius(touchPos: FloatArray): Boolean {
    val points = rotatePoints(
      focusArea.centerX,
      focusArea.centerY,
      focusArea.rotation,
      floatArrayOf(
        focusArea.centerX,
        focusArea.centerY - focusArea.length,
        focusArea.centerX,
        focusArea.centerY + focusArea.length
      )
    )
    var minimum = PointUtils.distance(touchPos[0], touchPos[1], points[0], points[1])
    if (focusSettings.focusType != FocusSettings.FocusType.LINEAR) {
      minimum = min(minimum, PointUtils.distance(touchPos[0], touchPos[1], points[2], points[3]))
    }
    return minimum <= focusRadiusDp * uiDensity
  }

  override fun onActivated() {
    super.onActivated()
    postInvalidateUi()
  }

  override fun onDeactivated() {
    super.onDeactivated()
    postInvalidateUi()
  }

  override fun onDrawUI(canvas: Canvas) {
    // Only types listed in focusTypes get handles; other types draw nothing.
    if (isEnabled && focusSettings.focusType in focusTypes) {
      updateFocusRects()
      focusDrawArea.updateFromSettings(
        focusSettings.centerX, focusSettings.centerY,
        focusSettings.rotation,
        focusSettings.radius,
        focusSettings.length
      )

      val centerX = focusDrawArea.centerX
      val centerY = focusDrawArea.centerY
      val rotation = focusDrawArea.rotation
      val radius = focusDrawArea.radius
      val length = focusDrawArea.length

      val animation = animationProgress
      // At progress 0 the fade has finished or no touch has happened yet, so nothing is drawn.
      if (animation > 0f) {
        val rect = bounds
        val width = rect.width()
        val height = rect.height()

        paint.strokeWidth = 2f * uiDensity
        // Maximum alpha is 128, reached at progress 1.
        paint.alpha = (128 * animation).roundToInt()
        when (focusSettings.focusType) {
          FocusSettings.FocusType.RADIAL -> {
            focusOvalRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
            canvas.drawOval(focusOvalRect, paint)
            drawHandle(canvas, centerX, centerY, rotation, radius)
            drawAnchorBitmap(canvas, centerX, centerY, rotation, length, LabelAnchor.BOTTOM)
            drawAnchorBitmap(canvas, centerX, centerY, rotation + 180, length, LabelAnchor.BOTTOM)
          }
          FocusSettings.FocusType.MIRRORED -> {
            // Extends the lines by five times the larger bounds side so they still cross the view
            // after rotation; for 1000x800 bounds that is 5000 px each way.
            val edgeLenX = 5f * maxOf(width, height)
            val originX = centerX - edgeLenX
            val originY = centerY - radius
            val topX = centerX + edgeLenX
            val topY = centerY + radius
            val points = rotatePoints(
              centerX, centerY, rotation, floatArrayOf(
                originX,
                originY,
                topX,
                originY,
                originX,
                topY,
                topX,
                topY
              )
            )
            // The two parallel lines sit at -radius and +radius from the center before rotation.
            canvas.drawLine(points[0], points[1], points[2], points[3], paint)
            canvas.drawLine(points[4], points[5], points[6], points[7], paint)

            drawHandle(canvas, centerX, centerY, rotation, radius)
            drawAnchorBitmap(canvas, centerX, centerY, rotation, length, LabelAnchor.BOTTOM)
            drawAnchorBitmap(canvas, centerX, centerY, rotation + 180, length, LabelAnchor.BOTTOM)
          }
          FocusSettings.FocusType.LINEAR -> {
            val edgeLenX = 5f * maxOf(width, height)
            val originX = centerX - edgeLenX
            val originY = centerY
            val topX = centerX + edgeLenX
            val topY = centerY

            // LINEAR draws one line through the center and a single centered arrow at distance
            // length.
            val points =
              rotatePoints(centerX, centerY, rotation, floatArrayOf(originX, originY, topX, topY))
            drawHandle(canvas, centerX, centerY, rotation, radius)
            canvas.drawLine(points[0], points[1], points[2], points[3], paint)
            drawAnchorBitmap(canvas, centerX, centerY, rotation, length, LabelAnchor.CENTER)
          }
          else -> Unit
        }
      }
    }
  }

  override fun onMotionEvent(event: TouchEvent) {
    if (isEnabled && focusSettings.focusType in focusTypes) {
      when (event.action) {
        // A touch-down shows the handles; a touch-up starts the delayed fade.
        MotionEvent.ACTION_DOWN -> {
          setHandlesVisible(true)
        }
        MotionEvent.ACTION_UP -> {
          setHandlesVisible(false)
        }
      }

      updateFocusRects()

      val screenEvent = event.obtainScreenEvent()
      // The settings are captured into focusArea here. The target is re-chosen only for a single
      // pointer; with more pointers, touchTarget keeps its earlier value.
      if (event.isDown) {
        focusArea.updateFromSettings(
          focusSettings.centerX,
          focusSettings.centerY,
          focusSettings.rotation,
          focusSettings.radius,
          focusSettings.length
        )

        if (event.pointerCount == 1) {
          val firstPointer = screenEvent.getPosition(0)
          touchTarget = hitTest(firstPointer)

          // && binds tighter than ||, so the pivot moves to the focus center for a radial
          // inner-ring drag or for any outer-handle drag.
          if (touchTarget == TouchTarget.INNER_RADIUS &&
            focusSettings.focusType == FocusSettings.FocusType.RADIAL ||
            touchTarget == TouchTarget.OUTER_RADIUS) {
            screenEvent.setPivot(focusArea.centerX, focusArea.centerY)
          }
        }
      } else {
        // Reset last state rect
        focusDrawArea.copyFrom(
          focusArea.previousCenterX,
          focusArea.previousCenterY,
          focusArea.previousRotation,
          focusArea.previousRadius,
          focusArea.previousLength
        )

        // The pivot must be set again on each move so that rotation and distance in the difference
        // are measured around the focus center.
        if (touchTarget == TouchTarget.INNER_RADIUS &&
          focusSettings.focusType == FocusSettings.FocusType.RADIAL ||
          touchTarget == TouchTarget.OUTER_RADIUS
        ) {
          screenEvent.setPivot(focusArea.centerX, focusArea.centerY)
        }

        val diff = screenEvent.obtainTransformDifference()
        // For the outer handle, horizontal difference rotates and vertical difference lengthens;
        // for LINEAR the radius stays at half the length.
        if (touchTarget == TouchTarget.OUTER_RADIUS) {
          focusDrawArea.rotation += diff.dx
          focusDrawArea.length += diff.dy
          if (focusSettings.focusType == FocusSettings.FocusType.LINEAR) {
            focusDrawArea.radius = focusDrawArea.length / 2
          }
        } else if (touchTarget == TouchTarget.INNER_RADIUS) {
          if (focusSettings.focusType == FocusSettings.FocusType.RADIAL) {
            focusDrawArea.radius += diff.dy
          } else if (focusSettings.focusType == FocusSettings.FocusType.MIRRORED) {
            // The gesture's start and end are rotated into the unrotated frame, and the vertical
            // movement changes the radius. Its sign depends on which side of the center the end
            // lies and is inverted when the transformation is flipped. Unflipped, with center y
            // 100, start y 50 and end y 40, the radius changes by -10.
            val points = rotatePoints(
              focusArea.centerX, focusArea.centerY,
              transformation.mapAngle(-focusArea.rotation), floatArrayOf(
                diff.x1, diff.y1, diff.x2, diff.y2
              )
            )

            val endY = points[3]
            val worldY = focusArea.centerY
            val isFlipped = transformation.isFlipped()
            focusDrawArea.radius += if (endY < worldY != isFlipped) points[3] - points[1]
            else points[1] - points[3]
          }
        } else {
          // With no handle hit, the gesture pans, rotates and scales the whole area.
          focusDrawArea.setSize(diff.width, diff.height)
          focusDrawArea.rotation += diff.dx
          focusDrawArea.radius *= diff.scale
          focusDrawArea.length *= diff.scale

          // The center is clamped to the transformed image bounds. If it was clamped, focusArea
          // moves by the same offset so later moves start from the clamped spot: a center x of
          // 1050 with maxX 1000 gives dX -50.
          val imageBounds = getShowState().applyTransformationTo(transformation, CenteredRect.obtain())
          val clampedX = FloatClamp.clamp(focusDrawArea.centerX, imageBounds.minX, imageBounds
            .maxX)
          val clampedY = FloatClamp.clamp(focusDrawArea.centerY, imageBounds.minY, imageBounds
            .maxY)
          val dX = clampedX - focusDrawArea.centerX
          val dY = clampedY - focusDrawArea.centerY

          if (dX != 0f || dY != 0f) {
            focusArea.moveCenter(focusArea.centerX + dX, focusArea.centerY + dY)
          }
          focusDrawArea.setCenter(clampedX, clampedY)

          // The obtained rect is recycled once the clamp values are taken.
          imageBounds.recycle()
        }
        // Writing to the settings is what onDrawUI later reads back, so every move appears on the
        // next frame.
        focusSettings.update(
          focusDrawArea.originX,
          focusDrawArea.originY,
          focusDrawArea.angle,
          focusDrawArea.outerRadius,
          focusDrawArea.innerLength
        )
        diff.recycle()
      }
      screenEvent.recycle()
      invalidateLayout()
    }
  }

  /**
   * Maps the given array in place and returns that same array, so callers pass a fresh array.
   */
  @Synchronized
  protected fun rotatePoints(
    centerX: Float,
    centerY: Float,
    rotation: Float,
    points: FloatArray
  ): FloatArray {
    rotationMatrix.reset()
    rotationMatrix.setRotate(rotation, centerX, centerY)
    rotationMatrix.mapPoints(points)
    return points
  }

  /**
   * Hiding sets full strength and restarts the animator, so the handles stay visible for the start
   * delay and then fade over the duration. Showing cancels any fade and holds full strength.
   */
  protected fun setHandlesVisible(visible: Boolean) {
    if (!visible) {
      animationProgress = 1F
      animator.cancel()
      animator.start()
    } else {
      animator.cancel()
      animationProgress = 1F
    }
    postInvalidateUi()
  }

  /**
   * The rect is ignored; updateFocusRects reads the image rect from the show state.
   */
  override fun setImageRect(rect: Rect) {
    invalidateLayout()
  }

  companion object {
    /**
     * Read once when each layer's animator is built, so later changes affect only layers created
     * afterwards.
     */
    @JvmField
    var animationStartDelay: Long = 2000L
    @JvmField
    var animationDuration: Long = 500L

    // Focus types for which this layer draws handles and reacts to touches.
    private val focusTypes = arrayListOf<FocusSettings.FocusType>()

    init {
      focusTypes.add(FocusSettings.FocusType.LINEAR)
      focusTypes.add(FocusSettings.FocusType.MIRRORED)
      focusTypes.add(FocusSettings.FocusType.RADIAL)
    }

    /**
     * Touch tolerance in dp, scaled by uiDensity in both hit tests.
     */
    @JvmField
    var focusRadiusDp = 24F
  }
}
