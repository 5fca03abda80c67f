/*
 * A shared, synchronized registry turning item controllers into view types; a type is the
 * controller's index and never changes, because the list only grows.
 */
package com.syvelin.officeonphone.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each controller a view type of its own, the first time it is seen.
 */
object ItemManager {
    private val controllers = mutableListOf<ItemController>()

    @Synchronized
    fun getViewType(controller: ItemController): Int {
        // Controllers are matched by equals: A then B give 0 and 1, and A again gives 0. A type
        // never handed out makes getController throw.
        if (controller !in controllers) controllers.add(controller)
        return controllers.indexOf(controller)
    }

    @Synchronized
    fun getController(viewType: Int): ItemController = controllers[viewType]
}

/**
 * The items of one adapter, which it observes.
 */
open class ItemManagerAbstract(private val items: MutableList<Item> = mutableListOf()) : MutableList<Item> by items {
    var observer: RecyclerView.Adapter<*>? = null
}
