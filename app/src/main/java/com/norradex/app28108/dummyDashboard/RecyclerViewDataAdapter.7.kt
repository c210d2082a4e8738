package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper

/**
 * Binds dashboard sections into ItemRowHolder rows. dashboardItemsArrayList and baseStyle must be
 * set before any bind, because the helpers dereference them with !! and throw NullPointerException
 * when they are null.
 */
class RecyclerViewDataAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dashboardItemsArrayList: ArrayList<DashboardItems>? = null
    private var baseStyle : BaseStyle?= null

    private fun prod4x1Blog(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE

        shape.cornerRadius = 15f
        val sectionStyle = dashboardItemsArrayList!![i].style
        // This colour goes straight to parseColor without colorcodeverify. It must be a valid
        // colour string, or parseColor throws IllegalArgumentException.
        shape.setColor(Color.parseColor(sectionStyle!!.section_button_color))


        var singleItem : ArrayList<Product> = dashboardItemsArrayList!![i].value!!
        // at most four items are shown in this section
        if (singleItem.size > 4) {
            // subList is only a view, so it is copied into a new list and the section's own data
            // keeps all its items. For example, 6 products become products 0 to 3.
            singleItem = java.util.ArrayList(singleItem.subList(0, 4))
        }

        // An empty list leaves every view on the holder as it was, so a recycled row keeps its
        // previous state.
        if (singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            // setMargins takes raw pixels, so these gaps vary with screen density.
            layoutParams.setMargins(30, 30, 30,0)
            holder.txtbtn.layoutParams = layoutParams
            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.setMargins(6, 30, 6,15)
            holder.recycler_view_list.layoutParams = layoutParams1
            holder.recycler_view_list.setBackgroundResource(R.drawable.courners_salesitem)

            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_button_text_color)))
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_bg_color)))
            holder.dashboard_btn_type.isAllCaps = false


            val itemListDataAdapter = SectionListDataAdapter_4x1_Blog(mContext, singleItem)

            holder.recycler_view_list.visibility = View.VISIBLE
            // A vertical list, so the up to four items stack one under another.
            holder.recycler_view_list.layoutManager = LinearLayoutManager(
                    mContext, LinearLayoutManager.VERTICAL, false
            )
            holder.recycler_view_list.adapter = itemListDataAdapter

            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    private fun blogprod1xn(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 15f

        // Unlike prod4x1Blog, this section colours its button from the global baseStyle rather
        // than from the section style.
        shape.setColor(Color.parseColor(baseStyle!!.button_color))

        val singleItem : ArrayList<Product>? = dashboardItemsArrayList!![i].value
        if (singleItem != null && singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = layoutParams

            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // The negative side margins let the list extend past the holder's left and right
            // edges.
            layoutParams1.setMargins(-5, 30, -14, 0)
            holder.recycler_view_list.layoutParams = layoutParams1

            holder.backgroundLay.visibility = View.VISIBLE
            holder.backgroundLay.setBackgroundResource(R.color.white)
            holder.itemTitle.visibility = View.VISIBLE
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.BLACK)
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            holder.dashboard_btn_type.isAllCaps = false

            val itemListDataAdapter = SectioListDataAdapter_Prod1xn_Blog(mContext, singleItem)

            holder.recycler_view_list.visibility = View.VISIBLE
            // A horizontal list, so the items scroll sideways in a single row.
            holder.recycler_view_list.layoutManager = LinearLayoutManager(
                    mContext, LinearLayoutManager.HORIZONTAL, false
            )
            holder.recycler_view_list.adapter = itemListDataAdapter

            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.visibility = View.VISIBLE
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.listCard.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    private fun blogscat2xn(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 15f

        shape.setColor(Color.parseColor(baseStyle!!.button_color))

        val singleItem : ArrayList<Product>? = dashboardItemsArrayList!![i].value
        if (singleItem != null && singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30,0)
            holder.txtbtn.layoutParams = layoutParams
            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.setMargins(-5, 30, 0,0)
            holder.recycler_view_list.layoutParams = layoutParams1


            holder.backgroundLay.setBackgroundResource(R.color.white)
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            val foundfont = Helper.checksystemfont(baseStyle!!.header_font_name + ".ttf", mContext)
            val typeface : Typeface = Typeface.createFromAsset(mContext.assets, foundfont + ".ttf")

            holder.itemTitle.typeface = typeface
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
            holder.dashboard_btn_type.isAllCaps = false

            holder.recycler_view_list.visibility = View.VISIBLE

            // drop the default "uncategorized" entries from the list
            val listData: MutableList<Product> = mutableListOf()
            for (value in singleItem){
                // Matching is exact and case-sensitive, and covers both spellings.
                if (value.slug == "uncategorized" || value.slug == "uncategorised"){
                    listData.add(value)
                }
            }
            if (!listData.isEmpty()){
                // This removes entries from the section's own list in place, so later binds of the
                // same position see it already filtered. The collect-then-remove order avoids a
                // ConcurrentModificationException from removing inside the loop.
                singleItem.removeAll(listData)
            }

            var categoryShape = ""
            var categoryColumns : Int
            try {
                categoryShape = dashboardItemsArrayList!![i].style!!.blog_categories_shape
                categoryColumns = dashboardItemsArrayList!![i].style!!.blog_categories_columns
            } catch (e: Exception) {
                e.printStackTrace()
                // If reading the style fails, columns fall to 0, which gives the 3-column grid
                // below. categoryShape stays "" in that case, which gives shape "2".
                categoryColumns = 0
            }

            // shape code passed to the item adapter: 1 round, 2 sharp (default), 3 circular
            var shapeType = "2"
            if (categoryShape.equals("round_corner")) {
                shapeType = "1"
            } else if (!categoryShape.equals("sharp_corner") && categoryShape.equals("circular_corner")) {
                shapeType = "3"
            }

            // Only 1 to 4 columns are honoured and any other value gets 3. The raw categoryColumns
            // is still passed to the item adapter, so it can receive 0 or an out-of-range count.
            when (categoryColumns) {
                4 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
                3 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
                2 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                1 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
                else -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            }

            val itemListDataAdapter = SectionListDataAdapter_cate_2xn_Blogs(mContext, singleItem,
                    shapeType, categoryColumns,
                    dashboardItemsArrayList!![i].style!!.blog_categories_bg_color,
                    dashboardItemsArrayList!![i].style!!.blog_categories_text_color)

            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.visibility = View.VISIBLE
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
            holder.recycler_view_list.adapter = itemListDataAdapter
        } else {
            // On a null or empty list, only txtbtn is hidden. The rest of the row keeps whatever a
            // previous bind set.
            holder.txtbtn.visibility = View.GONE
        }
    }

}
