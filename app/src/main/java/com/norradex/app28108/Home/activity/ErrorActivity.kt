package com.norradex.app28108.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norradex.app28108.R

/**
 * Opened when an answer of the store could not be read (a parse failure in CategoryListActivity,
 * BlogCategoryListActivity or NoStoreFoundActivity). It only says so; back returns to whatever
 * screen is still open below it.
 */
class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
    }
}
