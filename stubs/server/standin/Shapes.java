// Stand-in for the shop's API server (not served here), written for this app's requests:
// the shape of each ApiService route's `datas` (shapes.json, made by gen_shapes.py from the app's
// data classes). Whatever a handler answers is fitted to that shape: missing non-null keys get an
// empty value of their type, numbers go out as strings where the app reads a String, and a route
// with no data at all answers an empty object or list of the right shape.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Shapes {
    /** One ApiService function: its route, fixed extra query values and `datas` type spec. */
    record Route(String route, Map<String, String> fixed, String type, boolean old) {}

    private final Map<String, JsonObject> types = new HashMap<>();
    private final Map<String, List<Route>> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    Shapes(JsonObject file) {
        Api.obj(file, "types").entrySet().forEach(e -> types.put(e.getKey(), e.getValue().getAsJsonObject()));
        Api.obj(file, "codes").entrySet().forEach(e -> codes.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : Api.arr(file, "routes")) {
            JsonObject r = e.getAsJsonObject();
            Map<String, String> fixed = new HashMap<>();
            Api.obj(r, "fixed").entrySet().forEach(f -> fixed.put(f.getKey(), f.getValue().getAsString()));
            Route route = new Route(Api.str(r, "route"), fixed, Api.str(r, "type"), r.get("old").getAsBoolean());
            routes.computeIfAbsent(route.route(), k -> new ArrayList<>()).add(route);
        }
    }

    String code(String route) {
        return codes.get(route);
    }

    boolean known(String route) {
        return routes.containsKey(route);
    }

    java.util.Set<String> routeNames() {
        return routes.keySet();
    }

    /** The type specs of the functions a request can be for: those whose fixed extras it carries, most specific first. */
    List<String> typesFor(String route, Api.Req r) {
        List<Route> all = routes.getOrDefault(route, List.of());
        int best = -1;
        List<String> out = new ArrayList<>();
        for (Route x : all) {
            boolean match = x.fixed().entrySet().stream().allMatch(f -> f.getValue().equals(r.p(f.getKey())));
            if (!match) continue;
            if (x.fixed().size() > best) {
                best = x.fixed().size();
                out.clear();
            }
            if (x.fixed().size() == best && !out.contains(x.type())) out.add(x.type());
        }
        if (out.isEmpty()) for (Route x : all) if (!out.contains(x.type())) out.add(x.type());
        return out;
    }

    /** Fits a handler's answer to the route's shape (several candidate functions: those of the answer's kind). */
    JsonElement fit(List<String> specs, JsonElement value) {
        if (specs.isEmpty()) return value == null || value.isJsonNull() ? new JsonObject() : value;
        List<String> pick = new ArrayList<>();
        for (String s : specs) {
            boolean list = bare(s).startsWith("[");
            if (value == null || value.isJsonNull() || value.isJsonArray() == list) pick.add(s);
        }
        if (pick.isEmpty()) {
            System.err.println("stand-in: answer " + (value.isJsonArray() ? "list" : "object") + " does not match " + specs);
            pick.add(specs.get(0));
        }
        JsonElement out = value;
        for (String s : pick) out = conform(nonNull(s), out, 0);
        return out == null ? new JsonObject() : out;
    }

    /** The empty answer of a spec (top level: never null). */
    JsonElement empty(List<String> specs) {
        if (specs.isEmpty()) return new JsonObject();
        JsonElement e = skeleton(nonNull(specs.get(0)), 0);
        return e == null ? new JsonObject() : e;
    }

    private static String nonNull(String s) {
        return s.endsWith("?") ? s.substring(0, s.length() - 1) : s;
    }

    private static String bare(String s) {
        return nonNull(s);
    }

    JsonElement skeleton(String spec, int depth) {
        boolean nullable = spec.endsWith("?");
        String t = bare(spec);
        if (t.startsWith("[")) return new JsonArray();
        if (nullable || depth > 6) return null;
        switch (t) {
            case "s": return new JsonPrimitive("");
            case "i": return new JsonPrimitive(0);
            case "d": return new JsonPrimitive(0);
            case "b": return new JsonPrimitive(false);
            case "a":
            case "m": return new JsonObject();
            default:
                if (t.startsWith("@")) return conform(t, new JsonObject(), depth);
                return null;
        }
    }

    JsonElement conform(String spec, JsonElement v, int depth) {
        if (v == null || v.isJsonNull()) return skeleton(spec, depth);
        String t = bare(spec);
        if (t.startsWith("[")) {
            String inner = t.substring(1, t.length() - 1);
            JsonArray in;
            if (v.isJsonArray()) in = v.getAsJsonArray();
            else if (v.isJsonPrimitive() && inner.equals("s")) {
                in = new JsonArray();
                if (!v.getAsString().isEmpty()) in.add(v);
            } else {
                if (!v.isJsonPrimitive() || !v.getAsString().isEmpty()) System.err.println("stand-in: " + v + " is not a list of " + inner);
                return new JsonArray();
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : in) {
                JsonElement c = conform(inner + "?", e, depth + 1);
                if (c != null) out.add(c);
            }
            return out;
        }
        switch (t) {
            case "s": return v.isJsonPrimitive() ? new JsonPrimitive(text(v.getAsJsonPrimitive())) : new JsonPrimitive(v.toString());
            case "i": return new JsonPrimitive(number(v).longValue());
            case "d": return new JsonPrimitive(number(v));
            case "b": return new JsonPrimitive(truth(v));
            case "m": return v.isJsonObject() ? v : new JsonObject();
            case "a": return v;
            default:
                if (!t.startsWith("@")) return v;
                JsonObject shape = types.get(t.substring(1));
                if (!v.isJsonObject() || shape == null) {
                    if (!v.isJsonObject()) System.err.println("stand-in: " + v + " is not a " + t);
                    return v.isJsonObject() ? v : skeleton(spec, depth);
                }
                JsonObject o = v.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : shape.entrySet()) {
                    JsonElement c = conform(f.getValue().getAsString(), o.get(f.getKey()), depth + 1);
                    if (c == null) o.remove(f.getKey());
                    else o.add(f.getKey(), c);
                }
                return o;
        }
    }

    private static String text(JsonPrimitive p) {
        if (p.isNumber()) {
            BigDecimal b = p.getAsBigDecimal();
            return b.scale() > 0 && b.stripTrailingZeros().scale() <= 0 ? b.toBigInteger().toString() : b.toPlainString();
        }
        if (p.isBoolean()) return p.getAsBoolean() ? "1" : "0";
        return p.getAsString();
    }

    private static BigDecimal number(JsonElement v) {
        if (!v.isJsonPrimitive()) return BigDecimal.ZERO;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? BigDecimal.ONE : BigDecimal.ZERO;
        return Api.dec(p.getAsString());
    }

    private static boolean truth(JsonElement v) {
        if (!v.isJsonPrimitive()) return false;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        String s = p.getAsString().trim();
        return s.equalsIgnoreCase("true") || (!s.isEmpty() && Api.dec(s).signum() != 0);
    }
}
