// Stand-in for the editor SDK's list adapter: binds items to their view holders, hands clicks to the listener and keeps the selection.
package ly.img.android.pesdk.ui.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyContext;
import ly.img.android.pesdk.utils.ThreadUtils;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.ItemViewHolder> {

  public interface OnItemClickListener {
    void onItemClick(AdapterItem item);
  }

  public interface Listener extends OnItemClickListener {
  }

  private List<AdapterItem> data = new ArrayList<>();
  private OnItemClickListener onItemClickListener;
  private AdapterItem selectedItem;
  private RecyclerView recyclerView;

  @SuppressWarnings("unchecked")
  public void setData(List<?> data) {
    this.data = (List<AdapterItem>) data;
    notifyDataSetChanged();
  }

  public List<AdapterItem> getData() {
    return data;
  }

  public void setItems(List<? extends AdapterItem> items) {
    setData(items);
  }

  public List<AdapterItem> getItems() {
    return data;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }

  public AdapterItem getSelectedItem() {
    return selectedItem;
  }

  public void setSelectedItem(AdapterItem item) {
    AdapterItem old = selectedItem;
    selectedItem = item;
    if (old != null) notifyItemChanged(old);
    if (item != null) notifyItemChanged(item);
  }

  public void setSelection(AdapterItem item) {
    setSelectedItem(item);
  }

  public void setSelectionIndex(int index) {
    setSelectedItem(index >= 0 && index < data.size() ? data.get(index) : null);
  }

  public void scrollTo(AdapterItem item) {
    scrollToIndex(getIndex(item));
  }

  public void scrollToIndex(int index) {
    if (recyclerView != null && index >= 0) recyclerView.scrollToPosition(index);
  }

  public int getIndex(AdapterItem item) {
    return data.indexOf(item);
  }

  public void notifyItemChanged(AdapterItem item) {
    int index = getIndex(item);
    if (index >= 0) notifyItemChanged(index);
  }

  public void invalidateItems() {
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
    AdapterItem item = data.get(position);
    View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayout(), parent, false);
    try {
      return item.getViewHolderClass().getConstructor(View.class).newInstance(view);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    AdapterItem item = data.get(position);
    holder.adapter = this;
    holder.item = item;
    holder.bindData(item);
    holder.setSelectedState(item == selectedItem);
    ThreadUtils.Companion.runAsync(() -> {
      Object async = holder.createAsyncData(item);
      if (async != null) {
        ThreadUtils.Companion.runOnMainThread(() -> {
          if (holder.item == item) holder.bindData(item, async);
          return kotlin.Unit.INSTANCE;
        });
      }
      return kotlin.Unit.INSTANCE;
    });
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = null;
  }

  /** A view holder of one item type D, with data A that is made off the main thread. */
  public abstract static class ItemViewHolder<D, A> extends RecyclerView.ViewHolder {
    private final StateHandler stateHandler;
    private final float uiDensity;
    OptionListAdapter adapter;
    Object item;

    public ItemViewHolder(View itemView) {
      super(itemView);
      stateHandler = findStateHandler(itemView.getContext());
      uiDensity = itemView.getResources().getDisplayMetrics().density;
    }

    /** The state handler of the editor whose context this is, or wraps. */
    public static StateHandler findStateHandler(Context context) {
      while (!(context instanceof ImgLyContext) && context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
      }
      return context instanceof ImgLyContext ? ((ImgLyContext) context).getStateHandler() : null;
    }

    public StateHandler getStateHandler() {
      return stateHandler;
    }

    public float getUiDensity() {
      return uiDensity;
    }

    public abstract void bindData(D data);

    public A createAsyncData(D data) {
      return null;
    }

    public void bindData(D data, A async) {
    }

    public void setSelectedState(boolean selected) {
    }

    public void dispatchOnItemClick() {
      if (adapter != null && adapter.onItemClickListener != null) {
        adapter.onItemClickListener.onItemClick((AdapterItem) item);
      }
    }

    public void dispatchSelection() {
      if (adapter != null && ((AdapterItem) item).isSelectable()) adapter.setSelectedItem((AdapterItem) item);
    }
  }
}
