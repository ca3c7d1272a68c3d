// Stand-in for Expo's medialibrary module package (only its type and no-arg constructor are used).
package expo.modules.medialibrary;

import org.unimodules.core.interfaces.Package;

public class MediaLibraryPackage implements Package {
}
