/*
 * Shows a list of NewlyModel entries as cards with a title and a fixed placeholder image. Binding
 * writes each entry's name and resets the image every time, so a recycled card never keeps an
 * earlier picture. A tap toasts the title currently shown, which is the bound name.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.R
import com.norradex.app28108.dummyDashboard.dummyModel.NewlyModel

class SectionListDataAdapter_NewlyAdded(private val mContext: Context, private val itemsList: ArrayList<NewlyModel>?) : RecyclerView.Adapter<SectionListDataAdapter_NewlyAdded.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.list_single_card_7, null)
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        holder.tvTitle.text = singleItem.name

        holder.itemImage.setImageResource(R.drawable.placeholder)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so binding never runs and its !! never meets a null list.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemImage: ImageView
        var tvTitle: TextView

        init {

            // These casts throw at holder creation if the layout lacks these ids or uses other
            // view types there.
            tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
            itemImage = view.findViewById<View>(R.id.blogImage) as ImageView



            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Toast.makeText(v.context, tvTitle.text, Toast.LENGTH_SHORT).show()
                }
            })
        }

    }
}
