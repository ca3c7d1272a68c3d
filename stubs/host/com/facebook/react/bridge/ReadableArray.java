// Stand-in for React Native's readable array: a JavaScript array handed to native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * React Native's also has size and typed getters.
 */
public interface ReadableArray {
  ArrayList<Object> toArrayList();
}
