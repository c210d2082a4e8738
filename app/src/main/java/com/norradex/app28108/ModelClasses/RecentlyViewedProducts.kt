package com.norradex.app28108.ModelClasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norradex.app28108.ModelClasses.products.Product

/**
 * Room row of table recentlyviewedproducts. The products list is stored as JSON text through
 * DataConverter.fromValue/toValue. The fixed id 0 keeps a single row under REPLACE.
 */
@Entity(tableName = "recentlyviewedproducts")
data class RecentlyViewedProducts(
    @PrimaryKey var id: Int = 0,
    var recentlyViewedProducts: ArrayList<Product>? = ArrayList()
)
