// Stand-in for the editor SDK's focus area: the focus settings' area mapped onto the screen, and back.
package ly.img.android.pesdk.utils

import geometry.TransformMatrix
import kotlin.math.max

class FocusArea private constructor() {
    object FACTORY {
        fun create() = FocusArea()
    }

    private val toScreen = TransformMatrix()
    private val toImage = TransformMatrix()
    private var imageWidth = 1f
    private var imageHeight = 1f

    /** Screen pixels per settings unit of radius and length. */
    private val lengthScale get() = toScreen.mapRadius(max(imageWidth, imageHeight))

    /** On the screen. */
    var centerX = 0f
        private set
    var centerY = 0f
        private set
    var rotation = 0f
    var radius = 0f
    var length = 0f

    /** The screen values last taken from the settings or moved to: later changes start from them. */
    var previousCenterX = 0f
        private set
    var previousCenterY = 0f
        private set
    var previousRotation = 0f
        private set
    var previousRadius = 0f
        private set
    var previousLength = 0f
        private set

    /** The screen values mapped back into the settings' terms. */
    val originX get() = mapToImage()[0] / imageWidth
    val originY get() = mapToImage()[1] / imageHeight
    val angle get() = toImage.mapAngle(rotation)
    val outerRadius get() = radius / lengthScale
    val innerLength get() = length / lengthScale

    private fun mapToImage() = floatArrayOf(centerX, centerY).also { toImage.mapPoints(it) }

    /** [transformation] maps the image, [width] x [height] pixels, onto the screen. */
    fun updateBounds(transformation: TransformMatrix, width: Int, height: Int) {
        toScreen.set(transformation)
        toScreen.invert(toImage)
        imageWidth = max(width, 1).toFloat()
        imageHeight = max(height, 1).toFloat()
    }

    /** Takes the settings' values onto the screen. */
    fun updateFromSettings(centerX: Float, centerY: Float, rotation: Float, radius: Float, length: Float) {
        val center = floatArrayOf(centerX * imageWidth, centerY * imageHeight).also { toScreen.mapPoints(it) }
        copyFrom(center[0], center[1], toScreen.mapAngle(rotation), radius * lengthScale, length * lengthScale)
        previousRotation = this.rotation
        previousRadius = this.radius
        previousLength = this.length
        moveCenter(this.centerX, this.centerY)
    }

    fun copyFrom(centerX: Float, centerY: Float, rotation: Float, radius: Float, length: Float) {
        setCenter(centerX, centerY)
        this.rotation = rotation
        this.radius = radius
        this.length = length
    }

    /** Moves the centre by [dx], [dy]. */
    fun setSize(dx: Float, dy: Float) = setCenter(centerX + dx, centerY + dy)

    fun moveCenter(x: Float, y: Float) {
        setCenter(x, y)
        previousCenterX = x
        previousCenterY = y
    }

    fun setCenter(x: Float, y: Float) {
        centerX = x
        centerY = y
    }
}
