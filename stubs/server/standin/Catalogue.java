// Stand-in for the shop's API server (not served here), written for this app's requests:
// the catalogue (catalogue.json) and the goods views the routes answer with.
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {
    final JsonObject root;
    final String base;
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Sku> skus = new LinkedHashMap<>();
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, String> parentOf = new LinkedHashMap<>();
    final Map<String, JsonObject> promotions = new LinkedHashMap<>();
    final Map<String, JsonObject> vouchers = new LinkedHashMap<>();
    final long startedAt = now();

    static final class Goods {
        JsonObject raw;
        String commonId, gcId, storeId, name, nameHan, jingle;
        BigDecimal market, freight;
        int salenum;
        List<String> images = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();

        Sku first() {
            for (Sku s : skus) if (s.storage > 0) return s;
            return skus.get(0);
        }

        int storage() {
            return skus.stream().mapToInt(s -> s.storage).sum();
        }
    }

    static final class Sku {
        Goods g;
        String id;
        List<String> spec = new ArrayList<>();
        BigDecimal price;
        int storage;
    }

    Catalogue(JsonObject raw, String base) {
        this.base = base;
        this.root = expand(raw).getAsJsonObject();
        for (JsonElement e : arr(root, "stores")) stores.put(str(e.getAsJsonObject(), "store_id"), e.getAsJsonObject());
        for (JsonElement e : arr(root, "categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.put(str(c, "gc_id"), c);
            parentOf.put(str(c, "gc_id"), "0");
            for (JsonElement k : arr(c, "children")) {
                categories.put(str(k.getAsJsonObject(), "gc_id"), k.getAsJsonObject());
                parentOf.put(str(k.getAsJsonObject(), "gc_id"), str(c, "gc_id"));
            }
        }
        for (JsonElement e : arr(root, "goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.raw = o;
            g.commonId = str(o, "goods_commonid");
            g.gcId = str(o, "gc_id");
            g.storeId = str(o, "store_id");
            g.name = str(o, "goods_name");
            g.nameHan = str(o, "goods_name_han");
            g.jingle = str(o, "goods_jingle");
            g.market = dec(str(o, "goods_marketprice"));
            g.freight = dec(str(o, "goods_freight"));
            g.salenum = num(o, "goods_salenum");
            g.images.addAll(strings(arr(o, "images")));
            for (JsonElement se : arr(o, "skus")) {
                JsonObject so = se.getAsJsonObject();
                Sku s = new Sku();
                s.g = g;
                s.id = str(so, "goods_id");
                s.spec.addAll(strings(arr(so, "spec")));
                s.price = dec(str(so, "goods_price"));
                s.storage = num(so, "goods_storage");
                g.skus.add(s);
                skus.put(s.id, s);
            }
            goods.put(g.commonId, g);
        }
        for (JsonElement e : arr(root, "promotions")) promotions.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : arr(root, "vouchers")) vouchers.put(str(e.getAsJsonObject(), "voucher_t_id"), e.getAsJsonObject());
    }

    /** "img:NAME" becomes an image URL on the stand-in, "vid:NAME" a video URL. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), expand(x.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(expand(x)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("img:")) return new JsonPrimitive(img(s.substring(4)));
            if (s.startsWith("vid:")) return new JsonPrimitive(base + "video/" + s.substring(4) + ".mp4");
        }
        return e;
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    // ---- look-ups ----

    Goods goods(String commonId) {
        return goods.get(commonId);
    }

    /** A SKU by goods_id, or the first SKU of a goods_commonid. */
    Sku sku(String id) {
        Sku s = skus.get(id);
        if (s == null && goods.containsKey(id)) s = goods.get(id).first();
        return s;
    }

    Sku needSku(String id) {
        Sku s = sku(id);
        if (s == null) throw fail("This product does not exist");
        return s;
    }

    Goods anyGoods(Req r) {
        Sku s = sku(r.any("goods_id", "goods_commonid", "goods_common_id", "id"));
        if (s == null) s = sku(r.any("goods_commonid", "goods_common_id"));
        if (s == null) throw fail("This product does not exist");
        return s.g;
    }

    JsonObject store(String id) {
        JsonObject s = stores.get(id);
        return s != null ? s : stores.values().iterator().next();
    }

    String storeName(String id) {
        return str(store(id), "store_name");
    }

    boolean inCategory(Goods g, String gcId) {
        return gcId.isEmpty() || gcId.equals("0") || g.gcId.equals(gcId) || gcId.equals(parentOf.get(g.gcId));
    }

    List<Goods> inCategory(String gcId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) if (inCategory(g, gcId)) out.add(g);
        return out;
    }

    List<Goods> ofStore(String storeId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) if (storeId.isEmpty() || g.storeId.equals(storeId)) out.add(g);
        return out;
    }

    List<Goods> list(JsonArray commonIds) {
        List<Goods> out = new ArrayList<>();
        for (String id : strings(commonIds)) if (goods.containsKey(id)) out.add(goods.get(id));
        return out;
    }

    String specText(Sku s) {
        List<String> names = new ArrayList<>();
        for (JsonElement grp : arr(s.g.raw, "spec"))
            for (JsonElement v : arr(grp.getAsJsonObject(), "values"))
                if (s.spec.contains(str(v.getAsJsonObject(), "id"))) names.add(str(v.getAsJsonObject(), "name"));
        return String.join(" ", names);
    }

    // ---- promotions ----

    long promoEnd(JsonObject p) {
        return startedAt + 86400L * Math.max(1, num(p, "days"));
    }

    /** The promotion of a type (manjian, xianshi, discount, mansong, pick, trade_in, groupbuy) a goods takes part in. */
    JsonObject promoOf(Goods g, String type) {
        for (JsonObject p : promotions.values())
            if (str(p, "type").equals(type) && strings(arr(p, "goods")).contains(g.commonId)) return p;
        return null;
    }

    JsonObject anyPromo(Goods g) {
        for (JsonObject p : promotions.values()) if (strings(arr(p, "goods")).contains(g.commonId)) return p;
        return null;
    }

    /** The price paid now: the limited-time or flash-sale price where one runs, else the SKU price. */
    BigDecimal price(Sku s) {
        for (String t : new String[] {"xianshi", "groupbuy"}) {
            JsonObject p = promoOf(s.g, t);
            if (p != null && obj(p, "price").has(s.g.commonId)) return dec(str(obj(p, "price"), s.g.commonId));
        }
        return s.price;
    }

    // ---- views ----

    /** A goods card with every key the app's goods lists read (each route's shape keeps what it needs). */
    JsonObject card(Sku s) {
        Goods g = s.g;
        JsonObject promo = anyPromo(g);
        String image = g.images.isEmpty() ? img("goods") : g.images.get(0);
        BigDecimal price = price(s);
        return o("goods_id", s.id, "goods_commonid", g.commonId, "gc_id", g.gcId, "gc_id_1", parentOf.getOrDefault(g.gcId, ""),
                "store_id", g.storeId, "store_name", storeName(g.storeId),
                "goods_name", g.name, "goods_name_han", g.nameHan, "goods_jingle", g.jingle,
                "goods_image", image, "goods_image_url", image, "goods_images", g.images, "goods_image_list", g.images,
                "goods_price", money(price), "goods_promotion_price", money(price), "goods_marketprice", money(g.market),
                "market_price", money(g.market), "goods_original_price", money(s.price), "goods_price_after_sale", money(price),
                "goods_salenum", g.salenum, "sales_volume", String.valueOf(g.salenum), "sale_num", g.salenum, "rush_number", String.valueOf(g.salenum),
                "goods_storage", g.storage(), "goods_freight", money(g.freight), "goods_state", "1",
                "goods_spec", specText(s), "seat_id", "goods_" + g.commonId, "data_version", "1",
                "canAddShoppingCart", g.storage() > 0 ? 1 : 0,
                "canNotAddShoppingCartReason", g.storage() > 0 ? "" : "Sold out",
                "promotion_id", promo == null ? "" : str(promo, "id"),
                "goods_promotion_name", promo == null ? "" : str(promo, "title"),
                "goods_promotion_type", promo == null ? "" : str(promo, "type"),
                "show_coupon", hasVoucher(g.storeId), "voucher_now", hasVoucher(g.storeId) ? "1" : "0",
                "goods_is_news", "0", "mark_type", "", "mark_cover", "", "videomark", "0");
    }

    JsonObject card(Goods g) {
        return card(g.first());
    }

    JsonArray cards(List<Goods> list) {
        JsonArray a = new JsonArray();
        for (Goods g : list) a.add(card(g));
        return a;
    }

    boolean hasVoucher(String storeId) {
        for (JsonObject v : vouchers.values()) if (str(v, "store_id").equals(storeId)) return true;
        return false;
    }

    /** GoodsSpecApiData: SPU name, spec groups and every SKU. */
    JsonObject spec(Goods g) {
        JsonArray groups = new JsonArray();
        for (JsonElement grp : arr(g.raw, "spec")) {
            JsonObject go = grp.getAsJsonObject();
            JsonArray values = new JsonArray();
            for (JsonElement v : arr(go, "values"))
                values.add(o("spec_id", str(v.getAsJsonObject(), "id"), "spec_name", str(v.getAsJsonObject(), "name"), "spec_img", ""));
            groups.add(o("spec_group_id", str(go, "id"), "spec_group_name", str(go, "name"), "spec_values", values));
        }
        JsonArray combos = new JsonArray();
        for (Sku s : g.skus)
            combos.add(o("goods_id", s.id, "goods_price", money(price(s)), "goods_storage", s.storage,
                    "spec_comb_id", String.join("|", s.spec), "spec_comb_img", g.images.isEmpty() ? "" : g.images.get(0),
                    "upper_limit", Math.max(0, s.storage), "lower_limit", 1, "goods_name", g.name, "goods_state", "1",
                    "market_price", money(g.market), "goods_price_after_sale", money(price(s)), "show_coupon", hasVoucher(g.storeId),
                    "spec_name", specText(s)));
        return o("spu_name", g.name, "goods_commonid", g.commonId, "spec_info_list", combos, "spec_list", groups,
                "can_not_buy", g.storage() > 0 ? "0" : "1", "can_not_buy_toast", g.storage() > 0 ? "" : "Sold out", "deposit", "");
    }

    // ---- search ----

    List<Goods> search(String keyword, String gcId, String min, String max, String sortField, String sortValue, boolean freeShipping) {
        String k = keyword.toLowerCase(Locale.ROOT).trim();
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!inCategory(g, gcId)) continue;
            if (!k.isEmpty() && !matches(g, k)) continue;
            BigDecimal p = price(g.first());
            if (!min.isEmpty() && p.compareTo(dec(min)) < 0) continue;
            if (!max.isEmpty() && dec(max).signum() > 0 && p.compareTo(dec(max)) > 0) continue;
            if (freeShipping && g.freight.signum() > 0) continue;
            out.add(g);
        }
        Comparator<Goods> c = switch (sortField) {
            case "price" -> Comparator.comparing((Goods g) -> price(g.first()));
            case "sale", "hot" -> Comparator.comparingInt((Goods g) -> g.salenum).reversed();
            case "time" -> Comparator.comparing((Goods g) -> g.commonId).reversed();
            default -> null;
        };
        if (c != null) out.sort("price".equals(sortField) && "desc".equals(sortValue) ? c.reversed() : c);
        return out;
    }

    private boolean matches(Goods g, String k) {
        String cat = str(categories.get(g.gcId), "gc_name");
        for (String w : k.split("\\s+")) {
            String hay = (g.name + " " + g.nameHan + " " + g.jingle + " " + cat + " " + storeName(g.storeId)).toLowerCase(Locale.ROOT);
            if (!hay.contains(w)) return false;
        }
        return true;
    }

    /** Words from goods names that start with the typed text (search suggestions). */
    List<String> suggestions(String typed) {
        String t = typed.toLowerCase(Locale.ROOT).trim();
        List<String> out = new ArrayList<>();
        if (t.isEmpty()) return out;
        for (Goods g : goods.values()) {
            String n = g.name.toLowerCase(Locale.ROOT);
            if (n.contains(t) && !out.contains(g.name)) out.add(g.name);
            for (String w : n.split("\\s+"))
                if (w.startsWith(t) && !out.contains(w)) out.add(w);
        }
        return out;
    }
}
