package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.CircularViewPagerHandler
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.ViewPagerAdapterBanner
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter for the dashboard rows. It holds a single auto-advance timer shared by every banner row
 * it binds.
 */
class RecyclerViewDataAdapter(context: Context, callback: DashboardItemCallBack) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var dashboardItemsArrayList: ArrayList<DashboardItems>
    private  var imageUrls: ArrayList<Product>? = null
    private val mContext: Context
    private lateinit var mCallBack: DashboardItemCallBack
    lateinit var dashboard_types: String
    /**
     * Maps a row position, stored as the pager's tag, to the page index to restore on rebind.
     */
    private lateinit var viewPageStates: HashMap<Int, Int>
    private var mScroller: FixedSpeedScroller? = null
    var slidingState: Boolean = false
    var wishlistIndex = 0
    internal var timer: Timer? = null
    internal lateinit var timerTask: TimerTask
    internal var recyclerView: RecyclerView? = null
    var check_activity: String = ""
    var isLogin: Boolean = false
    val VIEW_TYPE_OPTIONS = 1
    val VIEW_TYPE_DEFAULT = 0

    init {
        this.mContext = context
        this.mCallBack = callback
    }




    /**
     * Shows the banner row at position m when its enable flag is 1 and hides the pager otherwise.
     * Any exception (a bad color string, a non-numeric size, a null style) ends the bind silently,
     * leaving the views as far as they got.
     */
    private fun setBanner(mOccupantRoom: ItemRowHolder, m: Int) {

        try {
            if (dashboardItemsArrayList[m].enable == 1) {
                mOccupantRoom.txtbtn.visibility = View.GONE
                var params: RelativeLayout.LayoutParams? = null
                params = mOccupantRoom.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                params!!.setMargins(0, 0, 0, 0)
                mOccupantRoom.txtbtn.setLayoutParams(params)
                var recyclerViewParams: ViewGroup.MarginLayoutParams? = null
                recyclerViewParams =
                    mOccupantRoom.recycler_view_list.getLayoutParams() as ViewGroup.MarginLayoutParams
                recyclerViewParams!!.setMargins(0, 0, 0, 0)
                mOccupantRoom.recycler_view_list.setLayoutParams(recyclerViewParams)
                imageUrls = dashboardItemsArrayList[m].value
                mOccupantRoom.viewPager.visibility = View.VISIBLE
                mOccupantRoom.backgroundLay.visibility = View.VISIBLE

                // Both branches apply the same text styling. Only the branch for a null or empty
                // value also paints the text background.
                if (dashboardItemsArrayList[m].value.isNullOrEmpty()) {
                    if (dashboardItemsArrayList[m].style!!.main_banner_font_name != "") {
                        // The font name gets ".ttf" before the lookup, and the result gets ".ttf"
                        // again for the asset path. For example, "Roboto" is looked up as
                        // "Roboto.ttf".
                        val myAsset = Helper.checksystemfont(
                            dashboardItemsArrayList[m].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                        val typeface = Typeface.createFromAsset(
                            mContext
                                .assets, "" + myAsset + ".ttf"
                        )
                        mOccupantRoom.bannername.typeface = typeface
                    }
                    mOccupantRoom.bannername.visibility = View.VISIBLE
                    mOccupantRoom.bannername.text = dashboardItemsArrayList[m].style!!.main_banner_text
                    mOccupantRoom.bannername.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList[m].style!!.main_banner_font_color
                            )
                        )
                    )
                    // This color goes straight to parseColor without colorcodeverify, so an
                    // unparseable value throws and ends the bind here.
                    mOccupantRoom.bannername.setBackgroundColor(
                        Color.parseColor(
                            dashboardItemsArrayList[m].style!!.main_banner_solid_color
                        )
                    )

                    if (dashboardItemsArrayList[m].style!!.main_banner_text != "") {
                        // The size string loses its "px" suffix and is applied as sp. For example,
                        // "16px" becomes 16f sp.
                        mOccupantRoom.bannername.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList[m].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }

                    // Only these three flex-style values change gravity. Any other value keeps
                    // whatever gravity the reused view already had.
                    if (dashboardItemsArrayList[m].style!!.main_banner_text_align == "center") {
                        mOccupantRoom.bannername.setGravity(Gravity.CENTER)
                    } else if (dashboardItemsArrayList[m].style!!.main_banner_text_align.equals("flex-start")) {
                        mOccupantRoom.bannername.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    } else if (dashboardItemsArrayList[m].style!!.main_banner_text_align.equals("flex-end")) {
                        mOccupantRoom.bannername.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }

                } else {
                    if (dashboardItemsArrayList[m].style!!.main_banner_font_name != "") {
                        val myAsset = Helper.checksystemfont(
                            dashboardItemsArrayList[m].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                        val typeface = Typeface.createFromAsset(
                            mContext
                                .assets, "" + myAsset + ".ttf"
                        )
                        mOccupantRoom.bannername.typeface = typeface
                    }
                    mOccupantRoom.bannername.visibility = View.VISIBLE
                    mOccupantRoom.bannername.text = dashboardItemsArrayList[m].style!!.main_banner_text
                    mOccupantRoom.bannername.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList[m].style!!.main_banner_font_color
                            )
                        )
                    )
                    if (dashboardItemsArrayList[m].style!!.main_banner_text != "") {
                        mOccupantRoom.bannername.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList[m].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }

                    if (dashboardItemsArrayList[m].style!!.main_banner_text_align == "center") {
                        mOccupantRoom.bannername.setGravity(Gravity.CENTER)
                    } else if (dashboardItemsArrayList[m].style!!.main_banner_text_align.equals("flex-start")) {
                        mOccupantRoom.bannername.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    } else if (dashboardItemsArrayList[m].style!!.main_banner_text_align.equals("flex-end")) {
                        mOccupantRoom.bannername.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }
                }

                // Advances the banner pager on the main thread, wrapping around after the last page
                timerTask = object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the Timer's own thread, so the page change is posted
                        // to the main looper, where views may be touched.
                        Handler(Looper.getMainLooper()).post {
                            try {
                                if (mOccupantRoom.viewPager.adapter != null) {
                                    // Wraps to the first page after the last. With 3 pages the
                                    // order is 0, 1, 2, 0.
                                    if (mOccupantRoom.viewPager.currentItem ==
                                        mOccupantRoom.viewPager.adapter!!.count - 1
                                    ) {
                                        mOccupantRoom.viewPager.currentItem = 0
                                    } else {
                                        mOccupantRoom.viewPager.currentItem = mOccupantRoom.viewPager.currentItem + 1
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // Only one timer exists per adapter. Binding another banner row stops the previous
                // row's cycling. A cancelled Timer cannot be scheduled again, so a new one is
                // created.
                if (timer != null) {
                    timer!!.cancel()
                    timer!!.purge()
                }

                timer = Timer()
                // The first advance comes after 4000 ms, then one every 4000 ms.
                timer!!.schedule(
                    timerTask,
                    4000.toLong(), 4000.toLong()
                )

                // A non-null tag means this pager was bound before, so its saved page is restored
                // and its existing adapter is kept instead of being replaced.
                if (mOccupantRoom.viewPager.tag != null) {
                    if (viewPageStates[mOccupantRoom.viewPager.tag] != null) {
                        mOccupantRoom.viewPager.currentItem =
                            viewPageStates[mOccupantRoom.viewPager.tag]!!
                    }
                } else if (viewPageStates.containsKey(mOccupantRoom.viewPager.tag) && !viewPageStates.containsKey(
                        null
                    )
                ) {
                    mOccupantRoom.viewPager.currentItem =
                        viewPageStates[mOccupantRoom.viewPager.tag]!!
                } else {

                    // imageUrls was taken from this row's value above. A null value makes this
                    // throw, and the outer catch absorbs it.
                    val adapter = ViewPagerAdapterBanner(mContext,imageUrls!!)
                    mOccupantRoom.viewPager.adapter = adapter
                    mOccupantRoom.viewPager.setOnPageChangeListener(CircularViewPagerHandler(
                        mOccupantRoom.viewPager))

                }
                mOccupantRoom.backgroundLay.setBackgroundResource(R.color.white)
                mOccupantRoom.backgroundLay.visibility = View.VISIBLE
                // The tag is set after the restore check, so the next bind of this holder takes
                // the restore path.
                mOccupantRoom.viewPager.tag = m
                // A drag stops auto-advance until a later bind creates a new timer. Returning
                // false declines further drag events.
                mOccupantRoom.viewPager.setOnDragListener(object : View.OnDragListener {
                    override fun onDrag(v: View, event: DragEvent): Boolean {
                        if (timer != null) {
                            timer!!.cancel()
                            timer!!.purge()
                        }
                        return false
                    }
                })

                mOccupantRoom.viewPager.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {

                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            } else {
                // Disabled banners hide both the pager and the button. backgroundLay keeps
                // whatever visibility it had before.
                mOccupantRoom.viewPager.visibility = View.GONE
                mOccupantRoom.txtbtn.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }



}
