/*
 * Hands React Native two native modules, both built afresh on every call and bound to the context
 * passed in, and no view managers. ReactNativeExample looks the modules up by name in the returned
 * list.
 */
package se.dalmevo.onceuponapp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.dalmevo.onceuponapp.imagetextcollage.ImageTextCollageModule;
import se.dalmevo.onceuponapp.textsize.TextSizeModule;

/**
 * The app's React Native package: the app's application registers it, and React Native then
 * creates the native modules the app's JavaScript calls.
 */
public class OnceUponAppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new TextSizeModule(reactContext));
    modules.add(new ImageTextCollageModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Collections.emptyList() is immutable; the package exports no native views.
    return Collections.emptyList();
  }
}
