// Stand-in for React Native's promise: a native method settles the JavaScript caller's promise through it.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  /**
   * React Native's Promise also has reject overloads with error codes.
   */
  void reject(Throwable throwable);
}
