// Stand-in for the shop's API server (not served here), written for this app's requests:
// addresses and regions, checkout (confirm and submit, new and old forms), orders, logistics and
// the billing stand-in (pay never pays; only a test's markOrderPaid does).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class OrderRoutes {
    private OrderRoutes() {}

    static String stateText(State.Order o) {
        return switch (o.state) {
            case 0 -> "Cancelled";
            case 10 -> "Awaiting payment";
            case 20 -> "Awaiting shipment";
            case 30 -> "Shipped";
            default -> o.evaluated ? "Completed" : "Awaiting review";
        };
    }

    static String image(Catalogue.Sku sku) {
        return sku.g.images.isEmpty() ? "" : sku.g.images.get(0);
    }

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        // ---- addresses and regions ----
        s.on("member_address&address_list", r -> {
            State.Member m = r.member();
            JsonArray list = new JsonArray();
            for (State.Address a : m.addresses) list.add(address(m, a));
            return o("address_list", list);
        });
        s.on("member_address&address_add member_address&address_edit", r -> {
            State.Member m = r.member();
            boolean add = r.func.equals("address_add");
            State.Address a = add ? new State.Address() : st.address(m, r.p("address_id"));
            if (a == null) throw new ApiError("704002", "This address does not exist");
            if (r.p("true_name").isBlank() || r.p("mob_phone").isBlank() || r.p("address").isBlank() || r.p("area_id").isBlank())
                throw new ApiError(add ? "703004" : "704004", "Please fill in the name, phone, region and street address");
            a.trueName = r.p("true_name");
            a.mobPhone = r.p("mob_phone");
            a.cityId = r.p("city_id");
            a.areaId = r.p("area_id");
            a.areaInfo = r.p("area_info");
            a.areaInfoW = r.any("area_info_w", "area_info_u", "area_info");
            a.townId = r.p("town_id");
            a.townInfo = r.p("town_info");
            a.address = r.p("address");
            boolean def = r.p("is_default").equals("1") || m.addresses.isEmpty();
            if (def) for (State.Address x : m.addresses) x.isDefault = false;
            a.isDefault = def || (a.isDefault && !r.p("is_default").equals("0"));
            if (add) {
                a.id = st.next();
                m.addresses.add(a);
            }
            return add ? o("address_id", Integer.parseInt(a.id)) : o();
        });
        s.on("member_address&address_del", r -> {
            State.Member m = r.member();
            State.Address a = st.address(m, r.p("address_id"));
            if (a == null) throw new ApiError("705002", "This address does not exist");
            m.addresses.remove(a);
            if (a.isDefault && !m.addresses.isEmpty()) m.addresses.get(0).isDefault = true;
            return o();
        });
        s.on("member_address&area_list", r -> {
            String parent = r.p("area_id");
            JsonArray level = arr(cat.root, "regions");
            if (!parent.isEmpty() && !parent.equals("0")) level = arr(region(level, parent), "children");
            JsonArray out = new JsonArray();
            for (JsonElement e : level) {
                JsonObject x = e.getAsJsonObject();
                out.add(o("area_id", str(x, "area_id"), "area_name", str(x, "area_name"), "area_name_w", str(x, "area_name_w"), "area_parent_id", parent));
            }
            return o("area_list", out);
        });
        s.on("index&get_nearby_address", r -> {
            JsonObject p = arr(cat.root, "regions").get(0).getAsJsonObject();
            JsonObject c = arr(p, "children").get(0).getAsJsonObject();
            JsonObject d = arr(c, "children").get(0).getAsJsonObject();
            String pca = str(p, "area_name") + " " + str(c, "area_name") + " " + str(d, "area_name");
            return o("pca", pca, "pca_w", pca, "addressComponent", o("adcode", str(d, "area_id"), "area_id", str(d, "area_id"), "city_id", str(c, "area_id")),
                    "pois", a(o("addr", "1 Market Street", "name", "Market Square"), o("addr", "8 Harbour Road", "name", "Harbour Mall")));
        });
        s.on("goods&get_self_mention", r -> o("self_mention_address", ""));
        s.on("index&is_stop", r -> o("status", true, "desc", ""));
        // Delivery time to the chosen area: a day within the North District, three days elsewhere.
        s.on("goods&get_reach_time", r -> {
            cat.needSku(r.p("goods_id"));
            JsonObject area = region(arr(cat.root, "regions"), r.p("area"));
            if (area == null) return o("reach_time", "", "tips", "Add an address to see the delivery time");
            JsonObject northDistrict = arr(cat.root, "regions").get(0).getAsJsonObject();
            boolean north = str(northDistrict, "area_id").equals(r.p("area")) || region(arr(northDistrict, "children"), r.p("area")) != null;
            return o("reach_time", "Arrives in " + str(area, "area_name") + " within " + (north ? "1 day" : "3 days"), "tips", "");
        });

        // ---- checkout (new form) ----
        s.on("create_order&confirm_order", r -> {
            State.Member m = r.member();
            List<State.Line> lines = st.lines(m, r.p("goods_info"), "", false);
            State.Quote q = st.quote(m, lines, r.p("address_id"), r.p("voucher_id"), r.p("red_packet"));
            return confirmView(st, cat, m, q);
        });
        s.on("create_order&submit_order", r -> {
            State.Member m = r.member();
            List<State.Line> lines = st.lines(m, r.p("goods_info"), "", false);
            State.Quote q = st.quote(m, lines, r.p("address_id"), r.p("voucher_id"), r.p("red_packet"));
            List<State.Order> made = st.submit(m, q, r.p("buyer_message"), r.p("payment_code"));
            State.Order o = made.get(0);
            return o("pay_sn", o.paySn, "order_id", o.id, "share_url", s.url("h5/order_share?order_id=" + o.id),
                    "share_image", image(o.goods.get(0).sku), "share_title", "I just ordered on MobiMarket", "share_content", o.goods.get(0).sku.g.name);
        });
        s.on("member_buy&obtain_retention_award_new member_buy&obtain_retention_award", r -> {
            State.Member m = r.member();
            boolean bought = st.ordersOf(m).stream().anyMatch(o -> o.state >= 20);
            return bought ? o() : o("title", "New member gift", "amount", "5.00", "content", "Pay now and keep your 5.00 new member gift.");
        });

        // ---- checkout (old form: buy_step1 / change_address / buy_step2) ----
        s.on("member_buy&buy_step1", r -> {
            State.Member m = r.member();
            boolean cart = r.p("ifcart").equals("1");
            List<State.Line> lines = st.lines(m, "", r.p("cart_id"), cart);
            State.Quote q = st.quote(m, lines, r.p("address_id"), r.p("voucher"), "");
            JsonObject stores = new JsonObject();
            for (State.StoreQuote sq : q.stores) {
                JsonArray goods = new JsonArray();
                for (State.Line l : sq.lines) {
                    JsonObject g = cat.card(l.sku);
                    g.addProperty("cart_id", cart ? l.cartId : l.sku.id); // a direct buy answers the goods id it was sent
                    g.addProperty("goods_num", String.valueOf(l.num));
                    g.addProperty("goods_total", money(cat.price(l.sku).multiply(BigDecimal.valueOf(l.num))));
                    g.addProperty("state", "1");
                    g.addProperty("storage_state", "1");
                    goods.add(g);
                }
                JsonArray vouchers = new JsonArray();
                for (State.MemberVoucher v : sq.usable) vouchers.add(o("voucher_t_id", v.tid, "voucher_code", v.code, "voucher_t_price", money(v.price),
                        "voucher_t_limit", money(v.limit), "voucher_t_title", v.title, "voucher_t_end_date", day(v.end)));
                stores.add(sq.storeId, o("store_id", sq.storeId, "store_name", cat.storeName(sq.storeId), "goods_list", goods,
                        "store_goods_total", money(sq.amount), "store_goods_original_total", money(sq.goodsAmount),
                        "store_voucher_list", vouchers, "mansong_list", new JsonArray(), "red_packet_balance", money(m.redPacket),
                        "selected_voucher", sq.voucher == null ? "" : sq.voucher.code, "freight", money(sq.freight)));
            }
            return o("address_info", q.address == null ? new JsonArray() : address(m, q.address), "store_cart_list", stores,
                    "freight_hash", "standin", "vat_hash", "standin", "voucher_status", "1", "payment_list", payments(),
                    "price_detail", priceDetail(q), "order_amount", money(q.total()), "points_exchange", o(), "payment_bubble", o());
        });
        s.on("member_buy&change_address", r -> {
            State.Member m = r.member();
            JsonObject content = new JsonObject();
            for (State.Line l : st.lines(m, "", r.p("cart_id"), r.p("ifcart").equals("1")))
                content.addProperty(l.sku.g.storeId, money(l.sku.g.freight));
            return o("state", "success", "content", content, "allow_offpay", "0", "offpay_hash", "0", "offpay_hash_batch", "0");
        });
        s.on("member_buy&buy_step2", r -> {
            State.Member m = r.member();
            boolean cart = r.p("ifcart").equals("1");
            List<State.Line> lines = st.lines(m, "", r.p("cart_id"), cart);
            String voucher = r.p("voucher");
            if (voucher.contains("|")) voucher = voucher.split("\\|")[0];
            State.Quote q = st.quote(m, lines, r.p("address_id"), voucher, "");
            List<State.Order> made = st.submit(m, q, r.p("pay_message"), r.p("pay_name"));
            JsonObject ids = new JsonObject(), sns = new JsonObject();
            for (State.Order o : made) {
                ids.addProperty(o.storeId, o.id);
                sns.addProperty(o.storeId, o.sn);
            }
            return o("pay_sn", made.get(0).paySn, "order_id", ids, "order_sn", sns, "need_pay", true,
                    "friend_url", s.url("h5/order_share?order_id=" + made.get(0).id), "image_url", image(made.get(0).goods.get(0).sku));
        });

        // ---- orders ----
        s.on("member_order&get_order_list", r -> {
            State.Member m = r.member();
            String kw = r.p("keyword").toLowerCase();
            List<State.Order> list = new ArrayList<>();
            for (State.Order o : st.ordersOf(m))
                if (inState(o, r.p("state_type")) && (kw.isEmpty() || o.goods.stream().anyMatch(g -> g.sku.g.name.toLowerCase().contains(kw) || o.sn.contains(kw))))
                    list.add(o);
            JsonArray out = new JsonArray();
            for (State.Order o : r.pageOf(list, 10)) out.add(listItem(st, cat, o));
            return out;
        });
        s.on("member_order&order_list", r -> {
            State.Member m = r.member();
            List<State.Order> list = new ArrayList<>();
            for (State.Order o : st.ordersOf(m)) if (inState(o, r.p("state_type"))) list.add(o);
            JsonArray groups = new JsonArray();
            for (State.Order o : r.pageOf(list, 10))
                groups.add(o("pay_sn", o.paySn, "add_time", date(o.added), "pay_amount", money(o.amount), "order_list", a(legacyOrder(st, cat, o))));
            return o("order_group_list", groups);
        });
        s.on("member_order&get_order_info_new", r -> {
            State.Member m = r.member();
            return detail(st, cat, st.order(m, r.p("order_id")), s);
        });
        s.on("member_order&get_order_info", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            return o("order_info", legacyOrder(st, cat, o));
        });
        s.on("member_order&order_cancel", r -> {
            State.Member m = r.member();
            String reason = r.p("reason_desc");
            if (reason.isEmpty()) for (JsonElement e : arr(obj(cat.root, "reasons"), "order_cancel"))
                if (str(e.getAsJsonObject(), "reason_id").equals(r.p("reason_id"))) reason = str(e.getAsJsonObject(), "reason_desc");
            st.cancel(m, st.order(m, r.p("order_id")), reason);
            return o();
        });
        s.on("member_order&order_delete", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state != 0 && o.state != 40) throw new ApiError("408003", "Only cancelled or completed orders can be deleted");
            o.deleted = true;
            return o();
        });
        s.on("member_order&check_confirm_receive", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            return o("service_state", openRefund(st, o));
        });
        s.on("member_order&confirm_receive", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state != 30) throw new ApiError("405003", "Only shipped orders can be confirmed");
            o.state = 40;
            o.finished = now();
            JsonArray goods = new JsonArray();
            for (State.OrderGoods g : o.goods)
                goods.add(o("rec_id", g.recId, "goods_id", g.sku.id, "goods_name", g.sku.g.name, "goods_image", image(g.sku)));
            return o("order", o("send_points", str(cat.root, "comment_points"), "order_id", o.id), "extend_order_goods", goods);
        });
        s.on("member_order&transport_notice", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state != 20) throw new ApiError("2001", "Only paid orders waiting for shipment can be hurried");
            return o("result", "We have asked the shop to ship your order soon.", "up", true, "price", "", "price_desc", "");
        });
        s.on("member_order&get_evaluate_list", r -> {
            State.Member m = r.member();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Order o : st.ordersOf(m)) {
                if (o.state != 40) continue;
                for (State.OrderGoods g : o.goods)
                    if (!g.evaluated && !g.gift) rows.add(o("rec_id", g.recId, "order_id", o.id, "goods_id", g.sku.id, "goods_name", g.sku.g.name,
                            "goods_num", g.num, "goods_image", image(g.sku), "goods_spec", cat.specText(g.sku), "goods_price", money(g.price),
                            "store_id", o.storeId, "store_name", cat.storeName(o.storeId), "send_points", num(cat.root, "comment_points")));
            }
            return list(r.pageOf(rows, 10));
        });
        s.on("member_order&get_express_list", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state < 30) return new JsonArray();
            JsonArray goods = new JsonArray();
            for (State.OrderGoods g : o.goods) goods.add(o("goods_image", image(g.sku), "goods_num", g.num));
            List<JsonObject> track = track(o);
            return a(o("order_id", o.id, "express_name", o.expressName, "shipping_code", o.shippingCode,
                    "logisticsStatus", o.state == 40 ? "Delivered" : "In transit", "goods_list", goods,
                    "deliver_info", o("context", str(track.get(0), "context"), "deliver_state_text", o.state == 40 ? "Delivered" : "In transit")));
        });
        s.on("member_order&search_deliver member_order&search_deliver_info member_order&logistics", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state < 30) throw new ApiError("406002", "This order has not shipped yet");
            JsonArray steps = list(track(o));
            if (r.func.equals("logistics")) return o("list", a(o("order_id", o.id, "express_name", o.expressName, "shipping_code", o.shippingCode,
                    "deliver_info", steps, "goods_list", goodsBrief(o))));
            return o("express_name", o.expressName, "shipping_code", o.shippingCode, "deliver_info", steps,
                    "package_list", a(o("express_name", o.expressName, "shipping_code", o.shippingCode, "deliver_info", steps, "goods_list", goodsBrief(o))));
        });
        s.on("goods&order_cancel_reason", r -> arr(obj(cat.root, "reasons"), "order_cancel"));
        s.on("robot&wait_pay_bubble", r -> {
            State.Member m = r.memberOrNull();
            JsonArray list = new JsonArray();
            if (m != null) for (State.Order o : st.ordersOf(m))
                if (o.state == 10) list.add(o("order_sn", o.sn, "url", s.url("h5/order?order_id=" + o.id), "goods_image", image(o.goods.get(0).sku)));
            return o("msg", list.size() == 0 ? "" : "You have " + list.size() + " unpaid order(s)", "order", list);
        });
        s.on("index&waiting_order_popping", r -> waitingOrder(st, r.memberOrNull()));

        // ---- billing stand-in ----
        s.on("member_payment&pay", r -> {
            State.Member m = r.member();
            List<State.Order> pay = byPaySn(st, m, r.p("pay_sn"));
            BigDecimal amount = BigDecimal.ZERO;
            for (State.Order o : pay) {
                if (o.state == 0) throw new ApiError("1003002", "This order was cancelled");
                if (o.state >= 20) throw new ApiError("1003003", "This order is already paid");
                amount = amount.add(o.amount);
            }
            // The billing stand-in never takes money: the payment comes back cancelled and the order stays unpaid.
            return o("pay_sn", r.p("pay_sn"), "pay_amount", money(amount), "pay_type", r.p("pay_type"), "pay_result", "cancel",
                    "pay_state", "0", "bz_data", "", "sign", "", "h5_url", "",
                    "pay_info", o("out_trade_no", r.p("pay_sn"), "subject", "MobiMarket order", "body", "MobiMarket order",
                            "total_fee", money(amount), "payment_type", "1", "_input_charset", "utf-8", "service", "standin"));
        });
        s.on("member_payment&vr_pay", r -> {
            r.member();
            throw new ApiError("1003004", "This payment method is not available");
        });
        s.on("member_payment&getPayState", r -> {
            State.Member m = r.member();
            byPaySn(st, m, r.p("pay_sn"));
            return o("pay_state", st.paid(r.p("pay_sn")) ? "1" : "0");
        });
        s.on("member_payment&payed_lock_order", r -> {
            State.Member m = r.member();
            for (State.Order o : byPaySn(st, m, r.p("pay_sn"))) o.lockPaid = true;
            return o();
        });
        s.on("member_payment&app_payment_list", r -> payments());
        s.on("member_payment&get_payment_receipt_pop", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            JsonArray vouchers = new JsonArray();
            if (o.state >= 20) for (JsonObject t : cat.vouchers.values())
                if (str(t, "store_id").equals(o.storeId)) vouchers.add(o("name", str(t, "title"), "price", str(t, "price"),
                        "limit", "Orders over " + str(t, "limit"), "date_range", num(t, "days") + " days",
                        "click_event", o("type", "voucher", "value", str(t, "voucher_t_id"))));
            return o("list", vouchers, "all_price", "0");
        });
    }

    static List<State.Order> byPaySn(State st, State.Member m, String paySn) {
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.orders.values()) if (o.paySn.equals(paySn) && o.memberId.equals(m.id)) out.add(o);
        if (out.isEmpty()) throw new ApiError("1003001", "This payment does not exist");
        return out;
    }

    static boolean inState(State.Order o, String type) {
        return switch (type) {
            case "state_wait_pay" -> o.state == 10;
            case "state_new", "state_pay" -> o.state == 20;
            case "state_send" -> o.state == 30;
            case "state_noeval" -> o.state == 40 && !o.evaluated;
            case "state_cancel" -> o.state == 0;
            default -> true;
        };
    }

    static JsonObject region(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "area_id").equals(id)) return x;
            JsonObject inner = region(arr(x, "children"), id);
            if (inner != null) return inner;
        }
        return null;
    }

    static JsonObject address(State.Member m, State.Address a) {
        return o("address_id", a.id, "member_id", m.id, "true_name", a.trueName, "mob_phone", a.mobPhone, "tel_phone", "",
                "city_id", a.cityId, "area_id", a.areaId, "area_info", a.areaInfo, "area_info_w", a.areaInfoW, "town_id", a.townId,
                "town_info", a.townInfo, "address", a.address, "is_default", a.isDefault ? "1" : "0", "regional_tips", "", "self_mention_address", "");
    }

    static JsonArray payments() {
        return a(o("type", "wxpay", "extend", o()), o("type", "alipay", "extend", o()));
    }

    static JsonArray priceDetail(State.Quote q) {
        JsonArray d = new JsonArray();
        d.add(o("name", "Goods total", "price", money(q.sum(x -> x.goodsAmount)), "is_cut", false, "color", "#333333", "tips", ""));
        BigDecimal promo = q.sum(x -> x.promoDiscount), voucher = q.sum(x -> x.voucherAmount), cash = q.sum(x -> x.redPacket);
        if (promo.signum() > 0) d.add(o("name", "Promotions", "price", money(promo), "is_cut", true, "color", "#eb1818", "tips", ""));
        if (voucher.signum() > 0) d.add(o("name", "Voucher", "price", money(voucher), "is_cut", true, "color", "#eb1818", "tips", ""));
        if (cash.signum() > 0) d.add(o("name", "Red packet", "price", money(cash), "is_cut", true, "color", "#eb1818", "tips", ""));
        d.add(o("name", "Freight", "price", money(q.sum(x -> x.freight)), "is_cut", false, "color", "#333333", "tips", ""));
        return d;
    }

    static JsonArray priceDetail(State.Order o) {
        State.Quote q = new State.Quote();
        State.StoreQuote s = new State.StoreQuote();
        s.goodsAmount = o.goodsAmount;
        s.promoDiscount = o.promoDiscount;
        s.voucherAmount = o.voucherAmount;
        s.redPacket = o.redPacket;
        s.freight = o.freight;
        q.stores.add(s);
        return priceDetail(q);
    }

    /** ConfirmOrderInfoApiData. */
    static JsonObject confirmView(State st, Catalogue cat, State.Member m, State.Quote q) {
        JsonArray goods = new JsonArray(), gifts = new JsonArray(), usable = new JsonArray(), disabled = new JsonArray();
        for (State.StoreQuote sq : q.stores) {
            for (State.Line l : sq.lines)
                goods.add(o("goods_id", l.sku.id, "goods_commonid", l.sku.g.commonId, "goods_name", l.sku.g.name,
                        "real_unit_price", money(cat.price(l.sku)), "goods_num", l.num, "goods_image", image(l.sku),
                        "goods_spec", cat.specText(l.sku), "upper_limit", String.valueOf(l.sku.storage), "lower_limit", "1",
                        "is_self_mention", false, "cart_id", l.cartId));
            for (Catalogue.Sku g : sq.gifts)
                gifts.add(o("goods_id", g.id, "goods_commonid", g.g.commonId, "goods_name", g.g.name, "real_unit_price", "0.00",
                        "goods_num", 1, "goods_image", image(g), "goods_spec", cat.specText(g)));
            for (State.MemberVoucher v : sq.usable) usable.add(voucherRow(v, sq.voucher == v));
            for (State.MemberVoucher v : sq.unusable) disabled.add(voucherRow(v, false));
        }
        State.StoreQuote first = q.stores.get(0);
        BigDecimal cashUsed = q.sum(x -> x.redPacket);
        return o("address_info", q.address == null ? null : address(m, q.address),
                "store_info", o("store_id", first.storeId, "store_name", cat.storeName(first.storeId), "delivery_tips", "Ships within 48 hours"),
                "order_goods_info", goods, "stop_send", new JsonArray(), "order_gift_info", gifts,
                "order_price_detail", priceDetail(q), "order_payment_methods", payments(),
                "order_discount_methods", o("gold_coin", o("status", false, "use_coin_num", "0", "deduct_price", "0.00"),
                        "cash", o("status", m.redPacket.signum() > 0, "deduct_price", money(cashUsed), "max_deduct_price", money(m.redPacket),
                                "user_cash_total", money(m.redPacket)),
                        "voucher", o("usable_list", usable, "disable_list", disabled)),
                "order_pay_amount", money(q.total()), "voucher_send_status", false, "order_retention_msg", "", "article", "");
    }

    static JsonObject voucherRow(State.MemberVoucher v, boolean selected) {
        return o("voucher_id", v.code, "selected", selected ? "1" : "0", "new_desc", "", "title_desc", "Orders over " + money(v.limit),
                "voucher_title", v.title, "voucher_start_date", String.valueOf(v.start), "voucher_end_date", String.valueOf(v.end),
                "voucher_price", money(v.price), "tips", "");
    }

    static boolean openRefund(State st, State.Order o) {
        for (State.Refund f : st.refunds.values()) if (f.orderId.equals(o.id) && f.state < 4) return true;
        return false;
    }

    static State.Refund refundOf(State st, State.OrderGoods g) {
        return g.refundId.isEmpty() ? null : st.refunds.get(g.refundId);
    }

    /** OrderItem (the Kotlin order list). */
    static JsonObject listItem(State st, Catalogue cat, State.Order o) {
        JsonArray goods = new JsonArray();
        for (State.OrderGoods g : o.goods) {
            State.Refund f = refundOf(st, g);
            goods.add(o("goods_id", g.sku.id, "rec_id", g.recId, "goods_name", g.sku.g.name, "refund_id", f == null ? "" : f.id,
                    "order_state", o.state, "service_state", f == null ? 0 : f.state, "service_type", f == null ? "" : String.valueOf(f.type),
                    "goods_num", g.num, "goods_price", money(g.price), "goods_spec", cat.specText(g.sku), "goods_image", image(g.sku),
                    "shipping_code", o.shippingCode, "show_service_detail", f == null ? 0 : 1,
                    "show_return_express", f != null && f.type == 2 && f.state == 2, "show_money_track", f != null && f.state == 4));
        }
        return o("order_id", o.id, "order_sn", o.sn, "pay_sn", o.paySn, "order_state", String.valueOf(o.state), "state_desc", stateText(o),
                "store_id", o.storeId, "store_name", cat.storeName(o.storeId), "order_amount", money(o.amount),
                "if_cancel", o.state == 10, "if_receive", o.state == 30, "if_lock", openRefund(st, o), "if_evaluation", o.state == 40 && !o.evaluated,
                "shipping_code", o.shippingCode, "package_num", o.state >= 30 ? 1 : 0, "if_delete", o.state == 0 || o.state == 40,
                "if_reminder", o.state == 20, "display_urge", o.state == 20,
                "logistics_state", o.state >= 30 ? (o.state == 40 ? "Delivered" : "In transit") : "",
                "logistics_time", o.shipped == 0 ? "" : date(o.shipped), "view_info", "",
                "time_intro", o.state == 10 ? "Pay within 30 minutes" : "", "add_time", date(o.added), "goods_list", goods);
    }

    /** OrderDetailApiData (the Kotlin order detail). */
    static JsonObject detail(State st, Catalogue cat, State.Order o, ShopApiStandIn s) {
        JsonArray goods = new JsonArray(), gifts = new JsonArray();
        for (State.OrderGoods g : o.goods) {
            if (g.gift) {
                gifts.add(o("goods_image", image(g.sku), "goods_name", g.sku.g.name, "goods_spec", cat.specText(g.sku), "send_num", 1, "is_self_mention", false));
                continue;
            }
            State.Refund f = refundOf(st, g);
            boolean open = f != null && f.state < 4;
            goods.add(o("goods_state", 1, "goods_id", g.sku.id, "goods_commonid", g.sku.g.commonId, "refund_id", f == null ? "" : f.id,
                    "rec_id", g.recId, "goods_name", g.sku.g.name, "goods_spec", cat.specText(g.sku), "goods_num", g.num,
                    "goods_price", money(g.price), "goods_image", image(g.sku), "seat_id", "order_goods_" + g.recId,
                    "show_evaluate_btn", o.state == 40 && !g.evaluated, "show_input_shipping_code_btn", f != null && f.type == 2 && f.state == 2,
                    "show_money_route_btn", f != null && f.state == 4, "show_goods_refund_btn", o.state == 20 && f == null,
                    "show_goods_return_btn", o.state >= 30 && (f == null || f.state == 5),
                    "show_goods_cancel_refund_btn", open && f.type == 1 && f.state == 1,
                    "show_goods_cancel_return_btn", open && f.type == 2 && f.state <= 2,
                    "show_refund_info_btn", f != null && f.type == 1, "show_return_info_btn", f != null && f.type == 2, "is_self_mention", false));
        }
        State.Address a = o.address;
        JsonObject info = o("order_state", String.valueOf(o.state), "order_cancel_time", o.state == 10 ? Math.max(0, o.added + 1800 - now()) : 0,
                "show_transport_notice_btn", o.state == 20, "order_sn", o.sn, "pay_sn", o.paySn, "order_amount", money(o.amount),
                "shop_order_detail_url", s.url("h5/order?order_id=" + o.id), "payment_time", o.paid == 0 ? "" : date(o.paid),
                "add_time", date(o.added), "payment_name", o.state >= 20 ? "Online payment" : "",
                "show_sign_goods_btn", o.state == 30, "show_pay_again_btn", o.state == 10, "show_logistics_btn", o.state >= 30,
                "show_cancel_order_btn", o.state == 10, "show_refund_batch_btn", o.state == 20 && !openRefund(st, o),
                "show_delete_order_btn", o.state == 0 || o.state == 40,
                "reciver_name", a.trueName, "receiver_phone", a.mobPhone, "receiver_level3_address_w", a.areaInfoW,
                "receiver_level3_address_h", a.areaInfo, "reciver_address", a.address, "shipping_code", o.shippingCode,
                "reach_time", o.state >= 20 && o.state < 40 ? "Delivered within 2 days" : "", "goods_list", goods, "gift_list", gifts,
                "pay_detail_info", priceDetail(o), "self_mention_address", "", "order_id", o.id, "cancel_reason", o.cancelReason);
        return o("order_info", info, "payment_list", payments(),
                "logistic_info", o("package", o.state >= 30 ? 1 : 0, "last_time", o.shipped == 0 ? "" : date(o.shipped)),
                "store_info", o("store_id", o.storeId, "store_name", cat.storeName(o.storeId)), "payment_bubble", o());
    }

    /** The order in the old list/detail form (order_group_list / order_info). */
    static JsonObject legacyOrder(State st, Catalogue cat, State.Order o) {
        JsonArray goods = new JsonArray();
        for (State.OrderGoods g : o.goods)
            goods.add(o("rec_id", g.recId, "goods_id", g.sku.id, "goods_commonid", g.sku.g.commonId, "goods_name", g.sku.g.name,
                    "goods_image", image(g.sku), "goods_image_url", image(g.sku), "goods_price", money(g.price), "goods_num", String.valueOf(g.num),
                    "goods_spec", cat.specText(g.sku), "refund_id", g.refundId, "goods_type", g.gift ? "5" : "1"));
        State.Address a = o.address;
        JsonArray prices = new JsonArray();
        for (JsonElement e : priceDetail(o)) prices.add(o("name", str(e.getAsJsonObject(), "name"), "price", str(e.getAsJsonObject(), "price")));
        return o("order_id", o.id, "order_sn", o.sn, "pay_sn", o.paySn, "store_id", o.storeId, "store_name", cat.storeName(o.storeId),
                "buyer_id", o.memberId, "add_time", date(o.added), "order_amount", money(o.amount), "real_pay_amount", money(o.amount),
                "goods_amount", money(o.goodsAmount), "shipping_fee", money(o.freight), "order_state", String.valueOf(o.state), "state_desc", stateText(o),
                "payment_code", o.paymentCode, "payment_name", o.state >= 20 ? "Online payment" : "", "payment_time", o.paid == 0 ? "" : date(o.paid),
                "shipping_time", o.shipped == 0 ? "" : date(o.shipped), "shipping_code", o.shippingCode,
                "if_cancel", o.state == 10 ? "1" : "0", "if_delete", o.state == 0 || o.state == 40 ? "1" : "0", "if_receive", o.state == 30 ? "1" : "0",
                "if_deliver", o.state >= 30 ? "1" : "0", "if_evaluation", o.state == 40 && !o.evaluated ? "1" : "0",
                "if_lock", openRefund(st, o) ? "1" : "0", "if_refund_batch", o.state == 20 ? "1" : "0", "if_return_refund", o.state >= 30 ? "1" : "0",
                "is_paying", "0", "order_cancel_time", String.valueOf(o.state == 10 ? Math.max(0, o.added + 1800 - now()) : 0),
                "reciver_name", a.trueName, "reciver_phone", a.mobPhone, "reciver_addr", a.areaInfo + " " + a.address,
                "reciver_addr_w", a.areaInfoW + " " + a.address, "goods_list", goods, "extend_order_goods", goods, "goods_image", image(o.goods.get(0).sku),
                "price_list", prices, "package_num", o.state >= 30 ? "1" : "0", "package_list", new JsonArray(), "deliver_info", o(),
                "mansong_gift", new JsonArray(), "promotion_type", "", "promotion_id", "", "show_transport_notice", o.state == 20 ? "1" : "0");
    }

    /** The member's unpaid order for the home wait-pay popup (also home_pop&get_all_pop's wait_pay). */
    static JsonObject waitingOrder(State st, State.Member m) {
        if (m != null) for (State.Order o : st.ordersOf(m))
            if (o.state == 10) return o("popping", 1, "waiting_order", o("order_id", o.id, "rec_id", o.goods.get(0).recId,
                    "goods_id", o.goods.get(0).sku.id, "order_amount", money(o.amount), "title", "Your order is waiting for payment",
                    "sub_title", o.goods.get(0).sku.g.name, "distance", Math.max(0, o.added + 1800 - now()), "image", image(o.goods.get(0).sku)));
        return o("popping", 0);
    }

    static JsonArray goodsBrief(State.Order o) {
        JsonArray out = new JsonArray();
        for (State.OrderGoods g : o.goods) out.add(o("goods_id", g.sku.id, "goods_image", image(g.sku), "goods_name", g.sku.g.name, "goods_num", g.num));
        return out;
    }

    /** Tracking steps, latest first. */
    static List<JsonObject> track(State.Order o) {
        List<JsonObject> t = new ArrayList<>();
        if (o.state == 40) t.add(o("time", date(o.finished), "context", "Delivered and signed for", "stage", 5, "phone", new JsonArray()));
        t.add(o("time", date(o.shipped + 3600), "context", "Left the " + o.expressName + " sorting centre", "stage", 3, "phone", new JsonArray()));
        t.add(o("time", date(o.shipped), "context", "Picked up by " + o.expressName + ", tracking number " + o.shippingCode, "stage", 2, "phone", new JsonArray()));
        return t;
    }
}
