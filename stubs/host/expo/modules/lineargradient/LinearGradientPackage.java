// Stand-in for Expo's lineargradient module package (only its type and no-arg constructor are used).
package expo.modules.lineargradient;

import org.unimodules.core.interfaces.Package;

public class LinearGradientPackage implements Package {
}
