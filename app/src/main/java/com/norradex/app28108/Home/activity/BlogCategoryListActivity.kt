/*
 * Shows a tree of blog categories that can be opened level by level, loading it from a Room cache
 * or, when the cache is empty, from the network. getSubCategories reads the cache; if nothing is
 * there it asks NetworkCall for data, and SuccessCallBack parses the reply, stores it in Room and
 * builds the adapter. A tap on a group replaces the adapter's items with deeper sub_categories and
 * adds a breadcrumb. The fields innerlevel, level, paretnposition and childpositon record how deep
 * the user has gone, and the breadcrumb back action resets all of them. Every tap also opens
 * BlogActivity for that category, while the toolbar colors and cart visibility come from the
 * selected store in SharedPreference.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericFilter.BlogCategoryListData
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.breadcrumbs.krumbsview.KrumbsView
import com.norradex.app28108.breadcrumbs.model.Krumb
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.drawer.data.CustomDataProvider
import com.norradex.app28108.drawer.views.LevelBeamView
import com.norradex.app28108.structure.ItemInfo
import com.norradex.app28108.structure.MultiLevelListAdapter
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.app28108.structure.NestType
import com.norradex.app28108.structure.OnItemClickListener

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as NetworkCall's callback: NetworkCall asks getAPIB for the request builder and reports the
 * result through SuccessCallBack or ErrorCallBack.
 */
class BlogCategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Rebuilt each time the full list is shown, and set to null in onDestroy.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var nc: NetworkCall
    internal var b: Bundle? = null
    private lateinit var api: API
    private var baseStyle: BaseStyle? = null
    /**
     * Stays "" when the launching intent has no "extra" bundle, and becomes null when the bundle
     * lacks the key.
     */
    var categoryId: String? = ""

    // Categories
    private var subCategoriesArrayList: ArrayList<Data> = ArrayList()
    /**
     * Holds the element being parsed inside SuccessCallBack's loop; subCategoriesArrayList is the
     * tree that every BaseItem.cat index points into.
     */
    private var subCategory: Data? = null

    /**
     * The last group tapped; getViewForObject paints the row equal to it with the highlight color.
     */
    internal var clickedObject: Any? = null
    /**
     * Index into subCategoriesArrayList of the top group opened first, taken from its
     * BaseItem.cat.
     */
    var paretnposition: Int = 0
    /**
     * idxInLevel of the second-depth group tapped, needed to reach third-depth children.
     */
    var childpositon: Int = 0
    /**
     * Counts group taps since the last breadcrumb reset; values 1 to 3 pick the depth indexed in
     * onGroupItemClicked, and above 3 the child count stays 0, so the list is no longer swapped.
     */
    var innerlevel: Int = 0

    // Breadcrumbs
    private var level: Int = 0
    /**
     * level is 0 while the top list is shown and 1 once the adapter holds children; levelposition
     * keeps the cat of that top group, and both go back to 0 on breadcrumb back.
     */
    private var levelposition: Int = 0

    /**
     * request and requestUrl are only read as Crashlytics keys when parsing fails.
     */
    private var request = ""
    private var requestUrl = ""
    private var title = ""
    /**
     * Each view is looked up on first access, which has to happen after setContentView.
     */
    private val vDefaultBreadcrumbs by lazy { findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs) }
    private val cart by lazy { findViewById<ImageView>(R.id.cart) }
    private val toolbar_title by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    private val multiLevelMenu by lazy { findViewById<MultiLevelListView>(R.id.multiLevelMenu) }
    private val cartLay by lazy { findViewById<FrameLayout>(R.id.cartLay) }
    private val marker by lazy { findViewById<TextView>(R.id.marker) }
    private val searchEditTextLay by lazy { findViewById<LinearLayout>(R.id.searchEditTextLay) }
    private val searchEditText by lazy { findViewById<EditText>(R.id.searchEditText) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        // Toolbar
        setSupportActionBar(findViewById(R.id.toolbar))
        // The action bar title is cleared so that only toolbar_title shows text.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Category id from the launching bundle
        val b = intent.getBundleExtra("extra")
        if (b != null) {
            categoryId = b.getString(Constants.CATEGORY_ID)
        }

        title = "Blog Categories"
        // initView must run before getSubCategories, which uses nc and api when the cache is
        // empty.
        initView()
        // Called here and in onResume so the badge shows the current cart count after other
        // screens change it.
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // Breadcrumbs listener
        vDefaultBreadcrumbs.setOnPreviousItemClickListener {
            // Back from any depth returns straight to the top list: the adapter gets the full
            // subCategoriesArrayList again, the depth counters reset, and the trail is cleared and
            // hidden.
            vDefaultBreadcrumbs.removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))
            vDefaultBreadcrumbs.visibility = View.GONE
            innerlevel = 0
            vDefaultBreadcrumbs.removeAllItems()
        }
    }

    /**
     * Takes base_style from the selected store, with an empty StoreData or Theme standing in when
     * either is missing; without a base_style nothing is tinted. Color.parseColor throws
     * IllegalArgumentException when the string it gets is not a color.
     */
    private fun setUiColor() {
        val selectedStore = SharedPreference.getInstance().selectedStore
        val theme = (selectedStore ?: StoreData()).theme
        baseStyle = (theme ?: Theme()).base_style

        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            toolbar_title.text = title
            toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // The status bar color can only be set from API 21; the flags let the window draw that
            // bar itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    private fun getSubCategories() {
        var categorylistdata: BlogCategoryListData? = BlogCategoryListData()
        try {
            // Room rejects queries on the main thread by default, so the read runs on a worker
            // thread; join then blocks until it ends, so the result can be used on the next lines.
            val t = Thread(Runnable { categorylistdata = AppDataBase.getAppDatabase(this).blogcategorylist().getCategorydata() })
            t.start()

            try {
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
        }

        // When the read failed or returned null, the list keeps its previous content, which is
        // empty on first load and leads to the network request.
        if (categorylistdata != null) {
            subCategoriesArrayList = categorylistdata!!.data
        }

        if (subCategoriesArrayList.isEmpty())
            // The JsonObject sent is empty, and the builder from getAPIB loads the URL with
            // Const.GET and a 15000 ms timeout.
            nc.NetworkAPICall(api.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        else {
            // The progress bar is hidden only here or in the two callbacks, so it stays visible
            // until data or an error arrives.
            progressBar.visibility = View.GONE
            listAdapter = ListAdapter()
            multiLevelMenu.adapter = listAdapter
            multiLevelMenu.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))
        }
    }

    override fun onResume() {
        super.onResume()
        setMarker()

        val selectedStore = SharedPreference.getInstance().selectedStore
        val theme = (selectedStore ?: StoreData()).theme
        val appSetiings = (theme ?: Theme()).app_settings
        val generalSettings = (appSetiings ?: AppSettings()).general_settings ?: GeneralSettings()
        // A missing setting counts as 0, so the cart is shown unless the flag is non-zero;
        // INVISIBLE keeps the cart's space in the toolbar.
        val disableModule = generalSettings.disable_login_signup_module ?: 0
        if (disableModule == 0)
            cartLay.visibility = View.VISIBLE
        else
            cartLay.visibility = View.INVISIBLE
    }

    /**
     * Puts the cart item count on the badge, for example 3 items gives "3", and hides it at 0;
     * when the list is null the badge is left as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val items = SharedPreference.getInstance().cartProductsArrayList.size
            if (items > 0) {
                marker.visibility = View.VISIBLE
                marker.text = items.toString() + ""
            } else
                marker.visibility = View.GONE
        }
    }

    /**
     * Creates the API and NetworkCall that the data loading needs, hides the search row and makes
     * the cart icon open CartActivity.
     */
    private fun initView() {
        api = API.getInstance()
        nc = NetworkCall(this, this)

        toolbar_title.text = title
        multiLevelMenu.isAlwaysExpanded = false
        multiLevelMenu.nestType = NestType.MULTIPLE
        searchEditTextLay.visibility = View.GONE
        cart.setOnClickListener {
            startActivity(Intent(this@BlogCategoryListActivity, CartActivity::class.java))
        }

    }


    /**
     * Starts ProductsActivity with the keyword under "searchKeyword"; the trim removes every
     * character up to and including space, so a blank entry starts nothing.
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * Only the blog category request gets a builder; any other apitype gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this).load(Const.GET, api.API_GET_BLOG_CATEGORIES).setTimeout(15000)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api.API_GET_BLOG_CATEGORIES) {

            // The list is replaced rather than appended to, so a repeated response cannot
            // duplicate entries.
            subCategoriesArrayList = ArrayList()
            // i advances only after a successful parse; a failure returns before the next pass, so
            // nothing is cached or shown.
            var i = 0
            val size = jsonArray.length()
            while (i < size) {
                try {
                    subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                    subCategoriesArrayList.add(subCategory!!)
                    i++
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    // Opens ErrorActivity after the failure details have been recorded in
                    // Crashlytics.
                    startErrorActivity()
                    return
                }

            }


            // Wrapped in BlogCategoryListData so that the next getSubCategories finds it in Room
            // instead of calling the network.
            val categorylist = BlogCategoryListData()
            categorylist.data = subCategoriesArrayList
            // Insert categorydata in db
            val th = Thread(Runnable {
                AppDataBase.getAppDatabase(this@BlogCategoryListActivity)
                        .blogcategorylist().insert(categorylist)
            })
            th.start()
            try {
                th.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            progressBar.visibility = View.GONE
            // Set subcategories
            setSubCategories()

        }
    }

    /**
     * finish removes this screen, so going back from the error screen does not return here.
     */
    private fun startErrorActivity() {
        startActivity(Intent(this@BlogCategoryListActivity, ErrorActivity::class.java))
        finish()
    }

    /**
     * Same steps as the cached path in getSubCategories, using the activity as the provider's
     * context.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        multiLevelMenu.adapter = listAdapter
        multiLevelMenu.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(this, subCategoriesArrayList))
    }

    /**
     * Shows the raw error text; the list stays empty, and no retry is made.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {

        // A leaf tap only opens that category's blogs and closes the keyboard.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {

            clickedObject = item
            // Example: tapping a top entry with cat 2 whose sub_categories has 3 items gives
            // innerlevel 1, paretnposition 2 and length 3; since level is 0, the adapter shows
            // those 3 and level becomes 1. Tapping the child at idxInLevel 1 next gives innerlevel
            // 2 and childpositon 1, and the adapter shows entry 2's child 1's sub_categories.
            var subcategorylength = 0
            innerlevel++

            // The top list leaves out "uncategorized", so a top entry's screen position
            // (idxInLevel) can differ from its index in subCategoriesArrayList; its cat is that index.
            if (innerlevel == 1) {
                paretnposition = (item as BaseItem).cat
                // The !! throws when sub_categories is null at the depth being read.
                subcategorylength = subCategoriesArrayList.get(paretnposition).sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.idxInLevel
                subcategorylength = subCategoriesArrayList.get(paretnposition).sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            } else if (innerlevel == 3) {
                subcategorylength = subCategoriesArrayList.get(paretnposition).sub_categories!!.get(childpositon).sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            }

            // With level 0 the adapter is swapped to the tapped group's children. With level 1 it
            // is swapped to the tapped group's children under paretnposition, and at depth 3 under
            // childpositon too. Groups without children keep the current list.
            if (subcategorylength > 0 && level == 0) {
                // Reads the tapped item's cat directly, which equals paretnposition when
                // innerlevel is 1.
                val subdata = subCategoriesArrayList.get((item as BaseItem).cat).sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(
                        applicationContext,
                        subdata))
                level++
                levelposition = (item as BaseItem).cat
            } else if (subcategorylength > 0 && level == 1) {
                val children = if (innerlevel == 3) subCategoriesArrayList.get(paretnposition).sub_categories!!.get(childpositon).sub_categories else subCategoriesArrayList.get(paretnposition).sub_categories
                val subdata = children!!.get(itemInfo.idxInLevel).sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(
                        applicationContext,
                        subdata))
            }
            // Group taps also open BlogActivity, after the list swap, and then add a breadcrumb.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // Packs the item's name with its data_subCat title and id into the "blogs" bundle, with
        // STICKY false; the data_subCat !! throws for items without one.
        private fun showItemDescription(obj: Any, itemInfo: ItemInfo) {
            val intent = Intent(this@BlogCategoryListActivity, BlogActivity::class.java)
            val b = Bundle()
            b.putString(Constants.SECTION_NAME, (obj as BaseItem).name)
            b.putString(Constants.SECTION_NAME_LABEL, obj.data_subCat!!.title)
            b.putString(Constants.CATEGORIES_ID, obj.data_subCat!!.id.toString())
            b.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", b)
            startActivity(intent)
        }
    }

    /**
     * Makes the bar visible on every call, but changes the trail only when the item is expanded,
     * has data_subCat and the crumb count is 0 to 20. With zero or one crumb it adds "Categories"
     * and the name; otherwise it replaces the last crumb, so tapping A then B gives "Categories,
     * A" and then "Categories, B".
     */
    fun addbreadcrumbs(obj: Any, itemInfo: ItemInfo) {
        vDefaultBreadcrumbs.visibility = View.VISIBLE
        if (itemInfo.isExpanded) {
            if ((obj as BaseItem).data_subCat != null && vDefaultBreadcrumbs.size >= 0 && vDefaultBreadcrumbs.size <= 20) {
                val text = obj.name!!

                if (vDefaultBreadcrumbs.items.isNullOrEmpty() || vDefaultBreadcrumbs.items.size <= 1) {
                    vDefaultBreadcrumbs.addItem(Krumb("Categories"))
                    vDefaultBreadcrumbs.addItem(Krumb(text))
                } else {
                    vDefaultBreadcrumbs.removeLastItem()
                    vDefaultBreadcrumbs.addItem(Krumb(text))

                }
            }
        }
    }

    /**
     * Gives MultiLevelListView each item's children and expandability through CustomDataProvider,
     * and builds the row views.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(obj: Any): List<*> {
            return CustomDataProvider.getSubItems(obj as BaseItem?)
        }

        override fun isExpandable(obj: Any): Boolean {
            return CustomDataProvider.isExpandable(obj as BaseItem?)
        }

        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            val view: View
            // A row is inflated only when convertView is null; recycled rows bring their holder in
            // the tag, so every attribute below has to be set again on each bind.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@BlogCategoryListActivity).inflate(R.layout.category_list_item, null)
                holder.nameView = view.findViewById(R.id.dataItemName)
                holder.arrowView = view.findViewById(R.id.dataItemArrow)
                holder.imageView = view.findViewById(R.id.dataItemImage)
                holder.mainLay = view.findViewById(R.id.mainLay)
                holder.underlineLay = view.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = view.findViewById(R.id.dynamicMargin)
                holder.parentLayout = view.findViewById(R.id.parentLayout)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }

            // Default colors first; the level branches change them, and the isExpandable branch at
            // the end decides the final text color.
            holder.nameView!!.setText((obj as BaseItem).name)
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)

            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                if (itemInfo.level == 0) {
                    // Level 0 gives 10 dp, turned into pixels by density, for example 20 px at
                    // density 2.0; marginStart is set to 0.
                    val dpValueleft = ((itemInfo.level + 1) * 10f).toInt()
                    val density = resources.displayMetrics.density
                    val marginleft = (dpValueleft * density).toInt() // margin in pixels

                    val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(marginleft, 0, 0, 0)
                    params.marginStart = 0
                    holder.dynamicMargin!!.layoutParams = params

                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                    holder.imageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.VISIBLE
                }
            } else if (itemInfo.level == 1) {
                // Level 1 gives (1+1)*15 = 30 dp, for example 60 px at density 2.0, while
                // marginStart gets the unscaled 30.
                val dpValueleft = ((itemInfo.level + 1) * 15f).toInt()
                val density = resources.displayMetrics.density
                val marginleft = (dpValueleft * density).toInt() // margin in pixels

                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(marginleft, 0, 0, 0)
                params.marginStart = dpValueleft
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.VISIBLE

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            } else if (itemInfo.level == 2) {
                // Levels 2 to 5 use (level+1)*15 without density scaling, from 45 at level 2 to 90
                // at level 5, as both left and start margin; rows deeper than 5 keep the margins
                // of a recycled view.
                val dpValueleft = ((itemInfo.level + 1) * 15f).toInt()

                // Left margin for items
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dpValueleft, 0, 0, 0)
                params.marginStart = dpValueleft
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.VISIBLE

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            } else if (itemInfo.level == 3) {
                val dpValueleft = ((itemInfo.level + 1) * 15f).toInt()

                // Left margin for items
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dpValueleft, 0, 0, 0)
                params.marginStart = dpValueleft
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.VISIBLE

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            } else if (itemInfo.level == 4) {
                val dpValueleft = ((itemInfo.level + 1) * 15f).toInt()

                // Left margin for items
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dpValueleft, 0, 0, 0)
                params.marginStart = dpValueleft
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.VISIBLE

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            } else if (itemInfo.level == 5) {
                val dpValueleft = ((itemInfo.level + 1) * 15f).toInt()

                // Left margin for items
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(dpValueleft, 0, 0, 0)
                params.marginStart = dpValueleft
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.VISIBLE

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            }
            // An expandable row gets the highlight when it is the last group tapped, and shows a
            // down arrow when expanded or a right arrow when collapsed.
            if (itemInfo.isExpandable) {

                if (clickedObject != null && clickedObject == obj) {
                    view.setBackgroundResource(R.color.callClr)
                }

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)

            } else {
                // Leaves have no arrow; at level 0 they use the secondary text color and deeper
                // ones the theme color.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                } else
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))

                holder.arrowView!!.visibility = View.GONE
            }
            return view
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        private inner class ViewHolder {

            internal var nameView: AppTextViewRegular? = null
            internal var infoView: TextView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var arrowView: ImageView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow goes through onBackPressed, so it gets the same closing
        // animation.
        if (id == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        // Replaces the default exit animation with a slide back; super then runs the default back
        // handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
