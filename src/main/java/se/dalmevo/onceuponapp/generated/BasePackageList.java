/*
 * Supplies five unimodules Package instances in a fixed order, newly constructed on each call.
 */
package se.dalmevo.onceuponapp.generated;

import expo.modules.constants.ConstantsPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.lineargradient.LinearGradientPackage;
import expo.modules.medialibrary.MediaLibraryPackage;

import java.util.Arrays;
import java.util.List;

import org.unimodules.core.interfaces.Package;

public class BasePackageList {
  public List<Package> getPackageList() {
    // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
    return Arrays.<Package>asList(
        new ConstantsPackage(),
        new FileSystemPackage(),
        new ImageLoaderPackage(),
        new LinearGradientPackage(),
        new MediaLibraryPackage()
    );
  }
}
