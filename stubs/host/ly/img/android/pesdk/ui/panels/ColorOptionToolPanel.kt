// Stand-in for the editor SDK's colour option panel: it lists the colours and sets the one that is clicked.
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.OptionListAdapter
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.AnimationEndListener

abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    protected abstract var color: Int

    protected abstract val colorList: ArrayList<j_2>

    override val layoutResource get() = R.layout.imgly_panel_tool_color

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        panelView.findViewById<HorizontalListView>(R.id.optionList)?.adapter = OptionListAdapter().apply {
            setData(colorList)
            setSelectedItem(colorList.firstOrNull { it.color == color })
            setOnItemClickListener { color = (it as j_2).color }
        }
    }

    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator =
            ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f).apply { addListener(AnimationEndListener(panelView)) }

    override fun createExitAnimator(panelView: View): Animator =
            ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f).apply { addListener(AnimationEndListener(panelView)) }
}
