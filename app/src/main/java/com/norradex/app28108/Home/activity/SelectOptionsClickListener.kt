/*
 * Shows a popup menu of one additional field's options next to the tapped view, and when an option
 * is chosen, writes its plain text into that view and into the additional key and value. The menu
 * is built from the options of the field at position. The key and the custom check use the field
 * at index.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu

import com.norradex.app28108.CustomViews.AppEditTextRegular
import com.norradex.app28108.R

class SelectOptionsClickListener(private val activity: AdditionalFieldsActivity, private val position: Int,private val index:Int) : View.OnClickListener {


    override fun onClick(v: View) {

        activity.additionalSelectView=v
        val selectView = activity.additionalSelectView
        // Gravity.RIGHT aligns the popup to the right edge of the anchor view.
        val popup = PopupMenu(activity, selectView!!, Gravity.RIGHT)

        if (selectView!!.id == activity.additionalSelectView!!.id) {
            for (i in 0 until activity.customCheckoutData!!.checkout_additional_fields.get(position).options.size) {
                // Html.fromHtml turns each option's markup into plain text, so the menu titles and
                // the later matching both use the same text.
                popup.menu.add(Html.fromHtml(activity.customCheckoutData!!.checkout_additional_fields.get(position).options.get(i), Html.FROM_HTML_MODE_LEGACY).toString())
            }

        }

        popup.setOnMenuItemClickListener { item ->
            if (selectView!!.id == activity.additionalSelectView!!.id) {
                for (i in 0 until activity.customCheckoutData!!.checkout_additional_fields.get(position).options.size) {
                    // Options are matched by title text, so options that render to the same text
                    // all match and set the same value.
                    if (Html.fromHtml(activity.customCheckoutData!!.checkout_additional_fields.get(position).options.get(i), Html.FROM_HTML_MODE_LEGACY).toString().equals(item.title)) {
                        (selectView as AppEditTextRegular).setText(Html.fromHtml(activity.customCheckoutData!!.checkout_additional_fields.get(position).options.get(i), Html.FROM_HTML_MODE_LEGACY).toString())

                        activity.applicableShippingReq!!.additional.key=activity.customCheckoutData!!.checkout_additional_fields.get(index).field_name

                        activity.applicableShippingReq!!.additional.value=(selectView as AppEditTextRegular).text.toString()

                        if (activity.customCheckoutData!!.checkout_additional_fields.get(index).custom){
                            if (!(selectView as AppEditTextRegular).text.toString().equals("")){
                                activity.hashMap!!.put(activity.applicableShippingReq!!.additional.key,activity.applicableShippingReq!!.additional.value)
                            }
                        }
                    }
                }

            }
            // Returning true marks the menu click as handled.
            true


        }

        // inflate adds the items of the menu resource after the option items added above.
        popup.inflate(R.menu.comment_menu)
        popup.show()

    }
}
