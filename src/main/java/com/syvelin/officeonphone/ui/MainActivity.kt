/*
 * Hosts the app's three main pages in a ViewPager with a TabLayout. onCreate pairs each title with
 * an icon and a fragment, then hands the three lists to setupFragments. setupFragments builds
 * custom tab views and wires tab selection and page selection to follow each other. A Job is
 * created in onCreate and cancelled in onDestroy.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class MainActivity : BaseActivity(), CoroutineScope {
    lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    override fun getLayoutId() = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()

        // The three lists are parallel: index i in each describes the same page, so they must keep
        // the same order and length.
        val titles = listOf("首页", "文档", "我的")
        val drawables = listOf(R.drawable.home, R.drawable.doc_selector, R.drawable.mine)
        val fragments = listOf(
            HomeFragment.newInstance(),
            DocListFragment.newInstance(),
            MineFragment.newInstance()
        )
        setupFragments(titles, drawables, fragments)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    fun setupFragments(
        titles: List<String>, icons: List<Int>, fragments: List<Fragment>
    ) {
        val viewPager = findViewById<ViewPager>(R.id.pager)
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // Loops over titles, so icons and fragments need at least as many entries. Each tab gets a
        // custom view inflated from tab_home.
        for (i in titles.indices) {
            val tab = tabLayout.newTab()
            val view = LayoutInflater.from(this).inflate(R.layout.tab_home, null)
            val title = view.findViewById<TextView>(R.id.title)
            title.text = titles[i]
            val icon = view.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(icons[i])
            tab.customView = view
            tabLayout.addTab(tab)
        }
        val pageAdapter = CommonPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = pageAdapter
        // With the limit equal to the page count (3 here), every fragment is kept rather than
        // destroyed when it leaves the screen.
        viewPager.offscreenPageLimit = fragments.size
        // Swiping selects the matching tab, and the tab listener below moves the pager when a tab
        // is tapped, so each side follows the other.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }
}
