package com.norradex.app28108

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.norradex.app28108.Utils.SquareLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SquareLayoutTest {
    @Test
    fun measuresSquareFromItsWidth() {
        val layout = SquareLayout(RuntimeEnvironment.getApplication())
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        )
        assertEquals(120, layout.measuredWidth)
        assertEquals(120, layout.measuredHeight)
    }
}
