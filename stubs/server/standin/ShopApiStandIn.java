// Stand-in for the shop's API server (not served here), written for this app's requests.
// Serves index.php?bz_ctr=X&bz_func=Y (query or form or multipart fields) in the shop's envelope,
// the analytics collector (pb/click|page|exposure|customer|heart|error), uploaded files and
// placeholder images, all on 127.0.0.1. State lives in memory for the life of one instance.
package standin;

import static standin.Api.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopApiStandIn {
    /** A file the app uploaded (avatar, review or return pictures), kept and served back at {@link #url}. */
    public static final class Upload {
        public final String route, field, fileName, contentType, url;
        private final byte[] bytes;

        Upload(String route, String field, String fileName, String contentType, String url, byte[] bytes) {
            this.route = route;
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.url = url;
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes.clone();
        }

        public int size() {
            return bytes.length;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private HttpServer server;
    private ExecutorService executor;
    private final String baseUrl;
    final Catalogue cat;
    final State state;
    final Shapes shapes;
    private final JsonObject statics;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<>());
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> unknown = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new HashMap<>();

    private ShopApiStandIn(int port) throws IOException {
        listen(port);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        cat = new Catalogue(load("catalogue.json"), baseUrl);
        state = new State(cat);
        shapes = new Shapes(load("shapes.json"));
        statics = load("static_routes.json");
        MemberRoutes.register(this);
        CartRoutes.register(this);
        OrderRoutes.register(this);
        AfterSaleRoutes.register(this);
        GoodsRoutes.register(this);
        ContentRoutes.register(this);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1 on a free port. */
    public static ShopApiStandIn start() {
        return start(0);
    }

    public static ShopApiStandIn start(int port) {
        try {
            return new ShopApiStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. http://127.0.0.1:PORT/ (the app's API address; index.php and pb/... are under it). */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** After stop(): answers again on the same address, with the members, orders and the rest it kept (a server restarted on its data). */
    public void restart() {
        try {
            listen(URI.create(baseUrl).getPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ShopApiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- hooks for tests ----

    /** What the home popups (home_pop&get_all_pop) carry from now on besides the unpaid order: the new-user floating picture, the turntable toast. */
    volatile boolean newUserFloating, turntableToast;

    /** The shop puts up the new-user floating picture (type 20, at the screen's lower right, opening the new-user page). */
    public void offerNewUserFloating() {
        newUserFloating = true;
    }

    /** The shop puts up the turntable toast (its picture opens the turntable page). */
    public void offerTurntableToast() {
        turntableToast = true;
    }

    /** Analytics posts received, oldest first: "kind" (click, page, exposure, customer, heart, error) plus the form fields. */
    public List<Map<String, String>> analyticsEvents() {
        synchronized (analytics) {
            return new ArrayList<>(analytics);
        }
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** Routes served so far ("bz_ctr&bz_func"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Routes asked for that the stand-in does not know. */
    public List<String> unknownRoutes() {
        synchronized (unknown) {
            return new ArrayList<>(unknown);
        }
    }

    /** The payment arrives: marks the order (or every order of a pay_sn) paid. The pay route itself never does. */
    public boolean markOrderPaid(String orderId) {
        synchronized (state) {
            return state.markPaid(orderId);
        }
    }

    /** The shop ships a paid order (courier and tracking number from the catalogue). */
    public boolean shipOrder(String orderId) {
        synchronized (state) {
            return state.ship(orderId);
        }
    }

    /** The shop moves a refund or return on one step (review passed; goods received; money back). */
    public boolean advanceRefund(String refundId) {
        synchronized (state) {
            return state.advanceRefund(refundId);
        }
    }

    /** The last SMS code the stand-in issued to a mobile (what the user would read on the phone), or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            return state.smsCodes.get(mobile);
        }
    }

    /** Logs a member in (registering the mobile if new) and returns the member key the app would store. */
    public String login(String mobile, String password) {
        synchronized (state) {
            State.Member m = state.byMobile(mobile);
            if (m == null) m = state.register(mobile, password);
            return state.login(m);
        }
    }

    /** The feedback a member sent, oldest first, each as "TYPES|TEXT" (the types as the app sent them). */
    public List<String> feedback(String mobile) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            for (JsonObject f : state.byMobile(mobile).feedback) out.add(str(f, "type") + "|" + str(f, "content"));
            return out;
        }
    }

    /** The doorstep pickup a return booked, "CODE DAY TIME" as the app sent them, or "" before one. */
    public String pickup(String refundId) {
        synchronized (state) {
            return state.refunds.get(refundId).pickup;
        }
    }

    /** Orders so far: order_id, order_sn, pay_sn, member_id, order_state (0, 10, 20, 30, 40) and order_amount. */
    public List<Map<String, String>> orders() {
        synchronized (state) {
            List<Map<String, String>> out = new ArrayList<>();
            for (State.Order o : state.orders.values()) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("order_id", o.id);
                m.put("order_sn", o.sn);
                m.put("pay_sn", o.paySn);
                m.put("member_id", o.memberId);
                m.put("order_state", String.valueOf(o.state));
                m.put("order_amount", money(o.amount));
                out.add(m);
            }
            return out;
        }
    }

    // ---- routing ----

    /** Registers a handler under one or more routes written "ctr&func" (space separated). */
    void on(String names, Handler h) {
        for (String n : names.trim().split("\\s+")) routes.put(n, h);
    }

    String url(String path) {
        return baseUrl + path;
    }

    Upload keep(Req r, Part p) {
        String id = state.next();
        String ext = p.fileName.contains(".") ? p.fileName.substring(p.fileName.lastIndexOf('.')) : "";
        Upload u = new Upload(r.ctr + "&" + r.func, p.field, p.fileName, p.contentType, baseUrl + "upload/" + id + ext, p.bytes);
        uploads.add(u);
        return u;
    }

    JsonElement staticAnswer(String route) {
        JsonObject answers = obj(statics, "answers");
        return answers.has(route) ? answers.get(route).deepCopy() : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("index.php") || path.endsWith("/api")) {
                api(ex);
            } else if (path.matches(".*/pb/(click|page|exposure|customer|heart|error)/?")) {
                collect(ex, path.replaceAll(".*/pb/([a-z]+)/?", "$1"));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5).replaceAll("\\.png$", "")));
            } else if (path.startsWith("/upload/")) {
                Upload u = null;
                synchronized (uploads) {
                    for (Upload x : uploads) if (x.url.endsWith(path)) u = x;
                }
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.contentType.isEmpty() ? "application/octet-stream" : u.contentType, u.bytes);
            } else if (path.startsWith("/video/")) {
                send(ex, 200, "video/mp4", new byte[0]);
            } else {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>MobiMarket</title></head><body><h1>MobiMarket</h1><p>"
                        + path.replace("<", "&lt;") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = parse(ex);
        r.ctr = r.p("bz_ctr", r.p("act"));
        r.func = r.p("bz_func", r.p("op"));
        String route = r.ctr + "&" + r.func;
        Handler h = routes.get(route);
        if (h == null && !shapes.known(route)) h = routes.get(r.ctr + "&*");
        List<String> types = new ArrayList<>(shapes.typesFor(route, r));
        JsonObject env = new JsonObject();
        JsonElement datas;
        String code, desc = "";
        boolean ok = true;
        synchronized (state) {
            try {
                if (h != null) datas = h.handle(r);
                else if (shapes.known(route) || obj(statics, "answers").has(route)) datas = staticAnswer(route);
                else {
                    unknown.add(route);
                    throw new ApiError("404404", "Unknown route " + route);
                }
                if (r.shape != null) types = List.of(r.shape);
                datas = datas == null ? shapes.empty(types) : shapes.fit(types, datas.deepCopy());
                code = r.code != null ? r.code : successCode(route);
            } catch (RuntimeException e) {
                // A handler's own failure is answered like a refused request, so the app shows a message instead of a parse error.
                if (!(e instanceof ApiError)) e.printStackTrace();
                ok = false;
                code = e instanceof ApiError a ? a.code : "500000";
                desc = e instanceof ApiError ? e.getMessage() : "Stand-in error: " + e;
                datas = shapes.empty(types);
                if (datas.isJsonObject()) datas.getAsJsonObject().addProperty("error", desc);
            }
            requests.add(route); // served: a test that sees the route sees what it changed
        }
        env.addProperty("status_code", code);
        env.addProperty("status_desc", ok ? "success" : desc);
        env.addProperty("message", ok ? "success" : desc);
        env.addProperty("msg", ok ? "success" : desc);
        env.addProperty("code", ok ? "200" : "400");
        boolean more = r.hasMore != null && r.hasMore;
        env.addProperty("hasmore", more);
        env.addProperty("has_more", more);
        env.addProperty("total_page", r.totalPage == null ? 1 : r.totalPage);
        env.addProperty("page_total", r.totalPage == null ? 1 : r.totalPage);
        env.add("datas", datas);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private String successCode(String route) {
        String c = shapes.code(route);
        if (c != null) return c;
        JsonObject codes = obj(statics, "codes");
        if (codes.has(route)) return str(codes, route);
        return shapes.known(route) ? "0" : "200";
    }

    private void collect(HttpExchange ex, String kind) throws IOException {
        Req r = parse(ex);
        Map<String, String> event = new LinkedHashMap<>();
        event.put("kind", kind);
        r.params.forEach((k, v) -> event.put(k, v.isEmpty() ? "" : v.get(v.size() - 1)));
        analytics.add(event);
        send(ex, 200, "application/json; charset=utf-8", "{\"code\":0,\"status\":\"ok\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing ----

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(this, ex.getRequestMethod(), ex.getRequestURI().getPath());
        decodeForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type, r);
        else if (type.contains("json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x ->
                    r.add(x.getKey(), x.getValue().isJsonPrimitive() ? x.getValue().getAsString() : x.getValue().toString()));
        } else if (body.length > 0) decodeForm(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void decodeForm(String raw, Req r) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = header(headers, "name"), fileName = header(headers, "filename");
            String ctype = "";
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            if (fileName != null) r.files.add(new Part(name, fileName, ctype, content));
            else if (name != null) r.add(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String header(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small solid PNG whose colour follows the name, so different pictures look different. */
    private byte[] png(String name) throws IOException {
        synchronized (images) {
            byte[] b = images.get(name);
            if (b != null) return b;
            int size = 64, h = name.hashCode();
            int[] rgb = {96 + (h & 0x7f), 96 + ((h >> 8) & 0x7f), 96 + ((h >> 16) & 0x7f)};
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    boolean edge = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
                    for (int c : rgb) raw.write(edge ? c / 2 : c);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                raw.writeTo(z);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            images.put(name, out.toByteArray());
            return out.toByteArray();
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- data files ----

    /** A data file of the stand-in: from the class path (standin/NAME), else from stubs/server/standin on disk. */
    private static JsonObject load(String name) throws IOException {
        try (InputStream in = ShopApiStandIn.class.getResourceAsStream(name)) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<Path> tries = new ArrayList<>();
        String dir = System.getProperty("standin.dir");
        if (dir != null) tries.add(Paths.get(dir, name));
        Path here = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path p = here; p != null; p = p.getParent()) {
            tries.add(p.resolve("stubs/server/standin").resolve(name));
            tries.add(p.resolve("main/stubs/server/standin").resolve(name));
        }
        for (Path p : tries)
            if (Files.isRegularFile(p)) return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
        throw new IOException("stand-in data file not found: " + name + " (put stubs/server/standin on the class path or set -Dstandin.dir)");
    }
}
