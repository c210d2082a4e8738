package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import com.norradex.app28108.R

/**
 * Opens a searchable multi-select dialog over activity.shippingMultipleOptions, which must be
 * non-null before a click or the !! throws. The dialog's listeners get this instance.
 */
class ShippingOptionsClickListener(val activity: NewCheckoutActivity, val fieldIndex: Int): View.OnClickListener {
    /** The options checked in the dialog, kept by option, as a search moves the rows. */
    val picked = HashSet<String>()

    override fun onClick(v: View) {
        // Records the tapped view on the activity before the dialog is built.
        activity.sSelectView = v
        /*
         * Creating a dialog
         */
        val dialogue = Dialog(activity)

        /*
         * Setting multi_select_dialog layout to dialogue
         */
        dialogue.setContentView(R.layout.multi_select_dialog)

        /*
         * Setting cancellable
         */
        dialogue.setCancelable(true)

        /*
         * Showing dialogue
         */
        dialogue.show()

        /*
         * Defining search view and list view
         */
        val sv = dialogue.findViewById<View>(R.id.action_search) as SearchView
        val lv = dialogue.findViewById<View>(R.id.list) as ListView

        /*
         * Button for ok
         */
        val ok = dialogue.findViewById<Button>(R.id.ok)
        // One font is loaded and shared by both buttons and the adapter.
        val font = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        ok.typeface = font

        /*
         * Button for cancel
         */
        val cancel = dialogue.findViewById<Button>(R.id.cancel)
        cancel.typeface = font

        /*
         * Setting search view attributes
         */
        sv.isActivated = true
        sv.queryHint = "Type your keyword here"
        // Expands the search view so the query field shows at once.
        sv.onActionViewExpanded() // Expand it
        sv.isIconified = false
        sv.isFocusable = false
        sv.requestFocusFromTouch()

        /*
         * Defining an ArrayAdapter for set list multiple options
         */
        activity.shippingAdapter = ShippingMultiSelectAdapter(this,
                font,
                activity,
                android.R.layout.simple_list_item_multiple_choice,
                activity.shippingMultipleOptions!!)
        /*
         * Defining choice mode for list view
         */
        lv.choiceMode = ListView.CHOICE_MODE_MULTIPLE

        /*
         * Setting adapter for list view
         */
        lv.adapter = activity.shippingAdapter
        lv.setOnItemClickListener { _, _, position, _ ->
            val option = activity.shippingAdapter!!.getItem(position)!!
            if (lv.isItemChecked(position)) picked.add(option) else picked.remove(option)
        }
        // The query and OK listeners receive the list view that the adapter was just set on.
        sv.setOnQueryTextListener(ShippingSearchQueryListener(this, lv))
        /*
         * Configuring button to cancel action
         */
        cancel.setOnClickListener(ShippingDialogDismissListener(dialogue))
        /*
         * Configuring button to confirm the selection
         */
        ok.setOnClickListener (ShippingSelectionDoneListener(this, lv, dialogue))
    }
}
