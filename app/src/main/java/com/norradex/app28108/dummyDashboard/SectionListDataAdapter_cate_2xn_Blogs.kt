/*
 * Shows a list of Product items as blog cards and opens BlogActivity when a card is tapped. The
 * constructor loads the dashboard items from the Room database on a worker thread and waits for
 * that thread to finish, so the list is in place before the RecyclerView binds any row. Each bind
 * fills three caption views and then styles one layout variant, chosen by the constructor's shape
 * code and column count. It also attaches a click handler that checks the shared
 * HomeFragment.clickInProgress flag and clears it one second after launching the activity.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.CircleImageView
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.SquareLayout
import com.norradex.app28108.constants.Constants

import java.util.Timer
import java.util.TimerTask

/**
 * gridShapeType is matched against "1", "2" and "3", and gridcount against 1 to 4. Any other value
 * skips all styling and leaves the layout's XML defaults. Both values are fixed for the adapter's
 * lifetime, so every row takes the same branch. gridcolor and textcolor pass through
 * Helper.colorcodeverify before Color.parseColor, which throws IllegalArgumentException for a
 * string it cannot parse.
 */
class SectionListDataAdapter_cate_2xn_Blogs(private val mContext: Context, private val itemsList: ArrayList<Product>?, private val gridShapeType: String, val gridcount: Int, val gridcolor: String, val textcolor: String) : RecyclerView.Adapter<SectionListDataAdapter_cate_2xn_Blogs.SingleItemRowHolder>() {
    /**
     * Set once by the init block and never reassigned. onBindViewHolder dereferences it with !!,
     * so it must be non-null by the time rows are bound.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems?>? = null

    init {
        // The DAO result is cast to java.util.ArrayList, so a different List implementation would
        // throw ClassCastException inside the worker thread.
        val thread1 = Thread {
            dashboardItemsArrayList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().getDashboardArrayList() as java.util.ArrayList<DashboardItems?>
        }
        thread1.start()
        try {
            // join blocks the constructing thread until the query returns, which is what
            // guarantees the field is set before onBindViewHolder reads it.
            thread1.join()
        } catch (e: InterruptedException) {
            // On interruption the stack trace is printed and construction carries on, possibly
            // with the list still null.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_cat_2xn, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Binding runs in three steps: set the caption text, style the card by shape and count, then
     * replace the click listener. The new listener overwrites the one left on a recycled holder,
     * so a tap always opens the item bound last.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        // Any link in this chain may be null. If so, the header colors passed to
        // Helper.colorcodeverify further down are null as well.
        val base_style = SharedPreference.getInstance().getSelectedStore()?.theme?.getBase_style()
        // Item names may contain HTML markup or entities, and they are flattened to plain text.
        // For example, "Tea &amp; Tips" becomes "Tea & Tips". API 24 (N) and later use the
        // overload that takes flags.
        var text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.name).toString()
        }
        // The same text goes into all three labels because each styling branch shows only one of
        // the containers that hold them.
        holder.blog_name.setText(text)
        holder.blog_name_bottomsingle.setText(text)
        holder.blog_name_bottomcircle.setText(text)
        val dashboardItemsArrayList1 = dashboardItemsArrayList
        val dashboardItemSize = dashboardItemsArrayList1!!.size
        for (k in 0 until dashboardItemSize) {
            if (dashboardItemsArrayList1!![k]!!.name == text) {
            }
        }
        val shapeDrawable = ShapeDrawable()
        // For shape "1", one column switches to the single-row layout with a 20 radius. Two to
        // four columns keep the square layout with a 30 radius. For example, gridcount 3 gives
        // radius 30f, with textcolor on blog_name and gridcolor behind blogrelativelayout.
        if (gridShapeType == "1") {
            if (gridcount == 1) {
                holder.card_view.radius = 20f
                holder.ll_singleblog.visibility = View.VISIBLE
                holder.blogrelativelayout.visibility = View.GONE
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                holder.card_view.radius = 30f
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.card_view.radius = 30f
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.card_view.radius = 30f
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        } else if (gridShapeType == "2") {
            if (gridcount == 1) {
                holder.ll_singleblog.visibility = View.VISIBLE
                holder.blogrelativelayout.visibility = View.GONE
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        } else if (gridShapeType == "3") {
            //circle
            if (gridcount == 1) {
                holder.ll_singleblog.visibility = View.VISIBLE
                holder.blogrelativelayout.visibility = View.GONE
                holder.ll_singleblog.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
                holder.blog_name_bottomsingle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
            } else if (gridcount == 2) {
                // The cast on the background assumes R.drawable.circlenew inflates to a
                // GradientDrawable; anything else throws ClassCastException.
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                val color = Color.parseColor(Helper.colorcodeverify(gridcolor))
                val circleBackground = holder.profile_image.background
                (circleBackground as GradientDrawable).setColor(color)
                holder.ll_singleblog.visibility = View.GONE
                holder.blogrelativelayout.visibility = View.GONE
                holder.squareCircle.visibility = View.VISIBLE
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 3) {
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                val color = Color.parseColor(Helper.colorcodeverify(gridcolor))
                val circleBackground = holder.profile_image.background
                (circleBackground as GradientDrawable).setColor(color)
                holder.ll_singleblog.visibility = View.GONE
                holder.blogrelativelayout.visibility = View.GONE
                holder.squareCircle.visibility = View.VISIBLE
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            } else if (gridcount == 4) {
                holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                val color = Color.parseColor(Helper.colorcodeverify(gridcolor))
                val circleBackground = holder.profile_image.background
                (circleBackground as GradientDrawable).setColor(color)
                holder.ll_singleblog.visibility = View.GONE
                holder.blogrelativelayout.visibility = View.GONE
                holder.squareCircle.visibility = View.VISIBLE
                // Only the four-column circle shrinks its caption. The value from
                // Helper.getPixelsForDp is applied through setTextSize(float), which reads it as
                // scaled pixels.
                holder.blog_name_bottomcircle.textSize = Helper.getPixelsForDp(mContext.resources, 4)
                holder.blog_name.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blog_name_bottomcircle.setTextColor(Color.parseColor(Helper.colorcodeverify(textcolor)))
                holder.blogrelativelayout.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(gridcolor)))
            }
        }
        var gdBorder = GradientDrawable()
        gdBorder.cornerRadius = 10F

        gdBorder.setColor(Color.parseColor(Helper.colorcodeverify(base_style?.getHeader_secondary_color())))
        gdBorder.setStroke(1, Color.parseColor(Helper.colorcodeverify(base_style?.getHeader_primary_color())))
        // The listener captures singleItem from this bind, so it sends the name and id of the item
        // at position i at bind time.
        holder.rv_mainlayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // HomeFragment.clickInProgress is a shared static flag. While it is true, taps are
                // ignored; this adapter only ever clears it.
                if (HomeFragment.clickInProgress)
                    return

                val intent = Intent(mContext, BlogActivity::class.java)
                val bundle = Bundle()
                // The item name is sent as both the section name and its label. The numeric id
                // travels as a String under CATEGORIES_ID, and STICKY is always false.
                bundle.putString(Constants.SECTION_NAME, singleItem.name)
                bundle.putString(Constants.SECTION_NAME_LABEL, singleItem.name)
                bundle.putString(Constants.CATEGORIES_ID, singleItem.id.toString())
                bundle.putBoolean(Constants.STICKY, false)
                // The receiver has to read the nested bundle from the "blogs" extra, not from the
                // intent's top-level extras.
                intent.putExtra("blogs", bundle)
                mContext.startActivity(intent)

                // Each tap creates its own Timer. The flag is reset on that timer's background
                // thread 1000 ms later, not on the main thread.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)

            }
        })
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder's itemsList!! is never reached in
        // that case.
        return itemsList?.size ?: 0
    }

    /**
     * Looks up the card's views once per inflated layout. Every ID must exist in blog_cat_2xn with
     * a matching view type, or construction fails.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var blog_name: AppTextViewMedium
        var squareCircle: SquareLayout
        var profile_image: CircleImageView
        var blog_name_bottomsingle: AppTextViewMedium
        var blog_name_bottomcircle: AppTextViewMedium
        var blogrelativelayout: SquareLayout
        var ll_singleblog: LinearLayout
        var rv_mainlayout: RelativeLayout
        var card_view: CardView

        init {
            blog_name = view.findViewById(R.id.blog_name_bottom)
            squareCircle = view.findViewById(R.id.squareCircle)
            profile_image = view.findViewById(R.id.profile_image)
            blog_name_bottomsingle = view.findViewById(R.id.blog_name_bottomsingle)
            blog_name_bottomcircle = view.findViewById(R.id.blog_name_bottomcircle)
            blogrelativelayout = view.findViewById(R.id.blogrelativelayout)
            ll_singleblog = view.findViewById(R.id.ll_singleblog)
            rv_mainlayout = view.findViewById(R.id.rv_mainlayout)
            card_view = view.findViewById(R.id.card_view)

            // Setting an empty listener makes the root view clickable without it doing anything.
            // Navigation is handled by rv_mainlayout's listener, set in onBindViewHolder.
            view.setOnClickListener { }
        }
    }
}
