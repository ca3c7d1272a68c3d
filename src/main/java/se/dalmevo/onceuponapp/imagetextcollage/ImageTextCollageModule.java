/*
 * Renders a collage of images, text and lines, described by React Native arrays of maps, onto an
 * Android canvas, then saves it to a file path as a JPEG bitmap or a one-page PDF and settles a
 * promise with the path. Both exported render methods create a canvas and call drawOnCanvas. That
 * method fills the canvas white and draws all images, then all text, then all lines, so later
 * layers paint over earlier ones. Text is wrapped with StaticLayout, but justified text is drawn
 * line by line through drawScaledText, which widens the spaces. Fonts come from the asset "fonts"
 * folder, and images come from file paths or asset names.
 */
package se.dalmevo.onceuponapp.imagetextcollage;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageTextCollageModule extends ReactContextBaseJavaModule {
  private static final boolean DEBUG = false;
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  private static final Pattern BLANKS = Pattern.compile("\\s+"); // matches one or more whitespace

  /**
   * copy one soruce location file or folder to another destination location.
   *
   */
  public void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {
    // A directory is recursed into, and each missing target directory is made with mkdir, which
    // creates one level only, so the target's parent must already exist; a plain file is copied
    // byte for byte.
    if (sourceLocation.isDirectory()) {
      if (!targetLocation.exists()) {
        targetLocation.mkdir();
      }
      String[] children = sourceLocation.list();
      for (int i = 0; i < sourceLocation.listFiles().length; i++) {
        copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                new File(targetLocation, children[i]));
      }
    } else {
      InputStream in = new FileInputStream(sourceLocation);
      // FileOutputStream truncates an existing target file, so it is overwritten.
      OutputStream out = new FileOutputStream(targetLocation);
      // Copy the bits from instream to outstream
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of stream, which ends the loop.
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
      in.close();
      out.close();
    }
  }

  /**
   * Draws one line so that it spans targetWidthPx by adding the same extra gap after every space
   * character, working together with the wrapped lines chosen by drawOnCanvas.
   */
  private void drawScaledText(Canvas canvas, TextPaint paint, CharSequence text, int x, int y, int targetWidthPx) {
    float currentPosition = x;
    float textWidth = StaticLayout.getDesiredWidth(text, paint);

    // extract prefix non-words, a.k.a. whitespace
    Matcher m = BLANKS.matcher(text);
    // Leading whitespace is drawn at its natural width and skipped, so only spaces inside the line
    // get stretched.
    if (m.find() && m.start() == 0) {
      String blanks = m.group();
      canvas.drawText(blanks, currentPosition, y, paint);
      currentPosition += StaticLayout.getDesiredWidth(blanks, paint);
      text = text.subSequence(m.end(), text.length());
    }

    // pad is measured against the whole original text, leading blanks included, so after widening
    // the line ends at x + targetWidthPx; e.g. target 300, text 240 wide with 4 spaces gives 15
    // extra pixels per space.
    float pad = targetWidthPx - textWidth;
    String str = text.toString();
    // Only ' ' is counted, so tabs and other whitespace are never widened.
    int spaces = str == null ? 0 : str.length() - str.replace(" ", "").length();
    // With no spaces the division gives an infinite or NaN offset, but the offset is never used
    // because no character is a space.
    float justifyOffset = pad / spaces;
    // Each character is measured and drawn on its own so the pen position after every space can be
    // pushed right by justifyOffset.
    for (int i = 0; i < text.length(); i++) {
      String c = String.valueOf(text.charAt(i));
      float width = StaticLayout.getDesiredWidth(c, paint);
      canvas.drawText(c, currentPosition, y, paint);
      if (c.equals(" ")) {
        currentPosition += justifyOffset + width;
      } else {
        currentPosition += width;
      }
    }
  }

  public ImageTextCollageModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  private void listAssetFiles() {
    Log.d("Names", "listing files");
    AssetManager mgr = getReactApplicationContext().getAssets();
    String list[];
    try {
      list = mgr.list("");
      // Logs the name of each top-level asset; a failed listing logs the exception message
      // instead.
      for (String s : list) {
        Log.d("Names", s);
      }
    } catch (IOException e) {
      Log.d("Error listing files", e.getMessage());
    }
  }

  /**
   * Returns null when the asset can't be opened or doesn't decode, and closes the stream whenever
   * it was opened.
   */
  private Bitmap getBitmapFromAsset(AssetManager mgr, String strName)
  {
    InputStream istr = null;
    Bitmap bitmap = null;
    try {
      istr = mgr.open(strName);
      bitmap = BitmapFactory.decodeStream(istr);
    } catch (IOException e) {
    }
    finally {
      if (istr != null)
        try {
          istr.close();
        } catch (IOException e) {
        }
    }
    return bitmap;
  }

  /**
   * Every block is a map whose "layout" holds x, y, width and height as Doubles, and a missing
   * value throws when read; width and height here are the canvas size, used as the rotation pivot,
   * while destinationUri and promise are not read.
   */
  public void drawOnCanvas(Canvas canvas, ReadableArray textBlocks, ReadableArray imageBlocks, ReadableArray lineBlocks, String destinationUri, Integer width, Integer height, Promise promise) {
    // Fill canvas with white
    canvas.drawColor(Color.WHITE);
    // The casts require native bridge arrays whose elements convert to HashMaps.
    ArrayList<Object> imageBlockArrayList = ((ReadableNativeArray) imageBlocks).toArrayList();
    // Draw images
    AssetManager mgr = getReactApplicationContext().getAssets();
    for (Object imageBlockObject : imageBlockArrayList) {
      HashMap<String, Object> imageBlockMap = (HashMap) imageBlockObject;
      String uri = (String) imageBlockMap.get("uri");
      Bitmap bmp = null;
      try {
        // The uri is tried first as a file path, then as an asset name; an image that decodes from
        // neither is logged and skipped.
        bmp = BitmapFactory.decodeFile(uri);
        if (bmp == null) {
          Log.d("Notice", "Ignore exception above, can't catch it somehow");
          bmp = getBitmapFromAsset(mgr, uri);
          if (bmp == null) {
            Log.d("Error", "Error trying to decode uri: " + uri);
          }
        }
      }
      catch (Exception e) {
      }
      HashMap<String, Object> layout = (HashMap) imageBlockMap.get("layout");
      Double x, y, widthDouble, heightDouble, rotation;
      x = (Double) layout.get("x");
      y = (Double) layout.get("y");
      widthDouble = (Double) layout.get("width");
      heightDouble = (Double) layout.get("height");
      rotation = (Double) layout.get("rotation");
      // Fractions are truncated: x 10.7, y 20, width 100, height 50 gives the rect
      // (10,20)-(110,70).
      Rect rect = new Rect(x.intValue(), y.intValue(), x.intValue() + widthDouble.intValue(), y.intValue() + heightDouble.intValue());
      if (bmp == null) {
        Log.d("Error", "null image");
        Log.d("Error", uri);
      }
      else {
        canvas.save();
        // The pivot is the canvas centre computed with integer division (width 1001 gives 500),
        // not the image's own centre.
        if (rotation != null) {
          canvas.translate(width / 2, height / 2);
          canvas.rotate(rotation.floatValue());
          canvas.translate(-width / 2, -height / 2);
        }
        // A null source rect draws the whole bitmap scaled to fill rect.
        canvas.drawBitmap(bmp, null, rect, null);
        // Restoring undoes the rotation before the next block is drawn.
        canvas.restore();
      }
    }
    ArrayList<Object> textBlockArrayList = ((ReadableNativeArray) textBlocks).toArrayList();
    // Draw all text blocks
    for (Object textBlockObject : textBlockArrayList) {
      HashMap<String, Object> textBlockMap = (HashMap) textBlockObject;
      String text = (String) textBlockMap.get("text");
      HashMap<String, Object> layout = (HashMap) textBlockMap.get("layout");
      Double x, y, widthDouble, heightDouble, rotation;
      x = (Double) layout.get("x");
      y = (Double) layout.get("y");
      widthDouble = (Double) layout.get("width");
      heightDouble = (Double) layout.get("height");
      Rect rect = new Rect(x.intValue(), y.intValue(), x.intValue() + widthDouble.intValue(), y.intValue() + heightDouble.intValue());
      TextPaint paint = new TextPaint();
      // For text the style map sits inside layout, and rotation is read from style, whereas images
      // read it from layout.
      HashMap<String, Object> style = (HashMap) layout.get("style");
      String color = (String) style.get("color");
      String fontName = (String) style.get("fontName");
      Double fontSize = (Double) style.get("fontSize");
      Double lineHeight = (Double) style.get("lineHeight");
      Double letterSpacing = (Double) style.get("letterSpacing");
      rotation = (Double) style.get("rotation");
      // Only "gray" changes the colour; any other value stays black, and a missing color throws on
      // equals.
      int colorInt = Color.rgb(0, 0, 0);
      if (color.equals("gray")) {
        colorInt = Color.rgb(170, 170, 170);
      }
      paint.setColor(colorInt);
      String fontFileName = "";
      try {
        // Each asset file name is compared up to its first dot, so "Serif" matches "Serif.ttf",
        // and the first match wins.
        String fonts[] = mgr.list("fonts");
        for (String fontFile : fonts) {
          String fontFileWithoutExt = fontFile.split("\\.")[0];
          if (fontName.equals(fontFileWithoutExt)) {
            fontFileName = fontFile;
            break;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      // A font name that matches no file keeps the paint's default typeface.
      if (!fontFileName.isEmpty()) {
        Typeface typeface = Typeface.createFromAsset(mgr , "fonts/" + fontFileName);
        paint.setTypeface(typeface);
      }
      // fontSize is required; a missing value throws when unboxed.
      paint.setTextSize(fontSize.floatValue());
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (letterSpacing != null)) {
        // letter spacing was introduced in Android API version 21
        paint.setLetterSpacing(letterSpacing.floatValue());
      }
      String horizontalAlignment = (String) style.get("horizontalAlignment");
      Layout.Alignment staticLayoutAlignment = Layout.Alignment.ALIGN_NORMAL;
      // Only "center" and "justify" are recognised; any other value lays out left-aligned.
      if (horizontalAlignment.equals("center")) {
        staticLayoutAlignment = Layout.Alignment.ALIGN_CENTER;
      }
      // Manually handle justified text, StaticLayout does not justify it here
      Boolean justified = false;
      if (horizontalAlignment.equals("justify")) {
        justified = true;
        staticLayoutAlignment = Layout.Alignment.ALIGN_NORMAL;
      }
      // The text wraps to the rect width, and each line gets lineHeight extra pixels (truncated by
      // intValue) on top of its normal height.
      StaticLayout staticLayout = new StaticLayout(text, paint, rect.width(), staticLayoutAlignment, 1, lineHeight.intValue(), false);
      String verticalAlignment = (String) style.get("verticalAlignment");
      // y moves down by half the spare height: a 200 px box holding 120 px of text moves down by
      // 40; text taller than the box moves up.
      if (verticalAlignment.equals("center")) {
          int heightTextBlock = staticLayout.getHeight();
          y = y + heightDouble / 2 - heightTextBlock / 2;
      }
      canvas.save();
      // Justified lines use absolute x and layout baselines with no translate, and no rotation is
      // applied in this branch.
      if (!justified) {
        if (rotation != null) {
          canvas.translate(width / 2, height / 2);
          canvas.rotate(rotation.floatValue());
          canvas.translate(-width / 2, -height / 2);
        }
        // Translating to the block origin makes the layout's own coordinates start at (x, y).
        canvas.translate(x.floatValue(), y.floatValue());
        staticLayout.draw(canvas);
      } else {
        Double justifiedLineHeightAndroid = (Double) style.get("justifiedLineHeightAndroid");
        // firstColumn must be present in every justified block, since a missing value throws when
        // unboxed.
        boolean firstColumn = (Boolean) textBlockMap.get("firstColumn");
        for (int i = 0 ; i < staticLayout.getLineCount(); i++) {
          final int start = staticLayout.getLineStart(i), end = staticLayout.getLineEnd(i);
          // Each line is cut from the text by the layout's character offsets, and trim drops its
          // outer whitespace and line break.
          final String line = text.substring(start, end);
          String trimmedLine = line.trim();
          // The layout's baseline is added to the block's y, so lines keep their wrapped vertical
          // positions.
          int lineBaseline = y.intValue() + staticLayout.getLineBaseline(i);
          // A line ending in a line break closes a paragraph and is drawn unstretched, as is an
          // empty line; the text's final line has no break, so in the first column it is stretched
          // too.
          Boolean isNotLastLine = ((line.length() > 0) && ((line.charAt(line.length() - 1) != '\r') && (line.charAt(line.length() - 1) != '\n')));
          // outside the first column, the block's final line is never stretched
          Boolean isLastLineOfOtherColumn = !firstColumn && (i == staticLayout.getLineCount() - 1);
          Boolean shouldStretch = isNotLastLine && !isLastLineOfOtherColumn;
          if (shouldStretch) {
            drawScaledText(canvas, paint, trimmedLine, x.intValue(), lineBaseline, rect.width());
          }
          else {
            canvas.drawText(trimmedLine, x.intValue(), lineBaseline, paint);
          }
        }
      }
      // Restore undoes this block's translate or rotation before the next block.
      canvas.restore();
    }

    ArrayList<Object> lineBlockArrayList = ((ReadableNativeArray) lineBlocks).toArrayList();
    // Draw all line blocks
    for (Object lineBlockObject : lineBlockArrayList) {
      HashMap<String, Object> lineBlockMap = (HashMap) lineBlockObject;
      HashMap<String, Object> layout = (HashMap) lineBlockMap.get("layout");
      Double x, y, widthDouble, heightDouble;
      x = (Double) layout.get("x");
      y = (Double) layout.get("y");
      widthDouble = (Double) layout.get("width");
      heightDouble = (Double) layout.get("height");
      Rect rect = new Rect(x.intValue(), y.intValue(), x.intValue() + widthDouble.intValue(), y.intValue() + heightDouble.intValue());
      HashMap<String, Object> style = (HashMap) layout.get("style");
      String color = (String) style.get("color");
      // lineWidth is required; Math.ceil fails on a missing value when unboxing it.
      Double lineWidth = (Double) style.get("lineWidth");
      Paint paint = new Paint();
      int colorInt = Color.rgb(0, 0, 0);
      if (color.equals("gray")) {
        colorInt = Color.rgb(170, 170, 170);
      }

      // The stroke is rounded up to a whole pixel, so 0.5 becomes 1.0 while 2.0 stays 2.0.
      lineWidth = Math.ceil(lineWidth);
      paint.setColor(colorInt);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(lineWidth.floatValue());
      // The line runs from (x, y) to (x + width, y + height), so a zero height gives a horizontal
      // line and a zero width a vertical one.
      canvas.drawLine(x.floatValue(), y.floatValue(), (float) (x + widthDouble), (float) (y + heightDouble), paint);
    }
  }

  @ReactMethod
  public void doImageTextCollage(ReadableArray textBlocks, ReadableArray imageBlocks, ReadableArray lineBlocks, String destinationUri, Integer width, Integer height, Promise promise) {
    // createBitmap needs positive width and height.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawOnCanvas(canvas, textBlocks, imageBlocks, lineBlocks, destinationUri, width, height, promise);
    FileOutputStream outputStream = null;
    try {
      // destinationUri is used as a plain filesystem path.
      File outputFile = new File(destinationUri);
      outputStream = new FileOutputStream(outputFile);
    }
    catch (Exception e) {
      Log.d("Error", "File not found");
      promise.reject(e);
      return;
    }
    try {
      // JPEG at quality 90. A failure to write or close the file rejects the promise.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
      outputStream.close();
    }
    catch (Exception e) {
      Log.d("Error", "Could not compress image");
      promise.reject(e);
      return;
    }
    // The promise resolves with the same path that was passed in.
    promise.resolve(destinationUri);
  }

  @ReactMethod
  public void doImageTextCollagePDF(ReadableArray textBlocks, ReadableArray imageBlocks, ReadableArray lineBlocks, String destinationUri, Integer width, Integer height, Integer margin, Promise promise) throws IOException {
    PdfDocument document = new PdfDocument();
    // crate a page description
    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width + margin * 2 + 1, height + margin * 2 + 1, 1).create();
    // start a page
    PdfDocument.Page page = document.startPage(pageInfo);
    // The canvas is not shifted by the margin, so block coordinates are page coordinates and the
    // rotation pivot is the centre of content plus margins.
    drawOnCanvas(page.getCanvas(), textBlocks, imageBlocks, lineBlocks, destinationUri, width + margin * 2, height + margin * 2, promise);
    // The page must be finished before the document is written.
    document.finishPage(page);
    FileOutputStream outputStream = null;
    try {
      File outputFile = new File(destinationUri);
      outputStream = new FileOutputStream(outputFile);
    }
    catch (Exception e) {
      Log.d("Error", "File not found");
      // The document is closed here because the finally block below covers only the write step.
      document.close();
      promise.reject(e);
      return;
    }
    try {
      document.writeTo(outputStream);
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      promise.reject(e);
      return;
    } finally {
      // Closing the document releases it on both the success and failure paths of the write.
      document.close();
    }
    promise.resolve(destinationUri);
  }

  @Override
  public String getName() {
    // React Native exposes this module to JavaScript under this name.
    return "ImageTextCollageAndroid";
  }

  @ReactMethod
  public void show(String message, int duration) {
    // duration is passed straight to Toast, which expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
    Toast.makeText(getReactApplicationContext(), message, duration).show();
  }
}
