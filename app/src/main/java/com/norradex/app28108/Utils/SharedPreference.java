package com.norradex.app28108.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norradex.app28108.ModelClasses.CouponResult;
import com.norradex.app28108.ModelClasses.Countries;
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems;
import com.norradex.app28108.ModelClasses.GenericFilter.Filter;
import com.norradex.app28108.ModelClasses.LoggedInUser;
import com.norradex.app28108.ModelClasses.PagesData;
import com.norradex.app28108.ModelClasses.StoreModel.StoreData;
import com.norradex.app28108.ModelClasses.WooCommerceSettings;
import com.norradex.app28108.ModelClasses.products.Product;
import com.norradex.app28108.constants.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's persistent store: one Android SharedPreferences file that holds the selected store,
 * the cart, the applied coupon, the store's countries, WooCommerce settings and pages, the product
 * filters, the logged-in user, and the flags and texts the screens save under the keys of
 * Constants. Objects are kept as Gson JSON, so every value outlives the process.
 *
 * Reached as SharedPreference.instance or SharedPreference.getInstance() (and from Java also as
 * SharedPreference.Companion.getInstance()). It needs no Context: it takes the application's from
 * wacApp at each call. Java, so that Kotlin can use its members both as properties
 * (sp.selectedStore) and as getSelectedStore()/setSelectedStore().
 */
public class SharedPreference {

    /** Name of the preferences file. */
    public static final String PREFS_NAME = "wac_preferences";

    private static final String KEY_SELECTED_STORE = "selectedStore";
    private static final String KEY_CART_PRODUCTS = "cartProductsArrayList";
    private static final String KEY_COUPON_APPLIED = "couponAppliedResult";
    private static final String KEY_WOOCOMMERCE_SETTINGS = "wooCommerceSettingsList";
    private static final String KEY_PAGES = "pagesdataArrayList";
    private static final String KEY_COUNTRIES = "masterCountryCodeList";
    private static final String KEY_FILTERS = "filtersArrayList";
    private static final String KEY_LOGGED_IN_USER = "loggedInUser";
    private static final String KEY_DRAWER_ITEMS = "drawerItems";

    public static SharedPreference instance = new SharedPreference();

    public static final Companion Companion = new Companion();

    /** Java's way to the instance, as the Kotlin companion of the other singletons. */
    public static final class Companion {
        private Companion() {
        }

        public SharedPreference getInstance() {
            return SharedPreference.instance;
        }
    }

    public static SharedPreference getInstance() {
        return instance;
    }

    private final Gson gson = new Gson();

    /**
     * The filters the product list screen is working on. BrandsAdapter changes an element in
     * place (selectedCount), so the list read once is kept for the running application and the
     * same objects come back; setFiltersArrayList saves them.
     */
    private ArrayList<Filter> filters;

    public SharedPreference() {
    }

