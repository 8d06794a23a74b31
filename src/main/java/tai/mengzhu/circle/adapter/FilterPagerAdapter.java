package tai.mengzhu.circle.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import tai.mengzhu.circle.base.BaseFragment;

/**
 * Pages of fragments with their tab titles, paired by position.
 */
public class FilterPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final List<String> titles;

    public FilterPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
