/*
 * Lets the user edit a stored project's name, phone, person in charge, address and daily wage, or
 * mark the project finished. init reads the project from the intent, reloads its row by id, fills
 * the fields and wires four click handlers that ignore fast repeat taps. The wage dialog only
 * stages hour and price in fields, and nothing reaches the database until save. Save checks the
 * four text fields in order and then writes every change at once. Save and finish both post
 * EventBusBean(10086) and close the screen, and onDestroy posts that event again on every exit.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.text.TextUtils
import android.widget.Checkable
import android.widget.Toast
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_edit_project.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.entity.jg.ProjectModel
import tai.mengzhu.circle.view.jg.SetFinishProject
import tai.mengzhu.circle.view.jg.SetGjView
import java.math.BigDecimal

class EditProjectActivity : BaseActivity() {

    /**
     * Reloaded from LitePal in init and changed in place by the save and finish handlers, so it
     * must be set before any click runs.
     */
    lateinit var project: ProjectModel
    /**
     * Staged values from the wage dialog. They stay null until the user confirms the dialog, which
     * sets both together.
     */
    var price: String? = null
    var hour: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_project
    }

    override fun init() {
        // The intent copy is used only for its id. The find call replaces it with the current
        // database row, so save() updates that row. A missing extra or a null id throws here.
        project = intent.getSerializableExtra("project") as ProjectModel
        project = LitePal.find(ProjectModel::class.java, project.id!!)

        topBar.setTitle(project.projectName + "设置")

        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Each button keeps its own last-click time, so a tap within 200 ms of the last
            // accepted tap on the same view is dropped.
            if (currentTimeMillis - getLastClickTime(backButton) > 200L || backButton is Checkable) {
                setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        val saveButton = topBar.addRightTextButton("保存", 0)
        saveButton.setOnClickListener {
            // ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(saveButton) > 200L || saveButton is Checkable) {
                setLastClickTime(saveButton, currentTimeMillis)
                val newName = project_name_tv.text.toString()
                // Checks stop at the first empty field, show one toast and leave the activity
                // open. The order is name, phone, person in charge, address.
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(mActivity, "请输入项目名称", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val phone = phone_tv.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mActivity, "请输入项目电话", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val userName = project_user_name_tv.text.toString()
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mActivity, "请输入项目负责人", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val address = project_address_tv.text.toString()
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(mActivity, "请输入项目地址", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Both fields are assigned in the same callback, so this is true only after the
                // dialog was confirmed. Otherwise the stored wage is left as it was.
                if (hour != null || price != null) {
                    project.priceg = price
                    project.hoursg = hour
                }
                project.projectName = newName
                project.phone = phone
                project.userName = userName
                project.projectAddress = address
                project.save()
                // The same code is posted again from onDestroy once finish() tears the activity
                // down.
                EventBus.getDefault().post(EventBusBean(10086))
                finish()
            }
        }


        project_name_tv.setText(project.projectName)
        phone_tv.setText(project.phone)
        project_user_name_tv.setText(project.userName)
        project_address_tv.setText(project.projectAddress)

        // Shows the stored wage per day and per hour. For example, priceg "300" and hoursg "8"
        // give 300/8 = 37.5, shown as "37.50元/小时".
        price_tv.text = project.priceg + "元/工"
        time_price_tv.text = BigDecimal(project.priceg).divide(BigDecimal(project.hoursg),
            2, BigDecimal.ROUND_DOWN).toString() + "元/小时"

        to_set_price.setOnClickListener {
            // ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(to_set_price) > 200L || to_set_price is Checkable) {
                setLastClickTime(to_set_price, currentTimeMillis)
                val builder = XPopup.Builder(this)
                val gjView = SetGjView(this)
                gjView.withCallBack(object : SetGjView.GjCallBack {
                    override fun onConfirm(hour: String, price: String) {
                        this@EditProjectActivity.hour = hour
                        this@EditProjectActivity.price = price
                        price_tv.text = "${price}元/工"
                        // Scale 2 with ROUND_DOWN truncates rather than rounds: price "100" and
                        // hour "3" give 33.333…, shown as 33.33.
                        time_price_tv.text = BigDecimal(price).divide(BigDecimal(hour),
                            2, BigDecimal.ROUND_DOWN).toString() + "元/小时"
                    }

                    override fun cancel() {
                    }
                })
                builder.asCustom(gjView)
                gjView.show()
            }
        }
        to_finish_tv.setOnClickListener {
            // ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(to_finish_tv) > 200L || to_finish_tv is Checkable) {
                setLastClickTime(to_finish_tv, currentTimeMillis)
                val builder = XPopup.Builder(mContext)
                builder.isRequestFocus(false)
                val finishView = SetFinishProject(mContext)
                finishView.withOnCallBack(
                    object : SetFinishProject.OnCallBack {
                        override fun onConfirm() {
                            // Only the finish flag is saved here. Text edits and a staged wage are
                            // not written, because they are copied into project only in the save
                            // handler.
                            project.haveFinish = true
                            project.save()
                            EventBus.getDefault().post(EventBusBean(10086))
                            finish()
                        }
                    }
                )
                builder.asCustom(finishView)
                finishView.show()
            }
        }
    }


    companion object {
        /**
         * A null context does nothing. The project goes in the "project" extra, which init reads
         * back by that key.
         */
        fun start(context: Context?, project: ProjectModel) {
            context?.startActivity<EditProjectActivity>("project" to project)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, including the back button, so listeners get the event even when
        // nothing was saved.
        EventBus.getDefault().post(EventBusBean(10086))
    }
}
