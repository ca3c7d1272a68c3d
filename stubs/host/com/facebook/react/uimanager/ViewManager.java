// Stand-in for React Native's view manager type (a package lists its native views as these).
package com.facebook.react.uimanager;

/**
 * React Native's is generic, with getName and createViewInstance.
 */
public abstract class ViewManager {
}
