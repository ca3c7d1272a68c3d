/*
 * Stands in for the React Native bridge. It creates the modules from OnceUponAppPackage, converts
 * Kotlin maps and lists the way the bridge hands values over, and invokes each module's
 * @ReactMethod by reflection with a Promise that only prints. The text size module measures one
 * block. The collage module lays text, image and line blocks onto a page, written once as JPEG and
 * once as PDF, using a PNG that was written to a temporary directory first. ShadowPdfDocument
 * replaces the platform PDF class under Robolectric, and both files are read back at the end.
 */
package se.dalmevo.onceuponapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.bridge.ReadableNativeMap
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import se.dalmevo.onceuponapp.generated.BasePackageList
import shadows.ShadowPdfDocument

/** Does React Native's part for the app's two native modules, then lists the Expo packages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class ReactNativeExample {

  /** As the bridge hands JavaScript values over: numbers as Double, objects as HashMap, arrays as ArrayList. */
  private fun js(value: Any?): Any? = when (value) {
    is Number -> value.toDouble()
    is Map<*, *> -> HashMap(value.entries.associate { it.key as String to js(it.value) })
    is List<*> -> ArrayList(value.map { js(it) })
    else -> value
  }

  /**
   * js turns every number in the pairs into a Double: "width" to 120 arrives as 120.0. The cast
   * holds because js turns every Map into a HashMap, and a key that is not a String fails in js's
   * own cast.
   */
  @Suppress("UNCHECKED_CAST")
  private fun map(vararg pairs: Pair<String, Any?>) = ReadableNativeMap(js(mapOf(*pairs)) as HashMap<String, Any>)

  /**
   * Each map is converted the same way, so an array of blocks is an ArrayList of HashMaps.
   */
  @Suppress("UNCHECKED_CAST")
  private fun array(vararg items: Map<String, Any?>) = ReadableNativeArray(js(items.toList()) as ArrayList<Any>)

  /** Calls a module's @ReactMethod by name, as JavaScript's NativeModules.<name>.<method>(...) does. */
  private fun call(module: NativeModule, method: String, vararg args: Any?) {
    // Results and failures are only printed, so call returns nothing, and a rejection never fails
    // the run.
    val promise = object : Promise {
      override fun resolve(value: Any?) = println("${module.name}.$method resolved: $value")
      override fun reject(throwable: Throwable) = println("${module.name}.$method rejected: $throwable")
    }
    // single throws unless exactly one method with this name carries @ReactMethod, so overloaded
    // bridge methods cannot be called this way.
    val target = module.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
    // The promise is appended only when the method's last parameter is a Promise. Reflection does
    // not convert arguments, so each one must already match its parameter: 300 is boxed as Integer
    // and unboxes only into int or Integer.
    target.invoke(module, *(if (target.parameterTypes.last() == Promise::class.java) arrayOf(*args, promise) else args))
  }

  /**
   * These integers also reach the module as Double, because map and array pass them through js.
   */
  private fun style(align: String, color: String = "black") = mapOf(
    "horizontalAlignment" to align, "verticalAlignment" to "top", "color" to color,
    "fontName" to "DejaVuSans", "fontSize" to 14, "lineHeight" to 2, "letterSpacing" to 0)

  @Test
  fun run() {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    // Keyed by each module's getName; if two modules shared a name, the later one would hide the
    // earlier.
    val modules = OnceUponAppPackage().createNativeModules(context).associateBy { it.name }
    println("Modules: ${modules.keys}")
    // getValue throws when no module has this name, so these names must match the modules'
    // getName.
    val textSize = modules.getValue("TextSizeAndroid")
    val collage = modules.getValue("ImageTextCollageAndroid")

    val options = map("text" to "Once upon a time there was a little photo book.",
      "layout" to mapOf("x" to 0, "y" to 0, "width" to 120, "height" to 100, "style" to style("left")))
    call(textSize, "getTextSize", options)
    call(textSize, "getTextHeight", options)

    val dir = Files.createTempDirectory("collage").toFile()
    val png = File(dir, "photo.png")
    // A 40 by 30 solid-colour photo; quality 100 is ignored for PNG, which is lossless.
    val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }
    png.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

    val story = "Once upon a time a family made a book of their summer, with photos and words side by side."
    val textBlocks = array(
      mapOf("text" to story, "firstColumn" to true,
        "layout" to mapOf("x" to 20, "y" to 40, "width" to 160, "height" to 120, "style" to style("justify"))),
      mapOf("text" to "The end", "layout" to mapOf("x" to 200, "y" to 40, "width" to 80, "height" to 40,
        "style" to style("center", "gray"))))
    // The image block points at the PNG by its plain file path.
    val imageBlocks = array(mapOf("uri" to png.path,
      "layout" to mapOf("x" to 200, "y" to 100, "width" to 80, "height" to 60)))
    // A zero-height layout with a line style of width 1.5.
    val lineBlocks = array(mapOf("layout" to mapOf("x" to 20, "y" to 180, "width" to 260, "height" to 0,
      "style" to mapOf("color" to "black", "lineWidth" to 1.5))))
    val jpeg = File(dir, "page.jpg").path
    val pdf = File(dir, "page.pdf").path
    call(collage, "doImageTextCollage", textBlocks, imageBlocks, lineBlocks, jpeg, 300, 200)
    call(collage, "doImageTextCollagePDF", textBlocks, imageBlocks, lineBlocks, pdf, 300, 200, 10)
    call(collage, "show", "Your page is ready", 0)
    // Robolectric records toasts instead of showing them, so the text is read back from
    // ShadowToast.
    println("Toast shown: ${ShadowToast.getTextOfLatestToast()}")

    // decodeFile returns null if no readable JPEG was written, and the width read on the next line
    // then throws.
    val decoded = BitmapFactory.decodeFile(jpeg)
    println("Wrote $jpeg: ${File(jpeg).length()} bytes, JPEG ${decoded.width}x${decoded.height}")
    // Reads the first 8 bytes as ISO-8859-1, one character per byte; a PDF file begins with its
    // "%PDF-" header, and trim drops the trailing whitespace.
    println("Wrote $pdf: ${File(pdf).length()} bytes, starts ${File(pdf).readBytes().copyOf(8).toString(Charsets.ISO_8859_1).trim()}")
    println("Expo packages: ${BasePackageList().packageList.map { it.javaClass.name }}")
  }
}
