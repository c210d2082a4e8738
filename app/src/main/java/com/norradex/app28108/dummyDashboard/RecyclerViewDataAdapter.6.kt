package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.DashboardModel.Style
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.CircularViewPagerHandler
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.ViewPagerAdapterBlogBanner
import com.norradex.app28108.constants.Constants
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter for dashboard sections. The banner timer and imageUrls are single fields shared by every
 * bound holder, so each blog banner bind overwrites them.
 */
class RecyclerViewDataAdapter(
    private val mContext: Context, private var dashboardItemsArrayList: ArrayList<DashboardItems>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Maps a banner pager's tag, which is the adapter index it was bound at, to a page position to
     * restore on rebind.
     */
    private var viewPageStates: HashMap<Int, Int?> = java.util.HashMap<Int, Int?>()
    private var baseStyle: BaseStyle? = null
    internal var imageUrls: ArrayList<Product>? = null
    /**
     * Only one Timer exists at a time. Binding another banner cancels the previous one, so only
     * the most recently bound banner auto-advances.
     */
    internal var timer: Timer? = null
    lateinit var timerTask: TimerTask

    /**
     * Binds the blog banner section: a view-all button, a paged image slider with dot indicators
     * and arrows, and timed auto-advance.
     */
    private fun setBlogBanner(
        itemRowHolder: ItemBlogBannerHolder,
        index: Int,
        dashboardItems: DashboardItems?
    ) {

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = 15f
        // This runs before the try below, so a null baseStyle or an unparseable colour string
        // propagates out of this method.
        drawable.setColor(Color.parseColor(this.baseStyle!!.button_color))
        val style: Style? = dashboardItemsArrayList!![index].style
        val viewMore = style!!.view_more!!
        if (viewMore) {
            itemRowHolder.dashboard_btn_types.visibility =
                View.VISIBLE
            itemRowHolder.dashboard_btn_types.text = mContext.resources.getString(R.string.viewAll)
            itemRowHolder.blogBannerCard.background = drawable
        } else {
            itemRowHolder.dashboard_btn_types.visibility =View.GONE
        }
        // Any exception below is swallowed, leaving the holder's views in whatever state the
        // failing step reached.
        try {
            if (dashboardItems != null) {
                imageUrls = dashboardItems.value
                itemRowHolder.dashboard_btn_types.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(mContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                        // STICKY is true only for the exact name "sticky_blogs"; every other
                        // section sends false.
                        if (dashboardItems.name == "sticky_blogs") {
                            bundle.putBoolean(Constants.STICKY, true)
                        } else {
                            bundle.putBoolean(Constants.STICKY, false)
                        }
                        // The receiving activity gets one nested Bundle under "blogs", not
                        // separate extras.
                        intent.putExtra("blogs", bundle)
                        mContext.startActivity(intent)
                    }
                })

                if (imageUrls.isNullOrEmpty()) {
                    itemRowHolder.blogBackground.visibility = View.GONE

                } else {
                    itemRowHolder.dashboard_btn_types.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    itemRowHolder.dashboard_btn_types.setAllCaps(false)
                    itemRowHolder.blogBackground.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.text = this.dashboardItemsArrayList!![index].label
                    itemRowHolder.blogBannerTitle.setTextColor(Color.BLACK)
                    itemRowHolder.blogBackground.setBackgroundResource(R.color.blog_banner_section_color)
                    // Advances the banner pager on the UI thread at each tick
                    timerTask = object : TimerTask() {
                        override fun run() {
                            itemRowHolder.blogViewPager.post {
                                // A count of 0 is skipped to avoid modulo by zero. With 3 pages,
                                // page 2 wraps to 0.
                                val count = itemRowHolder.blogViewPager.adapter?.count ?: 0
                                if (count > 0) {
                                    itemRowHolder.blogViewPager.currentItem =
                                        (itemRowHolder.blogViewPager.currentItem + 1) % count
                                }
                            }
                        }
                    }
                    // A cancelled Timer cannot take new tasks, so the old one is cancelled and
                    // purged and a fresh Timer is created.
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    timer = Timer()
                    // The first advance comes 4 s after binding, then one every 2 s.
                    timer!!.schedule(timerTask, 4000L, 2000L)
                    // A non-null tag means this pager was bound before. Only the saved page is
                    // restored; its adapter and dots are kept as they are.
                    if (itemRowHolder.blogViewPager.tag != null) {
                        if (viewPageStates[itemRowHolder.blogViewPager.tag] != null) {
                            itemRowHolder.blogViewPager.currentItem =
                                viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        }
                    } else if (viewPageStates.containsKey(itemRowHolder.blogViewPager.tag) && !viewPageStates.containsKey(
                            null
                        )
                    ) {
                        itemRowHolder.blogViewPager.currentItem =
                            viewPageStates[itemRowHolder.blogViewPager.tag]!!
                    } else {
                        // First bind of this pager: build the adapter, the dots and the
                        // wrap-around page handler.
                        val sliderImages2 = ViewPagerAdapterBlogBanner(
                            mContext,
                            imageUrls!!
                        )
                        itemRowHolder.blogViewPager.adapter = sliderImages2
                        itemRowHolder.blogViewPager.setOnPageChangeListener(
                            CircularViewPagerHandler(
                                itemRowHolder.blogViewPager
                            )
                        )
                        // With 0 or 1 images there is nothing to page through, so dots and arrows
                        // are hidden.
                        if (imageUrls!!.size <= 1) {
                            itemRowHolder.sliderDotspanel.visibility = View.GONE
                            itemRowHolder.left_right.visibility = View.GONE
                        } else {
                            itemRowHolder.sliderDotspanel.visibility = View.VISIBLE
                            itemRowHolder.left_right.visibility = View.VISIBLE
                        }
                        // One dot per adapter page. onPageSelected indexes dots by position, so
                        // positions must stay below dotscount.
                        itemRowHolder.dotscount = sliderImages2.getCount()
                        itemRowHolder.dots =
                            arrayOfNulls(itemRowHolder.dotscount)
                        // Dots are appended to sliderDotspanel each time this branch runs.
                        for (i2 in 0 until itemRowHolder.dotscount) {
                            itemRowHolder.dots[i2] = ImageView(mContext)
                            itemRowHolder.dots[i2]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.non_active_dot
                                )
                            )
                            val params: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(0, 0, 0, 0)
                            itemRowHolder.dots[i2]?.setPadding(4, 0, 4, 0)
                            itemRowHolder.sliderDotspanel.addView(itemRowHolder.dots[i2], params)
                        }
                        // The pager starts on page 0, so the first dot is marked active.
                        if (!(itemRowHolder.dots.isNullOrEmpty())) {
                            itemRowHolder.dots[0]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.white_dot
                                )
                            )
                        }
                    }
                    // Tagging with the index marks the pager as bound for the check above on the
                    // next bind.
                    itemRowHolder.blogViewPager.tag = index
                    itemRowHolder.blogViewPager.setOnDragListener(object : View.OnDragListener {
                        override fun onDrag(
                            v: View?,
                            event: DragEvent

                        ): Boolean {
                            // Any drag on the pager stops auto-advance until a later bind creates
                            // a new timer. Returning false leaves the event unconsumed.
                            if (timer != null) {
                                timer!!.cancel()
                                timer!!.purge()
                            }
                            return false
                        }
                    })
                    itemRowHolder.blogViewPager.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            // The left arrow is hidden on the first page and the right arrow on
                            // the last. A single page takes the first branch.
                            if (position == 0) {
                                itemRowHolder.leftImage.visibility = View.GONE
                                itemRowHolder.rightImage.visibility = View.VISIBLE
                            } else if (position == imageUrls!!.size - 1) {
                                itemRowHolder.rightImage.visibility = View.GONE
                                itemRowHolder.leftImage.visibility = View.VISIBLE
                            } else {
                                itemRowHolder.rightImage.visibility = View.VISIBLE
                                itemRowHolder.leftImage.visibility = View.VISIBLE
                            }
                            for (i in 0 until itemRowHolder.dotscount) {
                                itemRowHolder.dots[i]?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        mContext,
                                        R.drawable.non_active_dot
                                    )
                                )
                            }
                            itemRowHolder.dots[position]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.white_dot
                                )
                            )
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                }
            } else {
                // A null section hides only the pager; the title and button states set above stay.
                itemRowHolder.blogViewPager.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binds a blog section as a 2-column grid of at most four items, with an optional view-all
     * button.
     */
    private fun prod2xnBlog(itemRowHolder: ItemRowHolderFeatured, index: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 15f
            val style: Style? = dashboardItemsArrayList!![index].style
            drawable.setColor(Color.parseColor(style!!.section_button_color))

            var singleSectionItems = dashboardItemsArrayList!![index].value
            val style1: Style? = dashboardItemsArrayList!![index].style

            val view_more = style1!!.view_more
            if (view_more == true) {
                itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                itemRowHolder.dashboard_btn_type.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        // A null name throws when the button is clicked, not at bind time.
                        val name: String = dashboardItems.name!!
                        // Only names containing "blog" open BlogActivity. For any other section
                        // the click does nothing.
                        if (name.contains("blog")) {
                            val intent = Intent(mContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                            bundle.putString(
                                Constants.SECTION_NAME_LABEL,
                                dashboardItems.label
                            )
                            if (dashboardItems.name == "sticky_blogs") {
                                bundle.putBoolean(Constants.STICKY, true)
                            } else {
                                bundle.putBoolean(Constants.STICKY, false)
                            }
                            intent.putExtra("blogs", bundle)
                            mContext.startActivity(intent)
                        }
                    }
                })
            } else {
                itemRowHolder.dashboard_btn_type.visibility = View.GONE
            }
            // A section without a value list fails binding with a NullPointerException, which this
            // method does not catch.
            if (singleSectionItems == null) {
                throw NullPointerException()
            }
            // Caps the grid at four items, e.g. 7 items give the first 4. subList is a view of the
            // original list, so it is copied into a new ArrayList.
            if (singleSectionItems.size > 4) singleSectionItems = ArrayList<Product>(
                singleSectionItems.subList(
                    0,
                    4
                )
            )

            // An empty list leaves the background, title and grid as the layout or an earlier bind
            // left them.
            if (singleSectionItems.size > 0) {

                var layoutparams = itemRowHolder.txtbtn.layoutParams
                // The cast requires txtbtn's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                var layoutParams = layoutparams as RelativeLayout.LayoutParams
                // Margins are raw pixels, not dp.
                layoutParams.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = layoutParams

                var layoutparams1 = itemRowHolder.recycler_view_list.layoutParams
                var layoutParams1 = layoutparams1 as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = layoutParams1

                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE

                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![index].style!!.section_bg_color))
                Log.e("backgroud color ",dashboardItemsArrayList!![index].style!!.section_bg_color )
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![index].label
                itemRowHolder.itemTitle.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            dashboardItemsArrayList!![index].style!!.section_heading_color
                        )
                    )
                )
                itemRowHolder.dashboard_btn_type.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            dashboardItemsArrayList!![index].style!!.section_button_text_color
                        )
                    )
                )
                itemRowHolder.dashboard_btn_type.setAllCaps(false)
                val blog = SectionListDataAdapter_2x2_Blog(mContext, singleSectionItems)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                // Two columns, so the at most four items fill at most two rows.
                itemRowHolder.recycler_view_list.setLayoutManager(
                    GridLayoutManager(
                        mContext,
                        2,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                )
                itemRowHolder.recycler_view_list.setAdapter(blog)
                if (dashboardItemsArrayList!![index].style!!.view_more) {
                    itemRowHolder.dashboard_btn_type.setText(mContext.resources.getString(R.string.viewAll))
                    itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                    // The rounded button background is only applied when view-all is shown.
                    itemRowHolder.featuredButtonCard.background = drawable
                } else {
                    itemRowHolder.dashboard_btn_type.visibility = View.GONE
                }
            }
        }
    }
}
