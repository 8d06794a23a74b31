/*
 * Hosts the project tools tab: setupViews builds the top bar, a banner ad, a two-page ViewPager of
 * project lists linked to a TabLayout, and four tool buttons. Each button's listener debounces
 * taps, writes a tool index into selectedIndex, and asks the fragment to show an interstitial ad
 * through notifySelectionChanged. startSelectedTool later reads that shared index, opens the
 * matching activity (0 ShuiYinActivity, 1 CalculatorActivity, 2 ClockActivity, 3
 * ExchangeRateActivity) and resets the index to -1. Views are looked up through findCachedView,
 * whose cache lasts only as long as the fragment's view.
 */
package tai.mengzhu.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.daosoq.biyi.zhuandkao.R;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.activty.CalculatorActivity;
import tai.mengzhu.circle.activty.ClockActivity;
import tai.mengzhu.circle.activty.ExchangeRateActivity;
import tai.mengzhu.circle.activty.ShuiYinActivity;
import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.base.BaseFragment;
import tai.mengzhu.circle.c.FilterPagerAdapter;

public final class Tab2NewFragment extends AdFragment {
    private final String spKey = "sp_camear";
    /**
     * Tool picked by the last accepted button tap, 0 to 3, or -1 once startSelectedTool has used
     * it; as an int field it starts at 0.
     */
    private int selectedIndex;
    /**
     * Maps a view id to the View found under getView(); findCachedView creates it lazily and
     * onDestroyView empties it.
     */
    private HashMap viewCache;

    public Tab2NewFragment() {
    }

    /**
     * These static accessors let the listener classes and the anonymous Runnable below read and
     * write this fragment's private state.
     */
    public static final int getSelectedIndex(Tab2NewFragment fragment) {
        return fragment.selectedIndex;
    }

    public static final Context getHostContext(Tab2NewFragment fragment) {
        return fragment.context;
    }

    public static final void setSelectedIndex(Tab2NewFragment fragment, int value) {
        fragment.selectedIndex = value;
    }

    /**
     * Only shows the interstitial ad; startSelectedTool launches the chosen tool separately.
     */
    public static final void notifySelectionChanged(Tab2NewFragment fragment) {
        fragment.showInterstitialAd();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the cached view for id, or searches the current root view and caches the result.
     * Returns null without caching when the fragment has no view yet. A search that finds nothing
     * stores null, so the next call for that id searches again.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View root;
        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            root = this.getView();
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        root = cached;
        return root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy; clearing them makes the next
        // setupViews look in the new one.
        this.clearViewCache();
    }

    @Override
    protected void setupViews() {
        QMUITopBarLayout topBar = (QMUITopBarLayout)this.findCachedView(ViewIds.topBar);
        topBar.setTitle("项目工具");
        this.loadBannerAd((FrameLayout)this.findCachedView(ViewIds.adContainer));
        // Pages and titles are matched by position, so both lists must keep the same length and
        // order.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ProjectListNew1Fragment());
        fragments.add(new ProjectListNew2Fragment());
        ArrayList<String> titles = new ArrayList<>();
        titles.add("我创建的项目");
        titles.add("已结清项目");
        TabLayout tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
        tabLayout.setTabMode(0);
        tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
        int normalColor = Color.parseColor("#8fffffff");
        int selectedColor = Color.parseColor("#ffffff");
        tabLayout.setTabTextColors(normalColor, selectedColor);
        ((TabLayout)this.findCachedView(ViewIds.tabLayout)).setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout = (TabLayout)this.findCachedView(ViewIds.tabLayout);
        tabLayout.setTabGravity(1);
        ViewPager pager = (ViewPager)this.findCachedView(ViewIds.project_viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new FilterPagerAdapter(this.getChildFragmentManager(), fragments, titles));
        ViewPager pager1 = (ViewPager)this.findCachedView(ViewIds.project_viewpager);
        // With a limit of 2 and only two pages, neither page is destroyed when the user switches
        // tabs.
        pager1.setOffscreenPageLimit(2);
        ((TabLayout)this.findCachedView(ViewIds.tabLayout)).setupWithViewPager((ViewPager)this.findCachedView(ViewIds.project_viewpager));
        QMUIAlphaImageButton button = (QMUIAlphaImageButton)this.findCachedView(ViewIds.btnShuiYin);
        // Each listener ignores a repeat tap on its own button within 200 ms. In the order below,
        // the listeners store the indexes 0, 1, 2 and 3.
        button.setOnClickListener(new ShuiYinClickListener((View)button, 200L, this));
        button = (QMUIAlphaImageButton)this.findCachedView(ViewIds.btnCalculator);
        button.setOnClickListener(new CalculatorClickListener((View)button, 200L, this));
        button = (QMUIAlphaImageButton)this.findCachedView(ViewIds.btnClock);
        button.setOnClickListener(new ClockClickListener((View)button, 200L, this));
        button = (QMUIAlphaImageButton)this.findCachedView(ViewIds.btnExchangeRate);
        button.setOnClickListener(new ExchangeRateClickListener((View)button, 200L, this));
    }

    /**
     * Posts the launch onto adContainer's message queue, so it runs after the current main-thread
     * work, then resets selectedIndex to -1. Example: after a clock tap the index is 2, so
     * ClockActivity opens and the index becomes -1. A second call then matches no case and opens
     * nothing.
     */
    @Override
    protected void startSelectedTool() {
        FrameLayout container = (FrameLayout)this.findCachedView(ViewIds.adContainer);
        container.post((Runnable)(new Runnable() {
            @Override
            public final void run() {
                int index = Tab2NewFragment.getSelectedIndex(Tab2NewFragment.this);
                // Index 0 takes the else branch; 1 to 3 select the other tools; any other value,
                // such as -1, launches nothing.
                if(index != 0) {
                    switch(index) {
                        case 1:
                            Tab2NewFragment.this.startActivity(new Intent(Tab2NewFragment.getHostContext(Tab2NewFragment.this), CalculatorActivity.class));
                            break;
                        case 2:
                            Tab2NewFragment.this.startActivity(new Intent(Tab2NewFragment.getHostContext(Tab2NewFragment.this), ClockActivity.class));
                            break;
                        case 3:
                            Tab2NewFragment.this.startActivity(new Intent(Tab2NewFragment.getHostContext(Tab2NewFragment.this), ExchangeRateActivity.class));
                    }
                } else {
                    Tab2NewFragment.this.startActivity(new Intent(Tab2NewFragment.getHostContext(Tab2NewFragment.this), ShuiYinActivity.class));
                }

                // Reset so the same tool is not opened again
                Tab2NewFragment.setSelectedIndex(Tab2NewFragment.this, -1);
            }
        }));
    }
}
