package com.norradex.app28108.ModelClasses.StoreModel

/**
 * menu_type and the custom menu parts are never null by default, because Java callers use them
 * without a null check.
 */
data class Menu(
    val menu_type: String? = "",
    val default_menus: ArrayList<String>? = ArrayList(),
    val custom_menu_categories: CustomMenuCategories? = CustomMenuCategories(),
    val custom_menu_pages: CustomMenuPages? = CustomMenuPages(),
    val custom_menu_blogs: CustomMenuBlogs? = CustomMenuBlogs()
)
