// Stand-in for Expo's filesystem module package (only its type and no-arg constructor are used).
package expo.modules.filesystem;

import org.unimodules.core.interfaces.Package;

public class FileSystemPackage implements Package {
}
