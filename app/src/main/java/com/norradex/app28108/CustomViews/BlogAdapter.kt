/*
 * Shows a paged list of blog posts in a RecyclerView, with a progress row that can sit at the end
 * while more posts load. Posts enter through addModel or addAllProducts, and each insertion is
 * notified on its own. addLoadingFooter appends a placeholder post and sets isLoadingAdded, so
 * getItemViewType reports the last position as LOADING until removeLoadingFooter or removeAll
 * clears the flag. Binding turns HTML titles into plain text, formats the date and loads the large
 * image with Glide. Tapping the image opens the post link either in a custom tab or in
 * WebViewActivity, depending on the selected store's CMS settings.
 */
package com.norradex.app28108.CustomViews

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.ModelClasses.Movie
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.CMSSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.BlogImages
import com.norradex.app28108.ModelClasses.products.BlogProduct
import com.norradex.app28108.ModelClasses.products.Content
import com.norradex.app28108.ModelClasses.products.Excerpt
import com.norradex.app28108.ModelClasses.products.Guid
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * title is passed on by ProductVH.onClick under Constants.TITLE and is replaced on each
 * addAllProducts call.
 */
class BlogAdapter(private val context: Context, private var title: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Overwritten on every bind with the current post's large image URL, so it only ever holds the
     * value for the row bound last.
     */
    internal var mImage: String? = ""
    var movies: MutableList<Movie>? = null
    private val f = NumberFormat.getNumberInstance()
    private val product_modelArrayList = ArrayList<BlogProduct>()
    private var isLoadingAdded = false

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }


    /**
     * The loading footer counts as an item, so a list holding only the footer is not empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val view = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(view)
        }
        // getItemViewType only returns ITEM or LOADING, so one of the branches above always
        // assigns the holder; any other type would throw here.
        return viewHolder!!
    }

    interface VIEW_TYPES {
        companion object {
            val Product = 0
            var Progress = 1
                private set
        }
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val itemView = inflater.inflate(R.layout.blog_item, parent, false)
        holder = ProductVH(itemView)

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val productHolder: RecyclerView.ViewHolder
        // The footer is stored as a placeholder post, so this lookup also succeeds for the LOADING
        // row.
        val model = product_modelArrayList[position]
        when (getItemViewType(position)) {
            ITEM -> {
                productHolder = holder as ProductVH
                var text = ""
                // From API 24 the flagged overload is used and older devices use the
                // single-argument form; both decode markup and entities, so "Tips &amp; Tricks" is
                // shown as "Tips & Tricks", and a null title renders as an empty string.
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml((model.title ?: Title("")).rendered, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    Html.fromHtml((model.title ?: Title("")).rendered).toString()
                }
                productHolder.blogName.text = text

                // A null date becomes an empty string, and a date-time with a T separator is made
                // space-separated before Helper formats it.
                productHolder.blogDate.text = Helper.ChangeDateToString((model.date ?: "").replace("T", " "))
                mImage = model.blog_images?.large ?: ""
                // With no image object or no large URL the value is empty and the Glide load is
                // skipped.
                if (mImage != null && mImage!!.isNotEmpty()) {
                    Glide.with(context)
                            .load(mImage)
                            .optionalCenterCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(productHolder.productImage)
                }
                Log.e("BlogsLink", model.link.toString())
                productHolder.productImage.setOnClickListener {
                    // Open the blog in a custom tab unless the store enables the in-app web view
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1"
                            || (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                        val builder = CustomTabsIntent.Builder()
                        // Requires the selected store, its theme, base style and header colour all
                        // to be set, and the colour to be a string Color.parseColor accepts;
                        // otherwise this line throws.
                        builder.setToolbarColor(Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                        val customTabsIntent = builder.build()
                        customTabsIntent.launchUrl(context, Uri.parse(model.link))
                    } else {

                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("blogs", model.link)
                        bundle.putString("type", "Blog")
                        bundle.putString("body", (model.content ?: Content()).rendered ?: "")
                        bundle.putString("slug", (model.title ?: Title()).rendered ?: "")
                        bundle.putString("image", (model.blog_images ?: BlogImages()).large ?: "")
                        bundle.putString("date", model.date)
                        intent.putExtra("extra", bundle)
                        // NEW_TASK lets the start succeed when context is not an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        ContextCompat.startActivity(context, intent, bundle)
                        // After one second, on the timer's own thread, the click-in-progress flag
                        // in BlogActivity is cleared so another tap can be handled.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                BlogActivity.setClickInProgress(false)
                            }
                        }, 1000)

                    }

                }
            }
            // The footer row has no data to bind, so only a log line is written.
            LOADING -> Log.e("Loading", "")
        }
    }

    override fun getItemCount(): Int {
        return product_modelArrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 posts plus the footer the size is 11, so position 10 is LOADING and positions 0
        // to 9 are ITEM.
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }


    fun addModel(model: BlogProduct) {
        product_modelArrayList.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * The parameter shadows the field, so the loop reads the passed list and appends each post
     * through addModel.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<BlogProduct>, title: String) {
        this.title = title
        for (model: BlogProduct in product_modelArrayList) {
            addModel(model)
        }
    }

    /**
     * Requires movies to have been assigned, since it is read with !!.
     */
    fun remove(movie: Movie) {
        val position = movies!!.indexOf(movie)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeAll() {
        // Clearing the flag together with the list keeps a later post at the last position from
        // being drawn as the progress row.
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()

    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // Every field is empty or zero because the LOADING branch of onBindViewHolder never reads
        // them.
        addModel(BlogProduct(0, BlogImages(), ArrayList(), "", Content(false, ""), "", "", Excerpt(false, ""), "", 0, "", Guid(""), 0, "", "", "", "", "", "", "", false, ArrayList(), "", Title(""), ""))
    }

    /**
     * Removes whatever post is last, so call it only after addLoadingFooter; on an empty list the
     * index is -1 and getProduct throws.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = product_modelArrayList.size - 1
        val result = getProduct(position)
        if (result != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getProduct(position: Int): BlogProduct? {
        return product_modelArrayList[position]
    }


    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var blogName: AppTextViewMedium = itemView.findViewById(R.id.blogName)
        var blogDate: AppTextViewMedium = itemView.findViewById(R.id.blogDate)
        var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        internal lateinit var model: Product

        /**
         * Must run before onClick, which reads the lateinit model and would throw if it were never
         * set.
         */
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.blogImage) {
                val intent = Intent(context, ProductDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putString(Constants.TITLE, title)
                bundle.putString(Constants.PRODUCT_ID, model.id.toString())

                intent.putExtra("extra", bundle)
                // The cast needs the adapter's context to be a ProductsActivity; any other context
                // throws ClassCastException here.
                Helper.closeKeyboard(context as ProductsActivity)
                context.startActivity(intent)
            }
        }

    }


    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder and
         * onBindViewHolder compare against.
         */
        private const val ITEM = 0
        private var LOADING = 1
    }
}
