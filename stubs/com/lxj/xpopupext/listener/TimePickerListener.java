// Stand-in for XPopupExt's TimePickerListener.
package com.lxj.xpopupext.listener;

import android.view.View;

import java.util.Date;

public interface TimePickerListener {
    /** The picked date was confirmed; view is the confirm button. */
    void onTimeConfirm(Date date, View view);

    /** The date shown in the picker changed. */
    void onTimeChanged(Date date);

    void onCancel();
}
