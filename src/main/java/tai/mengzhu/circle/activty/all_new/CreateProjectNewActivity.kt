/*
 * Collects a new project's name, phone, person in charge and address, plus two wage settings,
 * checks them, and saves a ProjectBean on a worker thread. Each wage setting comes from a
 * GjSetDialog. The dialog's callback writes a summary into time_price_tv or price_tv, marks that
 * view selected and stores a Bundle in its tag. CreateClickListener later reads those tags back,
 * so both dialogs must have completed before a save can start. Every listener ignores repeat
 * clicks by keeping a last-click time on its target view. A successful save posts an EventBus
 * event, shows a toast and closes the screen.
 */
package tai.mengzhu.circle.activty.all_new

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_create_project_new.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import tai.mengzhu.circle.ad.BaseActivity
import tai.mengzhu.circle.util.clicks.getLastClickTime
import tai.mengzhu.circle.util.clicks.setLastClickTime
import tai.mengzhu.circle.entity.ProjectBean
import tai.mengzhu.circle.entity.event.EventBusBean
import tai.mengzhu.circle.view.jg_new.GjSetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen for creating one project; the layout comes from getLayoutId and the click wiring happens
 * in init.
 */
class CreateProjectNewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_create_project_new
    }

    /**
     * Binds the four listeners, each with a 200 ms repeat-click interval. jobSetTime fills
     * time_price_tv through SetTimePriceClickListener, and workSetTime fills price_tv through
     * SetPriceClickListener.
     */
    override fun init() {

        topBar.setTitle("创建项目")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener (
                FinishClickListener(backButton,200,this@CreateProjectNewActivity)
        )
        jobSetTime.setOnClickListener(

                SetTimePriceClickListener(jobSetTime,200,this@CreateProjectNewActivity)

        )
        workSetTime.setOnClickListener(

                SetPriceClickListener(workSetTime,200,this@CreateProjectNewActivity)

        )


        finishProject.setOnClickListener(

                CreateClickListener(finishProject,200,this@CreateProjectNewActivity)

        )


    }

    /**
     * Checks the inputs in a fixed order, and the first failure shows a toast and returns before
     * anything is saved. The listener keeps the activity it was given and reads its views through
     * that reference.
     */
    private class CreateClickListener(private val target: View, private val interval:Long, private val activity: CreateProjectNewActivity):View.OnClickListener{

        override fun onClick(v: View) {

            // ignore repeated clicks within the interval
            val currentTime = System.currentTimeMillis()
            // Lets a click through only when more than interval ms have passed since the last
            // accepted one. With the last click at 1000 and an interval of 200, a click at 1150
            // gives 150, which is not above 200, so it is ignored. A click at 1250 gives 250 and
            // passes. Checkable targets skip the time check.
            if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(currentTime)


                (target as QMUIAlphaButton).apply {

                    //项目名
                    val projectName = activity.project_name_ed.text.toString()

                    // TextUtils.isEmpty is true for an empty string only, so a name made of spaces
                    // passes this check.
                    if (TextUtils.isEmpty(projectName)) {
                        Toast.makeText(activity.mActivity,"请输入项目名称",Toast.LENGTH_SHORT).show()
                        return
                    }


                    //项目电话

                    val projectPhone = activity.phone_ed.text.toString()

                    if (TextUtils.isEmpty(projectPhone)) {

                        Toast.makeText(activity.mActivity,"请输入项目电话",Toast.LENGTH_SHORT).show()
                        return
                    }



                    // A number is rejected only when it matches neither RegexUtils' exact mobile
                    // pattern nor its landline pattern.
                    if (!RegexUtils.isMobileExact(projectPhone) && !RegexUtils.isTel(projectPhone)) {
                        Toast.makeText(activity.mActivity,"输入的项目电话格式有误",Toast.LENGTH_SHORT).show()
                        return
                    }



                    //项目负责人

                    val projectCharge = activity.project_user_name_ed.text.toString()

                    if (TextUtils.isEmpty(projectCharge)) {
                        Toast.makeText(activity.mActivity,"请输入项目负责人",Toast.LENGTH_SHORT).show()
                        return
                    }


                    //项目地址

                    val projectAddress = activity.project_address_ed.text.toString()

                    if (TextUtils.isEmpty(projectAddress)) {
                        Toast.makeText(activity.mActivity,"请输入项目地址",Toast.LENGTH_SHORT).show()
                        return
                    }


                    //包工工价
                    val jobPrice = activity.time_price_tv.run {
                        // The result is null unless time_price_tv is selected and its tag is a
                        // Bundle. In this screen only SetTimePriceClickListener's callback sets
                        // both of those.
                        if (!isSelected || tag == null || tag !is Bundle) {

                            null

                        } else {
                            (tag as Bundle)
                        }
                    }

                    if (jobPrice == null) {

                        Toast.makeText(activity.mActivity,"请输入包工工价",Toast.LENGTH_SHORT).show()
                        return
                    }

                    // All three job values stored by the job-price dialog must be non-empty. A
                    // missing key reads as null and is rejected the same way.
                    val jobHoursg = jobPrice.getString("jobHoursg")
                    if (jobHoursg.isNullOrEmpty()){
                        Toast.makeText(activity.mActivity,"请重新输入包工工价",Toast.LENGTH_SHORT).show()
                        return

                    }

                    val jobPriceg = jobPrice.getString("jobPriceg")
                    if (jobPriceg.isNullOrEmpty()){
                        Toast.makeText(activity.mActivity,"请重新输入包工工价",Toast.LENGTH_SHORT).show()
                        return

                    }

                    val jobOvertimeHourPrice = jobPrice.getString("jobOvertimeHourPrice")
                    if (jobOvertimeHourPrice.isNullOrEmpty()){
                        Toast.makeText(activity.mActivity,"请重新输入包工工价",Toast.LENGTH_SHORT).show()
                        return

                    }

                    //点工工价
                    val hourlyWage = activity.price_tv.run {
                        // Same rule for price_tv, whose tag is set only by SetPriceClickListener's
                        // callback.
                        if (!isSelected  || tag == null || tag !is Bundle) {
                            null
                        } else {
                            (tag as Bundle)
                        }
                    }
                    if (hourlyWage == null) {

                        Toast.makeText(activity.mActivity,"请输入点工工价",Toast.LENGTH_SHORT).show()
                        return

                    }


                    // A missing overtimeType reads as 0, and the range check below then rejects
                    // it.
                    val typeGj = hourlyWage.getInt("overtimeType",0)

                    val hoursg = hourlyWage.getString("hoursg")
                    if (hoursg.isNullOrEmpty()){
                        Toast.makeText(activity.mActivity,"请重新输入点工工价",Toast.LENGTH_SHORT).show()
                        return

                    }

                    val priceg = hourlyWage.getString("priceg")
                    if (priceg.isNullOrEmpty()){
                        Toast.makeText(activity.mActivity,"请重新输入点工工价",Toast.LENGTH_SHORT).show()
                        return

                    }

                    // Only overtime types 1 and 2 are accepted.
                    if (typeGj <=0  || typeGj> 2) {
                        Toast.makeText(activity.mActivity,"请重新输入点工工价",Toast.LENGTH_SHORT).show()
                        return
                    }


                    // Type 1 needs an overtime hourly price, and type 2 needs the overtime hours
                    // that make one unit of work. The key the type does not use is never checked,
                    // so type 2 with an empty overtimeHourPrice still passes.
                    if (typeGj == 1) {

                        val overtimeHourPrice = hourlyWage.getString("overtimeHourPrice")

                        if (overtimeHourPrice.isNullOrEmpty()) {

                            Toast.makeText(activity.mActivity,"请重新输入点工工价",Toast.LENGTH_SHORT).show()
                            return

                        }
                    }

                    if (typeGj == 2) {

                        val overtimeHoursg = hourlyWage.getString("overtimeHoursg")

                        if (overtimeHoursg.isNullOrEmpty()) {

                            Toast.makeText(activity.mActivity,"请重新输入点工工价",Toast.LENGTH_SHORT).show()
                            return

                        }
                    }

                    // The loading view is shown here on the UI thread and is hidden only inside
                    // the task's runOnUiThread block, whichever way save() turns out.
                    activity.showLoading("新建中...")

                    // Starts a plain thread, so save() runs off the main thread. The task gets the
                    // validated strings and both Bundles as values.
                    Thread (
                            CreateProjectTask(
                                    projectName,
                                    projectAddress,
                                    projectCharge,
                                    projectPhone,
                                    hourlyWage,
                                    typeGj,
                                    jobPrice
                            )
                    ).start()

                }
            }
        }

        /**
         * Declared inner so run() can reach the listener's activity. It receives only values that
         * have already passed validation.
         */
        private inner class CreateProjectTask(private val projectName:String,
                                              private val projectAddress:String,
                                              private val projectCharge:String,
                                              private val phone:String,
                                              private val priceBundle:Bundle,
                                              private val overtimeType:Int,
                                              private val jobBundle: Bundle
        ):Runnable{

            /**
             * Copies every field into a new ProjectBean, turning any null string into "". Both
             * overtime fields are copied whatever the type is.
             */
            override fun run() {

                ProjectBean().apply {

                        this.projectName = this@CreateProjectTask.projectName
                        this.projectAddress = this@CreateProjectTask.projectAddress
                        this.projectCharge = this@CreateProjectTask.projectCharge
                        this.phone = this@CreateProjectTask.phone
                    priceBundle.run {
                        priceg = getString("priceg") ?: ""
                        hoursg = getString("hoursg") ?: ""
                        // overtimeType comes from the parameter rather than the Bundle. It equals
                        // typeGj, which was itself read from the same Bundle.
                        this@apply.overtimeType = this@CreateProjectTask.overtimeType
                        overtimeHoursg = getString("overtimeHoursg") ?: ""
                        overtimeHourPrice = getString("overtimeHourPrice") ?: ""
                    }

                    jobBundle.run {
                        jobPriceg = getString("jobPriceg") ?: ""
                        jobHoursg = getString("jobHoursg") ?: ""
                        jobOvertimeHourPrice = getString("jobOvertimeHourPrice") ?: ""
                    }
                    // A new project always starts with finish and default set to 0.
                    finish = 0
                    default = 0
                    // Formats the current moment in the device's default time zone and locale, as
                    // year-month-day and 24-hour hours:minutes:seconds.
                    createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())


                    // The Boolean returned by save() is captured on the worker thread and decides
                    // the branch taken on the UI thread.
                    val isSave = save()

                    // Toasts, view changes and finish() have to run on Android's main thread, so
                    // all follow-up work is posted there.
                    activity.runOnUiThread {

                        activity.hideLoading()
                        if (isSave) {

                            // The event is posted before finish(), so the bus's subscribers
                            // receive code 10086 while this screen is still closing.
                            EventBus.getDefault().post(EventBusBean(10086))

                            Toast.makeText(activity.mActivity,"创建成功",Toast.LENGTH_SHORT).show()

                            activity.finish()

                        } else {

                            // On failure the screen stays open with its inputs intact, and the
                            // error is shown against time_price_tv.
                            activity.showError(activity.time_price_tv,"创建失败！")

                        }
                    }



                }


            }
        }
    }


    /**
     * Opens GjSetDialog in mode 1 through XPopup. Only a callback reporting type 1 changes
     * price_tv.
     */
    private class SetPriceClickListener (private val target: View, private val interval:Long, private val activity: CreateProjectNewActivity):View.OnClickListener {

        override fun onClick(v: View) {

            // ignore repeated clicks within the interval
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(currentTime)


                (target as RelativeLayout).also {

                    val builder = XPopup.Builder(activity)
                    val dialog = GjSetDialog(activity.mActivity,1,null)
                    dialog.withOnCallBack(object: GjSetDialog.Callback {
                        override fun onResult(type: Int, bean: ProjectBean) {

                            if (type == 1) {

                                // All five values go into the Bundle whatever the overtime type
                                // is, so CreateClickListener can pick the key it needs for each
                                // type.
                                val bundle = Bundle().apply {

                                    putString("hoursg", bean.hoursg)
                                    putString("priceg", bean.priceg)
                                    putString("overtimeHourPrice", bean.overtimeHourPrice)
                                    putString(
                                            "overtimeHoursg",
                                            bean.overtimeHoursg
                                    )
                                    putInt("overtimeType", bean.overtimeType)

                                }
                                // The summary depends on the overtime type. Any type other than 1
                                // or 2 leaves price_tv's text, selection and tag exactly as they
                                // were.
                                when (bean.overtimeType) {

                                    1 -> {

                                        activity.price_tv.run {

                                            // With hoursg "8", priceg "300" and overtimeHourPrice
                                            // "40", the text becomes "1个工8小时300元", then a line
                                            // break, then "加班1小时40元".
                                            text = buildString {
                                                append("1个工")
                                                append(bean.hoursg)
                                                append("小时")
                                                append(bean.priceg)
                                                append("元")
                                                append("\n")
                                                append("加班1小时")
                                                append(bean.overtimeHourPrice)
                                                append('元')
                                            }
                                            isSelected = true

                                            tag = bundle
                                        }


                                    }
                                    // Type 2 shows overtime as a number of hours per unit of work
                                    // instead of a price. For example, overtimeHoursg "6" ends the
                                    // text with "加班6小时一个工".
                                    2 -> {

                                        activity.price_tv.run {

                                            text = buildString {

                                                append("1个工")
                                                append(bean.hoursg)
                                                append("小时")
                                                append(bean.priceg)
                                                append("元")
                                                append("\n")
                                                append("加班")
                                                append(bean.overtimeHoursg)
                                                append("小时一个工")

                                            }
                                            tag = bundle
                                            isSelected = true
                                        }

                                    }

                                }

                            }
                        }

                        // Cancelling does nothing, so an earlier selection and its tag remain in
                        // place.
                        override fun cancel() {
                        }
                    })
                    // asCustom applies the builder's popup settings to the dialog, and the dialog
                    // is then shown directly.
                    builder.asCustom(dialog)
                    dialog.show()

                }

            }
        }
    }



    /**
     * Opens GjSetDialog in mode 0. Only a callback reporting type 0 fills time_price_tv.
     */
    private class SetTimePriceClickListener (private val target: View, private val interval:Long, private val activity: CreateProjectNewActivity): View.OnClickListener{

        override fun onClick(v: View) {

            // ignore repeated clicks within the interval
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(currentTime)

                (target as RelativeLayout).also {

                    val builder = XPopup.Builder(activity)
                    val dialog = GjSetDialog(activity.mActivity,0,null)
                    dialog.withOnCallBack(object: GjSetDialog.Callback {
                        override fun onResult(type: Int, bean: ProjectBean) {

                            if (type == 0) {

                                // Builds the same kind of two-line summary from the job values.
                                // For example, "8", "300" and "40" give "1个工8小时300元" and
                                // "加班1小时40元".
                                activity.time_price_tv.run {
                                    text = buildString {
                                        append("1个工")
                                        append(bean.jobHoursg)
                                        append("小时")
                                        append(bean.jobPriceg)
                                        append("元")
                                        append("\n")
                                        append("加班1小时")
                                        append(bean.jobOvertimeHourPrice)
                                        append("元")
                                    }
                                    isSelected = true
                                    // Only the three job keys are stored here, which are exactly
                                    // the keys CreateClickListener reads from time_price_tv's tag.
                                    tag  = Bundle().apply {

                                        putString("jobHoursg",bean.jobHoursg)
                                        putString("jobPriceg",bean.jobPriceg)
                                        putString("jobOvertimeHourPrice",bean.jobOvertimeHourPrice)


                                    }
                                }

                            }
                        }

                        // As with the other dialog, cancelling keeps the previous job-price
                        // selection.
                        override fun cancel() {
                        }
                    })
                    builder.asCustom(dialog)
                    dialog.show()

                }

            }
        }
    }

    /**
     * Closes the screen from the top bar's back button. The cast matches the QMUIAlphaImageButton
     * returned by addLeftBackImageButton.
     */
    private class FinishClickListener (private val target: View, private val interval:Long, private val activity: CreateProjectNewActivity): View.OnClickListener{

        override fun onClick(v: View) {
            // ignore repeated clicks within the interval
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(currentTime)

                (target as QMUIAlphaImageButton).also {


                    activity.finish()

                }

            }
        }

    }

    companion object {
        /**
         * Opens this screen with Anko's startActivity and no extras, so the form always starts
         * empty.
         */
        fun start(context: Context) {
            context.startActivity<CreateProjectNewActivity>()
        }
    }

}
