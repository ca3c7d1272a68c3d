// Stand-in for the editor SDK's load state: the loaded source and its size.
package ly.img.android.pesdk.backend.model.state;

import android.graphics.BitmapFactory;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public class LoadState extends ImglyState {
  private ImageSource imageSource;

  public ImageSource getImageSource() {
    return imageSource;
  }

  public void setImageSource(ImageSource imageSource) {
    this.imageSource = imageSource;
    notifyEvent("LoadState.SOURCE_INFO");
  }

  /** The size of the loaded source; 0 x 0 while there is none. */
  public ImageSize getImageSize() {
    if (imageSource == null) return new ImageSize(0, 0);
    BitmapFactory.Options bounds = imageSource.decodeBounds();
    return new ImageSize(bounds.outWidth, bounds.outHeight);
  }

  public static class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public boolean isEmpty() {
      return width <= 0 || height <= 0;
    }
  }
}
