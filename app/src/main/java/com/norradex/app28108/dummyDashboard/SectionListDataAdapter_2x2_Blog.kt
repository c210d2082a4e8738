/*
 * Binds blog posts, held as Product items, into 2x2 grid cells that show an HTML-decoded title, a
 * reformatted date and a thumbnail loaded with Glide. Tapping the image opens the post in one of
 * two places, chosen from the selected store's CMS settings read through SharedPreference: a
 * Chrome custom tab, or WebViewActivity with the post details in a Bundle. Taps are throttled
 * through the shared HomeFragment.clickInProgress flag. A tap sets the flag and a Timer clears it
 * one second later, so every other tap in that window is dropped.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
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
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.CMSSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_2x2_Blog(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_2x2_Blog.SingleItemRowHolder>() {
    /**
     * Formatter fixed at exactly two fraction digits and set up in init, so 3.5 would format as
     * "3.50" in an English locale.
     */
    private val f: NumberFormat

    inner class SingleItemRowHolder(v: View) : RecyclerView.ViewHolder(v) {
        var blogName: AppTextViewMedium = v.findViewById(R.id.blog_name_bottom)
        var blog_date: AppTextViewMedium = v.findViewById(R.id.blog_date)
        var blogImage: ImageView = v.findViewById(R.id.blogImage)

        init {
            v.setOnClickListener {}
        }
    }

    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // The null parent means the root's layout_* attributes are not applied against the
        // RecyclerView.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_2xn, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 for a null list, so no row
        // is bound. The title must also be non-null or binding throws.
        val singleItem = itemsList!![position]
        // From API 24 the mode flag is passed; older releases only have the single-argument form.
        // toString() drops the markup, so entities like "&amp;" display as "&".
        val blogTitle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.title!!.rendered).toString()
        }
        holder.blogName.text = blogTitle
        // The 'T' between the date and time parts becomes a space before Helper.ChangeDateToString
        // formats it, and a null date is passed as an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date?:"").replace("T", " "))

        var imgUrl: String = ""

        // Source order is featured_image_src when it is not blank, then blog_images.medium when it
        // is non-empty, then an empty string. For example, a blank featured source with a set
        // medium URL gives the medium URL.
        imgUrl = if (singleItem.featured_image_src.isNullOrBlank()) {
            if (singleItem.blog_images != null && singleItem.blog_images?.medium?.isNotEmpty() == true)
                singleItem.blog_images?.medium?:""
            else
                ""
        } else {
            singleItem.featured_image_src!!
        }

        if (imgUrl.isNotBlank()) {
            // The placeholder drawable shows while loading and stays in place if the load fails.
            Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        } else {
            Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        }

        // A tap that arrives while clickInProgress is set, from this or any other view that checks
        // the same flag, returns at once.
        holder.blogImage.setOnClickListener { view ->
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            // The store's CMS setting "1" opens the blog in a custom tab instead of the in-app web view
            if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1"
                || (((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                // In the custom tab the toolbar takes the store's header primary colour as checked
                // by Helper.colorcodeverify, and the post link opens directly.
                val builder = CustomTabsIntent.Builder()
                // A missing or unrecognised header colour gives the default colour.
                builder.setToolbarColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.instance.selectedStore?.theme?.base_style?.header_primary_color)))
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(mContext, Uri.parse(singleItem.link))
            } else {
                // In the in-app path, the link, HTML body, raw rendered title, large image and
                // date go into a Bundle under the "extra" key. Content and title must be non-null
                // or this throws.
                val intent = Intent(mContext, WebViewActivity::class.java)
                val mBundle = Bundle()
                mBundle.putString("blogs", singleItem.link)
                mBundle.putString("type", "Blog")
                mBundle.putString("body", singleItem.content!!.rendered)
                mBundle.putString("slug", singleItem.title!!.rendered)
                mBundle.putString("image", (singleItem.blog_images ?: Product.BlogImages()).large)
                mBundle.putString("date", singleItem.date)
                intent.putExtra("extra", mBundle)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(mContext, Intent(intent), mBundle)
            }

            // Timer runs its task on its own background thread, so the flag is reset one second
            // after the tap whichever branch ran.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000L)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return itemsList?.size ?: 0
    }
}
