/*
 * Supplies the pages of a banner ViewPager, one per Product in imageArrayList, in list order; an
 * empty list gives no pages. instantiateItem inflates the banner layout, loads image_src with
 * Glide and attaches a click handler, and destroyItem removes that same view. The handler uses the
 * static HomeFragment.clickInProgress flag as a one-second guard against repeated taps, then picks
 * a destination from the item's type string. The context must be a HomeActivity for the external,
 * cms, product and category cases, because each of them casts it.
 */
package com.norradex.app28108.Utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.constants.Constants

import java.util.Timer
import java.util.TimerTask

class ViewPagerAdapterBanner(
    private val context: Context,
    private val imageArrayList: ArrayList<Product>
) :
    PagerAdapter() {

    private val images: Array<Int>


    //layout inflater
    private var layoutInflater: LayoutInflater? = null

    private var isClickable: Boolean = false

    init {
        images = Array(4) {R.drawable.placeholder}
    }



    override fun getCount(): Int {
        return imageArrayList.size
    }

    /**
     * Identity comparison works because instantiateItem returns the inflated page view itself as
     * the key object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val singleItem = imageArrayList[position]
        val imageUrl = singleItem.image_src

        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pageView = layoutInflater!!.inflate(R.layout.custom_layout_banner, null)
        val productImage: ImageView = pageView.findViewById(R.id.blogImage)


        // An empty image_src skips Glide and leaves the layout's own image; a null value is not
        // equal to the empty string, so it is still passed to Glide.
        if(imageUrl != ""){
            Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)
        }
        productImage.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(view: View?) {

                    // The flag is static on HomeFragment and the blog banner adapter sets it too,
                    // so a tap on any banner page blocks every banner tap until the timer below
                    // clears it.
                    if(HomeFragment.clickInProgress){
                        return
                    }
                    else{
                        HomeFragment.clickInProgress = true
                    }

                    val intent = Intent(context, WebViewActivity::class.java)
                    val bundle = Bundle()

                    // A basic banner opens nothing and turns off clicks on this image view, but
                    // the flag is still set and later cleared by the timer.
                    if(singleItem.type == "basic"){
                        productImage.isClickable = false
                    }
                    else if(singleItem.type == "external"){
                        // External and cms banners differ only in the bundle key; both pass
                        // link_url to WebViewActivity inside the extra named "extra".
                        bundle.putString("loadExternalContent", imageArrayList[position].link_url)
                        intent.putExtra("extra",bundle)
                        (context as HomeActivity).startActivity(intent)
                    }
                    else if(singleItem.type == "cms") {
                        bundle.putString("loadCMSContent", imageArrayList[position].link_url)
                        intent.putExtra("extra",bundle)
                        (context as HomeActivity).startActivity(intent)
                    }
                    else if (singleItem.type == "product") {
                        // This fresh bundle shadows the outer one. The Product in imageArrayList
                        // is changed in place, and type_id must be non-null and numeric ("42"
                        // gives id 42), or the conversion throws.
                        val bundle = Bundle()

                        // the product id is taken from the banner's type_id
                        singleItem.id = singleItem.type_id!!.toInt()

                        bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                        bundle.putString(ProductsActivity.IMAGE_URL, imageUrl)
                        val detailsIntent = Intent(context, ProductDetailsActivity::class.java)

                        detailsIntent.putExtra(Constants.EXTRAS, bundle)
                        Helper.closeKeyboard(context as HomeActivity)
                        context.startActivity(detailsIntent)

                    }
                    else if (singleItem.type == "category") {

                        // A category passes type_id unchanged as a string, so unlike the product
                        // case it is not parsed and may be null.
                        var productsIntent = Intent(context, ProductsActivity::class.java)
                        var extras = Bundle()
                        extras.putString(Constants.CATEGORY_ID, singleItem.type_id)
                        productsIntent.putExtra("extra", extras)
                        Helper.closeKeyboard(context as HomeActivity)
                        context.startActivity(productsIntent)
                    }

                    // The flag is cleared after 1000 ms on the Timer's own thread whichever branch
                    // ran, including types that match no branch.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {

                            HomeFragment.clickInProgress = false
                        }
                    }, 1000)

                }

            }
        )


        (container as ViewPager).addView(pageView, 0)
        // This view is the key object that isViewFromObject compares and destroyItem later
        // removes.
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }


}
