/*
 * Builds the footer from a single centred TextView that fills the component, and changes only that
 * label when the refresh layout reports whether more data remains.
 */
package tai.mengzhu.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The project lists' load-more footer: "加载中..." while a page loads, "没有更多了" after the last.
 */
public class ListFooter extends SimpleComponent implements RefreshFooter {
    private final TextView label;

    public ListFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText("加载中...");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        label.setText(noMoreData ? "没有更多了" : "加载中...");
        // Returning true tells the refresh layout that the footer has handled the no-more-data
        // state itself.
        return true;
    }
}
