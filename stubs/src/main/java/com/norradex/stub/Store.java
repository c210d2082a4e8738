/*
 * Stand-in for the data and the rules behind two outside services the app talks to: the
 * app-builder backend (store settings, theme, dashboard sections, menus, checkout fields) and the
 * WooCommerce store behind it (catalogue, blog, countries, shipping zones, taxes, coupons,
 * payment gateways, customers and orders). It reads one JSON data file (stubs/data/store.json);
 * orders, new customers and sessions are kept in memory only. BackendServer puts it on HTTP.
 */
package com.norradex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Answers every call from one JSON tree read at construction, in which each {{BASE_URL}} is first
 * replaced by the server's address. Placing or paying an order never changes a product's
 * stock_quantity or total_sales. A WooCommerce store does both for products that manage stock: it
 * lowers the stock and adds to the sales count once an order is paid, processing, on hold or
 * completed.
 */
final class Store {

    /** An answer the data can't give: the HTTP status, a short code and a message for the user. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** The placeholder in the data file that stands for the server's own address. */
    static final String BASE_URL_PLACEHOLDER = "{{BASE_URL}}";

    private final JsonObject data;
    private final JsonObject store;
    private final JsonArray orders;
    private final JsonArray customers;
    /** The countries (ISO codes) that the store serves; an empty country code gets the store. */
    private final JsonArray storeCountries;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path dataFile, String baseUrl) throws IOException {
        String text = Files.readString(dataFile, StandardCharsets.UTF_8).replace(BASE_URL_PLACEHOLDER, baseUrl);
        data = JsonParser.parseString(text).getAsJsonObject();
        store = obj(data, "store");
        orders = arr(data, "orders");
        customers = arr(data, "customers");
        storeCountries = arr(data, "store_countries");
    }

    // ---------------------------------------------------------------------------------------
    // Store settings (app-builder backend)

    /**
     * The store settings. HomeActivity reads the whole object as the store, NoStoreFoundActivity
     * reads {success, data, message}: the answer is the store itself plus those three keys.
     */
    synchronized JsonObject storeAnswer(JsonObject body) {
        String type = str(body, "type");
        if (!type.isEmpty() && !type.equals("getstore")) {
            throw new ApiError(400, "invalid_type", "Unknown request type \"" + type + "\".");
        }
        String country = str(body, "countrycode");
        if (!country.isEmpty() && !storeCountries.contains(new JsonPrimitive(country.toUpperCase()))) {
            JsonObject none = new JsonObject();
            none.addProperty("success", false);
            none.addProperty("message", "No store found for your country.");
            return none;
        }
        JsonObject answer = store.deepCopy();
        answer.addProperty("success", true);
        answer.add("data", store.deepCopy());
        answer.addProperty("message", "Store found.");
        return answer;
    }

    /** The home sections, each with its style (defaults filled in) and its items from the data. */
    synchronized JsonArray dashboard() {
        JsonObject defaults = obj(data, "dashboard_style_defaults");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "dashboard")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonObject style = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> s : obj(section, "style").entrySet()) style.add(s.getKey(), s.getValue());
            section.add("style", style);
            String source = str(section, "source");
            section.remove("source");
            int limit = section.has("limit") ? section.remove("limit").getAsInt() : 6;
            if (!source.isEmpty()) section.add("value", limit(sectionItems(source), limit));
            else if (!section.has("value")) section.add("value", new JsonArray());
            out.add(section);
        }
        return out;
    }

    /** The items a dashboard section (or the product list of its "view all") shows. */
    private JsonArray sectionItems(String source) {
        switch (source) {
            case "featured": return productsWhere(p -> bool(p, "featured"), "menu_order");
            case "on_sale": return productsWhere(p -> bool(p, "on_sale"), "menu_order");
            case "newest": return productsWhere(p -> true, "date");
            case "product_categories": return categoryTiles(arr(data, "product_categories"), true);
            case "blog_categories": return categoryTiles(arr(data, "blog_categories"), false);
            case "posts": return copy(arr(data, "posts"));
            case "sticky_posts": {
                // Blog banner slides: the post's image, title and date; a tap opens the post's
                // link (a page of the store's own site) as "cms" content.
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(data, "posts")) {
                    JsonObject post = e.getAsJsonObject();
                    if (!bool(post, "sticky")) continue;
                    JsonObject slide = new JsonObject();
                    for (String key : new String[]{"id", "featured_image_src", "blog_images", "title", "date"}) slide.add(key, post.get(key).deepCopy());
                    slide.addProperty("type", "cms");
                    slide.addProperty("link_url", str(post, "link"));
                    out.add(slide);
                }
                return out;
            }
            case "pages": return copy(arr(data, "pages"));
            default: throw new ApiError(500, "invalid_section", "Unknown section source \"" + source + "\".");
        }
    }

    private interface ProductTest { boolean test(JsonObject product); }

    private JsonArray productsWhere(ProductTest test, String orderby) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "products")) {
            JsonObject p = productOut(e.getAsJsonObject());
            if (test.test(p)) list.add(p);
        }
        list.sort(productOrder(orderby));
        return toArray(list);
    }

    /** Top-level categories as dashboard tiles: id, name, slug, image, count. */
    private JsonArray categoryTiles(JsonArray categories, boolean products) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c.get("parent")) != 0) continue;
            JsonObject tile = c.deepCopy();
            tile.addProperty("count", products ? productCount(intOf(c.get("id"))) : postCount(intOf(c.get("id"))));
            out.add(tile);
        }
        return out;
    }

    /** The menu called menuName; "" means the first menu. Every entry gets a sub_categories list. */
    synchronized JsonArray menu(String menuName) {
        JsonObject menus = obj(data, "menus");
        if (menus.size() == 0) throw new ApiError(404, "no_menu", "The store has no menu.");
        String name = menuName.isEmpty() ? menus.keySet().iterator().next() : menuName;
        if (!menus.has(name)) throw new ApiError(404, "invalid_menu", "There is no menu called \"" + name + "\".");
        JsonArray out = copy(menus.getAsJsonArray(name));
        for (JsonElement e : out) normaliseMenuItem(e.getAsJsonObject());
        return out;
    }

    private static void normaliseMenuItem(JsonObject item) {
        for (String key : new String[]{"title", "slug", "object", "url"}) if (!item.has(key)) item.addProperty(key, "");
        if (!item.has("sub_categories")) item.add("sub_categories", new JsonArray());
        for (JsonElement e : item.getAsJsonArray("sub_categories")) normaliseMenuItem(e.getAsJsonObject());
    }

    /** The billing, shipping and additional checkout fields, every key present. */
    synchronized JsonObject checkoutFields() {
        JsonObject fields = obj(data, "checkout_fields");
        JsonObject out = new JsonObject();
        for (String list : new String[]{"checkout_billing_fields", "checkout_shipping_fields", "checkout_additional_fields"}) {
            JsonObject defaults = obj(fields, list.equals("checkout_additional_fields") ? "additional_field_defaults" : "address_field_defaults");
            JsonArray filled = new JsonArray();
            for (JsonElement e : arr(fields, list)) {
                JsonObject field = defaults.deepCopy();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) field.add(f.getKey(), f.getValue().deepCopy());
                filled.add(field);
            }
            out.add(list, filled);
        }
        return out;
    }

    synchronized JsonArray countries() { return copy(arr(data, "countries")); }

    synchronized JsonArray wooCommerceSettings() { return copy(arr(data, "woocommerce_settings")); }

    synchronized JsonArray paymentGateways() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "payment_gateways")) if (bool(e.getAsJsonObject(), "enabled")) out.add(e.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Pages and blog (WordPress side of the store)

    /** The pages whose ids are in include (all pages when include is empty). */
    synchronized JsonArray pages(List<String> include) {
        Set<Integer> ids = new TreeSet<>();
        for (String s : include) for (String part : s.split(",")) if (!part.isBlank()) ids.add(parseId(part, "include"));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "pages")) {
            if (ids.isEmpty() || ids.contains(intOf(e.getAsJsonObject().get("id")))) out.add(e.deepCopy());
        }
        return out;
    }

    /** One post or page, in the {success, data, message} shape PostActivity reads. */
    synchronized JsonObject postData(JsonObject body) {
        String type = str(body, "type");
        if (!type.isEmpty() && !type.equals("getPostData")) throw new ApiError(400, "invalid_type", "Unknown request type \"" + type + "\".");
        int id = parseId(str(body, "id"), "id");
        JsonObject post = byId(arr(data, "posts"), id);
        if (post == null) post = byId(arr(data, "pages"), id);
        if (post == null) throw new ApiError(404, "post_not_found", "No post or page has the id " + id + ".");
        JsonObject d = new JsonObject();
        d.addProperty("ID", id);
        d.addProperty("post_title", str(obj(post, "title"), "rendered"));
        d.addProperty("post_content", str(obj(post, "content"), "rendered"));
        d.addProperty("post_date", str(post, "date").replace('T', ' '));
        d.addProperty("post_name", str(post, "slug"));
        d.addProperty("post_type", post.has("sticky") ? "post" : "page");
        d.addProperty("guid", str(post, "link"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", d);
        answer.addProperty("message", "");
        return answer;
    }

    /** Blog posts, newest first, filtered by category (with its sub-categories) or sticky flag, paged. */
    synchronized JsonArray posts(Map<String, String> q) {
        Set<Integer> cats = q.getOrDefault("categories", "").isEmpty() ? null
                : withDescendants(arr(data, "blog_categories"), parseId(q.get("categories"), "categories"));
        String sticky = q.getOrDefault("sticky", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "posts")) {
            JsonObject p = e.getAsJsonObject();
            if (cats != null && !intersects(p.getAsJsonArray("categories"), cats)) continue;
            if (!sticky.isEmpty() && bool(p, "sticky") != sticky.equals("true")) continue;
            list.add(p.deepCopy());
        }
        list.sort(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed());
        return page(list, q);
    }

    // ---------------------------------------------------------------------------------------
    // Catalogue

    /** The product category tree; with a category id, the tree below that category. */
    synchronized JsonArray productCategories(String categoryId) {
        JsonArray all = arr(data, "product_categories");
        int parent = 0;
        if (!categoryId.isBlank()) {
            parent = parseId(categoryId, "category");
            if (byId(all, parent) == null) throw new ApiError(404, "invalid_category", "No product category has the id " + parent + ".");
        }
        return tree(all, parent, "product_cat", true);
    }

    synchronized JsonArray blogCategories() { return tree(arr(data, "blog_categories"), 0, "category", false); }

    /** Children of parent as drawer/menu entries, each with its own sub_categories. */
    private JsonArray tree(JsonArray categories, int parent, String object, boolean products) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c.get("parent")) != parent) continue;
            int id = intOf(c.get("id"));
            JsonObject node = c.deepCopy();
            node.addProperty("title", str(c, "name"));
            node.addProperty("object", object);
            node.addProperty("url", "");
            node.addProperty("count", products ? productCount(id) : postCount(id));
            node.add("sub_categories", tree(categories, id, object, products));
            out.add(node);
        }
        return out;
    }

    private int productCount(int categoryId) {
        int n = 0;
        for (JsonElement e : arr(data, "products")) if (intersects(e.getAsJsonObject().getAsJsonArray("categories"), Set.of(categoryId))) n++;
        return n;
    }

    private int postCount(int categoryId) {
        int n = 0;
        for (JsonElement e : arr(data, "posts")) if (intersects(e.getAsJsonObject().getAsJsonArray("categories"), Set.of(categoryId))) n++;
        return n;
    }

    /** The product brands (filter terms), each with the number of products that carry it. */
    synchronized JsonArray productBrands() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "product_brands")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement p : arr(data, "products")) if (intersects(p.getAsJsonObject().getAsJsonArray("brands"), Set.of(intOf(b.get("id"))))) n++;
            b.addProperty("count", n);
            out.add(b);
        }
        return out;
    }

    /**
     * Products filtered by category id (with its sub-categories), keyword, dashboard section,
     * brand names (comma-separated), or ids; sorted by the app's sort keys (price, price-desc,
     * date, rating, popularity, menu_order) and paged.
     */
    synchronized JsonArray products(Map<String, String> q) {
        Set<Integer> cats = null;
        String category = q.getOrDefault("category", "");
        if (!category.isBlank()) {
            JsonObject c = byId(arr(data, "product_categories"), parseId(category, "category"));
            if (c == null) throw new ApiError(404, "invalid_category", "There is no product category \"" + category + "\".");
            cats = withDescendants(arr(data, "product_categories"), intOf(c.get("id")));
        }
        Set<Integer> include = null;
        if (!q.getOrDefault("include", "").isBlank()) {
            include = new TreeSet<>();
            for (String part : q.get("include").split(",")) include.add(parseId(part, "include"));
        }
        String source = "";
        if (!q.getOrDefault("section", "").isBlank()) {
            JsonObject section = null;
            for (JsonElement e : arr(data, "dashboard")) if (str(e.getAsJsonObject(), "name").equals(q.get("section"))) section = e.getAsJsonObject();
            if (section == null) throw new ApiError(404, "invalid_section", "There is no section \"" + q.get("section") + "\".");
            source = str(section, "source");
            if (!List.of("featured", "on_sale", "newest").contains(source)) {
                throw new ApiError(400, "invalid_section", "The section \"" + q.get("section") + "\" does not list products.");
            }
        }
        Set<Integer> brands = null;
        if (!q.getOrDefault("brand", "").isBlank()) {
            brands = new TreeSet<>();
            for (String part : q.get("brand").split(",")) {
                for (JsonElement e : arr(data, "product_brands")) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "name").equalsIgnoreCase(part.trim())) brands.add(intOf(b.get("id")));
                }
            }
        }
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "products")) {
            JsonObject p = productOut(e.getAsJsonObject());
            if (cats != null && !intersects(categoryIds(p), cats)) continue;
            if (include != null && !include.contains(intOf(p.get("id")))) continue;
            if (brands != null && !intersects(p.getAsJsonArray("brands"), brands)) continue;
            if (!search.isEmpty() && !(str(p, "name") + " " + str(p, "sku") + " " + str(p, "short_description") + " "
                    + str(p, "description")).toLowerCase(Locale.ROOT).contains(search)) continue;
            if (source.equals("on_sale") && !bool(p, "on_sale")) continue;
            if (source.equals("featured") && !bool(p, "featured")) continue;
            list.add(p);
        }
        String orderby = q.getOrDefault("orderby", "");
        if (orderby.isEmpty()) orderby = source.equals("newest") ? "date" : "menu_order";
        list.sort(productOrder(orderby));
        return page(list, q);
    }

    /** Sort order for orderby, in the shop's own direction for that key. */
    private static Comparator<JsonObject> productOrder(String orderby) {
        Comparator<JsonObject> byKey;
        boolean descending;
        switch (orderby) {
            case "price": byKey = Comparator.comparing(p -> dec(str(p, "price"))); descending = false; break;
            case "price-desc": byKey = Comparator.comparing(p -> dec(str(p, "price"))); descending = true; break;
            case "date": byKey = Comparator.comparing(p -> str(p, "date_created")); descending = true; break;
            case "rating": byKey = Comparator.comparing((JsonObject p) -> dec(str(p, "average_rating")))
                    .thenComparing(p -> intOf(p.get("rating_count"))); descending = true; break;
            case "popularity": byKey = Comparator.comparing(p -> intOf(p.get("total_sales"))); descending = true; break;
            case "menu_order": byKey = Comparator.comparing((JsonObject p) -> intOf(p.get("menu_order")))
                    .thenComparing(p -> str(p, "name")); descending = false; break;
            default: throw new ApiError(400, "invalid_orderby", "Products can't be sorted by \"" + orderby + "\".");
        }
        Comparator<JsonObject> c = descending ? byKey.reversed() : byKey;
        return c.thenComparing(p -> intOf(p.get("id")));
    }

    synchronized JsonObject product(int id) {
        JsonObject p = byId(arr(data, "products"), id);
        if (p == null) throw new ApiError(404, "invalid_product", "No product has the id " + id + ".");
        return productOut(p);
    }

    synchronized JsonArray variations(int productId) {
        JsonObject p = byId(arr(data, "products"), productId);
        if (p == null) throw new ApiError(404, "invalid_product", "No product has the id " + productId + ".");
        JsonArray out = new JsonArray();
        for (JsonObject v : variationsOf(productId)) out.add(variationOut(p, v));
        return out;
    }

    synchronized JsonArray reviews(int productId) {
        if (byId(arr(data, "products"), productId) == null) throw new ApiError(404, "invalid_product", "No product has the id " + productId + ".");
        List<JsonObject> list = reviewsOf(productId);
        list.sort(Comparator.comparing((JsonObject r) -> str(r, "date_created")).reversed());
        return toArray(list);
    }

    private List<JsonObject> reviewsOf(int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "product_reviews")) {
            if (intOf(e.getAsJsonObject().get("product_id")) == productId) list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
    }

    private List<JsonObject> variationsOf(int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, "product_variations")) {
            if (intOf(e.getAsJsonObject().get("parent_id")) == productId) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * A product as the app reads it: the WooCommerce fields of the data, plus what is worked out
     * from them: price and sale flag (from the variations for a variable product), discount
     * percentage, rating from the reviews, category names, variation ids, and the fields of the
     * app builder's product plugin (price_, regularPrice_, salePrice_, prod_min_price_,
     * prod_max_price_, product_type, ams_product_discount_percentage).
     */
    private JsonObject productOut(JsonObject p) {
        JsonObject out = p.deepCopy();
        int id = intOf(p.get("id"));
        List<JsonObject> vars = variationsOf(id);
        BigDecimal regular, sale, price, min, max;
        boolean onSale;
        if (vars.isEmpty()) {
            regular = dec(str(p, "regular_price"));
            sale = salePrice(regular, str(p, "sale_price"));
            price = sale != null ? sale : regular;
            min = max = price;
            onSale = sale != null;
        } else {
            min = max = null;
            regular = sale = null;
            onSale = false;
            for (JsonObject v : vars) {
                BigDecimal r = dec(str(v, "regular_price"));
                BigDecimal s = salePrice(r, str(v, "sale_price"));
                BigDecimal vp = s != null ? s : r;
                if (min == null || vp.compareTo(min) < 0) { min = vp; regular = r; sale = s; }
                if (max == null || vp.compareTo(max) > 0) max = vp;
                onSale |= s != null;
            }
            price = min;
        }
        out.addProperty("price", fmt(price));
        out.addProperty("regular_price", fmt(regular));
        out.addProperty("sale_price", sale == null ? "" : fmt(sale));
        out.addProperty("on_sale", onSale);
        out.addProperty("price_", fmt(price));
        out.addProperty("regularPrice_", fmt(regular));
        out.addProperty("salePrice_", sale == null ? "" : fmt(sale));
        out.addProperty("prod_min_price_", fmt(min));
        out.addProperty("prod_max_price_", fmt(max));
        out.addProperty("product_type", vars.isEmpty() ? str(p, "type") : "variation");
        out.addProperty("ams_product_discount_percentage", sale == null || regular.signum() == 0 ? ""
                : regular.subtract(sale).multiply(BigDecimal.valueOf(100)).divide(regular, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());

        List<JsonObject> reviews = reviewsOf(id);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : reviews) sum = sum.add(BigDecimal.valueOf(intOf(r.get("rating"))));
        String average = reviews.isEmpty() ? "0.00" : sum.divide(BigDecimal.valueOf(reviews.size()), 2, RoundingMode.HALF_UP).toPlainString();
        out.addProperty("average_rating", average);
        out.addProperty("rating_count", reviews.size());

        JsonArray categories = new JsonArray();
        for (JsonElement c : arr(p, "categories")) {
            JsonObject cat = byId(arr(data, "product_categories"), intOf(c));
            JsonObject ref = new JsonObject();
            ref.addProperty("id", intOf(c));
            ref.addProperty("name", str(cat, "name"));
            ref.addProperty("slug", str(cat, "slug"));
            categories.add(ref);
        }
        out.add("categories", categories);
        JsonArray variationIds = new JsonArray();
        for (JsonObject v : vars) variationIds.add(intOf(v.get("id")));
        out.add("variations", variationIds);
        return out;
    }

    /** A variation as the app reads it, carrying its parent's id, name, images and categories. */
    private JsonObject variationOut(JsonObject parent, JsonObject v) {
        JsonObject out = v.deepCopy();
        BigDecimal regular = dec(str(v, "regular_price"));
        BigDecimal sale = salePrice(regular, str(v, "sale_price"));
        BigDecimal price = sale != null ? sale : regular;
        StringBuilder name = new StringBuilder(str(parent, "name"));
        for (JsonElement a : arr(v, "attributes")) name.append(" - ").append(str(a.getAsJsonObject(), "option"));
        out.addProperty("name", name.toString());
        out.addProperty("type", "variation");
        out.addProperty("product_type", "variation");
        out.addProperty("price", fmt(price));
        out.addProperty("regular_price", fmt(regular));
        out.addProperty("sale_price", sale == null ? "" : fmt(sale));
        out.addProperty("on_sale", sale != null);
        out.addProperty("price_", fmt(price));
        out.addProperty("regularPrice_", fmt(regular));
        out.addProperty("salePrice_", sale == null ? "" : fmt(sale));
        out.addProperty("virtual", bool(parent, "virtual"));
        if (!out.has("images")) out.add("images", arr(parent, "images").deepCopy());
        return out;
    }

    /** The sale price when it is set and below the regular price, else null. */
    private static BigDecimal salePrice(BigDecimal regular, String sale) {
        BigDecimal s = sale.isBlank() ? null : dec(sale);
        return s != null && s.compareTo(regular) < 0 ? s : null;
    }

    /** id and the ids of every category below it. */
    private static Set<Integer> withDescendants(JsonArray categories, int id) {
        Set<Integer> ids = new TreeSet<>();
        ids.add(id);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                if (ids.contains(intOf(c.get("parent")))) grown |= ids.add(intOf(c.get("id")));
            }
        }
        return ids;
    }

    /** The ids of a product's categories (the product as productOut gives it). */
    private static JsonArray categoryIds(JsonObject product) {
        JsonArray ids = new JsonArray();
        for (JsonElement c : arr(product, "categories")) ids.add(intOf(c.getAsJsonObject().get("id")));
        return ids;
    }

    // ---------------------------------------------------------------------------------------
    // Cart lines, coupons, shipping, taxes

    /** One resolved cart line: the product (or variation), its unit price and quantity. */
    private static final class Line {
        JsonObject product;
        JsonObject variation;
        BigDecimal unitPrice;
        int quantity;

        BigDecimal total() { return unitPrice.multiply(BigDecimal.valueOf(quantity)); }

        int productId() { return intOf(product.get("id")); }

        int variationId() { return variation == null ? 0 : intOf(variation.get("id")); }
    }

    /**
     * Resolves line_items [{product_id, variation_id?, quantity}] against the catalogue; a
     * variation_id equal to the product id means no variation.
     */
    private List<Line> cartLines(JsonArray items) {
        if (items.size() == 0) throw new ApiError(400, "empty_cart", "The cart is empty.");
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int productId = intOf(item.get("product_id"));
            int variationId = intOf(item.get("variation_id"));
            JsonObject product = byId(arr(data, "products"), productId);
            if (product == null) throw new ApiError(400, "invalid_product", "The cart holds a product the store doesn't have (" + str(item, "product_id") + ").");
            Line line = new Line();
            line.product = productOut(product);
            if (variationId > 0 && variationId != productId) {
                JsonObject v = byId(arr(data, "product_variations"), variationId);
                if (v == null || intOf(v.get("parent_id")) != intOf(product.get("id"))) {
                    throw new ApiError(400, "invalid_variation", "The cart holds a variation the store doesn't have (" + variationId + ").");
                }
                line.variation = variationOut(product, v);
            }
            JsonObject priced = line.variation != null ? line.variation : line.product;
            if (str(priced, "stock_status").equals("outofstock")) {
                throw new ApiError(400, "out_of_stock", "Sorry, \"" + str(priced, "name") + "\" is out of stock.");
            }
            line.unitPrice = dec(str(priced, "price"));
            line.quantity = intOf(item.get("quantity"));
            if (line.quantity < 1) throw new ApiError(400, "invalid_quantity", "The quantity of \"" + str(priced, "name") + "\" must be at least 1.");
            lines.add(line);
        }
        return lines;
    }

    private static BigDecimal subtotal(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : lines) sum = sum.add(l.total());
        return sum;
    }

    /** Checks a coupon code against the cart: {code, line_items, email?} gives the coupon and the discount it gives. */
    synchronized JsonObject checkCoupon(JsonObject body) {
        List<Line> lines = cartLines(arr(body, "line_items"));
        JsonObject coupon = validCoupon(str(body, "code"), lines, str(body, "email"));
        JsonObject out = coupon.deepCopy();
        out.addProperty("discount", fmt(couponDiscount(coupon, lines, subtotal(lines))));
        return out;
    }

    /** The coupon with this code if it applies to these lines, else an ApiError with the shop's message. */
    private JsonObject validCoupon(String code, List<Line> lines, String email) {
        if (code.isBlank()) throw new ApiError(400, "empty_coupon", "Please enter a coupon code.");
        JsonObject coupon = null;
        for (JsonElement e : arr(data, "coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) coupon = e.getAsJsonObject();
        }
        if (coupon == null) throw new ApiError(404, "invalid_coupon", "Coupon \"" + code.trim() + "\" does not exist!");
        String expires = str(coupon, "date_expires");
        if (!expires.isEmpty() && LocalDateTime.parse(expires).isBefore(LocalDateTime.now())) {
            throw new ApiError(400, "coupon_expired", "This coupon has expired.");
        }
        if (!str(coupon, "usage_limit").isEmpty() && intOf(coupon.get("usage_count")) >= intOf(coupon.get("usage_limit"))) {
            throw new ApiError(400, "coupon_usage_limit_reached", "Coupon usage limit has been reached.");
        }
        BigDecimal subtotal = subtotal(lines);
        String min = str(coupon, "minimum_amount");
        if (!min.isEmpty() && subtotal.compareTo(dec(min)) < 0) {
            throw new ApiError(400, "coupon_minimum_spend", "The minimum spend for this coupon is " + fmt(dec(min)) + ".");
        }
        String max = str(coupon, "maximum_amount");
        if (!max.isEmpty() && subtotal.compareTo(dec(max)) > 0) {
            throw new ApiError(400, "coupon_maximum_spend", "The maximum spend for this coupon is " + fmt(dec(max)) + ".");
        }
        JsonArray emails = arr(coupon, "email_restrictions");
        if (emails.size() > 0 && !email.isEmpty() && !contains(emails, email.toLowerCase(Locale.ROOT))) {
            throw new ApiError(400, "coupon_email_restriction", "Please enter a valid email to use coupon code \"" + str(coupon, "code") + "\".");
        }
        boolean any = false;
        for (Line l : lines) any |= couponApplies(coupon, l);
        if (!any) throw new ApiError(400, "coupon_not_applicable", "Sorry, this coupon is not applicable to selected products.");
        return coupon;
    }

    /** A coupon limited to products or categories applies to those lines only, never to excluded products. */
    private static boolean couponApplies(JsonObject coupon, Line line) {
        if (contains(arr(coupon, "excluded_product_ids"), String.valueOf(line.productId()))) return false;
        JsonArray products = arr(coupon, "product_ids");
        JsonArray categories = arr(coupon, "product_categories");
        if (products.size() == 0 && categories.size() == 0) return true;
        if (contains(products, String.valueOf(line.productId()))) return true;
        for (JsonElement c : arr(line.product, "categories")) {
            if (contains(categories, str(c.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    /** percent: share of the lines it applies to; fixed_cart: the amount, at most the subtotal; fixed_product: amount per unit. */
    private static BigDecimal couponDiscount(JsonObject coupon, List<Line> lines, BigDecimal subtotal) {
        BigDecimal amount = dec(str(coupon, "amount"));
        BigDecimal discount = BigDecimal.ZERO;
        switch (str(coupon, "discount_type")) {
            case "percent":
                for (Line l : lines) if (couponApplies(coupon, l)) discount = discount.add(l.total().multiply(amount).divide(BigDecimal.valueOf(100)));
                break;
            case "fixed_product":
                for (Line l : lines) if (couponApplies(coupon, l)) discount = discount.add(amount.min(l.unitPrice).multiply(BigDecimal.valueOf(l.quantity)));
                break;
            default:
                discount = amount;
        }
        return discount.min(subtotal).setScale(2, RoundingMode.HALF_UP);
    }

    /** Shipping zones in their order, zone 0 ("locations not covered") left out. */
    synchronized JsonArray shippingZones() {
        JsonArray out = new JsonArray();
        for (JsonObject z : zonesInOrder()) {
            JsonObject zone = new JsonObject();
            zone.addProperty("id", intOf(z.get("id")));
            zone.addProperty("name", str(z, "name"));
            zone.addProperty("order", intOf(z.get("order")));
            out.add(zone);
        }
        return out;
    }

    synchronized JsonArray zoneLocations(String zoneId) { return zone(zoneId).getAsJsonArray("locations").deepCopy(); }

    synchronized JsonArray zoneMethods(String zoneId) {
        JsonObject zone = zone(zoneId);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(zone, "methods")) {
            JsonObject m = e.getAsJsonObject();
            if (bool(m, "enabled")) out.add(rate(zone, m));
        }
        return out;
    }

    private JsonObject zone(String zoneId) {
        int id = parseId(zoneId, "shippingZoneId");
        for (JsonElement e : arr(data, "shipping_zones")) if (intOf(e.getAsJsonObject().get("id")) == id) return e.getAsJsonObject();
        throw new ApiError(404, "invalid_zone", "No shipping zone has the id " + id + ".");
    }

    private List<JsonObject> zonesInOrder() {
        List<JsonObject> zones = new ArrayList<>();
        for (JsonElement e : arr(data, "shipping_zones")) if (intOf(e.getAsJsonObject().get("id")) != 0) zones.add(e.getAsJsonObject());
        zones.sort(Comparator.comparing((JsonObject z) -> intOf(z.get("order"))).thenComparing(z -> intOf(z.get("id"))));
        return zones;
    }

    /**
     * The first zone, in zone order, that fits the address: its countries/states (if it has any)
     * must hold the address and its postcodes (if any) must match, as exact codes, "low...high"
     * ranges or "90*" prefixes. A zone without locations fits every address. With no fit, zone 0.
     */
    private JsonObject zoneFor(String country, String state, String postcode) {
        String pc = postcode.replace(" ", "").toUpperCase(Locale.ROOT);
        for (JsonObject zone : zonesInOrder()) {
            boolean hasRegion = false, regionOk = false, hasPostcode = false, postcodeOk = false;
            for (JsonElement e : arr(zone, "locations")) {
                JsonObject loc = e.getAsJsonObject();
                String code = str(loc, "code");
                switch (str(loc, "type")) {
                    case "country": hasRegion = true; regionOk |= code.equals(country); break;
                    case "state": hasRegion = true; regionOk |= code.equals(country + ":" + state); break;
                    case "postcode": hasPostcode = true; postcodeOk |= postcodeMatches(code, pc); break;
                    default: break;
                }
            }
            if ((!hasRegion || regionOk) && (!hasPostcode || postcodeOk)) return zone;
        }
        return zone("0");
    }

    private static boolean postcodeMatches(String rule, String postcode) {
        String r = rule.replace(" ", "").toUpperCase(Locale.ROOT);
        if (postcode.isEmpty()) return false;
        if (r.contains("...")) {
            String[] ends = r.split("\\.\\.\\.");
            try {
                long low = Long.parseLong(ends[0]), high = Long.parseLong(ends[1]), code = Long.parseLong(postcode);
                return low <= code && code <= high;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                return false;
            }
        }
        if (r.endsWith("*")) return postcode.startsWith(r.substring(0, r.length() - 1));
        return r.equals(postcode);
    }

    /** A shipping rate as the app reads it: id "method:instance", title, cost, method_id. */
    private static JsonObject rate(JsonObject zone, JsonObject method) {
        JsonObject r = new JsonObject();
        r.addProperty("id", str(method, "method_id") + ":" + str(method, "instance_id"));
        r.addProperty("instance_id", intOf(method.get("instance_id")));
        r.addProperty("title", str(method, "title"));
        r.addProperty("cost", dec(str(method, "cost").isEmpty() ? "0" : str(method, "cost")).setScale(2, RoundingMode.HALF_UP));
        r.addProperty("method_id", str(method, "method_id"));
        r.addProperty("zone_id", intOf(zone.get("id")));
        return r;
    }

    /**
     * The shipping rates for an address and cart: the enabled methods of the zone that fits the
     * address; free shipping only when its requirement (coupon, minimum amount, either, both) is
     * met. Zone 0 without methods gives the one entry {id "0", title
     * "zone_zero_with_no_shipping_methods"} the app looks for.
     */
    private JsonArray ratesFor(JsonObject address, BigDecimal subtotal, boolean freeShippingCoupon) {
        String country = str(address, "country");
        if (country.isBlank()) throw new ApiError(400, "invalid_address", "Please choose a country to ship to.");
        JsonObject zone = zoneFor(country, str(address, "state"), str(address, "postcode"));
        JsonArray out = new JsonArray();
        boolean anyMethod = false;
        for (JsonElement e : arr(zone, "methods")) {
            JsonObject m = e.getAsJsonObject();
            if (!bool(m, "enabled")) continue;
            anyMethod = true;
            if (str(m, "method_id").equals("free_shipping")) {
                boolean minMet = !str(m, "min_amount").isEmpty() && subtotal.compareTo(dec(str(m, "min_amount"))) >= 0;
                boolean ok;
                switch (str(m, "requires")) {
                    case "coupon": ok = freeShippingCoupon; break;
                    case "min_amount": ok = minMet; break;
                    case "either": ok = freeShippingCoupon || minMet; break;
                    case "both": ok = freeShippingCoupon && minMet; break;
                    default: ok = true;
                }
                if (!ok) continue;
            }
            out.add(rate(zone, m));
        }
        if (!anyMethod && intOf(zone.get("id")) == 0) {
            JsonObject none = new JsonObject();
            none.addProperty("id", "0");
            none.addProperty("title", "zone_zero_with_no_shipping_methods");
            none.addProperty("cost", 0);
            none.addProperty("method_id", "");
            out.add(none);
        }
        return out;
    }

    /** {shipping: address, free_shipping_by_coupon, line_items} gives the rates that apply. */
    synchronized JsonArray applicableShippingMethods(JsonObject body) {
        List<Line> lines = cartLines(arr(body, "line_items"));
        return ratesFor(obj(body, "shipping"), subtotal(lines), bool(body, "free_shipping_by_coupon"));
    }

    /** The tax rates for a country and state (a rate with an empty state covers the whole country). */
    private List<JsonObject> taxRates(String country, String state) {
        List<JsonObject> rates = new ArrayList<>();
        for (JsonElement e : arr(data, "tax_rates")) {
            JsonObject r = e.getAsJsonObject();
            // A rate matches on country and state alone; postcode, city and tax class limits in
            // the data are ignored. WooCommerce rates can be narrowed by any of these.
            if (str(r, "country").equals(country) && (str(r, "state").isEmpty() || str(r, "state").equals(state))) rates.add(r);
        }
        return rates;
    }

    /** Cart totals: subtotal, chosen shipping, taxes, total. type is fetchCart (with shipping) or cartTaxesNew. */
    synchronized JsonObject cartTotals(JsonObject body, String expectedType) {
        String type = str(body, "type");
        if (!type.isEmpty() && !type.equals(expectedType)) throw new ApiError(400, "invalid_type", "Unknown request type \"" + type + "\".");
        String country = str(body, "country");
        if (country.isBlank()) throw new ApiError(400, "invalid_address", "Please choose a country.");
        BigDecimal subtotal;
        try {
            subtotal = new BigDecimal(str(body, "cartTotal").replace(",", "").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_total", "The cart total \"" + str(body, "cartTotal") + "\" is not a number.");
        }
        JsonArray shipping = new JsonArray();
        BigDecimal shippingCost = BigDecimal.ZERO;
        String shippingId = expectedType.equals("fetchCart") ? str(body, "shipping") : "";
        if (!shippingId.isEmpty()) {
            JsonObject rate = rateById(shippingId);
            if (rate == null) throw new ApiError(400, "invalid_shipping_method", "There is no shipping method \"" + shippingId + "\".");
            shipping.add(rate);
            shippingCost = rate.get("cost").getAsBigDecimal();
        }
        JsonArray cart = new JsonArray();
        JsonArray taxes = new JsonArray();
        cart.add(row("Subtotal", subtotal));
        if (!shippingId.isEmpty()) cart.add(row("Shipping", shippingCost));
        BigDecimal total = subtotal.add(shippingCost);
        // Every matching rate is charged on the untaxed base and the results are added.
        // WooCommerce instead charges one rate per priority and can compound a rate on the taxes
        // before it, which this loop never does.
        for (JsonObject r : taxRates(country, str(body, "state"))) {
            BigDecimal base = bool(r, "shipping") ? subtotal.add(shippingCost) : subtotal;
            BigDecimal tax = base.multiply(dec(str(r, "rate"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            JsonObject t = row(str(r, "name"), tax);
            t.addProperty("rate", str(r, "rate"));
            taxes.add(t);
            cart.add(row(str(r, "name"), tax));
            total = total.add(tax);
        }
        cart.add(row("Total", total));
        JsonObject d = new JsonObject();
        d.add("shipping", shipping);
        d.add("cart", cart);
        d.add("taxes", taxes);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "");
        answer.add("data", d);
        return answer;
    }

    private static JsonObject row(String title, BigDecimal amount) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("amount", fmt(amount));
        return r;
    }

    /** A rate by its id ("flat_rate:1") or its instance id ("1"). */
    private JsonObject rateById(String id) {
        for (JsonElement z : arr(data, "shipping_zones")) {
            for (JsonElement e : arr(z.getAsJsonObject(), "methods")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject r = rate(z.getAsJsonObject(), m);
                if (bool(m, "enabled") && (str(r, "id").equals(id) || str(m, "instance_id").equals(id))) return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Orders

    /**
     * Creates an order from the app's order body. A guest order has customer 0; a customer
     * order needs an existing customer_id (and, with a session, that session's customer). Prices,
     * shipping costs, coupon discounts and taxes come from the store's data, not from the body.
     * The new order is pending, with an id and an order key.
     */
    synchronized JsonObject createOrder(JsonObject body, boolean guest, Integer sessionCustomer) {
        int customerId = 0;
        if (!guest) {
            customerId = intOf(body.get("customer_id"));
            if (customerId <= 0 || byId(customers, customerId) == null) {
                throw new ApiError(400, "invalid_customer_id", "Please log in to place an order as a customer.");
            }
            if (sessionCustomer != null && sessionCustomer != customerId) {
                throw new ApiError(403, "wrong_customer", "This order belongs to another customer.");
            }
        }
        JsonObject billing = obj(body, "billing");
        for (String key : new String[]{"first_name", "last_name", "address_1", "city", "country", "email"}) {
            if (str(billing, key).isBlank()) throw new ApiError(400, "missing_billing_" + key, "Billing " + key.replace('_', ' ') + " is a required field.");
        }
        if (!str(billing, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "invalid_billing_email", "Invalid billing email address.");
        }
        JsonObject shipping = obj(body, "shipping");
        if (str(shipping, "country").isBlank()) shipping = billing;

        List<Line> lines = cartLines(arr(body, "line_items"));
        BigDecimal subtotal = subtotal(lines);

        JsonArray couponLines = new JsonArray();
        BigDecimal discount = BigDecimal.ZERO;
        boolean freeShipping = false;
        List<JsonObject> used = new ArrayList<>();
        Set<String> seen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonElement e : arr(body, "coupon_lines")) {
            String code = str(e.getAsJsonObject(), "code");
            if (!seen.add(code)) continue;
            JsonObject coupon = validCoupon(code, lines, str(billing, "email"));
            BigDecimal d = couponDiscount(coupon, lines, subtotal.subtract(discount));
            discount = discount.add(d);
            freeShipping |= bool(coupon, "free_shipping");
            used.add(coupon);
            JsonObject cl = new JsonObject();
            cl.addProperty("id", couponLines.size() + 1);
            cl.addProperty("code", str(coupon, "code"));
            cl.addProperty("discount", fmt(d));
            couponLines.add(cl);
        }

        JsonArray shippingLines = new JsonArray();
        BigDecimal shippingTotal = BigDecimal.ZERO;
        JsonArray sent = arr(body, "shipping_lines");
        if (sent.size() > 0) {
            JsonArray rates = ratesFor(shipping, subtotal, freeShipping);
            for (JsonElement e : sent) {
                String methodId = str(e.getAsJsonObject(), "method_id");
                String title = str(e.getAsJsonObject(), "method_title");
                String instance = str(e.getAsJsonObject(), "instance_id");
                JsonObject chosen = null;
                for (JsonElement r : rates) {
                    JsonObject rate = r.getAsJsonObject();
                    // The sent method: its id, and (where the line names them) its title or instance.
                    boolean same = (title.isEmpty() && instance.isEmpty()) || str(rate, "title").equals(title) || str(rate, "instance_id").equals(instance);
                    if (chosen == null && same && !str(rate, "id").equals("0") && (str(rate, "method_id").equals(methodId) || str(rate, "id").equals(methodId))) chosen = rate;
                }
                if (chosen == null) throw new ApiError(400, "invalid_shipping_method", "The shipping method \"" + methodId + "\" is not available for this address.");
                JsonObject sl = new JsonObject();
                sl.addProperty("id", shippingLines.size() + 1);
                sl.addProperty("method_id", str(chosen, "method_id"));
                sl.addProperty("instance_id", str(chosen, "instance_id"));
                sl.addProperty("method_title", str(chosen, "title"));
                sl.addProperty("total", fmt(chosen.get("cost").getAsBigDecimal()));
                shippingLines.add(sl);
                shippingTotal = shippingTotal.add(chosen.get("cost").getAsBigDecimal());
            }
        }

        String paymentMethod = str(body, "payment_method");
        String paymentTitle = "";
        if (!paymentMethod.isEmpty()) {
            JsonObject gateway = null;
            for (JsonElement e : paymentGateways()) if (str(e.getAsJsonObject(), "id").equals(paymentMethod)) gateway = e.getAsJsonObject();
            if (gateway == null) throw new ApiError(400, "invalid_payment_method", "Invalid payment method.");
            paymentTitle = str(gateway, "title");
        }

        BigDecimal tax = BigDecimal.ZERO;
        for (JsonObject r : taxRates(str(shipping, "country"), str(shipping, "state"))) {
            BigDecimal base = subtotal.subtract(discount).add(bool(r, "shipping") ? shippingTotal : BigDecimal.ZERO);
            tax = tax.add(base.multiply(dec(str(r, "rate"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }

        int id = 0;
        for (JsonElement e : orders) id = Math.max(id, intOf(e.getAsJsonObject().get("id")));
        id++;
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("parent_id", 0);
        order.addProperty("number", String.valueOf(id));
        order.addProperty("order_key", "wc_order_" + randomKey(13));
        order.addProperty("status", "pending");
        order.addProperty("currency", str(store, "currency"));
        order.addProperty("date_created", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        order.addProperty("date_paid", "");
        order.addProperty("customer_id", customerId);
        order.add("billing", billing.deepCopy());
        order.add("shipping", shipping.deepCopy());
        order.addProperty("payment_method", paymentMethod);
        order.addProperty("payment_method_title", paymentTitle);
        order.addProperty("customer_note", str(body, "customer_notes"));
        JsonArray lineItems = new JsonArray();
        for (Line l : lines) {
            JsonObject shown = l.variation != null ? l.variation : l.product;
            JsonObject li = new JsonObject();
            li.addProperty("id", lineItems.size() + 1);
            li.addProperty("name", str(shown, "name"));
            li.addProperty("product_id", l.productId());
            li.addProperty("variation_id", l.variationId());
            li.addProperty("quantity", l.quantity);
            li.addProperty("price", l.unitPrice);
            li.addProperty("subtotal", fmt(l.total()));
            li.addProperty("total", fmt(l.total()));
            li.addProperty("sku", str(shown, "sku"));
            JsonArray images = arr(shown, "images");
            li.addProperty("image", images.size() > 0 ? str(images.get(0).getAsJsonObject(), "src") : "");
            li.addProperty("currency", str(store, "currency"));
            lineItems.add(li);
        }
        order.add("line_items", lineItems);
        order.add("shipping_lines", shippingLines);
        order.add("coupon_lines", couponLines);
        order.add("meta_data", arr(body, "meta_data").deepCopy());
        order.addProperty("subtotal", fmt(subtotal));
        order.addProperty("discount_total", fmt(discount));
        order.addProperty("shipping_total", fmt(shippingTotal));
        order.addProperty("total_tax", fmt(tax));
        order.addProperty("total", fmt(subtotal.subtract(discount).add(shippingTotal).add(tax)));
        order.addProperty("payment_url", str(store, "home_url") + "checkout/order-pay/" + id + "/?pay_for_order=true&key=" + str(order, "order_key"));
        orders.add(order);
        for (JsonObject c : used) c.addProperty("usage_count", intOf(c.get("usage_count")) + 1);
        return order.deepCopy();
    }

    /** A customer's orders, newest first, optionally of one status ("any" for all), paged. */
    synchronized JsonArray ordersOf(int customerId, Map<String, String> q) {
        String status = q.getOrDefault("status", "any");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (intOf(o.get("customer_id")) != customerId) continue;
            if (!status.isEmpty() && !status.equals("any") && !status.equals(str(o, "status"))) continue;
            list.add(o.deepCopy());
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "date_created")).thenComparing(o -> intOf(o.get("id"))).reversed());
        return page(list, q);
    }

    /** The order that id and key name, for the order-pay page; null when they name none. */
    synchronized JsonObject orderForPayment(String id, String key) {
        JsonObject o = byId(orders, intOf(new JsonPrimitive(id)));
        return o != null && str(o, "order_key").equals(key) ? o.deepCopy() : null;
    }

    /** Records a successful payment: the order goes to processing. */
    synchronized void markPaid(int orderId, String gateway) {
        JsonObject o = byId(orders, orderId);
        // The order always goes to processing. WooCommerce completes at once a paid order whose
        // items are all virtual and downloadable, since it needs no processing.
        o.addProperty("status", "processing");
        o.addProperty("date_paid", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        if (str(o, "payment_method").isEmpty()) o.addProperty("payment_method", gateway);
    }

    // ---------------------------------------------------------------------------------------
    // Customers and sessions

    /** Logs a customer in by username or email and password; gives the new session's token. */
    synchronized String login(String user, String password) {
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            boolean named = str(c, "username").equalsIgnoreCase(user.trim()) || str(c, "email").equalsIgnoreCase(user.trim());
            if (named && !user.isBlank() && !password.isEmpty() && str(c, "password").equals(password)) return newSession(intOf(c.get("id")));
        }
        throw new ApiError(401, "invalid_credentials", "Unknown username or incorrect password.");
    }

    /**
     * A Facebook login: the customer who signed up with this Facebook id, else the one with this
     * email. Facebook is not rebuilt here: its token is taken as it comes and not checked.
     */
    synchronized String facebookLogin(String facebookId, String email) {
        JsonObject byEmail = null;
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "facebook_id").equals(facebookId)) return newSession(intOf(c.get("id")));
            if (byEmail == null && !email.isBlank() && str(c, "email").equalsIgnoreCase(email.trim())) byEmail = c;
        }
        if (byEmail == null) throw new ApiError(401, "no_facebook_account", "There is no account for this Facebook user. Please sign up first.");
        return newSession(intOf(byEmail.get("id")));
    }

    /**
     * Registers a customer (email unique, password of 6 or more characters, or none for a Facebook
     * sign-up, which keeps its facebook_id) and logs them in.
     */
    synchronized String register(JsonObject body) {
        String email = str(body, "email").trim();
        String facebookId = str(body, "facebook_id");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email", "Please provide a valid email address.");
        if (facebookId.isEmpty() && str(body, "password").length() < 6) throw new ApiError(400, "weak_password", "The password must have at least 6 characters.");
        for (JsonElement e : customers) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                throw new ApiError(400, "registration-error-email-exists", "An account is already registered with your email address.");
            }
        }
        int id = 0;
        for (JsonElement e : customers) id = Math.max(id, intOf(e.getAsJsonObject().get("id")));
        id++;
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("email", email);
        c.addProperty("first_name", str(body, "first_name"));
        c.addProperty("last_name", str(body, "last_name"));
        c.addProperty("username", str(body, "username").isBlank() ? email.substring(0, email.indexOf('@')) : str(body, "username"));
        if (facebookId.isEmpty()) c.addProperty("password", str(body, "password"));
        else c.addProperty("facebook_id", facebookId);
        c.addProperty("role", "customer");
        c.addProperty("date_created", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        c.addProperty("avatar_url", "");
        c.add("billing", new JsonObject());
        c.add("shipping", new JsonObject());
        customers.add(c);
        return newSession(id);
    }

    private String newSession(int customerId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, customerId);
        return token;
    }

    /** The customer id of a session, or null when the token names none. */
    synchronized Integer sessionCustomer(String token) { return token == null ? null : sessions.get(token); }

    synchronized void logout(String token) { if (token != null) sessions.remove(token); }

    /** A customer without the password, every value non-null. */
    synchronized JsonObject customer(int id) {
        JsonObject c = byId(customers, id).deepCopy();
        c.remove("password");
        return c;
    }

    /** A password reset request: the email must be a customer's (no mail is sent here). */
    synchronized void forgotPassword(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email", "Please provide a valid email address.");
        for (JsonElement e : customers) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return;
        }
        throw new ApiError(404, "invalid_email", "There is no account with that email address.");
    }

    /** The store's home URL (home_url of the store settings), ending in "/". */
    synchronized String homeUrl() {
        String home = str(store, "home_url");
        return home.endsWith("/") ? home : home + "/";
    }

    /** A page or post by slug, for the store's web pages; null when none has it. */
    synchronized JsonObject pageOrPostBySlug(String slug) {
        for (String list : new String[]{"pages", "posts"}) {
            for (JsonElement e : arr(data, list)) if (str(e.getAsJsonObject(), "slug").equals(slug)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Small JSON and number helpers

    private String randomKey(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int page = q.containsKey("page") ? parseId(q.get("page"), "page") : 1;
        int perPage = q.containsKey("per_page") ? parseId(q.get("per_page"), "per_page") : 10;
        if (page < 1 || perPage < 1 || perPage > 100) throw new ApiError(400, "invalid_page", "page must be 1 or more and per_page between 1 and 100.");
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) items.add(list.get(i));
        return items;
    }

    private static JsonArray limit(JsonArray a, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, a.size()); i++) out.add(a.get(i));
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonArray copy(JsonArray a) { return a.deepCopy(); }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (intOf(e.getAsJsonObject().get("id")) == id) return e.getAsJsonObject();
        return null;
    }

    private static boolean intersects(JsonArray ids, Set<Integer> set) {
        if (ids != null) for (JsonElement e : ids) if (set.contains(intOf(e))) return true;
        return false;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement e : values) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The value as text: "" for a missing key or null, the JSON text for an object or array. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s.equals("true") || s.equals("1");
    }

    /** A whole number from a number or a numeric string; -1 when it is neither. */
    static int intOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return -1;
        try {
            return new BigDecimal(e.getAsString().trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException ex) {
            return -1;
        }
    }

    static int parseId(String s, String name) {
        int id = intOf(new JsonPrimitive(s == null ? "" : s));
        if (id < 0) throw new ApiError(400, "invalid_" + name, name + " must be a whole number, not \"" + s + "\".");
        return id;
    }

    private static BigDecimal dec(String s) {
        return s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.replace(",", "").trim());
    }

    private static String fmt(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
}
