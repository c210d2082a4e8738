/*
 * Holds the screen helpers shared by the catalogue, product-details and cart tests, and the
 * catalogue tests themselves, run under Robolectric on a tall screen against a test backend. The
 * helpers walk the app the way a user does: openShopHome goes from the launcher to Home and waits
 * until its drawer, dashboard and settings have loaded. Later helpers take that Home to a
 * category's products, a dashboard row or a search result. Screens are read back as shown text in
 * layout order through shownTexts, so assertions compare exactly what a user sees. Tests that need
 * other data write an edited copy of the backend's JSON, start a second server on it and stop that
 * server in a finally block.
 */
package com.norradex.app28108

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.content.pm.PackageManager
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.norradex.app28108.CustomViews.BrandsAdapter
import com.norradex.app28108.CustomViews.BrandsSelectAdapter
import com.norradex.app28108.CustomViews.PaginationAdapter
import com.norradex.app28108.Home.activity.BrandsActivity
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.CategoryListActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.GenericFilter.Data
import com.norradex.app28108.ModelClasses.GenericFilter.Filter
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.presenter.Zoom
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.stub.TestBackendServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale

// ---- helpers shared by CatalogueTest, ProductDetailsTest and CartTest ---------------------------

/** The texts a user sees under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    // A hidden view adds nothing, and neither does anything under it. A TextView gives its trimmed
    // text unless that text is blank. A group gives its children's texts depth first, so the order
    // follows the view tree.
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Starts the app from the launcher and returns Home once its drawer, dashboard and settings are in. */
fun openShopHome(): ActivityController<HomeActivity> {
    browseAsGuest()
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    idleUntil { shadowOf(launcher).peekNextStartedActivity() != null }
    // Home is built from the intent the launcher started, so it gets the same extras the system
    // would pass.
    val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
    // Three things load on their own: the drawer's category list, the dashboard adapter and the
    // stored settings list. The helpers and assertions that follow read all three.
    assertTrue(idleUntil { drawerNames(home.get()).contains("Clothing") && home.get().findViewById<RecyclerView>(R.id.homeRecyclerView)?.adapter != null
            && SharedPreference.getInstance().wooCommerceSettingsList.isNotEmpty() })
    return home
}

/** The category list of Home's drawer or of CategoryListActivity. */
fun categoryList(activity: Activity): ListView =
    (activity.findViewById<MultiLevelListView>(R.id.recyclerView) ?: activity.findViewById(R.id.multiLevelMenu)).getChildAt(0) as ListView

/**
 * Builds a fresh row view for every adapter position, not just the attached children, so rows
 * outside the visible area count too; with no adapter yet, the result is empty.
 */
private fun categoryRows(activity: Activity): List<View> {
    val list = categoryList(activity)
    val adapter = list.adapter ?: return emptyList()
    return (0 until adapter.count).map { adapter.getView(it, null, list) }
}

/**
 * Rows whose mainLay is not VISIBLE are left out, so only the names the tree currently shows are
 * listed.
 */
fun drawerNames(activity: Activity): List<String> = categoryRows(activity)
    .filter { it.findViewById<View>(R.id.mainLay).visibility == View.VISIBLE }
    .map { it.findViewById<TextView>(R.id.dataItemName).text.toString() }

/** Taps the category row named [name] and returns what the tap started (null when nothing). */
fun tapCategory(activity: Activity, name: String): Intent? {
    // The name must match a row's text exactly; the click goes through performItemClick with a
    // newly built row view, as a tap on the list would.
    val list = categoryList(activity)
    val position = categoryRows(activity).indexOfFirst { it.findViewById<TextView>(R.id.dataItemName).text.toString() == name }
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    // Reading nextStartedActivity consumes the recorded intent, so each call returns at most one
    // started activity.
    return shadowOf(activity).nextStartedActivity
}

