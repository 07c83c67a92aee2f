// Stand-in for the shop's API server (not served here), written for this app's requests:
// home and special page templates, discover articles and videos, help, member-centre menus,
// customer service and the many small configuration routes (no ads; of the start-up popups the unpaid-order reminder, and the
// new-user floating picture and the turntable toast once a test puts them up).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class ContentRoutes {
    private ContentRoutes() {}

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        // ---- home and special pages ----
        s.on("index&index", r -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement e : arr(cat.root, "special_tabs")) {
                JsonObject t = e.getAsJsonObject();
                tabs.add(o("_title", str(t, "title"), "title_han", str(t, "title_han"), "data", str(t, "special_id"),
                        "seat_id", "home_tab_" + str(t, "special_id"), "image", "", "background_style", "color",
                        "background_color", "#ffffff", "android_image", ""));
            }
            return a(o("top_info", tabs, "configs", o("selected_color", "#eb1818", "normal_color", "#333333",
                    "button_word_color", "#ffffff", "button_bg_color", "#eb1818"), "sign_url", s.url("h5/sign")));
        });
        s.on("special&index special&getSpecialNavModuleData", r -> {
            JsonArray modules = obj(cat.root, "templates").has(r.p("special_id", "1"))
                    ? arr(obj(cat.root, "templates"), r.p("special_id", "1")) : new JsonArray();
            JsonArray out = new JsonArray();
            if (r.page() == 1) for (JsonElement e : modules) out.add(template(st, cat, e.getAsJsonObject(), r.memberOrNull()));
            r.hasMore = false;
            r.totalPage = 1;
            return out;
        });
        s.on("index&special_name", r -> {
            for (JsonElement e : arr(cat.root, "special_tabs"))
                if (str(e.getAsJsonObject(), "special_id").equals(r.p("special_id"))) return o("special_name", str(e.getAsJsonObject(), "title"));
            return o("special_name", "");
        });
        s.on("special&meeting", r -> {
            // An event venue (MeetingPlaceActivity): its name and tabs; a "special" tab shows that topic page in the venue.
            for (JsonElement e : arr(cat.root, "meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "special_id").equals(r.p("special_id")))
                    return o("special", o("id", str(m, "special_id"), "special_desc", str(m, "title"), "special_type", "meeting"),
                            "item", o("id", str(m, "special_id"), "type", "nav", "data", o("configs", obj(m, "configs"), "datas", arr(m, "tabs"))));
            }
            throw new ApiError("502003", "This venue does not exist");
        });
        s.on("index&get_special_share_params", r -> o("share_url", s.url("h5/special?special_id=" + r.p("special_id")),
                "share_desc", "Deals picked for you", "share_title", "MobiMarket"));
        s.on("index&special", r -> {
            // The older special page form (V:ui.Special, the new-user pages): the special's goods modules, goods under "item".
            JsonArray out = new JsonArray();
            for (JsonElement e : r.page() == 1 ? arr(obj(cat.root, "templates"), r.p("special_id")) : new JsonArray()) {
                JsonObject g = obj(e.getAsJsonObject(), "goods");
                if (g.has("goods")) out.add(o("goods", o("item_id", str(g, "item_id"), "configs", obj(g, "configs"), "item", cat.cards(cat.list(arr(g, "goods"))))));
            }
            r.totalPage = 1;
            return out;
        });
        s.on("special_topic&index", r -> o("id", "1", "title", "For you", "image", cat.img("personal_topic"), "is_show_title", "1",
                "content", a(o("img_kw", cat.img("topic_tea"), "title", "Tea week", "type", "special", "type_value", "2", "seat_id", "personal_topic_1"))));

        // ---- member centre ----
        s.on("index&get_member_center_setting", r -> a(
                menu(cat, "1", "My address", "address", ""), menu(cat, "2", "Voucher centre", "voucher", ""),
                menu(cat, "3", "Favourites", "collect", ""), menu(cat, "4", "Track a parcel", "logisticsquery", ""),
                menu(cat, "5", "Help centre", "helpcenter", ""), menu(cat, "6", "Contact us", "contactus", ""),
                menu(cat, "7", "Feedback", "url", s.url("h5/feedback")), menu(cat, "8", "My money", "money", ""),
                menu(cat, "9", "My cash", "cash", "")));
        s.on("index&get_member_center_slide", r -> o("slide", a(o("image", cat.img("member_slide"), "type", "special", "data", "2",
                "type_name", "Tea week", "seat_id", "member_slide_1"))));
        s.on("index&getAppShareInfo", r -> a(o("share_id", "1", "share_name", "MobiMarket", "share_content", "Good goods, fast delivery",
                "share_online", "1", "share_img", cat.img("share"), "share_url", s.url("h5/download"), "update_time", date(cat.startedAt))));
        s.on("index&getContactUsInfo", r -> {
            JsonObject c = obj(cat.root, "contact");
            return o("top_pic", cat.img("contact_top"), "contact_tel", o("title", "Customer service", "type", "tel", "tel", str(c, "tel"), "time", str(c, "time")),
                    "customer_service_wechat_qr", o("title", "WeChat", "type", "qr", "qr_code", str(c, "wechat")),
                    "wechat_official_account_qr", o("title", "Official account", "type", "qr", "qr_code", cat.img("qr_official")));
        });
        s.on("article&article_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(cat.root, "help")) {
                JsonObject c = e.getAsJsonObject();
                if (r.has("ac_id") && !str(c, "ac_id").equals(r.p("ac_id"))) continue;
                for (JsonElement x : arr(c, "articles")) {
                    JsonObject a = x.getAsJsonObject().deepCopy();
                    a.addProperty("icon_src", str(c, "icon"));
                    a.addProperty("article_url", s.url("h5/article?article_id=" + str(a, "article_id")));
                    out.add(a);
                }
            }
            return o("article_list", out);
        });

        // ---- discover ----
        s.on("discovery&discovery_class_list", r -> arr(obj(cat.root, "discover"), "classes"));
        s.on("discovery&buy_shows_category", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(obj(cat.root, "discover"), "classes")) {
                JsonObject c = e.getAsJsonObject();
                out.add(o("class_id", num(c, "class_id"), "class_name", str(c, "class_name"), "seat_id", "buyshow_class_" + str(c, "class_id"), "image", str(c, "image")));
            }
            return out;
        });
        s.on("discovery&discovery_list_all", r -> {
            List<JsonObject> list = new ArrayList<>();
            State.Member m = discoverer(st, r);
            for (JsonElement e : arr(obj(cat.root, "discover"), "articles")) {
                JsonObject a = e.getAsJsonObject();
                // class_id 0 is the app's default 全部 tab (DiscoverFragment.applyTabConfig): every class.
                if (r.has("class_id") && !r.p("class_id").equals("0") && !str(a, "class_id").equals(r.p("class_id"))) continue;
                list.add(article(st, cat, a, m));
            }
            return list(r.pageOf(list, 10));
        });
        s.on("discovery&discovery_like", r -> {
            State.Member m = discoverer(st, r);
            if (m == null) m = r.member();
            String id = r.p("discovery_id");
            String key = "article:" + id;
            boolean liked = st.videoLooks.merge(key + ":" + m.id, 1, (x, y) -> x == 1 ? 0 : 1) == 1;
            int base = 0;
            for (JsonElement e : arr(obj(cat.root, "discover"), "articles"))
                if (str(e.getAsJsonObject(), "discovery_id").equals(id)) base = num(e.getAsJsonObject(), "like_num");
            return o("action", liked ? "like" : "unlike", "discovery_like_num", String.valueOf(base + (liked ? 1 : 0)));
        });
        s.on("discovery&stat_views", r -> new JsonArray());
        s.on("discovery&buy_shows", r -> {
            List<JsonObject> rows = new ArrayList<>();
            State.Member m = r.memberOrNull();
            for (State.Review v : st.reviews) {
                if (v.images.isEmpty()) continue;
                rows.add(o("geval_content", v.content, "geval_id", v.id, "geval_image", v.images.get(0), "geval_images", v.images,
                        "geval_like_num", v.likedBy.size(), "geval_scores", v.scores, "goods_commonid", v.sku.g.commonId, "geval_goodsid", v.sku.id,
                        "goods_image", OrderRoutes.image(v.sku), "goods_marketprice", money(v.sku.g.market), "goods_price", money(cat.price(v.sku)),
                        "member_avatar", v.avatar, "member_nickname", v.memberName, "geval_liked", m != null && v.likedBy.contains(m.id),
                        "goods_name", v.sku.g.name, "geval_image_x", 64, "geval_image_y", 64, "seat_id", "buyshow_" + v.id));
            }
            return list(r.pageOf(rows, 10));
        });
        s.on("discovery&take_look", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr(obj(cat.root, "discover"), "videos")) {
                JsonObject v = e.getAsJsonObject();
                if (r.has("goods_commonid") && r.p("is_first").equals("1") && str(v, "goods_commonid").equals(r.p("goods_commonid"))) rows.add(0, video(st, cat, v));
                else rows.add(video(st, cat, v));
            }
            return list(r.pageOf(rows, r.pageSize(10)));
        });
        s.on("discovery&take_look_one", r -> {
            for (JsonElement e : arr(obj(cat.root, "discover"), "videos"))
                if (str(e.getAsJsonObject(), "goods_commonid").equals(r.p("goods_commonid"))) return video(st, cat, e.getAsJsonObject());
            throw new ApiError("505002", "There is no video for this product");
        });
        s.on("discovery&take_look_detail", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            State.Member m = r.memberOrNull();
            JsonObject vouchers = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject t : cat.vouchers.values()) if (str(t, "store_id").equals(g.storeId)) list.add(VoucherRoutes.entity(st, m, t));
            vouchers.add("voucher_list", list);
            vouchers.addProperty("show_coupon", list.size() > 0);
            return o("goods_detail_page", GoodsRoutes.detail(s, g, g.first(), m, ""), "get_goods_available_price", vouchers,
                    "get_goods_spec", cat.spec(g), "openSpecChooseDialogType", "");
        });
        s.on("goods_video&add_video_like", r -> {
            State.Member m = r.member();
            boolean liked = st.videoLooks.merge("like:" + r.p("video_id") + ":" + m.id, 1, (x, y) -> x == 1 ? 0 : 1) == 1;
            return o("flag", "1", "isLike", liked);
        });
        s.on("goods_video&add_video_looknum", r -> {
            st.videoLooks.merge("look:" + r.p("goods_commonid"), 1, Integer::sum);
            return o("status", true, "msg", "");
        });
        s.on("discovery&bargain_price", r -> {
            JsonObject flash = GoodsRoutes.promo(cat, "7", "groupbuy");
            JsonArray pick = new JsonArray(), spike = new JsonArray(), shopping = new JsonArray();
            for (Catalogue.Goods g : cat.list(arr(cat.promotions.get("2"), "goods"))) {
                JsonObject c = cat.card(g);
                c.addProperty("discount", money(g.market.subtract(cat.price(g.first()))));
                pick.add(c);
            }
            for (Catalogue.Goods g : cat.list(arr(flash, "goods"))) {
                JsonObject c = cat.card(g);
                c.addProperty("groupbuy_id", str(flash, "id"));
                c.addProperty("rate", "30");
                c.addProperty("status", "1");
                c.addProperty("title", g.name);
                c.addProperty("image", g.images.get(0));
                spike.add(c);
            }
            for (JsonObject p : cat.promotions.values())
                shopping.add(o("box_type", linkType(p), "pro_title", str(p, "title"), "id", str(p, "id"), "pro_type", linkType(p),
                        "jump", o("type", linkType(p), "value", str(p, "id")), "seat_id", "discover_promo_" + str(p, "id")));
            return o("pick", o("title", "Price drops", "subtitle", "", "seat_id", "discover_pick", "is_subscript", false, "datas", pick),
                    "spike", o("title", "Flash sale", "countdown", cat.promoEnd(flash), "seat_id", "discover_spike", "groupbuy_id", 7, "datas", spike),
                    "shopping", o("title", "Promotions", "datas", shopping));
        });
        s.on("discovery&gcx_list", r -> {
            JsonArray out = new JsonArray();
            boolean first = true;
            for (JsonObject p : cat.promotions.values()) {
                out.add(o("has_more", 0, "goods_promotion_id", str(p, "id"), "box_code", str(p, "type"), "box_type", linkType(p),
                        "box_id", str(p, "id"), "activity_limit", "", "time", day(cat.promoEnd(p)), "description", str(p, "title"),
                        "rules", a(str(p, "title")), "items", cat.cards(cat.list(arr(p, "goods"))), "isFirst", first));
                first = false;
            }
            return out;
        });
        s.on("discovery&rx_goods_list", r -> o("title", "Hot now", "desc", "What everyone is buying", "background_image", cat.img("hot_bg"),
                "item", cat.cards(r.pageOf(cat.search("", r.p("class_id"), "", "", "sale", "", false), 10))));
        s.on("discovery_new_products&index", r -> {
            List<Catalogue.Goods> fresh = cat.search("", "", "", "", "time", "", false);
            JsonArray images = new JsonArray(), classes = new JsonArray();
            for (Catalogue.Goods g : fresh.subList(0, Math.min(3, fresh.size()))) images.add(g.images.get(0));
            for (JsonElement e : arr(cat.root, "categories")) {
                JsonObject c = e.getAsJsonObject();
                classes.add(o("gc_id", str(c, "gc_id"), "gc_name", str(c, "gc_name"), "gc_name_han", str(c, "gc_name_han"), "seat_id", "new_cate_" + str(c, "gc_id")));
            }
            return o("new_products", o("num", String.valueOf(fresh.size()), "images", images, "jumpType", "newgoods", "text", "New this week", "seat_id", "new_products"),
                    "welfare", cat.cards(fresh.subList(0, Math.min(2, fresh.size()))), "category_list", classes);
        });
        s.on("discovery_new_products&categoryGoodsList", r -> cat.cards(r.pageOf(cat.search("", r.p("gc_id"), "", "", "time", "", false), 10)));

        // ---- the start-up ad: live for a month from now, opening the newest goods ----
        s.on("index&getAppAdvClass", r -> {
            long now = System.currentTimeMillis() / 1000;
            Catalogue.Goods g = cat.search("", "", "", "", "time", "", false).get(0);
            return o("adv_id", "1", "adv_name", "Launch ad", "adv_type", "goods_id", "adv_value", g.first().id, "time_start", now - 3600,
                    "time_end", now + 30L * 86400, "time_show", 3, "adv_img", cat.img("launch_ad"), "seat_id", "launch_advertise");
        });
        s.on("turntable&get_turntable_toast", r -> o("toast", o("pic", cat.img("turntable"), "content", "Spin the wheel for a voucher", "url", s.url("h5/turntable"))));
        // ---- configuration with nothing to show (no popups, ads or special backgrounds) ----
        s.on("pull_new&get_pop_notice top_background_image&get_paint_egg index&searchbar_icon_mgr", r -> null);
        s.on("pull_new&set_pop app&promote member_index&login_apaas h5& index&special_class index&add_share_points index&add_goods_share_points", r -> o());
        s.on("top_background_image&top_category top_background_image&top_center", r -> o("status", 0, "top_image", "", "image_bg", ""));
        s.on("top_background_image&top_login", r -> o("status", 0, "top_image", ""));
        s.on("redenvrain&index", r -> o("guide", "", "_title", "", "data", ""));
        s.on("redenvrain&special_triggering", r -> o("is_active", false, "activity_id", 0, "seconds", 0, "h5_url", ""));
        s.on("robot&robot_config", r -> {
            State.Member m = r.memberOrNull();
            int unread = 0;
            if (m != null) for (State.Message x : m.messages) if (!x.read) unread++;
            return o("status", "0", "url", s.url("h5/service"), "message_num", unread);
        });
        s.on("kefu&get_entrance kefu&getCustomerServiceGroup", r -> o());
        s.on("index&navigationImg", r -> o("is_enable", "0", "special_id", "", "tab_special", new JsonArray()));
        s.on("index&navigationImgNew", r -> o());
        s.on("index&getAgreement", r -> o("register_agreement", s.url("h5/agreement"), "secret_agreement", s.url("h5/privacy"),
                "exposure_area_ratio", "0.5", "need_report_device_id", false, "need_report_installed_app_list", false));
        s.on("index&get_ab_info", r -> o("data", ""));
        s.on("index&get_android_version_info", r -> a(o("is_update", "0", "version_name", r.p("version_name"), "version_url", "")));
        s.on("h5&get_h5_page", r -> o("privacy_policy", s.url("h5/privacy"), "user_information", s.url("h5/user_information"),
                "app_permission", s.url("h5/app_permission"), "three_party_share", s.url("h5/third_party_share")));
        s.on("index&", r -> {
            State.Member m = r.memberOrNull();
            return o("avatar", m == null ? "" : m.avatar, "nickname", m == null ? "" : m.nickname, "member_mobile", m == null ? "" : m.mobile,
                    "password_status", m == null || m.password.isEmpty() ? "0" : "1", "is_update", "0", "version_url", "", "member_is_new", "1");
        });
        s.on("shop&get_search_setting", r -> o("search_setting", o("radio_search", "0", "vedio_search", "0", "input_voice_platform", "",
                "input_voice_url", "", "voice_platform", "", "title", "Search goods"), "floating", o("floating_type", "", "floating_value", "", "seat_id", "")));
        s.on("home_pop&get_all_pop", r -> o("version", o("is_update", "0"), "screen", o(), "new_people", o("valid", 1, "data", !s.newUserFloating ? o()
                : o("type", "20", "member_type", "10", "floating", o("image", cat.img("new_user_floating"), "floating_type", "url", "floating_value", s.url("h5/new_user"),
                        "seat_id", "float_new_user", "title", "New member gift", "coordinate_x", "1", "coordinate_y", "1"))),
                "voucher", o("is_pop", false, "voucher_list", new JsonArray()), "turntable", !s.turntableToast ? o() : o("is_toast", true, "toast",
                        o("pic", cat.img("turntable"), "content", "Spin the wheel for a voucher", "url", s.url("h5/turntable"))),
                "wait_pay", OrderRoutes.waitingOrder(st, r.memberOrNull()), "pull_new", o()));
        s.on("app_notice&notice_list", r -> new JsonArray());
        s.on("goods&new_rule", r -> o("new_img_url", cat.img("new_member_rules")));
        s.on("member_buy&getPurchaseShareInfo", r -> {
            throw new ApiError("511002", "This group purchase has ended");
        });

        VoucherRoutes.register(s);
    }

    /** The link type (K:utils.JumpRouter) that opens a promotion's list. */
    static String linkType(JsonObject p) {
        return switch (str(p, "type")) {
            case "manjian" -> "piece_together";
            case "xianshi" -> "limit_time_discount";
            case "mansong" -> "manzeng";
            case "trade_in" -> "exchange";
            default -> str(p, "type"); // discount, pick, groupbuy
        };
    }

    /** The discover list and its like name the member by member_id (no key); a key is read too. */
    static State.Member discoverer(State st, Api.Req r) {
        State.Member m = st.members.get(r.p("member_id"));
        return m != null ? m : r.memberOrNull();
    }

    static JsonObject menu(Catalogue cat, String id, String title, String type, String value) {
        return o("id", id, "title", title, "jump_type", type, "jump_value", value, "jump_type_name", title,
                "image", cat.img("menu_" + type), "seat_id", "member_menu_" + id);
    }

    static JsonObject article(State st, Catalogue cat, JsonObject a, State.Member m) {
        JsonArray goods = cat.cards(cat.list(arr(a, "goods")));
        boolean liked = m != null && st.videoLooks.getOrDefault("article:" + str(a, "discovery_id") + ":" + m.id, 0) == 1;
        return o("discovery_id", str(a, "discovery_id"), "discovery_type", "1", "title", str(a, "title"), "content", str(a, "content"),
                "discovery_content", o("content", str(a, "content")), "editor_name", "Shop editors", "views", String.valueOf(num(a, "like_num") * 10),
                "discovery_images", a(o("discovery_images", str(a, "image"), "discovery_images_small", str(a, "image"), "discovery_video", "")),
                "discovery_like", String.valueOf(num(a, "like_num") + (liked ? 1 : 0)), "liked", liked,
                "discovery_goods", goods, "background_image", "", "title_color", "#333333", "title_background_color", "#ffffff");
    }

    static JsonObject video(State st, Catalogue cat, JsonObject v) {
        Catalogue.Goods g = cat.goods(str(v, "goods_commonid"));
        int looks = num(v, "look_num") + st.videoLooks.getOrDefault("look:" + g.commonId, 0);
        return o("video_id", str(v, "video_id"), "goods_commonid", g.commonId, "goods_id", g.first().id, "goods_name", g.name,
                "goods_image", g.images.get(0), "goods_promotion_name", money(cat.price(g.first())), "goods_price", money(cat.price(g.first())),
                "title", str(v, "title"), "video_url", str(v, "video_url"), "video_cover", str(v, "video_cover"),
                "video_cover_x", 64, "video_cover_y", 64, "look_num", String.valueOf(looks), "like_num", String.valueOf(num(v, "like_num") + st.videoLooks.entrySet().stream()
                        .filter(e -> e.getKey().startsWith("like:" + str(v, "video_id") + ":")).mapToInt(e -> e.getValue()).sum()),
                "seat_id", "video_" + str(v, "video_id"));
    }

    /** One home/special module from the catalogue, in the app's template form (goods ids become goods cards). */
    static JsonObject template(State st, Catalogue cat, JsonObject module, State.Member m) {
        JsonObject out = new JsonObject();
        for (String type : module.keySet()) {
            JsonObject body = module.getAsJsonObject(type).deepCopy();
            switch (type) {
                case "goods", "activity_goods" -> {
                    JsonArray cards = cat.cards(cat.list(arr(body, "goods")));
                    body.remove("goods");
                    body.add("datas", cards);
                }
                case "countdown" -> {
                    JsonObject d = obj(body, "datas");
                    JsonObject p = cat.promotions.get(str(d, "promotion"));
                    long end = p == null ? now() + 3600 : cat.promoEnd(p);
                    body.add("datas", o("title", str(d, "title"), "show_countdown", true, "start_date", cat.startedAt,
                            "end_date", end, "remaining_time", Math.max(0, end - now())));
                }
                case "voucher" -> {
                    JsonObject d = obj(body, "datas");
                    JsonArray list = new JsonArray();
                    for (String tid : strings(arr(d, "vouchers"))) {
                        JsonObject t = cat.vouchers.get(tid);
                        if (t == null) continue;
                        long got = m == null ? 0 : m.vouchers.stream().filter(v -> v.tid.equals(tid)).count();
                        list.add(o("voucher_id", tid, "voucher_price", str(t, "price"), "voucher_t_title", str(t, "title"),
                                "voucher_t_obj", cat.storeName(str(t, "store_id")), "voucher_start_time", day(cat.startedAt),
                                "voucher_end_time", day(cat.startedAt + 86400L * num(t, "days")), "voucher_each_limit", str(t, "eachlimit"),
                                "voucher_t_points", "0", "voucher_range", cat.storeName(str(t, "store_id")), "voucher_rule", "Orders over " + str(t, "limit"),
                                "voucher_state", got > 0 ? "2" : "1", "receive_count", String.valueOf(st.vouchersIssued.getOrDefault(tid, 0)),
                                "expire_type", "1", "expire_day", str(t, "days"), "click_event", o("type", "store", "value", str(t, "store_id")),
                                "goods_info", VoucherRoutes.goodsOf(cat, str(t, "store_id"))));
                    }
                    body.add("datas", o("title", str(d, "title"), "show_my", true, "lost_show_type", "1", "seat_id", "home_vouchers", "voucher_list", list));
                }
                default -> { }
            }
            out.add(type, body);
        }
        return out;
    }
}
