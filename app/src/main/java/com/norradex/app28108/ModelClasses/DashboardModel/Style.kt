package com.norradex.app28108.ModelClasses.DashboardModel

/**
 * Look of one dashboard section. Values that the adapters pass straight on as non-null default to
 * "" or 0; the others stay null when missing.
 */
data class Style(
    var view_type: String? = null,
    val view_more: Boolean = false,
    val section_button_color: String = "",
    val section_button_text_color: String? = null,
    val section_bg_color: String = "",
    val section_heading_color: String? = null,
    val main_banner_font_name: String = "",
    val main_banner_text: String? = null,
    val main_banner_font_color: String? = null,
    val main_banner_solid_color: String = "",
    val main_banner_font_size: String = "",
    val main_banner_text_align: String? = null,
    val blog_categories_shape: String = "",
    val blog_categories_columns: Int = 0,
    val blog_categories_bg_color: String = "",
    val blog_categories_text_color: String = "",
    val product_categories_shape: String = "",
    val product_categories_columns: Int = 0,
    val product_categories_type: Int = 0,
    val show_product_category_name: Int = 0,
    val categories_text_font_color: String = "",
    val categories_solid_bg_color: String = "",
    val categories_solid_text_color: String? = null
)
