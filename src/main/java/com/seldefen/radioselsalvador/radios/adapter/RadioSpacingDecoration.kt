package com.seldefen.radioselsalvador.radios.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView.ItemDecoration that adds spacing around each item in the list.
 * @param spacing The space to be added around each item in pixels.
 */
class RadioSpacingDecoration(
  private val spacing: Int
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // Add horizontal spacing to the left and right of each item
    outRect.left = spacing
    outRect.right = spacing

    // Add bottom spacing to each item
    outRect.bottom = spacing

    // For the first item in the list, add top spacing to create a margin at the top
    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = spacing
    } else {
      // For all other items, add no top spacing
      outRect.top = 0
    }
  }
}
