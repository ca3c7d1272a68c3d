// Stand-in for Expo's unimodules package interface (only its type is used).
package org.unimodules.core.interfaces;

public interface Package {
}
