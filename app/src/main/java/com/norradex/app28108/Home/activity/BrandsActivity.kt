/*
 * Keeps one brand filter in step between the saved filter list and an on-screen checklist.
 * onCreate first makes sure the saved list has an entry at position, shows the saved count, then
 * requests the brands. SuccessCallBack builds BrandsAdapter on the shared
 * genericFilterDataArrayList, and the search box hands each change to the adapter's filter. The
 * selection lives in one ArrayList object inside filtersArrayList[position], which saveSelection
 * empties and refills rather than replaces. The companion fields are shared across instances, so
 * position must hold the right index before the activity starts.
 */
package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.BrandsAdapter
import com.norradex.app28108.ModelClasses.GenericFilter.Data
import com.norradex.app28108.ModelClasses.GenericFilter.Filter
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The brand filter of the product list. It lists the store's brands through BrandsAdapter, with
 * a search through BrandsAdapter.filter, and keeps the picked names in
 * SharedPreference.filtersArrayList[position]. Apply and Clear answer RESULT_OK, so the product
 * list reloads with the new selection; back leaves the saved selection as it was.
 */
class BrandsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private var api: API? = null
    internal lateinit var nc: NetworkCall
    private var brandsAdapter: BrandsAdapter? = null
    /**
     * The query last sent, kept only to report alongside a parse failure.
     */
    private var request = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brands)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        this.api = API.getInstance()
        this.nc = NetworkCall(this, this)
        // This must run before selectedItems() below, which dereferences filtersArrayList and its
        // entry at position with !!.
        ensureFilter()
        setSelectedCount(selectedItems().size)
        setUiColor()

        findViewById<RecyclerView>(R.id.brandsRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<EditText>(R.id.searchBrand).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Until the brands arrive brandsAdapter is null, so typing then filters nothing,
                // and the typed text is not applied again once the adapter is built.
                brandsAdapter?.filter(s.toString())
            }
        })
        findViewById<TextView>(R.id.applyBrands).setOnClickListener { apply() }
        findViewById<TextView>(R.id.clearBrands).setOnClickListener { clear() }

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        nc.NetworkAPICall(api!!.API_GET_BRANDS, false, Const.GET, JsonObject())
    }

    /**
     * BrandsAdapter reads filtersArrayList[position], so the list gets an entry there (with an
     * empty selection) before the adapter is built.
     */
    private fun ensureFilter() {
        // A missing list starts empty. For example, position 2 on an empty list adds three empty
        // filters, at 0, 1 and 2.
        val filters = SharedPreference.getInstance().filtersArrayList ?: ArrayList()
        while (filters.size <= position) {
            filters.add(Filter(ArrayList(), 0))
        }
        // An existing entry with a null selection is replaced whole, so its count also goes back
        // to 0.
        if (filters[position].selectedItems == null) {
            filters[position] = Filter(ArrayList(), 0)
        }
        // Written back so the padded list is the one later reads see.
        SharedPreference.getInstance().filtersArrayList = filters
    }

    private fun selectedItems(): ArrayList<String> =
        SharedPreference.getInstance().filtersArrayList!![position].selectedItems!!

    /**
     * Called by BrandsAdapter each time the count of ticked brands changes.
     */
    fun setSelectedCount(count: Int) {
        findViewById<TextView>(R.id.selectedCount).text = getString(R.string.brands_selected_count, count)
    }

    /**
     * Saves the ticked brands (all of them, not only those the search shows) as the selection.
     * The saved list object stays the same, since BrandsAdapter holds it.
     */
    private fun apply() {
        val names = ArrayList<String>()
        // Walks the adapter's brandist; before the brands load this is an empty list, so applying
        // then saves an empty selection.
        for (brand in brandsAdapter?.brandist ?: ArrayList<Data>()) {
            if (brand.isSelected && !brand.name.isNullOrEmpty()) names.add(brand.name!!)
        }
        saveSelection(names)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Unlike apply, the screen stays open; the RESULT_OK set here is still returned if the user
     * then goes back, so the list reloads after a clear too.
     */
    private fun clear() {
        for (brand in brandsAdapter?.brandist ?: ArrayList<Data>()) {
            brand.isSelected = false
        }
        saveSelection(ArrayList())
        // Resets the adapter's own tally so later ticks count up from zero again.
        brandsAdapter?.selectedBrandsCount = 0
        brandsAdapter?.notifyDataSetChanged()
        setSelectedCount(0)
        setResult(RESULT_OK)
    }

    private fun saveSelection(names: ArrayList<String>) {
        val filters = SharedPreference.getInstance().filtersArrayList!!
        val selected = filters[position].selectedItems!!
        selected.clear()
        selected.addAll(names)
        // The count follows the saved names, not the ticks: three ticked brands, one of them
        // without a name, save a count of 2.
        filters[position].selectedCount = names.size
        SharedPreference.getInstance().filtersArrayList = filters
    }

    private fun setUiColor() {
        val baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            drawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(drawable)
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS are
            // what let statusBarColor take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
            }
        }
    }

    //region Network call CallBacks
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_BRANDS) {
            request = "per_page=100"
            // This asks for a single page of 100, so a store with more brands lists only the first
            // 100 the server returns.
            return Ion.with(this).load(Const.GET, apitype).addQuery("per_page", "100").setTimeout(15 * 1000)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_GET_BRANDS) {
            val gson = Helper.getGson(Data::class.java)
            val brands = ArrayList<Data>()
            // One bad element drops the whole answer: the exception is logged with the URL and
            // query, a toast is shown and no adapter is built.
            try {
                for (i in 0 until jsonArray.length()) {
                    brands.add(gson.fromJson(jsonArray.get(i).toString(), Data::class.java))
                }
            } catch (e: JsonParseException) {
                Crashlytics.setString("requestUrl", apitype)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                Toast.makeText(this, R.string.jsonparsing_error_message, Toast.LENGTH_SHORT).show()
                return
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // BrandsAdapter.filter refills this same list, so the adapter must be built on it.
            genericFilterDataArrayList = brands
            // The list is static, so it outlives this activity; the next opening replaces it only
            // once its own answer arrives.
            brandsAdapter = BrandsAdapter(this, genericFilterDataArrayList!!)
            findViewById<RecyclerView>(R.id.brandsRecyclerView).adapter = brandsAdapter
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // brandsAdapter stays null, so search, apply and clear work on an empty list, and apply
        // then saves an empty selection.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
    //endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Back sets no result here, so the caller gets RESULT_CANCELED unless clear set
                // RESULT_OK earlier.
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both fields belong to the class, not to an instance, so each opening of the screen reads
     * position as it stands at that moment.
     */
    companion object {
        /** Index in SharedPreference.filtersArrayList of the filter this screen edits. */
        var position = 0
        /** The brands shown; BrandsAdapter.filter refills it from the full list. */
        var genericFilterDataArrayList: ArrayList<Data>? = ArrayList()
    }
}
