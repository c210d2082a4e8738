/*
 * Draws a fixed red cubic Bezier curve from (50,50) to (400,400), then a thin grey polyline
 * through the same start, control and end points, so the curve appears together with its control
 * polygon.
 */
package com.norradex.app28108.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class MyView : View {

    internal lateinit var paint: Paint
    internal lateinit var path: Path

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Every constructor calls this, so paint exists before the first onDraw.
     */
    private fun init() {
        paint = Paint()
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path = Path()
        paint.color = Color.RED
        paint.strokeWidth = 3f
        path.moveTo(50f, 50f)
        path.cubicTo(300f, 50f, 100f, 400f, 400f, 400f)
        canvas.drawPath(path, paint)

        // Clearing the path keeps the curve out of the grey draw; the grey lines join the four
        // cubicTo points in order.
        path.reset()
        paint.color = Color.GRAY
        paint.strokeWidth = 1f
        path.moveTo(50f, 50f)
        path.lineTo(300f, 50f)
        path.lineTo(100f, 400f)
        path.lineTo(400f, 400f)
        canvas.drawPath(path, paint)
    }

}
