package com.norradex.app28108.Home.activity

import android.view.View

// Swallows clicks without doing anything
internal object ProductDetailsAddFullDescOnClickListener : View.OnClickListener {
    public override fun onClick(view: View) {
    }
}
