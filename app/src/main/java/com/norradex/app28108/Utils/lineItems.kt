/*
 * Holds a shared list of line-item lists; line_itemsArrayList must be assigned before add runs, or
 * access throws.
 */
package com.norradex.app28108.Utils

import com.norradex.app28108.ModelClasses.Orders.Line_items

object lineItems{

    lateinit var line_itemsArrayList : ArrayList<ArrayList<Line_items>>

    fun add(arrayList : ArrayList<Line_items>){

        line_itemsArrayList.add(arrayList)
    }
}
