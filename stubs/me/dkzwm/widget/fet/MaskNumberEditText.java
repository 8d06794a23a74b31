// Stand-in for MaskNumberEditText: an EditText that groups the typed number's digits with commas; getRealNumber() gives it without them.
package me.dkzwm.widget.fet;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskNumberEditText extends EditText {
    private boolean masking;

    public MaskNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (masking) return;
                String masked = mask(s.toString().replace(",", ""));
                if (masked.equals(s.toString())) return;
                masking = true;
                int fromEnd = s.length() - getSelectionEnd();
                s.replace(0, s.length(), masked);
                setSelection(Math.max(0, Math.min(masked.length(), masked.length() - fromEnd)));
                masking = false;
            }
        });
    }

    /** The typed number without the grouping commas; null when nothing is typed. */
    public String getRealNumber() {
        String text = getText().toString().replace(",", "");
        return text.isEmpty() ? null : text;
    }

    private static String mask(String number) {
        int dot = number.indexOf('.');
        String whole = dot < 0 ? number : number.substring(0, dot);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0 && Character.isDigit(whole.charAt(i - 1))) grouped.append(',');
            grouped.append(whole.charAt(i));
        }
        return dot < 0 ? grouped.toString() : grouped + number.substring(dot);
    }
}
