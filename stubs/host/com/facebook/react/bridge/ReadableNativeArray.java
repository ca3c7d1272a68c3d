// Stand-in for React Native's native array: holds a JavaScript array as the bridge converts it (numbers Double, objects HashMap, arrays ArrayList).
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray implements ReadableArray {
  private final ArrayList<Object> list;

  /**
   * React Native's constructor takes no Java list.
   */
  public ReadableNativeArray(ArrayList<Object> list) {
    this.list = list;
  }

  @Override
  public ArrayList<Object> toArrayList() {
    return new ArrayList<>(list);
  }
}
