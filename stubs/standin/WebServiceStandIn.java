/*
 * STAND-IN for the app's JSON web service, which can't be had here (README: "The stand-in web
 * service"). Written from the app's own calls (shared/SERVER.md), not from the real service: it
 * keeps retailers, OTPs and orders in memory, reads its states, wholesalers and products from
 * stubs/standin-data.json, and computes every reply from the request and those records.
 * Tests and the start command start it on the address of the app's setting web_service_url; main
 * runs it alone on that address.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStandIn {

    /** The fixed data of stubs/standin-data.json. */
    static class Data {
        List<Map<String, String>> states, wholesalers, products;
    }

    /** One stored order: its number, its header and its lines as the app sent them. */
    public static class Order {
        public String orderNo;
        public Map<String, String> header;
        public List<Map<String, String>> lines;
    }

    private static final TypeToken<List<Map<String, String>>> ROWS = new TypeToken<List<Map<String, String>>>() {};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final String path;
    private final HttpServer server;
    private int nextId = 1;

    /** Methods called, in order; retailers and OTPs sent by mobile number; orders in the order placed. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, String>> retailers = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, String> otps = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());

    private WebServiceStandIn(String baseUrl) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "standin-data.json"))) {
            data = gson.fromJson(reader, Data.class);
        }
        URI uri = URI.create(baseUrl);
        path = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    /** Listens on baseUrl, e.g. "http://127.0.0.1:18089/Service/"; each method is a path below it. */
    public static WebServiceStandIn start(String baseUrl) throws IOException {
        return new WebServiceStandIn(baseUrl);
    }

    /** Forgets every call, retailer, OTP and order. */
    public synchronized void clear() {
        calls.clear();
        retailers.clear();
        otps.clear();
        orders.clear();
    }

    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher setting = Pattern.compile("<string name=\"web_service_url\">(.*?)</string>").matcher(strings);
        if (!setting.find())
            throw new IllegalStateException("no web_service_url in strings.xml");
        start(setting.group(1));
        System.out.println("Stand-in web service listening on " + setting.group(1));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(path.length());
        Map<String, String> params = new LinkedHashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String json;
        synchronized (this) {
            calls.add(method);
            Map<String, Object> reply = answer(method, params);
            json = reply == null ? null : gson.toJson(reply);
        }
        byte[] bytes = (json == null ? "Unknown method " + method : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String method, Map<String, String> p) {
        String mobile = p.getOrDefault("MobileNo", "");
        Map<String, String> retailer = retailers.get(mobile);
        switch (method) {
            case "Fill_StateList":
                return reply(true, "States", data.states);
            case "SendRegisterOTP": {
                String otp = String.valueOf(100000 + random.nextInt(900000));
                otps.put(mobile, otp);
                return reply(true, "OTP sent to " + mobile, Collections.singletonList(Collections.singletonMap("OTP", otp)));
            }
            case "NewRegister":
                if (retailer != null)
                    return reply(false, "Mobile No " + mobile + " is already registered.", null);
                retailer = new LinkedHashMap<>();
                String id = String.valueOf(1000 + nextId++);
                retailer.put("RecTimeStamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                retailer.put("RID", id);
                retailer.put("AutoID", id);
                retailer.put("ActiveStatus", "Y");
                retailer.put("Passw", p.getOrDefault("Passw", ""));
                fillProfile(retailer, p);
                retailers.put(mobile, retailer);
                return reply(true, "Registration Successful", Collections.singletonList(retailer));
            case "LoginMember":
                if (retailer == null)
                    return reply(false, "Mobile No " + mobile + " is not registered.", null);
                if (!retailer.get("Passw").equals(p.get("Passw")))
                    return reply(false, "Invalid Password", null);
                return reply(true, "Login Successful", Collections.singletonList(retailer));
            case "UpdateProfile":
                if (retailer == null)
                    return reply(false, "Mobile No " + mobile + " is not registered.", null);
                // The app sends a fixed Passw here, so the password is kept.
                fillProfile(retailer, p);
                return reply(true, "Profile Updated", Collections.singletonList(retailer));
            case "WholeSellerDetail": {
                String keyword = p.getOrDefault("SearchKeyword", "").toUpperCase();
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> wholesaler : data.wholesalers)
                    if (wholesaler.get("WSName").toUpperCase().contains(keyword))
                        rows.add(wholesaler);
                return reply(true, rows.size() + " Wholesalers", rows);
            }
            case "GetSearchProductsList":
                return reply(true, data.products.size() + " Products", data.products);
            case "SearchProduct":
                return reply(true, "Products", productsWhere("WholeSaleID", p.get("WID")));
            case "ProductDetail": {
                List<Map<String, String>> rows = productsWhere("ProductCode", p.get("ProductCode"));
                return rows.isEmpty() ? reply(false, "No product with code " + p.get("ProductCode"), null) : reply(true, "Product", rows);
            }
            case "AddOrder":
                return addOrder(p);
            case "MyOrder": {
                List<Map<String, String>> rows = new ArrayList<>();
                synchronized (orders) {
                    for (Order order : orders) {
                        if (!order.header.getOrDefault("FormNo", "").equals(p.get("FormNo")))
                            continue;
                        for (Map<String, String> line : order.lines) {
                            Map<String, String> row = new LinkedHashMap<>();
                            row.put("ProductName", line.get("ProductName"));
                            row.put("Netamount", line.get("TotalAmount"));
                            row.put("Qty", line.get("Qty"));
                            row.put("Size", line.get("Packing"));
                            rows.add(row);
                        }
                    }
                }
                return rows.isEmpty() ? reply(false, "No Order Found", null) : reply(true, "Orders", rows);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> addOrder(Map<String, String> p) {
        Order order = new Order();
        order.orderNo = "ORD" + (1000 + nextId++);
        order.header = gson.fromJson(p.get("Order"), ROWS).get(0);
        order.lines = gson.fromJson(p.get("OrderDetails"), ROWS);
        orders.add(order);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> line : order.lines) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("OrderNo", order.orderNo);
            row.put("ProductName", line.get("ProductName"));
            row.put("MfgCompName", line.get("MfgCOmpName"));
            row.put("Quantity", line.get("Qty"));
            row.put("Packing", line.get("Packing"));
            row.put("FreeQty", line.getOrDefault("FreeQty", "0"));
            rows.add(row);
        }
        return reply(true, "Your order " + order.orderNo + " has been placed.", rows);
    }

    /** The profile fields of NewRegister and UpdateProfile; StateName is looked up from StateID. */
    private void fillProfile(Map<String, String> retailer, Map<String, String> p) {
        retailer.put("RetailerName", p.getOrDefault("Name", ""));
        retailer.put("MobileNo", p.getOrDefault("MobileNo", ""));
        retailer.put("EMail", p.getOrDefault("EmailID", ""));
        retailer.put("Address1", p.getOrDefault("Address", ""));
        retailer.put("PinCode", p.getOrDefault("PinCode", ""));
        retailer.put("City", p.getOrDefault("City", ""));
        retailer.put("StateCode", p.getOrDefault("StateID", ""));
        retailer.put("StateName", "");
        for (Map<String, String> state : data.states)
            if (state.get("StateID").equals(p.get("StateID")))
                retailer.put("StateName", state.get("StateName"));
        retailer.put("ShopNo", p.getOrDefault("ShopNo", ""));
        retailer.put("ShopName", p.getOrDefault("ShopName", ""));
        retailer.put("GSTNo", p.getOrDefault("GSTNo", ""));
    }

    private List<Map<String, String>> productsWhere(String key, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> product : data.products)
            if (product.get(key).equals(value))
                rows.add(product);
        return rows;
    }

    private static Map<String, Object> reply(boolean status, String message, List<? extends Map<String, String>> rows) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Status", status ? "True" : "False");
        reply.put("Message", message);
        reply.put("Data", rows == null ? Collections.emptyList() : rows);
        return reply;
    }
}
