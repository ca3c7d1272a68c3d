// Stand-in for React Native's writable map: an object native code builds for JavaScript.
package com.facebook.react.bridge;

/**
 * React Native's also has putString, putDouble and other setters.
 */
public interface WritableMap extends ReadableMap {
  void putInt(String key, int value);
}
