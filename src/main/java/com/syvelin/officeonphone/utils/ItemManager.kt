package com.syvelin.officeonphone.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each controller a view type of its own, the first time it is seen.
 */
object ItemManager {
    private val controllers = mutableListOf<ItemController>()

    @Synchronized
    fun getViewType(controller: ItemController): Int =
        controllers.indexOf(controller).takeIf { it >= 0 } ?: controllers.add(controller).let { controllers.size - 1 }

    @Synchronized
    fun getController(viewType: Int): ItemController = controllers[viewType]
}

/**
 * The items of one adapter, which it observes.
 */
open class ItemManagerAbstract(private val items: MutableList<Item> = mutableListOf()) : MutableList<Item> by items {
    var observer: RecyclerView.Adapter<*>? = null
}
