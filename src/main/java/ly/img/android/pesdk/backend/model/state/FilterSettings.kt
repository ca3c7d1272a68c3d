/*
 * Stores the selected filter asset and its intensity as settings properties, each tagged with its
 * own event name. resetFilter restores no filter at full intensity, but only while the filter tool
 * is enabled. Intensity is passed through FloatClamp.loose with the range 0 to 1, and CREATOR
 * rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import filter.FilterAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.FloatClamp
import feature.ToolType

open class FilterSettings : ImglySettings {

  /**
   * Defaults to FilterAsset.NONE; changes are tagged "FilterSettings.FILTER".
   */
  private var filterValue by SettingsProperty(FilterAsset.NONE, FilterAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.FILTER"), null, null, null, null, null)
  /**
   * Defaults to 1; changes are tagged "FilterSettings.INTENSITY".
   */
  private var filterIntensityValue by SettingsProperty(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.INTENSITY"), null, null, null, null, null)

  constructor() {}
  protected constructor(parcel: Parcel) : super(parcel)

  override fun resetFilter() {
    super.resetFilter()
    // With the filter tool disabled, the current filter and intensity are kept.
    if (isFilterActive) {
      filterValue = FilterAsset.NONE
      filterIntensityValue = 1f
    }
  }

  final override val isFilterActive: Boolean
    get() = isToolEnabled(ToolType.FILTER)

  override fun onAttachState(stateHandler: StateHandler) {
    super.onAttachState(stateHandler)
    // Runs after the superclass has attached the state handler.
    updateFilterState()
  }

  public override fun clone() = super.clone()

  /**
   * This value describes the filter which is in use.
   *
   * @return the current set [FilterAsset].
   */
  var filter: FilterAsset
    get() = filterValue
    set(filter) {
      filterValue = filter
    }

  /**
   * The intensity value should be used to render the filter.
   *
   * @return The current set intensity. A value between [0] and [1]
   */
  var intensity: Float
    get() = filterIntensityValue
    set(intensity) {
      filterIntensityValue = FloatClamp.loose(intensity, 0f, 1f)
    }


  companion object {

    /**
     * Lets Android rebuild a FilterSettings through the protected Parcel constructor.
     */
    @JvmField val CREATOR: Parcelable.Creator<FilterSettings> = object : Parcelable.Creator<FilterSettings> {

      override fun newArray(size: Int): Array<FilterSettings?> {
        return arrayOfNulls(size)
      }

      override fun createFromParcel(source: Parcel): FilterSettings {
        return FilterSettings(source)
      }
    }
  }
}
