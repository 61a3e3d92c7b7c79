// Stand-in for the app's backend (AppConfig.SITE_URL) and for the AEPS library's server, which
// are not available here. JDK only: run it with `java stubs/backend/Backend.java [port]`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Every answer is computed from the request and the in-memory state below, seeded with one
 * retailer, the distributor who owns it, operators, transfer records, an mPOS account and AEPS
 * banks and accounts. OTPs are printed on the console, as if texted.
 */
public class Backend {

    static class User {
        String id, login, password, pin, mpin, type, name, email, mobile, address, city, pincode, company, owner, token;
        double balance;

        User(String id, String login, String password, String pin, String mpin, String type, String name,
             String mobile, double balance, String owner) {
            this.id = id; this.login = login; this.password = password; this.pin = pin; this.mpin = mpin;
            this.type = type; this.name = name; this.mobile = mobile; this.balance = balance; this.owner = owner;
            this.email = login + "@sample-company.example"; this.address = "12 Market Road";
            this.city = "Pune"; this.pincode = "411001"; this.company = name + " Stores";
        }
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String[]> operators = new LinkedHashMap<>(); // code -> type, name, rate %
    static final List<Map<String, Object>> recharges = new ArrayList<>();
    static final List<Map<String, Object>> disputes = new ArrayList<>();
    static final List<Map<String, Object>> transfers = new ArrayList<>();
    static final List<Map<String, Object>> bankitTransfers = new ArrayList<>();
    static final List<Map<String, Object>> received = new ArrayList<>();
    static final Map<String, String> otps = new LinkedHashMap<>(), resetCodes = new LinkedHashMap<>();
    static final Map<String, String> banks = new LinkedHashMap<>(); // IIN -> name
    static final Map<String, Double> aadhaarBalances = new LinkedHashMap<>(); // aadhaar|IIN -> balance
    static final String DEVELOPER_ID = "DEV001", DEVELOPER_PASSWORD = "aepsPass1";
    static final SecureRandom random = new SecureRandom();

