// Stand-in for the editor SDK's transform settings: the image's rotation and crop.
package ly.img.android.pesdk.backend.model.state

import geometry.CenteredRect
import geometry.TransformMatrix
import ly.img.android.pesdk.backend.model.state.manager.Settings

class TransformSettings : Settings<TransformSettings>() {
    var rotation = 0f

    /** The crop, in image pixels: the whole loaded image (no crop tool is part of this code base). */
    fun getCropRect() = CenteredRect.obtain().also { rect ->
        getState(LoadState::class.java).getImageSize().let { rect.set(0f, 0f, it.width.toFloat(), it.height.toFloat()) }
    }

    /** The rotation about the image's centre. */
    fun getTransformation() = TransformMatrix.obtain().also { matrix ->
        getCropRect().let { matrix.setRotate(rotation, it.centerX(), it.centerY()) }
    }

    /** Sets [dest] to the crop's bounds after [transformation]. */
    fun transformCropRectBy(dest: CenteredRect, transformation: TransformMatrix): CenteredRect {
        transformation.mapRect(dest, getCropRect())
        return dest
    }

    /** Sets [dest] to the crop's bounds after the rotation. */
    fun transformCropRect(dest: CenteredRect) = transformCropRectBy(dest, getTransformation())
}
