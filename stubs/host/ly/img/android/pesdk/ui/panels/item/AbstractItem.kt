// Stand-in for the editor SDK's list item base.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.ui.adapter.AdapterItem

abstract class AbstractItem : AdapterItem
