/*
 * Checks how two custom views size themselves. SquareLayout's height is checked against its width.
 * CustomListView's layout height is checked to follow its rows: it drops to 0 when the adapter
 * empties and returns to the first height when the same rows come back.
 */
package com.norradex.app28108

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.norradex.app28108.CustomViews.CustomListView
import com.norradex.app28108.Utils.SquareLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewSizingTest {
    @Test
    fun measuresSquareFromItsWidth() {
        val layout = SquareLayout(RuntimeEnvironment.getApplication())
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        )
        // Width is exactly 120 and height at most 400, so a square comes out 120 × 120.
        assertEquals(120, layout.measuredWidth)
        assertEquals(120, layout.measuredHeight)
    }

    // CustomListView is as tall as its rows: 0 once emptied, and its rows' height again when
    // they come back.
    @Test
    fun customListViewTakesItsRowsHeightAgainAfterBeingEmptied() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val items = arrayListOf("a", "b")
        val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items)
        // This constructor takes an AttributeSet, so an empty one is built.
        val list = CustomListView(activity, Robolectric.buildAttributeSet().build()).also { it.adapter = adapter }
        val parent = FrameLayout(activity).apply { addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        // Runs a full measure, layout and draw, so whichever of these passes the list uses to set
        // its height has run before layoutParams.height is read.
        fun show(): Int {
            parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            parent.layout(0, 0, 400, 2000)
            list.draw(Canvas(Bitmap.createBitmap(400, 2000, Bitmap.Config.ARGB_8888)))
            return list.layoutParams.height
        }
        val full = show()
        assertTrue(full > 0)
        items.clear()
        adapter.notifyDataSetChanged()
        // With no rows, the list's height drops to 0.
        assertEquals(0, show())
        items.addAll(listOf("a", "b"))
        adapter.notifyDataSetChanged()
        // The same two rows must give the same height as the first show, not a stale or larger
        // one.
        assertEquals(full, show())
    }
}
