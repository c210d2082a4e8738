/*
 * Binds blog posts, held as Product items, into 4x1 rows showing the raw rendered title, a
 * reformatted date and the medium-size image. When there is no image URL, the theme colour is
 * painted instead. Tapping a row's parent layout opens WebViewActivity with only the post link.
 * The tap is guarded by the shared HomeFragment.clickInProgress flag, which a Timer clears one
 * second later.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_4x1_Blog(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_4x1_Blog.SingleItemRowHolder>() {
    /**
     * Set in init to exactly two fraction digits.
     */
    private val f: NumberFormat

    inner class SingleItemRowHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var model: Product? = null
        var blogName: AppTextViewMedium = v.findViewById(R.id.blog_name_bottom)
        var blog_date: AppTextViewMedium = v.findViewById(R.id.blog_date)
        var blogImage: ImageView = v.findViewById(R.id.blogImage)
        internal var parentLay: RelativeLayout = v.findViewById(R.id.parentLay)
    }

    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_4x1, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val singleItem = itemsList!![position]
        // The title is shown without HTML decoding, so entities appear as written, and a null
        // title throws.
        holder.blogName.text = singleItem.title!!.rendered
        // The 'T' date/time separator becomes a space before formatting, and a null date becomes
        // an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((singleItem.date ?: "").replace("T", " "))

        // blog_images must be non-null. An empty or null medium URL skips Glide and paints
        // appThemeColor as the ImageView background.
        if (singleItem.blog_images!!.medium =="" || singleItem.blog_images?.medium == null) {
            holder.blogImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.appThemeColor))
        } else {
            val url = singleItem.blog_images!!.medium
            Glide.with(mContext).load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)
        }

        // Only the parent layout reacts, and a tap within a second of another guarded tap is
        // ignored.
        holder.parentLay.setOnClickListener { view ->
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true
            val intent = Intent(mContext, WebViewActivity::class.java)
            val mBundle = Bundle()
            // Only the link goes in the bundle, under "blogs", and the same bundle is also passed
            // as the startActivity options.
            mBundle.putString("blogs", singleItem.link)
            intent.putExtra("extra", mBundle)
            ContextCompat.startActivity(mContext, Intent(intent), mBundle)

            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000L)
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so the non-null assertion in onBindViewHolder is never
        // reached.
        return if (itemsList != null) itemsList.size else 0
    }
}
