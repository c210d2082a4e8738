package com.norradex.app28108.Login.TestAppModule.Acitvities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference

/**
 * The apps page of the app builder's demo build, opened from the demo header on Home during a
 * portal session (wacApp.IS_DEMO hides that header in this build). It lists the app this build
 * holds, the selected store by its app name; a tap opens it on Home.
 */
class AppsPagesTestApp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps_pages_test_app)
        val store = SharedPreference.getInstance().selectedStore
        val name = store?.theme?.base_style?.header_app_name ?: ""
        val apps = if (store == null) arrayListOf<String>() else arrayListOf(if (name.isEmpty()) getString(R.string.app_name) else name)
        val appsList = findViewById<ListView>(R.id.appsList)
        appsList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, apps)
        appsList.setOnItemClickListener { _, _, _, _ ->
            startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
