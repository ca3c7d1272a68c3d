/*
 * Test helpers that shape arguments as React Native delivers them and collect what a module
 * resolves. js converts nested values recursively, and jsMap and jsArray wrap the result in the
 * bridge's readable types. modules builds the app package's modules and keys them by reported
 * name, where a repeated name keeps the last module. Got records the resolved value, and style
 * builds a text style map.
 */
package se.dalmevo.onceuponapp

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.bridge.ReadableNativeMap
import org.robolectric.RuntimeEnvironment

/** Values as the bridge hands them over: numbers Double, objects HashMap, arrays ArrayList. */
fun js(v: Any?): Any? = when (v) {
  is Number -> v.toDouble()
  is Map<*, *> -> HashMap(v.entries.associate { it.key as String to js(it.value) })
  is List<*> -> ArrayList(v.map(::js))
  else -> v
}

/**
 * The unchecked cast holds because js returns a HashMap for any Map, and a non-String key already
 * fails inside js.
 */
@Suppress("UNCHECKED_CAST")
fun jsMap(vararg p: Pair<String, Any?>) = ReadableNativeMap(js(mapOf(*p)) as HashMap<String, Any>)

@Suppress("UNCHECKED_CAST")
fun jsArray(vararg items: Map<String, Any?>) = ReadableNativeArray(js(items.toList()) as ArrayList<Any>)

/** The modules as React Native gets them from the app's package. */
fun modules() = OnceUponAppPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
  .associateBy { it.name }

/**
 * reject rethrows, so a module's failure surfaces as an exception at the call. A promise that is
 * never settled leaves value null.
 */
class Got : Promise {
  var value: Any? = null
  override fun resolve(value: Any?) { this.value = value }
  override fun reject(throwable: Throwable) { throw throwable }
}

fun style(align: String, color: String = "black") = mapOf("horizontalAlignment" to align, "verticalAlignment" to "top",
  "color" to color, "fontName" to "DejaVuSans", "fontSize" to 14, "lineHeight" to 0)