    /** The preferences file of the running application. */
    private SharedPreferences prefs() {
        return wacApp.Companion.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- flags and texts under the keys of Constants --------------------------------------------

    /** The saved flag, false when none is saved. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** The saved text, null when none is saved. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    // ---- objects ---------------------------------------------------------------------------------

    /** The store the app shows (its settings, theme and menus), null before one is chosen. */
    public StoreData getSelectedStore() {
        return read(KEY_SELECTED_STORE, StoreData.class);
    }

    public void setSelectedStore(StoreData store) {
        write(KEY_SELECTED_STORE, store);
    }

    /** The products in the cart; an empty list when the cart is empty. */
    public ArrayList<Product> getCartProductsArrayList() {
        ArrayList<Product> list = read(KEY_CART_PRODUCTS, new TypeToken<ArrayList<Product>>() {}.getType());
        return list == null ? new ArrayList<Product>() : list;
    }

    public void setCartProductsArrayList(ArrayList<Product> cartProductsArrayList) {
        write(KEY_CART_PRODUCTS, cartProductsArrayList);
    }

    /** The coupon applied to the cart, null when none is. */
    public CouponResult getCouponAppliedResult() {
        return read(KEY_COUPON_APPLIED, CouponResult.class);
    }

    public void setCouponAppliedResult(CouponResult couponAppliedResult) {
        write(KEY_COUPON_APPLIED, couponAppliedResult);
    }

    /** Drops the applied coupon and the discount it gave. */
    public void removeCoupon() {
        prefs().edit().remove(KEY_COUPON_APPLIED).remove(Constants.DISCOUNT).commit();
    }

    /** The store's WooCommerce settings (currency position, ...); empty before they arrive. */
    public ArrayList<WooCommerceSettings> getWooCommerceSettingsList() {
        ArrayList<WooCommerceSettings> list =
                read(KEY_WOOCOMMERCE_SETTINGS, new TypeToken<ArrayList<WooCommerceSettings>>() {}.getType());
        return list == null ? new ArrayList<WooCommerceSettings>() : list;
    }

    public void setWooCommerceSettingsList(ArrayList<WooCommerceSettings> wooCommerceSettingsList) {
        write(KEY_WOOCOMMERCE_SETTINGS, wooCommerceSettingsList);
    }

    /** The store's CMS pages shown in the drawer; empty before they arrive. */
    public ArrayList<PagesData> getPagesdataArrayList() {
        ArrayList<PagesData> list = read(KEY_PAGES, new TypeToken<ArrayList<PagesData>>() {}.getType());
        return list == null ? new ArrayList<PagesData>() : list;
    }

    public void setPagesdataArrayList(ArrayList<PagesData> pagesdataArrayList) {
        write(KEY_PAGES, pagesdataArrayList);
    }

    /** The countries the store sells to (with their states); empty before they arrive. */
    public ArrayList<Countries> getMasterCountryCodeList() {
        ArrayList<Countries> list = read(KEY_COUNTRIES, new TypeToken<ArrayList<Countries>>() {}.getType());
        return list == null ? new ArrayList<Countries>() : list;
    }

    public void setMasterCountryCodeList(ArrayList<Countries> masterCountryCodeList) {
        write(KEY_COUNTRIES, masterCountryCodeList);
    }

    /** The product filters, null when none are saved. */
    public synchronized ArrayList<Filter> getFiltersArrayList() {
        if (filters == null) {
            filters = read(KEY_FILTERS, new TypeToken<ArrayList<Filter>>() {}.getType());
        }
        return filters;
    }

    public synchronized void setFiltersArrayList(ArrayList<Filter> filtersArrayList) {
        filters = filtersArrayList;
        write(KEY_FILTERS, filtersArrayList);
    }

    /** The logged-in customer, null for a guest or before login. */
    public LoggedInUser getLoggedInUser() {
        return read(KEY_LOGGED_IN_USER, LoggedInUser.class);
    }

    public void setLoggedInUser(LoggedInUser loggedInUser) {
        write(KEY_LOGGED_IN_USER, loggedInUser);
    }

    /** The drawer menu, null when none is saved. */
    public DrawerItems getDrawerItems() {
        return read(KEY_DRAWER_ITEMS, DrawerItems.class);
    }

    // ---- logout ----------------------------------------------------------------------------------

    /** Empties the cart: its products, the applied coupon and the saved totals. */
    public void deletecartdata() {
        prefs().edit()
                .remove(KEY_CART_PRODUCTS)
                .remove(KEY_COUPON_APPLIED)
                .remove(Constants.DISCOUNT)
                .remove(Constants.TOTAL_PRICE_OF_CART)
                .remove(Constants.FINAL_PRICE)
                .commit();
    }

    /** Forgets the store's CMS pages. */
    public void removepagedata() {
        prefs().edit().remove(KEY_PAGES).commit();
    }

    /**
     * Ends the customer's session: the login flags, the user and the user's e-mail. The store,
     * the age check and the app settings stay.
     */
    public void removeloginsession() {
        prefs().edit()
                .remove(Constants.LOGIN_SESSION)
                .remove(Constants.IS_GUEST)
                .remove(Constants.IS_PORTAL_SESSION)
                .remove(KEY_LOGGED_IN_USER)
                .remove(Constants.USER_ID)
                .remove(Constants.email)
                .commit();
    }

    // ---- JSON ------------------------------------------------------------------------------------

    private <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // A value saved by an older model that no longer reads counts as not saved.
            return null;
        }
    }

    private void write(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.commit();
    }
}
