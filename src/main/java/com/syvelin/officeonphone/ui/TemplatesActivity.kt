/*
 * Hosts three template pages in a ViewPager with matching tabs that use a custom view. onCreate
 * wires the back button and passes titles and fragments, paired by index, to setupFragments. That
 * method builds the tabs, attaches the adapter and links tab and page selection in both
 * directions.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseActivity

class TemplatesActivity:BaseActivity() {
    override fun getLayoutId()=R.layout.activity_templates

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }

        setupFragments(
            listOf("文档","表格","演示"),
            listOf(
                TemplateListFragment.newInstance(TemplateListFragment.TYPE_DOC),
                TemplateListFragment.newInstance(TemplateListFragment.TYPE_TABLE),
                TemplateListFragment.newInstance(TemplateListFragment.TYPE_PAGE)
            )
        )
    }

    fun setupFragments(titles:List<String>,fragments:List<Fragment>){
        val pager=findViewById<ViewPager>(R.id.pager)
        val tabLayout=findViewById<TabLayout>(R.id.tabs)

        // Tabs are added by hand with an inflated custom view for each title, so titles and
        // fragments must be the same length for tab positions to line up with pages.
        titles.indices.forEach {
            val tab=tabLayout.newTab()
            val view=LayoutInflater.from(this).inflate(R.layout.tab_templates, null)
            view.findViewById<TextView>(R.id.text).setText(titles[it])
            tab.setCustomView(view)
            tabLayout.addTab(tab)
        }
        pager.adapter=CommonPagerAdapter(supportFragmentManager,fragments,titles)
        // Setting the limit to the page count keeps every fragment's view alive, so views are not
        // torn down and rebuilt when the user swipes away.
        pager.offscreenPageLimit=fragments.size
        // Page swipes select the matching tab, while the listener added below turns tab taps into
        // page changes, so the two stay in step.
        pager.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })

        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))



    }
}
