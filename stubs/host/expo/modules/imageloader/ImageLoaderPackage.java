// Stand-in for Expo's imageloader module package (only its type and no-arg constructor are used).
package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

public class ImageLoaderPackage implements Package {
}
