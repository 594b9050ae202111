/*
 * Draws the theme's list divider drawable under each attached RecyclerView child, across the
 * list's width inside its horizontal padding.
 */
package app.survey

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

internal class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val attrs = intArrayOf(android.R.attr.listDivider)
    private val typedArray = context.obtainStyledAttributes(attrs)
    /**
     * Index 0 is the only requested attribute, and the array is recycled right after reading.
     * divider is null when the theme defines no listDivider, and onDraw then draws nothing.
     */
    private val divider = typedArray.getDrawable(0).also { typedArray.recycle() }

    // Draws the divider below every child
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            divider?.let {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts below the child's bottom margin and is as tall as the
                // drawable; for example, bottom 100, margin 8 and height 2 give bounds 108 to 110.
                val top = child.bottom + params.bottomMargin
                val bottom: Int = top + it.intrinsicHeight

                it.setBounds(left, top, right, bottom)
                it.draw(c)
            }
        }
    }
}
