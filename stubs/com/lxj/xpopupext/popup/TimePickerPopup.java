// Stand-in for XPopupExt's TimePickerPopup: a bottom year/month picker within a year range and a date range.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

/**
 * Shows a bottom year-and-month picker built in code, clamped to both the year range and the date
 * range.
 */
public class TimePickerPopup extends BottomPopupView {
    /** What the picker asks for: year and month. */
    public enum Mode { YM }

    private Mode mode = Mode.YM;
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar minDate;
    private Calendar maxDate;
    private final Calendar date = Calendar.getInstance();
    private TimePickerListener listener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    public TimePickerPopup(Context context) {
        super(context);
    }

    /**
     * The stored mode is never read here, so the pickers always show year and month, unlike the
     * library, where the mode picks the wheels shown.
     */
    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this;
    }

    public TimePickerPopup setDateRange(Calendar minDate, Calendar maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        return this;
    }

    public TimePickerPopup setDefaultDate(Calendar defaultDate) {
        date.setTime(defaultDate.getTime());
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected View popupImplView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView confirm = button(context, "确定");
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        root.addView(pickers);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onTimeConfirm(date.getTime(), v);
        });
        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            select(yearPicker.getValue(), picker == monthPicker ? newValue : monthPicker.getValue());
            if (listener != null) listener.onTimeChanged(date.getTime());
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        select(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1);
        return root;
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    /** Moves to the year and month (1-12), kept within both ranges, and sets the pickers' bounds to match. */
    private void select(int year, int month) {
        int firstYear = startYear, lastYear = endYear;
        if (minDate != null) firstYear = Math.max(firstYear, minDate.get(Calendar.YEAR));
        if (maxDate != null) lastYear = Math.min(lastYear, maxDate.get(Calendar.YEAR));
        year = Math.max(firstYear, Math.min(lastYear, year));
        int firstMonth = minDate != null && year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) + 1 : 1;
        int lastMonth = maxDate != null && year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) + 1 : 12;
        month = Math.max(firstMonth, Math.min(lastMonth, month));
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month - 1);
        yearPicker.setMinValue(firstYear);
        yearPicker.setMaxValue(lastYear);
        yearPicker.setValue(year);
        monthPicker.setMinValue(firstMonth);
        monthPicker.setMaxValue(lastMonth);
        monthPicker.setValue(month);
    }
}

