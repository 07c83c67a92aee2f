// Stand-in for the shop's API server (not served here), written for this app's requests:
// the request, error and JSON helpers the route handlers share.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {
    private Api() {}

    /** A route handler: returns the `datas` payload (null = an empty answer of the route's shape). */
    interface Handler {
        JsonElement handle(Req r);
    }

    /** A failed request: answered with this status code and message and an empty `datas`. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String NOT_LOGGED_IN = "102002";

    static ApiError fail(String message) {
        return new ApiError("400", message);
    }

    /** An uploaded multipart file. */
    static final class Part {
        final String field, fileName, contentType;
        final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: query and body parameters merged (body wins), uploaded files, paging extras. */
    static final class Req {
        final ShopApiStandIn server;
        final String method, path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        String ctr = "", func = "";
        /** Set by a handler to answer with another success code than the route's own. */
        String code;
        /** Set by a handler whose route has several answer shapes: the type spec of this answer. */
        String shape;
        /** Paging extras copied to the envelope (hasmore, has_more, total_page, page_total). */
        Boolean hasMore;
        Integer totalPage;

        Req(ShopApiStandIn server, String method, String path) {
            this.server = server;
            this.method = method;
            this.path = path;
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value == null ? "" : value);
        }

        boolean has(String name) {
            return !p(name).isEmpty();
        }

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
        }

        String p(String name, String def) {
            String v = p(name);
            return v.isEmpty() ? def : v;
        }

        /** The first non-empty of several parameter names. */
        String any(String... names) {
            for (String n : names) if (has(n)) return p(n);
            return "";
        }

        int i(String name, int def) {
            try {
                return has(name) ? (int) Double.parseDouble(p(name)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** All values of a repeated field (name and name[]), or a comma list split. */
        List<String> all(String name) {
            List<String> out = new ArrayList<>();
            for (String n : new String[] {name, name + "[]"}) {
                List<String> v = params.get(n);
                if (v != null) for (String s : v) if (!s.isEmpty()) out.add(s);
            }
            if (out.size() == 1 && out.get(0).contains(",")) {
                List<String> split = new ArrayList<>();
                for (String s : out.get(0).split(",")) if (!s.trim().isEmpty()) split.add(s.trim());
                return split;
            }
            return out;
        }

        int page() {
            return Math.max(1, i("curpage", i("cur_page", i("page_num", i("p", 1)))));
        }

        int pageSize(int def) {
            int n = i("pagesize", i("page_size", i("per_page", i("limit", def))));
            return n <= 0 ? def : Math.min(n, 100);
        }

        /** The logged-in member or a "please log in" error (status 102002). */
        State.Member member() {
            State.Member m = memberOrNull();
            if (m == null) throw new ApiError(NOT_LOGGED_IN, "Please log in first");
            return m;
        }

        State.Member memberOrNull() {
            return server.state.byKey(p("key"));
        }

        /** Slices a list for the requested page and records hasmore / total pages. */
        <T> List<T> pageOf(List<T> all, int size) {
            int page = page();
            int from = Math.min(all.size(), (page - 1) * size);
            int to = Math.min(all.size(), from + size);
            hasMore = to < all.size();
            totalPage = Math.max(1, (all.size() + size - 1) / size);
            return new ArrayList<>(all.subList(from, to));
        }
    }

    // ---- JSON building ----

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof BigDecimal b) return new JsonPrimitive(money(b));
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Character c) return new JsonPrimitive(c);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object o : c) a.add(json(o));
            return a;
        }
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, val) -> o.add(String.valueOf(k), json(val)));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add(String.valueOf(kv[i]), json(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(json(i));
        return a;
    }

    static JsonArray list(Collection<?> items) {
        return (JsonArray) json(new ArrayList<>(items));
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal dec(String s) {
        try {
            return s == null || s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long epochSeconds) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .format(java.time.LocalDateTime.ofEpochSecond(epochSeconds, 0, java.time.ZoneOffset.ofHours(8)));
    }

    static String day(long epochSeconds) {
        return date(epochSeconds).substring(0, 10);
    }
}
