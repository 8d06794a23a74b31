/*
 * Serves a fixed list of fragments and titles by index, so the two lists must be in the same
 * order. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach resumed, so
 * BaseFragment's lazy load runs when a page is first shown.
 */
package tai.mengzhu.circle.c

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import tai.mengzhu.circle.base.BaseFragment

/**
 * Pages of fragments with their tab titles, paired by position.
 */
class FilterPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<BaseFragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
