/*
 * Adds one setter to AppCompatTextView that turns null into an empty string, so callers can pass
 * nullable model fields straight in; the three constructors simply forward to the superclass.
 */
package tai.mengzhu.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose shown value is set through setContentText; null shows nothing.
 */
public class MultipleTextView extends AppCompatTextView {

    public MultipleTextView(Context context) {
        super(context);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentText(String content) {
        setText(content == null ? "" : content);
    }
}
