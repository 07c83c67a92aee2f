// Stand-in for the shop's API server (not served here), written for this app's requests:
// refunds and returns (apply, lists, detail, revoke, logistics number, doorstep pickup).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class AfterSaleRoutes {
    private AfterSaleRoutes() {}

    static String stateTitle(State.Refund f) {
        return switch (f.state) {
            case 1 -> "Under review";
            case 2 -> f.type == 2 ? "Approved: please send the goods back" : "Approved";
            case 3 -> "Goods sent back, waiting for the shop";
            case 4 -> "Refunded";
            default -> "Closed";
        };
    }

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        s.on("member_refund&get_apply_service_info member_refund&get_reason_list", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            JsonArray goods = new JsonArray();
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            for (State.OrderGoods g : o.goods) {
                if (g.gift || (r.has("rec_id") && !g.recId.equals(r.p("rec_id")))) continue;
                goods.add(o("rec_id", g.recId, "goods_id", g.sku.id, "goods_image", OrderRoutes.image(g.sku), "goods_name", g.sku.g.name,
                        "goods_spec", cat.specText(g.sku), "goods_num", String.valueOf(g.num), "goods_price", money(g.price)));
                amount = amount.add(g.price.multiply(java.math.BigDecimal.valueOf(g.num)));
            }
            if (goods.size() == 0) throw fail("This item is not in the order");
            JsonArray reasons = arr(obj(cat.root, "reasons"), "refund");
            JsonObject first = goods.get(0).getAsJsonObject();
            JsonObject d = o("order_info", o("freight", o.freight.doubleValue(), "goods_list", goods, "refund_amount", money(amount.min(o.amount))),
                    "reason_list", reasons);
            for (String k : new String[] {"rec_id", "goods_image", "goods_name", "goods_spec", "goods_num"}) d.add(k, first.get(k));
            return d;
        });
        s.on("after_sale&apply_refund member_refund&apply_refund", r -> {
            State.Member m = r.member();
            State.Refund f = st.applyRefund(m, r.p("order_id"), r.p("rec_id"), 1, r.p("reason_id"), reason(cat, r), r.any("user_remark", "buyer_message"));
            keepPictures(s, r, f);
            return o("refund_id", f.id);
        });
        s.on("after_sale&apply_return member_return&apply_return", r -> {
            State.Member m = r.member();
            State.Refund f = st.applyRefund(m, r.p("order_id"), r.p("rec_id"), 2, r.p("reason_id"), reason(cat, r), r.any("user_remark", "buyer_message"));
            keepPictures(s, r, f);
            return o("refund_id", f.id);
        });
        s.on("after_sale&get_service_list", r -> {
            State.Member m = r.member();
            List<JsonObject> rows = new ArrayList<>();
            // type 1: the member's refunds, type 2: the member's returns (the app's refund and return tabs).
            for (State.Refund f : st.refunds.values()) {
                if (!f.memberId.equals(m.id) || !String.valueOf(f.type).equals(r.p("type"))) continue;
                State.Order o = st.orders.get(f.orderId);
                State.OrderGoods g = o.goods.get(0);
                for (State.OrderGoods x : o.goods) if (x.recId.equals(f.recId)) g = x;
                rows.add(0, row(cat, o, g, f));
            }
            return list(r.pageOf(rows, 10));
        });
        s.on("after_sale&get_refund_detail after_sale&get_return_detail", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            State.Order o = st.orders.get(f.orderId);
            List<String> desc = new ArrayList<>();
            desc.add(stateTitle(f));
            if (f.state == 1) desc.add("The shop will review your request within 48 hours.");
            JsonArray deliver = new JsonArray();
            if (!f.expressNumber.isEmpty()) deliver.add(o("time", date(f.added), "context", "Sent back with " + f.expressName + " " + f.expressNumber));
            boolean booked = f.state == 3 && !f.pickup.isEmpty(); // a doorstep pickup it booked stands: the app shows it in the passed state
            // the return detail's own state codes: 1 review, 2 passed, 4 goods sent back, 5 done
            return o("service_details", o("service_state", booked ? 2 : f.type == 2 ? new int[] {0, 1, 2, 4, 5, 0}[f.state] : f.state, "service_state_title", stateTitle(f), "service_state_desc", desc,
                    "return_step", f.type == 2 ? a("Apply", "Review", "Send back", "Refund") : a("Apply", "Review", "Refund"),
                    "order_sn", o.sn, "refund_amount", money(f.amount), "reason_info", f.reasonInfo, "add_time", date(f.added),
                    "refund_type", f.type == 1 ? "Refund only" : "Return and refund", "payment_type", "Original payment method",
                    "goods_name", goodsName(o, f), "remain_send_time", f.state == 2 ? 7 * 86400 : 0, "tips", "",
                    "return_address", f.type == 2 ? "MobiMarket returns, 1 Market Street, Harbor City" : "",
                    "return_phone", f.type == 2 ? "400-000-0000" : "", "return_user", f.type == 2 ? "Returns desk" : "",
                    "quick_notice", "", "deliver_info", deliver, "shipping_code", f.expressNumber, "refuse_reason", f.closeReason,
                    "show_revoke_service", f.state <= 2, "show_edit_express", f.state == 3, "face_sheet_desc", "", "show_cancel_pickup", booked,
                    "rec_id", f.recId, "order_id", f.orderId, "refund_id", f.id, "popup_title", "", "popup_desc", ""), "pickup_info", booked ? f.pickupInfo : null);
        });
        s.on("member_refund&get_refund_progress", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            State.Order o = st.orders.get(f.orderId);
            JsonArray progress = new JsonArray();
            progress.add(o("context", "Request submitted", "time", date(f.added)));
            if (f.state > 1) progress.add(o("context", stateTitle(f), "time", date(now())));
            return o("progress", progress, "return_refund", o("order_sn", o.sn, "reason_info", f.reasonInfo, "seller_state", f.state,
                    "refund_state", f.state, "refund_amount", money(f.amount), "add_time", f.added, "payment_name", "Original payment method"));
        });
        s.on("after_sale&money_track", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            JsonArray steps = new JsonArray();
            steps.add(o("title", "Request submitted", "time", date(f.added), "content", "Refund of " + money(f.amount) + " requested"));
            if (f.state == 4) steps.add(o("title", "Refunded", "time", date(now()), "content", "The money is back on your original payment method"));
            return o("refund_amount", money(f.amount), "pay_type", "Original payment method", "details", steps);
        });
        s.on("after_sale&get_ship_info member_return&ship", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id", r.p("return_id")));
            if (r.func.equals("ship") && r.has("invoice_no")) {
                setExpress(cat, f, r.p("express_id"), r.p("invoice_no"));
                r.code = "1004015";
            }
            State.Order o = st.orders.get(f.orderId);
            State.OrderGoods g = o.goods.get(0);
            for (State.OrderGoods x : o.goods) if (x.recId.equals(f.recId)) g = x;
            JsonObject info = o("order_sn", o.sn, "order_id", o.id, "refund_amount", money(f.amount), "reason_info", f.reasonInfo,
                    "add_time", date(f.added), "refund_type", "Return and refund", "payment_type", "Original payment method",
                    "goods_name", g.sku.g.name, "goods_spec", cat.specText(g.sku), "goods_image", OrderRoutes.image(g.sku));
            return o("return_info", info, "return", info, "express_list", couriers(cat));
        });
        s.on("after_sale&auto_match_express", r -> {
            String no = r.p("express_number").toUpperCase();
            for (JsonElement e : arr(cat.root, "couriers"))
                if (no.startsWith(str(e.getAsJsonObject(), "prefix"))) return o("express_id", str(e.getAsJsonObject(), "id"));
            return o("express_id", "");
        });
        s.on("after_sale&check_express_number", r -> o("result", r.p("express_number").matches("[A-Za-z0-9]{8,30}")));
        s.on("after_sale&set_deliver_info", r -> {
            State.Member m = r.member();
            setExpress(cat, st.refund(m, r.p("refund_id")), r.p("express_id"), r.p("express_number"));
            return o();
        });
        s.on("member_refund&revoke_refund_return", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            if (f.state >= 3) throw new ApiError("1004025", "This request can no longer be revoked");
            f.state = 5;
            f.closeReason = "Revoked by the buyer";
            return o();
        });
        s.on("after_sale&search_return_express", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            if (f.expressNumber.isEmpty()) throw new ApiError("406002", "No tracking number yet");
            return o("express_name", f.expressName, "shipping_code", f.expressNumber,
                    "deliver_info", a(o("time", date(now()), "context", "Picked up by " + f.expressName)));
        });

        s.on("goods&get_express_available", r -> couriers(cat));
        s.on("goods&get_express_details", r -> {
            String no = r.any("shipping_code", "express_number", "code");
            for (State.Order o : st.orders.values())
                if (!o.shippingCode.isEmpty() && o.shippingCode.equalsIgnoreCase(no))
                    return list(OrderRoutes.track(o));
            throw new ApiError("406002", "No parcel found for this tracking number");
        });

        // ---- how the goods go back ----
        s.on("return_method&return_type", r -> a(o("id", 1, "type", 1, "desc", "Send it yourself", "sort", 1, "status", 1),
                o("id", 2, "type", 2, "desc", "Doorstep pickup", "sort", 2, "status", 1)));
        s.on("return_method&doorstep_pickup", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            State.Order o = st.orders.get(f.orderId);
            State.Address a = r.has("address_id") && st.address(m, r.p("address_id")) != null ? st.address(m, r.p("address_id")) : o.address;
            State.OrderGoods g = o.goods.get(0);
            for (State.OrderGoods x : o.goods) if (x.recId.equals(r.p("rec_id"))) g = x; // the goods row the app asks about
            return o("express_info", o("day_type", a("Today", "Tomorrow"), "name_desc", "SF Express", "time_desc", "Pickup time",
                            "time_interval", a("09:00-12:00", "12:00-15:00", "15:00-18:00")),
                    "gc_id_1", cat.parentOf.getOrDefault(g.sku.g.gcId, ""),
                    "goods_info", o("goods_image", OrderRoutes.image(g.sku), "goods_name", g.sku.g.name, "goods_spec", cat.specText(g.sku)),
                    "member_info", o("send_name", a.trueName, "send_mobile", a.mobPhone, "send_address", a.areaInfo + " " + a.address,
                            "receive_name", "Returns desk", "receive_mobile", "400-000-0000", "receive_address", "1 Market Street, Harbor City",
                            "address_id", a.id));
        });
        s.on("return_method&transport_query", r -> o("toast", 0, "list", a(o("name", "SF Express", "code", "sf", "type", "1"))));
        s.on("return_method&send_place_order", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            if (f.state != 2) throw new ApiError("100002", "The goods cannot be sent back yet");
            setExpress(cat, f, "1", "SF" + (10000000 + Integer.parseInt(f.id)));
            f.pickup = r.p("code") + " " + r.p("pickup_day") + " " + r.p("pickup_time");
            f.pickupInfo = o("num", f.expressNumber, "pickup_desc", "Waiting for the courier", "pickup_time", r.p("pickup_day") + " " + r.p("pickup_time"),
                    "pickup_tips", "", "send_name", r.p("send_name"), "send_mobile", r.p("send_mobile"), "send_address", r.p("send_address"),
                    "receive_name", r.p("receive_name"), "receive_mobile", r.p("receive_mobile"), "receive_address", r.p("receive_address"),
                    "order_time", date(now()), "type", 2, "type_desc", "SF Express doorstep pickup", "receive_time", "", "courier_mobile", "", "pickup_state", "1");
            return o("taskId", "T" + f.id, "orderId", f.expressNumber);
        });
        s.on("return_method&cancel_send_order", r -> {
            State.Member m = r.member();
            State.Refund f = st.refund(m, r.p("refund_id"));
            if (f.state == 3) {
                f.state = 2;
                f.expressId = f.expressName = f.expressNumber = f.pickup = "";
            }
            return o();
        });
        s.on("return_method&get_cancel_reason", r -> arr(obj(cat.root, "reasons"), "return_cancel"));
    }

    static String reason(Catalogue cat, Req r) {
        if (r.has("reason_info")) return r.p("reason_info");
        for (JsonElement e : arr(obj(cat.root, "reasons"), "refund"))
            if (str(e.getAsJsonObject(), "reason_id").equals(r.p("reason_id"))) return str(e.getAsJsonObject(), "reason_info");
        return "";
    }

    static void keepPictures(ShopApiStandIn s, Req r, State.Refund f) {
        for (Part p : r.files) f.pics.add(s.keep(r, p).url);
    }

    static void setExpress(Catalogue cat, State.Refund f, String expressId, String number) {
        if (f.type != 2 || f.state < 2 || f.state > 3) throw new ApiError("1004013", "A tracking number is not needed now");
        if (!number.matches("[A-Za-z0-9]{6,30}")) throw new ApiError("1004014", "Please enter a valid tracking number");
        f.expressId = expressId;
        f.expressName = expressId;
        for (JsonElement e : arr(cat.root, "couriers"))
            if (str(e.getAsJsonObject(), "id").equals(expressId)) f.expressName = str(e.getAsJsonObject(), "e_name");
        f.expressNumber = number;
        f.state = 3;
        f.pickup = ""; // a number of the member's own ends a booked pickup (send_place_order books after this)
    }

    static JsonArray couriers(Catalogue cat) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(cat.root, "couriers")) {
            JsonObject c = e.getAsJsonObject();
            out.add(o("id", str(c, "id"), "e_name", str(c, "e_name"), "e_letter", str(c, "e_letter"), "e_code", str(c, "e_code")));
        }
        return out;
    }

    static String goodsName(State.Order o, State.Refund f) {
        for (State.OrderGoods g : o.goods) if (g.recId.equals(f.recId)) return g.sku.g.name;
        return o.goods.get(0).sku.g.name;
    }

    static JsonObject row(Catalogue cat, State.Order o, State.OrderGoods g, State.Refund f) {
        return o("order_id", o.id, "order_sn", o.sn, "rec_id", g.recId, "refund_id", f == null ? "" : f.id,
                // the list's own state codes: 1 refund in review, 2 refunding, 3 refunded, 4 return in review,
                // 5 send the goods back, 6 returned, 7 goods on the way back; 0 closed
                "service_state", f == null ? 0 : (f.type == 1 ? new int[] {0, 1, 2, 2, 3, 0} : new int[] {0, 4, 5, 7, 6, 0})[f.state], "service_state_title", f == null ? "" : stateTitle(f),
                "store_name", cat.storeName(o.storeId), "store_id", o.storeId,
                "show_return_express", f != null && f.type == 2 && f.state == 2, "show_revoke_service", f != null && f.state <= 2,
                "goods_list", o("goods_image", OrderRoutes.image(g.sku), "goods_name", g.sku.g.name, "goods_spec", cat.specText(g.sku),
                        "goods_price", money(g.price), "goods_num", g.num));
    }
}
