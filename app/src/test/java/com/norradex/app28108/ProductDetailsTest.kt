/*
 * Tests the product details screen against the shared test backend. openProduct waits for the
 * list's click flag to clear, taps a product image, opens the started screen and waits for its
 * reviews title, which marks the product as loaded. The tests check the shown fields, variation
 * choice and the cart line it adds, the dashboard's Recently viewed row after returning Home, and
 * opening a related product. One test binds RelatedProductAdapter directly with edited products to
 * check recycled rows. Another runs its own backend with edited data, so the drawer's menu sends
 * only a product id.
 */
package com.norradex.app28108

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.CustomViews.RelatedProductAdapter
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.util.Locale

/** Opens the product named [name] from the product list, as a tap on its image does. */
fun openProduct(products: ProductsActivity, name: String): ProductDetailsActivity {
    // Waits up to 3 s for the list's static click flag to clear and fails with the message if it
    // stays set.
    assertTrue("the click lock was never released", idleUntil(3000) { !ProductsActivity.clickInProgress })
    productRow(products, name).findViewById<View>(R.id.blogImage).performClick()
    val details = launch<ProductDetailsActivity>(shadowOf(products).nextStartedActivity)
    // Fails if the reviews title is still empty after the default 15 s.
    assertTrue(idleUntil { details.findViewById<TextView>(R.id.reviewsTitle).text.isNotEmpty() })
    return details
}

