package com.norradex.app28108.ModelClasses.GenericFilter

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norradex.app28108.ModelClasses.GenericDrawer.Data

/**
 * Cached blog category tree: Room row of table blogcategorylistdata, the list stored as JSON text
 * through DataConverter.fromDataContent. The fixed id 0 keeps a single row under REPLACE.
 */
@Entity(tableName = "blogcategorylistdata")
data class BlogCategoryListData(
    @PrimaryKey var id: Int = 0,
    var data: ArrayList<Data> = ArrayList()
)
