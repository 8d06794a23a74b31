/*
 * Bottom popup where the user marks dates on a CalendarView, with the result reported through
 * Callback. onCreate() wires the views: it marks the calendar from the shared map and registers this
 * class as the select, month-change and intercept listener. It also attaches debounced click
 * listeners, which reach back in through findViewCached, getMap and getCalendar. Each tap in
 * onCalendarSelect edits the map, then redraws the marks and the count. SureClickListener later
 * sorts the map's values and hands them to the callback. The map is the caller's own object, so
 * the caller sees every change made here.
 */
package tai.mengzhu.circle.view.jg_new;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daosoq.biyi.zhuandkao.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.CalendarView;
import com.lxj.xpopup.core.BottomPopupView;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.util.ToastUtils;
import tai.mengzhu.circle.view.MultipleTextView;

public final class SelectDateDialog extends BottomPopupView implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener {
    /**
     * When true, the count and the confirm button are hidden, and each tap replaces the map with
     * that one date and reports it at once. When false, taps toggle dates in the map until the
     * confirm button is pressed.
     */
    private final boolean multiSelect;
    /**
     * Captured once in the constructor. The year, month and day used for the calendar range, the
     * title, onCalendarIntercept and the next-month check therefore stay fixed while the dialog
     * lives.
     */
    private final java.util.Calendar calendar;
    /**
     * Dates keyed by Calendar.toString(), so a second tap on the same day hits the same key and a
     * date appears at most once; held by reference, never copied.
     */
    private HashMap<String, Calendar> map;
    /**
     * Shown year and 1-based month, written by onCreate() and onMonthChange and read by the title and
     * PrevMonthClickListener.
     */
    private int currentYear;
    private int currentMonth;
    private QMUITipDialog loadingDialog;

    public interface Callback {
        void onDatesSelected(ArrayList<Calendar> dates);
    }

    private Callback onCallBack;

    public final SelectDateDialog withOnCallBack(Callback onCallBack) {
        this.onCallBack = onCallBack;
        return this;
    }

    @Override
    protected void onCreate() {
        // With multiSelect set a tap already reports its date, so the count and confirm button
        // have nothing to do and are hidden.
        if (multiSelect) {
            ((MultipleTextView) findViewCached(ViewIds.mtv_size)).setVisibility(View.GONE);
            ((QMUIAlphaTextView) findViewCached(ViewIds.action_sure)).setVisibility(View.GONE);
        } else {
            ((MultipleTextView) findViewCached(ViewIds.mtv_size)).setVisibility(View.VISIBLE);
            ((QMUIAlphaTextView) findViewCached(ViewIds.action_sure)).setVisibility(View.VISIBLE);
        }

        // Read from the construction-time calendar; the same year and month also end the range
        // passed to the view's r call below, which starts at 1991, 1, 1.
        currentYear = calendar.get(java.util.Calendar.YEAR);
        // java.util.Calendar months start at 0, so MONTH 0 becomes month 1 here.
        currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;

        ((CalendarView) findViewCached(ViewIds.calendar_view)).setRange(1991, 1, 1, calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1,
                CalendarUtil.getMonthDaysCount(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1));
        ((CalendarView) findViewCached(ViewIds.calendar_view)).setOnCalendarSelectListener(this);
        ((CalendarView) findViewCached(ViewIds.calendar_view)).setOnMonthChangeListener(this);
        ((CalendarView) findViewCached(ViewIds.calendar_view)).setOnCalendarInterceptListener(this);
        ((ImageView) findViewCached(ViewIds.close_icon))
                .setOnClickListener(new DismissClickListener(((ImageView) findViewCached(ViewIds.close_icon)), 200L, this));
        ((QMUIAlphaTextView) findViewCached(ViewIds.action_sure))
                .setOnClickListener(new SureClickListener(((QMUIAlphaTextView) findViewCached(ViewIds.action_sure)), 200L, this));
        ((CalendarView) findViewCached(ViewIds.calendar_view)).setSchemeDate(map);
        ((MultipleTextView) findViewCached(ViewIds.mtv_size)).setContentText(map.size() + "");
        ((QMUIAlphaTextView) findViewCached(ViewIds.previous_month))
                .setOnClickListener(new ClearClickListener(((QMUIAlphaTextView) findViewCached(ViewIds.previous_month)), 200L, this));
        ((QMUIAlphaTextView) findViewCached(ViewIds.next_month))
                .setOnClickListener(new PrevMonthClickListener(((QMUIAlphaTextView) findViewCached(ViewIds.next_month)), 200L, this));

        ((TextView) findViewCached(ViewIds.current_date_tv))
                .setOnClickListener(new ResetClickListener(((TextView) findViewCached(ViewIds.current_date_tv)), 200L, this));

        ((TextView) findViewCached(ViewIds.current_date_tv)).post(new Runnable() {
            // Posted, so it runs later on the UI thread after the listeners and marks above are
            // set; exactly one marked date goes to scrollToCalendar(...), while zero or several dates fall back
            // to scrollToCurrent().
            @Override
            public void run() {

                if (map.keySet().size() == 1) {
                    // Random key of the map; with a single entry this is that entry's key
                    List<String> keys = new ArrayList<>(map.keySet());
                    Calendar selectedCalendar = map.get(keys.get(new Random().nextInt(keys.size())));
                    // A null stored under the key also falls back to scrollToCurrent().
                    if (selectedCalendar != null) {
                        ((CalendarView) findViewCached(ViewIds.calendar_view)).scrollToCalendar(selectedCalendar.getYear(),
                                selectedCalendar.getMonth(),
                                selectedCalendar.getDay());
                    } else {
                        ((CalendarView) findViewCached(ViewIds.calendar_view)).scrollToCurrent();
                    }
                } else {
                    ((CalendarView) findViewCached(ViewIds.calendar_view)).scrollToCurrent();
                }
                // The title reads currentYear and currentMonth when this runs, not when it was
                // posted.
                TextView textView = ((TextView) findViewCached(ViewIds.current_date_tv));
                StringBuilder sb = new StringBuilder();
                sb.append(currentYear);
                sb.append("年");
                sb.append(currentMonth);
                sb.append("月");
                textView.setText(sb.toString());
            }
        });

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (loadingDialog != null) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_date;
    }

