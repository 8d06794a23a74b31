/*
 * A bottom popup keypad for entering a day count as a decimal string. currentNum is the shared
 * state that every key listener reads and rewrites before calling refreshNumText to show it.
 * onCreate looks up each key view through findCachedView and attaches its listener with a 200 ms
 * debounce interval. The confirm, half-day and one-day listeners dismiss the popup and pass the
 * final string to onCallBack, while the close listener dismisses without reporting. withOnCallBack
 * must be set for any result to be delivered.
 */
package tai.mengzhu.circle.view.jg_new

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daosoq.biyi.zhuandkao.R
import com.lxj.xpopup.core.BottomPopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import tai.mengzhu.circle.ViewIds

/**
 * Digit listeners parse currentNum with BigDecimal when it has no dot, so the caller should pass a
 * numeric string such as "0".
 */
class GongtiaoNumInputView(context: Context, var currentNum: String) : BottomPopupView(context) {

    /**
     * Receives the final value; while null, results are dropped silently.
     */
    var onCallBack: ResultCallback? = null

    override fun onCreate() {
        // Shows the initial value before any key is pressed.
        refreshNumText() //显示当前数字

        (findCachedView(ViewIds.close_iv) as ImageView).setOnClickListener(ClearListener(findCachedView(ViewIds.close_iv) as ImageView,200, this))
        (findCachedView(ViewIds.delete_iv) as ImageView).setOnClickListener(BackspaceListener(findCachedView(ViewIds.delete_iv) as ImageView,200, this))
        (findCachedView(ViewIds.half_day_tv) as QMUIAlphaTextView).setOnClickListener(HalfDayListener(findCachedView(ViewIds.half_day_tv) as QMUIAlphaTextView,200, this))
        (findCachedView(ViewIds.one_day_tv) as QMUIAlphaTextView).setOnClickListener(OneDayListener(findCachedView(ViewIds.one_day_tv) as QMUIAlphaTextView,200, this))

        (findCachedView(ViewIds.num_1_btn) as Button).setOnClickListener(Digit1Listener(findCachedView(ViewIds.num_1_btn) as Button,200, this))
        (findCachedView(ViewIds.num_2_btn) as Button).setOnClickListener(Digit2Listener(findCachedView(ViewIds.num_2_btn) as Button,200, this))
        (findCachedView(ViewIds.num_3_btn) as Button).setOnClickListener(Digit3Listener(findCachedView(ViewIds.num_3_btn) as Button,200, this))
        (findCachedView(ViewIds.num_4_btn) as Button).setOnClickListener(Digit4Listener(findCachedView(ViewIds.num_4_btn) as Button,200, this))
        (findCachedView(ViewIds.num_5_btn) as Button).setOnClickListener(Digit5Listener(findCachedView(ViewIds.num_5_btn) as Button,200, this))
        (findCachedView(ViewIds.num_6_btn) as Button).setOnClickListener(Digit6Listener(findCachedView(ViewIds.num_6_btn) as Button,200, this))
        (findCachedView(ViewIds.num_7_btn) as Button).setOnClickListener(Digit7Listener(findCachedView(ViewIds.num_7_btn) as Button,200, this))
        (findCachedView(ViewIds.num_8_btn) as Button).setOnClickListener(Digit8Listener(findCachedView(ViewIds.num_8_btn) as Button,200, this))
        (findCachedView(ViewIds.num_9_btn) as Button).setOnClickListener(Digit9Listener(findCachedView(ViewIds.num_9_btn) as Button,200, this))
        (findCachedView(ViewIds.num_0_btn) as Button).setOnClickListener(Digit0Listener(findCachedView(ViewIds.num_0_btn) as Button,200, this))
        (findCachedView(ViewIds.dot_btn) as Button).setOnClickListener(DotListener(findCachedView(ViewIds.dot_btn) as Button,200, this))

        (findCachedView(ViewIds.confirm_btn) as Button).setOnClickListener(ConfirmListener(findCachedView(ViewIds.confirm_btn) as Button,200, this))
    }

    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing entry triggers findViewById; a null result is stored but looked up again next
        // time, since null counts as not cached.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * A setter that returns this so it can be chained when the popup is built.
     */
    fun withOnCallBack(onCallBack: ResultCallback) : GongtiaoNumInputView {
        this.onCallBack = onCallBack
        return this
    }

    /**
     * Listeners call this after changing currentNum; confirm and close dismiss instead of
     * redrawing.
     */
    fun refreshNumText() {
        (findCachedView(ViewIds.num_input_tv) as TextView).text = currentNum
    }

    /**
     * Supplies the layout the popup inflates; every id looked up in onCreate must exist in it, or
     * the casts fail.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.pop_gongtian_input
    }

    /**
     * Implemented by the caller to receive the confirmed string, e.g. "0.5" or "3".
     */
    interface ResultCallback {
        fun onResult(num: String)
    }
}