/** The product screen: what it shows, add to cart, recently viewed and related products. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class ProductDetailsTest {
    companion object {
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // Set before each test because other test classes may point API.baseUrl at their own
        // backend.
        API.baseUrl = server.baseUrl()
        Locale.setDefault(Locale.US)
    }

    private fun text(details: ProductDetailsActivity, id: Int) = details.findViewById<TextView>(id).text.toString()

    @Test
    fun aProductOpenedFromTheListShowsItsNamePriceAndReviews() {
        val details = openProduct(openClothing(openShopHome().get(), "T-shirts"), "Classic T-shirt")
        assertEquals("T-shirts", text(details, R.id.toolbar_title))
        assertEquals("Classic T-shirt", text(details, R.id.productName))
        assertEquals("$ 20.00", text(details, R.id.productSalePrice))
        assertEquals("In stock", text(details, R.id.stockStatus))
        assertEquals("Soft organic cotton, regular fit.", text(details, R.id.productDescription))
        assertEquals("Reviews (2)", text(details, R.id.reviewsTitle))
        val reviews = shownTexts(details.findViewById(R.id.reviewListView))
        assertTrue(reviews.containsAll(listOf("Bob Stone", "Good, a little short.", "Ann Lee", "Fits well and washes well.")))
    }

    @Test
    fun addToCartRaisesTheBadgeAndTheCartHoldsTheChosenVariation() {
        val details = openProduct(openClothing(openShopHome().get(), "Hoodies"), "Zip Hoodie")
        val options = details.findViewById<RadioGroup>(R.id.variationGroup)
        // Variations load after the screen opens, so the test waits for both radio buttons.
        assertTrue(idleUntil { options.childCount == 2 })
        assertEquals(listOf("S  $ 45.00", "L  $ 40.00"), (0 until 2).map { (options.getChildAt(it) as RadioButton).text.toString() })
        // Choosing the second variation ("L") switches the sale price from the first variation's
        // 45.00 to 40.00.
        options.check(options.getChildAt(1).id)
        assertEquals("$ 40.00", text(details, R.id.productSalePrice))
        // One plus click raises the quantity to 2; the badge stays hidden because nothing is in
        // the cart yet.
        details.findViewById<View>(R.id.plus).performClick()
        assertEquals(View.GONE, details.findViewById<View>(R.id.marker).visibility)

        details.findViewById<View>(R.id.addToCart).performClick()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.marker).visibility)
        // The badge counts cart lines, not units: it shows 1 although the line's quantity is 2.
        assertEquals("1", text(details, R.id.marker))
        val line = SharedPreference.getInstance().cartProductsArrayList.single()
        // The cart line holds the chosen variation's id, the product as its parentId, the quantity
        // and the variation price.
        assertEquals(listOf(1032, 103, 2, "40.00"), listOf(line.id, line.parentId, line.quantity, line.price))
        assertEquals("Zip Hoodie - L", line.name)
    }

    @Test
    fun aViewedProductThenAppearsInTheDashboardsRecentlyViewedSection() {
        val controller = openShopHome()
        val home = controller.get()
        assertTrue(idleUntil { dashboardRow(home, "Featured") != null })
        // The row may not exist yet, so a missing row counts as showing nothing.
        assertFalse((dashboardRow(home, "Recently viewed")?.let { shownTexts(it) } ?: emptyList()).contains("Classic T-shirt"))
        val featured = dashboardRow(home, "Featured")!!.findViewById<RecyclerView>(R.id.recycler_view_list)
        val tile = (0 until featured.childCount).map { featured.getChildAt(it) }.first { shownTexts(it).contains("Classic T-shirt") }
        val intent = tapOnHome(home, tile.findViewById(R.id.parentLay))
        // Home is paused and stopped before details opens, as when another screen covers it.
        controller.pause().stop()

        val details = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup()
        assertTrue(idleUntil { text(details.get(), R.id.reviewsTitle).isNotEmpty() })
        // Details is paused and Home is restarted, so Home's restart and resume run and refresh
        // Recently viewed from what was just viewed.
        details.pause()
        controller.restart().start().resume()
        assertTrue(idleUntil { (dashboardRow(home, "Recently viewed")?.let { shownTexts(it) } ?: emptyList()).contains("Classic T-shirt") })
    }

    @Test
    fun aRelatedProductTapOpensThatProduct() {
        val details = openProduct(openClothing(openShopHome().get(), "T-shirts"), "Classic T-shirt")
        val related = details.findViewById<RecyclerView>(R.id.relatedRecyclerView)
        // The screen must show exactly two related products before one is chosen.
        assertTrue(idleUntil { related.childCount == 2 })
        val striped = (0 until related.childCount).map { related.getChildAt(it) }.first { shownTexts(it).contains("Striped T-shirt") }
        striped.findViewById<View>(R.id.blogImage).performClick()
        val intent = shadowOf(details).nextStartedActivity
        // The tap's Intent carries the whole Product, serialized in the EXTRAS bundle under
        // PRODUCT.
        assertEquals(102, (intent.getBundleExtra(Constants.EXTRAS)!!.getSerializable(ProductsActivity.PRODUCT) as Product).id)

        val other = launch<ProductDetailsActivity>(intent)
        assertTrue(idleUntil { text(other, R.id.reviewsTitle).isNotEmpty() })
        assertEquals("Striped T-shirt", text(other, R.id.productName))
        // The second product shows both a sale price and a struck original price.
        assertEquals(listOf("$ 18.00", "$ 25.00"), listOf(text(other, R.id.productSalePrice), text(other, R.id.productOriginalPrice)))
    }

    // A related row shown again for another product shows only that product: no sale marker,
    // struck price or picture of the one before; a variation with a blank price shows "0.0".
    @Test
    fun aRelatedRowShownAgainShowsOnlyItsOwnProduct() {
        selectStore(server)
        // Fetches a product from the backend, overwrites the given JSON keys and parses it with
        // the app's Gson, so one product can vary in a single field.
        fun product(id: Int, vararg changes: Pair<String, Any>) = Helper.getGson(Product::class.java).fromJson(
            JSONObject(URL(server.baseUrl() + "api/products/$id").readText()).apply { for ((k, v) in changes) put(k, v) }.toString(), Product::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = FrameLayout(activity).also { activity.setContentView(it) }
        val adapter = RelatedProductAdapter(activity, arrayListOf(product(102), product(101, "images" to JSONArray()),
            product(102, "regularPrice_" to ""), product(103, "prod_min_price_" to "45.00", "price_" to "")))
        // A single holder is bound to several positions in turn, as a recycled row would be.
        val holder = adapter.onCreateViewHolder(row, 0).also { row.addView(it.itemView) }

        adapter.onBindViewHolder(holder, 0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(holder.saleRelate.visibility, holder.offLabel.visibility))
        // The picture loads asynchronously, so the test waits until it is a bitmap before
        // rebinding.
        assertTrue(idleUntil { holder.productImage.drawable is BitmapDrawable })
        // Product 101 has no images and no sale, so the earlier sale marker and picture must be
        // gone.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.saleRelate.visibility)
        assertFalse(holder.productImage.drawable is BitmapDrawable)
        // Rebinding product 102 restores a struck price, so the next bind has something to clear.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 2)
        assertEquals("", holder.productOriginalPrice.text.toString())
        adapter.onBindViewHolder(holder, 3)
        assertEquals("0.0", holder.productSalePrice.text.toString())
    }

    // The drawer's product entry of the API menu sends only the product's id (Const.Extra).
    @Test
    fun aProductIdAloneFromTheDrawerIsFetchedAndShown() {
        // Empties menu_type in this backend's data so the drawer builds its menu from the API;
        // finally stops this backend even if an assertion fails.
        val own = startBackendOn { it.replace("\"menu_type\": \"custom\"", "\"menu_type\": \"\"") }
        try {
            val home = openShopHome().get()
            val intent = tapCategory(home, "Classic T-shirt")!!
            // Only id 101 travels in the Intent, under Const.Extra and CATEGORY_ID, so the screen
            // must fetch the product itself.
            assertEquals(101, intent.getBundleExtra(Const.Extra)!!.getInt(Constants.CATEGORY_ID))
            val details = launch<ProductDetailsActivity>(intent)
            assertTrue(idleUntil { text(details, R.id.reviewsTitle).isNotEmpty() })
            assertEquals("Classic T-shirt", text(details, R.id.productName))
            assertEquals("$ 20.00", text(details, R.id.productSalePrice))
        } finally {
            own.stop()
        }
    }
}