    static void seed() {
        users.put("R1001", new User("R1001", "retailer1", "retail123", "1234", "4321", "RETAILER", "Ravi Kumar", "9876543210", 5000, "D2001"));
        users.put("D2001", new User("D2001", "distributor1", "distri123", "5678", "8765", "DISTRIBUTOR", "Dinesh Shah", "9123456780", 50000, null));
        operators.put("AT", new String[]{"Mobile", "AIRTEL", "2.5"});
        operators.put("JO", new String[]{"Mobile", "JIO", "2.0"});
        operators.put("VI", new String[]{"Mobile", "VODAFONE IDEA", "3.0"});
        operators.put("TS", new String[]{"Dth", "TATA SKY", "3.5"});
        operators.put("DT", new String[]{"Dth", "DISH TV", "3.2"});
        operators.put("JF", new String[]{"Datacard", "JIO FI", "2.2"});
        transfers.add(transfer("R1001", "DMT1001", "1500", "Asha Verma", "001234567890", "State Bank", "9000000001", "SUCCESS"));
        transfers.add(transfer("R1001", "DMT1002", "700", "Mohan Das", "009876543210", "Canara Bank", "9000000002", "FAILED"));
        bankitTransfers.add(transfer("R1001", "BKT2001", "2500", "Sunita Rao", "112233445566", "HDFC Bank", "9000000003", "SUCCESS"));
        bankitTransfers.add(transfer("R1001", "BKT2002", "1200", "Imran Khan", "665544332211", "Axis Bank", "9000000004", "PENDING"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("agent", "R1001"); r.put("amount", "3000"); r.put("senderName", "Dinesh Shah"); r.put("mobile", "9123456780");
        r.put("debit", "0.00"); r.put("credit", "3000.00"); r.put("transactionId", "RCV3001");
        r.put("dateTime", "2026-12-01 10:15:00"); r.put("walletBalance", "5000.00"); r.put("status", "SUCCESS");
        received.add(r);
        banks.put("607094", "State Bank of India");
        banks.put("607153", "HDFC Bank");
        banks.put("607396", "Punjab National Bank");
        aadhaarBalances.put("999941057058|607094", 12500.75);
        aadhaarBalances.put("999941057058|607153", 830.00);
        aadhaarBalances.put("999971658847|607396", 4200.50);
    }

    static Map<String, Object> transfer(String agent, String id, String amount, String name, String account, String bank,
                                        String remitter, String status) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("agent", agent); t.put("amount", amount); t.put("beneficiaryName", name); t.put("accountNumber", account);
        t.put("bankName", bank); t.put("mobile", remitter); t.put("debit", amount); t.put("credit", "");
        t.put("liveId", "BR" + id.substring(3)); t.put("transactionId", id); t.put("dateTime", "2026-12-0" + (id.charAt(6) - '0') + " 12:00:00");
        t.put("walletBalance", "5000.00"); t.put("status", status);
        return t;
    }

    // ---- request and response helpers

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The string values of a flat JSON object. */
    static Map<String, String> jsonFields(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"([^\"]+)\"\\s*:\\s*(\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"|[-0-9.a-z]+)").matcher(json);
        while (m.find()) out.put(m.group(1), m.group(3) != null ? m.group(3).replace("\\n", "\n").replace("\\/", "/").replace("\\\"", "\"") : m.group(2));
        return out;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(e));
            return b.append(']').toString();
        }
        return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return obj("status", 0, "msg", msg);
    }

    static Map<String, Object> ok(String msg) {
        return obj("status", 1, "msg", msg);
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static User byLogin(String login) {
        for (User u : users.values()) if (u.login.equalsIgnoreCase(login == null ? "" : login)) return u;
        return null;
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** The agent named by agent_id when user_token is its current token. */
    static User agent(Map<String, String> p) {
        User u = users.get(p.getOrDefault("agent_id", p.get("agent_userid")));
        return u != null && u.token != null && u.token.equals(p.get("user_token")) ? u : null;
    }

    static List<Map<String, Object>> rowsOf(List<Map<String, Object>> rows, String agent, String mobileFilter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (r.get("agent").equals(agent) && (mobileFilter == null || mobileFilter.isEmpty() || mobileFilter.equals(r.get("mobile")))) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- the app's endpoints

    static Object login(Map<String, String> p) {
        User u = byLogin(p.get("username"));
        if (u == null || !u.password.equals(p.get("password"))) return fail("Invalid user name or password");
        return ok("Credentials accepted, enter your PIN");
    }

    static Object pin(Map<String, String> p) {
        User u = byLogin(p.get("username"));
        if (u == null || !u.password.equals(p.get("password"))) return fail("Invalid user name or password");
        if (!u.pin.equals(p.get("pin"))) return fail("Invalid PIN");
        u.token = token();
        return obj("status", 1, "msg", "Login successful", "userid", u.id, "user_name", u.name, "email_id", u.email,
                "mobile", u.mobile, "wallet_balance", money(u.balance), "address", u.address, "token", u.token,
                "usertype", u.type, "retailer_id", u.type.equals("RETAILER") ? u.id : "");
    }

    static Object resetOtp(Map<String, String> p) {
        User u = byMobile(p.get("mobile"));
        if (u == null) return fail("Mobile number is not registered");
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(u.mobile + "|" + p.get("reset_type"), otp);
        System.out.println("SMS to " + u.mobile + ": your " + p.get("reset_type") + " reset OTP is " + otp);
        return ok("OTP sent to your mobile");
    }

    static Object verifyOtp(Map<String, String> p) {
        String key = p.get("mobile") + "|" + p.get("reset_type");
        if (p.get("otp") == null || !p.get("otp").equals(otps.get(key))) return fail("Invalid OTP");
        otps.remove(key);
        String code = token();
        resetCodes.put(key, code);
        return obj("status", 1, "msg", "OTP verified", "reset_code", code);
    }

    static Object reset(Map<String, String> p) {
        String type = p.get("reset_type"), key = p.get("mobile") + "|" + type;
        User u = byMobile(p.get("mobile"));
        if (u == null || p.get("reset_code") == null || !p.get("reset_code").equals(resetCodes.get(key))) return fail("Invalid reset request");
        String value = p.getOrDefault("password", "");
        if (!value.equals(p.get("confirm_password"))) return fail("Values do not match");
        if ("pin".equals(type)) {
            if (!value.matches("\\d{4}")) return fail("PIN must be 4 digits");
            u.pin = value;
        } else {
            if (value.length() < 6) return fail("Password must have at least 6 characters");
            u.password = value;
        }
        resetCodes.remove(key);
        return ok(("pin".equals(type) ? "PIN" : "Password") + " reset successfully");
    }

    static Object change(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        String action = p.getOrDefault("action", ""), old = p.get("old_credential"), value = p.getOrDefault("credential", "");
        String current = action.equals("pin") ? u.pin : action.equals("mpin") ? u.mpin : action.equals("password") ? u.password : null;
        if (current == null) return fail("Unknown action");
        if (!current.equals(old)) return fail("Old credential is wrong");
        if (!value.equals(p.get("confirm_credential"))) return fail("Values do not match");
        if (action.equals("password") ? value.length() < 6 : !value.matches("\\d{4}")) return fail("Invalid new credential");
        if (action.equals("pin")) u.pin = value; else if (action.equals("mpin")) u.mpin = value; else u.password = value;
        return ok("Changed successfully");
    }

    static Object network(Map<String, String> p) {
        String type = p.getOrDefault("operator_type", "Mobile");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String[]> e : operators.entrySet()) {
            if (e.getValue()[0].equalsIgnoreCase(type)) items.add(obj("operatorName", e.getValue()[1], "operatorCode", e.getKey()));
        }
        return obj("status", items.isEmpty() ? 0 : 1, "msg", items.isEmpty() ? "No operator" : "", "item", items);
    }

    static double[] quote(String network, String amount) {
        String[] op = operators.get(network);
        double value = Double.parseDouble(amount), commission = value * Double.parseDouble(op[2]) / 100;
        return new double[]{value, commission, value - commission};
    }

    static Object commission(Map<String, String> p) {
        if (agent(p) == null) return fail("Session expired, please log in again");
        if (!operators.containsKey(p.get("network"))) return fail("Unknown operator");
        try {
            double[] q = quote(p.get("network"), p.get("amount"));
            if (q[0] <= 0) return fail("Invalid amount");
            return obj("status", 1, "msg", "", "your_cost", money(q[2]), "commission", money(q[1]));
        } catch (NumberFormatException e) {
            return fail("Invalid amount");
        }
    }

    static Object recharge(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        String[] op = operators.get(p.get("network"));
        if (op == null) return fail("Unknown operator");
        double[] q;
        try {
            q = quote(p.get("network"), p.get("amount"));
        } catch (NumberFormatException e) {
            return fail("Invalid amount");
        }
        if (q[0] <= 0) return fail("Invalid amount");
        if (q[2] > u.balance) return fail("Insufficient wallet balance");
        u.balance -= q[2];
        String id = "RCH" + (100000 + recharges.size() + 1);
        recharges.add(0, obj("agent", u.id, "amount", money(q[0]), "operator", op[1], "mobile", p.get("mobile"),
                "debit", money(q[2]), "credit", "", "liveId", "OP" + Math.abs(random.nextInt()), "transactionId", id,
                "dateTime", now(), "walletBalance", money(u.balance), "status", "SUCCESS"));
        return obj("status", 1, "msg", "Recharge of Rs " + money(q[0]) + " to " + p.get("mobile") + " successful. Txn Id " + id,
                "wallet_balance", money(u.balance));
    }

    static Object list(Map<String, String> p, List<Map<String, Object>> rows, String filterKey, String listName) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        List<Map<String, Object>> out = rowsOf(rows, u.id, filterKey == null ? null : p.get(filterKey));
        return obj("status", out.isEmpty() ? 0 : 1, "msg", out.isEmpty() ? "No record found" : "", listName, out);
    }

    static Object raiseDispute(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        String txn = p.getOrDefault("transactionid", "");
        boolean known = false;
        for (List<Map<String, Object>> rows : List.of(recharges, transfers, bankitTransfers, received)) {
            for (Map<String, Object> r : rowsOf(rows, u.id, null)) known |= txn.equals(r.get("transactionId"));
        }
        if (!known) return fail("Unknown transaction");
        if (p.getOrDefault("message", "").isEmpty()) return fail("Please enter a comment");
        disputes.add(0, obj("agent", u.id, "transactionId", txn, "message", p.get("message"), "reply", "",
                "status", "OPEN", "dateTime", now()));
        return ok("Dispute raised for " + txn);
    }

    static Object profile(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        return obj("status", 1, "msg", "", "item", obj("name", u.name, "user", u.login, "mobile", u.mobile, "email", u.email,
                "address", u.address, "city", u.city, "pin", u.pincode, "cname", u.company));
    }

    static Object updateProfile(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        for (String k : new String[]{"name", "address", "city", "pin", "cname"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) return fail("Missing " + k);
        }
        u.name = p.get("name"); u.address = p.get("address"); u.city = p.get("city"); u.pincode = p.get("pin"); u.company = p.get("cname");
        return ok("Profile updated successfully");
    }

    static Object retailers(Map<String, String> p) {
        User d = agent(p);
        if (d == null || !d.type.equals("DISTRIBUTOR")) return fail("Only a distributor has retailers");
        List<Object> items = new ArrayList<>();
        for (User u : users.values()) if (d.id.equals(u.owner)) items.add(obj("userName", u.name, "mobile", u.mobile, "userId", u.id));
        return obj("status", 1, "msg", "", "item", items);
    }

    static Object credit(Map<String, String> p) {
        User d = agent(p);
        if (d == null || !d.type.equals("DISTRIBUTOR")) return fail("Only a distributor can credit or debit");
        User r = users.get(p.get("userid"));
        if (r == null || !d.id.equals(r.owner)) return fail("Unknown retailer");
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (Exception e) {
            return fail("Invalid amount");
        }
        if (amount <= 0) return fail("Invalid amount");
        boolean credit = "CREDIT".equalsIgnoreCase(p.get("type"));
        if (!credit && !"DEBIT".equalsIgnoreCase(p.get("type"))) return fail("Unknown type");
        User from = credit ? d : r, to = credit ? r : d;
        if (from.balance < amount) return fail("Insufficient balance with " + from.name);
        from.balance -= amount;
        to.balance += amount;
        if (credit) {
            received.add(0, obj("agent", r.id, "amount", money(amount), "senderName", d.name, "mobile", d.mobile, "debit", "0.00",
                    "credit", money(amount), "transactionId", "RCV" + (3000 + received.size() + 1), "dateTime", now(),
                    "walletBalance", money(r.balance), "status", "SUCCESS"));
        }
        return ok((credit ? "Credited Rs " : "Debited Rs ") + money(amount) + (credit ? " to " : " from ") + r.name
                + ". Retailer balance: " + money(r.balance));
    }

    static Object mpos(Map<String, String> p) {
        User u = agent(p);
        if (u == null) return fail("Session expired, please log in again");
        if (!u.type.equals("RETAILER")) return fail("No mPOS account");
        return obj("status", 1, "msg", "", "data", obj("api_key", "mpos-key-" + u.id, "org_name", u.company, "user_name", u.mobile));
    }

    // ---- the AEPS server

    static int aepsAuth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((DEVELOPER_ID + ":" + DEVELOPER_PASSWORD).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) return 401;
        return users.containsKey(ex.getRequestHeaders().getFirst("agent_id")) ? 200 : 403;
    }

    static Object bankList() {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> b : banks.entrySet()) out.add(obj("bankIIN", b.getKey(), "bankName", b.getValue()));
        return out;
    }

    static Object balance(String body) {
        Map<String, String> f = jsonFields(body);
        String aadhaar = new String(Base64.getMimeDecoder().decode(f.getOrDefault("uidNumber", "")), StandardCharsets.UTF_8).trim();
        String iin = f.get("bankIIN");
        if (!f.getOrDefault("pidData", "").contains("errCode=\"0\"")) return obj("status", "1", "message", "Biometric data missing", "data", obj());
        Double balance = aadhaarBalances.get(aadhaar + "|" + iin);
        if (balance == null) return obj("status", "1", "message", "No account for this Aadhaar at " + banks.getOrDefault(iin, "this bank"), "data", obj());
        String masked = "XXXXXXXX" + aadhaar.substring(aadhaar.length() - 4);
        return obj("status", "0", "message", "Balance enquiry successful", "data", obj("balance", money(balance),
                "bankName", banks.get(iin), "aadhaar", masked, "clientTransactionId", f.get("clientTransactionId"),
                "rrn", String.valueOf(100000000000L + random.nextInt(1000000000))));
    }

    // ---- server

    static void route(HttpServer server, String path, Function<Map<String, String>, Object> handler) {
        server.createContext("/" + path, ex -> {
            Object answer;
            synchronized (Backend.class) {
                answer = handler.apply(params(ex));
            }
            send(ex, 200, json(answer));
        });
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(server, "login_access.php", Backend::login);
        route(server, "pin_confirm.php", Backend::pin);
        route(server, "get_reset_otp.php", Backend::resetOtp);
        route(server, "verify_reset_otp.php", Backend::verifyOtp);
        route(server, "reset_login_access.php", Backend::reset);
        route(server, "change_login_access.php", Backend::change);
        route(server, "rechageCV1/get_network.php", Backend::network);
        route(server, "rechageCV1/get_commission.php", Backend::commission);
        route(server, "rechageCV1/rechage.php", Backend::recharge);
        route(server, "instapay/recharge/recharge_history.php", p -> list(p, recharges, null, "item"));
        route(server, "instapay/raise_dispute.php", Backend::raiseDispute);
        route(server, "bankit/dmt_raise_dispute.php", Backend::raiseDispute);
        route(server, "view_dispute.php", p -> list(p, disputes, null, "item"));
        route(server, "instapay/dmt_wallet_history.php", p -> list(p, transfers, "remitter_mobile", "item"));
        route(server, "bankit/dmt_wallet_history.php", p -> list(p, bankitTransfers, "user_mobile", "item"));
        route(server, "mlap/receive_money_history.php", p -> list(p, received, null, "receivedList"));
        route(server, "agent_profile.php", Backend::profile);
        route(server, "update_profile.php", Backend::updateProfile);
        route(server, "get_retailer.php", Backend::retailers);
        route(server, "credit.php", Backend::credit);
        route(server, "mlap/get_mpose_info.php", Backend::mpos);
        server.createContext("/AEPSAPI/customer/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int auth;
            Object answer = null;
            synchronized (Backend.class) {
                auth = aepsAuth(ex);
                if (auth == 200) {
                    answer = ex.getRequestURI().getPath().endsWith("/banklist") ? bankList() : balance(body);
                }
            }
            send(ex, auth, auth == 200 ? json(answer) : json(obj("status", "1", "message", "Authentication failed")));
        });
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (AEPS server at /AEPSAPI/)");
    }
}
