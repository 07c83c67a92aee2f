// Stand-in for the shop's API server (not served here), written for this app's requests:
// vouchers (receive, mine by state, per goods and store, delete, counts).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class VoucherRoutes {
    private VoucherRoutes() {}

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        s.on("member_voucher&voucherexchange_save index&autoReceiveVoucher member_voucher&receive_voucher", r -> {
            State.Member m = r.member();
            String tid = r.any("vid", "voucher_id", "voucher_t_id");
            st.receiveVoucher(m, tid);
            return o("if_receive", 1, "rest_count", rest(st, m, tid), "voucher_t_id", tid, "status", "1");
        });
        s.on("member_voucher&receive_template_voucher", r -> {
            State.Member m = r.member();
            String tid = r.any("voucher_id", "vid");
            State.MemberVoucher v = st.receiveVoucher(m, tid);
            JsonObject t = cat.vouchers.get(tid);
            return o("if_receive", "1", "voucher_info", o("voucher_id", tid, "voucher_t_title", str(t, "title"), "voucher_price", str(t, "price"),
                    "voucher_rule", "Orders over " + str(t, "limit"), "voucher_range", cat.storeName(str(t, "store_id")),
                    "voucher_start_time", day(v.start), "voucher_end_time", day(v.end), "voucher_each_limit", str(t, "eachlimit"),
                    "voucher_state", "1", "receive_count", String.valueOf(st.vouchersIssued.getOrDefault(tid, 0)), "expire_type", "1",
                    "expire_day", str(t, "days"), "voucher_expire_type", "1", "voucher_t_points", "0", "time", now(),
                    "click_event", o("type", "store", "value", str(t, "store_id")), "goods_info", goodsOf(cat, str(t, "store_id"))));
        });
        s.on("store_9_3&fetch_voucher", r -> {
            State.Member m = r.member();
            String tid = r.any("vid", "voucher_id");
            st.receiveVoucher(m, tid);
            int rest = rest(st, m, tid);
            return o("state", true, "msg", "Received", "if_receive", rest > 0 ? 0 : 1, "rest_count", rest);
        });
        s.on("store_8_5&batch_fetch_voucher", r -> {
            State.Member m = r.member();
            int got = 0;
            for (String tid : r.all("voucher_t_id")) {
                try {
                    st.receiveVoucher(m, tid);
                    got++;
                } catch (ApiError e) {
                    // already received or all taken: the others are still handed out
                }
            }
            if (got == 0) throw new ApiError("215004", "You have already received these vouchers");
            return o("count", got);
        });
        s.on("member_voucher&voucher_list_new", r -> {
            State.Member m = r.member();
            int state = r.i("voucher_state", 1);
            List<State.MemberVoucher> list = new ArrayList<>();
            for (State.MemberVoucher v : m.vouchers) if (v.stateNow() == state) list.add(v);
            JsonArray out = new JsonArray();
            for (State.MemberVoucher v : r.pageOf(list, r.pageSize(50))) out.add(o("moudleType", "category_voucher", "voucherData", mine(cat, v)));
            return o("hasmore", r.hasMore, "voucher_list", out);
        });
        s.on("member_voucher&get_voucher_num", r -> {
            State.Member m = r.member();
            int[] n = new int[4];
            for (State.MemberVoucher v : m.vouchers) n[v.stateNow()]++;
            return o("num_not_use", n[1], "num_used", n[2], "num_expire", n[3]);
        });
        s.on("member_voucher&voucher_del", r -> {
            State.Member m = r.member();
            if (!m.vouchers.removeIf(v -> v.code.equals(r.p("v_code")))) throw new ApiError("215008", "This voucher does not exist");
            return o();
        });
        s.on("index&get_goods_available_vouchers index&get_goods_available_price member_voucher&voucher_list_available_new", r -> {
            State.Member m = r.memberOrNull();
            String store = r.p("store_id");
            if (store.isEmpty() && cat.sku(r.p("goods_id")) != null) store = cat.sku(r.p("goods_id")).g.storeId;
            JsonArray out = new JsonArray();
            java.math.BigDecimal limit = null;
            for (JsonObject t : cat.vouchers.values()) {
                if (!store.isEmpty() && !str(t, "store_id").equals(store)) continue;
                out.add(entity(st, m, t));
                limit = limit == null ? dec(str(t, "limit")) : limit.min(dec(str(t, "limit")));
            }
            return o("hasmore", false, "show_coupon", out.size() > 0, "limit_price", limit == null ? "" : money(limit),
                    "seat_id", "goods_vouchers", "voucher_list", out);
        });
        s.on("store_9_3&get_usable_voucher", r -> {
            State.Member m = r.memberOrNull();
            JsonArray out = new JsonArray();
            for (JsonObject t : cat.vouchers.values()) {
                if (r.has("store_id") && !str(t, "store_id").equals(r.p("store_id"))) continue;
                String tid = str(t, "voucher_t_id");
                long got = m == null ? 0 : m.vouchers.stream().filter(v -> v.tid.equals(tid)).count();
                out.add(o("voucher_id", tid, "voucher_title", str(t, "title"), "voucher_date_text", "Valid for " + str(t, "days") + " days",
                        "voucher_price", str(t, "price"), "voucher_limit_desc", "Orders over " + str(t, "limit"),
                        "click_event", o("type", "store", "value", str(t, "store_id")), "voucher_t_eachlimit", num(t, "eachlimit"),
                        "voucher_got_count", got, "voucher_button", got >= num(t, "eachlimit") ? "Received" : "Get", "state", got >= num(t, "eachlimit") ? 2 : 1));
            }
            return out;
        });
        s.on("voucher&voucher_goods_list", r -> {
            JsonObject t = cat.vouchers.get(r.p("voucher_t_id"));
            if (t == null) throw new ApiError("215006", "This voucher does not exist");
            return cat.cards(r.pageOf(cat.ofStore(str(t, "store_id")), r.pageSize(10)));
        });
        s.on("voucher&get_voucher", r -> {
            State.Member m = r.memberOrNull();
            JsonArray out = new JsonArray();
            for (JsonObject t : cat.vouchers.values()) {
                JsonObject e = entity(st, m, t);
                e.addProperty("is_use", "0");
                e.addProperty("voucher_t_start_date", String.valueOf(cat.startedAt));
                e.addProperty("voucher_t_end_date", String.valueOf(cat.startedAt + 86400L * num(t, "days")));
                e.addProperty("state", num(e, "can_receive_num") < num(t, "eachlimit") ? "1" : "2");
                out.add(e);
            }
            return a(o("moudleType", "platform_voucher", "voucherData", out));
        });
        s.on("voucher&entrance", r -> o("switch", "0", "title", "", "type", "", "target", ""));
        s.on("voucher&voucherAutoGrant", r -> o("is_pop", false, "pop_words", "", "voucher_list", new JsonArray()));
        s.on("voucher&get_new_voucher", r -> o("status", "0", "voucher_t_popup", "", "data", new JsonArray()));
    }

    static int rest(State st, State.Member m, String tid) {
        JsonObject t = st.cat.vouchers.get(tid);
        long mine = m.vouchers.stream().filter(v -> v.tid.equals(tid)).count();
        return (int) Math.max(0, num(t, "eachlimit") - mine);
    }

    /** VoucherEntity: a voucher template as the goods page and cart show it (the app reads total_num as the
     *  member's limit and can_receive_num as how many they already have). */
    static JsonObject entity(State st, State.Member m, JsonObject t) {
        String tid = str(t, "voucher_t_id");
        long mine = m == null ? 0 : m.vouchers.stream().filter(v -> v.tid.equals(tid)).count();
        return o("voucher_t_id", tid, "voucher_t_limit", dec(str(t, "limit")).doubleValue(), "voucher_t_price", str(t, "price"),
                "expire_desc", "Valid for " + str(t, "days") + " days after receipt", "voucher_t_desc", "Orders over " + str(t, "limit"),
                "voucher_t_title", str(t, "title"), "voucher_t_points", 0, "total_num", num(t, "eachlimit"),
                "can_receive_num", mine, "needShowGetVoucherFlagIcon", mine > 0,
                "store_id", str(t, "store_id"), "store_name", st.cat.storeName(str(t, "store_id")),
                "if_receive", mine > 0 ? "1" : "0", "click_event", o("type", "store", "value", str(t, "store_id")));
    }

    /** VoucherData: one of the member's vouchers. */
    static JsonObject mine(Catalogue cat, State.MemberVoucher v) {
        String[] states = {"", "Unused", "Used", "Expired"};
        JsonArray goods = new JsonArray();
        for (Catalogue.Goods g : cat.ofStore(v.storeId))
            goods.add(o("goods_id", g.first().id, "goods_price", money(cat.price(g.first())), "goods_image", g.images.get(0)));
        return o("voucher_id", v.tid, "voucher_code", v.code, "voucher_title", v.title,
                "voucher_date_text", day(v.start) + " - " + day(v.end), "vocher_price", money(v.price),
                "voucher_limit_desc", "Orders over " + money(v.limit), "voucher_state_text", states[v.stateNow()],
                "voucher_intro", "Usable at " + cat.storeName(v.storeId), "click_event", o("type", "store", "value", v.storeId),
                "voucher_goods", goods);
    }

    static JsonArray goodsOf(Catalogue cat, String storeId) {
        JsonArray out = new JsonArray();
        for (Catalogue.Goods g : cat.ofStore(storeId)) {
            JsonObject c = cat.card(g);
            c.addProperty("goods_storage", String.valueOf(g.storage()));
            out.add(c);
        }
        return out;
    }
}
