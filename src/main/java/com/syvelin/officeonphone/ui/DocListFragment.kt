/*
 * Builds a tabbed screen of five file lists, where each tab shows either text or an icon and pairs
 * by index with a FileListFragment page in a ViewPager. init passes the tab titles and pages to
 * setupFragments, which looks up views through requireView(), so it can only run once the
 * fragment's view exists. Two listeners keep the tabs and pages in step: a page change selects its
 * tab, and a tab selection moves the pager.
 */
package com.syvelin.officeonphone.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseFragment

class DocListFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_doc_list

    companion object {
        const val TAG = "DocListFragment"
        fun newInstance() = DocListFragment()
    }

    lateinit var content: RelativeLayout

    override fun init() {
        setupFragments(
            listOf(
                "最近文档",
                R.drawable.tab_doc,
                R.drawable.tab_page,
                R.drawable.tab_table,
                "其他"
            ),
            listOf(
                FileListFragment.newInstance(DocListType.RECENT),
                FileListFragment.newInstance(DocListType.DOC),
                FileListFragment.newInstance(DocListType.PAGE),
                FileListFragment.newInstance(DocListType.TABLE),
                FileListFragment.newInstance(DocListType.OTHER)
            )
        )
    }

    // Each title is either tab text or a drawable resource id shown as an icon.
    fun setupFragments(titles: List<Any>, fragments: List<Fragment>) {
        // content is lateinit, so reading it before this assignment throws
        // UninitializedPropertyAccessException.
        content = requireView().findViewById(R.id.ad_container)
        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        val layout = requireView().findViewById<TabLayout>(R.id.tabs)
        // The tab at each index belongs to the fragment at the same index in the pager, so both
        // lists must stay in the same order.
        for (index in titles.indices) {
            val title = titles[index]
            layout.addTab(layout.newTab().apply {
                customView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.tab_file_list, null).apply {
                        if (title is String) {
                            findViewById<TextView>(R.id.text).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.text).text = title
                            findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.icon).setImageResource(title as Int)
                            findViewById<TextView>(R.id.text).visibility = View.GONE
                        }
                    }
            })
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.adapter = CommonPagerAdapter(childFragmentManager, fragments)
        // The limit equals the page count, which is five here, so every page stays alive and
        // switching tabs does not rebuild its list.
        pager.offscreenPageLimit = fragments.size
        // A swipe changes the page, and this listener then selects the matching tab.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                layout.selectTab(layout.getTabAt(position))
            }
        })
        // Selecting a tab moves the pager to that page, which completes the two-way sync with the
        // listener above.
        layout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
    }
}
