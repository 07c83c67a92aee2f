package com.kotlin.template.navigation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.utils.dpToPx

/**
 * Custom RecyclerView ItemDecoration to add spacing to the start
 * of the first item and the end of the last item in a horizontal list.
 */
class EdgeSpacingDecoration(
    val itemCount: Int, // Total count of items in the list
    val edgeSpacing: Int? = dpToPx(10f).toInt() // Spacing in pixels, defaulting to dpToPx(10f)
) : RecyclerView.ItemDecoration() {

    /**
     * With one item, position 0 is also itemCount - 1, so it gets spacing on both sides. itemCount
     * is fixed at construction and must match the adapter size for the last item to be found.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Add spacing to the left of the first item to push it away from the edge
        if (parent.getChildAdapterPosition(view) == 0) {
            // Use the provided edgeSpacing or default value
            outRect.left = edgeSpacing ?: dpToPx(10f).toInt()
        } else {
            // Left and right are physical sides, so right-to-left layouts are not mirrored.
            outRect.left = 0
        }

        // Add spacing to the right of the last item to push it away from the edge
        if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            // Use the provided edgeSpacing or default value
            outRect.right = edgeSpacing ?: dpToPx(10f).toInt()
        } else {
            outRect.right = 0
        }
    }
}
