package com.norradex.app28108

import android.content.Context
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

/**
 * Tells whether the installed app is older than the oldest version the store still supports.
 * The store settings name that version (min_app_version) and the page to update from
 * (update_url). When the installed version (Constants.APP_CODE_VERSION) is older, check() calls
 * the listener's onUpdateNeeded with that page.
 *
 * Built as ForcedUpdateChecker(context, null).with(context).onUpdateNeeded(listener).check().
 */
class ForcedUpdateChecker(private val context: Context, private val onUpdateNeededListener: OnUpdateNeededListener?) {

    interface OnUpdateNeededListener {
        fun onUpdateNeeded(updateUrl: String?)
    }

    fun with(context: Context): Builder = Builder(context)

    /**
     * Compares the versions and calls the listener when an update is needed. A store without a
     * minimum version never asks for one. Without an update page, the app's page on the Play
     * Store is given.
     */
    fun check() {
        val store = SharedPreference.getInstance().selectedStore ?: return
        val minVersion = store.min_app_version?.trim()
        if (minVersion.isNullOrEmpty() || onUpdateNeededListener == null) return
        if (compareVersions(Constants.APP_CODE_VERSION, minVersion) < 0) {
            val updateUrl = store.update_url?.trim()
            onUpdateNeededListener.onUpdateNeeded(
                if (updateUrl.isNullOrEmpty()) PLAY_STORE_PAGE + context.packageName else updateUrl
            )
        }
    }

    class Builder(private val context: Context) {
        private var onUpdateNeededListener: OnUpdateNeededListener? = null

        fun onUpdateNeeded(onUpdateNeededListener: OnUpdateNeededListener): Builder {
            this.onUpdateNeededListener = onUpdateNeededListener
            return this
        }

        fun check(): ForcedUpdateChecker {
            val forcedUpdateChecker = ForcedUpdateChecker(context, onUpdateNeededListener)
            forcedUpdateChecker.check()
            return forcedUpdateChecker
        }
    }

    companion object {
        private const val PLAY_STORE_PAGE = "https://play.google.com/store/apps/details?id="

        /**
         * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"; "1.0"
         * equals "1"). A part that is not a number counts as 0.
         */
        private fun compareVersions(first: String, second: String): Int {
            val a = first.trim().split(".")
            val b = second.trim().split(".")
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
                if (x != y) return x.compareTo(y)
            }
            return 0
        }
    }
}
