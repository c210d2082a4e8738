/*
 * Turns the nested model objects held by Room entities into JSON text and back, so that each one
 * fits in a single TEXT column. Room calls the annotated methods in pairs: the "from" method when
 * writing and the matching "to" method when reading. It picks the pair by the field's declared
 * Kotlin type. Every method maps null to null in both directions. Each call builds a fresh Gson,
 * so calls share no state.
 */
package com.norradex.app28108.RoomDatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norradex.app28108.ModelClasses.CountryCodes
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.DashboardModel.Style
import com.norradex.app28108.ModelClasses.GenericDrawer.Banners
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericDrawer.MainCategory
import com.norradex.app28108.ModelClasses.GenericDrawer.ShareContent
import com.norradex.app28108.ModelClasses.GenericDrawer._links
import com.norradex.app28108.ModelClasses.products.Product
import java.lang.reflect.Type

import java.util.ArrayList

/**
 * Each writer needs a reader for the same type. ArrayList<Data> and Array<Data> are different
 * types, so each has its own pair.
 */
class DataConverter {
    @TypeConverter
    fun fromMainCategoriesArraylist(mainCategoriesArrayList: ArrayList<MainCategory>?): String? {
        // Returning null stores SQL NULL rather than text, and the matching reader turns that NULL
        // back into null.
        if (mainCategoriesArrayList == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the element type that erasure would drop at run time, so Gson writes
        // each MainCategory by its declared fields.
        val type: Type = object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        return gson.toJson(mainCategoriesArrayList, type)
    }

    @TypeConverter
    fun toMainCategoriesArrayList(mainCategoryString: String?): ArrayList<MainCategory>? {
        if (mainCategoryString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        // Without the same token here, Gson would not know the element class and would fill the
        // list with generic maps instead of MainCategory objects. Malformed text makes fromJson
        // throw rather than return null.
        return gson.fromJson<ArrayList<MainCategory>>(mainCategoryString, type)
    }

    @TypeConverter
    fun fromDataArray(data: Array<Data>?): String? {
        if (data == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Array<Data>>() {}.type
        return gson.toJson(data, type)
    }

    @TypeConverter
    fun toDataArray(dataString: String?): Array<Data>? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Array<Data?>?>() {}.type
        // The array token lets Gson build a typed Array<Data> on read. For example, a JSON array
        // with three objects comes back as an array of length three.
        return gson.fromJson<Array<Data>>(dataString, type)
    }

    @TypeConverter
    fun fromLinks(links: _links?): String? {
        if (links == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<_links?>() {}.type
        return gson.toJson(links, type)
    }

    @TypeConverter
    fun tolinks(dataString: String?): _links? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<_links>() {}.type
        return gson.fromJson<_links>(dataString, type)
    }

    @TypeConverter
    fun fromCountryCodes(countryCodeArrayList: ArrayList<CountryCodes>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toCountryCodeArrayList(countryCodeArrayListString: String?): ArrayList<CountryCodes>? {
        if (countryCodeArrayListString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.fromJson<ArrayList<CountryCodes>>(countryCodeArrayListString, type)
    }

    /**
     * Example: a list holding two Banners becomes a JSON array string with two objects. toBanners
     * on that string returns a new list of two Banners, not the original instance.
     */
    @TypeConverter
    fun fromBanners(bannersArrayList: ArrayList<Banners>?): String? {
        if (bannersArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.toJson(bannersArrayList, type)
    }

    @TypeConverter
    fun toBanners(bannersString: String?): ArrayList<Banners>? {
        if (bannersString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.fromJson<ArrayList<Banners>>(bannersString, type)
    }
    @TypeConverter
    fun fromDashboardItems(dashboardItemsArrayList: ArrayList<DashboardItems>?): String? {
        if (dashboardItemsArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.toJson(dashboardItemsArrayList, type)
    }

    @TypeConverter
    fun toDashboardItems(dashboardItemsString: String?): ArrayList<DashboardItems>? {
        if (dashboardItemsString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.fromJson<ArrayList<DashboardItems>>(dashboardItemsString, type)

    }

    @TypeConverter
    fun fromStyle(style: Style?): String? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Style?>() {}.type
        return gson.toJson(style, type)
    }

    @TypeConverter
    fun toStyle(style: String?): Style? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<Style?>() {}.type
        return gson.fromJson<Style?>(style, type)
    }

    @TypeConverter
    fun fromValue(value: ArrayList<Product>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Product?>?>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toValue(value: String?): ArrayList<Product>? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Product?>?>() {}.type
        return gson.fromJson<ArrayList<Product>>(value, type)
    }

    @TypeConverter
    fun fromShareContent(shareContent: ArrayList<ShareContent>?): String? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toShareContent(shareContent: String?): ArrayList<ShareContent>? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.fromJson<ArrayList<ShareContent>>(shareContent, type)
    }

    @TypeConverter
    fun fromDataContent(dataArrayList: ArrayList<Data>?): String? {
        if (dataArrayList == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.toJson(dataArrayList, type)
    }

    @TypeConverter
    fun toDataContent(dataString: String?): ArrayList<Data>? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.fromJson<ArrayList<Data>>(dataString, type)
    }
}
