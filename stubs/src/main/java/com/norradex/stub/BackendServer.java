/*
 * Stand-in for the two outside services the app talks to, which can't be reached here: the
 * app-builder backend (store settings, theme, dashboard sections, menus, checkout fields) and the
 * WooCommerce store behind it (catalogue, blog, countries, shipping, coupons, customers, orders,
 * and its order-pay page, which stands in for billing: it always answers "unpaid"). A login or
 * sign-up with a facebook_id is a Facebook sign-in; Facebook is not rebuilt here, so its access
 * token is taken as it comes and not checked. One HTTP server (JDK com.sun.net.httpserver) on
 * the loopback address only. Its data comes from a JSON file (stubs/data/store.json); the rules
 * on that data are in Store.
 *
 * Start from a command:  java com.norradex.stub.BackendServer stubs/data/store.json [port]
 * (port 8321 when left out, the app's default api_base_url). Tests: BackendServer.start(file, 0).
 */
package com.norradex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.norradex.stub.Store.str;

public class BackendServer {

    /** The cookie that carries a logged-in customer's session. */
    static final String SESSION_COOKIE = "wac_session";

    private static final Pattern PRODUCT = Pattern.compile("/api/products/(\\d+)(/variations|/reviews)?");
    private static final Pattern ORDER_PAY = Pattern.compile("/checkout/order-pay/(\\d+)/?");
    private static final Pattern ORDER_RESULT = Pattern.compile("/checkout/order-(received|failed)/(\\d+)/?");
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+)\\.png");
    private static final Pattern SLUG = Pattern.compile("/([\\w-]+)/?");

    private final HttpServer http;
    private final String baseUrl;
    protected final Store store;

    /** A server on the loopback address that answers nothing until listen(); port 0 takes a free port. */
    protected BackendServer(Path dataFile, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = http.getAddress().getAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        try {
            store = new Store(dataFile, baseUrl);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", this::handle);
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        BackendServer server = new BackendServer(dataFile, port);
        server.listen();
        return server;
    }

    /** Starts answering requests. */
    protected void listen() { http.start(); }

    /** The server's address, e.g. "http://127.0.0.1:8321/": the app's api_base_url. */
    public String baseUrl() { return baseUrl; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <data file> [port]");
            System.exit(2);
        }
        BackendServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8321);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in serving " + args[0] + " at " + server.baseUrl());
    }

    // ---------------------------------------------------------------------------------------
    // Requests and answers

    /** One request: its path, query parameters, JSON body and session token. */
    private static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        /** The body's values, plus the query parameters the body doesn't have. */
        final JsonObject all;
        final String token;
        /** The body as it came, "" for none. */
        final String text;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) parseForm(raw, query);
            text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            all = new JsonObject();
            if (!text.isBlank()) {
                try {
                    JsonElement body = JsonParser.parseString(text);
                    if (!body.isJsonObject()) throw new JsonParseException("not an object");
                    body.getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
                } catch (JsonParseException e) {
                    throw new Store.ApiError(400, "invalid_json", "The request body is not a JSON object.");
                }
            }
            query.forEach((k, v) -> { if (!all.has(k)) all.addProperty(k, v.get(0)); });
            token = sessionToken(ex);
        }

        /** A parameter from the body or the query, "" when absent. */
        String param(String name) { return str(all, name); }

        /** Every value of a query parameter given more than once (include[]=5&include[]=9). */
        List<String> values(String name) { return query.getOrDefault(name, List.of()); }

        /** The parameters as plain text values. */
        Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            all.entrySet().forEach(e -> map.put(e.getKey(), str(all, e.getKey())));
            return map;
        }

        private static void parseForm(String raw, Map<String, List<String>> into) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** The session token from the session cookie. */
        private static String sessionToken(HttpExchange ex) {
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String cookie : header.split(";")) {
                    String c = cookie.trim();
                    if (c.startsWith(SESSION_COOKIE + "=")) return c.substring(SESSION_COOKIE.length() + 1);
                }
            }
            return null;
        }
    }

    /** One answer: status, content type, body and extra headers. */
    protected static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response json(JsonElement body) { return json(200, body); }

    /** The error shape: success false and a message (for the app) with a code and the status (WordPress style). */
    private static Response error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("code", code);
        body.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        body.add("data", data);
        return json(status, body);
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("message", text);
        return body;
    }

    protected void handle(HttpExchange ex) throws IOException {
        Response response;
        try {
            response = route(new Request(ex));
        } catch (Store.ApiError e) {
            response = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = error(500, "internal_error", "The stand-in failed: " + e);
        }
        response.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", response.type);
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Endpoints

    private Response route(Request r) {
        switch (r.path) {
            // app-builder backend
            case "/api/store": return json(store.storeAnswer(r.all));
            case "/api/dashboard": return json(store.dashboard());
            case "/api/menu": return json(store.menu(r.param("menu_name")));
            case "/api/checkout-fields": return json(store.checkoutFields());
            // store: settings, catalogue, blog
            case "/api/product-categories": return json(store.productCategories(r.param("category")));
            case "/api/pages": return json(store.pages(r.values("include[]")));
            case "/api/countries": return json(store.countries());
            case "/api/woocommerce-settings": return json(store.wooCommerceSettings());
            case "/api/blog-categories": return json(store.blogCategories());
            case "/api/post": return json(store.postData(r.all));
            case "/api/products": return json(store.products(r.params()));
            case "/api/brands": return json(store.productBrands());
            case "/api/posts": return json(store.posts(r.params()));
            case "/api/payment-gateways": return json(store.paymentGateways());
            // store: cart, shipping, checkout
            case "/api/coupons/check": return json(store.checkCoupon(r.all));
            case "/api/applicable-shipping-methods": return json(store.applicableShippingMethods(r.all));
            case "/api/shipping-zones": return json(store.shippingZones());
            case "/api/shipping-zone-locations": return json(store.zoneLocations(r.param("shippingZoneId")));
            case "/api/shipping-zone-methods": return json(store.zoneMethods(r.param("shippingZoneId")));
            case "/api/fetch-cart": return json(store.cartTotals(r.all, "fetchCart"));
            case "/api/shipping-and-taxes": return json(store.cartTotals(r.all, "cartTaxesNew"));
            case "/api/orders/create-guest": return json(201, store.createOrder(r.all, true, null));
            case "/api/orders/create": return json(201, store.createOrder(r.all, false, store.sessionCustomer(r.token)));
            case "/api/orders": return json(store.ordersOf(customerOf(r), r.params()));
            // store: customers
            case "/api/login":
                String token = r.param("facebook_id").isEmpty() ? store.login(r.param("email"), r.param("password"))
                        : store.facebookLogin(r.param("facebook_id"), r.param("email"));
                return loggedIn(200, token, "You are now logged in.");
            case "/api/register": return loggedIn(201, store.register(r.all), "Your account was created.");
            case "/api/user-details": return json(store.customer(customerOf(r)));
            case "/api/forgot-password":
                store.forgotPassword(r.param("email").trim());
                return json(message("A password reset email has been sent to the email address on file for your account."));
            case "/api/logout":
                store.logout(r.token);
                return json(message("You are now logged out.")).header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
            default: break;
        }
        Matcher m;
        if ((m = PRODUCT.matcher(r.path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (m.group(2) == null) return json(store.product(id));
            return json(m.group(2).equals("/reviews") ? store.reviews(id) : store.variations(id));
        }
        if ((m = ORDER_PAY.matcher(r.path)).matches()) return payPage(r, m.group(1));
        if ((m = ORDER_RESULT.matcher(r.path)).matches()) {
            return m.group(1).equals("received")
                    ? html(200, "Order received", "<p>Thank you. Your order #" + m.group(2) + " has been received.</p>")
                    : html(200, "Payment failed", "<p>The payment for order #" + m.group(2) + " was not taken.</p>");
        }
        if ((m = IMAGE.matcher(r.path)).matches()) return image(m.group(1));
        if ((m = SLUG.matcher(r.path)).matches()) {
            JsonObject page = store.pageOrPostBySlug(m.group(1));
            if (page != null) return html(200, str(Store.obj(page, "title"), "rendered"), str(Store.obj(page, "content"), "rendered"));
        }
        if (r.path.startsWith("/api/")) throw new Store.ApiError(404, "rest_no_route", "No route was found matching " + r.path + ".");
        return html(404, "Page not found", "<p>Nothing was found at " + escape(r.path) + ".</p>");
    }

    private Integer customerOf(Request r) {
        Integer id = store.sessionCustomer(r.token);
        if (id == null) throw new Store.ApiError(401, "not_logged_in", "Please log in first.");
        return id;
    }

    /** A login or registration answer: {success, message, data: customer + token}, and the session cookie. */
    private Response loggedIn(int status, String token, String text) {
        JsonObject customer = store.customer(store.sessionCustomer(token));
        customer.addProperty("token", token);
        JsonObject body = message(text);
        body.add("data", customer);
        return json(status, body).header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /**
     * The billing stand-in's order-pay page. For a pending (or failed) order named by id and key
     * it takes no real payment: pay() answers unpaid.
     */
    private Response payPage(Request r, String id) {
        JsonObject order = store.orderForPayment(id, r.param("key"));
        if (!r.param("pay_for_order").equals("true") || order == null) {
            return html(404, "Invalid order", "<p>Sorry, this order is invalid and cannot be paid for.</p>");
        }
        String home = store.homeUrl();
        String key = str(order, "order_key");
        String received = home + "checkout/order-received/" + id + "/?key=" + key;
        String failed = home + "checkout/order-failed/" + id + "/?key=" + key;
        String status = str(order, "status");
        if (status.equals("processing") || status.equals("completed")) {
            return redirect(received, "This order has already been paid for.");
        }
        if (!status.equals("pending") && !status.equals("failed")) {
            return html(400, "Order can't be paid", "<p>This order's status is \"" + escape(status) + "\"; it cannot be paid for.</p>");
        }
        return pay(Integer.parseInt(id), received, failed);
    }

    /** Takes no payment: leads the web view to the store's payment-fail callback URL (failed). */
    protected Response pay(int id, String received, String failed) {
        return redirect(failed, "Payment declined for order #" + id + ": the billing stand-in takes no payment.");
    }

    /** An HTML page that sends the browser on to url (meta refresh, plus a link). */
    protected static Response redirect(String url, String text) {
        String head = "<meta http-equiv=\"refresh\" content=\"1;url=" + escape(url) + "\">";
        String body = "<p>" + escape(text) + "</p><p><a id=\"next\" href=\"" + escape(url) + "\">Continue</a></p>";
        return new Response(200, "text/html; charset=utf-8", page(head, "Order payment", body));
    }

    private static Response html(int status, String title, String bodyHtml) {
        return new Response(status, "text/html; charset=utf-8", page("", title, bodyHtml));
    }

    private static byte[] page(String head, String title, String bodyHtml) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>" + head
                + "</head><body><h1>" + escape(title) + "</h1>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain square PNG, one colour per image name, for the image URLs in the data. */
    private static Response image(String name) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Response(200, "image/png", out.toByteArray());
    }
}