/** The dashboard row whose title is [title], or null while it is not shown. */
fun dashboardRow(home: HomeActivity, title: String): View? {
    // Returns null while the dashboard list itself is missing.
    val list = home.findViewById<RecyclerView>(R.id.homeRecyclerView) ?: return null
    // Only laid-out rows with a non-zero height count, and the title must be the row's first shown
    // text.
    return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.height > 0 && shownTexts(it).firstOrNull() == title }
}

/** Taps a Home view once the previous tap's lock is released, and returns what it started. */
fun tapOnHome(home: HomeActivity, view: View): Intent {
    // HomeFragment.clickInProgress stays set between taps, so the tap waits up to 3000 ms for it
    // to clear.
    assertTrue("the click lock was never released", idleUntil(3000) { !HomeFragment.clickInProgress })
    view.performClick()
    // Fails the test rather than returning null when the tap started no activity.
    return shadowOf(home).nextStartedActivity ?: throw AssertionError("nothing was started")
}

/** Builds the activity an intent names, as the system does when the intent is started. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as T

/** Home's drawer: Clothing, then its leaf [leaf], as a user opens that category's products. */
fun openClothing(home: HomeActivity, leaf: String): ProductsActivity {
    // The first tap expands Clothing in the drawer and starts nothing; the second tap, on the
    // leaf, starts the product list.
    tapCategory(home, "Clothing")
    // Returns once the list shows at least one row.
    return launch<ProductsActivity>(tapCategory(home, leaf)!!).also { products -> idleUntil { productRows(products).isNotEmpty() } }
}

