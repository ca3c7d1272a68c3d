/*
 * Checks that BasePackageList.packageList lists the five Expo packages in a fixed order and builds
 * new instances on every read. Two reads therefore never share a package object, position by
 * position.
 */
package se.dalmevo.onceuponapp.generated

import expo.modules.constants.ConstantsPackage
import expo.modules.filesystem.FileSystemPackage
import expo.modules.imageloader.ImageLoaderPackage
import expo.modules.lineargradient.LinearGradientPackage
import expo.modules.medialibrary.MediaLibraryPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class BasePackageListTest {
  @Test
  fun listsTheFivePackagesAnewEachCall() {
    val list = BasePackageList()
    val first = list.packageList
    assertEquals(listOf(ConstantsPackage::class.java, FileSystemPackage::class.java, ImageLoaderPackage::class.java,
      LinearGradientPackage::class.java, MediaLibraryPackage::class.java), first.map { it.javaClass })
    list.packageList.zip(first).forEach { (a, b) -> assertNotSame(a, b) }
  }
}
