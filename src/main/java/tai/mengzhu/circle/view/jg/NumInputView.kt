package tai.mengzhu.circle.view.jg

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.core.BottomPopupView
import tai.mengzhu.circle.ViewIds

/**
 * Bottom sheet keypad for entering hours. currentNum is the only state: listeners edit it
 * directly, and the shown text changes only when refreshNumText() is called.
 */
class NumInputView(context: Context, var currentNum: String) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_num_input
    }

    var onCallBack: NumCallback? = null
    override fun onCreate() {
        // Shows the starting currentNum before any key is pressed.
        refreshNumText()
        findViewById<ImageView>(ViewIds.num_input_close).let {
            // Every key gets its own listener and its own 200 ms window, so fast taps on different
            // keys are all handled.
            it.setOnClickListener(CloseListener(it, 200L, this))
        }
        findViewById<ImageView>(ViewIds.num_input_delete).let {
            it.setOnClickListener(BackspaceListener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_1).let {
            it.setOnClickListener(Digit1Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_2).let {
            it.setOnClickListener(Digit2Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_3).let {
            it.setOnClickListener(Digit3Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_4).let {
            it.setOnClickListener(Digit4Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_5).let {
            it.setOnClickListener(Digit5Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_6).let {
            it.setOnClickListener(Digit6Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_7).let {
            it.setOnClickListener(Digit7Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_8).let {
            it.setOnClickListener(Digit8Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_9).let {
            it.setOnClickListener(Digit9Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_0).let {
            it.setOnClickListener(Digit0Listener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_dot).let {
            it.setOnClickListener(DecimalPointListener(it, 200L, this))
        }
        findViewById<Button>(ViewIds.num_input_confirm).let {
            it.setOnClickListener(ConfirmListener(it, 200L, this))
        }

    }

    /**
     * Returns this so it can be chained. Without a callback, confirming delivers nothing.
     */
    fun withCallBack(onCallBack: NumCallback): NumInputView {
        this.onCallBack = onCallBack
        return this
    }

    fun refreshNumText() {
        findViewById<TextView>(ViewIds.num_input_tv).text = currentNum
    }

    interface NumCallback {
        /**
         * num is the text after the confirm check. A trailing point has been removed.
         */
        fun onConfirm(num: String)
    }
}
