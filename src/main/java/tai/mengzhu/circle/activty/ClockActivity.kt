/*
 * Shows the current time and date and refreshes them once a second while the activity is started.
 * onStart runs the tick at once; the tick redraws and then reposts itself on the main looper.
 * onStop removes the pending callback, which ends the loop when the screen is no longer visible.
 */
package tai.mengzhu.circle.activty

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.daosoq.biyi.zhuandkao.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import tai.mengzhu.circle.ad.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Clock: shows the current date and time, updated every second while the screen is visible.
 */
class ClockActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            showTime()
            // Reposting this same Runnable keeps a single chain going, so removeCallbacks(tick) in
            // onStop clears it entirely.
            handler.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_clock

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)!!
        topBar.setTitle("时钟")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        // Run directly, so the time appears at once instead of after the first one-second delay.
        tick.run()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(tick)
    }

    private fun showTime() {
        val now = Date()
        // Both labels format the same Date, so time and date always agree. Locale.CHINA gives
        // Chinese weekday names for EEEE.
        findViewById<TextView>(R.id.clock_time)!!.text =
            SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now)
        findViewById<TextView>(R.id.clock_date)!!.text =
            SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(now)
    }
}
