package com.norradex.app28108.ModelClasses.GenericFilter

/**
 * One filter term (a brand). Only name and isSelected are read; the other positions are the
 * term's remaining fields, taken in the order the brand list builds its loading footer.
 */
data class Data(
    val _links: Links? = Links(),
    val filter: Boolean? = false,
    val count: Int? = 0,
    val description: String? = "",
    val display: String? = "",
    val image: String? = "",
    val name: String? = "",
    val slug: String? = "",
    val id: Int? = 0,
    val menu_order: Int? = 0,
    val options: ArrayList<String>? = ArrayList(),
    val parent: Int? = 0,
    val sub_categories: ArrayList<Data>? = ArrayList(),
    var isSelected: Boolean = false
)
