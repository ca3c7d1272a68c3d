// Stand-in for the editor SDK's horizontal list: a RecyclerView in a row that tells subclasses when the editor's state handler attaches.
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.OptionListAdapter;

public class HorizontalListView extends RecyclerView {

  public HorizontalListView(Context context) {
    this(context, null);
  }

  public HorizontalListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
  }

  public StateHandler getStateHandler() {
    return OptionListAdapter.ItemViewHolder.findStateHandler(getContext());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    onAttachStateHandler(getStateHandler());
  }

  @Override
  protected void onDetachedFromWindow() {
    onDetachStateHandler(getStateHandler());
    super.onDetachedFromWindow();
  }

  public void onAttachStateHandler(StateHandler stateHandler) {
  }

  public void onDetachStateHandler(StateHandler stateHandler) {
  }

  /** Turns the item animations on or off. */
  public void setAnimated(boolean animated) {
    setItemAnimator(animated ? new DefaultItemAnimator() : null);
  }

  /** Scrolls to a position at once. */
  public void s1(int position) {
    if (position >= 0) scrollToPosition(position);
  }

  /** Scrolls to a position, smoothly or at once. */
  public void R1(int position, boolean smooth) {
    if (position < 0) return;
    if (smooth) smoothScrollToPosition(position); else scrollToPosition(position);
  }

  /** Scrolls smoothly to an item of the list's adapter. */
  public void P1(AdapterItem item) {
    if (getAdapter() instanceof OptionListAdapter) R1(((OptionListAdapter) getAdapter()).getIndex(item), true);
  }

  /** The holder of the editor's list adapter that stands behind a RecyclerView holder. */
  public Object resolveViewHolder(RecyclerView.ViewHolder holder) {
    return holder;
  }
}
