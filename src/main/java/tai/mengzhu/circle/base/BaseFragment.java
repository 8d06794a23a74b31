/*
 * Base fragment that copies the context in onAttach. onViewCreated registers with EventBus when
 * the class has a subscriber method, then runs init, initView and setupViews in that order. The
 * first onResume after each view creation runs onLazyLoad and then initData. onDestroyView
 * unregisters and resets the loaded flag, so a recreated view loads again.
 */
package tai.mengzhu.circle.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: inflates getLayoutId(), runs the view-ready hooks once the view
 * exists and the lazy-load hooks on the first resume, and registers subscribers with EventBus.
 */
public abstract class BaseFragment extends Fragment {
    public Activity mActivity;
    public Context mContext;
    public Context context;
    /**
     * True after the first resume of the current view; it is reset when that view is destroyed.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        mActivity = requireActivity();
        mContext = ctx;
        context = ctx;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice, which could happen when the view is created again.
        if (EventBusHelper.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        initView();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes of the same view skip the lazy-load hooks.
        if (!loaded) {
            loaded = true;
            onLazyLoad();
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Reset so a recreated view runs onLazyLoad and initData again.
        loaded = false;
    }

    public void init() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    public void onLazyLoad() {
    }

    protected void initData() {
    }
}
