/*
 * Drives the home dashboard under Robolectric against a local backend server. Each end-to-end test
 * starts LauncherActivity, builds HomeActivity from the intent the launcher started, and waits
 * until the dashboard list shows its rows. Rows are matched by the first visible text they show
 * and inner items by any of their texts. Taps go through tap(), which waits for HomeFragment's
 * click lock to clear, clicks, and takes the started intent off the queue. Other tests bind the
 * section adapters directly into one holder, to check what a reused card keeps from the product it
 * showed before. The shared server starts once on first use, and tests that need edited data run
 * their own server and stop it in finally.
 */
package com.norradex.app28108

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.BlogCategoryListActivity
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.CategoryListActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.DashboardModel.Style
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.dummyDashboard.RecyclerViewDataAdapter
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_Featured_products
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_Prod1xn
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_RecentlyViewed
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_SaleItem
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_YourCart
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_cate_2xn_Blogs
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_newarrival
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale

/** The home dashboard (HomeFragment + RecyclerViewDataAdapter) as the launcher opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class DashboardTest {
    companion object {
        /**
         * Started on first use and shared by every test of the class; a test that needs different
         * data starts its own server and points API.baseUrl at that instead.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    /**
     * Kept beside the activity so a test can drive its lifecycle later, as the pull-to-refresh
     * test does with pause and resume.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity
    /**
     * Looked up on every access, so it always belongs to the activity built by the current test's
     * openHome.
     */
    private val list get() = home.findViewById<RecyclerView>(R.id.homeRecyclerView)

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // Reset before every test because some tests repoint the base URL; the US locale keeps
        // number formatting that follows the default locale in the point-decimal form the expected
        // prices use.
        API.baseUrl = server.baseUrl()
        Locale.setDefault(Locale.US)
    }

    /** Starts the app from the launcher and waits for the dashboard rows. */
    private fun openHome() {
        browseAsGuest()
        // Setup runs the launcher through onCreate, onStart and onResume, after which it loads the
        // store and then starts Home.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // peek leaves the intent queued, so nextStartedActivity on the next line can still take
        // it.
        idleUntil { shadowOf(launcher).peekNextStartedActivity() != null }
        // Home is built from the launcher's own intent rather than a fresh one, so it gets
        // whatever extras the launcher put there.
        controller = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        home = controller.get()
        // Featured is a section from the dashboard answer, so once it shows, the later row lookups
        // see the loaded list instead of an empty one.
        idleUntil { rows().any { texts(it).contains("Featured") } }
    }

    /** A product of the stand-in, as the app's model reads it, after [edit] of its JSON. */
    private fun product(id: Int, edit: (String) -> String = { it }): Product =
        Helper.getGson(Product::class.java).fromJson(edit(URL(API.baseUrl + "api/products/$id").readText()), Product::class.java)

    /** A variation the shop has not priced or pictured yet. */
    private fun unpricedVariation(): Product = Helper.getGson(Product::class.java).fromJson(
        """{"id": 1033, "name": "Zip Hoodie - M", "type": "variation", "product_type": "variation", "on_sale": false,
            "price_": "", "regularPrice_": "", "salePrice_": "", "average_rating": "", "stock_status": "instock"}""", Product::class.java)

    /** Binds each item of [adapter] in turn into one holder, as a recycled row shows them, and returns its view. */
    @Suppress("UNCHECKED_CAST")
    private fun bindInOneHolder(adapter: RecyclerView.Adapter<*>, viewType: Int = 0, afterFirst: (View) -> Unit = {}): View {
        // The cast lets the typed create and bind methods be called on an adapter of any holder
        // type.
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The throwaway parent with a layout manager exists only so the holder's view can be
        // inflated against a RecyclerView parent.
        val holder = a.onCreateViewHolder(RecyclerView(home).apply { layoutManager = LinearLayoutManager(home) }, viewType)
        // Laid out as a shown row is, so that Glide knows the picture's size and loads it.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // The height is whatever measure gave for a width of 400 and an unbounded height, so the
        // row gets its natural size.
        holder.itemView.layout(0, 0, 400, holder.itemView.measuredHeight)
        // Every position binds into the same holder, so the returned view shows the last item plus
        // anything earlier binds left behind; afterFirst runs once, between the first and second
        // bind.
        for (position in 0 until a.itemCount) {
            a.onBindViewHolder(holder, position)
            if (position == 0) afterFirst(holder.itemView)
        }
        return holder.itemView
    }

    /** Saves a recently viewed product (Room) and a cart product, as the product screens do. */
    private fun seedRecentAndCart() {
        val recent = RecentlyViewedProducts(0, arrayListOf(product(106)))
        // Room refuses queries on the main thread by default, so the insert runs on its own
        // thread, and join() makes it finish before the launcher starts.
        Thread { AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).recentlyViewedDao().insert(recent) }.apply { start(); join() }
        // The cart lives in shared preferences, not in Room, so it is written directly.
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf(product(104)))
    }

    /**
     * Collects trimmed, non-empty texts of shown TextViews depth first, in child order; isShown
     * also checks ancestors, so anything inside a hidden layout is skipped. The tests compare
     * lists in this order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The dashboard rows that show something, in list order. */
    private fun rows(): List<View> = (0 until (list?.adapter?.itemCount ?: 0))
        .mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.filter { it.height > 0 }

    /**
     * The first shown text of a row is its section title. first() throws when no laid-out row has
     * that title, so a missing section fails the test here. Only laid-out holders count, and the
     * 9000dp-tall configuration lets every section be laid out.
     */
    private fun row(title: String): View = rows().first { texts(it).firstOrNull() == title }

    /** The item of a row's inner list that shows [text]. */
    private fun item(row: View, text: String): View {
        // Product rows keep their items in recycler_view_list; rows such as About us keep them in
        // bottomListRecycler instead.
        val inner = row.findViewById<RecyclerView>(R.id.recycler_view_list) ?: row.findViewById(R.id.bottomListRecycler)
        // Only attached children are searched, so the item must already be laid out in its inner
        // list.
        return (0 until inner.childCount).map { inner.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** Taps [view] once the previous tap's lock is released, and returns what it started. */
    private fun tap(view: View): Intent {
        // HomeFragment.clickInProgress is a static flag. Waiting up to 3000 for it to turn false
        // keeps a new click from being dropped while an earlier tap still holds the lock.
        assertTrue("the click lock was never released", idleUntil(3000) { !HomeFragment.clickInProgress })
        view.performClick()
        // nextStartedActivity removes the intent from the queue, so each tap returns only what
        // that click started.
        return shadowOf(home).nextStartedActivity ?: throw AssertionError("nothing was started")
    }

    /**
     * Only the component's class name is compared, so this suits explicit intents and throws on an
     * implicit one.
     */
    private fun assertOpens(cls: Class<*>, intent: Intent) = assertEquals(cls.name, intent.component!!.className)

    @Test
    fun dashboardShowsTheSectionsInOrderWithTitlesAndPrices() {
        // Seeding comes before openHome, so the Recently viewed and Your cart sections have
        // content when the dashboard is built.
        seedRecentAndCart()
        openHome()
        // Only rows with a height are listed, so the order checked is that of sections that
        // actually show.
        assertEquals(
            listOf("Summer collection", "Shop by category", "Featured", "On sale", "New arrivals", "Recently viewed",
                "Your cart", "Highlights", "From the blog", "Blog topics", "About us", "Powered by"),
            rows().mapNotNull { texts(it).firstOrNull() })
        // currentTextColor is a full ARGB int, so the expected value carries an opaque FF alpha.
        assertEquals(0xFF1E3A5F.toInt(), row("Featured").findViewById<TextView>(R.id.itemTitle).currentTextColor)
        // Texts flatten in view order: the title, the View All button, then each card's texts.
        // SALE comes before Zip Hoodie, whose price is a range from 40.00 to 45.00.
        assertEquals(listOf("Featured", "View All", "Classic T-shirt", "$ 20.00", "SALE", "Zip Hoodie", "$ 40.00 - $ 45.00"), texts(row("Featured")))
        // drop(2) skips the title and the button text, leaving only the category names in row
        // order.
        assertEquals(listOf("Clothing", "Accessories", "Music"), texts(row("Shop by category")).drop(2))
        // containsAll allows other new arrivals and badges around this product.
        assertTrue(texts(row("New arrivals")).containsAll(listOf("Album Download", "$ 9.99")))
        assertEquals(listOf("Recently viewed", "Wool Scarf", "$ 30.00"), texts(row("Recently viewed")))
        // The cart row's button text comes right after the title, before the one seeded cart
        // product.
        assertEquals(listOf("Your cart", "Go to Cart", "Canvas Tote Bag", "$ 15.00"), texts(row("Your cart")))
        assertEquals(listOf("About us", "Privacy policy", "Shipping & returns"), texts(row("About us")))
    }

    @Test
    fun productTapOpensProductDetailsWithThatProduct() {
        openHome()
        // parentLay is the clickable layout of the product card.
        val intent = tap(item(row("Featured"), "Classic T-shirt").findViewById(R.id.parentLay))
        assertOpens(ProductDetailsActivity::class.java, intent)
        val extras = intent.getBundleExtra(Constants.EXTRAS)!!
        // The product travels as a Serializable inside the EXTRAS bundle, and its picture URL is
        // built on the server's own base URL.
        assertEquals(101, (extras.getSerializable(ProductsActivity.PRODUCT) as Product).id)
        assertEquals(server.baseUrl() + "images/classic-t-shirt.png", extras.getString(ProductsActivity.IMAGE_URL))
    }

    @Test
    fun viewAllOfTheCategoriesOpensTheCategoryList() {
        openHome()
        // dashboard_btn_type is the section's View All button.
        val intent = tap(row("Shop by category").findViewById(R.id.dashboard_btn_type))
        assertOpens(CategoryListActivity::class.java, intent)
        // Only the presence of the extra bundle is checked; the next lines show the list loads its
        // categories itself.
        assertNotNull(intent.getBundleExtra("extra"))
        // Building the started activity from the tap's own intent tests the whole path from tap to
        // loaded category list.
        val list = Robolectric.buildActivity(CategoryListActivity::class.java, intent).setup().get()
        assertTrue(idleUntil { texts(list.window.decorView).containsAll(listOf("Clothing", "Accessories", "Music")) })
    }

    @Test
    fun eachSectionTapOpensWhatItsCodeNames() {
        seedRecentAndCart()
        openHome()
        // Blog first: its tap must release the lock for the taps after it.
        var intent = tap(item(row("From the blog"), "How to wash wool").findViewById(R.id.blogImage))
        assertOpens(WebViewActivity::class.java, intent)
        // The post's link sits under "blogs" inside the "extra" bundle.
        assertEquals(server.baseUrl() + "washing-wool/", intent.getBundleExtra("extra")!!.getString("blogs"))

        val pager = row("Summer collection").findViewById<ViewPager>(R.id.viewPager)
        // Jumping without smooth scroll makes page 0 current at once; the short idle lets the
        // pager lay it out.
        pager.setCurrentItem(0, false)
        idleUntil(200) { false }
        // The current page is the child whose left edge equals scrollX, because ViewPager's child
        // order need not match page order.
        val slide = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        intent = tap(slide.findViewById(R.id.blogImage))
        assertOpens(ProductsActivity::class.java, intent)
        // The slide passes the category id as a String, whereas the category tile below passes an
        // Int under the same key.
        assertEquals("20", intent.getBundleExtra("extra")!!.getString(Constants.CATEGORY_ID))

        intent = tap(item(row("Shop by category"), "Clothing").findViewById(R.id.rv_first))
        assertOpens(ProductsActivity::class.java, intent)
        assertEquals(20, intent.getBundleExtra("extra")!!.getInt(Constants.CATEGORY_ID))

        intent = tap(row("On sale").findViewById(R.id.dashboard_btn_type))
        assertOpens(ProductsActivity::class.java, intent)
        // The sale section's button passes no id, only the section name inside the DASHBOARD
        // bundle.
        assertEquals("sale_products", intent.getBundleExtra(Constants.DASHBOARD)!!.getString(Constants.SECTION_NAME))

        intent = tap(row("New arrivals").findViewById(R.id.newly_product_img_1))
        // Only the product is checked: the first new-arrival picture opens product 107.
        assertEquals(107, (intent.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product).id)

        intent = tap(item(row("Recently viewed"), "Wool Scarf").findViewById(R.id.blogImage))
        assertOpens(ProductDetailsActivity::class.java, intent)
        assertEquals(106, (intent.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product).id)

        assertOpens(CartActivity::class.java, tap(row("Your cart").findViewById(R.id.dashboard_btn_type)))

        // The Highlights row uses dashboard_btn_types, not the dashboard_btn_type of the other
        // sections.
        intent = tap(row("Highlights").findViewById(R.id.dashboard_btn_types))
        assertOpens(BlogActivity::class.java, intent)
        assertEquals("sticky_blogs", intent.getBundleExtra("blogs")!!.getString(Constants.SECTION_NAME))
        assertTrue(intent.getBundleExtra("blogs")!!.getBoolean(Constants.STICKY))

        // The blog topic passes its category id as the String "2".
        intent = tap(item(row("Blog topics"), "News").findViewById(R.id.rv_mainlayout))
        assertOpens(BlogActivity::class.java, intent)
        assertEquals("2", intent.getBundleExtra("blogs")!!.getString(Constants.CATEGORIES_ID))

        intent = tap(row("Blog topics").findViewById(R.id.dashboard_btn_type))
        assertOpens(BlogCategoryListActivity::class.java, intent)
        assertNotNull(intent.getBundleExtra("extra"))

        intent = tap(item(row("About us"), "About us").findViewById(R.id.bottom_list_name))
        assertOpens(WebViewActivity::class.java, intent)
        assertEquals(server.baseUrl() + "about-us/", intent.getBundleExtra("extra")!!.getString("link"))

        // The social icon is not inside an inner list, so it is looked up in the whole dashboard
        // list. Its intent is an implicit ACTION_VIEW, checked by action and URL rather than by
        // component.
        intent = tap(list.findViewById(R.id.facebook))
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.facebook.com/norradex", intent.dataString)
    }

    @Test
    fun pullToRefreshShowsTheChangedDashboard() {
        openHome()
        // While the user is away from the app, the shop owner renames a section: on return the
        // backend has the new label.
        val own = startBackendOn { it.replace("\"label\": \"Featured\"", "\"label\": \"Staff picks\"") }
        try {
            // Pausing and resuming the same controller keeps the activity instance, so the refresh
            // below acts on the dashboard already on screen.
            controller.pause().resume()
            // A pull ends in the layout's refresh listener once its spinner animation ends, which
            // Robolectric does not run: call that listener as the pull does.
            val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLay)
            // Set first so the last assertion proves the refresh handling turned the spinner off.
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            assertTrue(idleUntil { rows().any { texts(it).firstOrNull() == "Staff picks" } })
            // The old title must be gone, which shows the rows were rebuilt rather than the new
            // one being appended.
            assertTrue(rows().none { texts(it).firstOrNull() == "Featured" })
            assertFalse(swipe.isRefreshing)
        } finally {
            own.stop()
        }
    }

    // Sale grid rules (SectionListDataAdapter_SaleItem): a simple product's discount is rounded to
    // a whole "n% \n OFF" label, other types say SALE; the regular price is struck through; an
    // out-of-stock product is dimmed under its label.
    @Test
    fun saleItemsShowDiscountLabelsStruckPricesAndOutOfStock() {
        openHome()
        val sale = row("On sale")
        val striped = item(sale, "Striped T-shirt")
        // The label agrees with the prices: 25.00 less 18.00 is 7.00, which is 28% of 25.00. The
        // "\n" inside the label survives because texts() trims only the ends.
        assertEquals(listOf("28% \n OFF", "Striped T-shirt", "$ 18.00", "$ 25.00"), texts(striped).take(4))
        val original = striped.findViewById<TextView>(R.id.productOriginalPrice)
        // Strike-through is a bit in paintFlags, so it is tested with a mask.
        assertTrue(original.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(listOf("SALE", "Zip Hoodie", "$ 40.00 - $ 45.00"), texts(item(sale, "Zip Hoodie")))
        val backpack = item(sale, "Leather Backpack")
        assertEquals("18% \n OFF", texts(backpack).first())
        assertEquals(View.VISIBLE, backpack.findViewById<View>(R.id.outofstock).visibility)
        // 0.2 alpha on the picture layout is the dimmed look under the out-of-stock label.
        assertEquals(0.2f, backpack.findViewById<View>(R.id.imagelayout).alpha)
    }

    // With the currency on the right, the amount comes first and the symbol after a space; with
    // the store's discount and out-of-stock settings off, only SALE shows and nothing is dimmed.
    @Test
    fun currencyOnTheRightAndStoreSettingsOffChangeTheLabels() {
        // The path is relative to the working directory, which Gradle sets to the module folder
        // for unit tests. Each replace needs the exact text of the data file; if nothing matches,
        // the file stays unchanged and the assertions below fail.
        val data = Files.readString(Paths.get("../stubs/data/store.json"))
            .replace("\"Currency position\", \"value\": \"left\"", "\"Currency position\", \"value\": \"right\"")
            .replace("\"show_discount_percentage_bool\": 1", "\"show_discount_percentage_bool\": 0")
            .replace("\"show_out_of_stock_bool\": 1", "\"show_out_of_stock_bool\": 0")
        // The edited data goes into a temporary file that the test's own server serves.
        val own = TestBackendServer.start(Files.createTempFile("store", ".json").also { Files.writeString(it, data) })
        try {
            // Repointed before openHome, so every request of this start goes to the edited data.
            API.baseUrl = own.baseUrl()
            // As saved by an earlier session; this start's settings answer says the same.
            SharedPreference.getInstance().wooCommerceSettingsList = arrayListOf(WooCommerceSettings("woocommerce_currency_pos", "right"))
            openHome()
            val sale = row("On sale")
            // With the discount setting off, the 28% label becomes SALE, and the symbol follows
            // the amount after a space.
            assertEquals(listOf("SALE", "Striped T-shirt", "18.00 $", "25.00 $"), texts(item(sale, "Striped T-shirt")))
            val backpack = item(sale, "Leather Backpack")
            assertEquals(View.GONE, backpack.findViewById<View>(R.id.outofstock).visibility)
            assertEquals(1f, backpack.findViewById<View>(R.id.imagelayout).alpha)
            assertTrue(texts(row("New arrivals")).contains("9.99 $"))
        } finally {
            own.stop()
        }
    }

    // A card that showed an on-sale product with a picture is reused for a variation with no
    // price, range or picture yet: it shows no old badge, struck price or picture, and no crash.
    @Test
    fun productCardsReusedForAnUnpricedVariationShowNothingOfTheLastProduct() {
        openHome()
        // Product 102 is on sale and has a picture; the variation that follows has neither, which
        // exposes anything the card keeps from the first bind.
        val shown = arrayListOf(product(102), unpricedVariation())
        val adapters = listOf(
            SectionListDataAdapter_Featured_products(home, shown), SectionListDataAdapter_SaleItem(home, shown),
            SectionListDataAdapter_YourCart(home, shown), SectionListDataAdapter_RecentlyViewed(home, shown),
            SectionListDataAdapter_newarrival(home, shown), SectionListDataAdapter_Prod1xn(home, shown))
        for (adapter in adapters) {
            val name = adapter.javaClass.simpleName
            // Waiting for the first product's bitmap ensures there is an old picture the second
            // bind must clear.
            val card = bindInOneHolder(adapter) { first ->
                assertTrue(name, idleUntil(5000) { first.findViewById<ImageView>(R.id.blogImage).drawable is BitmapDrawable })
            }
            assertEquals(name, View.GONE, card.findViewById<View>(R.id.productOriginalPrice).visibility)
            assertEquals(name, View.GONE, card.findViewById<View>(R.id.saleLabelRelate).visibility)
            // An unpriced variation may show an empty price or "0.0"; either passes, but no price
            // from the first product does.
            assertTrue(name, card.findViewById<TextView>(R.id.productSalePrice).text.toString() in listOf("", "0.0"))
            idleUntil(300) { false } // lets a load still under way for the first product arrive
            assertFalse(name, card.findViewById<ImageView>(R.id.blogImage).drawable is BitmapDrawable)
        }
    }

    // A discount the app cannot read as a number gets the plain SALE badge, not the last card's.
    @Test
    fun unreadableDiscountShowsThePlainSaleBadgeOnAReusedCard() {
        openHome()
        // The regex changes only the discount field's value to text that is not a number, leaving
        // the rest of product 102 as it is.
        val shown = arrayListOf(product(102), product(102) { it.replace(Regex("\"ams_product_discount_percentage\": *\"[^\"]*\""), "\"ams_product_discount_percentage\": \"n/a\"") })
        for (adapter in listOf(SectionListDataAdapter_Featured_products(home, shown), SectionListDataAdapter_SaleItem(home, shown),
                SectionListDataAdapter_YourCart(home, shown), SectionListDataAdapter_RecentlyViewed(home, shown))) {
            val card = bindInOneHolder(adapter)
            // The first bind of the same product with a readable discount would set the percentage
            // label, so SALE here shows the second bind reset it.
            assertEquals(adapter.javaClass.simpleName, "SALE", card.findViewById<TextView>(R.id.saleLabel).text.toString())
            assertEquals(adapter.javaClass.simpleName, View.GONE, card.findViewById<View>(R.id.offLabel).visibility)
        }
    }

    // The new-arrivals row (prod_1_2) with no section button colour set, shown again after its
    // first product, on sale, was replaced by an unpriced variation.
    @Test
    fun newArrivalsRowWithoutButtonColourShowsAReplacedProductAfresh() {
        openHome()
        // The Room DAO feeds RecyclerViewDataAdapter its sections.
        val dao = AppDataBase.getAppDatabase(home).dashboardItemsDao()
        fun adapterShowing(first: Product): RecyclerViewDataAdapter {
            val section = DashboardItems(enable = 1, style = Style("prod_1_2", true), value = arrayListOf(first), name = "new_arrivals", label = "New arrivals", position = "1")
            // Clears every stored section and writes one prod_1_2 section on a separate thread,
            // since Room does not allow main-thread queries by default; join() finishes the write
            // before the adapter is built.
            Thread { dao.deleteAll(); dao.insert(section) }.apply { start(); join() }
            // A new adapter is built after each write, so each one shows only the section written
            // just before it.
            return RecyclerViewDataAdapter(home)
        }
        val before = adapterShowing(product(102))
        // getItemViewType(0) picks the prod_1_2 layout for the holder that both adapters then bind
        // into.
        val holder = before.onCreateViewHolder(RecyclerView(home).apply { layoutManager = LinearLayoutManager(home) }, before.getItemViewType(0))
        before.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.newly_productOriginalPrice_1).visibility)
        // The second adapter binds into the holder the first one filled, as a recycled row would
        // be.
        adapterShowing(unpricedVariation()).onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.newly_productOriginalPrice_1).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.saleLabelRelate_1).visibility)
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.newly_productSalePrice_1).text.toString())
    }

    // Blog topics in circles take the shop's grid colour, written without its "#" as the other
    // section colours may be.
    @Test
    fun circleBlogTopicsTakeAGridColourWrittenWithoutHash() {
        openHome()
        // The grid colour is given as "F3F5FC" with no leading "#".
        val card = bindInOneHolder(SectionListDataAdapter_cate_2xn_Blogs(home, arrayListOf(Product(ArrayList(), "News", "")), "3", 2, "F3F5FC", "#1E3A5F"))
        // GradientDrawable keeps its colour as a ColorStateList. defaultColor with FF alpha shows
        // the six-digit text was read as an opaque colour.
        assertEquals(0xFFF3F5FC.toInt(), (card.findViewById<View>(R.id.profile_image).background as GradientDrawable).color!!.defaultColor)
    }

    // With the store set to open pages and posts in a custom tab, a header colour written without
    // its "#" still colours the tab, and a page without a link opens nothing instead of crashing.
    @Test
    fun customTabTapsTakeAHeaderColourWithoutHashAndSkipAPageWithoutLink() {
        // Turns the custom-tab setting on and strips the "#" from the header colour in this
        // server's copy of the data.
        val own = startBackendOn {
            it.replace("\"enable_web_view_interface_bool\": \"0\"", "\"enable_web_view_interface_bool\": \"1\"")
                .replace("\"header_primary_color\": \"#1E3A5F\"", "\"header_primary_color\": \"1E3A5F\"")
        }
        try {
            openHome()
            var intent = tap(item(row("About us"), "About us").findViewById(R.id.bottom_list_name))
            // A custom tab is an implicit ACTION_VIEW on the page URL, with the toolbar colour as
            // an int extra.
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(own.baseUrl() + "about-us/", intent.dataString)
            assertEquals(0xFF1E3A5F.toInt(), intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
            intent = tap(item(row("From the blog"), "How to wash wool").findViewById(R.id.blogImage))
            assertEquals(own.baseUrl() + "washing-wool/", intent.dataString)
            assertEquals(0xFF1E3A5F.toInt(), intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))

            // The page has a title but empty strings for the other fields, so it has no link to
            // open.
            val page = Product(ArrayList(), "", "").apply { title!!.rendered = "Size guide" }
            // Bound and clicked directly, since no such page exists in the server's data.
            bindInOneHolder(SectionListDataAdapter_BottomMenu_list(home, arrayListOf(page))).findViewById<View>(R.id.bottom_list_name).performClick()
            // null means the click started nothing, not even a web view.
            assertNull(shadowOf(home).nextStartedActivity)
        } finally {
            own.stop()
        }
    }
}
