package com.norradex.app28108

import android.graphics.Color
import android.os.Looper
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.DataCompare
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.stub.BackendServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SharedClassesTest {
    companion object {
        val server: BackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
    }

    @Test
    fun colorcodeverifyGivesCodesThatParseColorReadsAndBlackForBadOnes() {
        val good = mapOf(
            "#1E3A5F" to "#1E3A5F", "1e3a5f" to "#1e3a5f", " #801E3A5F " to "#801E3A5F", "#abc" to "#aabbcc",
            "#abc8" to "#88aabbcc", "rgb(30, 58, 95)" to "#FF1E3A5F", "rgba(30,58,95,0.5)" to "#801E3A5F"
        )
        for ((code, expected) in good) {
            assertEquals(code, expected, Helper.colorcodeverify(code))
            Color.parseColor(Helper.colorcodeverify(code))
        }
        for (bad in listOf(null, "", "  ", "#12345", "#GGGGGG", "blue", "rgb(300, 0, 0)", "rgba(1, 2, 3, 2)")) {
            assertEquals(bad.toString(), "#000000", Helper.colorcodeverify(bad))
        }
    }

    @Test
    fun sharedPreferenceKeepsTheCartAndTheSelectedStoreAcrossInstances() {
        val store = selectStore(server)
        SharedPreference.getInstance().cartProductsArrayList = arrayListOf(Product(null, "Mug", "9.50"))

        val later = SharedPreference()
        assertEquals(store.site_url, later.selectedStore!!.site_url)
        assertEquals("#1E3A5F", later.selectedStore!!.theme!!.base_style!!.header_primary_color)
        assertEquals(listOf("Mug"), later.cartProductsArrayList.map { it.name })

        later.deletecartdata() // as logout does: the cart goes, the store stays
        assertTrue(SharedPreference.getInstance().cartProductsArrayList.isEmpty())
        assertEquals(store.site_url, SharedPreference.getInstance().selectedStore!!.site_url)
    }

    @Test
    fun networkCallHandsAnArrayAnObjectAndAnHttpErrorToTheirCallbacksOnTheMainThread() {
        val api = API.getInstance()
        val app = RuntimeEnvironment.getApplication()
        val answers = mutableMapOf<String, Any>()
        val callback = object : NetworkCall.MyNetworkCallBack {
            override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B =
                Ion.with(app).load(method, apitype)

            override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                answers[apitype] = Pair(jsonstring, jsonArray)
            }

            override fun ErrorCallBack(jsonstring: String, apitype: String) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                answers[apitype] = jsonstring
            }
        }
        val nc = NetworkCall(callback, app)
        for (url in listOf(api.API_GET_COUNTRIES, api.API_STORE, api.API_USER_DETAILS)) {
            nc.NetworkAPICall(url, false, Const.GET, JsonObject())
        }
        assertTrue(idleUntil { answers.size == 3 })

        val (noObject, countries) = answers[api.API_GET_COUNTRIES] as Pair<*, *>
        assertEquals(0, (noObject as JSONObject).length())
        assertTrue((countries as JSONArray).getJSONObject(0).has("code"))
        val (store, noArray) = answers[api.API_STORE] as Pair<*, *>
        assertTrue((store as JSONObject).getBoolean("success"))
        assertEquals(0, (noArray as JSONArray).length())
        assertEquals("Please log in first.", answers[api.API_USER_DETAILS]) // a 401 with the server's message
    }

    @Test
    fun statedRulesOfDashboardOrderDatesAndLenientGson() {
        // DataCompare: positions compare as numbers, so "10" comes after "6"; text positions last.
        val sections = arrayListOf("10", "x", "6", "7", "2").map { DashboardItems(position = it) }.toMutableList()
        sections.sortWith(DataCompare.Companion)
        assertEquals(listOf("2", "6", "7", "10", "x"), sections.map { it.position })

        // ChangeDateToString: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" -> "MMM dd, yyyy"; other text stays.
        Locale.setDefault(Locale.US)
        assertEquals("Mar 04, 2021", Helper.ChangeDateToString("2021-03-04 10:00:00"))
        assertEquals("Mar 04, 2021", Helper.ChangeDateToString("2021-03-04"))
        assertEquals("tomorrow", Helper.ChangeDateToString("tomorrow"))

        // getGson: false or [] sent for an empty object reads as null instead of failing.
        for (empty in listOf("false", "[]")) {
            assertNull(Helper.getGson(StoreData::class.java).fromJson("""{"theme": $empty}""", StoreData::class.java).theme)
        }
    }
}
