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

    public void setShow_discount_percentage_bool(Integer show_discount_percentage_bool) {
        this.show_discount_percentage_bool = show_discount_percentage_bool;
    }

    public Integer getShow_out_of_stock_bool() {
        return show_out_of_stock_bool;
    }

    public void setShow_out_of_stock_bool(Integer show_out_of_stock_bool) {
        this.show_out_of_stock_bool = show_out_of_stock_bool;
    }

    public Integer getShow_product_search_bool() {
        return show_product_search_bool;
    }

    public void setShow_product_search_bool(Integer show_product_search_bool) {
        this.show_product_search_bool = show_product_search_bool;
    }
}
