/*
 * Base screen: a subclass supplies a layout id and init. onCreate sets the content view, registers
 * with EventBus only if the class has a @Subscribe method, and then calls init. Only one loading
 * dialog is kept at a time, and an error tip closes it before showing its toast.
 */
package tai.mengzhu.circle.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: sets the layout, runs init() and registers subscribers with EventBus.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public Context mContext;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        setContentView(getLayoutId());
        // Registration happens before init, so events that arrive during init already reach the
        // screen.
        if (EventBusHelper.hasSubscriber(this)) EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showLoading(String msg) {
        // Dismissing first keeps at most one loading dialog referenced.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = null;
    }

    public void finishSaved() {
        // Only closes the loading dialog; it does not finish the activity.
        hideLoading();
    }

    public void showErrorTip(View view, String msg) {
        // Closes any spinner first, so the error toast is not shown behind it.
        hideLoading();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showSaveError(View view, String msg) {
        showErrorTip(view, msg);
    }
}
