/*
 * Binds a list of payment options to rows and turns a row tap into an order request. Each row
 * shows the option's title with its first letter upper-cased and any HTML markup removed. A tap
 * copies that option's id and title into the hosting PaymentActivity. It then asks NetworkCall to
 * POST an empty JSON body to the guest or regular create-order endpoint, chosen by the IS_GUEST
 * preference. The context must be a PaymentActivity, or the casts in the click handler throw.
 */
package com.norradex.app28108.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.gson.JsonObject
import com.norradex.app28108.Home.activity.PaymentActivity
import com.norradex.app28108.ModelClasses.payment.PaymentObj
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.MyAdapter_myOrder
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.util.Locale

class Payment_Adapter(internal var context: Context, internal var resource: Int,
                      internal var paymentObjArrayListData: ArrayList<PaymentObj>,
                      internal var nc: NetworkCall) : ArrayAdapter<PaymentObj>(context, resource, paymentObjArrayListData) {

    /**
     * These fields are overwritten on every getView call, so outside it they describe only the row
     * bound last.
     */
    internal lateinit var paymentObj: PaymentObj
    internal var api: API

    internal lateinit var paymentLay: RelativeLayout
    internal lateinit var paymentOptionsName: AppTextViewRegular
    internal lateinit var paymentOptionsImg: ImageView
    internal lateinit var payArrow: ImageView
    var pos: Int = 0
    internal var recyclerAdapter: MyAdapter_myOrder? = null

    init {
        api = API.getInstance()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listViewItem = LayoutInflater.from(context).inflate(resource, null, false)

        paymentObj = paymentObjArrayListData[position]
        paymentOptionsName = listViewItem.findViewById(R.id.paymentOptionsName)
        paymentOptionsImg = listViewItem.findViewById(R.id.paymentOptionsImg)
        payArrow = listViewItem.findViewById(R.id.payArrow)
        paymentLay = listViewItem.findViewById(R.id.paymentLay)
        // The position is stored on the view so the click handler finds its own row, not whatever
        // paymentObj holds by then.
        paymentLay.setTag(position)

        // selecting a payment option stores it on the activity and places the order
        paymentLay.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                if (view.getTag() != null) {
                    val row = view.getTag() as Int
                    (context as PaymentActivity).payment_method = paymentObjArrayListData[row].id
                    (context as PaymentActivity).payment_method_title = paymentObjArrayListData[row].title

                    // Either branch picks the endpoint by the guest flag alone, so order_id does
                    // not change which request is sent.
                    if ((context as PaymentActivity).order_id == "") {
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                            nc.NetworkAPICall(api.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                        } else {
                            nc.NetworkAPICall(api.API_CREATE_ORDER, true, Const.POST, JsonObject())
                        }
                    } else {
                        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                            nc.NetworkAPICall(api.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                        } else {
                            nc.NetworkAPICall(api.API_CREATE_ORDER, true, Const.POST, JsonObject())
                        }
                    }

                }
            }

        })

        try {
            // Upper-cases only the first character, then strips markup: a title of "cash <b>on</b>
            // delivery" shows as "Cash on delivery". An empty title makes substring(0, 1) throw,
            // and the catch leaves the text as the layout set it.
            paymentOptionsName.setText(Html.fromHtml(paymentObj.title.substring(0, 1).toUpperCase(Locale.ROOT) + paymentObj.title.substring(1), 0).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        paymentOptionsImg.setVisibility(View.VISIBLE)
        payArrow.setVisibility(View.VISIBLE)

        return listViewItem
    }
}
