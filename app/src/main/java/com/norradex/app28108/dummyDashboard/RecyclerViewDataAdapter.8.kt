package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.constants.Constants
import java.util.ArrayList

/**
 * Binds one dashboard section per row, using that section's style flags and value list to pick
 * colors, margins, layout manager and child adapter.
 */
class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val mContext: Context
    private var dashboardItemsArrayList: ArrayList<DashboardItems>?

    private var baseStyle: BaseStyle?

    private fun cat2xn(itemRowHolder: ItemRowHolder, position: Int, dashboardItems: DashboardItems?) {

        val singleSection = dashboardItemsArrayList!![position].value

        // Only visibility is set here; this section attaches no click listener to the button.
        if (dashboardItemsArrayList!![position].style!!.view_more) {
            itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
        } else {
            itemRowHolder.dashboard_btn_type.visibility = View.GONE
        }
        // A null or empty section binds nothing, so the holder's views keep whatever an earlier
        // bind set on them.
        if (singleSection != null && singleSection!!.size > 0) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
             gd.cornerRadius = 15f
            // parseColor throws IllegalArgumentException if button_color is not a valid color
            // string.
            gd.setColor(Color.parseColor(baseStyle!!.button_color))
            val textButtonLayout =
                itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            // setMargins takes raw pixels, not dp, so the spacing differs with screen density.
            textButtonLayout.setMargins(30, 30, 30, 0)
            itemRowHolder.txtbtn.layoutParams = textButtonLayout
            val recyclerViewLayout =
                itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            recyclerViewLayout.setMargins(0, 30, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
            itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
            itemRowHolder.dashboard_btn_type.text =
                mContext.resources.getString(R.string.viewAll)
            itemRowHolder.dashboard_btn_type.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.button_text_color
                    )
                )
            )
            itemRowHolder.dashboard_btn_type.isAllCaps = false
            itemRowHolder.listCard.background = gd
            itemRowHolder.itemTitle.setTextColor(Color.BLACK)

            var shape_type: String
             var columns: Int
             var product_categories_type: Int
            var show_product_category_name: Int

            try {
                shape_type = dashboardItemsArrayList!![position].style!!.product_categories_shape

            columns = dashboardItemsArrayList!![position].style!!.product_categories_columns
            product_categories_type = dashboardItemsArrayList!![position].style!!.product_categories_type
            show_product_category_name = dashboardItemsArrayList!![position].style!!.show_product_category_name
            }
            catch (e: Exception){
                shape_type = "1"
                 columns = 3
                product_categories_type = dashboardItemsArrayList!![1].style!!.product_categories_type
                show_product_category_name = 1
            }

            // Map the configured corner style to the shape code the category adapter expects
            var shapeType: String = "2"
            if (shape_type == "round_corner") {
                shapeType = "1"
            } else if (shape_type == "sharp_corner") {
                shapeType = "2"
            } else if (shape_type == "circular_corner") {
                shapeType = "3"

            }

            // Column counts outside 1–4 (0, 5, negative) become 3, so col is always between 1 and
            // 4.
            var col: Int = 3

            if (columns == 4) {
                col = 4
            } else if (columns == 3) {
                col = 3
            } else if (columns == 2) {
                col = 2
            } else if (columns == 1) {
                col = 1
            }

            val sectionListDataAdapter = SectionListDataAdapter_Categories(
                mContext,
                singleSection,
                dashboardItemsArrayList!![position].name!!,
                shapeType,
                col,
               product_categories_type,
               show_product_category_name
            )


            itemRowHolder.recycler_view_list.visibility = View.VISIBLE

            // Leave the default "uncategorized" category out of the grid
            val filtered = singleSection.filter {
                // Removes the items from the section's own list in dashboardItemsArrayList, so on
                // later binds nothing matches and the list stays filtered.
                it.slug == "uncategorized" || it.slug == "uncategorised"
            }
            if (!filtered.isEmpty()) {
                singleSection.removeAll(filtered)
            }


            // The grid's span count always equals col.
            if (col == 4) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false)
            } else if (col == 3) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)
            } else if (col == 2) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
            } else if (col == 1) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false)
            } else {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)

            }


            itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
        }

    }

    /**
     * Binds up to four sale products in a two-column grid under a styled header.
     */
    private fun prod2xnSaleItem(itemRowHolder: ItemRowHolderFeatured, position: Int, dashboardItems: DashboardItems?) {

        if (dashboardItems != null) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            // section_button_color is parsed directly, so an invalid color string throws here
            // before any view is updated.
            gd.setColor(Color.parseColor(dashboardItemsArrayList!![position].style!!.section_button_color))
            val singleSection = dashboardItemsArrayList!![position].value
             if (dashboardItemsArrayList!![position].style!!.view_more) {
                 itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                 // "View all" opens ProductsActivity with the section's name and label, packed in
                 // a Bundle stored under Constants.DASHBOARD.
                 itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                     override fun onClick(v: View) {
                         val intent = Intent(mContext, ProductsActivity::class.java)
                         val bundle = Bundle()
                         bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                         bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                         intent.putExtra(Constants.DASHBOARD, bundle)
                         mContext.startActivity(intent)
                     }
                 })

             } else {
                 itemRowHolder.dashboard_btn_type.visibility = View.GONE
             }

            // A section with a null value list ends binding with a NullPointerException instead of
            // hiding the row.
            if(singleSection == null) {
                throw NullPointerException();
            }

            var filteredSaleProducts : ArrayList<Product> = singleSection

            // Show at most four sale products
            if (singleSection!!.size > 4) {
                // subList is only a view into the source list. Copying it into a new ArrayList
                // keeps the child adapter off the section's own list. With 7 products, the first 4
                // are shown. With 3, the original list itself is passed on.
                val firstSaleProducts = singleSection!!.subList(0, 4)
                filteredSaleProducts = ArrayList<Product>(firstSaleProducts)
            }

            // An empty product list leaves the row's views as they were and sets no adapter.
            if (filteredSaleProducts.size > 0) {

                val textButtonLayout =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                textButtonLayout.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = textButtonLayout
                val recyclerViewLayout =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_heading_color)))
                itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                itemRowHolder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_text_color)))
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![position].style!!.section_bg_color))
                itemRowHolder.dashboard_btn_type.isAllCaps = false
                itemRowHolder.featuredButtonCard.background = gd


                val sectionListDataAdapter = SectionListDataAdapter_SaleItem(mContext, filteredSaleProducts)


                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                // Two columns, so four sale products fill two rows.
                val layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
            }

        }
    }





    /**
     * Binds up to four featured products as a single vertical list, the same way as the sale
     * section except for the layout manager and margins.
     */
    private fun prod4x1Featured(itemRowHolder: ItemRowHolderFeatured, position: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            if (dashboardItemsArrayList!![position].style!!.view_more) {
                itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(mContext, ProductsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                        intent.putExtra(Constants.DASHBOARD, bundle)
                        mContext.startActivity(intent)
                    }
                })

            } else {
                itemRowHolder.dashboard_btn_type.visibility = View.GONE
            }

            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(dashboardItemsArrayList!![position].style!!.section_button_color))
            val singleSection = dashboardItemsArrayList!![position].value

            if(singleSection == null) {
                throw NullPointerException();
            }
            // With four or fewer products this is the section's own list, not a copy.
            var filteredfeaturedProducts : ArrayList<Product> = singleSection

            // Show at most four featured products
            if (singleSection!!.size > 4) {
                val firstFeaturedProducts = singleSection!!.subList(0, 4)
                filteredfeaturedProducts = ArrayList<Product>(firstFeaturedProducts)
            }

                if (filteredfeaturedProducts.size > 0) {
                val textButtonLayout =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                textButtonLayout.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = textButtonLayout
                val recyclerViewLayout =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                // The 7-pixel side inset sets the list a little in from the card edges.
                recyclerViewLayout.setMargins(7, 0, 7, 0)
                itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_heading_color)))
                itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_bg_color)))
                itemRowHolder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_text_color)))
                itemRowHolder.dashboard_btn_type.isAllCaps = false
                itemRowHolder.featuredButtonCard.background = gd


                val sectionListDataAdapter = SectionListDataAdapter_Featured_products(mContext, filteredfeaturedProducts)


                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                // A vertical LinearLayoutManager stacks products one per row, unlike the sale
                // section's two-column grid.
                val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
            }
        }
    }

}
