/*
 * Draws an aspect-ratio preview: a filled rectangle with ratio aspect:1, fitted and centered in
 * the padded content area and outlined by a thin stroke. The fill and stroke colors come from two
 * optional ColorStateLists read from the theme. drawableStateChanged turns them into the int
 * fields that onDraw reads, so state changes such as selection recolor the shape. Setting aspect
 * triggers a redraw.
 */
package ly.img.android.pesdk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import geometry.CenteredRect
import transform.StyleAttrs

/**
 * Aspect ratio preview
 *
 * @param context the view context
 * @param attrs Attribute from XML
 * @param defStyleAttr default style attribute
 */
class CropAspectView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  /**
   * Holds the color resolved for the current drawable state. It stays 0, which is transparent,
   * when no color list was read from the theme.
   */
  private var strokeColor: Int = 0
  private var fillColor: Int = 0

  val paint by lazy {
    Paint().apply {
      this.isAntiAlias = true
      this.isFilterBitmap = true
    }
  }
  private val density = resources.displayMetrics.density

  // The Stateful color lists
  internal var strokeColorStateList: ColorStateList? = null
  internal var fillColorStateList: ColorStateList? = null

  init {
    // Makes sure onDraw runs for this view.
    setWillNotDraw(false)

    val typedArray =
        context.theme.obtainStyledAttributes(attrs, StyleAttrs.colorAttrs, defStyleAttr, 0)
    var color: TypedValue

    // Obtain Style for stateList of Color
    color = TypedValue()
    if (typedArray.getValue(StyleAttrs.strokeColor, color))
      strokeColorStateList =
          ResourcesCompat.getColorStateList(resources, color.resourceId, context.theme)
    color = TypedValue()
    if (typedArray.getValue(StyleAttrs.fillColor, color))
      fillColorStateList =
          ResourcesCompat.getColorStateList(resources, color.resourceId, context.theme)

    // Recycle the TypedArray, to be re-used by a later caller.
    typedArray.recycle()

    // apply the colors for the current drawable state
    drawableStateChanged()
  }

  /**
   * Set the preview aspect ration
   */
  var aspect = 0f
    set(aspect) {
      field = aspect
      invalidate()
    }

  /**
   * On Selection changed to set ColorState List color
   * @see [ColorStateList]
   */
  override fun drawableStateChanged() {
    super.drawableStateChanged()
    val stateSet = drawableState
    fillColorStateList?.let {
      // The previous color is the fallback, so a state the list doesn't match leaves the color
      // unchanged.
      fillColor = it.getColorForState(stateSet, fillColor)
    }
    strokeColorStateList?.let {
      strokeColor = it.getColorForState(stateSet, strokeColor)
    }
  }

  @SuppressLint("CanvasSize")
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    paint.apply {
      color = fillColor
      style = Paint.Style.FILL
      strokeWidth = 0f
    }

    // The outline is half a density-independent pixel wide. For example, density 3 gives 1.5 px.
    val w = 0.5f * density

    // The fill is fitted into the content area shrunk by w and then shifted by half of w, so it
    // sits inside the outline. With density 2, w is 1 px and the offset is floor(padding + 0.5).
    var drawRect =
        CenteredRect.generateCenteredRect(aspect.toDouble(), 1.0,
            (width - paddingLeft - paddingRight) - w.toDouble(),
            (height - paddingTop - paddingBottom) - w.toDouble())
    drawRect.offset(Math.floor(paddingLeft + w / 2.0).toFloat(),
        Math.floor(paddingTop + w / 2.0).toFloat())
    canvas.drawRect(drawRect, paint)
    drawRect.recycle()

    paint.apply {
      color = strokeColor
      style = Paint.Style.STROKE
      strokeWidth = w
    }

    // The outline uses the whole content area. A stroke is centered on the rectangle's edge, so
    // half of w falls on each side of it.
    drawRect =
        CenteredRect.generateCenteredRect(aspect.toDouble(), 1.0,
            (width - paddingLeft - paddingRight).toDouble(),
            (height - paddingTop - paddingBottom).toDouble())
    drawRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
    canvas.drawRect(drawRect, paint)

    drawRect.recycle()
  }

  companion object

}
