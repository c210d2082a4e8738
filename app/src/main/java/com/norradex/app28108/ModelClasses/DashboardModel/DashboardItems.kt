package com.norradex.app28108.ModelClasses.DashboardModel

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norradex.app28108.ModelClasses.products.Product

/**
 * One home-screen section from the API_DASHBOARD array, also a Room row of table dashboarditems.
 * style and value are stored as JSON text through DataConverter. id is only the Room key: it is
 * generated on insert, so every section gets its own row.
 */
@Entity(tableName = "dashboarditems")
data class DashboardItems(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var enable: Int? = null,
    var style: Style? = null,
    var value: ArrayList<Product>? = null,
    var name: String? = null,
    var label: String? = null,
    var position: String? = null
)
