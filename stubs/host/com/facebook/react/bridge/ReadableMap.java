// Stand-in for React Native's readable map: a JavaScript object handed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * React Native's also has hasKey and typed getters.
 */
public interface ReadableMap {
  HashMap<String, Object> toHashMap();
}
