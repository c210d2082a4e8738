/*
 * Opens a dialog that lists the activity's multiple-choice options under a search box, lets the
 * user tick several, and on OK writes the ticked options into the multi-select field and the
 * additional key and value. The ticks live in a local set of option texts, and the row listener,
 * the filter callback and the OK button all use that set. The adapter is stored on the activity
 * before the list and the search listener read it.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.norradex.app28108.R

import java.util.Arrays

internal class MultiSelectClickListener(private val activity: AdditionalFieldsActivity, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {


        activity.mSelectView=v
        lateinit var searchView: SearchView

        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.multi_select_dialog)
        dialog.setCancelable(true)

        dialog.show()
        searchView = dialog.findViewById(R.id.search)



        val lv = dialog.findViewById(R.id.list) as ListView
        val ok = dialog.findViewById(R.id.ok) as Button
        // The font is loaded once per tap and shared by both buttons and every list row.
        var typeface: Typeface = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        ok.typeface = typeface

        val cancel = dialog.findViewById(R.id.cancel) as Button
        cancel.typeface = typeface

        searchView.isActivated = true
        searchView.queryHint = "Type your keyword here"
        // These calls expand the search box so it opens as a text field rather than as an icon.
        searchView.onActionViewExpanded()
        searchView.isIconified = false
        searchView.isFocusable = false
        searchView.requestFocusFromTouch()



        // The adapter is kept on the activity so that the search listener and the row taps
        // filter and read the same list.
        activity.adapter = object : ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, activity.additionalMultipleOptions!!) {

            // Uses the default row layout and only changes the typeface of its text view.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

                val view = super.getView(position, convertView, parent)

                val textView1 = view.findViewById<TextView>(android.R.id.text1)

                textView1.typeface = typeface

                return view
            }
        }


        // Multiple choice mode lets each tap toggle a row's check without clearing the other rows.
        lv.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        lv.adapter = activity.adapter
        // The picks are kept by option, as a search filters the list and moves its rows.
        val picked = HashSet<String>()
        // In multiple choice mode the ListView toggles the check before this listener runs, so
        // isItemChecked already shows the new state.
        lv.setOnItemClickListener { _, _, position, _ ->
            val option = activity.adapter!!.getItem(position)!!
            if (lv.isItemChecked(position)) picked.add(option) else picked.remove(option)
        }


        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false;
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The adapter filters off the main thread, and the callback runs once the filtered
                // rows are in place, so only then do row positions match the new list.
                activity.adapter!!.getFilter().filter(newText) {
                    // The checks follow the picked options onto the filtered rows.
                    for (position in 0 until activity.adapter!!.count) lv.setItemChecked(position, activity.adapter!!.getItem(position) in picked)
                }
                // The list is shown again after every change to the query.
                lv.visibility=View.VISIBLE
                return false;
            }

        })

        cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dialog.dismiss();
            }

        })


        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val sp = lv.checkedItemPositions

                val selectedStrings = ArrayList<String>()

                // The picked options, in the order of the whole list.
                for (option in activity.additionalMultipleOptions!!) {
                    if (option in picked) {
                        selectedStrings.add(option)
                    }
                }

                val array = arrayOfNulls<String>(selectedStrings.size)
                var j = 0
                while (j < selectedStrings.size) {
                    array[j] = selectedStrings[j]
                    j++
                }

                // Arrays.toString joins with ", " inside brackets, so two picks give "[Red, Blue]"
                // and no picks give "[]".
                val selected: String = Arrays.toString(array)

                Log.e("SelectedString",selected)

                // drop the brackets added by Arrays.toString
                activity.additionalMultiSelectEditetext!!.setText(selected.replace("[","").replace("]",""))

                // The key and value are set on every OK, even when nothing is ticked and the value
                // is empty.
                activity.applicableShippingReq!!.additional.key=activity.customCheckoutData!!.checkout_additional_fields.get(index).field_name

                activity.applicableShippingReq!!.additional.value=activity.additionalMultiSelectEditetext!!.text.toString()


                // Only a custom field with a non-empty selection is put into hashMap, so an empty
                // OK leaves an earlier entry in place.
                if (activity.customCheckoutData!!.checkout_additional_fields.get(index).custom){
                    if (!activity.additionalMultiSelectEditetext!!.text.toString().equals("")){
                        activity.hashMap!!.put(activity.applicableShippingReq!!.additional.key,activity.applicableShippingReq!!.additional.value)
                    }
                }

                "$sp".toString()


                dialog.dismiss()

            }
        })

    }
}
