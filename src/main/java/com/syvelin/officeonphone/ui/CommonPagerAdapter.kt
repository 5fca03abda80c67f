/*
 * Titles may be fewer than fragments; for example, three fragments and two titles leave the third
 * page with a null title.
 */
package com.syvelin.officeonphone.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page for each fragment, titled by the title at the same position, if any.
 */
class CommonPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String> = emptyList()
) : FragmentPagerAdapter(fm) {
    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
