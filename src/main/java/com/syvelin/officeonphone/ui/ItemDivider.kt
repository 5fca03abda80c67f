/*
 * Built only through Builder. getItemOffsets reserves the gap for each line, and onDraw paints a
 * lineHeight strip just past every visible child, beneath the items.
 */
package com.syvelin.officeonphone.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lines of lineHeight between the items, along the list's orientation, and before the first and
 * after the last item when includeEdge is set.
 */
class ItemDivider private constructor(
    private val lineHeight: Int,
    private val includeEdge: Boolean,
    lineColor: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Made once and reused for every drawRect.
     */
    private val paint = Paint().apply { color = lineColor }

    /**
     * A layout manager that is not a LinearLayoutManager counts as vertical.
     */
    private fun isHorizontal(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val before = if (position == 0 && includeEdge) lineHeight else 0
        // Example with three items and lineHeight 2: without includeEdge the gaps after them are
        // 2, 2 and 0. With includeEdge, the first also gets 2 before and the last gets 2 after. A
        // detached view reports position -1 and gets only an after gap.
        val after = if (position < state.itemCount - 1 || includeEdge) lineHeight else 0
        if (isHorizontal(parent)) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isHorizontal(parent)) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + lineHeight).toFloat(), child.bottom.toFloat(), paint)
            } else {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + lineHeight).toFloat(), paint)
            }
        }
    }

    class Builder {
        /**
         * Defaults are a one-pixel line, no edges and color 0, which is fully transparent.
         */
        private var lineHeight = 1
        private var includeEdge = false
        private var lineColor = 0

        fun setLineHeight(lineHeight: Int) = apply { this.lineHeight = lineHeight }

        fun setIncludeEdge(includeEdge: Boolean) = apply { this.includeEdge = includeEdge }

        fun setLineColor(lineColor: Int) = apply { this.lineColor = lineColor }

        fun build() = ItemDivider(lineHeight, includeEdge, lineColor)
    }
}
