// Stand-in for the shop's API server (not served here), written for this app's requests:
// the in-memory state requests change (members, carts, addresses, orders, refunds, reviews,
// vouchers, points, messages) and the order arithmetic (totals, promotions, vouchers, freight).
package standin;

import static standin.Api.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    final Catalogue cat;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, String> keys = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Refund> refunds = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final Map<String, Integer> vouchersIssued = new HashMap<>();
    final Map<String, Integer> videoLooks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    State(Catalogue cat) {
        this.cat = cat;
        for (JsonElement e : arr(cat.root, "members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = register(str(o, "mobile"), str(o, "password"));
            m.nickname = str(o, "nickname");
        }
        int i = 0;
        for (JsonObject r : List.of(
                o("goods", "1002", "score", 5, "text", "Great sound, the case charges fast."),
                o("goods", "1005", "score", 4, "text", "Soft and thick, colour as pictured."),
                o("goods", "1006", "score", 5, "text", "Fresh and fragrant."),
                o("goods", "1002", "score", 5, "text", "Comfortable for long calls.", "no_pic", true))) {
            Review rv = new Review();
            rv.id = String.valueOf(++i);
            Catalogue.Goods g = cat.goods(str(r, "goods"));
            rv.sku = g.first();
            rv.memberId = "0";
            rv.memberName = "Shopper " + i;
            rv.scores = num(r, "score");
            rv.content = str(r, "text");
            if (!r.has("no_pic")) rv.images.add(cat.img("review_" + i));
            rv.added = now() - 86400L * (i + 1);
            reviews.add(rv);
        }
    }

    String next() {
        return String.valueOf(++seq);
    }

    String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    // ---- members ----

    static final class Member {
        String id, mobile, password, name, nickname, avatar = "", sex = "0", birthday = "", years = "", wxUnionId = "";
        String preference = "", preferenceStatus = "0";
        int points = 0;
        BigDecimal redPacket = new BigDecimal("5.00");
        long created = now();
        final List<CartItem> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final LinkedHashMap<String, String> favGoods = new LinkedHashMap<>(); // goods_id -> fav_id
        final LinkedHashSet<String> favStores = new LinkedHashSet<>();
        final List<String> history = new ArrayList<>(); // goods_commonid, latest first
        final List<MemberVoucher> vouchers = new ArrayList<>();
        final Set<String> signDays = new LinkedHashSet<>();
        final List<JsonObject> pointLog = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<JsonObject> redPackets = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        int steps;
    }

    Member byKey(String key) {
        String id = key == null || key.isEmpty() ? null : keys.get(key);
        return id == null ? null : members.get(id);
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) if (mobile.equals(m.mobile)) return m;
        return null;
    }

    Member register(String mobile, String password) {
        Member m = new Member();
        m.id = String.valueOf(members.size() + 1);
        m.mobile = mobile;
        m.password = password;
        m.name = mobile.isEmpty() ? "user" + m.id : "m" + mobile;
        m.nickname = mobile.length() >= 4 ? "User " + mobile.substring(mobile.length() - 4) : "User " + m.id;
        JsonObject rp = o("red_packet_id", "1", "amount", "5.00", "score", "0", "unlocked", "1", "count_str", "Welcome gift", "fetched", false);
        m.redPackets.add(rp);
        message(m, "notice", "Welcome", "Welcome to MobiMarket.");
        members.put(m.id, m);
        return m;
    }

    String login(Member m) {
        String key = token();
        keys.put(key, m.id);
        return key;
    }

    void logout(String key) {
        keys.remove(key);
    }

    /** Checks (and uses up) an SMS code the stand-in issued to this mobile. */
    void checkSms(String mobile, String code) {
        String issued = smsCodes.get(mobile);
        if (issued == null || !issued.equals(code)) throw new ApiError("101013", "The verification code is wrong");
        smsCodes.remove(mobile);
    }

    void addPoints(Member m, int points, String desc) {
        m.points += points;
        m.pointLog.add(0, o("pl_points", String.valueOf(points), "pl_desc", desc, "pl_addtime", String.valueOf(now())));
    }

    static final class Message {
        String id, type, title, content;
        long time = now();
        boolean read;
    }

    void message(Member m, String type, String title, String content) {
        Message msg = new Message();
        msg.id = next();
        msg.type = type;
        msg.title = title;
        msg.content = content;
        m.messages.add(0, msg);
    }

    // ---- cart ----

    static final class CartItem {
        String cartId;
        Catalogue.Sku sku;
        int num;
        boolean selected = true;
        long added = now();
    }

    CartItem cartItem(Member m, String cartId) {
        for (CartItem c : m.cart) if (c.cartId.equals(cartId)) return c;
        throw fail("This item is no longer in your cart");
    }

    CartItem addToCart(Member m, Catalogue.Sku sku, int num) {
        if (num <= 0) num = 1;
        for (CartItem c : m.cart) {
            if (c.sku == sku) {
                checkStock(sku, c.num + num);
                c.num += num;
                return c;
            }
        }
        checkStock(sku, num);
        CartItem c = new CartItem();
        c.cartId = next();
        c.sku = sku;
        c.num = num;
        m.cart.add(0, c);
        return c;
    }

    static void checkStock(Catalogue.Sku sku, int num) {
        if (sku.storage <= 0) throw new ApiError("302002", "This product is sold out");
        if (num > sku.storage) throw new ApiError("302003", "Only " + sku.storage + " left in stock");
    }

    int cartCount(Member m) {
        return m == null ? 0 : m.cart.stream().mapToInt(c -> c.num).sum();
    }

    // ---- addresses ----

    static final class Address {
        String id, trueName = "", mobPhone = "", cityId = "", areaId = "", areaInfo = "", areaInfoW = "", townId = "", townInfo = "", address = "";
        boolean isDefault;
    }

    Address address(Member m, String id) {
        for (Address a : m.addresses) if (a.id.equals(id)) return a;
        return null;
    }

    Address defaultAddress(Member m) {
        for (Address a : m.addresses) if (a.isDefault) return a;
        return m.addresses.isEmpty() ? null : m.addresses.get(0);
    }

    // ---- vouchers ----

    static final class MemberVoucher {
        String code, tid, storeId, title;
        BigDecimal price, limit;
        long start, end;
        int state = 1; // 1 unused, 2 used, 3 expired
        String usedOrder = "";

        int stateNow() {
            return state == 1 && end < now() ? 3 : state;
        }
    }

    MemberVoucher receiveVoucher(Member m, String tid) {
        JsonObject t = cat.vouchers.get(tid);
        if (t == null) throw new ApiError("215006", "This voucher does not exist");
        long mine = m.vouchers.stream().filter(v -> v.tid.equals(tid)).count();
        if (mine >= Math.max(1, num(t, "eachlimit"))) throw new ApiError("215004", "You have already received this voucher");
        int issued = vouchersIssued.getOrDefault(tid, 0);
        if (issued >= num(t, "total")) throw new ApiError("215003", "All these vouchers have been taken");
        vouchersIssued.put(tid, issued + 1);
        MemberVoucher v = new MemberVoucher();
        v.code = "V" + next();
        v.tid = tid;
        v.storeId = str(t, "store_id");
        v.title = str(t, "title");
        v.price = dec(str(t, "price"));
        v.limit = dec(str(t, "limit"));
        v.start = now();
        v.end = now() + 86400L * Math.max(1, num(t, "days"));
        m.vouchers.add(0, v);
        return v;
    }

    MemberVoucher voucher(Member m, String codeOrTid) {
        for (MemberVoucher v : m.vouchers) if (v.code.equals(codeOrTid)) return v;
        for (MemberVoucher v : m.vouchers) if (v.tid.equals(codeOrTid) && v.stateNow() == 1) return v;
        return null;
    }

    // ---- orders ----

    /** One line of an order being quoted: a SKU, a quantity and the cart row it came from. */
    static final class Line {
        Catalogue.Sku sku;
        int num;
        String cartId = "";
    }

    /** What an order for one store costs. */
    static final class StoreQuote {
        String storeId;
        List<Line> lines = new ArrayList<>();
        BigDecimal goodsAmount = BigDecimal.ZERO, promoDiscount = BigDecimal.ZERO, voucherAmount = BigDecimal.ZERO,
                redPacket = BigDecimal.ZERO, freight = BigDecimal.ZERO, amount = BigDecimal.ZERO;
        List<String> promoNotes = new ArrayList<>();
        List<Catalogue.Sku> gifts = new ArrayList<>();
        MemberVoucher voucher;
        List<MemberVoucher> usable = new ArrayList<>(), unusable = new ArrayList<>();
    }

    static final class Quote {
        List<StoreQuote> stores = new ArrayList<>();
        Address address;

        BigDecimal total() {
            return stores.stream().map(s -> s.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        BigDecimal sum(java.util.function.Function<StoreQuote, BigDecimal> f) {
            return stores.stream().map(f).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    /**
     * Parses the goods the app orders: a JSON list [{goods_id, goods_num, cart_id}], a cart_id list
     * "id|num,id|num" (ifcart: cart rows, else goods ids), or the member's selected cart rows.
     */
    List<Line> lines(Member m, String goodsInfo, String cartIds, boolean fromCart) {
        List<Line> out = new ArrayList<>();
        String gi = goodsInfo == null ? "" : goodsInfo.trim();
        if (gi.startsWith("[") || gi.startsWith("{")) {
            JsonElement e = com.google.gson.JsonParser.parseString(gi);
            List<JsonElement> items = new ArrayList<>();
            if (e.isJsonArray()) e.getAsJsonArray().forEach(items::add);
            else items.add(e);
            for (JsonElement it : items) {
                JsonObject o = it.getAsJsonObject();
                Line l = new Line();
                String cartId = str(o, "cart_id");
                if (!cartId.isEmpty() && !cartId.equals("0")) {
                    CartItem c = cartItem(m, cartId);
                    l.sku = c.sku;
                    l.cartId = cartId;
                } else l.sku = cat.needSku(str(o, "goods_id"));
                l.num = Math.max(1, num(o, "goods_num") == 0 ? num(o, "quantity") : num(o, "goods_num"));
                out.add(l);
            }
        } else if (!cartIds.isEmpty()) {
            for (String part : cartIds.split(",")) {
                if (part.isBlank()) continue;
                String[] x = part.split("\\|");
                Line l = new Line();
                if (fromCart) {
                    CartItem c = cartItem(m, x[0].trim());
                    l.sku = c.sku;
                    l.cartId = c.cartId;
                    l.num = x.length > 1 ? Math.max(1, (int) dec(x[1]).doubleValue()) : c.num;
                } else {
                    l.sku = cat.needSku(x[0].trim());
                    l.num = x.length > 1 ? Math.max(1, (int) dec(x[1]).doubleValue()) : 1;
                }
                out.add(l);
            }
        } else {
            for (CartItem c : m.cart) {
                if (!c.selected) continue;
                Line l = new Line();
                l.sku = c.sku;
                l.num = c.num;
                l.cartId = c.cartId;
                out.add(l);
            }
        }
        if (out.isEmpty()) throw fail("Please choose goods to buy");
        return out;
    }

    /** Prices an order: goods, promotions, the chosen voucher, red packet cash and freight, per store. */
    Quote quote(Member m, List<Line> lines, String addressId, String voucherCode, String redPacket) {
        Quote q = new Quote();
        q.address = addressId.isEmpty() || addressId.equals("0") ? defaultAddress(m) : address(m, addressId);
        Map<String, StoreQuote> byStore = new LinkedHashMap<>();
        for (Line l : lines) {
            checkStock(l.sku, l.num);
            byStore.computeIfAbsent(l.sku.g.storeId, k -> {
                StoreQuote s = new StoreQuote();
                s.storeId = k;
                return s;
            }).lines.add(l);
        }
        BigDecimal cash = dec(redPacket).min(m.redPacket).max(BigDecimal.ZERO);
        for (StoreQuote s : byStore.values()) {
            for (Line l : s.lines) s.goodsAmount = s.goodsAmount.add(cat.price(l.sku).multiply(BigDecimal.valueOf(l.num)));
            promotions(s);
            BigDecimal afterPromo = s.goodsAmount.subtract(s.promoDiscount);
            for (MemberVoucher v : m.vouchers) {
                if (v.stateNow() != 1) continue;
                boolean ok = v.storeId.equals(s.storeId) && afterPromo.compareTo(v.limit) >= 0;
                (ok ? s.usable : s.unusable).add(v);
            }
            MemberVoucher v = voucherCode.isEmpty() ? null : voucher(m, voucherCode);
            if (v != null && s.usable.contains(v)) {
                s.voucher = v;
                s.voucherAmount = v.price.min(afterPromo);
            }
            BigDecimal payable = afterPromo.subtract(s.voucherAmount);
            BigDecimal freeOver = dec(str(cat.root, "freight_free_over"));
            if (freeOver.signum() == 0 || payable.compareTo(freeOver) < 0)
                for (Line l : s.lines) s.freight = s.freight.max(l.sku.g.freight);
            payable = payable.add(s.freight);
            s.redPacket = cash.min(payable);
            cash = cash.subtract(s.redPacket);
            s.amount = payable.subtract(s.redPacket).max(BigDecimal.ZERO);
            q.stores.add(s);
        }
        return q;
    }

    private void promotions(StoreQuote s) {
        Map<String, BigDecimal> subtotal = new LinkedHashMap<>();
        Map<String, Integer> count = new HashMap<>();
        for (Line l : s.lines) {
            for (JsonObject p : cat.promotions.values()) {
                if (!strings(arr(p, "goods")).contains(l.sku.g.commonId)) continue;
                String id = str(p, "id");
                subtotal.merge(id, cat.price(l.sku).multiply(BigDecimal.valueOf(l.num)), BigDecimal::add);
                count.merge(id, l.num, Integer::sum);
            }
        }
        for (Map.Entry<String, BigDecimal> e : subtotal.entrySet()) {
            JsonObject p = cat.promotions.get(e.getKey());
            BigDecimal sub = e.getValue();
            switch (str(p, "type")) {
                case "manjian" -> {
                    BigDecimal best = BigDecimal.ZERO;
                    for (JsonElement r : arr(p, "rules"))
                        if (sub.compareTo(dec(str(r.getAsJsonObject(), "price"))) >= 0)
                            best = best.max(dec(str(r.getAsJsonObject(), "discount")));
                    if (best.signum() > 0) {
                        s.promoDiscount = s.promoDiscount.add(best);
                        s.promoNotes.add(str(p, "title"));
                    }
                }
                case "discount" -> {
                    for (JsonElement r : arr(p, "rules")) {
                        JsonObject ro = r.getAsJsonObject();
                        if (count.getOrDefault(e.getKey(), 0) >= num(ro, "limit_number")) {
                            BigDecimal off = sub.multiply(BigDecimal.TEN.subtract(dec(str(ro, "discount"))))
                                    .divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
                            s.promoDiscount = s.promoDiscount.add(off);
                            s.promoNotes.add(str(p, "title"));
                            break;
                        }
                    }
                }
                case "pick" -> {
                    JsonObject ro = arr(p, "rules").get(0).getAsJsonObject();
                    int n = num(ro, "pick_number");
                    if (n > 0 && count.getOrDefault(e.getKey(), 0) >= n) {
                        // The cheapest way: sets of n at the pick price, the rest at their own price.
                        int sets = count.get(e.getKey()) / n;
                        BigDecimal avg = sub.divide(BigDecimal.valueOf(count.get(e.getKey())), 2, RoundingMode.HALF_UP);
                        BigDecimal off = avg.multiply(BigDecimal.valueOf((long) sets * n)).subtract(dec(str(ro, "pick_amount")).multiply(BigDecimal.valueOf(sets)));
                        if (off.signum() > 0) {
                            s.promoDiscount = s.promoDiscount.add(off);
                            s.promoNotes.add(str(p, "title"));
                        }
                    }
                }
                case "mansong" -> {
                    for (JsonElement r : arr(p, "rules")) {
                        JsonObject ro = r.getAsJsonObject();
                        Catalogue.Sku gift = cat.sku(str(ro, "gift"));
                        if (gift != null && sub.compareTo(dec(str(ro, "price"))) >= 0) {
                            s.gifts.add(gift);
                            s.promoNotes.add(str(p, "title"));
                        }
                    }
                }
                default -> { }
            }
        }
        s.promoDiscount = s.promoDiscount.min(s.goodsAmount);
    }

    static final class OrderGoods {
        String recId;
        Catalogue.Sku sku;
        int num;
        BigDecimal price;
        boolean gift, evaluated;
        String refundId = "";
    }

    static final class Order {
        String id, sn, paySn, memberId, storeId, message = "", paymentCode = "online", cancelReason = "";
        String expressId = "", expressName = "", shippingCode = "";
        int state = 10; // 0 cancelled, 10 unpaid, 20 paid, 30 shipped, 40 received
        boolean evaluated, deleted, lockPaid;
        List<OrderGoods> goods = new ArrayList<>();
        BigDecimal goodsAmount, promoDiscount, voucherAmount, redPacket, freight, amount;
        String voucherCode = "", promoNotes = "";
        Address address;
        long added = now(), paid, shipped, finished, cancelled;
    }

    Order order(Member m, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.memberId.equals(m.id) || o.deleted) throw new ApiError("407002", "This order does not exist");
        return o;
    }

    List<Order> ordersOf(Member m) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.memberId.equals(m.id) && !o.deleted) out.add(0, o);
        return out;
    }

    /** Turns a quote into unpaid orders (one per store, one pay_sn), takes the stock, the voucher and the cart rows. */
    List<Order> submit(Member m, Quote q, String message, String paymentCode) {
        if (q.address == null) throw new ApiError("402003", "Please add a delivery address");
        String paySn = "7" + String.format("%012d", Long.parseLong(next()));
        List<Order> made = new ArrayList<>();
        for (StoreQuote s : q.stores) {
            Order o = new Order();
            o.id = next();
            o.sn = "8" + String.format("%012d", Long.parseLong(o.id));
            o.paySn = paySn;
            o.memberId = m.id;
            o.storeId = s.storeId;
            o.message = message;
            o.paymentCode = paymentCode.isEmpty() ? "online" : paymentCode;
            o.address = q.address;
            o.goodsAmount = s.goodsAmount;
            o.promoDiscount = s.promoDiscount;
            o.voucherAmount = s.voucherAmount;
            o.redPacket = s.redPacket;
            o.freight = s.freight;
            o.amount = s.amount;
            o.promoNotes = String.join("; ", s.promoNotes);
            for (Line l : s.lines) {
                OrderGoods og = new OrderGoods();
                og.recId = next();
                og.sku = l.sku;
                og.num = l.num;
                og.price = cat.price(l.sku);
                l.sku.storage -= l.num;
                o.goods.add(og);
                if (!l.cartId.isEmpty()) m.cart.removeIf(c -> c.cartId.equals(l.cartId));
            }
            for (Catalogue.Sku gift : s.gifts) {
                OrderGoods og = new OrderGoods();
                og.recId = next();
                og.sku = gift;
                og.num = 1;
                og.price = BigDecimal.ZERO;
                og.gift = true;
                o.goods.add(og);
            }
            if (s.voucher != null) {
                s.voucher.state = 2;
                s.voucher.usedOrder = o.id;
                o.voucherCode = s.voucher.code;
            }
            m.redPacket = m.redPacket.subtract(s.redPacket);
            orders.put(o.id, o);
            made.add(o);
        }
        message(m, "order", "Order submitted", "Order " + made.get(0).sn + " is waiting for payment.");
        return made;
    }

    void cancel(Member m, Order o, String reason) {
        if (o.state != 10) throw new ApiError("404003", "Only unpaid orders can be cancelled");
        o.state = 0;
        o.cancelReason = reason;
        o.cancelled = now();
        for (OrderGoods g : o.goods) if (!g.gift) g.sku.storage += g.num;
        for (MemberVoucher v : m.vouchers) if (v.usedOrder.equals(o.id)) {
            v.state = 1;
            v.usedOrder = "";
        }
        m.redPacket = m.redPacket.add(o.redPacket);
        message(m, "order", "Order cancelled", "Order " + o.sn + " was cancelled.");
    }

    /** Marks an order (by order id) or every order of a pay_sn paid. Only tests call this. */
    boolean markPaid(String orderIdOrPaySn) {
        boolean any = false;
        for (Order o : orders.values()) {
            if ((o.id.equals(orderIdOrPaySn) || o.paySn.equals(orderIdOrPaySn)) && o.state == 10) {
                o.state = 20;
                o.paid = now();
                any = true;
                Member m = members.get(o.memberId);
                addPoints(m, o.amount.intValue() / 10, "Order " + o.sn);
                message(m, "order", "Payment received", "Order " + o.sn + " is paid and will ship soon.");
            }
        }
        return any;
    }

    boolean ship(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.state != 20) return false;
        JsonObject courier = arr(cat.root, "couriers").get(0).getAsJsonObject();
        o.state = 30;
        o.shipped = now();
        o.expressId = str(courier, "id");
        o.expressName = str(courier, "e_name");
        o.shippingCode = str(courier, "prefix") + "10000" + o.id;
        message(members.get(o.memberId), "order", "Order shipped", "Order " + o.sn + " is on its way.");
        return true;
    }

    boolean paid(String paySn) {
        boolean any = false;
        for (Order o : orders.values()) {
            if (!o.paySn.equals(paySn)) continue;
            if (o.state == 10 || o.state == 0) return false;
            any = true;
        }
        return any;
    }

    // ---- refunds and returns ----

    static final class Refund {
        String id, sn, orderId, recId = "", memberId, reasonId = "", reasonInfo = "", remark = "";
        int type = 1; // 1 refund only, 2 return goods
        int state = 1; // 1 under review, 2 approved (return: send the goods), 3 goods sent, 4 refunded, 5 closed
        BigDecimal amount = BigDecimal.ZERO;
        List<String> pics = new ArrayList<>();
        String expressId = "", expressName = "", expressNumber = "", closeReason = "";
        String pickup = ""; // the doorstep pickup booked: company code, day and time as the app sent them
        JsonObject pickupInfo; // its pickup_info, from the rest of the form the app sent and the booking time
        long added = now();
    }

    Refund refund(Member m, String id) {
        Refund r = refunds.get(id);
        if (r == null || !r.memberId.equals(m.id)) throw new ApiError("1004017", "This after-sale request does not exist");
        return r;
    }

    Refund applyRefund(Member m, String orderId, String recId, int type, String reasonId, String reasonInfo, String remark) {
        Order o = order(m, orderId);
        if (o.state < 20) throw new ApiError("1004002", "This order has not been paid");
        if (type == 2 && o.state < 30) throw new ApiError("1004002", "Goods can be returned after they ship");
        Refund r = new Refund();
        r.id = next();
        r.sn = "9" + String.format("%012d", Long.parseLong(r.id));
        r.orderId = o.id;
        r.memberId = m.id;
        r.type = type;
        r.reasonId = reasonId;
        r.reasonInfo = reasonInfo;
        r.remark = remark;
        BigDecimal amount = BigDecimal.ZERO;
        for (OrderGoods g : o.goods) {
            if (g.gift || (!recId.isEmpty() && !g.recId.equals(recId))) continue;
            if (!g.refundId.isEmpty() && refunds.containsKey(g.refundId) && refunds.get(g.refundId).state != 5)
                throw new ApiError("1004005", "An after-sale request for this item is already open");
            g.refundId = r.id;
            amount = amount.add(g.price.multiply(BigDecimal.valueOf(g.num)));
        }
        if (amount.signum() == 0 && recId.isEmpty()) amount = o.amount;
        if (!recId.isEmpty() && amount.signum() == 0) throw fail("This item is not in the order");
        BigDecimal share = o.goodsAmount.signum() == 0 ? BigDecimal.ONE
                : amount.divide(o.goodsAmount, 6, RoundingMode.HALF_UP);
        r.amount = o.amount.subtract(o.freight).multiply(share).setScale(2, RoundingMode.HALF_UP).max(BigDecimal.ZERO);
        if (recId.isEmpty() || share.compareTo(BigDecimal.ONE) >= 0) r.amount = o.amount.subtract(o.state >= 30 ? o.freight : BigDecimal.ZERO);
        r.recId = recId;
        refunds.put(r.id, r);
        message(m, "after_sale", type == 1 ? "Refund requested" : "Return requested", "Request " + r.sn + " is under review.");
        return r;
    }

    /** Moves a refund on one step (review passed, goods received, money back). Only tests call this. */
    boolean advanceRefund(String id) {
        Refund r = refunds.get(id);
        if (r == null || r.state >= 4) return false;
        if (r.state == 1) r.state = r.type == 1 ? 4 : 2;
        else r.state = 4;
        if (r.state == 4) {
            Member m = members.get(r.memberId);
            message(m, "after_sale", "Refund completed", "Request " + r.sn + ": " + money(r.amount) + " refunded.");
        }
        return true;
    }

    // ---- reviews ----

    static final class Review {
        String id, memberId, memberName, avatar = "", content, orderId = "", recId = "";
        Catalogue.Sku sku;
        int scores = 5;
        List<String> images = new ArrayList<>();
        Set<String> likedBy = new HashSet<>();
        long added = now();
    }

    Review review(String id) {
        for (Review r : reviews) if (r.id.equals(id)) return r;
        throw new ApiError("509003", "This review does not exist");
    }
}
