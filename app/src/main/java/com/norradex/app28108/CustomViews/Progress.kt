/*
 * Shows progress_layout in a full-screen translucent untitled dialog the user cannot cancel; a
 * null context throws.
 */
package com.norradex.app28108.CustomViews

import android.app.Dialog
import androidx.fragment.app.FragmentActivity

import com.norradex.app28108.R

class Progress : Dialog {

    constructor(context: FragmentActivity?) : super(context!!, android.R.style.Theme_Translucent_NoTitleBar) {
        setContentView(R.layout.progress_layout)
        super.setCancelable(false)
    }

}
