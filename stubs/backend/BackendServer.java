// Stands in for the plant's PHP backend that the app reaches through Api.java (every endpoint the app calls, same
// paths and keys), and for what stands behind it: each site's weighbridge scale and RFID/FASTag reader (driven by
// POST /device/weight and POST /device/tap), the SMS gateway (POST /sms/send.php, GET /sms/messages), the mail
// server (GreenMail SMTP; GET /mail/messages) and the download host of the APK and the challan PDFs.
// Data is held in memory, loaded at start from seed.json.
package backend;

import com.google.gson.*;
import com.icegreen.greenmail.util.*;
import com.sun.net.httpserver.*;
import jakarta.mail.Address;
import jakarta.mail.internet.MimeMessage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

public class BackendServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final String TAP = "Please Tap Fastag  card !", NOMOIST = "Moisture isn't Check";
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** One delivery against a PO line. */
    static class Tx {
        int id; JsonObject po; String driverid, vendorid, vehicle, challan, net, challan2, net2, filename, created,
                lastaction = "", status = "Active", gross = "", tare = "", netw = "", moisture = "", moistDefault,
                reach = "", ticket, site; LocalDateTime grosstime, taretime, moistDue; byte[] pdf;
    }

    HttpServer http; GreenMail mail; int smtpPort;
    String version, versionAt;
    JsonArray sites, roles, users, vendors, polines, erppo, vehicles, items, expvendors, spares;
    final Map<String, String> scale = new HashMap<>(), reader = new HashMap<>();   // per site code
    final Map<String, List<String>> sms = new HashMap<>();
    final List<Tx> txs = new ArrayList<>();
    int nextId = 1000, nextTicket = 7001, nextSpare = 9100;

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 3025);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/ , SMTP on 127.0.0.1:" + s.smtpPort());
        Thread.currentThread().join();
    }

    public static BackendServer start(int port) throws IOException { return start(port, 3025); }

    public static BackendServer start(int port, int smtp) throws IOException {
        BackendServer s = new BackendServer();
        s.load();
        if (smtp == 0) try (ServerSocket ss = new ServerSocket(0)) { smtp = ss.getLocalPort(); }
        s.smtpPort = smtp;
        s.mail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        s.mail.start();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public int smtpPort() { return smtpPort; }
    public void stop() { http.stop(0); mail.stop(); }

    // ---- test-side accessors ----
    public synchronized List<String> smsTo(String mobile) { return new ArrayList<>(sms.getOrDefault(mobile, List.of())); }
    public synchronized void setVersion(String v) { version = v; versionAt = LocalDate.now().toString(); }
    public synchronized void setWeight(String site, double w) { scale.put(code(site), num(w)); }
    public synchronized void tap(String site, String tag) { reader.put(code(site), tag); }
    public synchronized void backdateGross(String orderid, int minutes) {
        Tx t = tx(orderid);
        if (t != null && t.grosstime != null) t.grosstime = t.grosstime.minusMinutes(minutes);
    }
    public synchronized String addressOf(String userid) { return s(find(users, "userid", userid), "address"); }

    void load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get(Files.exists(Paths.get("stubs/backend/seed.json")) ? "stubs/backend/seed.json" : "seed.json"));
        JsonObject o;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { o = JsonParser.parseReader(r).getAsJsonObject(); }
        setVersion(s(o, "version"));
        sites = o.getAsJsonArray("sites"); roles = o.getAsJsonArray("roles"); users = o.getAsJsonArray("users");
        vendors = o.getAsJsonArray("vendors"); polines = o.getAsJsonArray("polines"); erppo = o.getAsJsonArray("erppo");
        vehicles = o.getAsJsonArray("vehicles"); items = o.getAsJsonArray("items");
        expvendors = o.getAsJsonArray("expensevendors"); spares = o.getAsJsonArray("sparespos");
        for (JsonElement d : o.getAsJsonArray("drivers")) { d.getAsJsonObject().addProperty("role", "DRIVER"); users.add(d); }
        for (JsonElement m : o.getAsJsonArray("transitmixers")) { m.getAsJsonObject().addProperty("tm", true); vehicles.add(m); }
    }

    // ---- HTTP ----
    void handle(HttpExchange ex) throws IOException {
        try {
            String u = ex.getRequestURI().toString();   // raw: "//rdc01/x" must not read as a host
            int q = u.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? u : u.substring(0, q), StandardCharsets.UTF_8).replaceAll("^/+", "").replaceAll("/{2,}", "/");
            Map<String, String> p = new HashMap<>();
            form(q < 0 ? null : u.substring(q + 1), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject b = null;
            if (ct.contains("json")) b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            else form(new String(body, StandardCharsets.UTF_8), p);
            Object r;
            synchronized (this) { r = route(path, p, b); }
            if (r == null) { send(ex, 404, "text/plain", ("not found: " + path).getBytes()); return; }
            if (r instanceof byte[]) {
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
                send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "application/vnd.android.package-archive", (byte[]) r);
            } else send(ex, 200, "application/json; charset=utf-8", G.toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    Object route(String path, Map<String, String> p, JsonObject b) {
        if (path.startsWith("rdc01/") || path.startsWith("app01/")) return file(path);
        switch (path) {
            // ---- session, users ----
            case "version_check.php": return map("current_v", version, "v_file", vfile(), "update_at", "Version " + version + " released " + versionAt);
            case "venndordata.php": {
                JsonObject v = find(vendors, "sapid", p.get("vsapid"));
                if (v == null || !s(v, "mobile").equals(p.get("mobile")) || !s(v, "password").equals(p.get("password")))
                    return map("status", 0, "po", List.of());
                JsonObject st = site(s(v, "site"));
                return map("status", 1, "vendorid", s(v, "vendorid"), "vendorlocation", s(st, "name"), "vendoremail", s(v, "email"),
                        "checkattempt", v.get("first").getAsBoolean() ? "First" : "Regular", "locid", s(st, "id"),
                        "vendormobile", s(v, "mobile"), "po", List.of());
            }
            case "updatepass.php": {
                JsonObject v = find(vendors, "vendorid", p.get("id"));
                if (v == null) return st("0", "Unknown vendor");
                v.addProperty("password", p.get("newpass")); v.addProperty("first", false);
                return st("1", "Password changed");
            }
            case "order_info.php": {
                if (p.containsKey("mobile")) {
                    JsonObject d = user(p.get("mobile"), "DRIVER");
                    return d == null ? driverdt(0, null) : driverdt(1, d);
                }
                Tx t = tx(p.get("o_id"));
                List<Object> orders = new ArrayList<>();
                if (t == null) return map("orders", orders, "partyMobile", "", "toAddress", "");
                orders.add(map("itemname", s(t.po, "itemname"), "itemdesc", "PO " + s(t.po, "ponumber") + " line " + s(t.po, "lineid"),
                        "weight", t.net, "volume", "", "boxtype", "Challan " + t.challan));
                if (!t.challan2.isEmpty()) orders.add(map("itemname", s(t.po, "itemname"), "itemdesc", "PO " + s(t.po, "ponumber") + " line " + s(t.po, "lineid"),
                        "weight", t.net2, "volume", "", "boxtype", "Challan " + t.challan2));
                return map("orders", orders, "partyMobile", s(vendor(t), "mobile"), "toAddress", s(site(t.site), "name"));
            }
            case "rdcprofilelogin.php": {
                for (JsonElement e : users) {
                    JsonObject u = e.getAsJsonObject();
                    String n = p.getOrDefault("uname", "").trim();
                    if (!s(u, "role").equals("DRIVER") && s(u, "password").equals(p.get("upass")) && (n.equals(s(u, "mobile"))
                            || n.equals(s(u, "userid")) || n.equalsIgnoreCase(s(u, "email")) || n.equalsIgnoreCase(s(u, "name")))) {
                        JsonObject st = site(s(u, "site"));
                        return map("status", 1, "role", s(u, "role"), "userid", u.get("userid").getAsInt(), "usermonbile", s(u, "mobile"),
                                "name", s(u, "name"), "sitename", s(st, "name"), "locationid", st.get("id").getAsInt(), "useremail", s(u, "email"),
                                "completemoisture", List.of(), "pendingmoisture", List.of());
                    }
                }
                return map("status", 0, "completemoisture", List.of(), "pendingmoisture", List.of());
            }
            case "location_list.php": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : sites) l.add(map("locationid", e.getAsJsonObject().get("id").getAsInt(), "locationname", s(e.getAsJsonObject(), "name")));
                return l;
            }
            case "roles.php": return roles;
            case "users_list.php": {
                String role = p.getOrDefault("role", ""), loc = p.getOrDefault("location", "");
                List<Object> l = new ArrayList<>();
                boolean v = role.equalsIgnoreCase("VENDOR");
                for (JsonElement e : v ? vendors : users) {
                    JsonObject u = e.getAsJsonObject();
                    if ((v || s(u, "role").equalsIgnoreCase(role)) && (loc.isEmpty() || same(s(u, "site"), loc)))
                        l.add(map("userid", u.get(v ? "vendorid" : "userid").getAsInt(), "username", s(u, "name"), "usermobile", s(u, "mobile"),
                                "userrole", v ? "VENDOR" : s(u, "role")));
                }
                return l;
            }
            case "addnewuser.php": {
                JsonObject r = find(roles, "roleid", p.get("roleid")), st = site(p.get("siteid"));
                if (r == null || st == null) return st("0", "Unknown role or site");
                if (user(p.get("umobile"), null) != null) return st("0", "Mobile number already registered");
                return st("1", "User added", "createdid", addUser(p.get("uname"), s(r, "rolename"), p.get("pass"), p.get("umobile"), p.get("email"), st));
            }
            case "addnewdriver.php": {
                JsonObject st = site(p.get("siteid"));
                if (st == null) return st("0", "Unknown site");
                if (user(p.get("umobile"), "DRIVER") != null) return st("2", "Driver with mobile " + p.get("umobile") + " already exists");
                return st("1", "Driver added", "createdid", addUser(p.get("uname"), "DRIVER", "", p.get("umobile"), p.get("email"), st));
            }
            case "update_address.php": {
                String a = p.getOrDefault("address", "");
                JsonObject st = site(p.get("id"));
                int i = a.indexOf("Longi:");
                if (st != null && a.startsWith("Lati:") && i > 0) {
                    st.addProperty("latitude", a.substring(5, i).trim()); st.addProperty("longitude", a.substring(i + 6).trim());
                    return st("1", "Site location updated");
                }
                JsonObject u = find(users, "userid", p.get("id"));
                if (u == null) return st("0", "Unknown id");
                u.addProperty("address", a);
                return st("1", "Location updated");
            }
            case "getlatlong.php": {
                JsonObject st = site(p.get("Sitename"));
                return st == null ? map() : map("latitude", s(st, "latitude"), "longitude", s(st, "longitude"));
            }
            case "insertmannual.php": return st("1", "Noted");
            // ---- vendors and PO lines ----
            case "vendor_info.php": {
                JsonObject v = find(vendors, "vendorid", p.get("id"));
                List<Object> l = new ArrayList<>();
                if (v != null) for (JsonElement e : polines) if (!s(v, "sapid").isEmpty() && same(s(e.getAsJsonObject(), "sapid"), s(v, "sapid"))) l.add(po(e.getAsJsonObject()));
                return map("status", v == null ? 0 : 1, "vendorid", p.get("id"), "po", l);
            }
            case "unmapedlilst.php": {
                List<Object> m = new ArrayList<>(), u = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (JsonElement e : polines) {
                    JsonObject l = e.getAsJsonObject();
                    if (!same(s(l, "site"), p.get("location")) || !seen.add(s(l, "sapid").toUpperCase())) continue;
                    (find(vendors, "sapid", s(l, "sapid")) != null ? m : u).add(map("vendorid", s(l, "sapid"), "vendoremail", s(l, "vemail"), "contactperson", s(l, "vendorname")));
                }
                return map("mapped", m, "unmapped", u);
            }
            case "importpo.php": {
                int n = 0;
                for (Iterator<JsonElement> it = erppo.iterator(); it.hasNext(); ) {
                    JsonObject l = it.next().getAsJsonObject();
                    String id = p.getOrDefault("id", "");
                    if (id.isEmpty() || same(s(l, "site"), id)) { l.addProperty("imported", p.get("timeanddate")); polines.add(l); it.remove(); n++; }
                }
                return st("1", n + " PO lines imported");
            }
            case "addnewvendor.php": {
                JsonObject st = site(p.get("siteid"));
                if (st == null) return st("0", "Unknown site");
                JsonObject v = new JsonObject();
                v.addProperty("vendorid", ++nextId); v.addProperty("sapid", ""); v.addProperty("name", p.get("uname"));
                v.addProperty("mobile", p.get("umobile")); v.addProperty("password", p.get("password")); v.addProperty("email", p.get("email"));
                v.addProperty("site", s(st, "code")); v.addProperty("first", true);
                vendors.add(v);
                return st("1", "Vendor login created", "createdid", String.valueOf(nextId));
            }
            case "mapvendorwithpo.php": {
                JsonObject v = find(vendors, "vendorid", p.get("vendorid"));
                if (v == null) return st("0", "Unknown vendor");
                for (JsonElement e : vendors) if (same(s(e.getAsJsonObject(), "sapid"), p.get("poid"))) e.getAsJsonObject().addProperty("sapid", "");
                v.addProperty("sapid", p.get("poid"));
                if (!p.getOrDefault("vname", "").isEmpty()) v.addProperty("name", p.get("vname"));
                return st("1", "Vendor " + p.get("poid") + " mapped");
            }
            case "vehicle_list.php": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : vehicles) if (s(e.getAsJsonObject(), "vendorid").equals(p.get("id"))) l.add(vehicle(e.getAsJsonObject()));
                return l;
            }
            case "gettm.php": {
                JsonObject u = find(users, "userid", p.get("id"));
                List<Object> l = new ArrayList<>();
                for (JsonElement e : vehicles) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.has("tm") && (u == null || same(s(v, "site"), s(u, "site")))) l.add(vehicle(v));
                }
                return l;
            }
            // ---- transactions ----
            case "checkvehicle.php": {
                Tx t = activeVehicle(norm(p.get("vehicleno")));
                return t == null ? st("0", "Vehicle is free", "sitename", "")
                        : st("1", "Vehicle is still active", "sitename", s(site(t.site), "name"));
            }
            case "drivercheck.php": {
                for (Tx t : txs) if (t.status.equals("Active") && t.driverid.equals(p.get("d_id"))) return st("1", "Driver is on order " + t.id);
                return st("0", "Driver is free");
            }
            case "inserttransaction.php": {
                JsonObject l = find(polines, "ponumberid", s(b, "poid"));
                String vno = norm(s(b, "vehicleno"));
                if (l == null) return st("0", "PO line not found");
                if (activeVehicle(vno) != null) return st("0", "Vehicle is still active");
                Tx t = new Tx();
                t.id = ++nextId; t.po = l; t.site = s(site(s(l, "site")), "code"); t.driverid = s(b, "driverid"); t.vendorid = s(b, "vendorid");
                t.vehicle = vno; t.challan = s(b, "challanno"); t.net = s(b, "net"); t.challan2 = s(b, "challanno2");
                t.net2 = s(b, "net2").equals("0") && t.challan2.isEmpty() ? "" : s(b, "net2");
                t.created = s(b, "createdtime").isEmpty() ? YMD.format(LocalDateTime.now()) : s(b, "createdtime");
                t.filename = "challan" + t.id + ".pdf";
                String f = !s(b, "invoicefile1").isEmpty() ? s(b, "invoicefile1") : s(b, "invoicefile2");
                if (!f.isEmpty()) t.pdf = Base64.getMimeDecoder().decode(f);
                txs.add(t);
                if (find(vehicles, "vehiclenumber", vno) == null) {
                    JsonObject v = new JsonObject();
                    v.addProperty("vehiclenumber", vno); v.addProperty("vendorid", t.vendorid); v.addProperty("driverid", t.driverid);
                    v.addProperty("rfid1", ""); v.addProperty("rfid2", "");
                    vehicles.add(v);
                }
                return st("1", "Transaction created", "createdid", String.valueOf(t.id));
            }
            case "update_transaction.php": {
                Tx t = tx(p.get("orderid"));
                if (t == null || !t.status.equals("Active")) return st("0", "No active transaction " + p.get("orderid"));
                t.vehicle = norm(p.get("vehicleno")); t.driverid = p.getOrDefault("driverid", t.driverid);
                t.challan = p.getOrDefault("challano", ""); t.net = p.getOrDefault("weight", "");
                t.challan2 = p.getOrDefault("challano123", ""); t.net2 = p.getOrDefault("weight12", "");
                t.lastaction = YMD.format(LocalDateTime.now());
                return st("1", "Transaction updated");
            }
            case "update.php": {
                Tx t = tx(p.get("o_id"));
                if (t == null) return st("0", "Unknown order");
                t.status = "Rejected"; t.lastaction = p.getOrDefault("lastaction", YMD.format(LocalDateTime.now())); t.ticket = null;
                return st("1", "Transaction rejected");
            }
            case "driver_data.php": case "counter.php": {
                List<Object> a = new ArrayList<>(), c = new ArrayList<>(), x = new ArrayList<>(), pe = new ArrayList<>();
                for (Tx t : txs) if (t.driverid.equals(p.get("id"))) {
                    (t.status.equals("Active") ? a : t.status.equals("Complete") ? c : x).add(json(t));
                    if (t.status.equals("Active") && moisture(t).isEmpty()) pe.add(json(t));
                }
                return map("status", 1, "active", a, "complete", c, "cancel", x, "pending", pe, "activecounter", a.size(), "completecounter", c.size(), "cancelcounter", x.size());
            }
            case "rdc_support.php": {
                JsonObject u = user(p.get("mobile"), null);
                List<Object> pe = new ArrayList<>(), c = new ArrayList<>();
                if (u != null) for (Tx t : txs) if (same(t.site, s(u, "site")) && !t.status.equals("Rejected"))
                    if (!moisture(t).isEmpty()) c.add(json(t)); else if (t.status.equals("Active")) pe.add(json(t));
                return map("status", u == null ? 0 : 1, "pendingmoisture", pe, "completemoisture", c);
            }
            case "materialofficer.php": {
                List<Object> a = new ArrayList<>(), c = new ArrayList<>(), x = new ArrayList<>();
                for (Tx t : txs) if (same(t.site, p.get("sitename"))) (t.status.equals("Active") ? a : t.status.equals("Complete") ? c : x).add(json(t));
                return map("activemo", a, "com0letemo", c, "canceledmo", x, "activecounter", a.size(), "completecounter", c.size(), "cancelcounter", x.size());
            }
            case "vendortransaction.php": {
                List<Object> a = new ArrayList<>(), c = new ArrayList<>();
                String po = p.getOrDefault("poid", "");
                for (Tx t : txs) if (t.vendorid.equals(p.get("id")) && (po.isEmpty() || s(t.po, "ponumberid").equals(po)))
                    if (t.status.equals("Active")) a.add(json(t)); else if (t.status.equals("Complete")) c.add(json(t));
                return map("active", a, "complete", c);
            }
            case "transactionsummury.php": {
                List<Object> r = new ArrayList<>();
                String from = day(p.get("startdate")), to = day(p.get("enddate"));
                for (Tx t : txs) {
                    String d = YMD.format(t.taretime == null ? LocalDateTime.now() : t.taretime).substring(0, 10);
                    if (t.status.equals("Complete") && t.vendorid.equals(p.get("id")) && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) r.add(json(t));
                }
                return map("report", r);
            }
            // ---- plant: arrival, moisture, tags, weighing ----
            case "reachplantornot.php": {
                Tx t = tx(p.get("oid"));
                if (t == null) return map("reachplant", "no");
                if ("1".equals(p.get("status"))) t.reach = "yes";
                if ("0".equals(p.get("status"))) t.reach = "no";
                return map("reachplant", t.reach.equals("yes") ? "yes" : "no");
            }
            case "defaultmoisture.php": {
                Tx t = tx(p.get("o_id"));
                if (t == null) return st("0", "Unknown order");
                if (t.moistDue == null) { t.moistDue = LocalDateTime.now().plusMinutes(10); t.moistDefault = p.getOrDefault("moistureper", "0"); }
                return moisture(t).isEmpty() ? st("1", YMD.format(t.moistDue)) : st("0", "moisture updated !");
            }
            case "updatemoisture.php": {
                Tx t = tx(p.get("oid"));
                if (t == null || !t.status.equals("Active")) return st("0", "No active transaction");
                t.moisture = p.getOrDefault("moisture", ""); t.lastaction = YMD.format(LocalDateTime.now());
                return st("1", "Moisture updated");
            }
            case "weighbridgeweight.php": {
                Tx t = tx(p.get("oid"));
                return List.of(map("weight", t != null && moisture(t).isEmpty() ? NOMOIST : scale.getOrDefault(code(p.get("location")), "0")));
            }
            case "weighbridgestatus.php": {
                JsonObject st = site(p.get("loction"));
                return st == null || s(st, "weighbridge").isEmpty() ? st("0", "No weighbridge found at " + p.get("loction")) : st("1", s(st, "weighbridge") + " online");
            }
            case "getweighbridgestat.php": {
                JsonObject st = site(p.get("location"));
                String w = scale.getOrDefault(code(p.get("location")), "0");
                return map("weight", Double.parseDouble(w) == 0 ? "00.0000" : w, "vpn", st == null ? "0" : "1",
                        "message", st == null ? "Unknown site" : "", "camera", "", "readerData", reader.getOrDefault(code(p.get("location")), ""));
            }
            case "map_rfid.php": {
                JsonObject v = find(vehicles, "vehiclenumber", norm(p.get("vehiclenumber")));
                String r = reader.get(code(p.get("location"))), r1 = s(v, "rfid1"), r2 = s(v, "rfid2");
                return map("status", tagged(v), "rfid", r == null ? TAP : r, "rfid1", r1, "rfid2", r2,
                        "secondcheck", r != null && (r.equals(r1) || r.equals(r2)) ? "Yes" : "No");
            }
            case "insertvehicle.php": case "insertvehicle2.php": {
                String vno = norm(p.get("vehicleno")), tag = p.getOrDefault("rfifno", "").trim();
                for (JsonElement e : vehicles) {
                    JsonObject o = e.getAsJsonObject();
                    if (!s(o, "vehiclenumber").equals(vno) && !tag.isEmpty() && (tag.equals(s(o, "rfid1")) || tag.equals(s(o, "rfid2"))))
                        return st("0", "Fastag " + tag + " is mapped to " + s(o, "vehiclenumber"), "createdid", s(o, "vehiclenumber"));
                }
                JsonObject v = find(vehicles, "vehiclenumber", vno);
                if (v == null) {
                    v = new JsonObject(); v.addProperty("vehiclenumber", vno); v.addProperty("rfid1", ""); v.addProperty("rfid2", "");
                    vehicles.add(v);
                }
                String slot = path.equals("insertvehicle2.php") ? ("RFID2".equalsIgnoreCase(p.get("RFID")) ? "rfid2" : "rfid1")
                        : s(v, "rfid1").isEmpty() ? "rfid1" : s(v, "rfid2").isEmpty() ? "rfid2" : null;
                if (slot == null) return st("0", vno + " has two Fastags already", "createdid", vno);
                v.addProperty(slot, tag);
                return st("1", "Fastag " + tag + " mapped to " + vno);
            }
            case "updatevehiclenumber.php": {
                Tx t = tx(p.get("o_id"));
                if (t == null) return st("0", "Unknown order");
                t.vehicle = norm(p.get("vno"));
                return st("1", "Order " + t.id + " moved to vehicle " + t.vehicle);
            }
            case "getreceiptid.php": {
                Tx t = tx(p.get("oid"));
                if (t == null || !t.status.equals("Active")) return st("0", "No open ticket");
                if (!t.gross.isEmpty()) return st(t.gross, t.ticket, "createdid", DMY.format(t.grosstime));
                if (t.ticket != null) return st("1", t.ticket);
                JsonObject v = find(vehicles, "vehiclenumber", t.vehicle);
                String r = reader.get(code(p.get("loction")));
                if (v == null || r == null || !(r.equals(s(v, "rfid1")) || r.equals(s(v, "rfid2")))) return st("0", "Fastag not read");
                t.ticket = String.valueOf(nextTicket++);
                return st("1", t.ticket);
            }
            case "getweight.php": {
                Tx t = tx(p.get("oid"));
                double w;
                try { w = Double.parseDouble(p.get("weight")); } catch (Exception e) { return st("0", "Invalid weight"); }
                if (t == null || !t.status.equals("Active") || t.ticket == null) return st("0", "No open ticket");
                if (moisture(t).isEmpty()) return st("0", NOMOIST);
                if ("0".equals(p.get("last"))) {
                    if (!t.gross.isEmpty() || w < 1) return st("0", "Gross weight not accepted");
                    t.gross = num(w); t.grosstime = LocalDateTime.now();
                } else {
                    double g = Double.parseDouble(t.gross.isEmpty() ? "0" : t.gross);
                    if (w < 1 || w >= g) return st("0", "Tare weight not accepted");
                    t.tare = num(w); t.netw = num(g - w); t.taretime = LocalDateTime.now(); t.status = "Complete"; t.ticket = null;
                }
                t.lastaction = YMD.format(LocalDateTime.now());
                reader.remove(t.site);
                return st("1", "Weight saved");
            }
            // ---- spares and expense POs ----
            case "getexpensevendors.php": {
                String q = p.getOrDefault("vendrosapcode", "").trim().toLowerCase();
                List<Object> l = new ArrayList<>();
                for (JsonElement e : expvendors) {
                    JsonObject v = e.getAsJsonObject();
                    String n = s(v, "user_fullname"), c = s(v, "AP_SEGMENT1");
                    if (n.toLowerCase().contains(q) || c.toLowerCase().contains(q) || q.equals((n + " (" + c + ")").toLowerCase()))
                        l.add(map("vendor_id", v.get("vendor_id").getAsInt(), "user_fullname", n, "AP_SEGMENT1", c));
                }
                return map("status", l.isEmpty() ? "0" : "1", "count", l.size(), "data", l);
            }
            case "getSites.php": {
                JsonObject v = find(expvendors, "vendor_id", p.get("vid"));
                return map("sites", v == null ? List.of() : v.get("sites"));
            }
            case "itemList.php": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : items) {
                    JsonObject i = e.getAsJsonObject();
                    if (same(s(i, "site"), p.get("sitecode")) && (p.getOrDefault("type", "").isEmpty() || s(i, "type").equalsIgnoreCase(p.get("type"))))
                        l.add(map("itemcode", s(i, "itemcode"), "description", s(i, "description"), "uom", s(i, "uom")));
                }
                return map("items", l);
            }
            case "insertspares.php": {
                JsonObject v = find(expvendors, "vendor_id", s(b, "vendorId"));
                if (v == null) return st("0", "Unknown vendor");
                JsonObject o = new JsonObject();
                JsonArray lines = new JsonArray();
                for (JsonElement e : b.has("materials") ? b.getAsJsonArray("materials") : new JsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    lines.add(G.toJsonTree(map("itemcode", s(m, "itemCode"), "itemname", s(m, "itemName"), "materialdesc", s(m, "materialDesc"),
                            "quantity", s(m, "quantity"), "uom", s(m, "uom"), "price", String.format(Locale.ROOT, "%.2f", m.get("price").getAsDouble()),
                            "total", String.format(Locale.ROOT, "%.2f", m.get("total").getAsDouble()))));
                }
                o.addProperty("ID", ++nextSpare); o.addProperty("vendor_id", v.get("vendor_id").getAsInt());
                o.addProperty("CONTACT_PERSON", s(v, "user_fullname")); o.addProperty("Status", "Pending");
                o.addProperty("SHIP_TO", s(b, "shipTo")); o.addProperty("BILL_TO", s(b, "billTo"));
                o.addProperty("created", YMD.format(LocalDateTime.now())); o.addProperty("invoice", s(b, "invoiceNumber"));
                o.add("expense_and_spares", lines);
                spares.add(o);
                return st("1", "PO " + nextSpare + " created", "createdid", String.valueOf(nextSpare));
            }
            case "getcreatedpo.php": case "getcreatedpoformo.php": {
                String vid = p.getOrDefault("v_id", "");
                JsonObject lv = find(vendors, "vendorid", vid);
                JsonObject ev = lv != null ? find(expvendors, "AP_SEGMENT1", s(lv, "sapid")) : null;
                if (ev != null) vid = s(ev, "vendor_id");
                List<Object> l = new ArrayList<>();
                for (int i = spares.size() - 1; i >= 0; i--) {
                    JsonObject o = spares.get(i).getAsJsonObject();
                    if (path.equals("getcreatedpo.php") ? s(o, "vendor_id").equals(vid) : same(s(o, "SHIP_TO"), p.get("sitename"))) {
                        JsonObject c = o.deepCopy();
                        JsonObject d = new JsonObject();
                        d.addProperty("date", s(o, "created") + ".000000");
                        c.add("CREATION_DATE", d);
                        l.add(c);
                    }
                }
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                return map("page", page, "po_details", l.subList(Math.min(l.size(), (page - 1) * 10), Math.min(l.size(), page * 10)));
            }
            case "updatespares.php": {
                JsonObject o = find(spares, "ID", p.get("po_id"));
                if (o == null || p.get("status") == null) return map("status", 0, "message", "Unknown PO or status");
                o.addProperty("Status", p.get("status")); o.addProperty("updatedby", p.get("user_id"));
                return map("status", 1, "message", "PO " + p.get("po_id") + " set to " + p.get("status"));
            }
            // ---- SMS gateway, devices, mail ----
            case "sms/send.php":
                sms.computeIfAbsent(p.getOrDefault("mobile", ""), k -> new ArrayList<>()).add(p.getOrDefault("message", ""));
                return map("status", 1);
            case "sms/messages": return sms.getOrDefault(p.getOrDefault("mobile", ""), List.of());
            case "device/weight": setWeight(p.get("site"), Double.parseDouble(p.get("weight"))); return st("1", "Weight set");
            case "device/tap": tap(p.get("site"), p.get("tag")); return st("1", "Tag read");
            case "mail/messages": {
                List<Object> l = new ArrayList<>();
                try {
                    for (MimeMessage m : mail.getReceivedMessages()) {
                        List<String> to = new ArrayList<>();
                        for (Address a : m.getAllRecipients()) to.add(a.toString());
                        l.add(map("to", String.join(",", to), "subject", m.getSubject(), "body", GreenMailUtil.getBody(m).trim()));
                    }
                } catch (Exception e) { throw new RuntimeException(e); }
                return l;
            }
            default: return null;
        }
    }

    // ---- helpers ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> st(String status, String message, Object... more) {
        Map<String, Object> m = map(more);
        m.put("status", status); m.put("message", message);
        return m;
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    boolean same(String a, String b) { return b != null && !a.isEmpty() && code(a).equals(code(b)); }
    static String norm(String v) { return v == null ? "" : v.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", ""); }
    /** "1" when the vehicle has a FASTag in either slot. */
    static String tagged(JsonObject v) { return s(v, "rfid1").isEmpty() && s(v, "rfid2").isEmpty() ? "0" : "1"; }
    static String num(double w) { return w == Math.rint(w) ? String.valueOf((long) w) : String.valueOf(w); }
    static String day(String d) {
        if (d == null || d.length() < 10) return "";
        return d.charAt(2) == '/' || d.charAt(2) == '-' ? d.substring(6, 10) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d.substring(0, 10);
    }

    static JsonObject find(JsonArray a, String k, String v) {
        if (v == null) return null;
        for (JsonElement e : a) if (s(e.getAsJsonObject(), k).equalsIgnoreCase(v.trim())) return e.getAsJsonObject();
        return null;
    }

    /** A site by code, name or id; the stand-in keys everything on the site code. */
    JsonObject site(String s) {
        if (s == null) return null;
        for (JsonElement e : sites) {
            JsonObject o = e.getAsJsonObject();
            if (s.trim().equalsIgnoreCase(s(o, "code")) || s.trim().equalsIgnoreCase(s(o, "name")) || s.trim().equals(s(o, "id"))) return o;
        }
        return null;
    }

    String code(String s) { JsonObject o = site(s); return o == null ? String.valueOf(s).trim().toUpperCase() : s(o, "code"); }

    JsonObject user(String mobile, String role) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "mobile").equals(mobile) && (role == null || s(u, "role").equals(role))) return u;
        }
        return null;
    }

    String addUser(String name, String role, String pass, String mobile, String email, JsonObject site) {
        JsonObject u = new JsonObject();
        u.addProperty("userid", ++nextId); u.addProperty("name", name); u.addProperty("role", role); u.addProperty("password", pass);
        u.addProperty("mobile", mobile); u.addProperty("email", email); u.addProperty("site", s(site, "code"));
        users.add(u);
        return String.valueOf(nextId);
    }

    Map<String, Object> driverdt(int status, JsonObject d) {
        return map("status", status, "driverid", s(d, "userid"), "drivername", s(d, "name"), "active", List.of(), "complete", List.of(),
                "cancel", List.of(), "pending", List.of(), "activecounter", 0, "completecounter", 0, "cancelcounter", 0);
    }

    Tx tx(String id) {
        for (Tx t : txs) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    Tx activeVehicle(String vno) {
        for (Tx t : txs) if (t.status.equals("Active") && t.vehicle.equals(vno)) return t;
        return null;
    }

    JsonObject vendor(Tx t) { return find(vendors, "vendorid", t.vendorid); }

    /** The recorded moisture; once the default deadline has passed, the default given by defaultmoisture.php is applied. */
    String moisture(Tx t) {
        if (t.moisture.isEmpty() && t.moistDue != null && t.status.equals("Active") && !LocalDateTime.now().isBefore(t.moistDue)) t.moisture = t.moistDefault;
        return t.moisture;
    }

    Map<String, Object> po(JsonObject l) {
        double used = 0;
        for (Tx t : txs) if (t.po == l && !t.status.equals("Rejected")) used += dbl(t.net) + dbl(t.net2);
        return map("ponumber", s(l, "ponumber"), "ponumberid", s(l, "ponumberid"), "lineid", s(l, "lineid"), "itemname", s(l, "itemname"),
                "sitename", s(site(s(l, "site")), "name"), "shipto", s(l, "shipto"), "billto", s(l, "billto"), "pocreationtime", s(l, "created"),
                "needbydt", s(l, "needbydt"), "isuueqty", num(used), "availableqty", num(dbl(s(l, "qty")) - used),
                "createdid", s(l, "createdby"), "vemail", s(l, "vemail"));
    }

    static double dbl(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return 0; } }

    Map<String, Object> vehicle(JsonObject v) {
        JsonObject d = find(users, "userid", s(v, "driverid"));
        return map("vehiclenumber", s(v, "vehiclenumber"), "driverrid", s(v, "driverid"), "drivername", s(d, "name"), "drivermobile", s(d, "mobile"));
    }

    /** The full transaction object sent in every list. */
    Map<String, Object> json(Tx t) {
        JsonObject d = find(users, "userid", t.driverid), v = vendor(t);
        return map("orderid", String.valueOf(t.id), "ponumber", s(t.po, "ponumber"), "ponumberid", s(t.po, "ponumberid"), "lineid", s(t.po, "lineid"),
                "itemname", s(t.po, "itemname"), "sitename", s(site(t.site), "name"), "vehiclenumber", t.vehicle, "drivername", s(d, "name"),
                "driverid", t.driverid, "drivermobile", s(d, "mobile"), "vendorid", t.vendorid, "vendorname", s(v, "name"), "email", s(v, "email"),
                "vendormobile", s(v, "mobile"), "chllanno", t.challan, "challanone", t.challan2, "weight", t.net, "weight2", t.net2,
                "filename", t.filename, "gross", t.gross, "tare", t.tare, "net", t.netw, "moisture", moisture(t), "status", t.status,
                "lastaction", t.lastaction, "creationtime", t.created, "grosstime", t.grosstime == null ? "" : DMY.format(t.grosstime),
                "taretime", t.taretime == null ? "" : DMY.format(t.taretime), "reachplant", t.reach,
                "fastag", tagged(find(vehicles, "vehiclenumber", t.vehicle)));
    }

    // ---- files: APK and challan PDFs ----
    String vfile() { return "app-" + version + ".apk"; }

    Object file(String path) {
        String f = path.substring(6);
        if (f.equals("appdownload.php") || f.equals("rdcappdownload.php") || f.equals(vfile())) return apk();
        for (Tx t : txs) if (f.equals(t.filename)) return t.pdf != null ? t.pdf : pdf("Challan " + t.challan + " order " + t.id);
        return null;
    }

    byte[] apk() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("version " + version + "\n").getBytes());
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    static byte[] pdf(String text) {
        String c = "BT /F1 14 Tf 24 60 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 360 144]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + c.length() + ">>\nstream\n" + c + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[obj.length];
        for (int i = 0; i < obj.length; i++) { off[i] = b.length(); b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n"); }
        int x = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<</Size ").append(obj.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(x).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
