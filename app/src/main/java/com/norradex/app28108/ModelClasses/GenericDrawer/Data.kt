package com.norradex.app28108.ModelClasses.GenericDrawer

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A menu entry or category node, nested through sub_categories; also a Room row of table Data.
 * The strings and the child list are never null by default, because the Java drawer code uses
 * them without a null check.
 */
@Entity(tableName = "Data")
data class Data(
    @PrimaryKey var id: Int = 0,
    var title: String? = "",
    var slug: String? = "",
    var `object`: String? = "",
    var url: String? = "",
    var sub_categories: ArrayList<Data>? = ArrayList()
)
