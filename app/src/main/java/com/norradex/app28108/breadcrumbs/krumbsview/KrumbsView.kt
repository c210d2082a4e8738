package com.norradex.app28108.breadcrumbs.krumbsview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.norradex.app28108.breadcrumbs.model.Krumb

/**
 * A breadcrumb trail: the crumbs' titles in a row, separated by "›". The last crumb is the
 * current place. Tapping an earlier crumb calls the previous-item listener; the trail itself is
 * changed only through addItem / removeLastItem / removeAllItems.
 */
class KrumbsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val krumbs = ArrayList<Krumb>()
    private var onPreviousItemClick: (() -> Unit)? = null

    /**
     * The crumbs, first to last.
     */
    val items: List<Krumb>
        get() = krumbs

    /**
     * Number of crumbs.
     */
    val size: Int
        get() = krumbs.size

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnPreviousItemClickListener(listener: () -> Unit) {
        onPreviousItemClick = listener
    }

    fun addItem(krumb: Krumb) {
        krumbs.add(krumb)
        showItems()
    }

    fun removeLastItem() {
        if (krumbs.isNotEmpty()) {
            krumbs.removeAt(krumbs.size - 1)
            showItems()
        }
    }

    fun removeAllItems() {
        krumbs.clear()
        showItems()
    }

    private fun showItems() {
        removeAllViews()
        val padding = (8 * resources.displayMetrics.density).toInt()
        for (i in krumbs.indices) {
            if (i > 0) {
                addView(TextView(context).apply { text = "›" })
            }
            val crumb = TextView(context)
            crumb.text = krumbs[i].title
            crumb.setPadding(padding, padding, padding, padding)
            if (i < krumbs.size - 1) {
                crumb.setOnClickListener { onPreviousItemClick?.invoke() }
            }
            addView(crumb)
        }
    }
}
