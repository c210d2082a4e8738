/*
 * Shows one post: the title comes straight from the intent bundle, while the body is fetched
 * through NetworkCall and shown in a WebView. NetworkCall calls back into getAPIB to build the Ion
 * request for the post id, and into SuccessCallBack or ErrorCallBack with the reply. A successful
 * reply is parsed with Gson and wrapped in styled HTML. initViews must run before getArgument,
 * because it creates the NetworkCall and API that the request uses. Pause and resume are passed on
 * to the WebView, and back or the toolbar's up arrow close the screen with a slide animation.
 */
package com.norradex.app28108.Home.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.ModelClasses.post.Data
import com.norradex.app28108.ModelClasses.post.PostData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.constants.Constants

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class PostActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    internal lateinit var nc: NetworkCall
    internal lateinit var api: API
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * This is the bundle stored under Const.extra and may be null; getArgument checks it before
     * the lazy title and id below read it with !!.
     */
    private val b by lazy {
        intent.getBundleExtra(Const.extra)

    }
    private val postTitleText by lazy { b!!.getString(Constants.TITLE) }
    private val postId by lazy { b!!.getString(Constants.POST_ID) }
    private var postData: Data? = null
    private var post_DataArrayList: ArrayList<PostData>? = null
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val postTitle by lazy { findViewById<TextView>(R.id.postTitle) }
    private val postWebView by lazy { findViewById<WebView>(R.id.postWebView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        initViews()
        getArgument()
    }

    private fun getArgument() {
        // Without a bundle the screen closes at once through onBackPressed, so no request is sent
        // and the lazy title and id are never read.
        if (b == null) {
            onBackPressed()
        } else {
            getPostData()
            // The title comes from the bundle, whatever the outcome of the post request.
            loadPostData()
        }

    }

    private fun getPostData() {
        // The call is flagged Const.POST with an empty JsonObject; getAPIB supplies the real body.
        nc.NetworkAPICall(api.API_GET_POST_DATA, true, Const.POST, JsonObject())

    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        setSupportActionBar(toolbar)
        // The toolbar title is cleared, with the post title shown in postTitle instead; the up
        // arrow is enabled and handled in onOptionsItemSelected.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_POST_DATA) {
            val jo = JsonObject()
            jo.addProperty("type", "getPostData")
            // postId is a nullable String; Gson adds a null value as JSON null.
            jo.addProperty("id", postId)
            request = jo.toString()
            requestUrl = apitype
            Log.e("REQUEST", jo.toString())
            // Only API_GET_POST_DATA gets a builder, with a 15-second timeout; any other type
            // returns null.
            return Ion.with(this).load(api.API_GET_POST_DATA).setTimeout(15000).setJsonObjectBody(jo) as Builders.Any.B
        } else {
            return null
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // As the category screens do: the progress goes, and the message is shown as it is.
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Gson()
        if (apitype == api.API_GET_POST_DATA) {
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val data = jsonstring.getJSONObject(Const.DATA)
                try {
                    // A plain Gson is used here; a JsonParseException is only printed and
                    // reported, and the WebView stays empty.
                    val post = gson.fromJson(data.toString(), Data::class.java)
                    postData = post
                    setUpWebView(post?.post_content)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.logException(e)
                }
            } else {
                // The server's message goes to ErrorCallBack, which hides the progress dialog and
                // shows the message in a toast.
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    private fun loadPostData() {
        postTitle.text = postTitleText
    }

    /**
     * A null postContent is concatenated into the HTML as the text null; any exception while
     * building or loading the page is only printed.
     */
    private fun setUpWebView(postContent: String?) {
        try {
            postWebView.settings.javaScriptEnabled = true
            postWebView.settings.textSize = WebSettings.TextSize.SMALLER
            // Wrap the post content so images, frames and text fit the screen width
            val htmlData = ("<html><head>" +
                    "<style>" +
                    "img{width:100%!important}" +
                    "blockquote,figure{margin-left:0px!important;padding-left:0px!important;margin-right:0px!important;padding-right:0px!important}" +
                    "a{text-decoration:none !important;color: #000000;}" +
                    "iframe{width:100% !important;}" +
                    "body,div{width:100% !important;font-size:" + Helper.getPixelsForDp(resources, 20) + "px !important;color: #000000; !important}" +
                    "</style>" +
                    "</head><body>"
                    + postContent + "</body></html>")
            // A wide viewport with overview mode lets the page lay out at its own width and be
            // scaled down to fit the view.
            postWebView.settings.useWideViewPort = true
            postWebView.settings.loadWithOverviewMode = true
            // The HTML string is loaded as UTF-8 text with no base URL and no history URL.
            postWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onBackPressed() {
        finish()
        // The transition is set right after finish, so closing uses slide_in_left and
        // slide_out_right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    override fun onStop() {
        // The WebView is paused in both onStop and onPause, and resumed only after super.onResume.
        postWebView.onPause()
        super.onStop()
    }

    override fun onPause() {
        postWebView.onPause()
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        postWebView.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes the screen like back and then hides the keyboard; returning
                // true marks the item as handled.
                onBackPressed()
                Helper.closeKeyboard(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
