// Stand-in for the app's server: an in-memory HTTP and HTTPS server on loopback that the app reaches as its proxy.
package com.talrevex.petquest.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves every path of System/API_ on any host, over HTTP as the proxy and over HTTPS through the
 * proxy's CONNECT tunnel with a certificate made at start for the API's hosts: "/api" is dropped from the path, so the rootUrl and
 * the absolute URLs reach the same routes. Each collection of the seed file is a JSON array of
 * objects; fields whose names start with "_" stay on the server. Stored references to users are
 * {"id": n} and go out as the user's public view. Replies are {"status":{"error","message"},"result"}.
 */
public class Backend {
    private static final ObjectMapper M = new ObjectMapper();
    private static final Set<String> USER_REFS = new HashSet<>(Arrays.asList("owner", "adoptor", "assignTo", "assignFrom"));
    private static final Set<String> DONE = new HashSet<>(Arrays.asList("Closed", "Solved", "Unsolved"));
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("balance", "phone", "email", "referral", "username"));
    private static final Set<String> FIXED_USER = new HashSet<>(Arrays.asList("id", "username", "balance", "phone", "role",
            "referral", "createTime", "updateTime", "vetProfile", "vetInfo"));
    private static final Set<String> FIXED_QUERY = new HashSet<>(Arrays.asList("id", "owner", "status", "pendingStatus", "paid",
            "paidTime", "replies", "rate", "adoptor", "assign", "giftHash", "typical", "targetPrice", "createTime", "updateTime"));
    private static final String[] HEALTH = {"dietType", "dietDescription", "petWeight", "appetite", "responsive", "stool", "pee", "pet"};
    private static final Map<String, String> RECORDS = Map.of("vaccination", "vaccinations", "intestinal", "intestinals",
            "deworm", "deworms", "heart", "hearts");
    private static final int PAGE = 10;

    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Fail> failing = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private int blogPage;
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnel;
    private ObjectNode db;
    private int seq;
    private String lastOrder;

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Req {
        String method, path, var, msg = "成功";
        int code;
        Map<String, String> q = new HashMap<>();
        JsonNode body = NullNode.getInstance();
        Integer uid;
        List<String> cookies = new ArrayList<>();
    }

    // ---- life cycle and what tests call ----

    /** Starts on free loopback ports, loads the seed and makes this JVM's HTTP and HTTPS traffic go through it. */
    public static Backend start() {
        try {
            Backend b = new Backend();
            b.reset();
            InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            b.server = HttpServer.create(loopback, 0);
            b.server.createContext("/", b::handle);
            b.server.setExecutor(pool);
            SSLContext ssl = selfSigned("www.companion-app.example", "www.service.example");
            b.tls = HttpsServer.create(loopback, 0);
            b.tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            b.tls.createContext("/", b::handle);
            b.tls.setExecutor(pool);
            b.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // the dispatcher threads inherit daemon status from the thread that starts them
            Thread starter = new Thread(() -> {
                b.server.start();
                b.tls.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            pool.execute(() -> b.tunnel(pool));
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(b.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(b.tunnel.getLocalPort()));
            System.clearProperty("http.nonProxyHosts");
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key pair made by keytool into a temporary keystore; the context serves it and trusts it alone. */
    private static SSLContext selfSigned(String... hosts) throws IOException, InterruptedException, GeneralSecurityException {
        Path dir = Files.createTempDirectory("backend");
        Path store = dir.resolve("tls.p12");
        String pass = "backend";
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + hosts[0], "-ext", "SAN=dns:" + String.join(",dns:", hosts), "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass.toCharArray());
        }
        Files.delete(store);
        Files.delete(dir);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }

    /** The proxy's CONNECT: each tunnel, whatever host it names, goes to the HTTPS server. */
    private void tunnel(ExecutorService pool) {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> {
                    try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
                        InputStream in = c.getInputStream();
                        for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = (b == '\r' || b == '\n') ? n + 1 : 0;
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        pool.execute(() -> pipe(s, c));
                        pipe(c, s);
                    } catch (IOException e) {
                        // the app closed the tunnel
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Back to the seed file: data, sessions, SMS codes and images, and no failure set. */
    public synchronized void reset() {
        try {
            db = (ObjectNode) M.readTree(seed());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        images.clear();
        JsonNode data = db.remove("imageData");
        if (data != null) data.fields().forEachRemaining(e -> images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().asText())));
        sessions.clear();
        smsCodes.clear();
        failing.clear();
        seq = 1000; // seed ids stay below 1000
        lastOrder = null;
        requests.clear();
        blogPage = PAGE;
    }

    /** Blogs per page in the category lists and the search. */
    public synchronized void setBlogPage(int size) {
        blogPage = size;
    }

    /** How many requests to this path came in since the last reset. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /**
     * The next request to a route, e.g. "POST /user/bugReport", gets this error status instead, or,
     * when code < 0, a 500 with no reply (the app's API then returns null).
     */
    public synchronized void failNext(String route, int code, String message) {
        failing.put(route, new Fail(code, message));
    }

    /** Empties a collection, e.g. "questions" for a day without a question. */
    public synchronized void clear(String collection) {
        col(collection).removeAll();
    }

    /** The last code sent to this phone and not yet used (what the phone would show). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastOrderId() {
        return lastOrder;
    }

    /** A vet's answer through the same path as the app's replies; the query becomes NewReply. */
    public int postVetReply(int queryId, int vetId, String content) {
        return postVetReply(queryId, vetId, content, "NewReply");
    }

    /** As above with the status the vet sets, e.g. "ForDetail" to ask for more details. */
    public synchronized int postVetReply(int queryId, int vetId, String content, String status) {
        ObjectNode q = find("queries", queryId), vet = find("users", vetId);
        if (q == null || vet == null) throw new IllegalArgumentException("no query " + queryId + " or vet " + vetId);
        return id(addReply(q, vet, content, null, status));
    }

    /** A vet changes the query's price; the owner then pays the difference. */
    public synchronized void setTargetPrice(int queryId, int priceId) {
        find("queries", queryId).set("targetPrice", price(TextNode.valueOf(String.valueOf(priceId)), "query").deepCopy());
    }

    public synchronized void setMinVersion(int version) {
        ((ObjectNode) db.get("version")).put("minVersion", String.valueOf(version));
    }

    public synchronized int balance(String username) {
        return one("users", u -> username.equals(u.path("username").asText())).path("balance").asInt();
    }

    public synchronized void setBalance(String username, int beans) {
        one("users", u -> username.equals(u.path("username").asText())).put("balance", beans);
    }

    /** One more coupon like the stored one, for the same owner and prices, taking `off` off. */
    public synchronized void copyCoupon(int id, int off) {
        add("coupons", find("coupons", id).deepCopy().put("_off", off));
    }

    /** A copy of one stored object (server-only fields included), or null. */
    public synchronized JsonNode snapshot(String collection, int id) {
        ObjectNode n = find(collection, id);
        return n == null ? null : n.deepCopy();
    }

    private static byte[] seed() throws IOException {
        Path f = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (Files.exists(f)) return Files.readAllBytes(f);
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new FileNotFoundException(f.toString());
            return in.readAllBytes();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path);
                }
                send(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img == null ? new byte[0] : img, null);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path.startsWith("/api/") ? path.substring(4) : path;
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            ObjectNode reply;
            synchronized (this) {
                r.uid = session(ex.getRequestHeaders().getFirst("Cookie"));
                requests.merge(r.path, 1, Integer::sum);
                reply = dispatch(r, in);
            }
            send(ex, 200, "application/json;charset=UTF-8", M.writeValueAsBytes(reply), r.cookies);
        } catch (RuntimeException | IOException e) {
            if (!(e instanceof Fail)) e.printStackTrace(); // a Fail here is failNext's no reply
            send(ex, 500, "text/plain", new byte[0], null);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, List<String> cookies) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookies != null) for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private Integer session(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && (kv[0].equals("rememberMe") || kv[0].equals("SID")) && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        return null;
    }

    private ObjectNode dispatch(Req r, byte[] in) {
        ObjectNode reply = M.createObjectNode();
        JsonNode result = NullNode.getInstance();
        try {
            if (in.length > 0) r.body = M.readTree(in);
            JsonNode res = route(r);
            if (res != null) result = out(res, r.uid);
        } catch (Fail f) {
            if (f.code < 0) throw f;
            r.code = f.code;
            r.msg = f.getMessage();
        } catch (IOException e) {
            r.code = 52;
            r.msg = "请求格式错误";
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.code = 99;
            r.msg = "服务器错误: " + e;
        }
        reply.putObject("status").put("error", r.code).put("message", r.msg);
        reply.set("result", result);
        return reply;
    }

    private JsonNode route(Req r) {
        String p = r.path;
        for (String pre : new String[]{"/login/thirdPartyLogin/", "/login/thirdPartyRegister/", "/query/reply/create/", "/questions/answer/", "/pet/record/"}) {
            if (p.startsWith(pre)) {
                r.var = p.substring(pre.length());
                p = pre + "*";
            }
        }
        Fail fail = failing.remove(r.method + " " + r.path);
        if (fail != null) throw fail;
        switch (r.method + " " + p) {
            // account
            case "POST /login/doLogin": return login(r);
            case "GET /login/getLoginStatus": return userView(me(r), true);
            case "POST /login/thirdPartyLogin/*": return thirdParty(r, false);
            case "POST /login/thirdPartyRegister/*": return thirdParty(r, true);
            case "POST /login/signUp": return signUp(r);
            case "POST /data/smsValidate": phone(r); return null;
            case "POST /data/smsVerify": return sendSms(r);
            case "PUT /user/changePassword": return changePassword(r);
            case "POST /user/askResetPassword": return resetByEmail(r);
            case "PUT /user/editProfile": return editProfile(r);
            case "PUT /user/editPhone": return editPhone(r);
            case "POST /user/editAvatar": me(r).set("avatar", obj(r).deepCopy()); return userView(me(r), true);
            case "GET /user/getProfile": return profile(r);
            case "GET /user/getReferralCode": self(r, "id"); return userView(me(r), true);
            case "GET /user/getVetList": {
                List<ObjectNode> vets = new ArrayList<>();
                for (ObjectNode u : where("users", this::isVet)) vets.add(userView(u, false));
                return page(vets, num(r, "page", 1), num(r, "limit", PAGE));
            }
            case "GET /user/getVetProfile": return vetProfile(r);
            case "POST /user/image/upload": return upload(r);
            case "POST /user/device/bind": return bindDevice(r);
            case "POST /user/bugReport": return bugReport(r);
            case "GET /user/transactionRecord/list": self(r, "userId"); return mine(r, "transactions");
            case "GET /user/dailyLogin/listByMonth": return signIns(r);
            // pets
            case "POST /pet/add": return addPet(r);
            case "PUT /pet/edit": return editPet(r);
            case "POST /pet/delete": col("pets").remove(indexOf("pets", myPet(r, obj(r).get("id")))); return null;
            case "GET /pet/get": return myPet(r, param(r, "id"));
            case "GET /pet/myList": return mine(r, "pets");
            case "GET /pet/type/list": return col("petTypes");
            case "GET /pet/breed/list": return list(where("breeds", b -> b.path("_type").asText().equals(r.q.get("type"))));
            case "POST /pet/record/*": return addRecord(r);
            case "PUT /pet/record/*": if (!r.var.endsWith("/delete")) throw new Fail(53, "找不到资源");
                return deleteRecord(r);
            // queries
            case "POST /query/post": return postQuery(r);
            case "GET /query/getList": return queryList(r);
            case "GET /query/getTrack": self(r, "userId");
                return list(where("queries", q -> oid(q) == r.uid && !DONE.contains(q.path("status").asText())));
            case "GET /query/getTypical": return list(where("queries", q -> q.path("typical").asBoolean()));
            case "GET /query/get": return readQuery(r, false);
            case "GET /query/getBasic": return readQuery(r, true);
            case "PUT /query/closeQuery": return setStatus(r, "Closed");
            case "PUT /query/markAsSolved": return setStatus(r, "Solved");
            case "PUT /query/markAsUnsolved": return setStatus(r, "Unsolved");
            case "PUT /query/rate": return rate(r);
            case "PUT /query/completeQuery": return completeQuery(r);
            case "POST /query/supplement": return supplement(r);
            case "POST /query/reply/create": return reply(r, null);
            case "POST /query/reply/create/*": return reply(r, r.var);
            case "PUT /query/reply/delete": return editReply(r, true);
            case "POST /query/reply/edit": return editReply(r, false);
            case "GET /query/allowHesitate": return value(db.path("settings").path("allowHesitate"));
            // prices and paying
            case "GET /user/price/listForQuery": return prices("query");
            case "GET /user/price/listForCharge": return prices("charge");
            case "GET /user/price/getAskMore": return one("prices", x -> "askMore".equals(x.path("_kind").asText()));
            case "POST /user/price/pay": return pay(r);
            case "POST /pay/appOrder": return order(r, false);
            case "POST /pay/wxAppOrder": return order(r, true);
            case "GET /pay/orderstatus": return orderStatus(r);
            // coupons
            case "GET /coupon/list": me(r); return list(where("coupons", c -> oid(c) == r.uid && usable(c)));
            case "GET /coupon/listExpired": me(r); return list(where("coupons", c -> oid(c) == r.uid && !usable(c)));
            case "GET /coupon/listAvailableCoupon": return availableCoupons(r);
            case "POST /coupon/preview": return previewCoupon(r);
            case "GET /coupon/record/list": return mine(r, "couponRecords");
            case "GET /coupon/gift/get": return gift(g -> g.path("giftHash").asText().equals(r.q.get("hash")));
            case "GET /coupon/gift/getForQuery": {
                int qid = id(myQuery(r, param(r, "queryId")));
                return gift(g -> g.path("_query").asInt() == qid);
            }
            // blogs
            case "GET /blog/blog/listCategory": return blogs(r, b -> b.path("_category").asInt() == num(r, "category", 0));
            case "GET /blog/blog/listCategoryByFilter": return blogs(r, filter(r));
            case "GET /blog/blog/search": return search(r);
            case "GET /blog/blog/get": return blogView(need("blogs", param(r, "id")), r.uid);
            case "PUT /blog/blog/fav": return fav(r, param(r, "id"), true);
            case "PUT /blog/blog/unfav": return fav(r, obj(r).get("id"), false);
            case "GET /blog/blog/listFav": {
                int uid = id(me(r));
                ArrayNode a = M.createArrayNode();
                for (ObjectNode b : where("blogs", b -> contains(b.path("_favedBy"), uid))) a.add(blogView(b, uid));
                return a;
            }
            // daily questions, messages, data
            case "GET /questions/listToday": return todayQuestions();
            case "POST /questions/answer/*": return answer(r);
            case "GET /message/list": return messages(r);
            case "GET /data/androidInfo": return db.get("version");
            default: throw new Fail(53, "没有这个接口: " + r.method + " " + r.path);
        }
    }

    // ---- store helpers ----

    private ArrayNode col(String name) {
        JsonNode a = db.get(name);
        return a instanceof ArrayNode ? (ArrayNode) a : db.putArray(name);
    }

    private ObjectNode find(String col, int id) {
        for (JsonNode n : col(col)) if (n.path("id").asInt(-1) == id) return (ObjectNode) n;
        return null;
    }

    private ObjectNode need(String col, JsonNode id) {
        ObjectNode n = id == null ? null : find(col, id.asInt(-1));
        if (n == null) throw new Fail(53, "找不到资源");
        return n;
    }

    private List<ObjectNode> where(String col, Predicate<ObjectNode> p) {
        List<ObjectNode> l = new ArrayList<>();
        for (JsonNode n : col(col)) if (p.test((ObjectNode) n)) l.add((ObjectNode) n);
        return l;
    }

    private ObjectNode one(String col, Predicate<ObjectNode> p) {
        List<ObjectNode> l = where(col, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private int indexOf(String col, JsonNode n) {
        ArrayNode a = col(col);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == n) return i;
        return -1;
    }

    private ObjectNode add(String col, ObjectNode n) {
        long t = System.currentTimeMillis();
        n.put("id", ++seq);
        if (!n.has("createTime")) n.put("createTime", t);
        n.put("updateTime", t);
        col(col).add(n);
        return n;
    }

    private static ObjectNode touch(ObjectNode n) {
        return n.put("updateTime", System.currentTimeMillis());
    }

    private static ArrayNode arr(ObjectNode o, String f) {
        JsonNode a = o.get(f);
        return a instanceof ArrayNode ? (ArrayNode) a : o.putArray(f);
    }

    private static ArrayNode list(List<ObjectNode> l) {
        return M.createArrayNode().addAll(l);
    }

    private static ArrayNode page(List<? extends JsonNode> all, int page, int size) {
        ArrayNode a = M.createArrayNode();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) a.add(all.get(i));
        return a;
    }

    private static ObjectNode ref(int id) {
        return M.createObjectNode().put("id", id);
    }

    private static ObjectNode value(JsonNode v) {
        return (ObjectNode) M.createObjectNode().set("value", v);
    }

    private static int id(JsonNode n) {
        return n.path("id").asInt(-1);
    }

    private static int oid(JsonNode n) {
        return n.path("owner").path("id").asInt(-1);
    }

    private static boolean contains(JsonNode array, int v) {
        for (JsonNode e : array) if (e.asInt() == v) return true;
        return false;
    }

    private static String text(JsonNode n, String f) {
        JsonNode v = n.path(f);
        return v.isValueNode() && !v.isNull() ? v.asText() : "";
    }

    private static ObjectNode obj(Req r) {
        if (!r.body.isObject()) throw new Fail(52, "请求内容错误");
        return (ObjectNode) r.body;
    }

    private static JsonNode param(Req r, String k) {
        return TextNode.valueOf(r.q.get(k));
    }

    private static int num(Req r, String k, int def) {
        try {
            return Integer.parseInt(r.q.get(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String token() {
        return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
    }

    /** Copy for the wire: server-only fields dropped, user references expanded. */
    private JsonNode out(JsonNode n, Integer uid) {
        JsonNode c = n.deepCopy();
        walk(c, uid);
        return c;
    }

    private void walk(JsonNode n, Integer uid) {
        if (n.isArray()) for (JsonNode e : n) walk(e, uid);
        if (!n.isObject()) return;
        ObjectNode o = (ObjectNode) n;
        for (Iterator<Map.Entry<String, JsonNode>> it = o.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            ObjectNode u = USER_REFS.contains(e.getKey()) ? find("users", id(e.getValue())) : null;
            if (e.getKey().startsWith("_")) it.remove();
            else if (u != null) e.setValue(userView(u, uid != null && id(u) == uid));
            else walk(e.getValue(), uid);
        }
    }

    // ---- users and sessions ----

    private ObjectNode userView(ObjectNode u, boolean self) {
        ObjectNode v = u.deepCopy();
        v.remove(names(v, f -> f.startsWith("_") || (!self && PRIVATE.contains(f))));
        return v;
    }

    private static List<String> names(ObjectNode o, Predicate<String> p) {
        List<String> l = new ArrayList<>();
        o.fieldNames().forEachRemaining(f -> { if (p.test(f)) l.add(f); });
        return l;
    }

    private ObjectNode me(Req r) {
        ObjectNode u = r.uid == null ? null : find("users", r.uid);
        if (u == null) throw new Fail(50, "请先登录");
        return u;
    }

    /** The query parameter must name the signed-in user. */
    private void self(Req r, String param) {
        if (!String.valueOf(id(me(r))).equals(r.q.get(param))) throw new Fail(51, "没有权限");
    }

    private boolean isVet(JsonNode u) {
        return "vet".equals(u.path("role").path("name").asText());
    }

    private ArrayNode mine(Req r, String col) {
        int uid = id(me(r));
        return list(where(col, n -> oid(n) == uid));
    }

    private void startSession(Req r, ObjectNode u) {
        String remember = token(), sid = token();
        sessions.put(remember, id(u));
        sessions.put(sid, id(u));
        r.cookies.add("rememberMe=" + remember);
        r.cookies.add("SID=" + sid);
        r.uid = id(u);
    }

    private JsonNode login(Req r) {
        String name = text(obj(r), "username").trim(), pw = text(r.body, "password");
        ObjectNode u = name.isEmpty() ? null : one("users", x -> name.equals(text(x, "username")) || name.equals(text(x, "phone")) || name.equals(text(x, "email")));
        if (u == null || pw.isEmpty() || !pw.equalsIgnoreCase(text(u, "_password"))) throw new Fail(69, "用户名或密码错误");
        startSession(r, u);
        return userView(u, true);
    }

    /** Tokens of the social sites can't be checked here: the account id they name is taken as is. */
    private JsonNode thirdParty(Req r, boolean register) {
        String key = r.var + "Id", ext = text(obj(r), "id") + text(r.body, "openid") + text(r.body, "code") + text(r.body, "unionid");
        if (ext.isEmpty()) throw new Fail(52, "缺少账号信息");
        ObjectNode u = one("users", x -> ext.equals(text(x, key)));
        if (u == null && !register) throw new Fail(53, "该账号尚未注册");
        if (u == null) {
            u = newUser(r.body);
            u.put(key, ext);
        } else if (register) {
            r.code = 61;
            r.msg = "该账号已注册";
        }
        startSession(r, u);
        return userView(u, true);
    }

    private ObjectNode newUser(JsonNode b) {
        ObjectNode u = M.createObjectNode();
        for (String f : new String[]{"displayname", "phone", "sex", "country", "state", "city", "email", "weixinId", "weixinName", "weiboId", "weiboName"}) {
            if (!text(b, f).isEmpty()) u.put(f, text(b, f));
        }
        if (!text(b, "phone").isEmpty()) u.put("username", text(b, "phone"));
        u.put("_password", text(b, "password"));
        u.put("balance", 0);
        u.set("role", db.get("newUserRole").deepCopy());
        u.put("referral", token().substring(0, 6).toUpperCase());
        if (!text(b, "avatarUrl").isEmpty()) u.putObject("avatar").put("imgUrl", text(b, "avatarUrl"));
        return add("users", u);
    }

    private String phone(Req r) {
        String phone = text(obj(r), "phone").trim();
        if (!phone.matches("\\d{11}")) throw new Fail(52, "手机号格式错误");
        return phone;
    }

    private JsonNode sendSms(Req r) {
        String phone = phone(r), code = String.format("%06d", rnd.nextInt(1_000_000));
        smsCodes.put(phone, code);
        // No text message is sent here: the code is only printed and kept for smsCode(), whereas a
        // real SMS check needs the code to reach the phone.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, Req r) {
        if (!text(r.body, "smsVerifyCode").equals(smsCodes.get(phone))) throw new Fail(52, "验证码错误");
        smsCodes.remove(phone);
    }

    private JsonNode signUp(Req r) {
        String phone = phone(r);
        if (one("users", x -> phone.equals(text(x, "phone"))) != null) throw new Fail(61, "该手机号已注册");
        if (text(r.body, "password").isEmpty() || text(r.body, "displayname").isEmpty()) throw new Fail(52, "请填写密码和昵称");
        checkCode(phone, r);
        newUser(r.body);
        return null;
    }

    private JsonNode changePassword(Req r) {
        String phone = phone(r);
        ObjectNode u = one("users", x -> phone.equals(text(x, "phone")));
        if (u == null) throw new Fail(53, "该手机号未注册");
        if (text(r.body, "password").isEmpty()) throw new Fail(52, "请填写密码");
        checkCode(phone, r);
        touch(u).put("_password", text(r.body, "password"));
        return null;
    }

    private JsonNode resetByEmail(Req r) {
        String mail = text(obj(r), "userEmail").trim();
        if (mail.isEmpty() || one("users", x -> mail.equals(text(x, "email"))) == null) throw new Fail(53, "该邮箱未注册");
        // No mail is sent and no reset token is made: the call only checks that the address
        // belongs to a user and prints a line.
        System.out.println("[backend] password reset mail sent to " + mail);
        return null;
    }

    private JsonNode editProfile(Req r) {
        ObjectNode u = me(r);
        obj(r).fields().forEachRemaining(e -> {
            if (!e.getValue().isNull() && !e.getKey().startsWith("_") && !FIXED_USER.contains(e.getKey())) u.set(e.getKey(), e.getValue());
        });
        return userView(touch(u), true);
    }

    private JsonNode editPhone(Req r) {
        ObjectNode u = me(r);
        String phone = phone(r);
        if (one("users", x -> phone.equals(text(x, "phone")) && x != u) != null) throw new Fail(61, "该手机号已被绑定");
        checkCode(phone, r);
        touch(u).put("phone", phone);
        return userView(u, true);
    }

    private JsonNode profile(Req r) {
        ObjectNode u = need("users", param(r, "id"));
        return userView(u, r.uid != null && id(u) == r.uid);
    }

    private JsonNode vetProfile(Req r) {
        ObjectNode u = need("users", param(r, "id"));
        if (!isVet(u)) throw new Fail(53, "找不到该兽医");
        ObjectNode v = userView(u, false);
        int total = 0;
        ArrayNode rates = M.createArrayNode();
        for (JsonNode q : col("queries")) {
            boolean replied = false;
            for (JsonNode rep : q.path("replies")) replied |= oid(rep) == id(u);
            if (replied) total++;
            if (q.path("adoptor").path("id").asInt() == id(u) && q.hasNonNull("rate")) rates.add(q.get("rate"));
        }
        v.putObject("vetInfo").put("total", total);
        if (v.get("vetProfile") instanceof ObjectNode) ((ObjectNode) v.get("vetProfile")).set("rates", rates);
        return v;
    }

    /** A data URL in; the bytes are then served at the returned imgUrl. */
    private JsonNode upload(Req r) {
        String data = text(obj(r), "imgUrl");
        int comma = data.indexOf(',');
        if (!data.startsWith("data:") || comma < 0) throw new Fail(52, "图片格式错误");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail(52, "图片格式错误");
        }
        ObjectNode img = add("uploads", M.createObjectNode());
        String url = "/upload/" + id(img) + (data.startsWith("data:image/png") ? ".png" : ".jpg");
        images.put(url, bytes);
        return img.put("imgUrl", url);
    }

    private JsonNode bindDevice(Req r) {
        ObjectNode u = me(r), d = obj(r).deepCopy();
        String device = text(d, "device_id");
        if (device.isEmpty()) throw new Fail(52, "缺少设备号");
        col("devices").remove(indexOf("devices", one("devices", x -> device.equals(text(x, "device_id")))));
        d.set("owner", ref(id(u)));
        add("devices", d);
        return null;
    }

    private JsonNode bugReport(Req r) {
        ObjectNode b = obj(r).deepCopy();
        if (text(b, "comment").trim().isEmpty()) throw new Fail(52, "请填写反馈内容");
        if (r.uid != null) b.set("owner", ref(r.uid));
        add("bugReports", b);
        System.out.println("[backend] bug report: " + b);
        return null;
    }

    private void transact(ObjectNode u, int amount, String type, String detail) {
        u.put("balance", u.path("balance").asInt() + amount);
        ObjectNode t = M.createObjectNode().put("type", type).put("amount", amount).put("balance", u.get("balance").asInt()).put("detail", detail);
        t.set("owner", ref(id(u)));
        add("transactions", t);
    }

    private void message(int receiver, String title, String type, String param) {
        ObjectNode m = M.createObjectNode().put("_receiver", receiver);
        m.putObject("msg").put("id", ++seq).put("title", title).put("types", type).put("param", param).put("read", false);
        add("messages", m);
    }

    private JsonNode messages(Req r) {
        self(r, "receiver");
        List<ObjectNode> l = where("messages", m -> m.path("_receiver").asInt() == r.uid);
        JsonNode copy = out(list(l), r.uid);
        for (ObjectNode m : l) ((ObjectNode) m.get("msg")).put("read", true);
        return copy;
    }

    // ---- daily sign-in ----

    private static Calendar day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private JsonNode todayQuestions() {
        ArrayNode all = col("questions");
        ArrayNode a = M.createArrayNode();
        if (all.size() > 0) a.add(all.get((int) (System.currentTimeMillis() / 86_400_000L % all.size())));
        return a;
    }

    private JsonNode answer(Req r) {
        ObjectNode u = me(r), q = need("questions", TextNode.valueOf(r.var));
        Calendar now = day(System.currentTimeMillis());
        if (one("signIns", s -> oid(s) == id(u) && day(s.path("date").asLong()).get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
                && day(s.path("date").asLong()).get(Calendar.YEAR) == now.get(Calendar.YEAR)) != null) {
            throw new Fail(256, "今天已经签到过了");
        }
        ObjectNode s = M.createObjectNode().put("date", now.getTimeInMillis());
        s.set("owner", ref(id(u)));
        add("signIns", s);
        int reward = db.path("settings").path("signReward").asInt();
        if (id(obj(r)) == q.path("_right").asInt()) {
            transact(u, reward, "LoginReward", "每日签到");
            r.msg = "回答正确！获得" + reward + "萌豆";
        } else {
            r.msg = "回答错误，签到成功";
        }
        return q;
    }

    private JsonNode signIns(Req r) {
        self(r, "userId");
        Calendar month = day(r.q.containsKey("timestamp") ? Long.parseLong(r.q.get("timestamp")) : System.currentTimeMillis());
        return list(where("signIns", s -> oid(s) == r.uid && day(s.path("date").asLong()).get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && day(s.path("date").asLong()).get(Calendar.MONTH) == month.get(Calendar.MONTH)));
    }

    // ---- pets ----

    private ObjectNode myPet(Req r, JsonNode id) {
        ObjectNode p = need("pets", id);
        if (oid(p) != id(me(r))) throw new Fail(51, "没有权限");
        return p;
    }

    private JsonNode addPet(Req r) {
        ObjectNode u = me(r), p = obj(r).deepCopy();
        if (text(p, "name").trim().isEmpty()) throw new Fail(52, "请填写宠物名字");
        p.set("owner", ref(id(u)));
        for (String kind : RECORDS.values()) for (JsonNode rec : arr(p, kind)) ((ObjectNode) rec).put("id", ++seq);
        return add("pets", p);
    }

    private JsonNode editPet(Req r) {
        ObjectNode p = myPet(r, obj(r).get("id"));
        r.body.fields().forEachRemaining(e -> {
            if (!e.getValue().isNull() && !e.getKey().startsWith("_") && !RECORDS.containsValue(e.getKey())
                    && !Arrays.asList("id", "owner", "createTime").contains(e.getKey())) p.set(e.getKey(), e.getValue());
        });
        return touch(p);
    }

    /** r.var is "{kind}/add" or "{kind}/delete"; a PUT deletes whatever the last segment says. */
    private String recordKind(Req r) {
        String kind = RECORDS.get(r.var.split("/")[0]);
        if (kind == null) throw new Fail(53, "没有这种记录");
        return kind;
    }

    private JsonNode addRecord(Req r) {
        String kind = recordKind(r);
        if (!obj(r).path("pet").has("id")) throw new Fail(52, "缺少宠物");
        ObjectNode p = myPet(r, r.body.path("pet").get("id"));
        ObjectNode rec = M.createObjectNode().put("id", ++seq).put("createTime", System.currentTimeMillis());
        rec.set("recordTime", r.body.get("recordTime"));
        arr(p, kind).add(rec);
        touch(p);
        return rec;
    }

    private JsonNode deleteRecord(Req r) {
        String kind = recordKind(r);
        int rid = id(obj(r));
        for (ObjectNode p : where("pets", x -> oid(x) == id(me(r)))) {
            ArrayNode a = arr(p, kind);
            for (int i = 0; i < a.size(); i++) if (id(a.get(i)) == rid) {
                touch(p);
                return a.remove(i);
            }
        }
        throw new Fail(53, "找不到记录");
    }

    // ---- queries ----

    private ObjectNode myQuery(Req r, JsonNode id) {
        ObjectNode q = need("queries", id);
        if (oid(q) != id(me(r))) throw new Fail(51, "没有权限");
        return q;
    }

    private ObjectNode price(JsonNode id, String kind) {
        ObjectNode p = id == null ? null : find("prices", id.asInt(-1));
        if (p == null || (kind != null && !kind.equals(text(p, "_kind")))) throw new Fail(52, "价格不存在");
        return p;
    }

    private ArrayNode prices(String kind) {
        return list(where("prices", p -> kind.equals(text(p, "_kind"))));
    }

    private JsonNode postQuery(Req r) {
        ObjectNode u = me(r), q = obj(r).deepCopy();
        q.remove(FIXED_QUERY);
        if (text(q, "content").trim().isEmpty()) throw new Fail(52, "请填写问题内容");
        q.set("price", price(q.path("price").get("id"), "query").deepCopy());
        q.set("owner", ref(id(u)));
        // No "replies" until the first one: the app reads a missing list as "none yet".
        q.put("status", "Processing").put("paid", "N");
        if (!q.hasNonNull("publicView")) q.put("publicView", true);
        return add("queries", q);
    }

    private JsonNode queryList(Req r) {
        int uid = id(me(r));
        if (r.q.containsKey("ownerId")) {
            self(r, "ownerId");
            return list(where("queries", q -> oid(q) == uid));
        }
        return list(where("queries", q -> oid(q) == uid && q.path("pet").path("id").asText().equals(r.q.get("petid"))));
    }

    /** get: the owner and vets; getBasic: also anyone for typical and public queries. */
    private JsonNode readQuery(Req r, boolean basic) {
        ObjectNode q = need("queries", param(r, "queryId"));
        ObjectNode u = r.uid == null ? null : find("users", r.uid);
        boolean open = basic && (q.path("typical").asBoolean() || q.path("publicView").asBoolean(true));
        if (!open && u == null) throw new Fail(50, "请先登录");
        if (!open && oid(q) != id(u) && !isVet(u)) throw new Fail(51, "没有权限");
        return q;
    }

    private JsonNode setStatus(Req r, String status) {
        ObjectNode q = myQuery(r, obj(r).get("id"));
        return touch(q).put("status", status);
    }

    private JsonNode rate(Req r) {
        ObjectNode q = myQuery(r, obj(r).get("id"));
        JsonNode in = r.body.path("rate");
        if (!in.isObject()) throw new Fail(52, "请填写评价");
        ObjectNode rate = M.createObjectNode().put("id", ++seq).put("content", text(in, "content")).put("createTime", System.currentTimeMillis());
        if (in.hasNonNull("rate")) rate.put("rate", in.get("rate").asInt());
        rate.set("owner", ref(id(me(r))));
        q.set("rate", rate);
        return touch(q);
    }

    private JsonNode completeQuery(Req r) {
        ObjectNode q = myQuery(r, obj(r).get("id"));
        for (String f : HEALTH) if (r.body.hasNonNull(f)) q.set(f, r.body.get(f));
        if ("ForDetail".equals(text(q, "status"))) q.put("status", "Processing");
        return touch(q);
    }

    private JsonNode supplement(Req r) {
        ObjectNode q = myQuery(r, obj(r).get("queryid"));
        if (text(r.body, "content").trim().isEmpty()) throw new Fail(52, "请填写补充内容");
        q.put("content", text(q, "content") + "[supplement timestamp=" + System.currentTimeMillis() + "]" + text(r.body, "content") + "[/supplement]");
        if ("ForDetail".equals(text(q, "status"))) q.put("status", "Processing");
        touch(q);
        return null;
    }

    private JsonNode reply(Req r, String couponId) {
        ObjectNode u = me(r), q = need("queries", obj(r).path("query").get("id"));
        return addReply(q, u, text(r.body, "content"), couponId, null);
    }

    /**
     * The owner's reply after a vet's answer (status NewReply) is a paid follow-up at the ask-more
     * price; otherwise it supplements for free. A vet's reply needs a paid query and notifies the owner.
     */
    private ObjectNode addReply(ObjectNode q, ObjectNode u, String content, String couponId, String status) {
        if (content.trim().isEmpty()) throw new Fail(52, "请填写内容");
        if (DONE.contains(text(q, "status"))) throw new Fail(256, "问题已结束");
        if (oid(q) == id(u)) {
            if ("NewReply".equals(text(q, "status"))) {
                ObjectNode price = one("prices", p -> "askMore".equals(text(p, "_kind")));
                int amount = price.path("price").asInt();
                ObjectNode c = couponId == null ? null : coupon(u, TextNode.valueOf(couponId), price);
                if (c != null) amount = Math.max(0, amount - c.path("_off").asInt());
                if (u.path("balance").asInt() < amount) throw new Fail(256, "萌豆余额不足");
                transact(u, -amount, "AskMore", "追问 #" + id(q));
                if (c != null) useCoupon(c, "追问 #" + id(q));
            }
            q.put("status", "Processing");
        } else if (isVet(u)) {
            if (!"Y".equals(text(q, "paid"))) throw new Fail(256, "问题尚未支付");
            q.put("status", status);
            if (!q.hasNonNull("adoptor")) q.set("adoptor", ref(id(u)));
            message(oid(q), text(u, "displayname") + "兽医回复了您的询问", "QueryReply", String.valueOf(id(q)));
        } else {
            throw new Fail(51, "没有权限");
        }
        ObjectNode rep = M.createObjectNode().put("id", ++seq).put("content", content).put("pending", false).put("createTime", System.currentTimeMillis());
        rep.set("owner", ref(id(u)));
        arr(q, "replies").add(rep);
        touch(q);
        return rep;
    }

    private JsonNode editReply(Req r, boolean delete) {
        int uid = id(me(r)), rid = id(obj(r));
        for (JsonNode q : col("queries")) {
            ArrayNode a = arr((ObjectNode) q, "replies");
            for (int i = 0; i < a.size(); i++) {
                if (id(a.get(i)) != rid) continue;
                if (oid(a.get(i)) != uid) throw new Fail(51, "没有权限");
                touch((ObjectNode) q);
                return delete ? a.remove(i) : ((ObjectNode) a.get(i)).put("content", text(r.body, "content"));
            }
        }
        throw new Fail(53, "找不到回复");
    }

    /** Pays the query's price (or the difference up to a changed price) from the balance. */
    private JsonNode pay(Req r) {
        ObjectNode u = me(r), b = obj(r), q = myQuery(r, b.get("relativeId"));
        ObjectNode price = price(b.path("queryPrice").get("id"), "query");
        boolean first = "N".equals(text(q, "paid"));
        int amount = price.path("price").asInt();
        if (!first) {
            if (q.path("targetPrice").path("id").asInt(-1) != id(price)) throw new Fail(256, "该问题已支付");
            amount -= q.path("price").path("price").asInt();
        }
        ObjectNode c = null;
        if (b.path("coupon").hasNonNull("id")) {
            c = coupon(u, b.path("coupon").get("id"), price);
            amount = Math.max(0, amount - c.path("_off").asInt());
        }
        if (b.hasNonNull("alterTimeLimit")) {
            double hours = b.get("alterTimeLimit").asDouble();
            amount = (int) Math.ceil(amount * rateForTimeLimit(hours));
            q.put("timeLimit", hours);
        }
        if (u.path("balance").asInt() < amount) throw new Fail(256, "萌豆余额不足");
        transact(u, -amount, "Pay", "问题 #" + id(q));
        if (c != null) useCoupon(c, "问题 #" + id(q));
        q.set("price", price.deepCopy());
        q.remove("targetPrice");
        q.put("paid", "Y");
        if (first) q.put("paidTime", System.currentTimeMillis());
        if (!q.hasNonNull("giftHash")) {
            ObjectNode g = ((ObjectNode) db.get("giftTemplate")).deepCopy().put("giftHash", token()).put("_query", id(q));
            g.set("owner", ref(id(u)));
            q.put("giftHash", text(add("gifts", g), "giftHash"));
        }
        return touch(q);
    }

    /** The app's own multiplier for a rushed answer: 24 h or more is 1.0, 1 h is 1.9. */
    private static double rateForTimeLimit(double h) {
        if (h >= 24) return 1;
        if (h >= 6) return 1.4 - h / 60;
        if (h >= 3) return 1.7 - h / 15;
        if (h >= 0.5) return 2.1 - 0.2 * h;
        return 3.5 - h * 3.0;
    }

    // ---- coupons and billing ----

    private boolean usable(JsonNode c) {
        return "NOT_USED".equals(text(c, "status")) && c.path("_expire").asLong(Long.MAX_VALUE) > System.currentTimeMillis();
    }

    private ObjectNode coupon(ObjectNode u, JsonNode id, ObjectNode price) {
        ObjectNode c = need("coupons", id);
        if (oid(c) != id(u) || !usable(c) || !contains(c.path("_priceIds"), id(price))) throw new Fail(256, "优惠券不可用");
        return c;
    }

    /** The price after the coupon: "_off" comes off the money of a charge price, else off the beans. */
    private static ObjectNode preview(JsonNode c, JsonNode price) {
        ObjectNode p = price.deepCopy();
        int off = c.path("_off").asInt();
        if (p.path("money").asDouble() > 0) p.put("money", Math.max(0, p.path("money").asDouble() - off));
        else p.put("price", Math.max(0, p.path("price").asInt() - off));
        return p;
    }

    private void useCoupon(ObjectNode c, String detail) {
        c.put("status", "USED").put("useDate", System.currentTimeMillis());
        ObjectNode rec = M.createObjectNode().put("action", "Use").put("detail", detail).put("_coupon", id(c));
        rec.set("owner", c.get("owner").deepCopy());
        touch(c);
        add("couponRecords", rec);
    }

    private JsonNode availableCoupons(Req r) {
        int uid = id(me(r));
        ObjectNode map = M.createObjectNode();
        for (String pid : r.q.getOrDefault("prices", "").split(";")) {
            ObjectNode price = find("prices", TextNode.valueOf(pid.trim()).asInt(-1));
            if (price == null) continue;
            ArrayNode a = M.createArrayNode();
            for (ObjectNode c : where("coupons", c -> oid(c) == uid && usable(c) && contains(c.path("_priceIds"), id(price)))) {
                ObjectNode copy = c.deepCopy();
                a.add(copy.set("preview", preview(c, price)));
            }
            if (a.size() > 0) map.set(pid.trim(), a);
        }
        return map;
    }

    private JsonNode previewCoupon(Req r) {
        ObjectNode price = price(obj(r).path("queryPrice").get("id"), null);
        return preview(coupon(me(r), r.body.path("coupon").get("id"), price), price);
    }

    private JsonNode gift(Predicate<ObjectNode> p) {
        ObjectNode g = one("gifts", p);
        if (g == null) throw new Fail(53, "没有礼包");
        return g;
    }

    /** Makes an unpaid order: the billing stand-ins answer unpaid, so nothing pays it. */
    private JsonNode order(Req r, boolean wx) {
        ObjectNode u = me(r), b = obj(r), price = price(b.path("queryPrice").get("id"), "charge"), due = price;
        ObjectNode o = M.createObjectNode();
        if (b.path("coupon").hasNonNull("id")) {
            ObjectNode c = coupon(u, b.path("coupon").get("id"), price);
            due = preview(c, price);
        }
        String transId = "T" + (seq + 1) + token().substring(0, 8);
        o.put("transId", transId).put("beans", due.path("price").asInt()).put("money", due.path("money").asDouble())
                .put("paid", false).put("channel", wx ? "WX" : "Alipay");
        o.set("owner", ref(id(u)));
        add("orders", o);
        lastOrder = transId;
        if (wx) {
            return M.createObjectNode().put("appid", "standin").put("partnerid", "standin").put("prepayid", transId)
                    .put("package", "Sign=WXPay").put("noncestr", token()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("sign", token()).put("transId", transId);
        }
        ObjectNode body = M.createObjectNode().put("TransId", transId)
                .put("orderBody", "out_trade_no=" + transId + "&subject=" + text(price, "category") + "&total_fee=" + due.path("money").asDouble());
        body.set("PayBody", b);
        return body;
    }

    private JsonNode orderStatus(Req r) {
        ObjectNode o = one("orders", x -> text(x, "transId").equals(r.q.get("transId")));
        if (o == null) throw new Fail(53, "订单不存在");
        return value(o.get("paid"));
    }

    // ---- blogs ----

    private ObjectNode blogView(ObjectNode b, Integer uid) {
        ObjectNode v = b.deepCopy();
        v.put("faved", uid != null && contains(b.path("_favedBy"), uid)).put("numLike", b.path("_favedBy").size());
        return v;
    }

    private JsonNode blogs(Req r, Predicate<ObjectNode> p) {
        int cat = num(r, "category", 0);
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode b : where("blogs", b -> b.path("_category").asInt() == cat && p.test(b))) l.add(blogView(b, r.uid));
        return page(l, num(r, "page", 1), blogPage);
    }

    /** "2;3#18;5#2": every part before the last (the category) is a set the blog's tags must meet. */
    private Predicate<ObjectNode> filter(Req r) {
        String[] parts = r.q.getOrDefault("filter", "").split("#");
        return b -> {
            for (int i = 0; i < parts.length - 1; i++) {
                boolean hit = false;
                for (String t : parts[i].split(";")) hit |= !t.isEmpty() && contains(b.path("_tags"), Integer.parseInt(t.trim()));
                if (!hit) return false;
            }
            return true;
        };
    }

    private JsonNode search(Req r) {
        String k = r.q.getOrDefault("keyword", "").trim();
        if (k.isEmpty()) throw new Fail(52, "请输入关键字");
        List<ObjectNode> l = new ArrayList<>();
        for (ObjectNode b : where("blogs", b -> (text(b, "title") + text(b, "summary") + text(b, "content")).contains(k))) l.add(blogView(b, r.uid));
        return page(l, num(r, "page", 1), blogPage);
    }

    private JsonNode fav(Req r, JsonNode id, boolean fav) {
        int uid = id(me(r));
        ObjectNode b = need("blogs", id);
        ArrayNode by = arr(b, "_favedBy");
        if (contains(by, uid) == fav) throw new Fail(2, fav ? "已经收藏过了" : "尚未收藏");
        if (fav) by.add(uid);
        else for (int i = by.size() - 1; i >= 0; i--) if (by.get(i).asInt() == uid) by.remove(i);
        return blogView(b, uid);
    }
}
