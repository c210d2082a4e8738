/*
 * Shows store content in a WebView and watches the pages it opens for payment results. onCreate
 * sets the layout, then initViews sets up the WebView and picks what to load from the keys in the
 * intent's "extra" bundle: a URL, or HTML built locally from a body text. setUiColor then themes
 * the toolbar and status bar from the selected store's base style. CustomWebViewClient hides the
 * view until the first page finishes, strips page parts by injected script, and checks each URL
 * against the store's success and fail callback lists to show the matching dialog and empty the
 * saved cart. Back and Up both check for "checkOutUrl", so leaving a checkout asks first.
 */
package com.norradex.app28108.Home.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.CMSSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Implements NetworkCall.MyNetworkCallBack, so nc can build its request through getAPIB and report
 * back through SuccessCallBack or ErrorCallBack. In this class nc is only constructed; the payment
 * dialogs shown from those callbacks match the ones the web client shows.
 */
class WebViewActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Holds the intent's "extra" bundle once initViews has run. onBackPressed and
     * onOptionsItemSelected read it to decide whether leaving needs the cancel prompt; while it is
     * null, both go straight back.
     */
    internal var c: Bundle? = null
    /**
     * Holds "show" until the first page finishes. onPageStarted hides the WebView only while it is
     * "show", and onPageFinished sets "hide". After that, later navigations keep the current page
     * on screen instead of blanking it.
     */
    internal var ShowOrHideWebViewInitialUse = "show"
    /**
     * Filled by setUiColor. The dialogs read button_color and button_text_color from it; when it
     * is null, Helper.colorcodeverify receives null for every color.
     */
    private var baseStyle: BaseStyle? = null
    /**
     * Snapshot of the selected store taken in initViews; stays null when none is stored. The web
     * client reads its payment_success_callback_urls and payment_fail_callback_urls lists from it.
     */
    private var storedata: StoreData? = null
    /**
     * Reset to "" in initViews and replaced only in the checkout branch. "" clears the cart when a
     * checkout page finishes. Const.FROM_PAYMENT_ACTIVITY lets unmatched URL loads go through. A
     * missing "callingClass" key makes it null, which matches neither value.
     */
    private var callingClass: String? = ""
    /**
     * Created in initViews with this activity as both context and callback.
     */
    lateinit var nc: NetworkCall
    /**
     * Lazy, so the lookup runs on first use, which comes in initViews after setContentView. A
     * lookup before the layout is set would return null.
     */
    private val webView by lazy { findViewById<WebView>(R.id.webView) }

    companion object {
        /**
         * Shared by all instances. initViews declares its own local title, which hides this one
         * inside that method.
         */
        var title: String = ""
    }

    /**
     * The order matters: the layout must be set before initViews, because webView and
     * toolbar_title are found by id. setUiColor then only restyles a toolbar whose title text
     * initViews has already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)
        initViews()
        setUiColor()
    }

    /**
     * Prefix for the relative travel, blog and about paths loaded in initViews. Nothing in this
     * class assigns it after its "" default.
     */
    var APP_URL = ""
    internal lateinit var toolbar: Toolbar

    /**
     * Installs the toolbar as the action bar with a back arrow. When the store has a base style,
     * it tints the arrow and title with header_secondary_color and paints the toolbar and status
     * bar with header_primary_color. Every color passes through Helper.colorcodeverify before
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    private fun setUiColor() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Clears the built-in title, so only the separate toolbar_title view shows text.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val toolbar_title = findViewById<AppTextViewMedium>(R.id.toolbar_title)
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            val img = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(img)
            toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            // setStatusBarColor exists from API 21. It takes effect only when
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared,
            // which the two lines before it do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setStatusBarColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }
        }

    }

    /**
     * The Up arrow prompts only for a checkout bundle. Every other case calls the superclass back
     * directly, skipping the termsAndConditions and callingClass checks in this class's
     * onBackPressed. Returning true marks the home item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> if (c != null) {
                if (c!!.containsKey("checkOutUrl")) {
                    canclepopup()
                } else {
                    super.onBackPressed()

                }

            } else {
                super.onBackPressed()

            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Reads the store, creates nc and sets up the WebView: JavaScript and DOM storage on, no
     * caching, images loaded, no overscroll effect. It then takes the "extra" bundle, sets the
     * toolbar title and loads content for the first key found. Precondition: the intent must carry
     * "extra", or the c!! below throws NullPointerException.
     */
    private fun initViews() {
        if (SharedPreference.getInstance().selectedStore != null) {
            storedata = SharedPreference.getInstance().selectedStore!!
        }
        nc = NetworkCall(this, this)
        // Starts every launch as "no named caller"; only the checkout branch below replaces it.
        callingClass=""
        var c: Bundle? = null
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true


        // Clears the cache (disk files too, because of true), saved form data and back history
        // before the first load, so the page starts with no earlier state.
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()

        // LOAD_NO_CACHE makes every load go to the network, even though the cache was just
        // cleared.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The client is set before any loadUrl, so the first page's start and finish callbacks
        // already reach CustomWebViewClient and the view stays hidden until the cleanup scripts
        // have run.
        webView.setWebViewClient(CustomWebViewClient())
        // MIXED_CONTENT_ALWAYS_ALLOW lets an HTTPS page load HTTP images and scripts.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // The bundle is read into a local and then copied to the field, so the back handlers see
        // the same object the branches below use.
        c = intent.getBundleExtra("extra")
        this.c = c

        var title = ""
        // The slug becomes the title, and null becomes "". In the blogs branch this same local is
        // later overwritten with an image block.
        title = c!!.getString("slug") ?: ""

        // A "Blog" type shows that literal word. Anything else shows the slug with HTML entities
        // decoded, so "Tips &amp; Tricks" becomes "Tips & Tricks".
        if (c.getString("type") == "Blog") {
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = c.getString("type")
        } else {
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY).toString()
        }
        when {
            // Each travel key loads a fixed relative path after APP_URL.
            c.containsKey("Accommodation") -> {
                webView.loadUrl(APP_URL + "travel/accommodation/")

            }
            c.containsKey("Car_Rentals") -> {
                webView.loadUrl(APP_URL + "travel/car-rentals/")

            }
            c.containsKey("Flights") -> {
                webView.loadUrl(APP_URL + "travel/flights/")

            }
            c.containsKey("Tours") -> {
                webView.loadUrl(APP_URL + "travel/tours/")

            }
            c.containsKey("Transport") -> {
                webView.loadUrl(APP_URL + "travel/transport/")

            }
            c.containsKey("Travel_Necessities") -> {
                webView.loadUrl(APP_URL + "travel/travel-necessities/")

            }
            c.containsKey("BLOG") -> {


                webView.loadUrl(APP_URL + "blog/")
            }
            // The bundle string is loaded as given, with no prefix.
            c.containsKey("loadExternalContent") -> {
                webView.loadUrl(c.getString("loadExternalContent"))
            }
            c.containsKey("loadCMSContent") -> {
                webView.loadUrl(c.getString("loadCMSContent"))
            }
            c.containsKey("aboutUs") -> {
                webView.loadUrl(APP_URL + "about-jordan-doe-sampletown")
            }
            // Checkout branch. It records the caller and sets type to "payment", which makes
            // onPageFinished clear the cart when callingClass is "". It also makes Back and Up ask
            // before leaving.
            c.containsKey("checkOutUrl") -> {
                // This reads the same "extra" bundle as c, which is already known to be non-null
                // here.
                if (intent.getBundleExtra("extra") != null) {
                    val b = intent.getBundleExtra("extra")
                    // A missing "callingClass" key gives null. Then onPageFinished does not clear
                    // the cart, and URL loads fall back to the hyperlink and form flags.
                    callingClass = b!!.getString("callingClass")
                }
                webView.loadUrl(c.getString("checkOutUrl"))
                type = "payment"
            }
            // These keys load fixed absolute addresses instead of APP_URL paths.
            c.containsKey("termsAndConditions") -> {
                webView.loadUrl("https://www.storebuilder.example/terms-conditions/")
            }
            c.containsKey("my-account") -> {
                webView.loadUrl("https://www.storebuilder.example/my-account/")
            }
            c.containsKey("checkout") -> {
                webView.loadUrl("https://www.storebuilder.example/checkout/")
            }
            c.containsKey("cart") -> {
                webView.loadUrl("https://www.storebuilder.example/cart/")
            }
            c.containsKey("terms-conditions") -> {
                webView.loadUrl("https://www.storebuilder.example/terms-conditions/")
            }
            c.containsKey("shop") -> {
                webView.loadUrl("https://www.storebuilder.example")
            }
            c.containsKey("blogs") -> {
                // Each missing level of the store settings is replaced by a freshly built default
                // object, and a null flag becomes the Int 0. Only the string "1" skips local HTML
                // and loads the "blogs" URL directly. Any other value, including that Int 0,
                // builds HTML from the bundle's body.
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {

                    // Only the string "0" takes this unguarded path. Any other value, such as a
                    // missing flag whose Int 0 does not equal the string "0", takes the else
                    // branch, where any exception is swallowed and nothing is loaded.
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0") {
                        var updatedate: String? = ""
                        // Requires a "date" key, since the !! throws without one. A value shaped
                        // like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss before
                        // Helper.ChangeDateToString formats it.
                        if (c.getString("date")!!.isNotBlank()) {
                            val date: String = c.getString("date")!!.replace("T", " ")
                            updatedate = Helper.ChangeDateToString(date)
                        }

                        var bodydata_ = ""
                        var substringdata = ""
                        var bodydata = ""
                        // Requires a "body" key. A missing one throws NullPointerException out of
                        // initViews, because this branch has no try.
                        bodydata = c.getString("body")!!
                        bodydata_ = bodydata
                        // Removes each bracketed span that returnsubstring finds. replace deletes
                        // every copy of that text, so "Hi [gallery ids=1] there" becomes "Hi
                        // there".
                        for (i in returnsubstring(bodydata)) {
                            substringdata = i
                            bodydata_ = bodydata_.replace(substringdata, "")
                        }

                        // The local title now holds an image block placed between the date and the
                        // body, or "" when there is no image. The heading itself still reads
                        // "slug" from the bundle.
                        if (c.getString("image") != null && c.getString("image").isNotBlank()) {
                            title = "<p><img class=\"alignnone size-medium wp-image-2636\" src=\"" + c.getString("image") + "\" alt=\"alt text\" width=\"100%\" height=\"225\" /></p>\n<p>&nbsp;</p>\n"
                        } else {
                            title = ""
                        }
                        bodydata = bodydata_
                        // Logs the whole stripped body at error level.
                        Log.e("bodydata ", bodydata)
                        // With a null base URL the page has no origin, so the @font-face rule
                        // points at the app's assets with a file URL. The three templates differ
                        // only in link styling: hyperlink flag "1" gives blue links, "" gives
                        // black links, and any other value gives black links with pointer-events
                        // none, so taps on them do nothing.
                        webView.loadDataWithBaseURL(
                            null, if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1") {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #0000FF;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "") {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #000000;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                            } else {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #000000;pointer-events: none;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"

                            }, "text/html", "UTF-8", null
                        )
                    } else {
                        // Same rendering as the "0" path, but wrapped in a try whose empty catch
                        // leaves the view with nothing loaded if any step fails.
                        try {
                            var updatedate: String? = ""
                            if (c.getString("date")!!.isNotBlank()) {
                                val date: String = c.getString("date")!!.replace("T", " ")
                                updatedate = Helper.ChangeDateToString(date)
                            }

                            var bodydata_ = ""
                            var substringdata = ""
                            var bodydata = ""
                            bodydata = c.getString("body")!!
                            // If returnsubstring throws, bodydata_ keeps the spans removed so far
                            // and rendering goes on.
                            try {
                                bodydata_ = bodydata
                                for (i in returnsubstring(bodydata)) {
                                    substringdata = i
                                    bodydata_ = bodydata_.replace(substringdata, "")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // As in the unguarded path, the image block replaces title; a missing
                            // "image" key makes the check fail and the block stays "".
                            if (c.getString("image") != null && c.getString("image").isNotBlank()) {
                                title = "<p><img class=\"alignnone size-medium wp-image-2636\" src=\"" + c.getString("image") + "\" alt=\"alt text\" width=\"100%\" height=\"225\" /></p>\n<p>&nbsp;</p>\n"
                            } else {
                                title = ""
                            }
                            bodydata = bodydata_
                            Log.e("bodydata ", bodydata)
                            // Loads the same three templates as the unguarded path, chosen by the
                            // hyperlink flag alone.
                            webView.loadDataWithBaseURL(
                                null, if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1") {
                                    "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                            "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                            " a{text-decoration:none !important;color: #0000FF;}img{max-width: 100%; !important;height: auto;}" +
                                            " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                            "body{ font-family:Montserrat-Light !important; " +
                                            "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                            "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                            ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                            c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "") {
                                    "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                            "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                            " a{text-decoration:none !important;color: #000000;}img{max-width: 100%; !important;height: auto;}" +
                                            " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                            "body{ font-family:Montserrat-Light !important; " +
                                            "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                            "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                            ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                            c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                                } else {
                                    "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                            "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                            " a{text-decoration:none !important;color: #000000;pointer-events: none;}img{max-width: 100%; !important;height: auto;}" +
                                            " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                            "body{ font-family:Montserrat-Light !important; " +
                                            "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                            "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                            ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                            c.getString("slug") + "</h3>" + "<span class=\"published\">" + updatedate + "</span>" + title + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"

                                }, "text/html", "UTF-8", null
                            )
                        } catch (e: Exception) {
                        }
                    }

                } else {
                    // The "1" setting loads the "blogs" value as a URL. Interaction then depends
                    // on both CMS flags: only when hyperlinks and form inputs are both "0" are
                    // click, long-click and focus turned off on the view. Every other combination
                    // leaves them on.
                    webView.loadUrl(c.getString("blogs"))
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                        webView.isLongClickable = false
                        webView.isFocusableInTouchMode = false
                        webView.isClickable = false
                        webView.isFocusable = false
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    } else {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    }
                }
            }
            // Link branch. It uses the same gate as blogs, but renders local HTML only when the
            // setting is "0" and a body is present. Otherwise it loads the "link" value and then
            // sets interaction from the CMS flags.
            c.containsKey("link") -> {
                if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1" && !(((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                    // A caller that puts no "body" (a drawer page or link) gets its link loaded.
                    if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0" && c.containsKey("body")) {
                        var body: String? = ""
                        var pubdate: String? = ""
                        try {
                            // Writes the class field bodydata, not a local, so the stripped text
                            // stays on the activity after initViews returns.
                            bodydata = c.getString("body")!!
                            body = c.getString("data")
                            // A missing "date" throws here, after bodydata already holds the raw
                            // body. The catch prints it, and the raw body, brackets included, is
                            // rendered with an empty date.
                            if (c.getString("date")!!.isNotBlank()) {
                                val date: String = c.getString("date")!!.replace("T", " ")
                                pubdate = Helper.ChangeDateToString(date)
                            }
                            // Strips each bracketed span in place on the field; replace removes
                            // every copy of that span.
                            for (i in returnsubstring(bodydata!!)) {
                                bodydata = bodydata!!.replace(i, "")
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Stays "" if building the template fails, and then an empty page is
                        // loaded.
                        var html = ""
                        try {
                            // Here both CMS flags choose the template. Both "1", or both "", gives
                            // plain blue links. Any other mix keeps blue links but adds
                            // pointer-events none. Unlike the blogs branch, there is no image
                            // block.
                            html = if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1") {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #0000FF;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + pubdate + "</span>" + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');}ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #0000FF;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + pubdate + "</span>" + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                            } else {
                                "<html><head><style> @font-face{font-family: 'Montserrat-Light'; !important; " +
                                        "src: url('file:///android_asset/fonts/Montserrat-Light.ttf');} ul{padding-left:15px!important}" +
                                        " a{text-decoration:none !important;color: #0000FF;pointer-events: none;}img{max-width: 100%; !important;height: auto;}" +
                                        " image{max-width: 100%; !important;height: auto;}iframe{width:100% !important;height: auto;}" +
                                        "body{ font-family:Montserrat-Light !important; " +
                                        "!important;font-size: 14px !important;color: #000000;}h3{margin-right: 20px;margin-left: 20px;margin-top: 20px;}.published{" +
                                        "margin-left: 20px;}image{max-width: 100%;height: auto;}video{max-width: 100%;height: auto;}" +
                                        ".bodydata{margin-right: 20px;margin-left: 20px;}</style></head><body><h3 class=\"entry-title\">" +
                                        c.getString("slug") + "</h3>" + "<span class=\"published\">" + pubdate + "</span>" + "<div class=\"bodydata\">" + bodydata + "</div>" + "</body></html>"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    } else {
                        // Loads the link as a URL. The two interaction blocks that follow both
                        // run, and the second one sets the final state.
                        webView.loadUrl(c.getString("link"))

                        // If reading the flags throws, the catch leaves the view fully
                        // interactive.
                        try {
                            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                                webView.isLongClickable = false
                                webView.isFocusableInTouchMode = false
                                webView.isClickable = false
                                webView.isFocusable = false
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                                webView.isLongClickable = true
                                webView.isFocusableInTouchMode = true
                                webView.isClickable = true
                                webView.isFocusable = true
                            } else {
                                webView.isLongClickable = true
                                webView.isFocusableInTouchMode = true
                                webView.isClickable = true
                                webView.isFocusable = true
                            }
                        } catch (e: Exception) {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        }
                        // Runs after the try above, so its result is what stays: both flags "0"
                        // turns interaction off, and any other values turn it on.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                            webView.isLongClickable = false
                            webView.isFocusableInTouchMode = false
                            webView.isClickable = false
                            webView.isFocusable = false
                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        } else {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        }
                    }

                } else {
                    // The setting was exactly "1", so the link loads directly, with the same
                    // two-pass interaction rules as the branch above.
                    webView.loadUrl(c.getString("link"))

                    try {
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                            webView.isLongClickable = false
                            webView.isFocusableInTouchMode = false
                            webView.isClickable = false
                            webView.isFocusable = false
                        } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "") {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        } else {
                            webView.isLongClickable = true
                            webView.isFocusableInTouchMode = true
                            webView.isClickable = true
                            webView.isFocusable = true
                        }
                    } catch (e: Exception) {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    }
                    if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                        webView.isLongClickable = false
                        webView.isFocusableInTouchMode = false
                        webView.isClickable = false
                        webView.isFocusable = false
                    } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "0" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "0") {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    } else {
                        webView.isLongClickable = true
                        webView.isFocusableInTouchMode = true
                        webView.isClickable = true
                        webView.isFocusable = true
                    }
                }
            }
            else -> {
                // No known key was found, so the travel root path after APP_URL is loaded.
                webView.loadUrl(APP_URL + "travel")

            }
        }


    }


    /**
     * Scratch field for the link branch's stripped body. It keeps the last value across calls.
     */
    var bodydata: String? = ""

    /**
     * Set to "payment" only by the checkout branch; onPageFinished checks it before clearing the
     * cart.
     */
    internal var type = ""

    // Collects the text from each '[' to its paired ']' (shortcode markers) so it can be stripped from a body.
    // A pair inside another goes with the outer one; a ']' with no open '[' is left alone.
    fun returnsubstring(bodydata: String): ArrayList<String> {
        // An open index is recorded only when depth goes from 0 to 1, and a close index only when
        // depth comes back to 0. So openIndexes[k] and closeIndexes[k] bound the k-th outermost
        // span.
        val openIndexes: ArrayList<Int?> = ArrayList<Int?>()
        val closeIndexes: ArrayList<Int?> = ArrayList<Int?>()

        val substringlist: ArrayList<String> = ArrayList<String>()

        var depth = 0
        for (i in bodydata.indices) {

            val c = bodydata[i]
            if (c.toString() == "[") {
                if (depth++ == 0) openIndexes.add(i)
            } else {
                // The depth > 0 test ignores a stray ']', and the decrement inside the test runs
                // only when that guard passes.
                if (c.toString() == "]" && depth > 0 && --depth == 0) {
                    closeIndexes.add(i)

                }
            }
        }

        // There can be one more open than close, left by an unclosed '[' at the end, and the loop
        // over closeIndexes leaves it out. For "a[b[c]d]e[f", opens are 1 and 9 and the only close
        // is 7, giving the single span "[b[c]d]".
        if (openIndexes.size > closeIndexes.size) {
            for (a in closeIndexes.indices) {
                // The end index of substring is exclusive, so adding 1 keeps the closing ']'.
                substringlist.add(bodydata.substring(openIndexes[a]!!, closeIndexes[a]!!.plus(1)))
            }
        } else {
            if (openIndexes.size < closeIndexes.size) {
                for (a in openIndexes.indices) {
                    substringlist.add(bodydata.substring(openIndexes[a]!!, closeIndexes[a]!!.plus(1)))
                }

            } else {
                for (a in openIndexes.indices) {
                    substringlist.add(bodydata.substring(openIndexes[a]!!, closeIndexes[a]!!.plus(1)))
                }
            }
        }
        return substringlist
    }

    /**
     * Builds an Ion GET request to the apitype string with a 25000 ms timeout. The method and
     * apiRequest arguments are not added to it.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B {
        Log.e("REQUEST", apitype)
        return Ion.with(this).load("GET", apitype).setTimeout(25000)
    }

    /**
     * When the reply's success field equals Const.TRUE, shows a success dialog that cannot be
     * dismissed by tapping outside. Otherwise it goes straight on: guests to HomeActivity,
     * signed-in users to MyOrdersActivity. Both jumps use CLEAR_TOP and NEW_TASK.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
            val alert = AlertDialog.Builder(this).create()
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.payment_success, findViewById<ViewGroup>(R.id.root))
            dialogView.findViewById<View>(R.id.goToHome).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                alert.dismiss()
            }
            // viewOrdersBtn and viewOrdersBtn1 are the same view, looked up twice: once to set the
            // background, once typed as AppCompatButton to set the text color.
            val viewOrdersBtn = dialogView.findViewById<View>(R.id.viewOrdersBtn)
            viewOrdersBtn.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            var alertwindow = alert.window!!
            val viewOrdersBtn1: AppCompatButton = dialogView.findViewById(R.id.viewOrdersBtn)
            viewOrdersBtn1.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            Log.e("ISGUESTMSG", SharedPreference.getInstance().getBoolean(Constants.IS_GUEST).toString())

            // Guests have no order list, so the view-orders button is removed from the layout.
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                viewOrdersBtn.visibility = View.GONE
                viewOrdersBtn1.visibility = View.GONE
            }

            viewOrdersBtn.setOnClickListener {
                val intent = Intent(this, MyOrdersActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                alert.dismiss()
            }
            alert.setView(dialogView)
            // Non-cancelable, so only the two buttons leave the dialog.
            alert.setCanceledOnTouchOutside(false)
            alert.setCancelable(false)
            alert.show()
        } else {
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                val intent = Intent(this, MyOrdersActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    /**
     * Logs the error and shows the payment failure dialog with the same Home and view-orders
     * buttons and the same guest rule. Unlike SuccessCallBack, it always shows a dialog and never
     * navigates by itself.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", jsonstring)
        val alert = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.payment_fail, findViewById<ViewGroup>(R.id.root))
        dialogView.findViewById<View>(R.id.goToHome).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        val viewOrdersBtn = dialogView.findViewById<View>(R.id.viewOrdersBtn)
        viewOrdersBtn.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
        var viewOrdersBtn1: AppCompatButton = dialogView.findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn1.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn.visibility = View.GONE
            viewOrdersBtn1.visibility = View.GONE
        }

        viewOrdersBtn.setOnClickListener {
            val intent = Intent(this, MyOrdersActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        alert.setView(dialogView)
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * A checkout bundle always asks first through canclepopup. Terms pages go back at once. For
     * the other keys, callingClass is still the "" set in initViews, so the "" test lets back go
     * through. A null bundle goes back as usual.
     */
    override fun onBackPressed() {
        if (c != null) {
            if (c!!.containsKey("checkOutUrl")) {
                canclepopup()
            } else {
                if (c!!.containsKey("termsAndConditions")) {

                    super.onBackPressed()

                } else {
                    if (callingClass == Const.FROM_PAYMENT_ACTIVITY) {
                        super.onBackPressed()
                    }
                    if (callingClass == "") {
                        super.onBackPressed()
                    }

                }
            }
        } else {
            super.onBackPressed()

        }


    }

    /**
     * Inner class, so it shares the activity's state: storedata, callingClass, type and
     * ShowOrHideWebViewInitialUse. It also calls the activity's popups directly.
     */
    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Hides the WebView only before the first finish. The raw page is not seen until
         * onPageFinished has run its cleanup scripts and made the view visible.
         */
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            Log.e("URL_STARTED", url)
            if (ShowOrHideWebViewInitialUse == "show") {
                webview.visibility = View.INVISIBLE
            }
        }

        /**
         * After each load, it runs the cleanup scripts, matches the URL against the payment
         * callback lists, clears the cart for an unnamed checkout, then shows the page and hides
         * the progress bar. Each script is a separate javascript: load, so one that fails when its
         * element is absent does not stop the ones after it.
         */
        override fun onPageFinished(view_: WebView, url: String) {
            // Removes the first element carrying these class names, if the page has one.
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_product_search')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_recent_reviews')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget widget_execphp')[0];head.parentNode.removeChild(head);})()")
            // hide header, footer and sidebar
            view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('sidebar')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('footer')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('footer')[0];head.parentNode.removeChild(head);})()")
            //with dots
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('.header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('.footer')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.footer')[0];head.parentNode.removeChild(head);})()")

            //with #
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('#header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#header')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsById('#footer')[0];head.parentNode.removeChild(head);})()")
            view_.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#footer')[0];head.parentNode.removeChild(head);})()")

            //sidebar
            view_.loadUrl("javascript:(function() { document.getElementsByClassName('sidebar')[0].style.display='none'; })()")
            view_.loadUrl("javascript:(function() { document.getElementById('sidebar').style.display='none';})()")
            view_.loadUrl("javascript:(function() { document.getElementsByClassName('.sidebar')[0].style.display='none'; })()")
            view_.loadUrl("javascript:(function() { document.getElementById('.sidebar').style.display='none';})()")
            view_.loadUrl("javascript:(function() { document.getElementsByClassName('#sidebar')[0].style.display='none'; })()")
            view_.loadUrl("javascript:(function() { document.getElementById('#sidebar').style.display='none';})()")
            // Each callback pattern that occurs exactly once in the finished URL is collected in
            // success or fail.
            val success = ArrayList<String>()
            val fail = ArrayList<String>()
            // With no stored store, no matching is done and no toast is shown.
            if (storedata != null) {
                // Only the success list is checked for null. A null fail list falls back to an
                // empty list, while a null success list skips matching and shows the toast on
                // every page finish.
                if (storedata!!.payment_success_callback_urls != null) {
                    for (i in storedata!!.payment_success_callback_urls ?: ArrayList<String>()) {
                        if (url.containsOnce(i)) {
                            success.add(i)
                        }
                    }


                    for (i in storedata!!.payment_fail_callback_urls ?: ArrayList<String>()) {
                        if (url.containsOnce(i)) {
                            fail.add(i)
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
                }
            }


            // When both lists matched, nothing happens here. Exactly one success match hides the
            // view, but the success dialog is shown from shouldOverrideUrlLoading, not here. Two
            // or more success matches fall through to the fail test. Any fail match hides the view
            // and opens the failure dialog.
            if (!success.isEmpty() && !fail.isEmpty()) {

            } else {

                if (success.size == 1) {
                    view_.visibility = View.GONE

                } else {
                    if (fail.size > 0) {
                        view_.visibility = View.GONE
                        failurpopup()

                    }
                }
            }
            // For a checkout with no named caller, every finished page empties the saved cart and
            // its total.
            if (type == "payment" && callingClass == "") {
                SharedPreference.getInstance().cartProductsArrayList = ArrayList()
                SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
            }
            // Makes the view visible and switches the flag to "hide", so onPageStarted stops
            // hiding pages.
            view_.visibility = View.VISIBLE
            ShowOrHideWebViewInitialUse = "hide"
            // Hides the progress bar once any page finishes; nothing here shows it again.
            val progressBar1 = findViewById<ProgressBar>(R.id.progressBar1)
            progressBar1.visibility = View.GONE
            super.onPageFinished(view_, url)
        }

        /**
         * Older String form of the callback. It returns true to cancel the load, or false to let
         * the WebView load the URL. Unlike the request form, it assumes a stored store:
         * storedata!! throws NullPointerException when none exists.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.e("URL_OVERRIDE", "String" + url)

            val success = ArrayList<String>()
            val fail = ArrayList<String>()

            if (storedata!!.payment_success_callback_urls != null) {
                for (i in storedata!!.payment_success_callback_urls ?: ArrayList<String>()) {
                    if (url.containsOnce(i)) {
                        success.add(i)
                    }
                }


                for (i in storedata!!.payment_fail_callback_urls ?: ArrayList<String>()) {
                    if (url.containsOnce(i)) {
                        fail.add(i)
                    }
                }
            } else {
                Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
            }

            // A URL matching exactly one success pattern and no fail pattern hides the view, shows
            // the success dialog and cancels the load. Any fail match, with no success match or
            // with two or more, shows the failure dialog and cancels.
            return if (!success.isEmpty() && !fail.isEmpty()) {
                false
            } else {

                if (success.size == 1) {
                    webView.visibility = View.GONE

                    successpopup()
                    true
                } else {
                    if (fail.size > 0) {
                        webView.visibility = View.GONE
                        failurpopup()

                        true
                    } else {


                        // With no callback match, the load goes through only when both the
                        // hyperlink and form-input flags are "1", or when the caller is the
                        // payment activity. Otherwise the tap is cancelled and the current page
                        // stays.
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1") {
                            false
                        } else if (callingClass == Const.FROM_PAYMENT_ACTIVITY) {
                            false
                        } else {
                            true
                        }
                    }
                }
            }

        }

        /**
         * Request form used from API 24. It matches request.url as a string with the same rules as
         * the String form, but skips matching entirely when storedata is null instead of throwing.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
            Log.e("URL_OVERRIDE", "Request" + request.url.toString())
            val success = ArrayList<String>()
            val fail = ArrayList<String>()
            if (storedata != null) {
                if (storedata!!.payment_success_callback_urls != null) {
                    for (i in storedata!!.payment_success_callback_urls ?: ArrayList<String>()) {
                        if (request.url.toString().containsOnce(i)) {
                            success.add(i)
                        }
                    }


                    for (i in storedata!!.payment_fail_callback_urls ?: ArrayList<String>()) {
                        if (request.url.toString().containsOnce(i)) {
                            fail.add(i)
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.no_data_match), Toast.LENGTH_SHORT).show()
                }
            }
            return if (!success.isEmpty() && !fail.isEmpty()) {
                false
            } else {

                if (success.size == 1) {
                    webview.visibility = View.GONE

                    successpopup()
                    true
                } else {
                    if (fail.size > 0) {
                        webview.visibility = View.GONE

                        failurpopup()

                        true
                    } else {
                        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_hyperlinks_on_web_view_bool == "1" && SharedPreference.getInstance().selectedStore?.theme?.app_settings?.cms_settings?.enable_form_inputs_on_web_view_bool == "1") {
                            false
                        } else if (callingClass == Const.FROM_PAYMENT_ACTIVITY) {
                            false
                        } else {
                            true
                        }
                    }
                }
            }

        }
    }

    // True when the pattern matches exactly once in the receiver
    fun String?.containsOnce(substring: String): Boolean {
        // Each callback entry is compiled as a regular expression, so '.' and '?' in a URL act as
        // regex symbols: "a.c" also matches "abc". An entry that is not a valid pattern throws
        // PatternSyntaxException. A null receiver makes matcher throw NullPointerException. A URL
        // containing the entry twice gives false.
        val pattern = Pattern.compile(substring)
        val matcher: Matcher = pattern.matcher(this)
        return matcher.find() && !matcher.find()
    }

    /**
     * Yes calls the superclass onBackPressed from inside the lambda. That skips this class's
     * override, so the prompt does not open again, and the activity closes. Cancel only dismisses.
     * setCancelable(false) leaves one of these two buttons as the only way out.
     */
    fun canclepopup() {

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Do you really want to cancel this transaction? ")
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener { di, i ->
            super.onBackPressed()
        })
        builder.setNeutralButton("Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })


        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Empties the saved cart and its total, then shows a success dialog that cannot be cancelled.
     * Its Home button starts HomeActivity and finishes this activity. Its view-orders button
     * starts MyOrdersActivity without finishing this one. Guests get no view-orders button.
     */
    fun successpopup() {

        SharedPreference.getInstance().cartProductsArrayList = ArrayList()
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        if (callingClass == "") {
            SharedPreference.getInstance().cartProductsArrayList = ArrayList()
            SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        }

        // The dialog is shown before its buttons are wired. That works because dialogView exists
        // from inflation, and alert.window's decor view holds it once show has run.
        val alert = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.payment_success, findViewById<ViewGroup>(R.id.root))
        alert.setView(dialogView)
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)
        alert.show()

        dialogView.findViewById<View>(R.id.goToHome).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@WebViewActivity.startActivity(intent)
            finish()
            alert.dismiss()
        }


        val viewOrdersBtn = dialogView.findViewById<View>(R.id.viewOrdersBtn)
        viewOrdersBtn.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))

        // Found through the shown dialog's window; with the view already set and shown, this gives
        // the same button as viewOrdersBtn.
        var viewOrdersBtn1: AppCompatButton = alert.window!!.decorView.findViewById(R.id.viewOrdersBtn)
        viewOrdersBtn1.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
        viewOrdersBtn.setOnClickListener {
            val intent = Intent(this, MyOrdersActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@WebViewActivity.startActivity(intent)
            alert.dismiss()
        }
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            viewOrdersBtn.visibility = View.GONE
            viewOrdersBtn1.visibility = View.GONE
        }
    }

    /**
     * Empties the saved cart and its total, then shows the failure dialog with Home and
     * view-orders buttons, neither of which finishes this activity. Styling and the guest rule sit
     * in a try: if a color fails to parse, the remaining styling and the view-orders click handler
     * are skipped, and the dialog still shows.
     */
    fun failurpopup() {
        SharedPreference.getInstance().cartProductsArrayList = ArrayList()
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        if (callingClass == "") {
            SharedPreference.getInstance().cartProductsArrayList = ArrayList()
            SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, "")
        }
        val alert = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.payment_fail, findViewById<ViewGroup>(R.id.root))
        dialogView.findViewById<View>(R.id.goToHome).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@WebViewActivity.startActivity(intent)
            alert.dismiss()
        }

        try {
            // Both lookups give the same button: one sets the background, the other the text
            // color, and both are hidden for guests.
            var viewOrdersBtn = dialogView.findViewById<AppCompatButton>(R.id.viewOrdersBtn)
            viewOrdersBtn.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            var viewOrdersBtn1: AppCompatButton = dialogView.findViewById(R.id.viewOrdersBtn)
            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                viewOrdersBtn.visibility = View.GONE
                viewOrdersBtn1.visibility = View.GONE
            }

            viewOrdersBtn1.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            viewOrdersBtn.setOnClickListener {
                val intent = Intent(this, MyOrdersActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@WebViewActivity.startActivity(intent)
                alert.dismiss()
            }
        } catch (e: Exception) {

        }
        alert.setView(dialogView)
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)
        alert.show()
    }

}
