package com.norradex.app28108.ModelClasses.ShippingAndTaxesNew;

import java.util.ArrayList;

/**
 * The fetch-cart answer {data: {shipping: [], cart: [{title, amount}], taxes: []}}. Kotlin reads it
 * both as properties (.data, .cart) and through getters (getData(), getTaxes()), so it is a Java
 * bean.
 */
public class ShippingAndTaxesNew {
    private Data data;

    public ShippingAndTaxesNew() {
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Shipping> shipping;
        private ArrayList<Cart> cart;
        private ArrayList<Taxes> taxes;

        public Data() {
        }

        public ArrayList<Shipping> getShipping() {
            return shipping;
        }

        public ArrayList<Cart> getCart() {
            return cart;
        }

        public ArrayList<Taxes> getTaxes() {
            return taxes;
        }
    }
}
