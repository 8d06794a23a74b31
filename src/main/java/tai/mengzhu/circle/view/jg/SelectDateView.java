/*
 * Shows a bottom calendar popup where the user marks and unmarks days, keyed by each Calendar's
 * toString() in the map given through setMap. onCreate wires the calendar, month-navigation, close
 * and confirm listeners, draws the saved marks as scheme dates and shows their count in size_tv.
 * Each click in onCalendarSelect edits that same map in place and redraws, and
 * ConfirmClickListener later passes it to DateSelectCallback. setMap must be called before the
 * popup is created, since onCreate reads map.size().
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lxj.xpopup.core.BottomPopupView;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tai.mengzhu.circle.ViewIds;

public final class SelectDateView extends BottomPopupView implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {
    private HashMap viewCache;
    private Context content;
    private DateSelectCallback onCallBack;
    /**
     * Shared with the caller: setMap stores the reference and getMap returns it, so edits made
     * here are visible to whoever passed the map in.
     */
    private HashMap<String, Calendar> map;

    /**
     * content is not assigned here, only by setContent, and the future-date toast uses it.
     */
    protected SelectDateView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_select_date;
    }

    public final DateSelectCallback getOnCallBack() {
        return onCallBack;
    }

    public final void setOnCallBack(DateSelectCallback onCallBack) {
        this.onCallBack = onCallBack;
    }

    public final Context getContent() {
        return content;
    }

    public final void setContent(Context content) {
        this.content = content;
    }

    public final HashMap<String, Calendar> getMap() {
        return map;
    }

    public final void setMap(HashMap<String, Calendar> hashMap) {
        map = hashMap;
    }

    @Override
    protected void onCreate() {
        ((CalendarView) findCachedView(ViewIds.calendarView)).setOnCalendarSelectListener(this);
        ((CalendarView) findCachedView(ViewIds.calendarView)).setOnMonthChangeListener(this);
        ImageView dismiss_iv = (ImageView) findCachedView(ViewIds.dismiss_iv);
        // Each of the five buttons gets a 200 ms repeat-tap window, and each listener reads and
        // stamps the time for its own view.
        dismiss_iv.setOnClickListener(new DismissClickListener(dismiss_iv, 200L, this));
        QMUIAlphaButton confirm_btn = (QMUIAlphaButton) findCachedView(ViewIds.confirm_btn);
        confirm_btn.setOnClickListener(new ConfirmClickListener(confirm_btn, 200L, this));
        ((CalendarView) findCachedView(ViewIds.calendarView)).setSchemeDate(map);
        TextView size_tv = (TextView) findCachedView(ViewIds.size_tv);
        size_tv.setText(map.size() + "");
        TextView up_month_tv = (TextView) findCachedView(ViewIds.up_month_tv);
        up_month_tv.setOnClickListener(new CalendarUpClickListener(up_month_tv, 200L, this));
        TextView back_month_tv = (TextView) findCachedView(ViewIds.back_month_tv);
        back_month_tv.setOnClickListener(new CalendarDownClickListener(back_month_tv, 200L, this));
        TextView back_today_tv = (TextView) findCachedView(ViewIds.current_date_tv);
        back_today_tv.setOnClickListener(new CalendarTodayClickListener(back_today_tv, 200L, this));
        TextView current_date_tv = (TextView) findCachedView(ViewIds.current_date_tv);
        CalendarView calendarView = (CalendarView) findCachedView(ViewIds.calendarView);
        int curYear = calendarView.getCurYear();
        CalendarView calendarView2 = (CalendarView) findCachedView(ViewIds.calendarView);
        // The header shows the current year and month. onMonthChange keeps it in step when the
        // calendar scrolls.
        current_date_tv.setText(curYear + "年" + calendarView2.getCurMonth() + "月");
    }

    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();
        View itemView = (View) viewCache.get(i);
        if (itemView == null) {
            itemView = findViewById(i);
            viewCache.put(i, itemView);
        }
        return itemView;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Non-click selections skip the edit and only redraw the marks and the count.
        if (isClick) {
            // a clicked date that is already marked gets unmarked
            if (map.keySet().contains(calendar.toString())) {
                // Removal goes through the entry iterator, which is allowed while iterating. Keys
                // are unique, so at most one entry is dropped.
                Iterator<Map.Entry<String, Calendar>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getKey().equals(calendar.toString())) {
                        it.remove();
                    }
                }
            } else {
                // A positive compareTo against this year/month/day rejects the tap with a toast.
                // The return skips the redraw below, so the map stays as it was.
                Calendar today = new Calendar();
                LocalDate now = LocalDate.now();
                today.setYear(now.getYear());
                today.setMonth(now.getMonthValue());
                today.setDay(now.getDayOfMonth());
                // future dates cannot be marked
                if (calendar.compareTo(today) > 0) {
                    Toast.makeText(content, "您选的日期还未到达", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Calendar> hashMap = map;
                String key = calendar.toString();
                // The day is stored under its toString() key, the same key the unmark check uses,
                // so a second tap on it removes it again.
                hashMap.put(key, calendar);
            }
        }
        ((CalendarView) findCachedView(ViewIds.calendarView)).setSchemeDate(map);
        TextView size_tv = (TextView) findCachedView(ViewIds.size_tv);
        size_tv.setText(map.size() + "");
    }

    @Override
    public void onMonthChange(int year, int month) {
        TextView current_date_tv = (TextView) findCachedView(ViewIds.current_date_tv);
        // Uses the same unpadded format as the header set in onCreate.
        current_date_tv.setText(year + "年" + month + "月");
    }

    /**
     * Receives the live map after confirm. It holds every day still marked and is empty if all
     * were unmarked.
     */
    public interface DateSelectCallback {
        void onDatesSelected(HashMap<String, Calendar> map);
    }
}
