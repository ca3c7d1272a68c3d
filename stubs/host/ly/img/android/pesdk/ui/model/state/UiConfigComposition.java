// Stand-in for the editor SDK's composition UI config: the quick options of the composition and trim tools, the picker action, the add button.
package ly.img.android.pesdk.ui.model.state;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.ui.panels.item.ToolOptionItem;

public class UiConfigComposition extends ImglyState {
  private final ArrayList<ToolOptionItem> quickItemList = new ArrayList<>(Arrays.asList(
      new ToolOptionItem(0, "Play"), new ToolOptionItem(1, "Undo"), new ToolOptionItem(2, "Redo")));
  private final ArrayList<ToolOptionItem> quickTrimItemList = new ArrayList<>(Arrays.asList(
      new ToolOptionItem(2, "Play"), new ToolOptionItem(3, "Apply")));

  public ArrayList<ToolOptionItem> getQuickItemList() {
    return quickItemList;
  }

  public ArrayList<ToolOptionItem> getQuickTrimItemList() {
    return quickTrimItemList;
  }

  public String getVideoPickerAction() {
    return Intent.ACTION_GET_CONTENT;
  }

  private boolean addButtonEnabled = true;

  public boolean isAddButtonEnabled() {
    return addButtonEnabled;
  }

  public void setAddButtonEnabled(boolean addButtonEnabled) {
    this.addButtonEnabled = addButtonEnabled;
  }
}
