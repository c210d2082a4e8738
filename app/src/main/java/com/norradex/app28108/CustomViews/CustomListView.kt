package com.norradex.app28108.CustomViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ListView

@SuppressLint("AppCompatCustomView")
class CustomListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {
    private var old_count = 0
    private var params: ViewGroup.LayoutParams? = null

    override fun onDraw(canvas: Canvas) {

        // Resize the list to fit all rows when the item count changes
        if (count != old_count) {
            old_count = count
            params = layoutParams
            // Every row is assumed as tall as the first child, plus one divider each. For example,
            // 5 rows of 100px with 2px dividers give 510. An empty list gets height 0, and once
            // rows come back to it, none is laid out yet, so the adapter's first row is measured.
            params!!.height = count * if (old_count > 0) getChildAt(0)?.height
                ?: adapter.getView(0, null, this).apply { measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED) }.measuredHeight else 0
            params!!.height += count * dividerHeight

            layoutParams = params
        }

        super.onDraw(canvas)
    }
}
