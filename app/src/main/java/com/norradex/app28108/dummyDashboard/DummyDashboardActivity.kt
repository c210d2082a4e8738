/*
 * Builds sample dashboard data when the activity is created and sets up a vertically scrolling
 * RecyclerView. onCreate inflates the layout, allocates allSampleData and fills it through
 * createDummyData. It then gives the list a fixed size and a LinearLayoutManager. createDummyData
 * produces seven SectionDataModel objects, each holding six typed lists of placeholder items whose
 * names and URL strings come from the loop index.
 */
package com.norradex.app28108.dummyDashboard

import android.os.Bundle
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R
import com.norradex.app28108.dummyDashboard.dummyModel.CartModel
import com.norradex.app28108.dummyDashboard.dummyModel.CatModel
import com.norradex.app28108.dummyDashboard.dummyModel.FeatureModel
import com.norradex.app28108.dummyDashboard.dummyModel.NewlyModel
import com.norradex.app28108.dummyDashboard.dummyModel.RecentlyModelDb
import com.norradex.app28108.dummyDashboard.dummyModel.SaleModel
import com.norradex.app28108.dummyDashboard.dummyModel.SectionDataModel
import java.util.ArrayList

class DummyDashboardActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Holds one SectionDataModel per generated section; because it is lateinit, reading it before
     * onCreate assigns it throws UninitializedPropertyAccessException.
     */
    internal lateinit var allSampleData: ArrayList<SectionDataModel>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dummy_dashboard_activity)


        // Must be assigned before createDummyData runs, because that method appends to this list.
        allSampleData = ArrayList<SectionDataModel>()
        createDummyData()
        val my_recycler_view = findViewById(R.id.my_recycler_view) as RecyclerView

        // Lets the RecyclerView skip re-measuring itself when its item contents change.
        my_recycler_view.setHasFixedSize(true)

        my_recycler_view.setLayoutManager(LinearLayoutManager(this))

    }

    fun createDummyData() {
        // The inclusive range gives seven sections, titled "Section 1" to "Section 7".
        for (i in 1..7) {
            val dm = SectionDataModel()

            dm.setHeaderTitle("Section $i")

            val singleItem = ArrayList<CatModel>()
            // Inclusive ranges: 0..5 yields six items, "Item 0" to "Item 5"; the sale and feature
            // loops below give four and the newly loop gives three.
            for (j in 0..5) {
                singleItem.add(CatModel("Item $j", "URL $j"))
            }
            val singleItemSale = ArrayList<SaleModel>()
            for (j in 0..3) {
                singleItemSale.add(SaleModel("Item $j", "URL $j"))
            }
            val singleItemRecently = ArrayList<RecentlyModelDb>()
            for (j in 0..5) {
                singleItemRecently.add(RecentlyModelDb("Item $j", "URL $j"))
            }
            val singleItemFeat = ArrayList<FeatureModel>()
            for (j in 0..3) {
                singleItemFeat.add(FeatureModel("Item $j", "URL $j"))
            }

            val singleItemCart = ArrayList<CartModel>()
            for (j in 0..5) {
                singleItemCart.add(CartModel("Item $j", "URL $j"))
            }
            val singleItemNewly = ArrayList<NewlyModel>()
            for (j in 0..2) {
                singleItemNewly.add(NewlyModel("Item $j", "URL $j"))
            }

            // Every section gets its own freshly built lists, so no list is shared between
            // sections.
            dm.setCatItemsSection(singleItem)
            dm.saletemsSection = singleItemSale
            dm.setRecentlytemsSection(singleItemRecently)
            dm.setFeaturetemsSection(singleItemFeat)
            dm.setCarttemsSection(singleItemCart)
            dm.setNewlytemsSection(singleItemNewly)

            allSampleData.add(dm)

        }
    }


}
