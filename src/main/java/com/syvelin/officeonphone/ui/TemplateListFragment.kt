/*
 * Shows one page of template items in a RecyclerView with grid spacing, choosing the index range
 * from the type stored in its arguments.
 */
package com.syvelin.officeonphone.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.R
import com.syvelin.officeonphone.base.BaseFragment
import com.syvelin.officeonphone.utils.dpToPx
import com.syvelin.officeonphone.utils.withItems

class TemplateListFragment : BaseFragment() {
    companion object{
        const val TYPE_DOC =0
        const val TYPE_TABLE=1
        const val TYPE_PAGE=2
        /**
         * The type goes into the arguments Bundle so that init can read it back, including after
         * the system recreates the fragment.
         */
        fun newInstance(type:Int): TemplateListFragment {
            val fragment = TemplateListFragment()
            val args=Bundle()
            args.putInt("type",type)
            fragment.arguments=args
            return fragment
        }
    }

    override fun getLayoutId()=R.layout.fragment_template_list

    override fun init() {
        val type=requireArguments().getInt("type")
        val rv=requireView().findViewById<RecyclerView>(R.id.templates)
        rv.addItemDecoration(GridItemDecoration(requireContext().dpToPx(15f)))
        rv.withItems{
            // Each type maps to twenty consecutive indices; for example TYPE_TABLE gives 20..39,
            // and any unknown type falls through to 40..59.
            val range=when(type){
                TYPE_DOC->0..19
                TYPE_TABLE->20..39
                else ->40..59
            }
            range.map {
                TemplateItem(it,viewLifecycleOwner)
            }.map {
                add(it)
            }
        }
    }
}
