/*
 * Binds one dashboard category section to a grid of product cards, with each card showing an
 * image, a name or a coloured text tile. The constructor loads every DashboardItems row from the
 * Room database on a worker thread and waits for it. onBindViewHolder then finds the row whose
 * name matches categoryname and reads its style colours. It picks a layout branch from
 * gridShapeType, gridcount and gridimageorttext, loads the product image with Glide and fills in
 * the name. Tapping a card opens ProductsActivity for that product's category id. A shared flag on
 * HomeFragment keeps a second tap within one second from opening it again.
 */
package com.norradex.app28108.dummyDashboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.CircleImageView
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.constants.Constants
import java.util.Timer
import java.util.TimerTask

/**
 * itemsList supplies one card per entry and can be null. categoryname selects which DashboardItems
 * row's style applies to every card. gridShapeType ("1", "2" or "3") and gridcount (1 to 4) pick
 * the layout branch. gridimageorttext == 1 selects image mode and any other value selects
 * text-tile mode. visible == 1 shows the bottom name in image mode.
 */
class SectionListDataAdapter_Categories(private val mContext: Context, private val itemsList: java.util.ArrayList<Product>?, private val categoryname: String,
                                        private val gridShapeType: String, private val  gridcount: Int, private val gridimageorttext:Int
    , private val visible:Int ) : RecyclerView.Adapter<SectionListDataAdapter_Categories.SingleItemRowHolder>() {
    /**
     * Stays null until the init block's thread assigns it. onBindViewHolder dereferences it with
     * !!, so it must be filled before the first bind.
     */
    private var dashboardItemsArrayList: kotlin.collections.ArrayList<DashboardItems>? = null

/**
 * Runs the database query on its own thread and then join()s it. The constructor only returns
 * after dashboardItemsArrayList is set, so no bind can see it null unless the thread throws or
 * join is interrupted.
 */
init {


    val t1 = Thread {
        // The cast to java.util.ArrayList throws ClassCastException on the worker thread if the
        // DAO returns another List type, and the field then stays null.
        dashboardItemsArrayList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().dashboardArrayList as java.util.ArrayList<DashboardItems>
    }
    t1.start()
    try {
        t1.join()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }

}


    /**
     * Every view type gets the same cat_2xnnew layout. The i argument is the view type and is not
     * used.
     */
    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Passing null as the parent means the root view's layout_* attributes are not resolved
        // against viewGroup when it is inflated.
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cat_2xnnew, null)
        return SingleItemRowHolder(v)

    }

    /**
     * The steps run in order: resolve the style row, apply the shape and grid branch, load the
     * image or fill the solid tile, set the text, then attach the click handler. Later steps can
     * overwrite colours and visibility set by earlier ones.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {


        val mylist = dashboardItemsArrayList
        // Defaults to 0 when no row's name equals categoryname, so row 0's style is used in that
        // case.
        var mypoition = 0
        val count = mylist!!.size
        // The scan does not stop at the first hit, so the last matching row wins. For names
        // ["A","B","A"] and categoryname "A", mypoition ends at 2.
        for (k in 0 until count) {
            if (categoryname == mylist[k].name) {
                mypoition = k
            }
        }

        //-----------------------Gridshape type 1--------------------------------------//


        if(gridShapeType.equals("1")){
            // Shape "1" uses a rounded CardView, radius 50f except in text mode with gridcount 1.
            // Image mode shows itemImage with center-crop, and text mode shows itemImage as a
            // solid colour block under product_name_center. profile_image is hidden in every
            // gridcount here.
            if(gridcount==4){
                if(gridimageorttext==1){

                    holder.item_name.visibility =View.VISIBLE
                    holder.card_view.setRadius(50f)
                    // Color.parseColor throws IllegalArgumentException on a malformed string, and
                    // a null style throws NullPointerException. Either one drops to the "#000000"
                    // fallback in the catch.
                    try {
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))

                    } catch (e: Exception) {
                       holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                    }
                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    // The visibility set at the top of this branch is overridden here, so only
                    // visible == 1 leaves the bottom name showing.
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{
                    // Text mode hides the bottom name and relies on product_name_center drawn over
                    // the solid background of itemImage.
                    holder.card_view.setRadius(50f)
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    // These calls are outside any try, so a null style or an unparseable colour
                    // here throws out of onBindViewHolder.
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist[mypoition].style!!.categories_solid_text_color)))

                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.VISIBLE
                }



            }
            // Same as the gridcount 4 image branch, except an empty categories_text_font_color is
            // checked explicitly and swapped for "#000000" instead of relying on an exception.
            if(gridcount==2){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.card_view.setRadius(50f)
                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP

                    if(mylist!![mypoition].style!!.categories_text_font_color.equals("")){
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                    }
                    else{
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist[mypoition].style!!.categories_text_font_color)))
                    }
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{

                    holder.card_view.setRadius(50f)
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE

                    holder.product_name_center.visibility = View.VISIBLE

                }
            }
            // Same layout as the gridcount 2 branch, with the text colour chosen before the scale
            // type is set.
            if(gridcount==3){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.card_view.setRadius(50f)
                    if(mylist!![mypoition].style!!.categories_text_font_color.equals("")){
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                    }
                    else{
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist[mypoition].style!!.categories_text_font_color)))
                    }


                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{

                    holder.card_view.setRadius(50f)
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.VISIBLE

                }
            }
            // The single-column case. Image mode follows the other counts, while text mode uses a
            // smaller corner radius and a fixed card height.
            if(gridcount==1) {

                if (gridimageorttext == 1) {
                    holder.item_name.visibility = View.VISIBLE
                    holder.card_view.setRadius(50f)
                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    if(mylist!![mypoition].style!!.categories_text_font_color.equals("")){
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                    }
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.itemImage.width
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    } else {
                        holder.item_name.visibility = View.GONE
                    }
                } else {

                    holder.card_view.setRadius(30f)
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.VISIBLE
                    // getDimension returns pixels as a float, and toInt() truncates it. The new
                    // height is written into the existing layoutParams without a requestLayout
                    // call in this method.
                    holder.card_view.layoutParams.height = mContext.resources.getDimension(R.dimen.dp_60).toInt()

                }
            }

        }

        //-----------------------Gridshape type 2--------------------------------------//




        if(gridShapeType.equals("2")){
            // Shape "2" mostly uses square image cards. With gridcount 4 or 1, the CardView
            // background is set to transparent in one of the two modes. There is no radius call
            // here, so the card keeps whatever radius the layout or a previous bind gave it.
            if(gridcount==4){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{
                    holder.item_name.visibility = View.GONE
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    // Unlike the other shape "2" text branches, this one shows profile_image
                    // alongside the solid itemImage tile.
                    holder.profile_image.visibility = View.VISIBLE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.VISIBLE

                }
            }
            // For gridcount 1, image mode clears the card background and text mode fixes the card
            // height to dp_60, as in the shape "1" single-column case.
            if(gridcount==1){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.VISIBLE
                    holder.card_view.layoutParams.height = mContext.resources.getDimension(R.dimen.dp_60).toInt()

                }
            }
            // Same as the gridcount 4 branch, except the text-mode card background is left
            // unchanged.
            if(gridcount==2){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE

                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.visibility = View.VISIBLE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{
                    holder.item_name.visibility = View.GONE
                    holder.profile_image.visibility = View.GONE
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.itemImage.visibility = View.VISIBLE

                    holder.product_name_center.visibility = View.VISIBLE

                }
            }
            // Both modes are wrapped in try blocks. A bad colour or null style only prints a stack
            // trace, and visibility changes made before the failing line stay applied.
            if(gridcount==3){
                if(gridimageorttext==1){
                    try {
                        holder. item_name.visibility =View.VISIBLE
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                        holder.itemImage.scaleType =ImageView.ScaleType.CENTER_CROP
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        }
                        else {
                            holder.item_name.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else{
                    // Text mode sets no background colour on itemImage here; the
                    // product_categories_type block below may set it.
                    try {
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                        holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                        holder.itemImage.visibility = View.VISIBLE

                        holder.product_name_center.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }


        //-----------------------Gridshape type 3--------------------------------------//



        if(gridShapeType.equals("3")){
            // Shape "3" shows the round profile_image and hides itemImage. Text mode paints the
            // circle with the solid background colour and centres the content inside rv_first.
            // There is no gridcount 1 branch, so that combination skips every styling block.
            if(gridcount==4){
               if(gridimageorttext==1){
                   holder. item_name.visibility =View.VISIBLE
                   holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                   holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                   holder.profile_image.visibility = View.VISIBLE
                   holder.itemImage.visibility = View.GONE
                   // Centering the RelativeLayout's children keeps the circular image centred
                   // within a wide cell.
                   holder.rv_first.gravity=Gravity.CENTER
                   holder.product_name_center.visibility = View.GONE
                   if (visible == 1)
                       holder.item_name.visibility = View.VISIBLE
                   else
                       holder.item_name.visibility = View.GONE
               }
               else{

                   holder.item_name.visibility = View.GONE
                   holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                   holder.profile_image.visibility = View.VISIBLE
                   holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                   // The background is replaced with the circlenew drawable first, so the
                   // following GradientDrawable cast works on a known resource. That colour is
                   // parsed directly without Helper.colorcodeverify.
                   holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                   (holder.profile_image.background as GradientDrawable).setColor(Color.parseColor(mylist!![mypoition].style!!.categories_solid_bg_color))
                   holder.itemImage.visibility = View.GONE
                   holder.product_name_center.visibility = View.VISIBLE
                   holder.rv_first.gravity=Gravity.CENTER

               }
            }
            // Like the gridcount 4 branch, but a 50f card radius is set in image mode. Image mode
            // does not change rv_first's gravity.
            if(gridcount==3){
                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.card_view.setRadius(50f)
                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    holder.profile_image.visibility = View.VISIBLE
                    holder.itemImage.visibility = View.GONE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }

                }
                else{

                    holder.item_name.visibility = View.GONE
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    holder.profile_image.visibility = View.VISIBLE
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                    (holder.profile_image.background as GradientDrawable).setColor(Color.parseColor(mylist[mypoition].style!!.categories_solid_bg_color))
                    holder.itemImage.visibility = View.GONE
                    holder.product_name_center.visibility = View.VISIBLE
                    holder.rv_first.gravity=Gravity.CENTER
                }
            }
            // Matches the gridcount 3 branch, except no card radius is set.
            if(gridcount==2){

                if(gridimageorttext==1){
                    holder. item_name.visibility =View.VISIBLE
                    holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_text_font_color)))
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    holder.profile_image.visibility = View.VISIBLE
                    holder.itemImage.visibility = View.GONE
                    holder.product_name_center.visibility = View.GONE
                    if (visible == 1) {
                        holder.item_name.visibility = View.VISIBLE
                    }
                    else {
                        holder.item_name.visibility = View.GONE
                    }
                }
                else{

                    holder.item_name.visibility = View.GONE
                    holder.card_view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    holder.profile_image.visibility = View.VISIBLE
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_text_color)))
                    holder.profile_image.setBackgroundResource(R.drawable.circlenew)
                    (holder.profile_image.background as GradientDrawable).setColor(Color.parseColor(mylist!![mypoition].style!!.categories_solid_bg_color))
                    holder.itemImage.visibility = View.GONE
                    holder.product_name_center.visibility = View.VISIBLE
                    holder.rv_first.gravity=Gravity.CENTER
                }
            }

        }


        // Safe from a null list only because getItemCount returns 0 for null, so onBindViewHolder
        // is never called then.
        val singlerowitem = itemsList!![i]


        // The catch is empty. A failure while loading images or applying the solid tile leaves the
        // holder as the shape branch left it.
        try {
            // Uses the field directly rather than mylist, but both refer to the same list.
            if(dashboardItemsArrayList!![mypoition].style!=null){
                // A product_categories_type of 1 means the product image is loaded. Any other
                // value turns itemImage into a coloured tile, and this block overwrites its
                // background and text colour whatever the shape branch set.
                if(dashboardItemsArrayList!![mypoition].style!!.product_categories_type==1){
                    // A null image or src gives Glide a null model, which ends in the error
                    // drawable.
                    val imgURL = singlerowitem.image?.src
                    Glide
                        .with(mContext)
                        .load(imgURL)
                        .placeholder(R.drawable.placeholders)
                        .error(R.drawable.placeholders)
                        .into(holder.profile_image)

                    // The same URL is loaded into both image views, because the shape branch
                    // decides which one is visible. Only this request sets DiskCacheStrategy.ALL.
                    Glide
                        .with(mContext)
                        .load(imgURL)
                        .placeholder(R.drawable.placeholders)
                        .error(R.drawable.placeholders)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.itemImage)
                }
                else{
                    holder.itemImage.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(mylist!![mypoition].style!!.categories_solid_bg_color)))
                    holder.product_name_center.setTextColor(Color.parseColor(Helper.colorcodeverify(mylist[mypoition].style!!.categories_solid_text_color)))
                    holder.product_name_center.setText(singlerowitem.name)
                    holder.product_name_center.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {

        }




        // Html.fromHtml(String, int) exists from API 24. Older devices use the one-argument form,
        // which the annotation below marks as deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toString() drops span styling and keeps only the decoded text. For example, "Shoes
            // &amp; Bags" becomes "Shoes & Bags", and both text views get the same string.
            holder.item_name.text =Html.fromHtml(singlerowitem.name, Html.FROM_HTML_MODE_LEGACY).toString()
            holder.product_name_center.text = Html.fromHtml(singlerowitem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            @Suppress("DEPRECATION")
            holder.item_name.text= Html.fromHtml(singlerowitem.name).toString()
            holder.product_name_center.text = Html.fromHtml(singlerowitem.name).toString()
        }


        // The listener is set on rv_first, so a tap on the row layout starts navigation. A new
        // listener replaces the previous one on each bind, so a recycled holder opens the product
        // currently bound to it.
        holder.rv_first.setOnClickListener(object : View.OnClickListener{
       override fun onClick(v: View) {
           // clickInProgress is a static flag on HomeFragment, so it is shared with any other code
           // that reads it. A tap while it is set is ignored.
           if (HomeFragment.clickInProgress) {
               return
           }
           HomeFragment.clickInProgress = true
           val intent = Intent(mContext, ProductsActivity::class.java)
           val mbundle = Bundle()
           mbundle.putString(Constants.TITLE, singlerowitem.name)

           // The !! throws NullPointerException on a product without an id. In that case the flag
           // has already been set and the Timer below is never scheduled, so the flag stays true.
           mbundle.putInt(Constants.CATEGORY_ID, singlerowitem.id!!)
           // The title and category id travel inside a nested Bundle under the key "extra", not as
           // top-level extras.
           intent.putExtra("extra", mbundle)
           mContext.startActivity(intent)

           // Each click starts a new java.util.Timer, and its thread clears the flag after 1000
           // ms. For example, a tap at t=0 blocks further taps until about t=1000 ms.
           Timer().schedule(object : TimerTask() {
               override fun run() {
                   // Code inside this block will run after 1 sec (1000 milliseconds)
                   HomeFragment.clickInProgress = false
               }
           }, 1000)

       }

   } )
    }

    /**
     * Returns 0 for a null list, which also keeps onBindViewHolder from reaching itemsList!!.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter instance. The lateinit fields
     * are all assigned in init, so they are ready before onBindViewHolder runs.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected var catName: TextView? = null
        lateinit var itemImage: ImageView
        lateinit var item_name: AppTextViewRegular
        lateinit var product_name_center: AppTextViewRegular
        lateinit var rv_first: RelativeLayout
        lateinit var card_view: CardView
        lateinit var profile_image: CircleImageView

        /**
         * findViewById throws if the id is missing from the layout when assigned to a non-null
         * lateinit type. This ties the holder to the ids in cat_2xnnew.
         */
        init {
            itemImage = view.findViewById(R.id.blogImage)
            item_name = view.findViewById(R.id.blog_name_bottom)
            product_name_center=view.findViewById(R.id.product_name_center)
            rv_first=view.findViewById(R.id.rv_first)
            card_view =view.findViewById(R.id.card_view)
            profile_image=view.findViewById(R.id.profile_image)

            // The listener on the root view has an empty body. Navigation is handled by the
            // listener on rv_first set in onBindViewHolder.
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                }

            } )
        }
    }

}
