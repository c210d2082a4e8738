/*
 * Shows brands as checkable rows in a RecyclerView and keeps a running count of checked brands in
 * step with BrandsActivity and with the filter stored at BrandsActivity.position in
 * SharedPreference. The constructor list is the one the adapter shows and counts, and brandist
 * keeps every brand so filter can rebuild BrandsActivity.genericFilterDataArrayList from it. Brand
 * names saved earlier are read once in init and applied on the first bind. Each checkbox click
 * changes its item's isSelected, changes the count, and writes the count back to the activity and
 * the stored filter. Pagination appends a blank-named footer item, which rows hide, and later
 * removes it.
 */
package com.norradex.app28108.CustomViews

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.Home.activity.BrandsActivity
import com.norradex.app28108.ModelClasses.GenericFilter.Data
import com.norradex.app28108.ModelClasses.GenericFilter.Links
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference

import java.util.Locale

class BrandsAdapter(private val mContext: Context, private val genericFilterDataArrayList:
ArrayList<Data>) :
    RecyclerView.Adapter<BrandsAdapter.MyViewHolder>() {

    val SelectedBrandsList: ArrayList<String>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Every brand added so far, appended to by addModel; filter searches this list.
     */
    val brandist = ArrayList<Data>()

    /**
     * Saved brand names for the current filter; names are compared with each item's name.
     */
    private var selectedBrandsList: ArrayList<String>? = null
    /**
     * Stays false until the first bind has applied the saved names.
     */
    internal var isExecuted = false
    private var isLoadingAdded = false
    /**
     * Starts at the number of saved names, then moves by one per checkbox click.
     */
    var selectedBrandsCount = 0

    companion object {

        private const val ITEM = 0
        private var LOADING = 1
    }


    init {
        selectedBrandsList=SharedPreference.instance!!.filtersArrayList!![BrandsActivity.position].selectedItems
        brandist.addAll(genericFilterDataArrayList)
        selectedBrandsList = SharedPreference.instance!!.filtersArrayList!![BrandsActivity.position].selectedItems

        // A null saved list becomes empty so the name loops in onBindViewHolder run zero times;
        // otherwise the count starts at its size, e.g. 3 saved names show 3.
        if (selectedBrandsList==null){
            selectedBrandsList= ArrayList()
        }else{

            selectedBrandsCount=selectedBrandsList!!.size
            (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)




        }


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {

        var viewHolder: MyViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        // The ITEM type inflates a brand row and the LOADING type a progress row; any other type
        // leaves viewHolder null and the !! throws.
        when (viewType) {
            ITEM -> viewHolder = getViewHolder(parent, inflater)
            LOADING -> {
                val footerView: View = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(footerView)
            }
        }
        return viewHolder!!

    }


    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): MyViewHolder {
        val itemView = inflater.inflate(R.layout.brands_listview_item, parent, false)
        return MyViewHolder(itemView)
    }


    open class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var name: AppTextViewMedium
        lateinit var cb: CheckBox
        lateinit var parentLay: RelativeLayout
        init {

            name=itemView.findViewById(R.id.row_item_filter_name)
            cb=itemView.findViewById(R.id.brandcheck)
            parentLay=itemView.findViewById(R.id.parentLay)
        }

    }

    protected class LoadingVH(itemView: View) :
        MyViewHolder(itemView)

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {

        /**
         * A blank name hides the row; the loading footer has name "", so it takes no space.
         */
        if (genericFilterDataArrayList[position].name!=""){
            holder.parentLay.visibility=View.VISIBLE
            holder.name.setText(genericFilterDataArrayList[position].name)
            holder.cb.isChecked=genericFilterDataArrayList[position].isSelected
            holder.cb.tag=genericFilterDataArrayList[position]
        }else{
            holder.parentLay.visibility=View.GONE
        }


        /**
         * The listener uses the position from this bind, so it updates whichever item held that
         * position then.
         */
        holder.cb!!.setOnClickListener {

            val cb = it as CheckBox

            if (cb.isChecked) {
                cb.setTextColor(Color.parseColor("#7581A1"))
                val brand = cb.tag as Data
                brand.isSelected=true
                genericFilterDataArrayList[position].isSelected=cb.isChecked
                // With 3 checked, a new check makes 4, which is sent to the activity and stored as
                // the filter's selectedCount.
                selectedBrandsCount++
                (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)
                SharedPreference.instance!!.filtersArrayList!![BrandsActivity.position].selectedCount=selectedBrandsCount
                 } else {
                val brand =cb.tag as Data
                brand.isSelected=false
                genericFilterDataArrayList[position].isSelected=cb.isChecked
                // The count never goes below 0, even if more boxes are unchecked than were
                // counted.
                if (selectedBrandsCount>0){
                    selectedBrandsCount--
                    (mContext as BrandsActivity).setSelectedCount(selectedBrandsCount)

                }
                SharedPreference.instance!!.filtersArrayList!![BrandsActivity.position].selectedCount=selectedBrandsCount

            }

        }

        /**
         * On the first bind a saved brand name forces the box on, overriding the item's
         * isSelected; later binds show isSelected, which the marking pass below has set.
         */
        if (!isExecuted) for (i in selectedBrandsList!!.indices){
            // Only a matching name forces the box on; a non-matching one is left as the item's
            // isSelected set it.
            if (genericFilterDataArrayList[position].name ==selectedBrandsList!![i]){
                holder.cb.isChecked=true
              }
        }

        // On the first bind, mark every previously saved brand as selected
        if (!isExecuted) {
            // The marking pass runs only if the first bind is at position 0; it sets isSelected in
            // both lists by name.
            if (position == 0) {



                for (i in genericFilterDataArrayList.indices) {
                    for (j in selectedBrandsList!!.indices) {
                        if (genericFilterDataArrayList[i].name==selectedBrandsList!![j]){
                            genericFilterDataArrayList[i].isSelected=true

                           brandist[i].isSelected =true
                        }

                    }
                }


            }

            // Set after the first bind at any position, so saved names are never applied again.
            isExecuted = true
        }





        /**
         * The box state is copied back, so a box forced on above also makes its item selected.
         */
        genericFilterDataArrayList[position].isSelected = holder.cb!!.isChecked


    }


    override fun getItemCount(): Int {
        return genericFilterDataArrayList!!.size
    }

    /**
     * Appends to brandist and to the shown list that getItemCount() counts, and notifies the
     * shown list's last index.
     */
    fun addModel(model: Data) {
        brandist.add(model)
        genericFilterDataArrayList.add(model)
        notifyItemInserted(genericFilterDataArrayList.size - 1)
    }

    /**
     * Each item goes through addModel, so both lists grow and one insert is notified per item.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<Data>?) {
        for (model in product_modelArrayList!!) {
            addModel(model)
        }

    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // The empty name makes onBindViewHolder hide this row.
        addModel(
            Data(
                Links(), false,
                0, "",
                "", "", "",
                "", 0,0, ArrayList<String>(),0,ArrayList<Data>(),false))



    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = brandist.size - 1
        val result: Data? = getProduct(position)
        if (result != null) {
            brandist.removeAt(position)
            // The footer leaves the shown list too, where a search may have left it out.
            val shown = genericFilterDataArrayList.lastIndexOf(result)
            if (shown >= 0) {
                genericFilterDataArrayList.removeAt(shown)
                notifyItemRemoved(shown)
            }
        }
    }

    fun getProduct(position: Int): Data? {
        return brandist[position]
    }


    fun filter(charText: String) {
        var charText = charText


        // Query and names are lowercased in the default locale, so "Nik" matches "Nike".
        charText = charText.toLowerCase(Locale.getDefault())

      BrandsActivity.genericFilterDataArrayList!!.clear()
        // An empty query puts every brand from brandist back.
        if (charText.isEmpty()) {

            BrandsActivity.genericFilterDataArrayList!!.addAll(brandist)
        } else {
            for (brand in brandist) {

                if (brand!!.name!!.toLowerCase(Locale.getDefault())
                        .contains(charText)
                ) {

                    BrandsActivity.genericFilterDataArrayList!!.add(brand)
                }
            }
        }


        // The whole list is redrawn, since any number of rows may have changed.
        notifyDataSetChanged()



    }


}
