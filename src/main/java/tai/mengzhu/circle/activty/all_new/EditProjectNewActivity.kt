/*
 * Shows an editable form for one project passed in the launching intent and writes the changes
 * back. init reads the extras, fills the text fields and the two wage summaries, and wires every
 * click handler. The two wage rows open GjSetDialog, whose callbacks copy their results into the
 * shared project instance. Those changes are written only by the save button or the finish row.
 * Both paths call project.save() on a background thread, then return to the UI thread to hide the
 * progress dialog, post EventBus events and close the screen.
 */
package tai.mengzhu.circle.activty.all_new

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

import tai.mengzhu.circle.App
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.view.jg_new.GjSetDialog

class EditProjectNewActivity : tai.mengzhu.circle.ad.BaseActivity() {
    /**
     * The single ProjectBean that all handlers read and mutate in place. Dialog edits live only
     * here until a save() call succeeds. Being lateinit, it must be assigned in init before any
     * listener runs.
     */
    private lateinit var project: ProjectBean
    /**
     * A value of 1 shows the ll_js section and appends "项目设置" to the title. Any other value,
     * including the default 0, hides the section and appends "项目修改".
     */
    private var type: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_project_new
    }

    override fun init() {
        // The extra must be a Serializable ProjectBean stored under "project", which start()
        // supplies.
        project = intent.getSerializableExtra("project") as ProjectBean
        type = intent.getIntExtra("type", 0)
        if (project == null) {
            Toast.makeText(App.getContext(), "数据异常", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val llJs = findViewById<LinearLayout>(ViewIds.ll_js)
        llJs.visibility = if (type == 1) View.VISIBLE else View.GONE
        val topbar = findViewById<QMUITopBarLayout>(ViewIds.top_bar)
        topbar.setTitle(
            project.projectName + if (type == 1) "项目设置" else "项目修改"
        )
        val back = topbar.addLeftBackImageButton()
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ignore repeated clicks within 200 ms
                val now = System.currentTimeMillis()
                // Throttle example: a first click at t=1000 stores 1000. A second click at t=1150
                // gives 150, which is not over 200, so it is dropped. Views implementing Checkable
                // skip the throttle entirely.
                if (now - getLastClickTime(back) > 200 || back is Checkable) {
                    setLastClickTime(back, now)
                    finish()
                }
            }
        })
        val save: Button = topbar.addRightTextButton("保存", 0)
        save.setTextColor(Color.parseColor("#0285FE"))
        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - getLastClickTime(save) > 200 || save is Checkable) {
                    setLastClickTime(save, now)
                    // The fields are read at click time, so they reflect whatever the user has
                    // typed since init filled them.
                    val name = findViewById<EditText>(ViewIds.project_name_tv).getText().toString()
                    val projectPhone = findViewById<EditText>(ViewIds.phone_tv).getText().toString()
                    val charge = findViewById<EditText>(ViewIds.project_user_name_tv).getText().toString()
                    val address = findViewById<EditText>(ViewIds.project_address_tv).getText().toString()
                    // The checks run in a fixed order and the first failure sets tip. A null tip
                    // after the chain means every check passed.
                    var tip: String? = null
                    if (name.isEmpty()) {
                        tip = "请输入项目名称"
                    } else if (projectPhone.isEmpty()) {
                        tip = "请输入项目电话"
                    } else if (!com.blankj.utilcode.util.RegexUtils.isMobileExact(projectPhone) && !com.blankj.utilcode.util.RegexUtils.isTel(
                            projectPhone
                        )
                    ) {
                        tip = "输入的项目电话格式有误"
                    } else if (charge.isEmpty()) {
                        tip = "请输入项目负责人"
                    } else if (address.isEmpty()) {
                        tip = "请输入项目地址"
                    } else if (project.jobHoursg.isNullOrEmpty()) {
                        tip = "请重新输入包工工价"
                    } else if (project.jobPriceg.isNullOrEmpty()) {
                        tip = "请重新输入包工工价"
                    } else if (project.jobOvertimeHourPrice.isNullOrEmpty()) {
                        tip = "请重新输入包工工价"
                    } else if (project.hoursg.isNullOrEmpty()) {
                        tip = "请重新输入点工工价"
                    } else if (project.priceg.isNullOrEmpty()) {
                        tip = "请重新输入点工工价"
                    } else if (project.overtimeType <= 0 || project.overtimeType > 2) {
                        tip = "请重新输入点工工价"
                    } else if (project.overtimeType == 1 && project.overtimeHourPrice.isNullOrEmpty()) {
                        tip = "请重新输入点工工价"
                    } else if (project.overtimeType == 2 && project.overtimeHoursg.isNullOrEmpty()) {
                        tip = "请重新输入点工工价"
                    }
                    if (tip != null) {
                        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The text fields are copied into project only after validation succeeds. A
                    // failed check therefore leaves these four properties untouched.
                    project.projectName = name
                    project.projectAddress = address
                    project.projectCharge = charge
                    project.phone = projectPhone
                    showProgressDialog("修改中...")
                    // save() runs off the main thread. All view and toast work goes back through
                    // runOnUiThread, because Android views may only be touched on the UI thread.
                    Thread(object : Runnable {

                        override fun run() {
                            // This local shadows the outer save Button and holds the boolean
                            // result of project.save().
                            val save = project.save()
                            runOnUiThread(object : Runnable {

                                override fun run() {
                                    hideLoadingDialog()
                                    if (save) {
                                        Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                        // Posts event code 11000 carrying the updated project,
                                        // then closes the screen.
                                        EventBus.getDefault()
                                            .post(EventBusBean(11000, project))
                                        finish()

                                    } else {
                                        // On failure the screen stays open and the hint is
                                        // attached to the 包工 summary view.
                                        showHintOnView(findViewById<TextView>(ViewIds.time_price_tv), "修改失败！")
                                    }
                                }
                            })
                        }
                    }).start()
                }
            }
        })

        val bgDes = findViewById<TextView>(ViewIds.time_price_tv)
        var des = "设置包工价"
        // The 包工 summary appears only when all three job values are set; otherwise the placeholder
        // text stays. Example: jobHoursg "8", jobPriceg "300" and jobOvertimeHourPrice "40" give
        // "1个工8小时300元" followed by the line "加班1小时40元".
        if (!project.jobHoursg.isNullOrEmpty() && !project.jobPriceg.isNullOrEmpty() && !project.jobOvertimeHourPrice.isNullOrEmpty()) {
            val sb = StringBuilder()
            sb.append("1个工").append(project.jobHoursg).append("小时").append(project.jobPriceg)
                .append("元")
            if (!project.jobOvertimeHourPrice.isNullOrEmpty()) {
                sb.append("\n加班1小时").append(project.jobOvertimeHourPrice).append("元")
            }
            des = sb.toString()
        }
        bgDes.setText(des)
        findViewById<EditText>(ViewIds.project_name_tv).setText(project.projectName)
        findViewById<EditText>(ViewIds.phone_tv).setText(project.phone)
        findViewById<EditText>(ViewIds.project_user_name_tv).setText(project.projectCharge)
        findViewById<EditText>(ViewIds.project_address_tv).setText(project.projectAddress)
        val bgDes2 = findViewById<TextView>(ViewIds.price_tv)
        des = "设置点工价"
        // Type 1 appends the hourly overtime price, and type 2 appends the hours counted as one
        // work unit. Any other type keeps the "设置点工价" placeholder. Example: type 2 with hoursg
        // "8", priceg "300" and overtimeHoursg "6" gives "1个工8小时300元" followed by "加班6小时一个工".
        when (project.overtimeType) {
            1 -> {
                val sb = StringBuilder()
                sb.append("1个工").append(project.hoursg).append("小时").append(project.priceg)
                    .append("元")
                    .append("\n加班1小时").append(project.overtimeHourPrice).append("元")
                des = sb.toString()
            }
            2 -> {
                val sb = StringBuilder()
                sb.append("1个工").append(project.hoursg).append("小时").append(project.priceg)
                    .append("元")
                // For type 2 the overtime line is added only when overtimeHoursg is present. Type
                // 1 always appends its line, even if overtimeHourPrice is null.
                if (!project.overtimeHoursg.isNullOrEmpty()) {
                    sb.append("\n加班").append(project.overtimeHoursg).append("小时一个工")
                }
                des = sb.toString()
            }
        }
        bgDes2.setText(des)
        findViewById<RelativeLayout>(ViewIds.time_price_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - getLastClickTime(findViewById<RelativeLayout>(ViewIds.time_price_layout)) > 200 || findViewById<RelativeLayout>(
                        ViewIds.time_price_layout
                    ) is Checkable
                ) {
                    setLastClickTime(findViewById<RelativeLayout>(ViewIds.time_price_layout), now)
                    // Mode 0 opens the dialog for the 包工 price. The callback below acts only on
                    // resultType 0.
                    val wageDialog = GjSetDialog(mActivity, 0, project)
                    wageDialog.withOnCallBack(object : GjSetDialog.Callback {
                        override fun onResult(resultType: Int, bean: ProjectBean) {
                            // 包工
                            if (resultType == 0) {
                                val bgDes = findViewById<TextView>(ViewIds.time_price_tv)
                                val sb = StringBuilder()
                                sb.append("1个工").append(bean.jobHoursg)
                                    .append("小时")
                                    .append(bean.jobPriceg).append("元")
                                    .append("\n加班1小时").append(bean.jobOvertimeHourPrice).append("元")
                                bgDes.setText(sb.toString())
                                bgDes.setSelected(true);
                                // The values are copied into project but not persisted; they are
                                // written only by a later successful save.
                                project.jobHoursg = bean.jobHoursg
                                project.jobPriceg = bean.jobPriceg
                                project.jobOvertimeHourPrice = bean.jobOvertimeHourPrice
                            }
                        }

                        override fun cancel() {}
                    })
                    val dia = XPopup.Builder(this@EditProjectNewActivity)
                    dia.asCustom(wageDialog)
                    wageDialog.show()
                }
            }
        })

        findViewById<RelativeLayout>(ViewIds.price_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - getLastClickTime(findViewById<RelativeLayout>(ViewIds.price_layout)) > 200 || findViewById<RelativeLayout>(
                        ViewIds.price_layout
                    ) is Checkable
                ) {
                    setLastClickTime(findViewById<RelativeLayout>(ViewIds.price_layout), now)
                    // Mode 1 opens the dialog for the 点工 price. The callback acts only on
                    // resultType 1.
                    val wageDialog = GjSetDialog(mActivity, 1, project)
                    wageDialog.withOnCallBack(object : GjSetDialog.Callback {
                        override fun onResult(resultType: Int, bean: ProjectBean) {
                            // 点工
                            if (resultType == 1) {
                                // A result whose overtimeType is neither 1 nor 2 leaves both the
                                // summary text and project unchanged.
                                if (bean.overtimeType == 1  || bean.overtimeType == 2) {
                                    val bgDes2 = findViewById<TextView>(ViewIds.price_tv)
                                    val sb = StringBuilder()
                                    sb.append("1个工").append(bean.hoursg)
                                        .append("小时")
                                        .append(bean.priceg)
                                    if (bean.overtimeType == 2) {
                                        sb.append("元")
                                            .append("\n加班").append(bean.overtimeHoursg)
                                            .append("小时一个工")
                                    } else {
                                        sb.append("元")
                                            .append("\n加班1小时")
                                            .append(bean.overtimeHourPrice)
                                            .append("元")
                                    }

                                    bgDes2.setText(sb.toString())
                                    bgDes2.setSelected(true);

                                    // All five fields are copied, including the overtime field the
                                    // chosen type does not use. This means the project ends up
                                    // with exactly what the dialog's bean holds.
                                    project.hoursg = bean.hoursg
                                    project.priceg = bean.priceg
                                    project.overtimeHourPrice = bean.overtimeHourPrice
                                    project.overtimeHoursg = bean.overtimeHoursg
                                    project.overtimeType = bean.overtimeType
                                }
                            }
                        }

                        override fun cancel() {}
                    })
                    val dia = XPopup.Builder(this@EditProjectNewActivity)
                    dia.asCustom(wageDialog)
                    wageDialog.show()
                }
            }
        })

        findViewById<QMUIAlphaTextView>(ViewIds.jjs_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - getLastClickTime(findViewById<QMUIAlphaTextView>(ViewIds.jjs_tv)) > 200 || findViewById<QMUIAlphaTextView>(
                        ViewIds.jjs_tv
                    ) is Checkable
                ) {
                    setLastClickTime(findViewById<QMUIAlphaTextView>(ViewIds.jjs_tv), now)
                    // Passes the same in-memory project, including any unsaved edits, with null as
                    // the third argument.
                    ProjectJjsActivity.start(mActivity, project, null)
                }
            }
        })
        findViewById<QMUIAlphaTextView>(ViewIds.finish_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                if (now - getLastClickTime(findViewById<QMUIAlphaTextView>(ViewIds.finish_tv)) > 200 || findViewById<QMUIAlphaTextView>(
                        ViewIds.finish_tv
                    ) is Checkable
                ) {
                    setLastClickTime(findViewById<QMUIAlphaTextView>(ViewIds.finish_tv), now)
                    // finish is set to 1 before save(). If the save fails, it is set back to 0
                    // while the screen stays open.
                    showLoadingDialog()
                    // Unlike the save button, this path does not validate the form fields or copy
                    // them into project. Only the finish flag changes before save().
                    Thread {
                        project.finish = 1
                        val save = project.save()
                        runOnUiThread(Runnable {
                            hideLoadingDialog()
                            if (save) {
                                Toast.makeText(mActivity, "设置为已结算成功", Toast.LENGTH_SHORT).show()
                                EventBus.getDefault()
                                    .post(EventBusBean(11000, project, 1))
                                EventBus.getDefault().post(EventBusBean(11001))
                                finish()
                            } else {
                                project.finish = 0
                                showHintOnView(
                                    findViewById<QMUIAlphaTextView>(ViewIds.jjs_tv),
                                    "设置为已结算失败！"
                                )
                            }
                        })
                    }.start()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The extra keys "project" and "type" must match the ones init reads. project travels as a
         * Serializable extra, so the edited copy is a separate instance from the caller's.
         */
        fun start(context: Context, project: ProjectBean, type: Int) {
            AnkoInternals.internalStartActivity(
                context, EditProjectNewActivity::class.java, arrayOf<Pair<String, Any?>>(
                    Pair(
                        "project",
                        project
                    ), Pair("type", type)
                )
            )
        }
    }
}
