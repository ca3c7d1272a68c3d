// Stand-in for the editor SDK's list item type: each item names its layout and its view holder class.
package ly.img.android.pesdk.ui.adapter;

public interface AdapterItem {
  int getLayout();

  Class<? extends OptionListAdapter.ItemViewHolder> getViewHolderClass();

  default boolean isSelectable() {
    return true;
  }
}
