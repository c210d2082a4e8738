/*
 * Shows a tree of product categories in a multi-level list. The tree comes first from a Room
 * cache. When the cache is empty, it is fetched through NetworkCall: getAPIB builds the request,
 * and SuccessCallBack parses the reply, caches it and fills the list. A group click swaps the
 * adapter's data to deeper subcategories, and a set of shared counters (innerlevel, level,
 * paretnposition, childpositon) remembers the path through subCategoriesArrayList. The breadcrumb
 * bar records the names of expanded items, and its previous-item click resets all of that state to
 * the top list. onCreate must call initView before getSubCategories, because the latter uses api
 * and nc.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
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
import com.norradex.app28108.R
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericFilter.CategoryListData
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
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
 * The activity is also the MyNetworkCallBack passed to its own NetworkCall, so network results
 * arrive in getAPIB, SuccessCallBack and ErrorCallBack below.
 */
@Suppress("UNCHECKED_CAST", "UNREACHABLE_CODE", "SENSELESS_COMPARISON")
class CategoryListActivity : AppCompatActivity(),
    NetworkCall.MyNetworkCallBack {

    //region Local variables
    private var api: API? = null
    /**
     * Created in initView; getSubCategories and any later request depend on it being set first.
     */
    internal lateinit var nc: NetworkCall
    private var listAdapter: ListAdapter? = null
    private var title: String? = ""
    internal var b: Bundle? = null
    private var baseStyle: BaseStyle? = null
    /**
     * The last group item clicked; getViewForObject paints the row whose object equals it with the
     * callClr background.
     */
    internal var clickedObject: Any? = null
    /**
     * Index in the top list chosen on the first group click after a reset; deeper lookups start
     * from this entry of subCategoriesArrayList.
     */
    var paretnposition:Int=0
    /**
     * Index chosen on the second group click, used with paretnposition to reach third-level
     * children.
     */
    var childpositon:Int=0
    /**
     * Records the top-level index at the first drill-down; the breadcrumb previous click sets it
     * back to 0.
     */
    private var levelposition:Int=0
    /**
     * Counts group clicks since the last breadcrumb reset; values 1, 2 and 3 decide how deep
     * onGroupItemClicked looks to find the child count.
     */
    var innerlevel= 0
    /**
     * 0 while the full top list is shown, 1 once the adapter data has been replaced by some
     * category's subcategories.
     */
    private var level = 0
    /**
     * Filled by getAPIB with the logged request body and URL, and sent to Crashlytics only when
     * parsing a reply fails.
     */
    private var request = ""
    private var requestUrl = ""
    //endregion

    //region Item click listener
    private val mOnItemClickListener = object :
        OnItemClickListener {
        // Casts to BaseItem and needs data_subCat and its sub_categories to be non-null. Products
        // open only for a category with no subcategories; otherwise nothing happens here.
        private fun showItemDescription(`object`: Any?,itemInfo: ItemInfo) {

            var intent = Intent(
                this@CategoryListActivity,
                ProductsActivity::class.java
            )
            val bundle = Bundle()
            val item = `object` as BaseItem
            val name = item.name
            val CATid = item.cat.toString()
            val subcat=item.subCat
            // Leaf category: open its products
            if (item.data_subCat!!.sub_categories!!.size==0){

                val i = Intent(this@CategoryListActivity, WebViewActivity::class.java)
                val webBundle = Bundle()
                // Title and id travel inside a nested bundle under the "extra" key, the same key
                // this activity reads its own category id from; the id must be non-null because of
                // the !!.
                bundle.putString(Constants.TITLE, item.data_subCat!!.title)
                bundle.putInt(Constants.CATEGORY_ID, item.data_subCat!!.id!!)

                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        }

        // Called for rows that are not expandable: tries to open products for the item, then hides
        // the keyboard.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any,itemInfo: ItemInfo) {
            showItemDescription(item,itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
        }

        // Called for expandable rows. It works out how many children the clicked node has and, if
        // there are any, replaces the list data so those children become the shown roots. It then
        // also tries to open products, adds a breadcrumb and closes the search bar.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any,itemInfo: ItemInfo) {
            clickedObject = item
            innerlevel = innerlevel + 1
            var count = 0
            // The child count is found by walking subCategoriesArrayList with the stored indices.
            // For example, clicking index 2 first stores paretnposition=2 and reads
            // list[2].sub_categories.size. A second click on index 1 stores childpositon=1 and
            // reads list[2].sub_categories[1].sub_categories.size. From a fourth click onward
            // count stays 0, so the data is not swapped.
            if (innerlevel == 1) {
                paretnposition = itemInfo.getIdxInLevel()
                count = subCategoriesArrayList?.get(itemInfo.getIdxInLevel())!!.sub_categories!!.size
            } else if (innerlevel == 2) {
                childpositon = itemInfo.getIdxInLevel()
                count = subCategoriesArrayList?.get(paretnposition)!!.sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            }else if (innerlevel == 3) {
                count = subCategoriesArrayList?.get(paretnposition)!!.sub_categories!!.get(childpositon).sub_categories!!.get(itemInfo.getIdxInLevel()).sub_categories!!.size
            }
            // First drill-down from the top list: pos indexes the top list directly, and that
            // category's subcategories become the new roots, moving level to 1.
            if (count>0&& level==0){

                val pos=itemInfo.getIdxInLevel()
                val subCategories =subCategoriesArrayList?.get(pos)!!.sub_categories

               listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(applicationContext,subCategories))
                level = level + 1
                levelposition = pos
            }else if (count>0 && level==1){

                // At level 1 the parent list is the top entry's children, or the third-level path
                // when innerlevel is 3. Any lookup failure, such as an index out of range or a
                // null list, is swallowed and leaves the shown data unchanged.
                try {
                    val pos = itemInfo.getIdxInLevel()
                    val children = if (innerlevel == 3) subCategoriesArrayList?.get(paretnposition)!!.sub_categories!!.get(childpositon).sub_categories else subCategoriesArrayList?.get(paretnposition)!!.sub_categories
                    val subCategories =
                            children!!.get(pos).sub_categories

                    listAdapter!!.setDataItems(
                            CustomDataProvider.getSubcategoriesForListing(
                                    applicationContext,
                                    subCategories
                            )
                    )
                }catch (e:Exception){

                }
            }
            // Group rows also go through showItemDescription, which opens products only when the
            // item's sub_categories is empty.
            showItemDescription(item,itemInfo)

            addbreadcrumbs(item,itemInfo)

            Helper.closeKeyboard(this@CategoryListActivity)
            // Simulating the close click hides the search field and brings back the normal
            // toolbar.
            findViewById<ImageView>(R.id.closeSearch).performClick()
        }
    }
    //endregion

    //region Categories Arraylist
    private var categoryId: String? = ""
    /**
     * Top-level categories, filled from the cache or from the network reply; every index-based
     * lookup in onGroupItemClicked starts here.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Scratch holder for each element while SuccessCallBack parses the array.
     */
    private var subCategory: Data? = null
    //endregion

    //region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The caller passes the category id as a String inside the "extra" bundle; without that
        // bundle categoryId stays "".
        val bundle = intent.getBundleExtra("extra")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
        }

        // Set before initView and setUiColor, which both copy it into toolbar_title.
        title = getString(R.string.product_categories)

        // Order matters: initView creates api and nc, which getSubCategories uses when the cache
        // is empty.
        initView()
        setMarker()
        getSubCategories()

        overridePendingTransition(R.anim.enter, R.anim.exit)

        //UI color
        setUiColor()

        // A click on an earlier crumb does not step back one level. It drops the last crumb, then
        // resets level, levelposition and innerlevel, reloads the full top list, and hides and
        // clears the whole bar. The bar only becomes visible through addbreadcrumbs after a group
        // click, so listAdapter already exists by then.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.setOnPreviousItemClickListener {
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()

            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                    CustomDataProvider.getSubcategoriesForListing(
                            applicationContext,
                            subCategoriesArrayList
                    )
            )
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility= View.GONE
            innerlevel=0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.removeAllItems() }


    }

    /**
     * Tints the toolbar, icons, title and status bar from the selected store's base_style. Missing
     * store or theme objects fall back to empty ones, so a null base_style skips all tinting.
     * Icons and title use header_secondary_color; the toolbar background and status bar use
     * header_primary_color.
     */
    private fun setUiColor() {

        //UI Data
        baseStyle =
                ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null) {
            //Back Button Color

            val drawable =
                    ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // The back arrow is tinted first and then installed as the home-as-up indicator, so
            // the toolbar shows the tinted copy.
            drawable!!.setTint(
                    Color.parseColor(
                            (Helper.colorcodeverify(baseStyle?.header_secondary_color))
                    )
            )
            supportActionBar!!.setHomeAsUpIndicator(drawable)
            //Search Icon Color
            val searchIcon = findViewById<ImageView>(R.id.search)
            searchIcon.drawable.setTint(
                    Color.parseColor(
                            Helper.colorcodeverify(
                                    baseStyle?.header_secondary_color
                            )
                    )
            )
            //Cart Icon Color
            val shoppingCartIV = findViewById<ImageView>(R.id.cart)
            shoppingCartIV.drawable.setTint(
                    Color.parseColor(
                            Helper.colorcodeverify(
                                    baseStyle?.header_secondary_color
                            )
                    )
            )
            //Title Color
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setText(title)
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(
                    Color.parseColor(
                            Helper.colorcodeverify(
                                    baseStyle?.header_secondary_color
                            )
                    )
            )
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                    Color.parseColor(
                            Helper.colorcodeverify(
                                    baseStyle?.header_primary_color
                            )
                    )
            )

            //Status Bar Color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, statusBarColor takes effect only with system-bar
                // backgrounds drawn and translucent status cleared, hence the two flag changes
                // first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(
                        Helper.colorcodeverify(
                                baseStyle?.header_primary_color
                        )
                )
            }


        }
    }

    /**
     * Reads the cached category list on a worker thread and joins it, because Room refuses queries
     * on the main thread by default. The join makes the read synchronous, so the check below sees
     * its result. Any exception is swallowed, leaving the empty CategoryListData created first.
     */
    private fun getSubCategories() {
         var categorylistdata:CategoryListData?= CategoryListData()
        try{
            val thread = Thread(Runnable {
                categorylistdata =  AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist().categorydata
            })

            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }catch (e:Exception){

        }
        // A null cache row keeps the current list; a row whose data is null makes the list null,
        // which still counts as empty below.
        if (categorylistdata!=null){
            subCategoriesArrayList=categorylistdata!!.data

        }

        // Nothing cached yet: load the categories from the server
        if (subCategoriesArrayList.isNullOrEmpty()){
            // The progress bar stays visible until SuccessCallBack or ErrorCallBack hides it; the
            // request body here is empty because getAPIB builds the real parameters.
            nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, JsonObject())
        }else {
            // With cached data no request is made, and the adapter is built and filled straight
            // away.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(
                    CustomDataProvider.getSubcategoriesForListing(
                            applicationContext,
                            subCategoriesArrayList
                    )
            )
        }
    }

    /**
     * Runs again on return from other screens, such as the cart, so the badge count and cart
     * visibility are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
        //Set cart option invisible for login skip user
        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
            findViewById<FrameLayout>(R.id.cartLay).visibility=View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.cartLay).visibility=View.INVISIBLE
        }
        // Any search bar left open by a previous visit is closed on resume.
        findViewById<ImageView>(R.id.closeSearch).performClick()
    }

    /**
     * Shows the cart item count on the badge: 3 stored products show "3", 0 hides the badge, and a
     * null list leaves the badge as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList!=null) {
            val marker = SharedPreference.getInstance().cartProductsArrayList!!.size

            if (marker > 0) {
                findViewById<TextView>(R.id.marker).visibility = View.VISIBLE
                findViewById<TextView>(R.id.marker).text = "" + marker
            } else {
                findViewById<TextView>(R.id.marker).visibility = View.GONE
            }
        }
    }
    //endregion

    //region Initialization
    private fun initView() {

        this.api = API.getInstance()
        // The activity serves both as the context and as the MyNetworkCallBack for this
        // NetworkCall.
        this.nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setText(title)

        findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setAlwaysExpanded(false)
        findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setNestType(NestType.MULTIPLE)
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            val intent = Intent(this@CategoryListActivity, CartActivity::class.java)
            startActivity(intent)
        }
        // Swaps the toolbar row for the search field, focuses it and opens the keyboard; the
        // closeSearch handler below reverses this.
        findViewById<ImageView>(R.id.search).setOnClickListener{
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(this)
        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener{
            Helper.closeKeyboard(this@CategoryListActivity)
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }

        // Only the keyboard's search action triggers a search; returning false for other actions
        // leaves them to the default handling.
        findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }
                return false
            }
        })
    }

    /**
     * The trim predicate drops spaces and control characters at both ends, so "  shoes " is sent
     * as "shoes". Text that is blank after trimming does nothing.
     */
    private fun performSearch(){
        if (!findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' }.equals("")) {
            val intent = Intent(this, ProductsActivity::class.java)
            // ProductsActivity receives the keyword as a plain "searchKeyword" extra, not inside
            // the "extra" bundle used for category ids.
            intent.putExtra("searchKeyword",findViewById<EditText>(R.id.searchEditText).text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }
    }
    //endregion

    //region Add breadcrumbs
    fun addbreadcrumbs(`object`: Any,itemInfo: ItemInfo) {

        // The bar is made visible on every group click, even when no crumb ends up being added.
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.visibility=View.VISIBLE
        // Only rows the ItemInfo reports as expanded add a crumb, and only when the item carries
        // data_subCat.
        if (itemInfo.isExpanded){
            val item = `object` as BaseItem
            if ( item.data_subCat!=null){
                // Crumbs are added only while the view reports a size from 0 to 20 inclusive.
                if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.size >= 0 && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.size <= 20) {
                    val name = item.name!!
                    // All three branches add the same Krumb built from the item's name, so one
                    // crumb is appended whatever the current count.
                    if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items == null || findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.isEmpty()) {
                        // first Item
                        val krumb = Krumb(name)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.addItem(krumb)
                    } else if (findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.size > 1) {
                        val krumb = Krumb(name)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.addItem(krumb)

                    } else {
                        val krumb = Krumb(name)
                        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.addItem(krumb)
                    }
                }
            }



        }




    }
    //endregion

    //region Multi level manu
    private inner class ListAdapter internal constructor() : MultiLevelListAdapter() {

        /**
         * Children of a row come from CustomDataProvider for the row's BaseItem, so every object
         * in this adapter must be a BaseItem.
         */
        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Row views are recycled through a ViewHolder stored as the view's tag, so every state set
         * here must be reset for each object, or it leaks from a previous row.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var view = convertView

            val holder: ViewHolder
            if (view == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@CategoryListActivity).inflate(R.layout.category_list_item, null)
                holder.nameView = view!!.findViewById<View>(R.id.dataItemName) as AppTextViewRegular
                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay=view.findViewById(R.id.mainLay)
                holder.underlineLay=view.findViewById(R.id.underLinelay)
                // These two visibilities are set only when a row is first inflated; the level
                // branches below set them again for reused views.
                holder.underlineLay!!.visibility=View.GONE
                holder.mainLay!!.visibility=View.VISIBLE
                holder.dynamicMargin=view.findViewById(R.id.dynamicMargin)
                holder.parentLayout=view.findViewById(R.id.parentLayout)

                view.setTag(holder)
            } else {
                holder = view.getTag() as ViewHolder
            }
            val item = `object` as BaseItem
            holder.nameView!!.text = item.name

            // Defaults for every row, which the level branches and the expandable check below may
            // override.
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)

            //Level - 1
            if (itemInfo.level==0){

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)

                if (itemInfo.level==0 && item.name=="MY ACCOUNT"){
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)){
                        holder.mainLay!!.visibility=View.GONE
                        holder.underlineLay!!.visibility=View.GONE
                        holder.imageView!!.setBackground(null)
                    }else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(
                                ContextCompat.getDrawable(
                                        applicationContext,
                                        R.drawable.account
                                )
                        )
                    }

                }else if (itemInfo.level==0 && item.name=="MY ORDERS"){
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)){
                        holder.mainLay!!.visibility=View.GONE
                        holder.underlineLay!!.visibility=View.GONE
                        holder.imageView!!.setBackground(null)
                    }else{
                        holder.mainLay!!.visibility=View.VISIBLE
                        holder.underlineLay!!.visibility=View.GONE
                      holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.order))
                    }
                }else if (itemInfo.level==0 && item.name=="ABOUT US"){
                    holder.mainLay!!.visibility=View.GONE
                    holder.underlineLay!!.visibility=View.GONE
                    holder.imageView!!.setBackground(null)
                }else if (itemInfo.level==0 && item.name=="SHARE APP"){
                    holder.mainLay!!.visibility=View.GONE
                    holder.underlineLay!!.visibility=View.GONE
                    holder.imageView!!.setBackground(null)
                }else if (itemInfo.level==0 && item.name=="BLOG"){
                    holder.mainLay!!.visibility=View.GONE
                    holder.underlineLay!!.visibility=View.GONE
                    holder.imageView!!.setBackground(null)
                }else if (itemInfo.level==0 && item.name=="LOGIN/REGISTER"){
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)){
                        holder.mainLay!!.visibility=View.GONE
                        holder.underlineLay!!.visibility=View.GONE
                        holder.imageView!!.setBackground(null)
                    }else {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                    }
                }else if (itemInfo.level==0){
                    // Other top-level rows get a start margin of 10dp: (0+1)*10 scaled by density,
                    // so 20px at density 2.0.
                    var start = (((itemInfo.level+1) * 10)*resources.displayMetrics.density).toInt()
                    var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    layoutPrams.setMargins(start, 0, 0, 0)
                    layoutPrams.marginStart=0
                    holder.dynamicMargin!!.layoutParams=layoutPrams
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                    holder.imageView!!.setBackground(null)
                    holder.mainLay!!.visibility=View.VISIBLE
                    holder.underlineLay!!.visibility=View.VISIBLE
                    //Level - 2
                }

            }else if (itemInfo.level==1){

                // Level 1 indents by (1+1)*15 = 30dp scaled by density, e.g. 90px at density 3.0.
                // marginStart is then set to the unscaled 30.
                var start = (((itemInfo.level+1) * 15)*resources.displayMetrics.density).toInt()
                var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutPrams.setMargins(start, 0, 0, 0)
                layoutPrams.marginStart=(itemInfo.level+1)*15
                holder.dynamicMargin!!.layoutParams=layoutPrams
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.VISIBLE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen))

                //Level - 3
            }else if (itemInfo.level==2){
                // From level 2 on, the indent is (level+1)*15 raw pixels with no density scaling,
                // e.g. 45px at level 2 and 90px at level 5.
                var start = (((itemInfo.level+1) * 15))
                var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutPrams.setMargins(start, 0, 0, 0)
                layoutPrams.marginStart=(itemInfo.level+1)*15
                holder.dynamicMargin!!.layoutParams=layoutPrams
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.VISIBLE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen))

                //Level - 4
            }else if (itemInfo.level==3){
                var start = (((itemInfo.level+1) * 15))
                var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutPrams.setMargins(start, 0, 0, 0)
                layoutPrams.marginStart=(itemInfo.level+1)*15
                holder.dynamicMargin!!.layoutParams=layoutPrams
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.VISIBLE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen))

                //Level - 5
            }else if (itemInfo.level==4){
                // Rows deeper than level 5 match none of these branches and keep only the defaults
                // above, plus whatever margin and visibility the recycled view already had.
                var start = (((itemInfo.level+1) * 15))
                var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutPrams.setMargins(start, 0, 0, 0)
                layoutPrams.marginStart=(itemInfo.level+1)*15
                holder.dynamicMargin!!.layoutParams=layoutPrams
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.VISIBLE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen))

                //Level - 6
            }else if (itemInfo.level==5){
                var start = (((itemInfo.level+1) * 15))
                var layoutPrams=holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                layoutPrams.setMargins(start, 0, 0, 0)
                layoutPrams.marginStart=(itemInfo.level+1)*15
                holder.dynamicMargin!!.layoutParams=layoutPrams
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.VISIBLE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(applicationContext, R.drawable.hyphen))

            }

            // Expandable rows take the secondary text color whatever their level, and the clicked
            // group is highlighted. The arrow points down when expanded and right otherwise.
            if (itemInfo.isExpandable) {

                if (clickedObject != null && clickedObject == `object`) {
                    view!!.setBackgroundResource(R.color.callClr)
                }

                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility=View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded)R.drawable.downnn else R.drawable.right)
            } else {

                // Leaf rows: secondary color at the top level, theme color deeper, and no arrow.
                if (itemInfo.level==0){
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                }else{
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                }

                holder.arrowView!!.visibility=View.GONE
            }

            return view
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        private inner class ViewHolder {
            internal var nameView: AppTextViewRegular? = null
            internal var arrowView: ImageView? = null
            internal var infoView: TextView? = null
            internal var imageView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null
        }
    }
    //endregion

    //region Network call CallBacks
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        // Only the categories request is built here; any other apitype returns null.
        if (apitype.equals(this.api!!.API_GET_PRODUCT_CATEGORIES)) {
            // This JSON is only logged and kept in request for crash reports; the call itself
            // sends categoryId as the "category" query parameter.
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "subcategories")
            jsonObject.addProperty("category_id", categoryId)

            this.request = jsonObject.toString()
            this.requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())
            // The timeout is given in milliseconds: 15 * 1000 = 15 seconds.
            return Ion.with(this).load(Const.GET, this.api!!.API_GET_PRODUCT_CATEGORIES)
                    .addQuery("category", categoryId).setTimeout(15 * 1000)


        }

        return null
    }

    /**
     * For the categories reply, each array element is parsed into Data, and entries whose slug
     * equals "uncategorized" in any case are dropped. The kept list is cached in Room and then
     * shown. The first parse failure sends the request details to Crashlytics, opens
     * ErrorActivity, finishes this screen and returns before anything is cached.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack( jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        val gson = Helper.getGson(Data::class.java)

        if (apitype.equals(this.api!!.API_GET_PRODUCT_CATEGORIES)) {

            // A fresh list replaces whatever was loaded before, so a repeated reply does not
            // append duplicates.
            subCategoriesArrayList= arrayListOf()
            val size = jsonArray.length()

            for (i in 0 until size) {
                try {
                    // Each element is turned back into a JSON string before Gson parses it into
                    // Data.
                    subCategory = gson.fromJson(jsonArray.get(i).toString(), Data::class.java)
                    // Left out as the list leaves it out, so the tree keeps the order shown.
                    if (!subCategory!!.slug.equals("uncategorized", true)) subCategoriesArrayList!!.add(subCategory!!)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                    return
                }
            }
            // Wraps the kept list in CategoryListData, the shape getSubCategories reads back on
            // the next launch.
            val listData=CategoryListData()
            listData.data=subCategoriesArrayList!!
            // The insert runs off the main thread, as Room requires, but is joined so it finishes
            // before the list is shown.
            val thread = Thread(Runnable {
                AppDataBase.getAppDatabase(this@CategoryListActivity).categorylist().insert(listData)
            })

            thread!!.start()
            try {
                thread!!.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            //Set and populate subcategories adapter

            setSubCategories()
        }
    }

    /**
     * Finishing after the start means back from the error screen does not return to this
     * half-loaded list.
     */
    private fun startErrorActivity() {
        val intent=Intent(this, ErrorActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Builds a new adapter on each call, re-attaches the click listener and fills it with the
     * top-level categories.
     */
    private fun setSubCategories() {

        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenu)!!.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                        this,
                        subCategoriesArrayList
                )
        )
    }

    /**
     * The server or error text is shown as a toast; the list stays empty and nothing is cached.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region Navigation button clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button, and the keyboard is closed as well.
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaving this screen uses the slide animations instead of the default transition.
     */
    override fun onBackPressed() {
        finish()
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
    //endregion


    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference when the activity is destroyed.
        listAdapter = null
    }

    val screenTitle: String?
        get() = title

    /**
     * Only stores the value; toolbar_title copies title during initView and setUiColor, so a later
     * change is not shown until those run again.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    fun getCategoryId(): String? {
        return this.categoryId
    }

    /**
     * categoryId is read when getAPIB builds the request, so a change after that does not affect a
     * request already made.
     */
    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }
}
