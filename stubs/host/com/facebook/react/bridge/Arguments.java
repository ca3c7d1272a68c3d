// Stand-in for React Native's Arguments factory of bridge values.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
  /**
   * React Native's createMap returns a WritableNativeMap instead.
   */
  public static WritableMap createMap() {
    return new ReadableNativeMap(new HashMap<>());
  }
}
