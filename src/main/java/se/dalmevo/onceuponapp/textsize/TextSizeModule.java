/*
 * Measures how much room a string needs when drawn with a given font, size, letter spacing and
 * alignment in a box of fixed width, and returns the result to JavaScript through a React Native
 * promise. Both bridge methods call _getTextSize, which wraps the text in a StaticLayout for the
 * height and measures the unwrapped text with the same paint for the width. getTextHeight resolves
 * with the height alone, getTextSize with a map of width and height.
 */
package se.dalmevo.onceuponapp.textsize;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.HashMap;

public class TextSizeModule extends ReactContextBaseJavaModule {

  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public TextSizeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Expects options.text and options.layout with numeric x, y, width, height and a style map; a
   * missing key or a non-numeric value fails on the casts or unboxing. The promise is used here
   * only to reject when the font folder can't be listed, and measuring still continues afterwards.
   */
  public HashMap<String, Object> _getTextSize(ReadableMap options, Promise promise) {
    HashMap<String, Object> map = ((ReadableNativeMap) options).toHashMap();
    String text = (String) map.get("text");
    HashMap layout = (HashMap) map.get("layout");


    Double x = (Double) layout.get("x");
    Double y = (Double) layout.get("y");
    Double width = (Double) layout.get("width");
    Double height = (Double) layout.get("height");

    // Doubles are truncated, so x 10.7 and width 200.9 give a Rect from 10 to 210 whose width() is
    // 200; only that width reaches the layout.
    Rect size = new Rect(x.intValue(), y.intValue(),x.intValue() + width.intValue(), y.intValue() + height.intValue());



    TextPaint textPaint = new TextPaint();

    HashMap style = (HashMap) layout.get("style");
    String textAlign = (String) style.get("horizontalAlignment");
    String color = (String) style.get("color");
    String fontName = (String) style.get("fontName");
    Double fontSize = (Double) style.get("fontSize");
    Double lineHeight = (Double) style.get("lineHeight");
    Double spacing = (Double) style.get("letterSpacing");
    Double rotation = (Double) style.get("rotation");

    String fontPath = "";
    AssetManager assetManager = this.getReactApplicationContext().getAssets();

    try {
      for(String path: assetManager.list("fonts")) {
        // Compares the name up to the first dot, so fontName "Lato" matches "Lato.ttf"; the first
        // listed match wins.
        String baseName = path.split("\\.")[0];
        if(fontName.equals(baseName)) {
          fontPath = path;
          break;
        }
      }
    } catch(IOException e) {
      e.printStackTrace();
      promise.reject(e);
    }

    // A font name that matches no file keeps the paint's default typeface.
    if (!fontPath.isEmpty()) {
      textPaint.setTypeface(Typeface.createFromAsset(assetManager, "fonts/" + fontPath));
    }
    textPaint.setTextSize(fontSize.floatValue());

    // TextPaint supports letter spacing only from API 21, so older devices measure without it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if(spacing != null) {
        textPaint.setLetterSpacing(spacing.floatValue());
      }
    }

    Boolean justified = false;

    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    // Only "center" changes the alignment; every other value, "justify" included, lays out with
    // ALIGN_NORMAL.
    if(textAlign.equals("center")) {
      alignment = Layout.Alignment.ALIGN_CENTER;
    }
    if(textAlign.equals("justify")) {
      justified = true;
    }

    // lineHeight is passed as the extra spacing between lines
    StaticLayout staticLayout = new StaticLayout(text, textPaint, size.width(), alignment, 1.0f, lineHeight.intValue(),  true);
    // The height spans all wrapped lines, while measureText gives the width of the whole text on
    // one line, which can exceed the box width.
    int textHeight = staticLayout.getHeight();
    Float textWidth = textPaint.measureText(text);

    HashMap<String, Object> result = new HashMap<>();
    result.put("height", textHeight);
    result.put("width", textWidth.intValue());

    return result;
  }

  @ReactMethod
  public void getTextHeight(final ReadableMap options, final Promise promise) {
    promise.resolve(((Integer) _getTextSize(options, promise).get("height")).intValue());
  }

  @ReactMethod
  public void getTextSize(final ReadableMap options, final Promise promise) {
    HashMap<String, Object> size = _getTextSize(options, promise);

    WritableMap map = Arguments.createMap();

    map.putInt("width", (int) size.get("width"));
    map.putInt("height", (int) size.get("height"));

    promise.resolve(map);
  }

  @Override
  public String getName() {
    // JavaScript reaches this module as NativeModules.TextSizeAndroid.
    return "TextSizeAndroid";
  }
}
