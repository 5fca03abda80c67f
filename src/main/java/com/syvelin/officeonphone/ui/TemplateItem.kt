/*
 * Pairs a template index with its own HomeTemplateItemController, built from the given view
 * lifecycle owner.
 */
package com.syvelin.officeonphone.ui

import androidx.lifecycle.LifecycleOwner
import com.syvelin.officeonphone.utils.Item
import com.syvelin.officeonphone.utils.ItemController

class TemplateItem(val index:Int,val viewLifecycleOwner:LifecycleOwner) :Item{
    override val controller: ItemController = HomeTemplateItemController(viewLifecycleOwner)
}
