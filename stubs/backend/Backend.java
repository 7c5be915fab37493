/*
 * Keeps a restaurant's state in memory, loaded from a seed object, and answers named endpoints
 * through the synchronized handle, so requests change that state under one lock. Except for login
 * and request_demo, each endpoint first passes auth, which finds the restaurant by app_id and
 * app_secret and the acting user by app_user_id. Handlers refuse input by throwing Fail, which
 * handle turns into an error reply. Placing an order adds its priced lines as one new KOT and
 * stores the reply under its mobile_identifier, so a repeated request gets that same reply. Bills
 * are recomputed from active lines, discount and taxes; settling or cancelling closes the order
 * and frees its table.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN, not the real service: the state and the rules of the restaurant backend that the app
 * talks to (see BackendServer for the HTTP side). It holds restaurants, their accounts, menu,
 * floors and tables, staff and rights, printers, orders with their KOTs, bills and payments,
 * takeaways, customers and the waiting list, all in memory and seeded from seed.json. Every reply
 * is computed from that state and the request; bad input is refused with
 * {"result":"error","msg":...} (also carried as "status"/"message" for the replies the app reads
 * through its ApiResponse wrapper).
 */
final class Backend {

    /** A refused request; its message goes back to the app. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    // ------------------------------------------------------------------ state

    static final class User {
        int id;
        String name;
        String email;
        String password;
        String groupId;
        boolean account;
        String staffId;
        final Set<String> rights = new HashSet<>();
    }

    static final class Floor {
        int id;
        String name;
        String shortName;
        final List<Integer> tableIds = new ArrayList<>();
    }

    static final class Table {
        int id;
        int floorId;
        String title;
        String description;
        int seats;
        int persons;
        Integer orderId;
        Integer joinedTo;
        final List<Integer> joined = new ArrayList<>();
    }

    static final class Line {
        int id;
        JsonObject item;
        Integer sizeId;
        int qty;
        String toppingIds;
        String toppingText;
        String comment;
        int takeAway;
        int parcel;
        double parcelQty;
        String unit;
        Integer parcelId;
        int complementary;
        Integer complementaryReasonId;
        int urgent;
        int hold;
        int status = 1;
        Integer cancelReasonId;
        int kotNo;
        double rate;
        double amount;
    }

    static final class Kot {
        int no;
        int count;
        int takenBy;
        long at;
        final List<Line> lines = new ArrayList<>();
        /** The Wi-Fi signal level and SSID the ordering device sent with this KOT ("" if none). */
        String wifiStrength = "";
        String ssid = "";
    }

    static final class Order {
        int id;
        int no;
        int type;
        Integer posType;
        Integer paymentBy;
        Integer tableId;
        int persons;
        long created;
        int takenBy;
        String status = "running";
        final List<Line> lines = new ArrayList<>();
        final List<Kot> kots = new ArrayList<>();
        String customerName = "";
        String phone = "";
        String email = "";
        String birthDate = "";
        String deliveryBy = "";
        String discountType = "0";
        double discountValue;
        Integer discountReason;
        List<String> consumables = new ArrayList<>();
        Integer billNo;
        long billedAt;
        final Map<String, Double> payments = new LinkedHashMap<>();
        double roundOff;
        Integer cancelReasonId;
    }

    static final class Customer {
        int id;
        String name;
        String email;
        String phone;
        String birthDate;
    }

    static final class Waiting {
        int id;
        String name;
        String email;
        String phone;
        int persons;
        int status = 1;
        long created;
        int smsCount;
        String lastSms = "";
    }

    static final class Restaurant {
        int id;
        String appId;
        String appSecret;
        String type;
        String branchName;
        String billPeriod;
        String myView;
        TimeZone zone;
        JsonObject details;
        JsonObject config;
        JsonArray tax;
        final Map<String, JsonArray> lists = new LinkedHashMap<>();
        final Map<Integer, JsonObject> items = new HashMap<>();
        final Map<Integer, JsonObject> categories = new HashMap<>();
        final Map<Integer, JsonObject> toppings = new HashMap<>();
        final Map<Integer, JsonObject> reasons = new HashMap<>();
        final Map<Integer, User> users = new LinkedHashMap<>();
        final Map<String, User> staffById = new HashMap<>();
        final Map<Integer, Floor> floors = new LinkedHashMap<>();
        final Map<Integer, Table> tables = new LinkedHashMap<>();
        final JsonArray discountTypes = new JsonArray();
        final Map<Integer, Order> orders = new LinkedHashMap<>();
        final Map<String, JsonObject> placed = new HashMap<>();
        final List<Customer> customers = new ArrayList<>();
        final List<Waiting> waiting = new ArrayList<>();
        final List<JsonObject> printLogs = new ArrayList<>();
        final List<JsonObject> devices = new ArrayList<>();
        int nextOrderId = 1;
        int nextOrderNo = 1;
        int nextKotNo = 1;
        int nextBillNo = 1;
        int nextLineId = 1;
        int nextCustomerId = 1;
        int nextWaitingId = 1;
    }

    private static final String[] DATA_LISTS = {
            "menu_category", "menu_item", "menu_toppings", "restaurant_machine", "reasons", "staff",
            "rights_type", "rights", "menu_item_language", "menu_category_language",
            "menu_toppings_language"};

    private final List<Restaurant> restaurants = new ArrayList<>();
    private final List<JsonObject> demoRequests = new ArrayList<>();
    private final String selfHost;

    /**
     * @param selfHost "127.0.0.1:port" of the running server; a restaurant_config server_ip of
     *                 "{self}" in the seed is answered with it (the app's offline-mode host).
     */
    Backend(JsonObject seed, String selfHost) {
        this.selfHost = selfHost;
        JsonArray list = seed.getAsJsonArray("restaurants");
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("seed has no restaurants");
        }
        for (JsonElement e : list) {
            restaurants.add(load(e.getAsJsonObject()));
        }
    }

    private static Restaurant load(JsonObject s) {
        Restaurant r = new Restaurant();
        r.id = s.get("restaurant_id").getAsInt();
        r.appId = s.get("app_id").getAsString();
        r.appSecret = s.get("app_secret").getAsString();
        r.type = text(s, "restaurant_type", "restaurant");
        r.branchName = text(s, "branch_name", "");
        r.billPeriod = text(s, "bill_period", "");
        r.myView = text(s, "my_view", "");
        r.zone = TimeZone.getTimeZone(text(s, "timezone", TimeZone.getDefault().getID()));
        r.details = s.getAsJsonObject("restaurant_details");
        r.config = s.getAsJsonObject("restaurant_config");
        r.tax = s.has("tax_structure") ? s.getAsJsonArray("tax_structure") : new JsonArray();
        for (String name : DATA_LISTS) {
            r.lists.put(name, s.has(name) ? s.getAsJsonArray(name) : new JsonArray());
        }
        for (JsonElement e : r.lists.get("menu_item")) {
            r.items.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : r.lists.get("menu_category")) {
            r.categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : r.lists.get("menu_toppings")) {
            r.toppings.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : r.lists.get("reasons")) {
            r.reasons.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        // Accounts sign in with email and password and hold every right; staff act through the
        // app's PIN session under their action_by_id and hold the rights granted to that id.
        for (JsonElement e : s.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = new User();
            u.id = a.get("app_user_id").getAsInt();
            u.name = text(a, "name", "");
            u.email = text(a, "email_id", "");
            u.password = text(a, "password", "");
            u.groupId = text(a, "user_group_id", "");
            u.account = true;
            for (JsonElement t : r.lists.get("rights_type")) {
                u.rights.add(t.getAsJsonObject().get("short_code").getAsString());
            }
            r.users.put(u.id, u);
        }
        Map<Integer, String> codes = new HashMap<>();
        for (JsonElement t : r.lists.get("rights_type")) {
            codes.put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject().get("short_code").getAsString());
        }
        for (JsonElement e : r.lists.get("staff")) {
            JsonObject st = e.getAsJsonObject();
            if (!"1".equals(text(st, "status", "1"))) {
                continue;
            }
            User u = new User();
            u.id = Integer.parseInt(text(st, "action_by_id", "0"));
            u.name = text(st, "name", "");
            u.staffId = text(st, "id", "");
            for (JsonElement g : r.lists.get("rights")) {
                JsonObject right = g.getAsJsonObject();
                if (right.get("user_id").getAsInt() == u.id && right.get("value").getAsInt() == 1) {
                    String code = codes.get(right.get("related_id").getAsInt());
                    if (code != null) {
                        u.rights.add(code);
                    }
                }
            }
            r.users.put(u.id, u);
            r.staffById.put(u.staffId, u);
        }
        for (JsonElement e : s.getAsJsonArray("floors")) {
            JsonObject f = e.getAsJsonObject();
            Floor floor = new Floor();
            floor.id = f.get("id").getAsInt();
            floor.name = text(f, "name", "");
            floor.shortName = text(f, "short_name", floor.name);
            for (JsonElement te : f.getAsJsonArray("tables")) {
                JsonObject t = te.getAsJsonObject();
                Table table = new Table();
                table.id = t.get("id").getAsInt();
                table.floorId = floor.id;
                table.title = text(t, "title", "");
                table.description = text(t, "description", "");
                table.seats = t.has("seats") ? t.get("seats").getAsInt() : 4;
                floor.tableIds.add(table.id);
                r.tables.put(table.id, table);
            }
            r.floors.put(floor.id, floor);
        }
        if (s.has("discount_types")) {
            r.discountTypes.addAll(s.getAsJsonArray("discount_types"));
        }
        if (s.has("customers")) {
            for (JsonElement e : s.getAsJsonArray("customers")) {
                JsonObject c = e.getAsJsonObject();
                Customer customer = new Customer();
                customer.id = c.get("id").getAsInt();
                customer.name = text(c, "name", "");
                customer.email = text(c, "email_id", "");
                customer.phone = text(c, "phone_no", "");
                customer.birthDate = text(c, "birth_date", "");
                r.customers.add(customer);
                r.nextCustomerId = Math.max(r.nextCustomerId, customer.id + 1);
            }
        }
        JsonObject counters = s.has("counters") ? s.getAsJsonObject("counters") : new JsonObject();
        r.nextOrderNo = counters.has("order_no") ? counters.get("order_no").getAsInt() : 1;
        r.nextKotNo = counters.has("kot_no") ? counters.get("kot_no").getAsInt() : 1;
        r.nextBillNo = counters.has("bill_no") ? counters.get("bill_no").getAsInt() : 1;
        return r;
    }

    // ------------------------------------------------------------------ dispatch

    /**
     * Runs one endpoint. params holds the merged query and form fields; a null return means the
     * endpoint does not exist.
     */
    synchronized JsonObject handle(String endpoint, Map<String, String> params) {
        try {
            switch (endpoint) {
                case "login": return login(params);
                case "request_demo": return requestDemo(params);
                default: break;
            }
            Ctx c = auth(params);
            switch (endpoint) {
                case "sync": return sync(c);
                case "reset_database": return resetDatabase(c);
                case "token": return token(c);
                case "get_staff_details": return staffDetails(c);
                case "get_menu_category": return menuCategories(c);
                case "get_menu_item": return menuItems(c);
                case "get_table": return getTable(c);
                case "join_table": return joinTable(c);
                case "migrate_table": return migrateTable(c);
                case "release_table": return releaseTable(c);
                case "check_place_order": return checkPlaceOrder(c);
                case "create_order": return createOrder(c);
                case "create_takeaway": return createTakeaway(c);
                case "create_pos": return createPos(c);
                case "remove_item_order": return removeItem(c);
                case "check_order_avilable": return orderHistory(c);
                case "cancel_order": return cancelOrder(c);
                case "mark_complementary": return markComplementary(c);
                case "get_final_order":
                case "finish_order_data": return finalOrder(c);
                case "calculate_discount": return calculateDiscount(c);
                case "ready_to_pay": return readyToPay(c);
                case "print_final_bill": return printFinalBill(c);
                case "finish_final_order": return finishFinalOrder(c);
                case "save_print_failure": return savePrintFailure(c);
                case "get_listing_orders": return listOrders(c, false);
                case "get_self_orders": return listOrders(c, true);
                case "get_customer_details": return customerDetails(c);
                case "add_customer": return addCustomer(c);
                case "get_waiting_list": return waitingList(c);
                case "add_waiting_list": return addWaiting(c);
                case "change_waiting_list_status": return changeWaitingStatus(c);
                case "send_sms": return sendSms(c);
                default: return null;
            }
        } catch (Fail f) {
            return error(f.getMessage());
        }
    }

    /** The id of the restaurant whose app_id is given, or 0 if none has it. */
    synchronized int restaurantId(String appId) {
        for (Restaurant r : restaurants) {
            if (r.appId.equals(appId)) {
                return r.id;
            }
        }
        return 0;
    }

    /** The caller of one request: its restaurant, its user and its fields. */
    private static final class Ctx {
        Restaurant r;
        User user;
        Map<String, String> p;
        String locale;
    }

    /**
     * Every endpoint but login and request_demo needs the restaurant's app_id and app_secret (as
     * sent by the app with each request), a restaurant_id matching them when given, and an
     * app_user_id that is one of the restaurant's accounts or active staff.
     */
    private Ctx auth(Map<String, String> p) {
        String appId = str(p, "app_id");
        String secret = str(p, "app_secret");
        if (appId == null || secret == null) {
            throw new Fail("Authentication required: app_id and app_secret are missing");
        }
        Restaurant found = null;
        for (Restaurant r : restaurants) {
            if (r.appId.equals(appId)) {
                found = r;
            }
        }
        if (found == null || !found.appSecret.equals(secret)) {
            throw new Fail("Invalid app credentials");
        }
        Integer restaurantId = intParam(p, "restaurant_id");
        if (restaurantId != null && restaurantId != found.id) {
            throw new Fail("These app credentials do not belong to restaurant " + restaurantId);
        }
        Integer userId = intParam(p, "app_user_id");
        if (userId == null) {
            throw new Fail("app_user_id is required");
        }
        User user = found.users.get(userId);
        if (user == null) {
            throw new Fail("Unknown or inactive user " + userId);
        }
        Ctx c = new Ctx();
        c.r = found;
        c.user = user;
        c.p = p;
        String locale = str(p, "locale");
        c.locale = locale == null ? "en" : locale;
        return c;
    }

    // ------------------------------------------------------------------ account

    private JsonObject login(Map<String, String> p) {
        String email = str(p, "email_id");
        String password = p.get("password");
        if (email == null || password == null || password.isEmpty()) {
            throw new Fail("Please enter your email and password");
        }
        for (Restaurant r : restaurants) {
            for (User u : r.users.values()) {
                if (u.account && u.email.equalsIgnoreCase(email)) {
                    if (!u.password.equals(password)) {
                        throw new Fail("Invalid email or password");
                    }
                    JsonObject device = new JsonObject();
                    device.addProperty("app_user_id", u.id);
                    device.addProperty("device_id", text(p, "device_id", ""));
                    device.addProperty("device_name", text(p, "device_name", ""));
                    device.addProperty("gcm_device_id", text(p, "gcm_device_id", ""));
                    device.addProperty("first_login", "true".equals(str(p, "first_login")));
                    device.addProperty("at", now());
                    r.devices.add(device);

                    JsonObject out = ok("Login successful");
                    out.addProperty("app_user_id", u.id);
                    out.addProperty("restaurant_id", r.id);
                    out.addProperty("name", u.name);
                    out.addProperty("email_id", u.email);
                    out.addProperty("user_group_id", u.groupId);
                    out.addProperty("restaurant_type", r.type);
                    out.addProperty("my_view", r.myView);
                    for (Map.Entry<String, JsonArray> e : dataArrays(r).entrySet()) {
                        out.add(e.getKey(), e.getValue());
                    }
                    return out;
                }
            }
        }
        throw new Fail("Invalid email or password");
    }

    private JsonObject requestDemo(Map<String, String> p) {
        String phone = str(p, "phone_no");
        String name = str(p, "name");
        String restaurant = str(p, "restaurant_name");
        String medium = str(p, "communication_medium");
        String contact = str(p, "communication_data");
        String type = str(p, "restaurant_type");
        if (name == null) {
            throw new Fail("Please enter your name");
        }
        if (phone == null || phone.replaceAll("[^0-9]", "").length() < 5) {
            throw new Fail("Please enter a valid mobile number");
        }
        if (restaurant == null) {
            throw new Fail("Please enter the restaurant name");
        }
        if (medium == null || contact == null) {
            throw new Fail("Please tell us how to contact you");
        }
        if (medium.toLowerCase(Locale.US).contains("mail") && !contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Please enter a valid email address");
        }
        if (type == null) {
            throw new Fail("Please choose the restaurant type");
        }
        if (type.toLowerCase(Locale.US).startsWith("other") && str(p, "restaurant_type_other") == null) {
            throw new Fail("Please describe the restaurant type");
        }
        for (JsonObject d : demoRequests) {
            if (d.get("phone_no").getAsString().equals(phone)) {
                throw new Fail("A request from " + phone + " is already registered; our team will contact you soon");
            }
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"phone_no", "name", "communication_medium", "communication_data",
                "restaurant_name", "restaurant_type", "restaurant_type_other", "user_type"}) {
            d.addProperty(k, text(p, k, ""));
        }
        d.addProperty("request_id", demoRequests.size() + 1);
        demoRequests.add(d);
        JsonObject out = ok("Thank you " + name + ", we will contact you on " + contact + " about " + restaurant + ".");
        out.addProperty("request_id", demoRequests.size());
        return out;
    }

    private JsonObject sync(Ctx c) {
        String since = str(c.p, "sync_date");
        if (since != null) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            try {
                f.parse(since);
            } catch (ParseException e) {
                throw new Fail("Invalid sync_date " + since + ", expected yyyy-MM-dd");
            }
        }
        JsonObject out = ok("Data synced");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> e : dataArrays(c.r).entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        out.add("data", data);
        out.addProperty("sync_date", format(c.r, "yyyy-MM-dd", now()));
        return out;
    }

    private JsonObject resetDatabase(Ctx c) {
        JsonObject out = ok("Database reset, " + c.r.items.size() + " menu items loaded");
        for (Map.Entry<String, JsonArray> e : dataArrays(c.r).entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** The arrays the app stores in SQLite, in the shapes its Gson models read. */
    private Map<String, JsonArray> dataArrays(Restaurant r) {
        Map<String, JsonArray> out = new LinkedHashMap<>();
        JsonArray details = new JsonArray();
        details.add(r.details.deepCopy());
        out.put("restaurant_details", details);
        JsonObject config = r.config.deepCopy();
        config.addProperty("app_id", r.appId);
        config.addProperty("app_secret", r.appSecret);
        config.addProperty("tax_structure", r.tax.toString());
        // Layouts kept as objects in the seed (app_ip_set, bill_pattern) travel as JSON text.
        for (String k : new String[]{"app_ip_set", "bill_pattern"}) {
            if (config.has(k) && !config.get(k).isJsonPrimitive() && !config.get(k).isJsonNull()) {
                config.addProperty(k, config.get(k).toString());
            }
        }
        if ("{self}".equals(text(config, "server_ip", ""))) {
            config.addProperty("server_ip", selfHost);
        }
        JsonArray configs = new JsonArray();
        configs.add(config);
        out.put("restaurant_config", configs);
        for (String name : DATA_LISTS) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : r.lists.get(name)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                // Nested JSON kept as objects in the seed travels as text, as the app's models
                // (Machine.data, kot_json_app, bill_json_app, menu_item.machine_id) expect.
                for (String k : new String[]{"data", "kot_json_app", "bill_json_app", "machine_id"}) {
                    if (o.has(k) && !o.get(k).isJsonPrimitive() && !o.get(k).isJsonNull()) {
                        o.addProperty(k, o.get(k).toString());
                    }
                }
                copy.add(o);
            }
            out.put(name, copy);
        }
        return out;
    }

    /** A signed (HS256, keyed with the app secret) token for the web dashboard. */
    private JsonObject token(Ctx c) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", String.valueOf(c.user.id));
        claims.addProperty("name", c.user.name);
        claims.addProperty("restaurant_id", c.r.id);
        claims.addProperty("iat", now());
        claims.addProperty("exp", now() + 12 * 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        String jwt;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(c.r.appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            jwt = body + "." + b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("jwt", jwt);
        data.addProperty("restaurant_name", text(c.r.details, "name", ""));
        data.addProperty("branch_name", c.r.branchName);
        data.addProperty("bill_period", c.r.billPeriod);
        JsonObject out = ok("Token issued");
        out.add("data", data);
        return out;
    }

    private JsonObject staffDetails(Ctx c) {
        JsonArray staff = new JsonArray();
        for (JsonElement e : c.r.lists.get("staff")) {
            if ("1".equals(text(e.getAsJsonObject(), "status", "1"))) {
                staff.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonObject out = ok(staff.size() + " staff members");
        out.add("staff_details", staff);
        return out;
    }

    private JsonObject menuCategories(Ctx c) {
        Map<String, JsonArray> data = dataArrays(c.r);
        JsonObject out = ok(c.r.categories.size() + " categories");
        out.add("menu_category", data.get("menu_category"));
        out.add("menu_category_language", data.get("menu_category_language"));
        return out;
    }

    private JsonObject menuItems(Ctx c) {
        Integer categoryId = intParam(c.p, "menu_category_id");
        if (categoryId != null && !c.r.categories.containsKey(categoryId)) {
            throw new Fail("Unknown menu category " + categoryId);
        }
        Map<String, JsonArray> data = dataArrays(c.r);
        JsonArray items = new JsonArray();
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : data.get("menu_item")) {
            JsonObject o = e.getAsJsonObject();
            if (categoryId == null || o.get("menu_category_id").getAsInt() == categoryId) {
                items.add(o);
                ids.add(o.get("id").getAsInt());
            }
        }
        JsonArray toppings = new JsonArray();
        for (JsonElement e : data.get("menu_toppings")) {
            if (ids.contains(e.getAsJsonObject().get("menu_item_id").getAsInt())) {
                toppings.add(e);
            }
        }
        JsonObject out = ok(items.size() + " items");
        out.add("menu_item", items);
        out.add("menu_toppings", toppings);
        out.add("menu_item_language", data.get("menu_item_language"));
        out.add("menu_toppings_language", data.get("menu_toppings_language"));
        return out;
    }

    // ------------------------------------------------------------------ floors and tables

    /** 1 free, 3 ordered, 5 bill printed, 6 joined to another table. */
    private int tableStatus(Restaurant r, Table t) {
        if (t.joinedTo != null) {
            return 6;
        }
        if (t.orderId != null) {
            return "billed".equals(r.orders.get(t.orderId).status) ? 5 : 3;
        }
        return 1;
    }

    private JsonObject tableJson(Restaurant r, Table t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("description", t.description);
        o.addProperty("no_person", t.orderId != null ? t.persons : t.seats);
        o.addProperty("status", tableStatus(r, t));
        o.addProperty("bill_amount", t.orderId != null ? bill(r, r.orders.get(t.orderId)).total : 0L);
        List<String> names = new ArrayList<>();
        if (t.joinedTo != null) {
            names.add(r.tables.get(t.joinedTo).title);
        }
        for (Integer id : t.joined) {
            names.add(r.tables.get(id).title);
        }
        o.addProperty("join_table_name", String.join(",", names));
        o.addProperty("floor_id", String.valueOf(t.floorId));
        o.addProperty("floor_name", r.floors.get(t.floorId).name);
        o.addProperty("order_id", t.orderId != null ? t.orderId : 0);
        return o;
    }

    private JsonObject floorJson(Restaurant r, Floor f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(f.id));
        o.addProperty("server_id", String.valueOf(f.id));
        o.addProperty("name", f.name);
        o.addProperty("short_name", f.shortName);
        JsonArray tables = new JsonArray();
        for (Integer id : f.tableIds) {
            tables.add(tableJson(r, r.tables.get(id)));
        }
        o.add("tables", tables);
        return o;
    }

    private JsonObject rightsJson(Restaurant r, User u) {
        JsonObject rights = new JsonObject();
        for (JsonElement e : r.lists.get("rights_type")) {
            String code = e.getAsJsonObject().get("short_code").getAsString();
            JsonObject right = new JsonObject();
            right.addProperty("value", u.rights.contains(code) ? "1" : "0");
            right.addProperty("short_code", code);
            rights.add(code, right);
        }
        return rights;
    }

    private JsonObject getTable(Ctx c) {
        Integer floorId = intParam(c.p, "floor_id");
        if (floorId != null && floorId != 0 && !c.r.floors.containsKey(floorId)) {
            throw new Fail("Unknown floor " + floorId);
        }
        if (c.r.floors.isEmpty()) {
            throw new Fail("No floors are set up for this restaurant");
        }
        Floor selected = floorId == null || floorId == 0 ? c.r.floors.values().iterator().next() : c.r.floors.get(floorId);
        JsonArray floors = new JsonArray();
        for (Floor f : c.r.floors.values()) {
            floors.add(floorJson(c.r, f));
        }
        JsonObject out = ok(c.r.tables.size() + " tables on " + c.r.floors.size() + " floors");
        out.add("floors", floors);
        out.add("table", floorJson(c.r, selected).getAsJsonArray("tables"));
        out.addProperty("selected_floor", String.valueOf(selected.id));
        out.add("rights", rightsJson(c.r, c.user));
        return out;
    }

    private Table table(Restaurant r, Integer id, String field) {
        if (id == null) {
            throw new Fail(field + " is required");
        }
        Table t = r.tables.get(id);
        if (t == null) {
            throw new Fail("Unknown table " + id);
        }
        return t;
    }

    private JsonObject joinTable(Ctx c) {
        Table main = table(c.r, intParam(c.p, "table_id"), "table_id");
        String raw = str(c.p, "join_table_id");
        if (raw == null) {
            throw new Fail("join_table_id is required");
        }
        List<Integer> ids = new ArrayList<>();
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (e.isJsonArray()) {
                for (JsonElement id : e.getAsJsonArray()) {
                    ids.add(id.getAsInt());
                }
            } else {
                ids.add(e.getAsInt());
            }
        } catch (RuntimeException e) {
            throw new Fail("join_table_id must be a JSON list of table ids");
        }
        if (ids.isEmpty()) {
            throw new Fail("Choose at least one table to join");
        }
        if (main.joinedTo != null) {
            throw new Fail(main.title + " is already joined to " + c.r.tables.get(main.joinedTo).title);
        }
        if (tableStatus(c.r, main) == 5) {
            throw new Fail("The bill of " + main.title + " is printed; settle it before joining tables");
        }
        List<Table> others = new ArrayList<>();
        for (Integer id : ids) {
            Table t = table(c.r, id, "join_table_id");
            int status = tableStatus(c.r, t);
            if (t.id == main.id || others.contains(t)) {
                throw new Fail("A table cannot be joined to itself");
            }
            if (status == 5 || status == 6 || !t.joined.isEmpty()) {
                throw new Fail(t.title + " cannot be joined now");
            }
            others.add(t);
        }
        for (Table t : others) {
            if (t.orderId != null) {
                Order moved = c.r.orders.get(t.orderId);
                if (main.orderId == null) {
                    moved.tableId = main.id;
                    main.orderId = moved.id;
                    main.persons = moved.persons;
                } else {
                    Order into = c.r.orders.get(main.orderId);
                    into.lines.addAll(moved.lines);
                    for (Kot kot : moved.kots) {
                        kot.count = into.kots.size() + 1;
                        into.kots.add(kot);
                    }
                    into.persons += moved.persons;
                    main.persons = into.persons;
                    moved.lines.clear();
                    moved.kots.clear();
                    moved.status = "merged";
                }
                t.orderId = null;
            }
            t.joinedTo = main.id;
            main.joined.add(t.id);
        }
        List<String> names = new ArrayList<>();
        for (Table t : others) {
            names.add(t.title);
        }
        return ok(String.join(", ", names) + " joined with " + main.title);
    }

    private JsonObject migrateTable(Ctx c) {
        Table from = table(c.r, intParam(c.p, "old_table_id"), "old_table_id");
        Table to = table(c.r, intParam(c.p, "new_table_id"), "new_table_id");
        if (from.id == to.id) {
            throw new Fail("Choose a different table to move to");
        }
        if (from.orderId == null) {
            throw new Fail(from.title + " has no running order to move");
        }
        if (from.joinedTo != null || !from.joined.isEmpty()) {
            throw new Fail("Release the joined tables of " + from.title + " before moving it");
        }
        if (tableStatus(c.r, to) != 1) {
            throw new Fail(to.title + " is not free");
        }
        Order order = c.r.orders.get(from.orderId);
        order.tableId = to.id;
        to.orderId = from.orderId;
        to.persons = from.persons;
        from.orderId = null;
        from.persons = 0;
        return ok("Order moved from " + from.title + " to " + to.title);
    }

    private JsonObject releaseTable(Ctx c) {
        Table t = table(c.r, intParam(c.p, "table_id"), "table_id");
        if (!c.user.rights.contains("action_release_table")) {
            throw new Fail("You are not allowed to release tables");
        }
        if (t.joinedTo != null) {
            Table main = c.r.tables.get(t.joinedTo);
            main.joined.remove(Integer.valueOf(t.id));
            t.joinedTo = null;
            return ok(t.title + " released from " + main.title);
        }
        if (!t.joined.isEmpty()) {
            for (Integer id : t.joined) {
                c.r.tables.get(id).joinedTo = null;
            }
            t.joined.clear();
            return ok("Tables joined with " + t.title + " released");
        }
        throw new Fail(t.title + " is not joined to any table");
    }

    // ------------------------------------------------------------------ placing orders

    private JsonObject checkPlaceOrder(Ctx c) {
        Table t = table(c.r, intParam(c.p, "table_id"), "table_id");
        checkOrderable(c.r, t);
        JsonObject out = ok(t.orderId == null ? t.title + " is free" : t.title + " has a running order");
        out.addProperty("order_id", t.orderId == null ? 0 : t.orderId);
        out.addProperty("table_status", tableStatus(c.r, t));
        return out;
    }

    private void checkOrderable(Restaurant r, Table t) {
        int status = tableStatus(r, t);
        if (status == 6) {
            throw new Fail(t.title + " is joined to " + r.tables.get(t.joinedTo).title + "; order on that table");
        }
        if (status == 5) {
            throw new Fail("The bill of " + t.title + " is printed; settle it before adding items");
        }
    }

    private JsonObject createOrder(Ctx c) {
        String requestId = required(c.p, "mobile_identifier");
        JsonObject earlier = c.r.placed.get(requestId);
        if (earlier != null) {
            return earlier;
        }
        Table t = table(c.r, intParam(c.p, "table_id"), "table_id");
        checkOrderable(c.r, t);
        if (!c.user.rights.contains("dine_in_orders")) {
            throw new Fail("You are not allowed to take table orders");
        }
        Integer persons = intParam(c.p, "no_of_person");
        if (persons != null && persons < 1) {
            throw new Fail("no_of_person must be at least 1");
        }
        Order order = t.orderId == null ? null : c.r.orders.get(t.orderId);
        List<Line> lines = parseLines(c.r, c.p, 1);
        boolean running = order != null;
        if (order == null) {
            order = newOrder(c, 1);
            order.tableId = t.id;
            order.persons = persons == null ? t.seats : persons;
            t.orderId = order.id;
        } else if (persons != null) {
            order.persons = persons;
        }
        t.persons = order.persons;
        return placed(c, requestId, order, lines, running);
    }

    private JsonObject createTakeaway(Ctx c) {
        String requestId = required(c.p, "mobile_identifier");
        JsonObject earlier = c.r.placed.get(requestId);
        if (earlier != null) {
            return earlier;
        }
        boolean delivery = "1".equals(str(c.p, "home_delivery"));
        int type = delivery ? 3 : 2;
        if (!c.user.rights.contains(delivery ? "home_delivery_orders" : "takeaway_orders")) {
            throw new Fail(delivery ? "You are not allowed to take home delivery orders" : "You are not allowed to take takeaway orders");
        }
        Order order = null;
        Integer orderId = intParam(c.p, "order_id");
        if (orderId != null && orderId != 0) {
            order = openOrder(c.r, orderId);
            if (order.type != 2 && order.type != 3) {
                throw new Fail("Order " + orderId + " is not a takeaway or delivery order");
            }
            if ("billed".equals(order.status)) {
                throw new Fail("The bill of order " + order.no + " is printed; settle it before adding items");
            }
            type = order.type;
        }
        String deliveryBy = str(c.p, "delivery_taken_by");
        if (type == 3 && order == null && deliveryBy == null) {
            throw new Fail("Choose who delivers this order");
        }
        if (deliveryBy != null && !c.r.staffById.containsKey(deliveryBy)) {
            throw new Fail("Unknown delivery staff " + deliveryBy);
        }
        String email = str(c.p, "email_id");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Invalid email address " + email);
        }
        List<Line> lines = parseLines(c.r, c.p, type);
        boolean running = order != null;
        if (order == null) {
            order = newOrder(c, type);
        }
        applyCustomer(c.r, order, str(c.p, "customer_name"), str(c.p, "phone_no"), email, str(c.p, "birth_date"));
        if (deliveryBy != null) {
            order.deliveryBy = deliveryBy;
        }
        return placed(c, requestId, order, lines, running);
    }

    private JsonObject createPos(Ctx c) {
        String requestId = required(c.p, "mobile_identifier");
        JsonObject earlier = c.r.placed.get(requestId);
        if (earlier != null) {
            return earlier;
        }
        Integer posType = intParam(c.p, "pos_order_type");
        if (posType == null || posType < 1 || posType > 3) {
            throw new Fail("pos_order_type must be 1 (dine in), 2 (takeaway) or 3 (home delivery)");
        }
        Integer paymentBy = intParam(c.p, "payment_by");
        if (paymentBy == null || paymentBy < 1 || paymentBy > 4) {
            throw new Fail("payment_by must be a payment mode from 1 to 4");
        }
        List<Line> lines = parseLines(c.r, c.p, posType);
        Order order = newOrder(c, 4);
        order.posType = posType;
        order.paymentBy = paymentBy;
        applyCustomer(c.r, order, str(c.p, "customer_name"), str(c.p, "phone_no"), null, null);
        return placed(c, requestId, order, lines, false);
    }

    private Order newOrder(Ctx c, int type) {
        Order order = new Order();
        order.id = c.r.nextOrderId++;
        order.no = c.r.nextOrderNo++;
        order.type = type;
        order.created = now();
        order.takenBy = c.user.id;
        c.r.orders.put(order.id, order);
        return order;
    }

    /** Adds the lines to the order as one new KOT and answers in the app's CreateOrderResponse shape. */
    private JsonObject placed(Ctx c, String requestId, Order order, List<Line> lines, boolean running) {
        Kot kot = new Kot();
        kot.no = c.r.nextKotNo++;
        kot.count = order.kots.size() + 1;
        kot.takenBy = c.user.id;
        kot.at = now();
        kot.wifiStrength = text(c.p, "wifi_strength", "");
        kot.ssid = text(c.p, "ssid", "");
        for (Line l : lines) {
            l.id = c.r.nextLineId++;
            l.kotNo = kot.no;
            kot.lines.add(l);
            order.lines.add(l);
        }
        order.kots.add(kot);
        JsonObject out = ok("Order placed successfully");
        out.addProperty("order_id", order.id);
        out.addProperty("unique_order_id", c.r.id + "-" + order.no);
        out.addProperty("is_running", running);
        out.addProperty("order_taken_by", c.user.name);
        out.addProperty("Order By", c.user.name);
        out.addProperty("K. No", kot.no);
        out.addProperty("O. No", order.no);
        out.addProperty("Date", format(c.r, "dd/MM/yyyy HH:mm", kot.at));
        out.addProperty("final_total", String.valueOf(bill(c.r, order).total));
        c.r.placed.put(requestId, out);
        return out;
    }

    /** Reads the "item" field: a JSON list of the app's OrderItem lines, priced from the menu. */
    private List<Line> parseLines(Restaurant r, Map<String, String> p, int orderType) {
        String raw = str(p, "item");
        if (raw == null) {
            throw new Fail("item is required");
        }
        JsonArray array;
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (!e.isJsonArray()) {
                throw new Fail("item must be a JSON list of order items");
            }
            array = e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new Fail("item is not valid JSON");
        }
        if (array.size() == 0) {
            throw new Fail("Add at least one item to the order");
        }
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                throw new Fail("Each order item must be a JSON object");
            }
            JsonObject o = e.getAsJsonObject();
            Integer itemId = jInt(o, "item_id");
            if (itemId == null) {
                throw new Fail("item_id is required for every order item");
            }
            JsonObject item = r.items.get(itemId);
            if (item == null || item.get("status").getAsInt() != 1) {
                throw new Fail("Item " + itemId + " is not on the menu");
            }
            Line l = new Line();
            l.item = item;
            Integer qty = jInt(o, "item_quantity");
            if (qty == null || qty < 1) {
                throw new Fail("Quantity of " + title(item) + " must be at least 1");
            }
            l.qty = qty;
            l.comment = jStr(o, "comment");
            l.takeAway = orderType == 2 || orderType == 3 ? 1 : zeroOne(o, "is_take_away");
            l.complementary = zeroOne(o, "is_complementary");
            l.urgent = zeroOne(o, "is_urgent");
            l.hold = zeroOne(o, "is_hold");
            if (l.complementary == 1) {
                l.complementaryReasonId = reason(r, jInt(o, "complementary_reason_id"), "complementary");
            }
            l.rate = unitPrice(r, item, l, jInt(o, "item_size"), jStr(o, "item_topping"));
            l.parcel = zeroOne(o, "is_parcel");
            l.unit = jStr(o, "item_unit");
            double lineUnit = l.rate;
            if (l.parcel == 1) {
                Integer parcelId = jInt(o, "parcel_id");
                double units;
                double pricePerUnit;
                if (parcelId != null) {
                    JsonObject option = r.toppings.get(parcelId);
                    if (option == null || option.get("menu_item_id").getAsInt() != itemId || option.get("is_t_v").getAsInt() != 4) {
                        throw new Fail("Parcel option " + parcelId + " does not belong to " + title(item));
                    }
                    l.parcelId = parcelId;
                    int fixed = option.has("unit_quantity") ? option.get("unit_quantity").getAsInt() : 0;
                    units = fixed > 0 ? fixed : number(jStr(o, "parcel_quantity"), "parcel_quantity");
                    pricePerUnit = option.get("price").getAsDouble();
                    if (l.unit.isEmpty()) {
                        l.unit = text(option, "extra", "");
                    }
                } else {
                    units = number(jStr(o, "parcel_quantity"), "parcel_quantity");
                    Double price = jDouble(o, "parcel_price");
                    pricePerUnit = price != null ? price : item.get("parcel_price").getAsDouble();
                }
                if (units <= 0) {
                    throw new Fail("Parcel quantity of " + title(item) + " must be above 0");
                }
                l.parcelQty = units;
                l.rate = pricePerUnit;
                lineUnit = Math.round(units * pricePerUnit);
            }
            l.amount = l.complementary == 1 ? 0 : lineUnit * l.qty;
            lines.add(l);
        }
        return lines;
    }

    /** Size price (a size row, or the category code's price, else the item price) plus the chosen toppings and variants. */
    private double unitPrice(Restaurant r, JsonObject item, Line l, Integer sizeId, String toppingIds) {
        int itemId = item.get("id").getAsInt();
        JsonObject size = null;
        JsonObject defaultSize = null;
        boolean hasSizes = false;
        for (JsonObject t : r.toppings.values()) {
            if (t.get("menu_item_id").getAsInt() == itemId && t.get("is_t_v").getAsInt() == 3 && t.get("status").getAsInt() == 1) {
                hasSizes = true;
                if (sizeId != null && t.get("id").getAsInt() == sizeId) {
                    size = t;
                }
                if (t.get("is_default").getAsInt() == 1) {
                    defaultSize = t;
                }
            }
        }
        double price;
        if (hasSizes) {
            if (size == null && sizeId != null && sizeId != 0) {
                throw new Fail("Size " + sizeId + " does not belong to " + title(item));
            }
            if (size == null) {
                size = defaultSize;
            }
            if (size == null) {
                throw new Fail("Choose a size for " + title(item));
            }
            l.sizeId = size.get("id").getAsInt();
            price = size.get("price").getAsDouble();
        } else if (!"0".equals(text(item, "category", "0").trim()) && sizeId != null && sizeId >= 1 && sizeId <= 3) {
            // sizes named by the item's category codes: 1 regular, 2 medium, 3 large
            price = item.get(new String[] {"small_price", "medium_price", "large_price"}[sizeId - 1]).getAsDouble();
        } else {
            price = item.get("price").getAsDouble();
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (toppingIds != null && !toppingIds.trim().isEmpty()) {
            for (String part : toppingIds.split(",")) {
                int id;
                try {
                    id = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    throw new Fail("Invalid topping id " + part);
                }
                JsonObject t = r.toppings.get(id);
                // a topping or variant of the menu is priced by its id on the line it comes with
                if (t == null || (t.get("is_t_v").getAsInt() != 1 && t.get("is_t_v").getAsInt() != 2)) {
                    throw new Fail("Topping " + id + " is not a topping or variant of the menu");
                }
                price += t.get("price").getAsDouble();
                names.add(t.get("title").getAsString());
                ids.add(String.valueOf(id));
            }
        }
        l.toppingIds = String.join(",", ids);
        l.toppingText = String.join(", ", names);
        return price;
    }

    private void applyCustomer(Restaurant r, Order order, String name, String phone, String email, String birth) {
        if (name != null) {
            order.customerName = name;
        }
        if (phone != null) {
            order.phone = phone;
        }
        if (email != null) {
            order.email = email;
        }
        if (birth != null) {
            order.birthDate = birth;
        }
        if (phone != null) {
            Customer known = null;
            for (Customer cu : r.customers) {
                if (cu.phone.equals(phone)) {
                    known = cu;
                }
            }
            if (known == null && name != null) {
                known = new Customer();
                known.id = r.nextCustomerId++;
                known.phone = phone;
                known.name = name;
                known.email = email == null ? "" : email;
                known.birthDate = birth == null ? "" : birth;
                r.customers.add(known);
            } else if (known != null && order.customerName.isEmpty()) {
                order.customerName = known.name;
            }
        }
    }

    // ------------------------------------------------------------------ running orders

    private Order openOrder(Restaurant r, int orderId) {
        Order order = r.orders.get(orderId);
        if (order == null || "merged".equals(order.status)) {
            throw new Fail("Unknown order " + orderId);
        }
        if ("paid".equals(order.status)) {
            throw new Fail("Order " + order.no + " is already settled");
        }
        if ("cancelled".equals(order.status)) {
            throw new Fail("Order " + order.no + " is cancelled");
        }
        return order;
    }

    /** The open order named by order_id, or else the running order of table_id. */
    private Order findOrder(Ctx c) {
        Integer orderId = intParam(c.p, "order_id");
        Integer tableId = intParam(c.p, "table_id");
        if (orderId != null && orderId != 0) {
            Order order = openOrder(c.r, orderId);
            if (tableId != null && tableId != 0 && order.tableId != null && !order.tableId.equals(tableId)) {
                throw new Fail("Order " + order.no + " is not on table " + table(c.r, tableId, "table_id").title);
            }
            return order;
        }
        if (tableId != null && tableId != 0) {
            Table t = table(c.r, tableId, "table_id");
            if (t.joinedTo != null) {
                t = c.r.tables.get(t.joinedTo);
            }
            if (t.orderId == null) {
                throw new Fail("No running order on " + t.title);
            }
            return c.r.orders.get(t.orderId);
        }
        throw new Fail("order_id or table_id is required");
    }

    private Line findLine(Order order, Integer lineId) {
        if (lineId == null) {
            throw new Fail("order_item_id is required");
        }
        for (Line l : order.lines) {
            if (l.id == lineId) {
                return l;
            }
        }
        throw new Fail("Item " + lineId + " is not part of order " + order.no);
    }

    private Integer reason(Restaurant r, Integer id, String type) {
        if (id == null || id == 0) {
            throw new Fail("Choose a " + (type.equals("complementary") ? "complimentary" : type) + " reason");
        }
        JsonObject reason = r.reasons.get(id);
        if (reason == null || !type.equals(text(reason, "related_type", ""))) {
            throw new Fail("Unknown " + type + " reason " + id);
        }
        return id;
    }

    private JsonObject removeItem(Ctx c) {
        Order order = findOrder(c);
        if (!c.user.rights.contains("action_item_delete")) {
            throw new Fail("You are not allowed to remove items");
        }
        if ("billed".equals(order.status)) {
            throw new Fail("The bill of order " + order.no + " is printed; items cannot be removed");
        }
        Line l = findLine(order, intParam(c.p, "order_item_id"));
        if (l.status == 3) {
            throw new Fail(title(l.item) + " is already removed");
        }
        Integer reasonId = intParam(c.p, "cancel_reason_id");
        if (reasonId != null && reasonId != 0) {
            l.cancelReasonId = reason(c.r, reasonId, "cancel");
        }
        l.status = 3;
        JsonObject out = placedOrders(c, order, title(l.item) + " removed from order " + order.no);
        if (activeLines(order).isEmpty()) {
            closeOrder(c.r, order, "cancelled");
        }
        return out;
    }

    private JsonObject orderHistory(Ctx c) {
        Order order = findOrder(c);
        JsonObject out = ok("Order " + order.no);
        out.add("data", historyJson(c, order));
        return out;
    }

    private JsonObject cancelOrder(Ctx c) {
        Order order = findOrder(c);
        if (!c.user.rights.contains("action_item_delete")) {
            throw new Fail("You are not allowed to cancel orders");
        }
        Integer type = intParam(c.p, "order_type");
        if (type != null && type != order.type && !(order.type == 4 && type.equals(order.posType))) {
            throw new Fail("Order " + order.no + " is not of order type " + type);
        }
        order.cancelReasonId = reason(c.r, intParam(c.p, "cancel_reason_id"), "cancel");
        for (Line l : order.lines) {
            if (l.status != 3) {
                l.status = 3;
                l.cancelReasonId = order.cancelReasonId;
            }
        }
        closeOrder(c.r, order, "cancelled");
        JsonObject out = ok("Order " + order.no + " cancelled");
        out.add("data", com.google.gson.JsonNull.INSTANCE);
        return out;
    }

    private JsonObject markComplementary(Ctx c) {
        Order order = findOrder(c);
        if (!c.user.rights.contains("action_mark_complementary")) {
            throw new Fail("You are not allowed to mark items complimentary");
        }
        Line l = findLine(order, intParam(c.p, "order_item_id"));
        if (l.status == 3) {
            throw new Fail(title(l.item) + " is removed from the order");
        }
        Integer flag = intParam(c.p, "is_complementary");
        if (flag == null || (flag != 0 && flag != 1)) {
            throw new Fail("is_complementary must be 0 or 1");
        }
        if (flag == 1) {
            l.complementaryReasonId = reason(c.r, intParam(c.p, "complementary_reason_id"), "complementary");
        } else {
            l.complementaryReasonId = null;
        }
        l.complementary = flag;
        double lineUnit = l.parcel == 1 ? Math.round(l.parcelQty * l.rate) : l.rate;
        l.amount = flag == 1 ? 0 : lineUnit * l.qty;
        JsonObject out = ok(title(l.item) + (flag == 1 ? " marked complimentary" : " is charged again"));
        out.add("data", historyJson(c, order));
        return out;
    }

    // ------------------------------------------------------------------ bills and payments

    /** The bill of an order, from its active lines, its discount and the restaurant's taxes. */
    static final class Bill {
        double subTotal;
        double discount;
        String discountLabel = "Discount";
        final List<String[]> taxes = new ArrayList<>();
        double roundOff;
        long total;
    }

    private Bill bill(Restaurant r, Order order) {
        return bill(r, order, order.discountType, order.discountValue);
    }

    private Bill bill(Restaurant r, Order order, String discountType, double discountValue) {
        Bill b = new Bill();
        for (Line l : activeLines(order)) {
            b.subTotal += l.amount;
        }
        if ("percentage".equals(discountType)) {
            b.discount = round2(b.subTotal * discountValue / 100);
            b.discountLabel = "Discount (" + plain(discountValue) + "%)";
        } else if ("flat".equals(discountType)) {
            b.discount = Math.min(discountValue, b.subTotal);
        }
        double taxable = b.subTotal - b.discount;
        double sum = taxable;
        for (JsonElement e : r.tax) {
            JsonObject t = e.getAsJsonObject();
            double value = t.get("value").getAsDouble();
            boolean percent = "percentage".equals(text(t, "type", "percentage"));
            double amount = round2(percent ? taxable * value / 100 : value);
            b.taxes.add(new String[]{text(t, "name", "Tax") + (percent ? " " + plain(value) + "%" : ""), money(amount)});
            sum += amount;
        }
        b.total = Math.round(sum);
        b.roundOff = round2(b.total - sum);
        return b;
    }

    private List<Line> activeLines(Order order) {
        List<Line> out = new ArrayList<>();
        for (Line l : order.lines) {
            if (l.status != 3) {
                out.add(l);
            }
        }
        return out;
    }

    /** The bill lines the finish screen shows and the bill printer adds under the items. */
    private JsonArray billLines(Bill b) {
        JsonArray lines = new JsonArray();
        lines.add(textAmount("Sub Total", money(b.subTotal)));
        lines.add(textAmount(b.discountLabel, money(-b.discount)));
        for (String[] tax : b.taxes) {
            lines.add(textAmount(tax[0], tax[1]));
        }
        lines.add(textAmount("Round Off", money(b.roundOff)));
        lines.add(textAmount("Grand Total", String.valueOf(b.total)));
        return lines;
    }

    /** The app's PlacedOrders shape: result, msg, final_order{...}, discount_type, discount_reason. */
    private JsonObject placedOrders(Ctx c, Order order, String message) {
        return placedOrders(c, order, message, bill(c.r, order), order.discountType, order.discountValue, order.discountReason);
    }

    private JsonObject placedOrders(Ctx c, Order order, String message, Bill b, String discountType, double discountValue, Integer discountReason) {
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(order.id));
        data.addProperty("discount_price", discountValue == 0 ? "" : plain(discountValue));
        data.addProperty("final_amount", String.valueOf(b.total));
        data.addProperty("discount_type", discountType);
        data.addProperty("item_delete", c.user.rights.contains("action_item_delete") && !"billed".equals(order.status) ? "1" : "0");
        data.addProperty("discount_reason", discountReason == null ? "" : String.valueOf(discountReason));
        data.add("tax", billLines(b));
        JsonArray consumables = new JsonArray();
        for (String id : order.consumables) {
            consumables.add(id);
        }
        data.add("discount_consuable_id", consumables);
        JsonObject finalOrder = new JsonObject();
        finalOrder.addProperty("id", String.valueOf(order.id));
        JsonArray items = new JsonArray();
        for (Line l : activeLines(order)) {
            items.add(lineJson(c, order, l));
        }
        finalOrder.add("items", items);
        finalOrder.add("order_data", data);
        finalOrder.add("rights", rightsJson(c.r, c.user));
        JsonObject out = ok(message);
        out.add("final_order", finalOrder);
        out.add("discount_type", c.r.discountTypes.deepCopy());
        JsonArray reasons = new JsonArray();
        for (JsonObject reason : c.r.reasons.values()) {
            if ("discount".equals(text(reason, "related_type", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", reason.get("id").getAsInt());
                o.addProperty("name", text(reason, "title", ""));
                reasons.add(o);
            }
        }
        out.add("discount_reason", reasons);
        return out;
    }

    private JsonObject finalOrder(Ctx c) {
        Order order = findOrder(c);
        if (activeLines(order).isEmpty()) {
            throw new Fail("No items in order " + order.no);
        }
        return placedOrders(c, order, activeLines(order).size() + " items in order " + order.no);
    }

    /** Reads and checks discount_type / discount_price; returns {type, value}. */
    private Object[] discount(Ctx c, Order order) {
        String type = str(c.p, "discount_type");
        if (type == null) {
            type = "0";
        }
        boolean known = false;
        for (JsonElement e : c.r.discountTypes) {
            known |= text(e.getAsJsonObject(), "id", "").equals(type);
        }
        if (!known) {
            throw new Fail("Unknown discount type " + type);
        }
        double value = 0;
        if (!"0".equals(type)) {
            String raw = str(c.p, "discount_price");
            value = raw == null ? 0 : number(raw, "discount_price");
            if (value < 0) {
                throw new Fail("The discount cannot be negative");
            }
            if ("percentage".equals(type) && value > 100) {
                throw new Fail("A percentage discount cannot exceed 100");
            }
            if ("flat".equals(type) && value > bill(c.r, order, "0", 0).subTotal) {
                throw new Fail("The discount cannot exceed the bill");
            }
            if (value > 0 && !c.user.rights.contains("action_add_discount")) {
                throw new Fail("You are not allowed to give discounts");
            }
        }
        return new Object[]{value == 0 ? "0" : type, value};
    }

    private JsonObject calculateDiscount(Ctx c) {
        Order order = findOrder(c);
        Object[] d = discount(c, order);
        Bill b = bill(c.r, order, (String) d[0], (Double) d[1]);
        return placedOrders(c, order, "Discount applied", b, (String) d[0], (Double) d[1], order.discountReason);
    }

    private JsonObject readyToPay(Ctx c) {
        Order order = findOrder(c);
        if (activeLines(order).isEmpty()) {
            throw new Fail("No items in order " + order.no);
        }
        markBilled(c.r, order);
        return placedOrders(c, order, "Order " + order.no + " is ready to pay");
    }

    private void markBilled(Restaurant r, Order order) {
        if (order.billNo == null) {
            order.billNo = r.nextBillNo++;
        }
        order.billedAt = now();
        order.status = "billed";
    }

    private JsonObject printFinalBill(Ctx c) {
        Order order = findOrder(c);
        if (activeLines(order).isEmpty()) {
            throw new Fail("No items in order " + order.no);
        }
        Object[] d = discount(c, order);
        // The app offers its own fixed list of discount reasons (ids 1..5, DiscountLocalDataSource),
        // not the restaurant's reason rows, so the id is stored as sent.
        Integer reasonId = intParam(c.p, "discount_reason");
        order.discountType = (String) d[0];
        order.discountValue = (Double) d[1];
        order.discountReason = (Double) d[1] > 0 && reasonId != null && reasonId != 0 ? reasonId : null;
        String consumables = str(c.p, "discount_consuable_id");
        if (consumables != null) {
            order.consumables = new ArrayList<>();
            try {
                JsonElement e = new JsonParser().parse(consumables);
                if (e.isJsonArray()) {
                    for (JsonElement id : e.getAsJsonArray()) {
                        order.consumables.add(id.getAsString());
                    }
                } else {
                    order.consumables.add(e.getAsString());
                }
            } catch (RuntimeException e) {
                throw new Fail("discount_consuable_id must be a JSON list");
            }
        }
        markBilled(c.r, order);
        Bill b = bill(c.r, order);
        if (order.type == 4 && order.paymentBy != null) {
            // A counter (POS) order names its payment mode when placed; printing its bill settles it.
            order.payments.put(String.valueOf(order.paymentBy), (double) b.total);
            closeOrder(c.r, order, "paid");
        }
        JsonObject out = ok("Bill " + order.billNo + " generated");
        JsonArray data = new JsonArray();
        data.add(billJson(c, order, b));
        out.add("data", data);
        return out;
    }

    /** One printable bill, in the keys the app's bill printer reads for each entry. */
    private JsonObject billJson(Ctx c, Order order, Bill b) {
        JsonObject o = new JsonObject();
        o.addProperty("seriesNo", "1");
        o.addProperty("No", String.valueOf(order.billNo));
        o.addProperty("O. No", String.valueOf(order.no));
        o.addProperty("Date", format(c.r, "dd/MM/yyyy HH:mm", order.billedAt));
        o.addProperty("billDate", format(c.r, "dd/MM/yyyy", order.billedAt));
        int type = order.type == 4 ? order.posType : order.type;
        o.addProperty("Type", type == 1 ? "Dine In" : type == 2 ? "Takeaway" : "Home Delivery");
        o.addProperty("order_type", order.type);
        if (order.type == 4) {
            o.addProperty("kot_header", type == 1 ? "DineIn" : type == 2 ? "Takeaway" : "Home Delivery");
        }
        if (order.tableId != null) {
            Table t = c.r.tables.get(order.tableId);
            o.addProperty("table_title", t.title);
            o.addProperty("floor_id", c.r.floors.get(t.floorId).shortName);
            o.addProperty("Covers", String.valueOf(order.persons));
        }
        o.addProperty("Steward", c.r.users.containsKey(order.takenBy) ? c.r.users.get(order.takenBy).name : "");
        JsonArray items = new JsonArray();
        for (Line l : activeLines(order)) {
            JsonObject i = new JsonObject();
            String name = title(l.item);
            if (l.sizeId != null) {
                name += " (" + text(c.r.toppings.get(l.sizeId), "title", "") + ")";
            }
            if (!l.toppingText.isEmpty()) {
                name += " + " + l.toppingText;
            }
            if (l.complementary == 1) {
                name += " (Complimentary)";
            }
            i.addProperty("name", name);
            i.addProperty("qty", l.parcel == 1 ? plain(l.parcelQty * l.qty) : String.valueOf(l.qty));
            i.addProperty("unit", l.parcel == 1 ? l.unit : "");
            i.addProperty("rate", money(l.rate));
            i.addProperty("amount", money(l.amount));
            items.add(i);
        }
        o.add("items", items);
        o.add("tax", billLines(b));
        o.addProperty("sub_total", money(b.subTotal));
        o.addProperty("final_total", String.valueOf(b.total));
        JsonObject footer = new JsonObject();
        footer.addProperty("customerName", order.customerName);
        footer.addProperty("phone_no", order.phone);
        footer.addProperty("address", "");
        o.add("footer", footer);
        return o;
    }

    private JsonObject finishFinalOrder(Ctx c) {
        Order order = findOrder(c);
        if (!c.user.rights.contains("action_finish_order")) {
            throw new Fail("You are not allowed to settle bills");
        }
        if (activeLines(order).isEmpty()) {
            throw new Fail("No items in order " + order.no);
        }
        String paidBy = str(c.p, "paid_by");
        if (paidBy == null) {
            throw new Fail("paid_by is required");
        }
        JsonObject settlement;
        try {
            settlement = new JsonParser().parse(paidBy).getAsJsonObject().getAsJsonObject("settlement");
        } catch (RuntimeException e) {
            throw new Fail("paid_by must be {\"settlement\":{\"<mode>\":\"<amount>\"}}");
        }
        if (settlement == null || settlement.entrySet().isEmpty()) {
            throw new Fail("Choose at least one payment mode");
        }
        Map<String, Double> payments = new LinkedHashMap<>();
        double paid = 0;
        for (Map.Entry<String, JsonElement> e : settlement.entrySet()) {
            int mode;
            try {
                mode = Integer.parseInt(e.getKey());
            } catch (NumberFormatException ex) {
                throw new Fail("Unknown payment mode " + e.getKey());
            }
            if (mode < 1 || mode > 4) {
                throw new Fail("Unknown payment mode " + e.getKey());
            }
            double amount = number(e.getValue().getAsString(), "amount");
            if (amount <= 0) {
                throw new Fail("Payment amounts must be above 0");
            }
            payments.put(e.getKey(), amount);
            paid += amount;
        }
        markBilled(c.r, order);
        Bill b = bill(c.r, order);
        order.payments.putAll(payments);
        order.roundOff = round2(paid - b.total);
        closeOrder(c.r, order, "paid");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.id);
        data.addProperty("bill_no", order.billNo);
        data.addProperty("final_total", String.valueOf(b.total));
        data.addProperty("paid", money(paid));
        data.addProperty("round_off", money(order.roundOff));
        JsonObject out = ok("Payment of " + money(paid) + " received for order " + order.no);
        out.add("data", data);
        return out;
    }

    /** Ends an order; its table, and the tables joined to it, become free. */
    private void closeOrder(Restaurant r, Order order, String status) {
        order.status = status;
        if (order.tableId != null) {
            Table t = r.tables.get(order.tableId);
            if (t.orderId != null && t.orderId == order.id) {
                t.orderId = null;
                t.persons = 0;
                for (Integer id : t.joined) {
                    r.tables.get(id).joinedTo = null;
                }
                t.joined.clear();
            }
        }
    }

    private JsonObject savePrintFailure(Ctx c) {
        String message = str(c.p, "message");
        if (message == null) {
            throw new Fail("message is required");
        }
        Integer orderId = intParam(c.p, "order_id");
        if (orderId != null && orderId != 0 && !c.r.orders.containsKey(orderId)) {
            throw new Fail("Unknown order " + orderId);
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", c.r.printLogs.size() + 1);
        log.addProperty("order_id", orderId == null ? 0 : orderId);
        log.addProperty("message", message);
        log.addProperty("log_type", text(c.p, "log_type", ""));
        log.addProperty("notification_type", text(c.p, "notification_type", ""));
        log.addProperty("in_body", text(c.p, "in_body", ""));
        log.addProperty("out_body", text(c.p, "out_body", ""));
        log.addProperty("app_user_id", c.user.id);
        log.addProperty("at", now());
        c.r.printLogs.add(log);
        JsonObject out = ok("Print log " + log.get("id").getAsInt() + " saved");
        out.addProperty("log_id", log.get("id").getAsInt());
        return out;
    }

    // ------------------------------------------------------------------ takeaway lists and customers

    private JsonObject listOrders(Ctx c, boolean own) {
        Integer type = intParam(c.p, "order_type");
        if (type == null || type < 1 || type > 4) {
            throw new Fail("order_type must be 1 to 4");
        }
        JsonArray orders = new JsonArray();
        for (Order order : c.r.orders.values()) {
            boolean open = "running".equals(order.status) || "billed".equals(order.status);
            if (!open || order.type != type || (own && order.takenBy != c.user.id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("order_id", String.valueOf(order.id));
            o.addProperty("order_no", String.valueOf(order.no));
            o.addProperty("final_total", String.valueOf(bill(c.r, order).total));
            o.addProperty("card_status", "billed".equals(order.status) ? 5 : 1);
            o.addProperty("customer_name", order.customerName);
            o.addProperty("delivery_taken_by", deliveryName(c.r, order));
            orders.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        JsonObject out = ok(orders.size() + " open orders");
        out.add("data", data);
        return out;
    }

    private String deliveryName(Restaurant r, Order order) {
        User u = r.staffById.get(order.deliveryBy);
        return u == null ? "" : u.name;
    }

    private JsonObject customerDetails(Ctx c) {
        String phone = str(c.p, "phone_no");
        if (phone == null) {
            throw new Fail("phone_no is required");
        }
        for (Customer cu : c.r.customers) {
            if (cu.phone.equals(phone)) {
                JsonObject customer = new JsonObject();
                customer.addProperty("id", String.valueOf(cu.id));
                customer.addProperty("name", cu.name);
                customer.addProperty("email_id", cu.email);
                customer.addProperty("phone_no", cu.phone);
                customer.addProperty("birth_date", cu.birthDate);
                JsonObject data = new JsonObject();
                data.add("customer", customer);
                JsonObject out = ok("Customer found");
                out.add("data", data);
                return out;
            }
        }
        throw new Fail("No customer with phone number " + phone);
    }

    private JsonObject addCustomer(Ctx c) {
        String name = str(c.p, "customer_name");
        if (name == null) {
            throw new Fail("customer_name is required");
        }
        String phone = str(c.p, "phone_no");
        String email = str(c.p, "email_id");
        String birth = str(c.p, "birth_date");
        if (phone != null && phone.replaceAll("[^0-9]", "").length() < 5) {
            throw new Fail("Invalid phone number " + phone);
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Invalid email address " + email);
        }
        Order order = null;
        if (intParam(c.p, "order_id") != null || intParam(c.p, "table_id") != null) {
            order = findOrder(c);
        }
        Customer cu = null;
        for (Customer known : c.r.customers) {
            if (phone != null && known.phone.equals(phone)) {
                cu = known;
            }
        }
        boolean added = cu == null;
        if (cu == null) {
            cu = new Customer();
            cu.id = c.r.nextCustomerId++;
            cu.phone = phone == null ? "" : phone;
            c.r.customers.add(cu);
        }
        cu.name = name;
        if (email != null) {
            cu.email = email;
        }
        if (birth != null) {
            cu.birthDate = birth;
        }
        if (cu.email == null) {
            cu.email = "";
        }
        if (cu.birthDate == null) {
            cu.birthDate = "";
        }
        if (order != null) {
            order.customerName = cu.name;
            order.phone = cu.phone;
            order.email = cu.email;
            order.birthDate = cu.birthDate;
        }
        JsonObject out = ok((added ? "Customer " : "Customer details of ") + cu.name + (added ? " added" : " updated"));
        out.addProperty("customer_id", cu.id);
        return out;
    }

    // ------------------------------------------------------------------ waiting list

    private JsonObject waitingJson(Waiting w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("customer_name", w.name);
        o.addProperty("email_id", w.email);
        o.addProperty("phone_no", w.phone);
        o.addProperty("no_person", w.persons);
        o.addProperty("status", w.status);
        o.addProperty("created_date", w.created);
        o.addProperty("waiting_minutes", (now() - w.created) / 60);
        o.addProperty("sms_count", w.smsCount);
        return o;
    }

    private JsonObject waitingList(Ctx c) {
        JsonArray list = new JsonArray();
        Map<Integer, Integer> bySize = new TreeMap<>();
        for (Waiting w : c.r.waiting) {
            if (w.status == 1) {
                list.add(waitingJson(w));
                Integer n = bySize.get(w.persons);
                bySize.put(w.persons, n == null ? 1 : n + 1);
            }
        }
        if (list.size() == 0) {
            return ok("No one is waiting");
        }
        JsonArray overview = new JsonArray();
        for (Map.Entry<Integer, Integer> e : bySize.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("people", e.getKey());
            o.addProperty("groups", e.getValue());
            overview.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("waiting_list", list);
        data.add("waiting_overview", overview);
        JsonObject out = ok(list.size() + " groups waiting");
        out.add("data", data);
        return out;
    }

    private JsonObject addWaiting(Ctx c) {
        String name = str(c.p, "customer_name");
        if (name == null) {
            throw new Fail("customer_name is required");
        }
        String phone = str(c.p, "phone_no");
        if (phone == null || phone.replaceAll("[^0-9]", "").length() < 5) {
            throw new Fail("A valid phone number is required");
        }
        String email = str(c.p, "email_id");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Invalid email address " + email);
        }
        Integer persons = intParam(c.p, "no_person");
        if (persons == null || persons < 1) {
            throw new Fail("no_person must be at least 1");
        }
        for (Waiting w : c.r.waiting) {
            if (w.status == 1 && w.phone.equals(phone)) {
                throw new Fail(w.name + " (" + phone + ") is already waiting");
            }
        }
        Waiting w = new Waiting();
        w.id = c.r.nextWaitingId++;
        w.name = name;
        w.phone = phone;
        w.email = email == null ? "" : email;
        w.persons = persons;
        w.created = now();
        c.r.waiting.add(w);
        int ahead = 0;
        for (Waiting other : c.r.waiting) {
            if (other.status == 1 && other.id != w.id) {
                ahead++;
            }
        }
        JsonObject out = ok(name + " added to the waiting list, " + ahead + " groups ahead");
        out.add("data", waitingJson(w));
        return out;
    }

    private Waiting waitingEntry(Ctx c) {
        Integer id = intParam(c.p, "waiting_list_id");
        if (id == null) {
            id = intParam(c.p, "id");
        }
        if (id == null) {
            throw new Fail("waiting_list_id is required");
        }
        for (Waiting w : c.r.waiting) {
            if (w.id == id) {
                return w;
            }
        }
        throw new Fail("Unknown waiting list entry " + id);
    }

    /** status: 1 waiting, 2 seated, 3 cancelled, 4 did not come. */
    private JsonObject changeWaitingStatus(Ctx c) {
        Waiting w = waitingEntry(c);
        Integer status = intParam(c.p, "status");
        if (status == null || status < 1 || status > 4) {
            throw new Fail("status must be 1 (waiting), 2 (seated), 3 (cancelled) or 4 (did not come)");
        }
        if (w.status != 1 && status != 1) {
            throw new Fail(w.name + " is no longer waiting");
        }
        w.status = status;
        String[] names = {"", "back on the waiting list", "seated", "cancelled", "marked as not come"};
        JsonObject out = ok(w.name + " " + names[status]);
        out.add("data", waitingJson(w));
        return out;
    }

    /** Records the message the restaurant would text to the waiting guest (nothing is sent). */
    private JsonObject sendSms(Ctx c) {
        Waiting w = waitingEntry(c);
        if (w.status != 1) {
            throw new Fail(w.name + " is no longer waiting");
        }
        String message = str(c.p, "message");
        if (message == null) {
            message = "Dear " + w.name + ", your table at " + text(c.r.details, "name", "our restaurant") + " is ready.";
        }
        w.smsCount++;
        w.lastSms = message;
        JsonObject out = ok("SMS sent to " + w.phone);
        out.add("data", waitingJson(w));
        out.addProperty("sms", message);
        return out;
    }

    // ------------------------------------------------------------------ order JSON

    /** One order line in the app's Order model keys. */
    private JsonObject lineJson(Ctx c, Order order, Line l) {
        Restaurant r = c.r;
        JsonObject o = new JsonObject();
        int itemId = l.item.get("id").getAsInt();
        JsonObject category = r.categories.get(l.item.get("menu_category_id").getAsInt());
        o.addProperty("id", String.valueOf(l.id));
        o.addProperty("order_id", String.valueOf(order.id));
        o.addProperty("item_id", String.valueOf(itemId));
        o.addProperty("category_name", category == null ? "" : text(category, "title", ""));
        o.addProperty("category_name_lang", category == null ? "" : translated(r, "menu_category_language", "menu_category_id", category.get("id").getAsInt(), c.locale));
        o.addProperty("item_name", title(l.item));
        o.addProperty("item_name_lang", translated(r, "menu_item_language", "menu_item_id", itemId, c.locale));
        JsonArray sizes = new JsonArray();
        for (JsonObject t : r.toppings.values()) {
            if (t.get("menu_item_id").getAsInt() == itemId && t.get("is_t_v").getAsInt() == 3) {
                JsonObject s = t.deepCopy();
                s.addProperty("server_id", t.get("id").getAsInt());
                sizes.add(s);
            }
        }
        o.add("item_size", sizes);
        o.addProperty("item_price", money(l.rate));
        o.addProperty("item_quantity", String.valueOf(l.qty));
        o.addProperty("item_unit", l.unit);
        o.addProperty("final_price", l.amount);
        o.addProperty("is_table_parcel", String.valueOf(l.takeAway));
        o.addProperty("comment", l.comment);
        o.addProperty("status", String.valueOf(l.status));
        o.addProperty("qty", l.qty);
        if (l.sizeId != null) {
            o.addProperty("size", l.sizeId);
        } else {
            o.addProperty("size", 0); // no size: 0, as the app's item_size for such items
        }
        o.addProperty("is_complementary", l.complementary);
        o.addProperty("is_urgent", l.urgent);
        o.addProperty("is_hold", l.hold);
        o.addProperty("all_toppings_text", l.toppingText);
        o.addProperty("item_topping", l.toppingIds);
        int code = order.type == 4 ? order.posType : order.type;
        o.addProperty("machine_id", machineFor(l.item, code));
        if (l.parcel == 1) {
            o.addProperty("parcel_quantity", l.parcelQty);
        }
        o.addProperty("kot_no", l.kotNo);
        return o;
    }

    private int machineFor(JsonObject item, int orderTypeCode) {
        JsonElement m = item.get("machine_id");
        if (m == null || !m.isJsonObject()) {
            return 0;
        }
        JsonElement id = m.getAsJsonObject().get(String.valueOf(orderTypeCode));
        return id == null ? 0 : id.getAsInt();
    }

    private String translated(Restaurant r, String list, String key, int id, String locale) {
        for (JsonElement e : r.lists.get(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsInt() == id && locale.equals(text(o, "language", ""))) {
                return text(o, "title", "");
            }
        }
        return "";
    }

    /** The app's OrderHistory model: the order with its KOTs keyed by their count. */
    private JsonObject historyJson(Ctx c, Order order) {
        Restaurant r = c.r;
        Bill b = bill(r, order);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.id);
        o.addProperty("order_no", order.no);
        Table t = order.tableId == null ? null : r.tables.get(order.tableId);
        o.addProperty("table_no", t == null ? "" : t.title);
        if (t != null) {
            o.addProperty("table_id", t.id);
        }
        o.addProperty("no_of_sitted", order.persons);
        o.addProperty("created_date", order.created);
        o.addProperty("sub_total", b.subTotal);
        o.addProperty("final_total", b.total);
        JsonObject kots = new JsonObject();
        for (Kot kot : order.kots) {
            User by = r.users.get(kot.takenBy);
            JsonObject k = new JsonObject();
            k.addProperty("K. No", kot.no);
            k.addProperty("order_count", kot.count);
            k.addProperty("O. No", order.no);
            k.addProperty("taken_by", by == null ? "" : by.name);
            JsonArray items = new JsonArray();
            int count = 0;
            for (Line l : kot.lines) {
                items.add(lineJson(c, order, l));
                if (l.status != 3) {
                    count++;
                }
            }
            k.addProperty("item_count", count);
            k.add("items", items);
            k.addProperty("order_date", kot.at);
            k.addProperty("Date", format(r, "dd/MM/yyyy HH:mm", kot.at));
            k.addProperty("Order By", by == null ? "" : by.name);
            k.addProperty("wifi_strength", kot.wifiStrength);
            k.addProperty("ssid", kot.ssid);
            kots.add(String.valueOf(kot.count), k);
        }
        o.add("items", kots);
        o.addProperty("floor_id", t == null ? "" : String.valueOf(t.floorId));
        o.addProperty("floor_name", t == null ? "" : r.floors.get(t.floorId).name);
        o.addProperty("delivery_taken_by", deliveryName(r, order));
        o.addProperty("customer_name", order.customerName);
        o.addProperty("phone_no", order.phone);
        JsonArray rights = new JsonArray();
        for (Map.Entry<String, JsonElement> e : rightsJson(r, c.user).entrySet()) {
            rights.add(e.getValue());
        }
        o.add("user_rights", rights);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject ok(String message) {
        return reply("success", message);
    }

    static JsonObject error(String message) {
        return reply("error", message);
    }

    private static JsonObject reply(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("status", result);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject textAmount(String text, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("amount", amount);
        return o;
    }

    /** A field with surrounding blanks removed; null when absent, empty or the text "null". */
    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String required(Map<String, String> p, String key) {
        String v = str(p, key);
        if (v == null) {
            throw new Fail(key + " is required");
        }
        return v;
    }

    private static Integer intParam(Map<String, String> p, String key) {
        String v = str(p, key);
        if (v == null) {
            return null;
        }
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + key + ": " + v);
        }
    }

    private static double number(String v, String key) {
        if (v == null) {
            throw new Fail(key + " is required");
        }
        try {
            double d = Double.parseDouble(v.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + key + ": " + v);
        }
    }

    private static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String text(Map<String, String> p, String key, String fallback) {
        String v = p.get(key);
        return v == null ? fallback : v;
    }

    private static Integer jInt(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().trim().isEmpty())) {
            return null;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            throw new Fail("Invalid " + key + ": " + e);
        }
    }

    private static Double jDouble(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            return null;
        }
        return number(e.getAsString(), key);
    }

    private static String jStr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int zeroOne(JsonObject o, String key) {
        Integer v = jInt(o, key);
        if (v == null) {
            return 0;
        }
        if (v != 0 && v != 1) {
            throw new Fail(key + " must be 0 or 1");
        }
        return v;
    }

    private static String title(JsonObject item) {
        return text(item, "title", "item " + text(item, "id", ""));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String format(Restaurant r, String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(r.zone);
        return f.format(seconds * 1000L);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", round2(v) + 0.0);
    }

    /** 2.5 -> "2.5", 10.0 -> "10". */
    private static String plain(double v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return new JsonPrimitive(round2(v)).getAsString();
    }
}
