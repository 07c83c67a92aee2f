// Stand-in for the shop's API server (not served here), written for this app's requests:
// the shopping cart (add, quantity, SKU change, delete, count, selection and totals).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartRoutes {
    private CartRoutes() {}

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        s.on("member_cart&cart_add", r -> {
            State.Member m = r.member();
            if (r.has("bl_id")) {
                // A bundle (GoodsPackageInfo): bl_goodsid holds the goods chosen for each of its items; all go in together.
                JsonObject b = null;
                for (JsonElement e : arr(cat.root, "bundles")) if (str(e.getAsJsonObject(), "bl_id").equals(r.p("bl_id"))) b = e.getAsJsonObject();
                if (b == null) throw fail("This bundle does not exist");
                List<Catalogue.Sku> chosen = new ArrayList<>();
                for (String id : r.p("bl_goodsid").split(",")) chosen.add(cat.needSku(id));
                if (!chosen.equals(GoodsRoutes.bundleSkus(cat, b))) throw fail("These goods are not this bundle");
                State.CartItem c = null;
                for (Catalogue.Sku sku : chosen) c = st.addToCart(m, sku, r.i("quantity", 1));
                return o("cart_id", c.cartId, "cart_number", st.cartCount(m), "goods_num", c.num);
            }
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            State.CartItem c = st.addToCart(m, sku, r.i("quantity", r.i("goods_num", 1)));
            return o("cart_id", c.cartId, "cart_number", st.cartCount(m), "goods_num", c.num);
        });
        s.on("member_cart&cart_del", r -> {
            State.Member m = r.member();
            List<String> ids = r.all("cart_id");
            if (ids.isEmpty()) throw fail("Please choose goods to delete");
            for (String id : ids) st.cartItem(m, id);
            m.cart.removeIf(c -> ids.contains(c.cartId));
            return new JsonPrimitive("1");
        });
        s.on("member_cart&cart_edit_quantity", r -> {
            State.Member m = r.member();
            State.CartItem c = st.cartItem(m, r.p("cart_id"));
            int q = r.i("quantity", c.num);
            if (q <= 0) throw new ApiError("303002", "The quantity must be at least 1");
            if (q > c.sku.storage) throw new ApiError("303003", "Only " + c.sku.storage + " left in stock");
            c.num = q;
            return o("quantity", c.num, "goods_price", money(cat.price(c.sku)), "total_price", money(selectedTotal(st, m)));
        });
        s.on("member_cart&cart_number", r -> o("cart_number", st.cartCount(r.memberOrNull())));
        s.on("member_cart&cart_sku_update", r -> {
            State.Member m = r.member();
            State.CartItem c = st.cartItem(m, r.p("cart_id"));
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            if (sku.g != c.sku.g) throw fail("This option belongs to another product");
            State.CartItem same = null;
            for (State.CartItem x : m.cart) if (x != c && x.sku == sku) same = x;
            if (same != null) {
                State.checkStock(sku, same.num + c.num);
                same.num += c.num;
                m.cart.remove(c);
            } else {
                State.checkStock(sku, c.num);
                c.sku = sku;
            }
            return new JsonPrimitive(true);
        });
        s.on("member_cart&verify_cart_num", r -> {
            // A logged-out user's cart is local on the device: only the stock is checked then.
            State.Member m = r.memberOrNull();
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            int inCart = 0;
            if (m != null) for (State.CartItem c : m.cart) if (c.sku == sku) inCart = c.num;
            State.checkStock(sku, inCart + Math.max(1, r.i("num", 1)));
            return o();
        });
        s.on("member_cart&cart_list_reform member_cart&cart_list_new", r -> {
            State.Member m = r.member();
            if (r.params.containsKey("goods_ids")) select(m, r.all("goods_ids"));
            JsonObject d = cartList(st, cat, m);
            // The cart screen (ApiService.getShoppingCartGoodsList) sends goods_ids and reads the whole
            // answer (list and price_info); the old OnlineCartDataSource sends only the key and reads the list.
            return r.func.equals("cart_list_new") && !r.params.containsKey("goods_ids") ? d.get("list") : d;
        });
        s.on("member_cart&cart_list", r -> {
            State.Member m = r.member();
            JsonArray stores = new JsonArray();
            for (Map.Entry<String, List<State.CartItem>> e : byStore(m.cart).entrySet()) {
                JsonArray goods = new JsonArray();
                for (State.CartItem c : e.getValue()) {
                    JsonObject g = cat.card(c.sku);
                    g.addProperty("cart_id", c.cartId);
                    g.addProperty("goods_num", String.valueOf(c.num));
                    g.addProperty("goods_total", money(cat.price(c.sku).multiply(BigDecimal.valueOf(c.num))));
                    g.addProperty("goods_storage", c.sku.storage);
                    g.addProperty("upper_limit", c.sku.storage);
                    goods.add(g);
                }
                stores.add(o("store_id", e.getKey(), "store_name", cat.storeName(e.getKey()), "goods_list", goods));
            }
            return o("store_cart_list", stores, "cart_price", selectedTotal(st, m).doubleValue(), "system_time", now());
        });
        s.on("member_cart&cart_voucher_box", r -> {
            State.Member m = r.member();
            List<String> storesIn = new ArrayList<>();
            for (String id : r.all("cart_ids"))
                for (State.CartItem c : m.cart) if (c.cartId.equals(id) && !storesIn.contains(c.sku.g.storeId)) storesIn.add(c.sku.g.storeId);
            if (storesIn.isEmpty()) for (State.CartItem c : m.cart) if (!storesIn.contains(c.sku.g.storeId)) storesIn.add(c.sku.g.storeId);
            JsonArray open = new JsonArray(), got = new JsonArray();
            for (JsonObject t : cat.vouchers.values()) {
                if (!storesIn.contains(str(t, "store_id"))) continue;
                boolean mine = m.vouchers.stream().anyMatch(v -> v.tid.equals(str(t, "voucher_t_id")) && v.stateNow() == 1);
                (mine ? got : open).add(VoucherRoutes.entity(st, m, t));
            }
            return o("no_receive_voucher", open, "received_voucher", got);
        });
        s.on("goods&cart_list_offline", r -> {
            Map<String, List<Catalogue.Sku>> stores = new LinkedHashMap<>();
            JsonElement goods = r.has("goods") ? JsonParser.parseString(r.p("goods")) : new JsonArray();
            if (goods.isJsonArray()) for (JsonElement e : goods.getAsJsonArray()) {
                Catalogue.Sku sku = cat.sku(str(e.getAsJsonObject(), "goods_id"));
                if (sku != null) stores.computeIfAbsent(sku.g.storeId, k -> new ArrayList<>()).add(sku);
            }
            JsonArray out = new JsonArray();
            stores.forEach((id, list) -> {
                JsonArray g = new JsonArray();
                for (Catalogue.Sku sku : list) {
                    JsonObject c = cat.card(sku);
                    c.addProperty("bl_id", "0");
                    g.add(c);
                }
                out.add(o("store_id", id, "store_name", cat.storeName(id), "goods_list", g, "package_info", new JsonArray()));
            });
            return out;
        });
        s.on("create_order&check_limit", r -> {
            State.Member m = r.member();
            JsonArray over = new JsonArray();
            for (State.Line l : st.lines(m, r.p("goods_info"), "", false)) {
                if (l.num <= l.sku.storage) continue;
                over.add(o("goods_id", l.sku.id, "goods_commonid", l.sku.g.commonId, "goods_name", l.sku.g.name,
                        "goods_spec", o("spec_comb_name", cat.specText(l.sku), "spec_comb_id", String.join("|", l.sku.spec),
                                "is_single_spec", l.sku.spec.isEmpty()),
                        "goods_num", l.sku.storage, "goods_image", OrderRoutes.image(l.sku)));
            }
            return over.size() == 0 ? new JsonArray() : a(o("remind_title", "Some goods are short of stock", "goods_list", over));
        });
        s.on("goods&buy_or_add_cart", r -> {
            Catalogue.Sku sku = cat.needSku(r.any("goods_id", "goods_commonid"));
            return o("is_buy", sku.storage > 0 ? "1" : "0", "goods_price", money(sku.price),
                    "goods_promotion_price", money(cat.price(sku)), "jump_special_id", "");
        });
    }

    /** Marks the cart rows the app has ticked (cart ids or goods ids); an empty list (none ticked) clears the ticks. */
    static void select(State.Member m, List<String> ids) {
        for (State.CartItem c : m.cart) c.selected = ids.contains(c.cartId) || ids.contains(c.sku.id);
    }

    static Map<String, List<State.CartItem>> byStore(List<State.CartItem> items) {
        Map<String, List<State.CartItem>> out = new LinkedHashMap<>();
        for (State.CartItem c : items) out.computeIfAbsent(c.sku.g.storeId, k -> new ArrayList<>()).add(c);
        return out;
    }

    static BigDecimal selectedTotal(State st, State.Member m) {
        List<State.Line> lines = selectedLines(m);
        if (lines.isEmpty()) return BigDecimal.ZERO;
        State.Quote q = st.quote(m, lines, "", "", "");
        return q.sum(x -> x.goodsAmount.subtract(x.promoDiscount));
    }

    static List<State.Line> selectedLines(State.Member m) {
        List<State.Line> lines = new ArrayList<>();
        for (State.CartItem c : m.cart) {
            if (!c.selected || c.sku.storage < c.num) continue;
            State.Line l = new State.Line();
            l.sku = c.sku;
            l.num = c.num;
            l.cartId = c.cartId;
            lines.add(l);
        }
        return lines;
    }

    /** ShoppingCartListApiData: one group per store (sold-out rows in a group of their own) and the ticked totals. */
    static JsonObject cartList(State st, Catalogue cat, State.Member m) {
        JsonArray groups = new JsonArray();
        List<State.CartItem> invalid = new ArrayList<>();
        for (Map.Entry<String, List<State.CartItem>> e : byStore(m.cart).entrySet()) {
            JsonArray goods = new JsonArray();
            JsonObject activity = null;
            for (State.CartItem c : e.getValue()) {
                if (c.sku.storage <= 0) {
                    invalid.add(c);
                    continue;
                }
                goods.add(row(cat, c));
                JsonObject p = cat.promoOf(c.sku.g, "manjian");
                if (p != null && activity == null)
                    activity = o("activity_id", str(p, "id"), "activity_type", "manjian", "title", str(p, "title"),
                            "next_tip", "", "unmet_rules", new JsonArray(), "satisfy_rule", "", "seat_id", "cart_promo_" + str(p, "id"));
            }
            if (goods.size() == 0) continue;
            JsonArray vouchers = new JsonArray();
            for (JsonObject t : cat.vouchers.values())
                if (str(t, "store_id").equals(e.getKey()))
                    vouchers.add(o("voucher_t_id", str(t, "voucher_t_id"), "voucher_t_title", str(t, "title"),
                            "voucher_t_price", str(t, "price"), "voucher_t_limit", str(t, "limit"), "voucher_t_type", "1"));
            groups.add(o("store_id", e.getKey(), "store_name", cat.storeName(e.getKey()), "voucher_list", vouchers,
                    "activity_info", activity, "goods_activity", activity == null ? 0 : 1, "invalid_goods", "0", "goods_list", goods));
        }
        if (!invalid.isEmpty()) {
            JsonArray goods = new JsonArray();
            for (State.CartItem c : invalid) goods.add(row(cat, c));
            groups.add(o("voucher_list", new JsonArray(), "goods_activity", 0, "invalid_goods", "1", "goods_list", goods));
        }
        List<State.Line> lines = selectedLines(m);
        BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO;
        int count = 0;
        if (!lines.isEmpty()) {
            State.Quote q = st.quote(m, lines, "", "", "");
            total = q.sum(x -> x.goodsAmount.subtract(x.promoDiscount));
            discount = q.sum(x -> x.promoDiscount);
            for (State.Line l : lines) count += l.num;
        }
        return o("list", groups, "price_info", o("total_amount", money(total), "total_discount_amount", money(discount), "total_goods_num", count));
    }

    private static JsonObject row(Catalogue cat, State.CartItem c) {
        Catalogue.Sku sku = c.sku;
        JsonObject promo = cat.anyPromo(sku.g);
        return o("cart_id", c.cartId, "goods_id", sku.id, "goods_commonid", sku.g.commonId, "goods_name", sku.g.name,
                "goods_name_han", sku.g.nameHan, "goods_price", money(cat.price(sku)), "goods_marketprice", money(sku.g.market),
                "seat_id", "cart_" + c.cartId, "goods_spec", o("spec_comb_name", cat.specText(sku), "spec_comb_id", String.join("|", sku.spec),
                        "is_single_spec", sku.spec.isEmpty()),
                "cut_down_price", sku.price.compareTo(cat.price(sku)) > 0 ? money(sku.price.subtract(cat.price(sku))) : "",
                "goods_state", 1, "goods_storage", sku.storage, "lower_limit", 1, "upper_limit", Math.max(1, sku.storage),
                "goods_image", OrderRoutes.image(sku), "goods_freight", money(sku.g.freight), "sold_state", sku.storage > 0 ? 1 : 0,
                "cart_select", c.selected ? 1 : 0, "goods_activity", promo == null ? "" : str(promo, "type"),
                "activity_desc", promo == null ? "" : str(promo, "title"), "activity_id", promo == null ? "" : str(promo, "id"),
                "activity_price", money(cat.price(sku)), "goods_salenum", sku.g.salenum, "goods_num", c.num, "add_time", date(c.added),
                "promotion_id", promo == null ? "" : str(promo, "id"), "intro_goods", new JsonArray());
    }
}
