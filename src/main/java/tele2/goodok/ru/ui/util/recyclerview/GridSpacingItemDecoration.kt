package tele2.goodok.ru.ui.util.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Spreads [spacing] evenly between the columns of a grid and adds [verticalSpacing] above
 * every row except the first. The first [itemsOffset] adapter positions get no offsets.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val verticalSpacing: Int = spacing,
    private val itemsOffset: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position < itemsOffset) {
            return
        }

        // Columns stay equal in width. With spanCount 3 and spacing 30, the left/right offsets are
        // 0/20, 10/10 and 20/0, so each item loses 20.
        val column = (position - itemsOffset) % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // The first row after itemsOffset gets no top gap.
        if (position - itemsOffset >= spanCount) {
            outRect.top = verticalSpacing
        }
    }
}
