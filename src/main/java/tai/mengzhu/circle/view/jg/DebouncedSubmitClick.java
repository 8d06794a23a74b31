/*
 * Validates the hour and price fields of SetGjView before accepting them. The checks run in order
 * and stop at the first failure with a short Toast: empty or non-numeric hour, hour above 24,
 * empty price. Only when all three pass does it call dismiss() and pass both raw strings to onConfirm.
 */
package tai.mengzhu.circle.view.jg;

import android.icu.math.BigDecimal;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.clicks.ViewClickTimeKt;

public final class DebouncedSubmitClick implements View.OnClickListener {
    final View target;
    final long interval;
    final SetGjView popup;

    public DebouncedSubmitClick(View target, long interval, SetGjView popup) {
        this.target = target;
        this.interval = interval;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();
        // Ignore repeated clicks within the interval
        if (now - ViewClickTimeKt.getLastClickTime(this.target) > this.interval || this.target instanceof Checkable) {
            ViewClickTimeKt.setLastClickTime(this.target, now);
            TextView textView = (TextView) this.target;
            // Both fields are read fresh on each accepted click, so edits made after a rejected
            // attempt are picked up.
            final String hou = ((EditText) popup.findCachedView(ViewIds.hour_ed)).getText().toString();
           final String etPrice = ((EditText) popup.findCachedView(ViewIds.price_ed)).getText().toString();
            // The hour is parsed only once it reads as a number ("." alone does not), then compared
            // as a float: "24" passes and "24.5" is rejected.
            if (TextUtils.isEmpty(hou) || !hou.matches("\\d+\\.?\\d*|\\.\\d+")) {
                Toast.makeText(popup.getContent(), "请输入时间", Toast.LENGTH_SHORT).show();
            } else if (new BigDecimal(hou).floatValue() > 24) {
                Toast.makeText(popup.getContent(), "一天不大于24小时", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(etPrice)) {
                Toast.makeText(popup.getContent(), "请输入工价", Toast.LENGTH_SHORT).show();
            } else {
                // The price is checked only for emptiness, never parsed or bounded, and both
                // values reach the callback exactly as typed: hour "8" and price "150" give
                // onConfirm("8", "150").
                popup.dismiss();
                SetGjView.GjCallBack callBack = popup.getCallBack();
                if (callBack != null) {
                    callBack.onConfirm(hou, etPrice);
                }
            }
        }

    }
}
