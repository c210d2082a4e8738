package com.norradex.app28108.ModelClasses.StoreModel;

/**
 * Product list switches ("1" on, "0" off). Read as properties and as
 * getShow_discount_percentage_bool() from Kotlin, so it is a Java bean. A missing switch stays
 * null, which the callers treat case by case.
 */
public class ProductSettings {
    private Integer show_discount_percentage_bool;
    private Integer show_out_of_stock_bool;
    private Integer show_product_search_bool;

    public ProductSettings() {
    }

    public Integer getShow_discount_percentage_bool() {
        return show_discount_percentage_bool;
    }

    public Integer getShow_out_of_stock_bool() {
        return show_out_of_stock_bool;
    }

    public Integer getShow_product_search_bool() {
        return show_product_search_bool;
    }
}
