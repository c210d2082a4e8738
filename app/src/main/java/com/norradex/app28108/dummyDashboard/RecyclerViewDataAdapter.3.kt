package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.StoreModel.AppsSocialLinks
import com.norradex.app28108.ModelClasses.products.Image
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R

/**
 * Adapter for dashboard rows. The context may be null: list adapters are built only when it is
 * present, but the social click handlers require it.
 */
class RecyclerViewDataAdapter(
    context1: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mContext: Context? = context1
    /**
     * socialLinkType reads this directly, so it must be assigned before that call or
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var socialIcons: AppsSocialLinks

    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        internal var bottomRecycler: RecyclerView

        init {
            // The layout must give bottomListRecycler as a RecyclerView, or the cast below throws
            // ClassCastException.
            val view1 = view.findViewById<View>(R.id.bottomListRecycler)
            bottomRecycler = view1 as RecyclerView
        }
    }

    // Hides each social icon without a usable link and opens the link in a custom tab on click.
    private fun socialLinkType(itemRowHolder: SocialLinksItemRowHolder) {
        // A null link counts as "" and fails the "http" check, so the icon is hidden. Plain `or`
        // evaluates both sides, which is harmless here. A link without "http" anywhere in it is
        // also hidden.
        if (socialIcons.facebook.equals("") or !(socialIcons.facebook ?: "").contains("http")) {
            if (itemRowHolder.facebook != null) {
                itemRowHolder.facebook!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.googlePlus.equals("") or !(socialIcons.googlePlus ?: "").contains("http")) {
            if (itemRowHolder.googlePlus != null) {
                itemRowHolder.googlePlus!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.linkedin.equals("") or !(socialIcons.linkedin ?: "").contains("http")) {
            if (itemRowHolder.linkdIn != null) {
                itemRowHolder.linkdIn!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.instagram.equals("") or !(socialIcons.instagram ?: "").contains("http")) {
            if (itemRowHolder.instagram != null) {
                itemRowHolder.instagram!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.twitter.equals("") or !(socialIcons.twitter ?: "").contains("http")) {
            if (itemRowHolder.twitter != null) {
                itemRowHolder.twitter!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.pintrest.equals("") or !(socialIcons.pintrest ?: "").contains("http")) {
            if (itemRowHolder.pintrest != null) {
                itemRowHolder.pintrest!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.youtube.equals("") or !(socialIcons.youtube ?: "").contains("http")) {
            if (itemRowHolder.youtube != null) {
                itemRowHolder.youtube!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.tumblr.equals("") or !(socialIcons.tumblr ?: "").contains("http")) {
            if (itemRowHolder.tumbLr != null) {
                itemRowHolder.tumbLr!!.setVisibility(View.GONE)
            }
        }
        // Listeners are set even on hidden icons. Each click reads the link through
        // getSocialIcons() at click time, not at bind time.
        if (itemRowHolder.facebook != null) {
            itemRowHolder.facebook!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().facebook)
                    )
                }
            })
        }
        if (itemRowHolder.googlePlus != null) {
            itemRowHolder.googlePlus!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().googlePlus)
                    )
                }
            })
        }
        if (itemRowHolder.linkdIn != null) {
            itemRowHolder.linkdIn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().linkedin)
                    )
                }
            })
        }
        if (itemRowHolder.instagram != null) {
            itemRowHolder.instagram!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().instagram)
                    )
                }
            })
        }
        if (itemRowHolder.twitter != null) {
            itemRowHolder.twitter!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().twitter)
                    )
                }
            })
        }
        if (itemRowHolder.pintrest != null) {
            itemRowHolder.pintrest!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().pintrest)
                    )
                }
            })
        }
        if (itemRowHolder.youtube != null) {
            itemRowHolder.youtube!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().youtube)
                    )
                }
            })
        }
        if (itemRowHolder.tumbLr != null) {
            itemRowHolder.tumbLr!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().tumblr)
                    )
                }
            })
        }
    }

    /**
     * Fills the row's bottom list from dashboardItems.value. With more than four values it shows a
     * five-item preview plus a "See All Pages" row; with one to four it shows the whole list.
     */
    private fun setPageType(
        itemRowHolder: ItemRowHolderPages,
        i: Int,
        dashboardItems: DashboardItems
    ) {
        val mainList: ArrayList<Product>
        val items: ArrayList<Product>
        val menu_list: SectionListDataAdapter_BottomMenu_list?
        mainList = ArrayList()
        items = ArrayList()
        // A null or empty value still yields an adapter over an empty list, as long as the context
        // exists.
        if (dashboardItems.value == null || dashboardItems.value!!.isEmpty()) {
            menu_list = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
                mContext!!, ArrayList()
            ) else null
        } else {
            menu_list = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
                mContext!!, dashboardItems.value!!
            ) else null
        }
        // Built over items before the loop below fills it, so the additions must land in this same
        // list instance.
        val sectionListDataAdapter = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
            mContext!!, items
        ) else null
        // Set on every bind, even when no adapter is attached below.
        itemRowHolder.bottomRecycler.setLayoutManager(
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        )
        // A null value leaves the recycler without a new adapter. An empty value does the same,
        // because it fails both the size check and the non-empty check.
        if (dashboardItems.value != null) {
            var j: Int
            // Worked example: eight values give indices 0 to 4 plus the "See All Pages" row, which
            // is six rows.
            if (dashboardItems.value!!.size > 4) {
                j = 0
                // The inclusive bound copies five items, not four.
                while (j <= 4) {
                    items.add(dashboardItems.value!!.get(j))
                    j++
                }
                // Always true here, since exactly five items were just added.
                if (items.size > 4) {
                    val product = Product(ArrayList<Image>(), "", "")
                    product.quantity = 0
                    (product.title ?: Title()).rendered = "See All Pages"
                    items.add(product)
                }
                // Null when the context is null, which leaves the recycler with no adapter.
                itemRowHolder.bottomRecycler.setAdapter(sectionListDataAdapter)
            } else {
                // One to four values: menu_list already holds the full value list.
                if (dashboardItems.value != null && !dashboardItems.value!!
                        .isEmpty()
                ) {
                    val product2 = Product(ArrayList<Image>(), "", "")
                    product2.quantity = 0
                    (product2.title ?: Title()).rendered = "See All Pages"
                    mainList.add(product2)
                    itemRowHolder.bottomRecycler.setAdapter(menu_list)
                }
            }
        }
    }
}
