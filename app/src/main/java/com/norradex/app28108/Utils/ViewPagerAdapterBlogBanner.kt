/*
 * Supplies ViewPager pages for blog posts, one per Product in imageArrayList. Each page shows an
 * image, the post title as plain text and a formatted date. The image comes from
 * featured_image_src, or from blog_images.large when that is empty. Clicks follow the same
 * debounce and routing as the product banner. The static HomeFragment.clickInProgress flag blocks
 * taps for one second, then the item's type string picks a web view, product details or a category
 * listing. Pages are added in instantiateItem and removed in destroyItem, and the page view itself
 * is the key object.
 */
package com.norradex.app28108.Utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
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

class ViewPagerAdapterBlogBanner(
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

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val singleItem = imageArrayList[position]

        // The large image is used only when featured_image_src is exactly the empty string; a null
        // featured_image_src is still handed to Glide instead of falling back.
        var imageUrl = singleItem.featured_image_src
        var largeImageUrl = singleItem.blog_images?.large
        var title = singleItem.title?.rendered
        val date = singleItem.date


        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pageView = layoutInflater!!.inflate(R.layout.custom_blog_banner, null)
        val productImage: ImageView = pageView.findViewById(R.id.blogBannerImage)
        val blog_desc : AppTextViewMedium = pageView.findViewById(R.id.blog_desc)
        val dateView : AppTextViewMedium = pageView.findViewById(R.id.date)

        if (imageUrl !=  ""){
            Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)
        }
        else{
            Glide.with(context).load(largeImageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(productImage)
        }


        // The two-argument fromHtml overload exists from API 24. Older devices use the
        // single-argument form, and toString drops any styling so only the title text remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            blog_desc.setText(
                Html.fromHtml(
                    title,
                    Html.FROM_HTML_MODE_LEGACY
                )
                    .toString()
            )
        } else {
            blog_desc.setText( Html.fromHtml(title).toString())
        }

        // A null date becomes an empty string, and the "T" separator is replaced by a space before
        // Helper.ChangeDateToString formats it.
        dateView.text = Helper.ChangeDateToString(((date ?: "").replace("T", " ")))

        productImage.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(view: View?) {

                    // The flag is shared with the product banner adapter, so a tap on either kind
                    // of banner blocks both until the timer below resets it.
                    if(HomeFragment.clickInProgress){
                        return
                    }
                    else{
                        HomeFragment.clickInProgress = true
                    }

                    val intent = Intent(context, WebViewActivity::class.java)
                    val bundle = Bundle()

                    // Basic posts navigate nowhere and stop this image from reacting to further
                    // taps, though the flag is still set and cleared.
                    if(singleItem.type == "basic"){
                        productImage.isClickable = false
                    }
                    else if(singleItem.type == "external"){
                        // Only the bundle key differs from the cms case; WebViewActivity gets
                        // link_url wrapped in the "extra" bundle.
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
                        // This bundle shadows the outer one. The item in imageArrayList gets its
                        // id overwritten, and a null or non-numeric type_id throws here.
                        val bundle = Bundle()

                        // the product id is taken from the banner's type_id
                        singleItem.id = singleItem.type_id!!.toInt()

                        bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                        // This sends featured_image_src even when the page displayed the large
                        // image instead.
                        bundle.putString(ProductsActivity.IMAGE_URL, imageUrl)
                        val detailsIntent = Intent(context, ProductDetailsActivity::class.java)

                        detailsIntent.putExtra(Constants.EXTRAS, bundle)
                        Helper.closeKeyboard(context as HomeActivity)
                        context.startActivity(detailsIntent)

                    }
                    else if (singleItem.type == "category") {

                        // type_id goes through as a string without parsing, so a null value
                        // reaches ProductsActivity as null.
                        var productsIntent = Intent(context, ProductsActivity::class.java)
                        var extras = Bundle()
                        extras.putString(Constants.CATEGORY_ID, singleItem.type_id)
                        productsIntent.putExtra("extra", extras)
                        Helper.closeKeyboard(context as HomeActivity)
                        context.startActivity(productsIntent)
                    }

                    // Reset runs 1000 ms later on a Timer thread regardless of which branch ran.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {

                            HomeFragment.clickInProgress = false
                        }
                    }, 1000)

                }

            }
        )


        (container as ViewPager).addView(pageView, 0)
        // Returned as the key object, which destroyItem casts back to a View to remove it.
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }


}
