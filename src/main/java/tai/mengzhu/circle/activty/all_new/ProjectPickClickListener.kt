/*
 * Loads the unfinished projects (isFinish = 0) from LitePal on a background thread. Back on the UI
 * thread it shows a SelectProjectDialog anchored to ll_project, with the current project
 * preselected. Choosing a project stores it on the activity and refreshes the price text and the
 * total. A null or empty result shows an error on tv_project instead of the dialog.
 */
package tai.mengzhu.circle.activty.all_new

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import org.litepal.LitePal
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import tai.mengzhu.circle.view.jg_new.SelectProjectDialog

class ProjectPickClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: JiGongNewActivity
) : View.OnClickListener {

    private var lastClickTime: Long
        get() = getLastClickTime(target)
        set(value) = setLastClickTime(target, value)

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            lastClickTime = currentTime
            val projectView = target as LinearLayout
            activity.hideKeyboardFor()
            // The query runs off the main thread. All view work is posted back with runOnUiThread,
            // because Android views may only be touched on the UI thread.
            Thread {
                val projectList = LitePal.where("isFinish = ?", "0")
                    .find(ProjectBean::class.java)
                activity.runOnUiThread {
                    // finishSaved runs before the result check, so it is called whether or not a
                    // dialog follows.
                    activity.finishSaved()
                    if (projectList.isNullOrEmpty()) {
                        activity.showSaveError(
                            activity.findViewById<TextView>(ViewIds.tv_project),
                            "项目列表获取失败！"
                        )
                        return@runOnUiThread
                    }
                    val builder = XPopup.Builder(activity.getContext())
                    builder.atView(activity.findViewById<LinearLayout>(ViewIds.ll_project))
                    builder.hasShadowBg(false)
                    builder.isClickThrough(false)
                    val pickDialog = SelectProjectDialog(
                        activity.getContext(),
                        activity.getProject()?.id ?: -1,
                        projectList
                    )
                    pickDialog.withListener(object : SelectProjectDialog.Listener {
                        override fun onProjectSelected(project: ProjectBean) {
                            activity.setProject(project)
                            activity.refreshPriceTextFor()
                            activity.refreshTotal()
                        }

                        override fun dismiss() {}
                    })
                    builder.asCustom(pickDialog)
                    pickDialog.show()
                }
            }.start()
        }
    }
}
