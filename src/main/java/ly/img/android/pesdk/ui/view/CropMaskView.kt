package ly.img.android.pesdk.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import transform.StyleAttrs

/**
 * Mask preview for [ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder]
 *
 * @param context the view context
 * @param attrs Attribute from XML
 * @param defStyleAttr default style attribute
 */
class CropMaskView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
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
    setWillNotDraw(false)

    val typedArray = context.theme.obtainStyledAttributes(attrs, StyleAttrs.colorAttrs, defStyleAttr, 0)
    var color: TypedValue

    // Obtain Styles for stateList of Colors
    color = TypedValue()
    if (typedArray.getValue(StyleAttrs.strokeColor, color))
      strokeColorStateList = ResourcesCompat.getColorStateList(
          resources, color.resourceId, context.theme)
    color = TypedValue()
    if (typedArray.getValue(StyleAttrs.fillColor, color))
      fillColorStateList = ResourcesCompat.getColorStateList(
          resources, color.resourceId, context.theme)

    // Recycle the TypedArray, to be re-used by a later caller.
    typedArray.recycle()

    // apply the colors for the current drawable state
    drawableStateChanged()
  }

  /**
   * On Selection changed to set ColorState List color
   * @see ColorStateList
   */
  override fun drawableStateChanged() {
    super.drawableStateChanged()
    val stateSet = drawableState
    // The current color is both kept when a list is null and used as fallback when no state in the
    // set matches.
    fillColorStateList?.let { fillColor = it.getColorForState(stateSet, fillColor) }
    strokeColorStateList?.let { strokeColor = it.getColorForState(stateSet, strokeColor) }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val w = 0.5f * density

    paint.apply {
      color = fillColor
      style = Paint.Style.FILL
      strokeWidth = 0f
    }

    val x = width / 2f
    val y = height / 2f
    // The radius uses the largest of left, top and bottom padding and depends on the width only.
    val paddingPixel = Math.max(paddingLeft, Math.max(paddingTop, paddingBottom))
    // With width 100 and padding 10: x = 50, r = 40 * 0.65 = 26.
    val r = (x - paddingPixel) * 0.65f

    // The fill radius is r - w so the fill stays inside the stroke, which is centred on r.
    canvas.drawCircle(x, y, r - w, paint)

    paint.apply {
      color = strokeColor
      style = Paint.Style.STROKE
      strokeWidth = w
    }

    canvas.drawCircle(x, y, r, paint)
  }

  companion object

}
