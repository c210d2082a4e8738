package com.norradex.app28108.CustomViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView in the app's Montserrat Regular font (assets/fonts/Montserrat-Regular.ttf).
 */
class AppTextViewRegular : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The style from the layout (bold, italic) is kept on top of the font.
        setTypeface(Typeface.createFromAsset(context.assets, "fonts/Montserrat-Regular.ttf"), typeface?.style ?: Typeface.NORMAL)
    }
}
