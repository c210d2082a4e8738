/*
 * Inflates a product card for each entry of a nullable Product list. Each holder looks up its
 * name, sale price, original price and image views once at creation. A tap on the card shows a
 * short toast of whatever text the name view holds at that moment.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R

class SectionListDataAdapter_CatOneByeOne(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.list_single_card_cat_onebyone, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        var singleItem: Product = itemsList!!.get(i)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is never called and its !! cannot meet
        // a null list.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected var productName: AppTextViewMedium
        protected var productSalePrice: AppTextViewMedium
        protected var productOriginalPrice: AppTextViewMedium
        protected var productImage: ImageView

        /**
         * The non-null casts throw at holder creation if an id is missing from the layout or holds
         * another view type.
         */
        init {
            productName = view.findViewById<View>(R.id.productName) as AppTextViewMedium
            productSalePrice = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            productImage = view.findViewById<View>(R.id.blogImage) as ImageView

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reads the name view when tapped, not when the holder was made.
                    Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
