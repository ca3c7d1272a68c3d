// Stand-in for Expo's constants module package (only its type and no-arg constructor are used).
package expo.modules.constants;

import org.unimodules.core.interfaces.Package;

public class ConstantsPackage implements Package {
}
