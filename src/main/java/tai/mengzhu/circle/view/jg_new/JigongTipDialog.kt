package tai.mengzhu.circle.view.jg_new

import android.content.Context
import android.view.View
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells that the chosen day already has a record for the project: continue recording, or leave.
 */
class JigongTipDialog(context: Context, private val onContinue: () -> Unit, private val onExit: () -> Unit) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_jigong_tip

    override fun onCreate() {
        findViewById<View>(R.id.tip_continue).setOnClickListener {
            dismiss()
            onContinue()
        }
        findViewById<View>(R.id.tip_exit).setOnClickListener {
            dismiss()
            onExit()
        }
    }
}