    private Context content;

    public final Context getContent() {
        return content;
    }

    public final void setContent(Context context) {
        content = context;
    }

    public final HashMap<String, Calendar> getMap() {
        return map;
    }

    /**
     * Swaps the reference only; the marks and count are redrawn by onCreate() or the next
     * onCalendarSelect, not here.
     */
    public final void setMap(HashMap<String, Calendar> map) {
        this.map = map;
    }

    public final int getCurrentYear() {
        return currentYear;
    }

    public final void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public final int getCurrentMonth() {
        return currentMonth;
    }

    public final void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public final Callback getOnCallBack() {
        return onCallBack;
    }

    public final void setOnCallBack(Callback onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * map must not be null: onCreate() calls map.size() and onCalendarSelect writes into it.
     */
    public SelectDateDialog(Context content, HashMap<String, Calendar> map, boolean multiSelect) {
        super(content);
        this.content = content;
        this.map = map;
        this.multiSelect = multiSelect;
        this.calendar = java.util.Calendar.getInstance();
    }

    public static final java.util.Calendar getCalendar(SelectDateDialog dialog) {
        return dialog.calendar;
    }

    /**
     * Looks each id up with findViewById once and reuses the View. A null result is stored too,
     * but get() then returns null again, so the lookup is retried on the next call.
     */
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Calls with isClick false skip all edits and only redraw the marks and count from the map.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        if (isClick) {
            if (multiSelect) {
                // Cleared first so the map holds exactly the tapped date; dismiss() runs before the
                // callback gets a one-element list.
                map.clear();
                map.put(calendar.toString(), calendar);
                dismiss();
                if (onCallBack != null) {
                    ArrayList<Calendar> arrayList = new ArrayList<>();
                    arrayList.add(calendar);
                    onCallBack.onDatesSelected(arrayList);
                }
            } else {
                // A date already in the map is removed, so a second tap on the same day undoes the
                // first.
                if (map.keySet().contains(calendar.toString())) {
                    // Removing through the iterator keeps the walk valid while the map changes.
                    Iterator<Map.Entry<String, Calendar>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Calendar> entry = iterator.next();
                        if (Objects.equals(entry.getKey(), calendar.toString())) {
                            iterator.remove();
                        }
                    }
                } else {
                    // Today here comes from LocalDate.now() at tap time, not from the calendar
                    // field, with a 1-based month.
                    Calendar today = new Calendar();
                    LocalDate date = LocalDate.now();
                    today.setYear(date.getYear());
                    today.setMonth(date.getMonthValue());
                    today.setDay(date.getDayOfMonth());
                    int ts = calendar.compareTo(today);
                    // Only a positive compareTo result is refused. The early return also skips the
                    // redraw at the end, so the marks stay as they were.
                    if (ts > 0) {
                        Toast.makeText(content, "您选的日期还未到达", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put(calendar.toString(), calendar);
                }
            }
        }

        ((CalendarView) findViewCached(ViewIds.calendar_view)).setSchemeDate(map);
        ((MultipleTextView) findViewCached(ViewIds.mtv_size)).setContentText(map.size() + "");
    }

    /**
     * Builds today from the construction-time calendar and returns true when differ(today) is positive,
     * the same call DateComparator uses to order dates.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        Calendar today = new Calendar();

        today.setYear(this.calendar.get(java.util.Calendar.YEAR));
        today.setMonth(this.calendar.get(java.util.Calendar.MONTH) + 1);
        today.setDay(this.calendar.get(java.util.Calendar.DAY_OF_MONTH));

        int ts = calendar.differ(today);
        return ts > 0;
    }

    /**
     * Keeps the shown year and month current for PrevMonthClickListener's check and rewrites the
     * title, e.g. month 5 ends in "5月".
     */
    @Override
    public void onMonthChange(int year, int month) {
        currentYear = year;
        currentMonth = month;
        TextView textView = ((TextView) findViewCached(ViewIds.current_date_tv));
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("年");
        sb.append(month);
        sb.append("月");
        textView.setText(sb.toString());

    }

    /**
     * Only shows a toast built from the tapped date's getMonth() and getDay() values; the map is untouched.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        ToastUtils.show("未到" + calendar.getMonth() + "月" + calendar.getDay() + "日，不可选择");
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

}
