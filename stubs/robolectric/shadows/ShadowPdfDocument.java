// Stand-in for Android's PdfDocument under Robolectric: each page is drawn on a bitmap and written as a one-image (JPEG) PDF page.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  private final List<Bitmap> pages = new ArrayList<>();

  /** The real constructor opens a native document and a close guard; here there is neither. */
  @Implementation
  protected void __constructor__() {
  }

  /**
   * Unlike PdfDocument, which throws IllegalStateException when a page is already started or the
   * document is closed, this starts a page with no such check.
   */
  @Implementation
  protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
    Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    pages.add(bitmap);
    return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
        ClassParameter.from(Canvas.class, new Canvas(bitmap)),
        ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
  }

  /**
   * Does nothing here, while PdfDocument's finishPage throws IllegalStateException unless the
   * given page is the current, unfinished one.
   */
  @Implementation
  protected void finishPage(PdfDocument.Page page) {
  }

  /**
   * Does nothing, so unlike PdfDocument a closed document here still takes new pages and can still
   * be written.
   */
  @Implementation
  protected void close() {
  }

  /** Objects: 1 catalog, 2 page tree, then per page n: page 3+3n, contents 4+3n, image 5+3n. */
  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<>();
    StringBuilder kids = new StringBuilder();
    for (int n = 0; n < pages.size(); n++) {
      kids.append(3 + 3 * n).append(" 0 R ");
    }
    write(pdf, "%PDF-1.4\n");
    object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
    object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
    for (int n = 0; n < pages.size(); n++) {
      Bitmap page = pages.get(n);
      int w = page.getWidth(), h = page.getHeight();
      object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
          + (5 + 3 * n) + " 0 R >> >> /Contents " + (4 + 3 * n) + " 0 R >>");
      String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
      object(pdf, offsets, "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
      offsets.add(pdf.size());
      write(pdf, (offsets.size()) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
          + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n");
      jpeg.writeTo(pdf);
      write(pdf, "\nendstream\nendobj\n");
    }
    int xref = pdf.size();
    StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
    for (int offset : offsets) {
      table.append(String.format("%010d 00000 n \n", offset));
    }
    write(pdf, table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
    pdf.writeTo(out);
  }

  private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
    offsets.add(pdf.size());
    write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
  }

  private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
    pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
  }
}