/** The texts of each product row shown on the product list, in list order. */
fun productRows(products: ProductsActivity): List<List<String>> {
    val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
    // Rows that show no text are dropped.
    return (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
}

/** The product row showing [name]. */
fun productRow(products: ProductsActivity, name: String): View {
    val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
    // Throws if no laid-out row shows the name.
    return (0 until list.childCount).map { list.getChildAt(it) }.first { shownTexts(it).contains(name) }
}

/** Writes a changed copy of the stand-in's data and starts a second stand-in on it. */
fun startBackendOn(edit: (String) -> String): TestBackendServer {
    // The path is relative to the test's working directory; the edit receives the whole JSON text
    // and returns the new text.
    val data = edit(Files.readString(Paths.get("../stubs/data/store.json")))
    // Each call writes a new temp file and starts a new server, and API.baseUrl now points at it.
    // The caller stops that server, and the next test's setup points back at the shared one.
    return TestBackendServer.start(Files.createTempFile("store", ".json").also { Files.writeString(it, data) })
        .also { API.baseUrl = it.baseUrl() }
}

/** The catalogue: product lists (paging, sorting, brand filter) and the category tree. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class CatalogueTest {
    /**
     * Started lazily once per class and shared by all its tests.
     */
    companion object {
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // Each test starts on the shared server, even after a test that switched to its own.
        API.baseUrl = server.baseUrl()
        // Fixes the decimal point and currency form that the price assertions compare against.
        Locale.setDefault(Locale.US)
    }

    /**
     * Names of the product rows currently laid out; rows without a productName view add nothing.
     */
    private fun names(products: ProductsActivity): List<String> {
        val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.productName)?.text?.toString() }
    }

    /** The dashboard's "View All" of its New arrivals section: every product, newest first. */
    private fun openNewArrivals(home: HomeActivity): ProductsActivity {
        // The New arrivals row loads after Home does, so the test waits for it before tapping its
        // View All.
        assertTrue(idleUntil { dashboardRow(home, "New arrivals") != null })
        val intent = tapOnHome(home, dashboardRow(home, "New arrivals")!!.findViewById(R.id.dashboard_newlyPro_btn_type))
        return launch<ProductsActivity>(intent).also { products -> idleUntil { productRows(products).isNotEmpty() } }
    }

    // ---- what a user does ------------------------------------------------------------------

    @Test
    fun drawerCategoryOpensItsProductsWithNamesAndPrices() {
        val products = openClothing(openShopHome().get(), "T-shirts")
        assertEquals("T-shirts", products.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Striped T-shirt is on sale: (25.00 − 18.00) / 25.00 = 28%, shown with the regular price
        // after the sale price.
        assertEquals(listOf(listOf("Classic T-shirt", "$ 20.00"), listOf("28% \n OFF", "Striped T-shirt", "$ 18.00", "$ 25.00")),
            productRows(products))
        // The list is fetched with the category id in the query.
        assertTrue(server.requests().any { it.startsWith("GET /api/products?") && it.contains("category=21") })
        // The cart icon as on Home: no badge for an empty cart, and it opens the cart.
        assertEquals(View.GONE, products.findViewById<View>(R.id.marker).visibility)
        // The cart icon starts CartActivity even when the cart is empty.
        products.findViewById<View>(R.id.cart).performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(products).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchKeywordListsOnlyMatchingProducts() {
        val home = openShopHome().get()
        home.findViewById<View>(R.id.searchProductsLay).performClick()
        // Tapping searchProductsLay shows the text field; the IME search action submits it and
        // starts ProductsActivity.
        home.findViewById<EditText>(R.id.searchEditText).apply { setText("hoodie") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val products = launch<ProductsActivity>(shadowOf(home).nextStartedActivity)
        assertTrue(idleUntil { productRows(products).isNotEmpty() })
        // The keyword becomes the product list's title.
        assertEquals("hoodie", products.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(listOf(listOf("SALE", "Zip Hoodie", "$ 40.00 - $ 45.00")), productRows(products))
    }

    @Test
    fun theSearchIconsQueryOpensTheSearchableProductList() {
        val home = openShopHome().get()
        home.findViewById<SearchView>(R.id.searchSV).setQuery("t-shirt", true)
        // SearchView's own submit sends ACTION_SEARCH to Home's default searchable activity.
        val meta = home.packageManager.getActivityInfo(home.componentName, PackageManager.GET_META_DATA).metaData
        // The meta-data value is relative to the package, so the package name followed by it must
        // be ProductsActivity's full name.
        assertEquals(ProductsActivity::class.java.name, home.packageName + meta.getString("android.app.default_searchable"))
        val search = Intent(Intent.ACTION_SEARCH).setPackage(home.packageName).putExtra(SearchManager.QUERY, "t-shirt")
        // single() also checks that exactly one activity in the package answers ACTION_SEARCH.
        val searchable = home.packageManager.queryIntentActivities(search, 0).single().activityInfo.name
        val products = launch<ProductsActivity>(search.setClassName(home, searchable))
        assertTrue(idleUntil { productRows(products).isNotEmpty() })
        assertEquals("t-shirt", products.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Both names contain the query whatever their case, and no other product does.
        assertEquals(listOf("Classic T-shirt", "Striped T-shirt"), names(products))
    }

    @Test
    fun sortByPriceOrdersTheList() {
        val home = openShopHome().get()
        // The Clothing tile in the Shop by category row opens all of Clothing, not just one leaf.
        val tile = dashboardRow(home, "Shop by category")!!.findViewById<RecyclerView>(R.id.recycler_view_list)
        val clothing = (0 until tile.childCount).map { tile.getChildAt(it) }.first { shownTexts(it).contains("Clothing") }
        val products = launch<ProductsActivity>(tapOnHome(home, clothing.findViewById(R.id.rv_first)))
        // Three rows: the two T-shirts and the hoodie.
        assertTrue(idleUntil { productRows(products).size == 3 })
        assertEquals(listOf("Classic T-shirt", "Striped T-shirt", "Zip Hoodie"), names(products))

        products.findViewById<View>(R.id.sortText).performClick()
        val sorts = products.findViewById<RecyclerView>(R.id.sortRecyclerView)
        // The sort panel has six options; the first is price low to high.
        assertTrue(idleUntil { sorts.childCount == 6 })
        sorts.getChildAt(0).findViewById<View>(R.id.header_id).performClick()
        // Prices of 18.00, 20.00 and 40.00 to 45.00 give this order; picking an option also names
        // the sort on its button and hides the panel.
        assertTrue(idleUntil { productRows(products).size == 3 && names(products)[0] == "Striped T-shirt" })
        assertEquals(listOf("Striped T-shirt", "Classic T-shirt", "Zip Hoodie"), names(products))
        assertEquals("Price: low to high", products.findViewById<TextView>(R.id.sortText).text.toString())
        assertEquals(View.GONE, sorts.visibility)
    }

    /**
     * The short screen lets the list scroll to its end, which is what asks for the next page.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    fun aSecondPageLoadsOnScroll() {
        // Ten more T-shirts: the category then has 12, one page of 10 and a second of 2.
        val own = startBackendOn { text ->
            val data = JsonParser.parseString(text).asJsonObject
            val products = data.getAsJsonArray("products")
            val model = products[0].asJsonObject
            // Ten copies of the first product get new ids, names and menu orders of 21 to 30; the
            // last copy is expected as the list's last product.
            for (n in 1..10) products.add(model.deepCopy().apply { addProperty("id", 900 + n); addProperty("name", "Plain T-shirt $n"); addProperty("menu_order", 20 + n) })
            data.toString()
        }
        try {
            val products = openClothing(openShopHome().get(), "T-shirts")
            val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
            val adapter = list.adapter as PaginationAdapter
            assertEquals(11, adapter.itemCount) // ten products and the loading footer
            // Page 2 is not requested before any scrolling.
            assertTrue(own.requests().none { it.contains("page=2") })

            // Scrolls far past the end so the adapter reaches its last row.
            list.scrollBy(0, 100000)
            // 12 items: the footer is replaced by the two remaining products, and Plain T-shirt 10
            // sits at index 11.
            assertTrue(idleUntil { adapter.itemCount == 12 })
            assertEquals("Plain T-shirt 10", adapter.getProduct(11).name)
            // The second page keeps the category filter.
            assertTrue(own.requests().any { it.startsWith("GET /api/products?") && it.contains("page=2") && it.contains("category=21") })
        } finally {
            own.stop()
        }
    }

    @Test
    fun aBrandSelectionNarrowsTheListAndShowsItsCount() {
        val products = openNewArrivals(openShopHome().get())
        // New arrivals lists eight products before any filter.
        assertEquals(8, productRows(products).size)
        products.findViewById<View>(R.id.filterText).performClick()
        // The filter button starts BrandsActivity for a result; the recorded request is reused
        // below to hand the result back.
        val filterIntent = shadowOf(products).nextStartedActivityForResult
        val brands = launch<BrandsActivity>(filterIntent.intent)
        val rows = brands.findViewById<RecyclerView>(R.id.brandsRecyclerView)
        fun brandRows() = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { shownTexts(it).isNotEmpty() }
        // Three brands, in the backend's order.
        assertTrue(idleUntil { brandRows().size == 3 })
        assertEquals(listOf("Northwind", "Fjordline", "Soundhaus"), brandRows().map { shownTexts(it).first() })
        assertEquals("0 selected", brands.findViewById<TextView>(R.id.selectedCount).text.toString())

        // The search keeps the names holding the text, whatever its case.
        brands.findViewById<EditText>(R.id.searchBrand).setText("HAUS")
        assertTrue(idleUntil { brandRows().map { shownTexts(it).first() } == listOf("Soundhaus") })
        // Soundhaus is ticked while the list is narrowed. Clearing the search brings all three
        // brands back with that tick kept, so ticking Fjordline makes two.
        brandRows()[0].findViewById<CheckBox>(R.id.brandcheck).performClick()
        brands.findViewById<EditText>(R.id.searchBrand).setText("")
        assertTrue(idleUntil { brandRows().size == 3 })
        brandRows().first { shownTexts(it).first() == "Fjordline" }.findViewById<CheckBox>(R.id.brandcheck).performClick()
        assertEquals("2 selected", brands.findViewById<TextView>(R.id.selectedCount).text.toString())

        brands.findViewById<View>(R.id.applyBrands).performClick()
        assertTrue(brands.isFinishing)
        // Robolectric does not deliver results by itself; this passes BrandsActivity's result code
        // and data to the product list as the system would.
        shadowOf(products).receiveResult(filterIntent.intent, shadowOf(brands).resultCode, shadowOf(brands).resultIntent)
        assertTrue(idleUntil { productRows(products).size == 4 })
        // Only membership is checked. The two brands narrow eight products to four, and the filter
        // button shows the count.
        assertEquals(setOf("Album Download", "Leather Backpack", "Canvas Tote Bag", "Wool Scarf"), names(products).toSet())
        assertEquals("Brands (2)", products.findViewById<TextView>(R.id.filterText).text.toString())
    }

    // A saved brand that is unticked stays unticked when its row is shown again; brands added to
    // the adapter get rows, and the loading footer comes and goes.
    @Test
    fun brandRowsKeepAnUntickedSavedBrandAndShowAddedBrands() {
        // The activity reads its saved selection at a static position; index 0 here is the Filter
        // saved on the next line, with Fjordline selected.
        BrandsActivity.position = 0
        SharedPreference.getInstance().filtersArrayList = arrayListOf(Filter(arrayListOf("Fjordline"), 1))
        val brands = Robolectric.buildActivity(BrandsActivity::class.java).setup().get()
        val rows = brands.findViewById<RecyclerView>(R.id.brandsRecyclerView)
        fun names() = (0 until rows.childCount).mapNotNull { shownTexts(rows.getChildAt(it)).firstOrNull() }
        fun fjordline() = (0 until rows.childCount).map { rows.getChildAt(it) }.first { shownTexts(it).firstOrNull() == "Fjordline" }.findViewById<CheckBox>(R.id.brandcheck)
        assertTrue(idleUntil { names().size == 3 })
        // The saved brand starts ticked.
        assertTrue(fjordline().isChecked)
        fjordline().performClick()
        brands.findViewById<EditText>(R.id.searchBrand).setText("fjord")
        assertTrue(idleUntil { names() == listOf("Fjordline") })
        // After the untick and the search, the row is rebound and must show the new state, not the
        // saved one.
        assertFalse(fjordline().isChecked)
        assertEquals("0 selected", brands.findViewById<TextView>(R.id.selectedCount).text.toString())

        brands.findViewById<EditText>(R.id.searchBrand).setText("")
        val adapter = rows.adapter as BrandsAdapter
        // Brands added straight to the adapter, then its loading footer: five children while the
        // footer is there, four once it is removed.
        adapter.addAllProducts(arrayListOf(Data(name = "Acme")))
        adapter.addLoadingFooter()
        assertTrue(idleUntil { names() == listOf("Northwind", "Fjordline", "Soundhaus", "Acme") && rows.childCount == 5 })
        adapter.removeLoadingFooter()
        assertTrue(idleUntil { rows.childCount == 4 })
        brands.findViewById<View>(R.id.applyBrands).performClick()
        // Applying writes the untick back, so the saved selection at position 0 is empty.
        assertEquals(listOf<String>(), SharedPreference.getInstance().filtersArrayList!![0].selectedItems)
    }

    // The other brand list keeps each brand's own tick when a row's view shows another brand.
    @Test
    fun brandSelectRowsShowEachBrandsOwnTick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = ArrayList<String>()
        val adapter = BrandsSelectAdapter(activity, arrayOf("Northwind", "Fjordline"), object : Zoom { override fun data(value: String) { sent.add(value) } })
        // One holder is rebound to two positions, as a recycled row would be.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        // Ticking the brand at position 0 sends one value to the Zoom callback.
        holder.brandcheck!!.performClick()
        adapter.onBindViewHolder(holder, 1)
        // Rebound to the other brand, the row shows that brand's own unticked state.
        assertFalse(holder.brandcheck!!.isChecked)
        adapter.onBindViewHolder(holder, 0)
        assertTrue(holder.brandcheck!!.isChecked)
        // Only the one tick reached the callback; rebinding sent nothing.
        assertEquals(listOf("1"), sent)
    }

    @Test
    fun categoryTreeTapDrillsDownAndALeafOpensItsProducts() {
        val home = openShopHome().get()
        // dashboard_btn_type on the Shop by category row opens the full category tree.
        val categories = launch<CategoryListActivity>(tapOnHome(home, dashboardRow(home, "Shop by category")!!.findViewById(R.id.dashboard_btn_type)))
        assertTrue(idleUntil { drawerNames(categories) == listOf("Clothing", "Accessories", "Music") })

        // A category with children expands in place and starts nothing; the list then shows only
        // its children.
        assertEquals(null, tapCategory(categories, "Accessories"))
        assertTrue(idleUntil { drawerNames(categories) == listOf("Bags") })
        val intent = tapCategory(categories, "Bags")!!
        assertEquals(ProductsActivity::class.java.name, intent.component!!.className)
        // The leaf's title and category id travel in the "extra" bundle.
        assertEquals("Bags", intent.getBundleExtra("extra")!!.getString(Constants.TITLE))
        assertEquals(31, intent.getBundleExtra("extra")!!.getInt(Constants.CATEGORY_ID))
        val products = launch<ProductsActivity>(intent)
        assertTrue(idleUntil { productRows(products).size == 2 })
        // Bags holds two products, listed in this order.
        assertEquals(listOf("Canvas Tote Bag", "Leather Backpack"), names(products))
    }

    @Test
    fun aThirdLevelTapListsTheTappedCategorysChildren() {
        // Hoodies gets Zip hoodies and Pullovers, and Pullovers gets Kids pullovers.
        val own = startBackendOn { text ->
            val data = JsonParser.parseString(text).asJsonObject
            val categories = data.getAsJsonArray("product_categories")
            for ((id, name, parent) in listOf(Triple(23, "Zip hoodies", 22), Triple(24, "Pullovers", 22), Triple(25, "Kids pullovers", 24)))
                // Each new entry copies an existing category entry and changes only its id, name,
                // slug and parent, which gives the tree a third level.
                categories.add(categories[3].asJsonObject.deepCopy().apply { addProperty("id", id); addProperty("name", name); addProperty("slug", "c$id"); addProperty("parent", parent) })
            data.toString()
        }
        try {
            selectStore(own)
            // Built directly with an empty extra bundle, without going through Home.
            val categories = launch<CategoryListActivity>(Intent(RuntimeEnvironment.getApplication(), CategoryListActivity::class.java).putExtra("extra", Bundle()))
            assertTrue(idleUntil { drawerNames(categories) == listOf("Clothing", "Accessories", "Music") })
            tapCategory(categories, "Clothing")
            tapCategory(categories, "Hoodies")
            // Tapping Hoodies lists its two children in place.
            assertEquals(listOf("Zip hoodies", "Pullovers"), drawerNames(categories))
            tapCategory(categories, "Pullovers")
            // A third-level tap lists only the tapped category's own child.
            assertEquals(listOf("Kids pullovers"), drawerNames(categories))
        } finally {
            own.stop()
        }
    }

    // ---- rows of PaginationAdapter ---------------------------------------------------------

    // A variable product shows its price range and SALE; a simple one on sale its rounded
    // discount ("n% \n OFF") and the regular price struck through; out of stock is dimmed.
    @Test
    fun listRowsShowRangesDiscountsAndOutOfStock() {
        val products = openNewArrivals(openShopHome().get())
        // A variable product shows its lowest and highest prices as a range, with SALE.
        assertEquals(listOf("SALE", "Zip Hoodie", "$ 40.00 - $ 45.00"), shownTexts(productRow(products, "Zip Hoodie")))
        val striped = productRow(products, "Striped T-shirt")
        assertEquals(listOf("28% \n OFF", "Striped T-shirt", "$ 18.00", "$ 25.00"), shownTexts(striped))
        assertTrue(striped.findViewById<TextView>(R.id.productOriginalPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        val backpack = productRow(products, "Leather Backpack")
        // (120.00 − 99.00) / 120.00 = 17.5%, shown rounded as 18%; the row is labelled out of
        // stock and its image layout drops to 0.2 alpha.
        assertEquals(listOf("18% \n OFF", "Out of stock", "Leather Backpack", "$ 99.00", "$ 120.00"), shownTexts(backpack))
        assertEquals(0.2f, backpack.findViewById<View>(R.id.imagelayout).alpha)
        // A product not on sale shows only its name and price.
        assertEquals(listOf("Canvas Tote Bag", "$ 15.00"), shownTexts(productRow(products, "Canvas Tote Bag")))
    }

    // A variation whose lowest and highest prices are equal but whose price is blank shows no
    // price, on sale or not.
    @Test
    fun aVariationWithABlankPriceShowsNoPrice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The adapter is bound by hand on a plain Activity, outside the product list screen.
        val adapter = PaginationAdapter(activity, "")
        for (onSale in listOf(true, false)) {
            // The product's JSON is fetched as served, then its lowest price is set to 45.00 and
            // its price blanked; one copy is on sale and one is not.
            adapter.addModel(Helper.getGson(Product::class.java).fromJson(JSONObject(URL(server.baseUrl() + "api/products/103").readText())
                .put("prod_min_price_", "45.00").put("price_", "").put("on_sale", onSale).toString(), Product::class.java))
        }
        // A new holder for each position, so each bind starts from a freshly inflated row.
        for (position in 0..1) {
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, position)
            assertEquals("", holder.itemView.findViewById<TextView>(R.id.productSalePrice).text.toString())
        }
    }

    // The store's currency on the right puts the symbol (stored as "$ ") after each amount, but
    // a zero price is always "<symbol>0.00"; with the discount and out-of-stock settings off only SALE shows and
    // nothing is dimmed.
    @Test
    fun currencyOnTheRightZeroPriceAndStoreSettingsOff() {
        val own = startBackendOn {
            // Each replace must match the exact text in store.json; String.replace changes nothing
            // when the text is absent, and the assertions below would then see the old values.
            it.replace("\"Currency position\", \"value\": \"left\"", "\"Currency position\", \"value\": \"right\"")
                .replace("\"show_discount_percentage_bool\": 1", "\"show_discount_percentage_bool\": 0")
                .replace("\"show_out_of_stock_bool\": 1", "\"show_out_of_stock_bool\": 0")
                .replace("\"regular_price\": \"50.00\", \"sale_price\": \"\"", "\"regular_price\": \"0.00\", \"sale_price\": \"\"")
        }
        try {
            val products = openNewArrivals(openShopHome().get())
            // The symbol is stored as "$ ", so on the right each amount is followed by " $ ". The
            // range's " - " then leaves two spaces before the dash, and trimming removes only the
            // final space.
            assertEquals(listOf("SALE", "Zip Hoodie", "40.00 $  - 45.00 $"), shownTexts(productRow(products, "Zip Hoodie")))
            assertEquals(listOf("SALE", "Striped T-shirt", "18.00 $", "25.00 $"), shownTexts(productRow(products, "Striped T-shirt")))
            // Gift Card is the product whose regular price was set to 0.00, with no sale price.
            assertEquals(listOf("Gift Card", "$ 0.00"), shownTexts(productRow(products, "Gift Card")))
            val backpack = productRow(products, "Leather Backpack")
            // With the out-of-stock setting off, the row has no label and its image stays at full
            // alpha.
            assertEquals(View.GONE, backpack.findViewById<View>(R.id.outofstock).visibility)
            assertEquals(1f, backpack.findViewById<View>(R.id.imagelayout).alpha)
        } finally {
            own.stop()
        }
    }
}
