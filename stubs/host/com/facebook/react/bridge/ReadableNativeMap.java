// Stand-in for React Native's native map: holds a JavaScript object as the bridge converts it (numbers Double, objects HashMap, arrays ArrayList).
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * React Native's ReadableNativeMap is read-only; there, WritableNativeMap adds putInt.
 */
public class ReadableNativeMap implements WritableMap {
  private final HashMap<String, Object> map;

  public ReadableNativeMap(HashMap<String, Object> map) {
    this.map = map;
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(map);
  }

  @Override
  public void putInt(String key, int value) {
    // JavaScript has one number type; the bridge reads it back as Double.
    map.put(key, (double) value);
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
