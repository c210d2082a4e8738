/*
 * Click listener that asks for logout confirmation through an AlertDialog stored on the activity.
 * Yes sends an empty JSON object as a GET to the activity's logout API through its network caller.
 * No dismisses the dialog.
 */
package com.norradex.app28108.Home.activity

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonObject
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const

internal class LogoutClickListener(private val activity: MyProfileActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        // Each click builds a fresh dialog and replaces activity.logoutDialog, which the No button
        // dismisses.
        activity.logoutDialog = AlertDialog.Builder(activity).create()
        activity.logoutDialog?.setOnCancelListener(LogoutCancelListener)
        activity.logoutDialog?.setMessage(activity.getString(R.string.want_to_logout))
        activity.logoutDialog?.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val jsonObject = JsonObject()
                // The `!!` throws if activity.api is still null when Yes is pressed.
                activity.nc.NetworkAPICall(activity.api!!.API_LOGOUT, true, Const.GET, jsonObject)
            }
        })

        activity.logoutDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                activity.logoutDialog?.dismiss()
            }
        })

        // Both tapping outside and pressing back are blocked, so the user must close the dialog
        // with its buttons and LogoutCancelListener is not reached that way.
        activity.logoutDialog?.setCanceledOnTouchOutside(false)
        activity.logoutDialog?.setCancelable(false)
        activity.logoutDialog?.show()

    }
}
