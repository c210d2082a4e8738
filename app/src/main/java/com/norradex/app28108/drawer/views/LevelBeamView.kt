package com.norradex.app28108.drawer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * View slot of a drawer row's level marker. The row holders only declare it; nothing draws into it.
 */
class LevelBeamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr)
