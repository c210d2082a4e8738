/*
 * Binds a list of blog posts, held as Product objects, to RecyclerView rows showing a plain-text
 * title, a formatted date and an image. Tapping the image opens the post's link in one of two
 * ways, chosen by a store CMS setting read from SharedPreference. One way is WebViewActivity, with
 * the post's fields packed into a bundle; the other is a browser custom tab coloured with the
 * store header colour. A tap sets the static HomeFragment.clickInProgress flag and clears it one
 * second later, so further taps in that window are ignored.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class SectioListDataAdapter_Prod1xn_Blog(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectioListDataAdapter_Prod1xn_Blog.SingleItemRowHolder>() {

    private val f: NumberFormat

    /**
     * Fixes output to exactly two decimals, so 3.5 formats as "3.50" with the default locale's
     * separators.
     */
    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cat_blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {

        // The non-null assertion holds because getItemCount reports zero rows for a null list, so
        // no position is bound then.
        val singleItem = itemsList!![position]

        val blogSlug = singleItem.title?.rendered ?: ""
        // Turns title HTML into plain text, for example "&amp;" becomes "&". FROM_HTML_MODE_LEGACY
        // needs API 24.
        val blogTitle = Html.fromHtml(blogSlug, Html.FROM_HTML_MODE_LEGACY).toString()
        holder.blogName.text = blogTitle
        // Replaces the "T" separator of an ISO-style timestamp with a space before formatting; a
        // missing date passes an empty string.
        holder.blog_date.text = Helper.ChangeDateToString(singleItem.date?.replace("T", " ") ?: "")
        // Image choice: featured_image_src when non-empty, otherwise blog_images.medium when
        // non-empty, otherwise file stays empty and Glide shows the placeholder, which is set for
        // both loading and error.
        var file: String? = ""
        val blogImage = singleItem.featured_image_src
        if (!blogImage.isNullOrEmpty()) {
            file =
                singleItem.featured_image_src

        } else {

            val imageData = singleItem.blog_images
            if (imageData != null && imageData.medium != null && imageData.medium != "") {
                file =
                    imageData.medium

            }
        }
        Glide.with(mContext).load(file)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).optionalCenterCrop()
            .into(holder.blogImage)
        holder.blogImage.setOnClickListener {


            // The flag is a static member of HomeFragment rather than adapter state, so one
            // pending tap blocks taps on all rows of every instance of this adapter.
            if (!HomeFragment.clickInProgress) {


                HomeFragment.clickInProgress = true
                // The in-app web view is used unless the flag equals "1"; then a custom tab opens the link
                if ((SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0) != "1"
                    && !(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool ?: 0).equals(
                        null
                    )
                ) {
                    // Falls back to a default BlogImages when the post has none, avoiding a null
                    // dereference.
                    val large = (singleItem.blog_images ?: Product.BlogImages()).large
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("blogs", singleItem.link)
                    bundle.putString("type", "Blog")
                    bundle.putString("body", singleItem.content?.rendered ?: "")

                    bundle.putString("slug", singleItem.title?.rendered ?: "")
                    bundle.putString("image", large)
                    bundle.putString("date", singleItem.date)
                    intent.putExtra("extra", bundle)
                    // Required because mContext is an arbitrary Context, and starting an activity
                    // from a non-activity context without this flag throws.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ContextCompat.startActivity(mContext, Intent(intent), bundle)

                } else {
                    val builder = CustomTabsIntent.Builder()
                    // A missing or unrecognised header colour gives the default colour.
                    builder.setToolbarColor(
                        Color.parseColor(
                            Helper.colorcodeverify(SharedPreference.getInstance().selectedStore?.theme?.base_style?.header_primary_color)
                        )
                    )
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext,
                        Uri.parse(singleItem.link)
                    )

                }
                // The reset is scheduled after either branch and runs 1000 ms later on the Timer's
                // own background thread, not the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }





        }

    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return itemsList?.size ?: 0
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets text, image and listener.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var blogName: AppTextViewMedium
        var blog_date: AppTextViewMedium
        var blogImage: ImageView

        init {
            blogName = view.findViewById(R.id.blog_name_bottom)
            blogImage = view.findViewById(R.id.blogImage)
            blog_date = view.findViewById(R.id.blog_date)
            view.setOnClickListener(View.OnClickListener {

            })
        }

    }

}
