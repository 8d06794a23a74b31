package tai.mengzhu.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose content is set as text (a count, a price). */
public class MultipleTextView extends AppCompatTextView {
    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(String content) {
        setText(content);
    }
}
