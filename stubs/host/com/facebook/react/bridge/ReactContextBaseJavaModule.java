// Stand-in for React Native's base class of native modules that keep the application context.
package com.facebook.react.bridge;

/**
 * React Native's base also has getCurrentActivity, absent here.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public final ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }
}
