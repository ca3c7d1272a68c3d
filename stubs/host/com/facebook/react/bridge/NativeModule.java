// Stand-in for React Native's native module interface: the name JavaScript reaches a module under.
package com.facebook.react.bridge;

/**
 * React Native's interface also declares initialize.
 */
public interface NativeModule {
  String getName();
}
