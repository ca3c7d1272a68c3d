// Stand-in for React Native's application context: the Android context the bridge hands to native modules.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * React Native's extends ReactContext; this skips it.
 */
public class ReactApplicationContext extends ContextWrapper {
  public ReactApplicationContext(Context base) {
    super(base);
  }
}
