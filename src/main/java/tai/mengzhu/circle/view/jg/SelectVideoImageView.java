/*
 * Shows a centered popup with a close icon and two text options. onCreate attaches one listener
 * per view, each with a 200 ms repeat-tap window. Close only dismisses. option_one_tv reports type
 * 1 and option_zero_tv reports type 0 to the optional ImageTypeCallback, after dismissing.
 */
package tai.mengzhu.circle.view.jg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daosoq.biyi.zhuandkao.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.HashMap;

import tai.mengzhu.circle.ViewIds;

public final class SelectVideoImageView extends CenterPopupView {
    private ImageTypeCallback onCallBack;
    private HashMap viewCache;

    public SelectVideoImageView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_select_vid_im;
    }

    public final ImageTypeCallback getOnCallBack() {
        return onCallBack;
    }

    public final void setOnCallBack(ImageTypeCallback onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate() {
        ImageView img = (ImageView) findCachedView(ViewIds.close_iv);
        img.setOnClickListener(new ImageClickListener(img, 200L, this));
        TextView one = (TextView) findCachedView(ViewIds.option_one_tv);
        one.setOnClickListener(new TextOptionOneClickListener(one, 200L, this));
        TextView option2 = (TextView) findCachedView(ViewIds.option_zero_tv);
        option2.setOnClickListener(new TextOptionZeroClickListener(option2, 200L, this));
    }

    /**
     * Caches each findViewById result by id. A null result is looked up again on the next call.
     */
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

    /**
     * The two option listeners send 1 and 0.
     */
    public interface ImageTypeCallback {
        void onTypeSelected(int type);
    }
}
