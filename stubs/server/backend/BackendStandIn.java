/*
 * BackendStandIn: a plain stand-in for the SDK's backend (the maker's server, which can't be had
 * here), for tests and the example. It keeps all state in memory, answers the SDK's GET requests
 * with JSON {"code", "message", "data"} (code 1 = success) and listens on loopback (127.0.0.1) only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Runs a local HTTP server whose handle method synchronizes every exchange, records its query
 * parameters plus "path", serves one generated 8x8 PNG for the two icon paths and otherwise passes
 * the path to dispatch; an unknown path answers 404, a thrown Failure becomes its code with data
 * null, and any other RuntimeException answers 500. All endpoint state lives in shared maps:
 * accounts keyed by name, tickets issued by login for ticket-guarded calls, bindings keyed by
 * source and id, orders created by applyGoogleIap and accepted once by notifyGoogle, and six-digit
 * mailbox codes that the reset and verify calls remove once used. start must run before init,
 * since init builds its icon and share links from the base URL that start sets. Signup stores the
 * lowercased "second" value as given, while signin compares it with the SHA-1 hex of its own
 * "second" parameter.
 */
public class BackendStandIn {

    public static final int OK = 1;
    public static final int MISSING_PARAMETER = 100;
    public static final int BAD_CLIENT = 101;
    public static final int ACCOUNT_TAKEN = 102;
    public static final int UNKNOWN_ACCOUNT = 103;
    public static final int BAD_TICKET = 104;
    public static final int UNKNOWN_PRODUCT = 105;
    public static final int CARD_REFUSED = 106;
    public static final int BALANCE_TOO_LOW = 107;
    public static final int WRONG_CODE = 108;
    public static final int ALREADY_BOUND = 109;
    public static final int UNKNOWN_ORDER = 110;
    public static final int BONUS_NOT_EARNED = 111;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(OK, "ok");
        MESSAGES.put(MISSING_PARAMETER, "missing or bad parameter");
        MESSAGES.put(BAD_CLIENT, "bad client");
        MESSAGES.put(ACCOUNT_TAKEN, "account taken");
        MESSAGES.put(UNKNOWN_ACCOUNT, "unknown account or wrong password");
        MESSAGES.put(BAD_TICKET, "bad ticket");
        MESSAGES.put(UNKNOWN_PRODUCT, "unknown product");
        MESSAGES.put(CARD_REFUSED, "card refused");
        MESSAGES.put(BALANCE_TOO_LOW, "balance too low");
        MESSAGES.put(WRONG_CODE, "wrong verification code");
        MESSAGES.put(ALREADY_BOUND, "already bound to another account");
        MESSAGES.put(UNKNOWN_ORDER, "unknown or already notified order");
        MESSAGES.put(BONUS_NOT_EARNED, "invite bonus not earned");
    }

    /** The fixed price list: referenceId -> price. */
    private static final Map<String, Integer> PRICES = new LinkedHashMap<>();

    static {
        PRICES.put("gold_100", 100);
        PRICES.put("gold_500", 450);
        PRICES.put("gem_10", 20);
    }

    /** Returned by dispatch for an unknown path, which answers HTTP 404. */
    private static final Object NOT_FOUND = new Object();

    private static class Account {
        String name;
        String passwordHash;
        int id;
        String email;
        int balance;
        Set<String> receivers = new LinkedHashSet<>();
        Set<Integer> bonusClaimed = new TreeSet<>();
    }

    private static class Order {
        long id;
        String referenceId;
        Account account;
        boolean notified;
    }

    /** Thrown by a handler to answer an error code with data null. */
    private static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code) {
            super(MESSAGES.get(code));
            this.code = code;
        }
    }

    private final String appId;
    private final String appKey;
    private final int startBalance;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] png = makePng();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tickets = new HashMap<>();
    private final Map<String, Account> bindings = new HashMap<>();
    private final Map<Long, Order> orders = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextAccountId = 1001;
    private long nextOrderId = 500001;

    private HttpServer server;
    private String base;

    public BackendStandIn(String appId, String appKey, int startBalance) {
        this.appId = appId;
        this.appKey = appKey;
        this.startBalance = startBalance;
    }

    /** Binds 127.0.0.1 on a free port, starts and returns the base URL. */
    public synchronized String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code mailed to that address, or null. */
    public synchronized String mailedCode(String email) {
        return mailbox.get(email);
    }

    /** A copy of every request received: its query parameters plus "path". */
    public synchronized List<Map<String, String>> requests() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> request : requests) {
            copy.add(new LinkedHashMap<>(request));
        }
        return copy;
    }

    /** An account's balance; throws IllegalArgumentException for an unknown account. */
    public synchronized int balance(String account) {
        Account a = accounts.get(account);
        if (a == null) {
            throw new IllegalArgumentException("unknown account: " + account);
        }
        return a.balance;
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> record = new LinkedHashMap<>(p);
            record.put("path", path);
            requests.add(record);

            if (path.equals("/icons/big.png") || path.equals("/icons/small.png")) {
                send(exchange, 200, "image/png", png);
                return;
            }
            int code = OK;
            Object data;
            try {
                data = dispatch(path, p);
            } catch (Failure f) {
                code = f.code;
                data = null;
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (data == NOT_FOUND) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", code);
            answer.put("message", MESSAGES.get(code));
            answer.put("data", data);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "/SDKV2/init.do": return init(p);
            case "/SDKV2/backendSignup.do": return signup(p);
            case "/SDKV2/backendSignin.do": return signin(p);
            case "/SDKV2/oauth.do": return oauth(p);
            case "/SDKV2/oauthAccount.do": return oauthAccount(p);
            case "/SDKV2/thirdBindAccount.do": return thirdBindAccount(p);
            case "/SDKV2/accountBindThird.do": return accountBindThird(p);
            case "/SDKV2/balance.do": return ticketAccount(p).balance;
            case "/SDKV2/productInfo.do": return productInfo(p);
            case "/SDKV2/applyGoogleIap.do": return applyGoogleIap(p);
            case "/SDKV2/pay.do": return pay(p);
            case "/Pay/Notify/googleiap.do": return notifyGoogle(p);
            case "/SDKV2/backendResetPasswordEmailSend.do": return resetPasswordEmailSend(p);
            case "/SDKV2/backendResetPasswordByCode.do": return resetPasswordByCode(p);
            case "/SDKV2/backendBindEmail.do": return bindEmail(p);
            case "/SDKV2/backendVerifyEmailByCode.do": return verifyEmailByCode(p);
            case "/SDKV2/pushInvite.do": return pushInvite(p);
            case "/SDKV2/inviteInfo.do": return inviteInfo(p);
            case "/SDKV2/inviteBonus.do": return inviteBonus(p);
            case "/SDKV2/pushLog.do": return pushLog(p);
            default: return NOT_FOUND;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- helpers ----

    /** A required parameter: missing or empty answers 100. */
    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(MISSING_PARAMETER);
        }
        return value;
    }

    private static int needInt(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Failure(MISSING_PARAMETER);
        }
    }

    private Account ticketAccount(Map<String, String> p) {
        Account account = tickets.get(need(p, "ticket"));
        if (account == null) {
            throw new Failure(BAD_TICKET);
        }
        return account;
    }

    private int price(String referenceId) {
        Integer price = PRICES.get(referenceId);
        if (price == null) {
            throw new Failure(UNKNOWN_PRODUCT);
        }
        return price;
    }

    private Account createAccount(String name, String passwordHash) {
        Account account = new Account();
        account.name = name;
        account.passwordHash = passwordHash;
        account.id = nextAccountId++;
        account.balance = startBalance;
        accounts.put(name, account);
        return account;
    }

    private Account findByNameOrEmail(String email) {
        Account account = accounts.get(email);
        if (account != null) {
            return account;
        }
        for (Account a : accounts.values()) {
            if (email.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bindingKey(String source, String id) {
        return source + "\n" + id;
    }

    private static byte[] makePng() {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, new Color(30, 120, 200).getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The login data for an account, with a new ticket. */
    private Map<String, Object> login(Account account, Map<String, String> p) {
        String ticket = randomHex(16);
        tickets.put(ticket, account);
        long now = System.currentTimeMillis();
        long expire = now + 7L * 24 * 3600 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", ticket);
        data.put("userid", account.id);
        data.put("id", account.id);
        data.put("client", p.getOrDefault("clientID", appId));
        data.put("expire", String.valueOf(expire / 1000));
        data.put("expireString", format.format(new Date(expire)));
        data.put("ptimeString", format.format(new Date(now)));
        return data;
    }

    // ---- endpoints ----

    private Object init(Map<String, String> p) {
        String clientId = need(p, "clientID");
        String time = need(p, "time");
        String mac = need(p, "mac");
        if (!clientId.equals(appId) || !mac.equals(digest("MD5", clientId + time + appKey))) {
            throw new Failure(BAD_CLIENT);
        }
        String token = randomHex(16);
        String language = p.get("language");

        Map<String, Object> facebook = new LinkedHashMap<>();
        facebook.put("facebookShareTitle", "Play with me");
        facebook.put("facebookShareDescription", "A game on " + appId);
        facebook.put("facebookShareLink", base + "/share");
        facebook.put("facebookShareImage", base + "/icons/big.png");
        facebook.put("facebookInviteTitle", "Join me");
        facebook.put("facebookInviteDescription", "Come and play " + appId);
        facebook.put("facebookInviteLink", base + "/invite");
        facebook.put("facebookInviteImage", base + "/icons/small.png");
        facebook.put("gameCode", 1);
        facebook.put("id", 1);
        facebook.put("language", language);

        List<Map<String, Object>> components = new ArrayList<>();
        String[] names = {"account", "pay", "invite"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> component = new LinkedHashMap<>();
            component.put("name", names[i]);
            component.put("show", true);
            component.put("typeCode", i + 1);
            components.add(component);
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token);
        data.put("debugMark", 1);
        data.put("iconBig", base + "/icons/big.png");
        data.put("iconSmall", base + "/icons/small.png");
        data.put("language", language);
        data.put("displayName", "Stand-in game " + appId);
        data.put("coinName", "N-coin");
        data.put("id", 1);
        data.put("code", appId);
        data.put("facebookShareInviteInfo", facebook);
        data.put("userCenterComponentList", components);
        return data;
    }

    private Object signup(Map<String, String> p) {
        String name = need(p, "account");
        String hash = need(p, "second").toLowerCase();
        if (accounts.containsKey(name)) {
            throw new Failure(ACCOUNT_TAKEN);
        }
        createAccount(name, hash);
        return null;
    }

    private Object signin(Map<String, String> p) {
        Account account = accounts.get(need(p, "account"));
        String hash = digest("SHA-1", need(p, "second"));
        if (account == null || account.passwordHash == null || !account.passwordHash.equals(hash)) {
            throw new Failure(UNKNOWN_ACCOUNT);
        }
        return login(account, p);
    }

    private Object oauth(Map<String, String> p) {
        String id = need(p, "oauthId");
        String source = need(p, "oauthSource");
        Account account = bindings.get(bindingKey(source, id));
        if (account == null) {
            String name = id + "@" + source;
            account = accounts.get(name);
            if (account == null) {
                account = createAccount(name, null);
            }
            bindings.put(bindingKey(source, id), account);
        }
        return login(account, p);
    }

    private Object oauthAccount(Map<String, String> p) {
        Account account = ticketAccount(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", account.id);
        data.put("account", account.name);
        data.put("email", account.email);
        data.put("oauthId", p.get("oauthId"));
        data.put("oauthSource", p.get("oauthSource"));
        return data;
    }

    private Object thirdBindAccount(Map<String, String> p) {
        String id = need(p, "oauthId");
        String source = need(p, "oauthSource");
        String name = need(p, "account");
        String hash = need(p, "passwd").toLowerCase();
        if (accounts.containsKey(name)) {
            throw new Failure(ACCOUNT_TAKEN);
        }
        String oauthName = id + "@" + source;
        Account bound = bindings.get(bindingKey(source, id));
        if (bound != null && !bound.name.equals(oauthName)) {
            throw new Failure(ALREADY_BOUND);
        }
        Account account = accounts.get(oauthName);
        if (account == null) {
            account = createAccount(oauthName, null);
        }
        accounts.remove(oauthName);
        account.name = name;
        account.passwordHash = hash;
        accounts.put(name, account);
        bindings.put(bindingKey(source, id), account);
        return null;
    }

    private Object accountBindThird(Map<String, String> p) {
        String id = need(p, "oauthId");
        String source = need(p, "oauthSource");
        Account account = ticketAccount(p);
        Account bound = bindings.get(bindingKey(source, id));
        if (bound != null && bound != account) {
            throw new Failure(ALREADY_BOUND);
        }
        bindings.put(bindingKey(source, id), account);
        return null;
    }

    private Object productInfo(Map<String, String> p) {
        String referenceId = need(p, "referenceId");
        int price = price(referenceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price", price);
        data.put("referenceId", referenceId);
        data.put("productName", referenceId.replace('_', ' '));
        return data;
    }

    private Object applyGoogleIap(Map<String, String> p) {
        String referenceId = need(p, "referenceId");
        price(referenceId);
        Order order = new Order();
        order.id = nextOrderId++;
        order.referenceId = referenceId;
        order.account = tickets.get(p.get("ticket"));
        orders.put(order.id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transactionId", order.id);
        return data;
    }

    private Object pay(Map<String, String> p) {
        Account account = ticketAccount(p);
        String cardType = need(p, "cardtype").toLowerCase();
        int value;
        String currency;
        if (cardType.equals("ncoin")) {
            int price = price(need(p, "referenceId"));
            if (account.balance < price) {
                throw new Failure(BALANCE_TOO_LOW);
            }
            account.balance -= price;
            value = price;
            currency = "NCOIN";
        } else if (cardType.equals("viettel") || cardType.equals("mobifone") || cardType.equals("vinaphone")) {
            String number = need(p, "cardno");
            String pin = need(p, "cardpass");
            value = needInt(p, "prepareValue");
            if (!number.matches("[0-9]{8,}") || !pin.matches("[0-9]{8,}")) {
                throw new Failure(CARD_REFUSED);
            }
            currency = "VND";
        } else {
            throw new Failure(CARD_REFUSED);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nutsValue", value);
        data.put("tradeCurrency", currency);
        data.put("transactionId", nextOrderId++);
        return data;
    }

    private Object notifyGoogle(Map<String, String> p) {
        String text = need(p, "Purchase");
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Failure(MISSING_PARAMETER);
        }
        if (!parsed.isJsonObject()) {
            throw new Failure(MISSING_PARAMETER);
        }
        JsonObject purchase = parsed.getAsJsonObject();
        Order order;
        try {
            order = orders.get(Long.parseLong(purchase.get("developerPayload").getAsString().trim()));
        } catch (RuntimeException e) {
            throw new Failure(UNKNOWN_ORDER);
        }
        JsonElement sku = purchase.get("sku");
        if (order == null || order.notified || sku == null || sku.isJsonNull()
                || !order.referenceId.equals(sku.getAsString())) {
            throw new Failure(UNKNOWN_ORDER);
        }
        order.notified = true;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nutsValue", price(order.referenceId));
        data.put("tradeCurrency", "USD");
        data.put("transactionId", order.id);
        return data;
    }

    private Object resetPasswordEmailSend(Map<String, String> p) {
        String email = need(p, "email");
        if (findByNameOrEmail(email) == null) {
            throw new Failure(UNKNOWN_ACCOUNT);
        }
        mailbox.put(email, newCode());
        return null;
    }

    private Object resetPasswordByCode(Map<String, String> p) {
        String email = need(p, "email");
        String code = need(p, "code");
        String hash = need(p, "secound").toLowerCase();
        if (!code.equals(mailbox.get(email))) {
            throw new Failure(WRONG_CODE);
        }
        Account account = findByNameOrEmail(email);
        if (account == null) {
            throw new Failure(UNKNOWN_ACCOUNT);
        }
        account.passwordHash = hash;
        mailbox.remove(email);
        return null;
    }

    private Object bindEmail(Map<String, String> p) {
        ticketAccount(p);
        mailbox.put(need(p, "email"), newCode());
        return null;
    }

    private Object verifyEmailByCode(Map<String, String> p) {
        Account account = ticketAccount(p);
        String email = need(p, "email");
        String code = need(p, "code");
        if (!code.equals(mailbox.get(email))) {
            throw new Failure(WRONG_CODE);
        }
        account.email = email;
        mailbox.remove(email);
        return null;
    }

    private Object pushInvite(Map<String, String> p) {
        Account account = ticketAccount(p);
        account.receivers.add(need(p, "receiver"));
        return null;
    }

    private Object inviteInfo(Map<String, String> p) {
        Account account = ticketAccount(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inviteCount", account.receivers.size());
        data.put("receivers", new ArrayList<>(account.receivers));
        data.put("bonusClaimed", new ArrayList<>(account.bonusClaimed));
        return data;
    }

    private Object inviteBonus(Map<String, String> p) {
        Account account = ticketAccount(p);
        int level = needInt(p, "bonusLevel");
        if (level < 1 || level > account.receivers.size() || account.bonusClaimed.contains(level)) {
            throw new Failure(BONUS_NOT_EARNED);
        }
        account.bonusClaimed.add(level);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bonusLevel", level);
        return data;
    }

    private Object pushLog(Map<String, String> p) {
        // The log itself is kept with every request (see requests()).
        needInt(p, "userid");
        return null;
    }
}
