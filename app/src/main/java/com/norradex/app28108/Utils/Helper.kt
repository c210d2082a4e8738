package com.norradex.app28108.Utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Small helpers shared by the screens: colour codes from the store settings, fonts from the
 * assets, the soft keyboard, Gson for the API answers, dates and sizes.
 */
object Helper {

    /** Used when a colour code is missing or cannot be read. */
    private const val DEFAULT_COLOR = "#000000"

    /** The font used when the store names a font that the app does not ship. */
    private const val DEFAULT_FONT = "fonts/Montserrat-Regular"

    private const val FONTS_FOLDER = "fonts"

    /**
     * Turns a colour code from the store settings into a string that Color.parseColor accepts:
     * "#RRGGBB" or "#AARRGGBB". It accepts those forms with or without "#", the CSS short forms
     * "#RGB" and "#RGBA", and "rgb(r, g, b)" / "rgba(r, g, b, a)". Anything else, and null or
     * blank, gives black.
     */
    fun colorcodeverify(color: String?): String {
        val code = color?.trim() ?: return DEFAULT_COLOR
        if (code.isEmpty()) return DEFAULT_COLOR
        val lower = code.lowercase(Locale.ROOT)
        if (lower.startsWith("rgb")) return rgbToHex(lower) ?: DEFAULT_COLOR
        val hex = code.removePrefix("#")
        if (!hex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return DEFAULT_COLOR
        return when (hex.length) {
            6, 8 -> "#$hex"
            // CSS short forms double each digit; CSS puts alpha last, Android first.
            3 -> "#" + hex.map { "$it$it" }.joinToString("")
            4 -> "#" + hex[3] + hex[3] + hex.substring(0, 3).map { "$it$it" }.joinToString("")
            else -> DEFAULT_COLOR
        }
    }

    private fun rgbToHex(code: String): String? {
        val open = code.indexOf('(')
        val close = code.indexOf(')')
        if (open < 0 || close < open) return null
        val parts = code.substring(open + 1, close).split(",").map { it.trim() }
        if (parts.size != 3 && parts.size != 4) return null
        val rgb = parts.take(3).map { it.toIntOrNull()?.takeIf { v -> v in 0..255 } ?: return null }
        val alpha = if (parts.size == 4) {
            val a = parts[3].toFloatOrNull()?.takeIf { it in 0f..1f } ?: return null
            Math.round(a * 255)
        } else 255
        return String.format(Locale.ROOT, "#%02X%02X%02X%02X", alpha, rgb[0], rgb[1], rgb[2])
    }

    /**
     * Finds the font file named by the store (for example "Roboto.ttf") among the fonts the app
     * ships in assets/fonts, and returns its asset path without the ".ttf" ending, which the
     * callers append. Names match without regard to case, spaces, "-" and "_". A font the app does
     * not ship gives Montserrat Regular.
     */
    fun checksystemfont(fontName: String, context: Context): String {
        val wanted = fontKey(fontName)
        val shipped = try {
            context.assets.list(FONTS_FOLDER) ?: emptyArray()
        } catch (e: Exception) {
            emptyArray()
        }
        for (file in shipped) {
            if (file.endsWith(".ttf", ignoreCase = true) && fontKey(file) == wanted) {
                return FONTS_FOLDER + "/" + file.substring(0, file.length - ".ttf".length)
            }
        }
        return DEFAULT_FONT
    }

    private fun fontKey(name: String): String =
        name.trim().removeSuffix(".ttf").removeSuffix(".TTF")
            .filter { it != ' ' && it != '-' && it != '_' }.lowercase(Locale.ROOT)

    /** Hides the soft keyboard of the activity, if one is showing. */
    fun closeKeyboard(activity: Activity?) {
        if (activity == null) return
        val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the soft keyboard for the view that has the focus in the activity. */
    fun showKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val view = activity.currentFocus
        if (view != null) {
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }

    /** True for an address of the form name@domain.tld. */
    fun isValidEmailCom(email: String): Boolean =
        Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$").matches(email.trim())

    /**
     * Formats a server date "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") for display, for example
     * "2021-03-04 10:00:00" -> "Mar 04, 2021". A text that is not such a date is returned as it is.
     */
    fun ChangeDateToString(date: String): String {
        val output = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                val input = SimpleDateFormat(pattern, Locale.US)
                input.isLenient = false
                val parsed = input.parse(date.trim()) ?: continue
                return output.format(parsed)
            } catch (e: ParseException) {
            }
        }
        return date
    }

    /** The number of pixels that make dp density-independent pixels on this screen. */
    fun getPixelsForDp(resources: Resources, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

    /**
     * Gives a ListView that sits inside a scrolling parent the height of all its rows, so that it
     * shows every row instead of scrolling on its own.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val adapter = listView.adapter ?: return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)
        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val row = adapter.getView(i, null, listView)
            if (row.layoutParams == null) {
                row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            totalHeight += row.measuredHeight
        }
        val params = listView.layoutParams ?: return
        params.height = totalHeight + listView.dividerHeight * Math.max(adapter.count - 1, 0)
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Gson for an API answer of type cls. WordPress and WooCommerce send false or an empty array
     * where an object is empty; these read as null instead of failing the parse.
     */
    fun getGson(cls: Class<*>): Gson =
        GsonBuilder().registerTypeAdapterFactory(EmptyAsNullFactory(false)).create()

    /**
     * Gson for the shipping-and-taxes answer (cls). Besides what getGson accepts, a list that the
     * server sends as an object keyed by index ({"0": {...}, "1": {...}}, as PHP does once items
     * were removed from an array) reads as the list of its values.
     */
    fun getGsonForShippingAndTaxes(cls: Class<*>): Gson =
        GsonBuilder().registerTypeAdapterFactory(EmptyAsNullFactory(true)).create()

    /**
     * Reads false, and an empty array, as null for object-typed values, and with keyedLists an
     * object as the list of its values for list-typed values.
     */
    private class EmptyAsNullFactory(private val keyedLists: Boolean) : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            if (raw.isPrimitive || raw == String::class.java || Number::class.java.isAssignableFrom(raw) ||
                raw == Boolean::class.javaObjectType || raw == Any::class.java || raw.isEnum ||
                JsonElement::class.java.isAssignableFrom(raw)
            ) return null
            val isList = raw.isArray || Collection::class.java.isAssignableFrom(raw)
            val delegate = gson.getDelegateAdapter(this, type)
            val elements = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    val token = reader.peek()
                    if (token == JsonToken.BOOLEAN) {
                        reader.skipValue()
                        return null
                    }
                    if (!isList && token == JsonToken.BEGIN_ARRAY) {
                        val array = elements.read(reader).asJsonArray
                        return if (array.size() == 0) null else delegate.fromJsonTree(array)
                    }
                    if (isList && keyedLists && token == JsonToken.BEGIN_OBJECT) {
                        val values = JsonArray()
                        for ((_, value) in elements.read(reader).asJsonObject.entrySet()) values.add(value)
                        return delegate.fromJsonTree(values)
                    }
                    return delegate.read(reader)
                }
            }
        }
    }
}
