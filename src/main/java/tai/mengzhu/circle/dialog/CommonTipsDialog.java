/*
 * Shows a two-button tip dialog that cannot be cancelled, with a title, a message, and its own
 * text, text color and background for each button. Callers build and show it through the
 * companion's show2, or through show2WithDefaults, where mask bits choose default texts, colors
 * and backgrounds. The constructor only stores these values. onCreate inflates the layout, sets
 * the width to three quarters of the screen, blocks cancelling, and then binds the stored values
 * and click handlers in initViews. Each button notifies the optional listener and then dismisses
 * the dialog.
 */
package tai.mengzhu.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daosoq.biyi.zhuandkao.R;

import org.jetbrains.anko.Sdk27PropertiesKt;

import tai.mengzhu.circle.ViewIds;

public final class CommonTipsDialog extends Dialog {

    public interface DialogClickListener {
        void onLeftClick(CommonTipsDialog dialog);
        void onRightClick(CommonTipsDialog dialog);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void show2(Context context, String title, String content, String leftText, int leftTextColor, int leftBackground, String rightText, int rightTextColor, int rightBackground, DialogClickListener listener) {
            new CommonTipsDialog(context, title, content, leftText, leftTextColor, leftBackground, rightText, rightTextColor, rightBackground, listener).show();
        }

        // Uses the default value for each argument whose bit is set in mask
        public static void show2WithDefaults(Companion companion, Context context, String title, String content, String leftText, int leftTextColor, int leftBackground, String rightText, int rightTextColor, int rightBackground, DialogClickListener listener, int mask, Object marker) {
            // For example, mask 2|8|64 = 74 replaces the title, left text and right text with
            // their defaults and keeps the passed colors and backgrounds. Bit 4 is never tested,
            // so content always comes from the argument; listener and context are also always
            // taken as passed, and marker is not read.
            companion.show2(context, (mask & 2) != 0 ? "提示" : title, content, (mask & 8) != 0 ? "取消" : leftText, (mask & 16) != 0 ? R.color.black : leftTextColor, (mask & 32) != 0 ? R.drawable.shape_white_left_bottom_solid8 : leftBackground, (mask & 64) != 0 ? "确认" : rightText, (mask & 128) != 0 ? R.color.black : rightTextColor, (mask & 256) != 0 ? R.drawable.shape_white_right_bottom_solid8 : rightBackground, listener);
        }
    }

    /**
     * May be null; a click then only dismisses the dialog.
     */
    private DialogClickListener listener;

    private String leftText;

    /**
     * A color resource id, resolved through ContextCompat.getColor in initViews, not a packed
     * color value.
     */
    private int leftTextColor;

    /**
     * A drawable resource id, applied as the left button's background.
     */
    private int leftBackground;

    private String rightText;

    private int rightTextColor;

    private int rightBackground;

    private String title;

    private String content;

    public CommonTipsDialog(Context context, String title, String content, String leftText, int leftTextColor, int leftBackground, String rightText, int rightTextColor, int rightBackground, DialogClickListener listener) {
        // Applies the CustomDialog theme; the content layout is set later, in onCreate.
        super(context, R.style.CustomDialog);
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.leftBackground = leftBackground;
        this.rightText = rightText;
        this.rightTextColor = rightTextColor;
        this.rightBackground = rightBackground;
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    private final void initViews() {
        TextView tvTitle = (TextView) findViewById(ViewIds.tvTitle);
        tvTitle.setText(this.title);
        TextView tvContent = (TextView) findViewById(ViewIds.tvContent);
        tvContent.setText(this.content);

        // Every lookup of tvLeftBtn returns the same view, so text, color and background all end
        // up on one button.
        TextView textView = (TextView) findViewById(ViewIds.tvLeftBtn);
        textView.setText(this.leftText);
        TextView textView2 = (TextView) findViewById(ViewIds.tvLeftBtn);
        // leftTextColor must be a valid color resource id, because getColor throws
        // Resources.NotFoundException for an unknown id.
        Sdk27PropertiesKt.setTextColor(textView2, ContextCompat.getColor(getContext(), this.leftTextColor));
        TextView textView3 = (TextView) findViewById(ViewIds.tvLeftBtn);
        Sdk27PropertiesKt.setBackgroundResource(textView3, this.leftBackground);

        TextView textView4 = (TextView) findViewById(ViewIds.tvRightBtn);
        textView4.setText(this.rightText);
        TextView textView5 = (TextView) findViewById(ViewIds.tvRightBtn);
        Sdk27PropertiesKt.setTextColor(textView5, ContextCompat.getColor(getContext(), this.rightTextColor));
        TextView textView6 = (TextView) findViewById(ViewIds.tvRightBtn);
        Sdk27PropertiesKt.setBackgroundResource(textView6, this.rightBackground);

        ((TextView) findViewById(ViewIds.tvLeftBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DialogClickListener dialogClickListener = listener;
                if (dialogClickListener != null) {
                    dialogClickListener.onLeftClick(CommonTipsDialog.this);
                }
                // Dismissal comes after the callback, so the listener still sees the dialog
                // showing.
                CommonTipsDialog.this.dismiss();
            }
        });
        ((TextView) findViewById(ViewIds.tvRightBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DialogClickListener dialogClickListener = listener;
                if (dialogClickListener != null) {
                    dialogClickListener.onRightClick(CommonTipsDialog.this);
                }
                // Same order as the left button: notify the listener first, then dismiss.
                CommonTipsDialog.this.dismiss();
            }
        });
    }

    // Sets the dialog width to three quarters of the screen width
    private final void adjustWidth() {
        Display display;
        // If the window or the display is missing, size stays 0x0, and the width becomes 0
        // whenever params exist.
        WindowManager windowManager = getWindow() != null ? getWindow().getWindowManager() : null;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = null;
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window != null ? window.getAttributes() : null;
        Point size = new Point();
        if (display != null) {
            display.getSize(size);
        }
        if (params != null) {
            // On a screen 1080 pixels wide, (int)(1080 * 0.75) gives a width of 810 pixels.
            params.width = (int) (((double) size.x) * 0.75d);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // The changed attributes take effect only once they are set back on the window.
            window2.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_tips);
        // Runs after setContentView so the window is set up; initViews must also follow it,
        // because findViewById searches the inflated layout.
        adjustWidth();
        setCanceledOnTouchOutside(false);
        // With both settings false, neither a back press nor a touch outside closes the dialog;
        // the shown code dismisses it only from the two buttons.
        setCancelable(false);
        initViews();
    }
}
