package com.syvelin.officeonphone.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @param space 设置 item 和 item 之间的间隔
 * @param edgeSpace 设置 item 和边界之间的间隔，默认值为 -1，即与 item 的 space 一样
 */
class GridItemDecoration(
    private val space: Int,
    val edgeSpace: Int = -1
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager as GridLayoutManager
        val itemCount = parent.adapter!!.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)
        val spanCount = layoutManager.spanCount
        // 当前 item 所处的列数
        val columnIndex = itemPosition % spanCount
        // 当前 item 所处的行数
        val rowIndex = itemPosition / spanCount

        // -1 stands for "same as space", so an edge gap of exactly -1 cannot be requested.
        val edgeSpaceReal = if (edgeSpace == -1) space else edgeSpace

        // Ceiling division: 7 items in 3 columns give (3 + 7 - 1) / 3 = 3 rows, so a partly filled
        // last row still counts.
        val rowCount = spanCount + itemCount - 1
        val rowTotal = rowCount / spanCount

        // 左边的 item
        outRect.left = if (columnIndex == 0) {
            edgeSpaceReal
        } else {
            // Adjacent items each contribute half, so inner gaps total space; with an odd space,
            // integer division drops one pixel.
            space / 2
        }
        // 右边的 item
        outRect.right = if (columnIndex == spanCount - 1) {
            edgeSpaceReal
        } else {
            space / 2
        }
        // 最顶部的 item
        outRect.top = if (rowIndex == 0) {
            edgeSpaceReal
        } else {
            space / 2
        }
        // 最底部的 item
        outRect.bottom = if (rowIndex == rowTotal - 1) {
            edgeSpaceReal
        } else {
            space / 2
        }
    }

}
