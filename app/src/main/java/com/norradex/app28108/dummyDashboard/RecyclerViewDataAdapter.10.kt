package com.norradex.app28108.dummyDashboard

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.TouchyWebView
import com.norradex.app28108.constants.Constants

class RecyclerViewDataAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until assigned; CmsItemRowHolder depends on it during construction.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems>? =null

    /**
     * Overrides nothing, so it keeps the default WebChromeClient behaviour.
     */
    inner class CustomWeChromeClient : WebChromeClient()

    /**
     * A null view throws at construction because of the non-null assertion.
     */
    inner class ItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var dashboard_btn_type: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_type)
        var listCard: CardView = view.findViewById(R.id.listcard)
        var backgroundLay: RelativeLayout = view.findViewById(R.id.backgroundLay)
        var txtbtn: RelativeLayout=view.findViewById(R.id.txtbtn)
        var viewPager: ViewPager = view.findViewById(R.id.viewPager)
        var bannername: AppTextViewMedium = view.findViewById(R.id.bannername)
        override fun onClick(view: View) {
        }

    }


    inner class ItemRowHolderFeatured(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var dashboard_btn_type: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_type)
        var featuredButtonCard: CardView = view.findViewById(R.id.featuredAllViews)
        var backgroundLay: RelativeLayout = view.findViewById(R.id.backgroundLay)
        var txtbtn: RelativeLayout=view.findViewById(R.id.txtbtn)
        var viewPager: ViewPager = view.findViewById(R.id.viewPager)
        var bannername: AppTextViewMedium = view.findViewById(R.id.bannername)
        override fun onClick(view: View) {
        }

    }

    inner class SocialLinksItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        /**
         * The nullable casts let a missing id yield null instead of throwing.
         */
        var facebook = view!!.findViewById(R.id.facebook) as ImageView?
        var googlePlus = view.findViewById(R.id.googlePlus) as ImageView?
        var linkdIn = view.findViewById(R.id.linkdIn) as ImageView?
        var instagram = view.findViewById(R.id.instagram) as ImageView?
        var twitter = view.findViewById(R.id.twitter) as ImageView?
        var pintrest = view.findViewById(R.id.pintrest) as ImageView?
        var youtube = view.findViewById(R.id.youtube) as ImageView?
        var tumbLr = view.findViewById(R.id.tumbLr) as ImageView?

    }

    inner class CmsItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var rv_first: RelativeLayout = view.findViewById(R.id.rv_first) as RelativeLayout
        var cmswebview = view.findViewById(R.id.cmswebview) as TouchyWebView
        var progressBar1: ProgressBar

        init {

            // Web view height is the stored screen size minus a fixed offset
            if (dashboardItemsArrayList?.get(11)!!.enable == 0) {
                // With a stored screen size of 1920 the height is 1740. If none was stored, the
                // default 0 gives -180.
                cmswebview.layoutParams.height = (SharedPreference.getInstance().getInt(Constants.screenSize, 0) - 180)
                cmswebview.webViewClient = CustomWebViewClient()
            } else {
                cmswebview.layoutParams.height = (SharedPreference.getInstance().getInt(Constants.screenSize, 0) - 180)
            }
            // Editing layoutParams in place does not trigger a layout pass, so the new height
            // applies only after this request.
            cmswebview.requestLayout()
            cmswebview.webViewClient = WebViewClient()
            // Declared without an initializer, so it must be assigned here in init.
            progressBar1 = view.findViewById(R.id.progressBar1) as ProgressBar

            cmswebview.settings.javaScriptEnabled = true
            cmswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // A cached copy is used whenever one exists, even a stale one; the network is used
            // only on a cache miss.
            cmswebview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            cmswebview.settings.renderPriority = WebSettings.RenderPriority.HIGH
            cmswebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            cmswebview.settings.loadsImagesAutomatically = true
            // This is the last client assignment, so it is the one in effect whichever branch ran
            // above.
            cmswebview.webViewClient = CustomWebViewClient()
            cmswebview.webChromeClient = CustomWeChromeClient()

        }

    }
    inner class ItemBlogBannerHolder(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var dots: Array<ImageView?>
        var dotscount = 0
        private var selectedViewPagerPosition = 0
        var blogBannerTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var blogBannerCard: CardView = view.findViewById(R.id.featuredAllViews)
        var blogViewPager: ViewPager = view.findViewById(R.id.blogViewPager)
        var dashboard_btn_types: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_types)
        var blogBackground: RelativeLayout = view.findViewById(R.id.blogBackLayout)
        internal var sliderDotspanel= view.findViewById(R.id.blogSliderDots) as LinearLayout
        var leftImage = view.findViewById(R.id.left) as TextView
        var rightImage = view.findViewById(R.id.right) as TextView
        var left_right: RelativeLayout= view.findViewById(R.id.left_right) as RelativeLayout


        override fun onClick(v: View?){

        }
    }
}
