// Stand-in for the shop's API server (not served here), written for this app's requests:
// categories, search, goods detail and specs, reviews, bundles, favourites and browse history, stores,
// promotion pages and recommendation feeds (all read from the catalogue).
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class GoodsRoutes {
    private GoodsRoutes() {}

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        // ---- categories ----
        s.on("goods&get_category_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(cat.root, "categories")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray leaves = new JsonArray();
                for (JsonElement k : arr(c, "children")) {
                    JsonObject x = k.getAsJsonObject();
                    leaves.add(o("category_name", str(x, "gc_name"), "category_name_han", str(x, "gc_name_han"), "gc_id", str(x, "gc_id"),
                            "gc_parent_id", str(c, "gc_id"), "id", str(x, "gc_id"), "image", str(x, "image"), "is_recommend", false,
                            "seat_id", "category_" + str(x, "gc_id"), "jump_type", "", "jump_param", str(x, "gc_id")));
                }
                JsonObject group = o("category_name", str(c, "gc_name"), "category_name_han", str(c, "gc_name_han"), "id", str(c, "gc_id"),
                        "image", str(c, "image"), "is_recommend", false, "level", "2", "parent_id", str(c, "gc_id"), "son", leaves);
                out.add(o("category_name", str(c, "gc_name"), "category_name_han", str(c, "gc_name_han"), "id", str(c, "gc_id"),
                        "gc_id", str(c, "gc_id"), "gc_name", str(c, "gc_name"), "image", str(c, "image"), "is_recommend", false,
                        "level", "1", "parent_id", "0", "son", a(group), "class_list", leaves,
                        "rec_poster", a(o("id", str(c, "gc_id"), "gc_id", str(c, "gc_id"), "gc_thumb", cat.img("poster_" + str(c, "gc_id")),
                                "jump_type", "gc_id", "jump_param", str(c, "gc_id"), "sort", "1", "jump_image", cat.img("poster_" + str(c, "gc_id")),
                                "seat_id", "poster_" + str(c, "gc_id")))));
            }
            return out;
        });
        s.on("goods_class&", r -> {
            String parent = r.p("gc_id");
            JsonArray out = new JsonArray();
            if (parent.isEmpty() || parent.equals("0")) {
                for (JsonElement e : arr(cat.root, "categories")) out.add(classRow(e.getAsJsonObject(), "0"));
            } else {
                JsonObject c = cat.categories.get(parent);
                if (c != null) for (JsonElement k : arr(c, "children")) out.add(classRow(k.getAsJsonObject(), parent));
                r.code = "504001";
            }
            return o("class_list", out);
        });
        s.on("goods_class&goods_class_list", r -> {
            JsonArray out = new JsonArray();
            List<String> ids = r.all("gc_ids");
            for (JsonObject c : cat.categories.values())
                if (ids.isEmpty() ? "0".equals(cat.parentOf.get(str(c, "gc_id"))) : ids.contains(str(c, "gc_id")))
                    out.add(o("gc_id", str(c, "gc_id"), "gc_name", str(c, "gc_name")));
            return o("title", "Categories", "list", out);
        });
        s.on("goods_class&goods_list_by_gc_home24", r -> {
            r.add("curpage", r.p("page")); // this route sends its page number as page (others send a page size there)
            JsonObject c = cat.categories.get(r.p("gc_id"));
            List<Catalogue.Goods> list = cat.search("", r.p("gc_id"), "", "", r.p("class").equals("new") ? "time" : "hot", "", false);
            return o("gc_name", c == null ? "" : str(c, "gc_name"), "item", cat.cards(r.pageOf(list, 10)), "has_more", r.hasMore, "page", r.page());
        });

        // ---- search ----
        s.on("goods&search_goods_new", r -> {
            String sort = r.p("sort_field", "hot");
            List<Catalogue.Goods> found = cat.search(r.any("keyword", "search_word"), r.any("gc_id", "cate_id"), r.p("price_min"), r.p("price_max"),
                    sort, r.p("sort_value"), r.p("free_shipping").equals("1"));
            JsonArray page = new JsonArray();
            for (Catalogue.Goods g : r.pageOf(found, r.pageSize(10))) {
                JsonObject c = cat.card(g);
                c.addProperty("searchWord", r.p("keyword"));
                page.add(c);
            }
            String key = switch (sort) {
                case "sale" -> "sale";
                case "price" -> "price";
                case "time" -> "up_time";
                default -> "hot";
            };
            JsonArray gcList = new JsonArray();
            for (JsonObject c : cat.categories.values())
                if (!"0".equals(cat.parentOf.get(str(c, "gc_id"))))
                    gcList.add(o("cate_id", str(c, "gc_id"), "gc_img", str(c, "image"), "gc_name", str(c, "gc_name"), "isactivity", false,
                            "ischeck", str(c, "gc_id").equals(r.any("gc_id", "cate_id"))));
            JsonObject d = o(key, page, "gc_list", gcList, "sort_field", sort, "is_sensitive", false, "intro_type", 0,
                    "activity_goods_count", "0", "search_tag", o("activity_type_fliter", new JsonArray(), "free_shipping_fliter", true,
                            "price_point_1", "50", "price_point_2", "200", "price_precent_1", "40", "price_precent_2", "40", "price_precent_3", "20",
                            "voucher_fliter", true, "category_param", new JsonArray()));
            if (found.isEmpty()) d.add("intro", cat.cards(new ArrayList<>(cat.goods.values()).subList(0, Math.min(4, cat.goods.size()))));
            return d;
        });
        s.on("goods&search", r -> {
            List<Catalogue.Goods> found = cat.search(r.p("keyword"), r.p("gc_id"), "", "", "hot", "", false);
            JsonArray page = cat.cards(r.pageOf(found, 10));
            return o("hot", page, "multiple", page, "sale", page, "up_time", page);
        });
        s.on("goods&goods_list", r -> {
            List<Catalogue.Goods> found = cat.search(r.p("keyword"), r.p("gc_id"), r.p("price_from"), r.p("price_to"),
                    r.p("key").equals("3") ? "price" : "sale", r.p("order").equals("2") ? "desc" : "asc", false);
            return o("goods_list", cat.cards(r.pageOf(found, 10)), "default_list", new JsonArray());
        });
        s.on("goods&get_relate_word", r -> {
            JsonArray out = new JsonArray();
            for (String w : cat.suggestions(r.p("keyword"))) out.add(o("keyword", w));
            return out;
        });
        s.on("goods&hot_search", r -> {
            JsonArray out = new JsonArray();
            int i = 0;
            for (String w : strings(arr(cat.root, "hot_words"))) out.add(o("name", w, "seat_id", "hot_search_" + (++i)));
            return out;
        });
        s.on("index&get_search_word", r -> o("switch_time", 3, "list", arr(cat.root, "hot_words")));
        s.on("index&search", r -> {
            List<String> words = strings(arr(cat.root, "hot_words"));
            if (r.has("goods_id")) {
                r.shape = "@com.kotlin.api.domain.search.SearchCarouselKeyWord";
                return o("search", words);
            }
            r.shape = "@com.kotlin.api.domain.search.MostSearchKeywordApiData";
            return o("search", words.get(0));
        });
        s.on("goods&search_top goods&search_top_list", r -> {
            JsonArray top = new JsonArray();
            List<Catalogue.Goods> all = new ArrayList<>(cat.goods.values());
            all.sort(Comparator.comparingInt((Catalogue.Goods g) -> g.salenum).reversed());
            for (Catalogue.Goods g : all.subList(0, Math.min(5, all.size()))) {
                JsonObject c = cat.categories.get(g.gcId);
                top.add(o("gc_id", g.gcId, "gc_name", str(c, "gc_name"), "gc_name_han", str(c, "gc_name_han"), "gc_image", str(c, "image"),
                        "seat_id", "search_top_" + g.commonId, "goods_id", g.first().id, "goods_image", g.images.get(0),
                        "look_num", String.valueOf(g.salenum * 10), "title", g.name, "data_type", "goods"));
            }
            return r.func.equals("search_top") ? top : o("first_data", top, "top", top);
        });
        s.on("goods&pic_recognise", r -> o("keyword", strings(arr(cat.root, "hot_words")).get(0)));
        s.on("goods&get_history_list", r -> {
            List<String> ids = r.all("spu_ids");
            State.Member m = r.memberOrNull();
            if (ids.isEmpty() && m != null) ids = m.history;
            JsonArray out = new JsonArray();
            for (String id : ids) {
                Catalogue.Sku sku = cat.sku(id);
                if (sku != null) out.add(cat.card(sku.g));
            }
            return out;
        });

        // ---- goods detail ----
        s.on("goods&goods_detail_page", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            Catalogue.Sku sku = cat.sku(r.p("goods_id")) != null && cat.sku(r.p("goods_id")).g == g ? cat.sku(r.p("goods_id")) : g.first();
            State.Member m = r.memberOrNull();
            if (m != null) {
                m.history.remove(g.commonId);
                m.history.add(0, g.commonId);
            }
            return detail(s, g, sku, m, r.p("selected_address_id"));
        });
        s.on("goods&goods_detail", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            Catalogue.Sku sku = cat.sku(r.p("goods_id")) != null ? cat.sku(r.p("goods_id")) : g.first();
            State.Member m = r.memberOrNull();
            if (m != null) {
                m.history.remove(g.commonId);
                m.history.add(0, g.commonId);
            }
            JsonObject info = cat.card(sku);
            info.addProperty("goods_url", s.url("h5/goods?goods_id=" + sku.id));
            info.addProperty("is_favorite", m != null && m.favGoods.containsKey(sku.id) ? 1 : 0);
            JsonObject specName = new JsonObject(), specValue = new JsonObject();
            for (JsonElement grp : arr(g.raw, "spec")) {
                JsonObject go = grp.getAsJsonObject();
                specName.addProperty(str(go, "id"), str(go, "name"));
                JsonObject vals = new JsonObject();
                for (JsonElement v : arr(go, "values")) vals.addProperty(str(v.getAsJsonObject(), "id"), str(v.getAsJsonObject(), "name"));
                specValue.add(str(go, "id"), vals);
            }
            // GoodsInfoPro reads the specs and a numeric promotion type inside goods_info (0: none of its group-buy/promotion
            // prices; a limited-time price is goods_price already), per SKU its goods_info and prices, images as {levelC}.
            info.add("spec_name", specName);
            info.add("spec_value", specValue);
            info.addProperty("goods_promotion_type", 0);
            JsonObject specPrice = new JsonObject(), specStorage = new JsonObject(), specList = new JsonObject(), specInfo = new JsonObject();
            for (Catalogue.Sku x : g.skus) {
                String k = String.join("|", x.spec);
                specList.addProperty(k, x.id);
                specPrice.add(x.id, o("goods_price", money(cat.price(x)), "goods_promotion_price", money(cat.price(x))));
                specStorage.addProperty(x.id, x.storage);
                specInfo.add(x.id, o("goods_info", cat.card(x)));
            }
            JsonArray images = new JsonArray();
            for (String img : g.images) images.add(o("levelC", img));
            List<State.Review> reviews = reviewsOf(st, g);
            JsonObject first = reviews.isEmpty() ? null : review(reviews.get(0), m);
            if (first != null) first.addProperty("geval_addtime", reviews.get(0).added);
            State.Address a = m == null ? null : st.defaultAddress(m);
            return o("goods_info", info, "goods_image", images, "spec_info", specInfo, "evaluate_info", o("count", reviews.size(), "evaluation", first),
                    "default_address", a == null ? o() : o("address_id", a.id, "address_info", a.areaInfo + " " + a.address),
                    "spec_list", specList, "spec_price", specPrice, "spec_storage", specStorage, "store_info", storeInfo(cat, g.storeId),
                    "is_favorite", info.get("is_favorite"), "system_time", String.valueOf(now()), "goods_commend_list", cat.cards(similar(cat, g)));
        });
        s.on("goods&goods_body", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            return o("goods_body", "<p>" + g.jingle + "</p><p><img src=\"" + g.images.get(0) + "\"/></p>");
        });
        s.on("goods&get_goods_spec", r -> cat.spec(cat.anyGoods(r)));
        s.on("goods&get_spec_info", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            return o("is_single", g.skus.size() == 1, "goods_id", g.first().id, "count", g.skus.size());
        });
        s.on("goods&get_goods_params", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            JsonArray out = new JsonArray();
            int i = 0;
            for (JsonElement p : arr(g.raw, "params"))
                out.add(o("name", p.getAsJsonArray().get(0).getAsString(), "param_value", p.getAsJsonArray().get(1).getAsString(), "seat_id", "param_" + (++i)));
            return out;
        });
        s.on("goods&get_goods_special", r -> o("promotion", promotionsOf(cat, cat.anyGoods(r))));
        // Instalments of the SKU's price: 3, 6 or 12 periods, each with its fee rate.
        s.on("goods&get_goods_flower_info", r -> {
            BigDecimal price = cat.price(cat.needSku(r.p("goods_id")));
            JsonArray list = new JsonArray();
            String least = "";
            for (int[] n : new int[][]{{3, 23}, {6, 45}, {12, 75}}) {
                BigDecimal fee = price.multiply(BigDecimal.valueOf(n[1], 3)).divide(BigDecimal.valueOf(n[0]), 2, java.math.RoundingMode.HALF_UP);
                BigDecimal each = price.divide(BigDecimal.valueOf(n[0]), 2, java.math.RoundingMode.HALF_UP).add(fee);
                list.add(o("pay_desc", "¥" + money(each) + " x " + n[0], "desc", "Fee ¥" + money(fee) + " per period"));
                least = "From ¥" + money(each) + " per period";
            }
            return o("min_desc", least, "seat_id", "pay_by_stages", "list", list, "instructions", "", "article_id", "", "article_title", "");
        });
        // The goods' barrage: its reviews' words over its first picture, and its reviewers as recent buyers.
        s.on("goods_video&goodsDetailVoice", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            JsonArray words = new JsonArray();
            for (State.Review v : reviewsOf(st, g)) words.add(v.content);
            return words.isEmpty() ? new JsonArray() : a(o("text", words, "voice_url", "", "image_url", g.images.get(0), "space", "1000"));
        });
        s.on("app_notice&barrage_list", r -> {
            JsonArray out = new JsonArray();
            for (State.Review v : reviewsOf(st, cat.anyGoods(r)))
                out.add(o("add_time", v.added, "member_nickname", v.memberName, "member_avatar", v.avatar));
            return out;
        });
        // Type 2 is the goods page's template list below the goods, paged; other types the similar goods at once.
        s.on("goods&getGoodsDetailSimilarRecommendList more_recommend&index", r -> r.p("type").equals("2")
                ? cat.cards(r.pageOf(similar(cat, cat.anyGoods(r)), 4)) : cat.cards(similar(cat, cat.anyGoods(r))));
        s.on("goods&goods_similar_info", r -> {
            Catalogue.Sku sku = cat.needSku(r.any("goods_id", "goods_commonid"));
            JsonObject c = cat.card(sku);
            c.addProperty("goods_salse_desc", sku.g.salenum + " sold");
            c.addProperty("seatId", "similar_head");
            c.addProperty("status", "1");
            c.add("mark", new JsonArray());
            return c;
        });
        s.on("goods&get_goods_share_url", r -> {
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            return o("share_url", s.url("h5/goods?goods_id=" + sku.id));
        });
        s.on("goods&get_goods_share_miniprog_url", r -> {
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            return o("path", "pages/goods/goods?goods_id=" + sku.id, "webpageUrl", s.url("h5/goods?goods_id=" + sku.id));
        });
        s.on("goods&get_purchase_share_url", r -> {
            Catalogue.Sku sku = cat.needSku(r.p("goods_id"));
            return o("share_url", s.url("h5/group?goods_id=" + sku.id), "share_title", sku.g.name,
                    "goods", o("goods_image", OrderRoutes.image(sku), "goods_name", sku.g.name, "content", sku.g.jingle));
        });
        s.on("index&get_sku_vouchers", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            JsonArray out = new JsonArray();
            BigDecimal limit = null;
            for (JsonObject t : cat.vouchers.values())
                if (str(t, "store_id").equals(g.storeId)) limit = limit == null ? dec(str(t, "limit")) : limit.min(dec(str(t, "limit")));
            for (Catalogue.Sku x : g.skus) out.add(o("goods_id", x.id, "show_coupon", limit != null, "limit_price", limit == null ? 0 : limit.doubleValue()));
            return out;
        });

        // ---- reviews ----
        s.on("goods&get_comments_list", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            List<State.Review> all = reviewsOf(st, g), shown = new ArrayList<>();
            int good = 0, pics = 0;
            for (State.Review v : all) {
                if (v.scores >= 4) good++;
                if (!v.images.isEmpty()) pics++;
                boolean in = switch (r.p("class", "1")) {
                    case "2" -> !v.images.isEmpty();
                    case "3" -> v.scores >= 4;
                    default -> true;
                };
                if (in) shown.add(v);
            }
            JsonArray out = new JsonArray();
            State.Member m = r.memberOrNull();
            for (State.Review v : r.pageOf(shown, r.pageSize(10))) out.add(review(v, m));
            return o("goods_evaluate_info", o("all", all.size(), "good", good, "have_picture", pics), "comments_details", out);
        });
        s.on("goods&get_comments_images goods&goods_buyshow_list", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            List<State.Review> withPics = new ArrayList<>();
            for (State.Review v : reviewsOf(st, g)) if (!v.images.isEmpty()) withPics.add(v);
            JsonArray out = new JsonArray();
            State.Member m = r.memberOrNull();
            for (State.Review v : r.pageOf(withPics, 10)) {
                JsonObject x = review(v, m);
                x.addProperty("goods_id", v.sku.id);
                x.addProperty("goods_commonid", v.sku.g.commonId);
                x.addProperty("goods_name", v.sku.g.name);
                x.addProperty("goods_image", OrderRoutes.image(v.sku));
                x.addProperty("geval_user_img", v.avatar);
                x.addProperty("seat_id", "buyshow_" + v.id);
                x.addProperty("share_url", s.url("h5/review?geval_id=" + v.id));
                out.add(x);
            }
            return out;
        });
        s.on("goods&get_comments_details", r -> {
            State.Review v = st.review(r.p("geval_id"));
            JsonObject x = review(v, r.memberOrNull());
            x.addProperty("geval_goodsid", v.sku.id);
            x.addProperty("geval_goods_commonid", v.sku.g.commonId);
            x.addProperty("goods_image", OrderRoutes.image(v.sku));
            x.addProperty("geval_goodsname", v.sku.g.name);
            x.addProperty("geval_goodsprice", money(cat.price(v.sku)));
            x.addProperty("goods_marketprice", money(v.sku.g.market));
            x.addProperty("canAddShoppingCart", v.sku.storage > 0 ? 1 : 0);
            return x;
        });
        s.on("goods&do_comment_like", r -> {
            State.Member m = r.member();
            State.Review v = st.review(r.p("geval_id"));
            if (!v.likedBy.remove(m.id)) v.likedBy.add(m.id);
            return o("liked", v.likedBy.contains(m.id), "like_num", v.likedBy.size());
        });
        s.on("member_evaluate&check_like", r -> {
            State.Member m = r.memberOrNull();
            return o("is_liked", m != null && st.review(r.p("geval_id")).likedBy.contains(m.id));
        });
        s.on("member_evaluate&comments_sendpoints", r -> o("add_points", num(cat.root, "comment_points")));
        s.on("member_evaluate&geval_share_store", r -> o());
        s.on("member_evaluate&release_comments member_evaluate&add", r -> {
            State.Member m = r.member();
            State.Order o = st.order(m, r.p("order_id"));
            if (o.state != 40) throw new ApiError("508002", "Orders can be reviewed after you confirm receipt");
            JsonObject list = r.has("goods") ? obj(JsonParser.parseString(r.p("goods")).getAsJsonObject(), "list") : new JsonObject();
            if (list.size() == 0 && r.has("goods_id"))
                list.add(r.p("goods_id"), o("score", r.p("geval_scores", "5"), "comment", r.any("geval_content", "comment")));
            if (list.size() == 0) throw new ApiError("508003", "Please rate the goods");
            int added = 0;
            for (String goodsId : list.keySet()) {
                JsonObject g = list.getAsJsonObject(goodsId);
                State.OrderGoods og = null;
                for (State.OrderGoods x : o.goods) if (x.sku.id.equals(goodsId) && !x.gift) og = x;
                if (og == null) throw fail("This item is not in the order");
                if (og.evaluated) throw new ApiError("508004", "You have already reviewed this item");
                State.Review v = new State.Review();
                v.id = st.next();
                v.memberId = m.id;
                v.memberName = m.nickname;
                v.avatar = m.avatar;
                v.sku = og.sku;
                v.scores = Math.max(1, Math.min(5, num(g, "score")));
                v.content = str(g, "comment");
                v.orderId = o.id;
                v.recId = og.recId;
                for (Part p : r.files) if (p.field.startsWith(goodsId + "_") || list.size() == 1) v.images.add(s.keep(r, p).url);
                st.reviews.add(0, v);
                og.evaluated = true;
                added++;
            }
            o.evaluated = o.goods.stream().allMatch(x -> x.gift || x.evaluated);
            int points = num(cat.root, "comment_points") * added;
            st.addPoints(m, points, "Review for order " + o.sn);
            return o("flag", "1", "add_points", points);
        });

        // ---- favourites ----
        s.on("member_favorites&favorites_add", r -> {
            State.Member m = r.member();
            Catalogue.Sku sku = cat.needSku(r.any("goods_id", "fav_id"));
            if (!m.favGoods.containsKey(sku.id)) m.favGoods.put(sku.id, st.next());
            return o("flag", "1", "fav_id", m.favGoods.get(sku.id));
        });
        s.on("member_favorites&favorites_del member_favorites&favorites_del_v2", r -> {
            State.Member m = r.member();
            List<String> ids = r.all(r.func.equals("favorites_del_v2") ? "fav_ids" : "fav_id");
            if (ids.isEmpty()) ids = r.all("goods_id");
            int before = m.favGoods.size();
            for (String id : ids) {
                id = id.replaceAll("[\\[\\]\" ]", ""); // favorites_del_v2 sends a JSON array "[1,2]"
                m.favGoods.remove(id);
                m.favGoods.values().remove(id);
            }
            if (m.favGoods.size() == before) throw new ApiError("603003", "This item is not in your favourites");
            return o();
        });
        s.on("member_favorites&favorites_list", r -> {
            State.Member m = r.member();
            String kw = r.p("keyword").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            m.favGoods.forEach((goodsId, favId) -> {
                Catalogue.Sku sku = cat.sku(goodsId);
                if (sku == null || (!kw.isEmpty() && !sku.g.name.toLowerCase().contains(kw))) return;
                JsonObject c = cat.card(sku);
                c.addProperty("fav_id", favId);
                c.addProperty("status", sku.storage > 0 ? "1" : "0");
                c.add("mark", new JsonArray());
                rows.add(0, c);
            });
            return o("favorites_list", list(r.pageOf(rows, 10)));
        });
        s.on("member_favorites&favorites_store_add", r -> {
            State.Member m = r.member();
            if (!cat.stores.containsKey(r.p("store_id"))) throw fail("This store does not exist");
            m.favStores.add(r.p("store_id"));
            return o("store_id", r.p("store_id"));
        });
        s.on("member_favorites&favorites_store_del", r -> {
            State.Member m = r.member();
            if (!m.favStores.remove(r.p("store_id"))) throw new ApiError("603003", "You do not follow this store");
            return o();
        });
        s.on("store&get_fav_store_list store&get_recommend_store_list", r -> {
            State.Member m = r.member();
            JsonArray out = new JsonArray();
            for (String id : cat.stores.keySet()) {
                boolean fav = m.favStores.contains(id);
                List<Catalogue.Goods> top = cat.ofStore(id);
                // StoreWithGoodsAdapter fills its row with three top-selling goods: a store with fewer is not recommended.
                if (fav == r.func.equals("get_fav_store_list") && (fav || top.size() >= 3)) {
                    JsonObject x = storeInfo(cat, id);
                    x.addProperty("store_fav", fav ? "1" : "0");
                    top.sort(Comparator.comparingInt((Catalogue.Goods g) -> g.salenum).reversed());
                    x.add("goods_top_sales", cat.cards(top.subList(0, Math.min(3, top.size()))));
                    out.add(x);
                }
            }
            return o("store_list", out);
        });
        s.on("member_like&like", r -> {
            r.member();
            return o();
        });

        // ---- bundles (catalogue "bundles": goods sold together at bundle prices) ----
        s.on("goods&bundling_list", r -> {
            JsonObject list = new JsonObject(), goods = new JsonObject();
            for (JsonElement e : arr(cat.root, "bundles")) {
                JsonObject b = e.getAsJsonObject();
                List<Catalogue.Sku> skus = bundleSkus(cat, b);
                if (skus.stream().noneMatch(x -> x.id.equals(r.p("goods_id")) || x.g.commonId.equals(r.p("goods_id")))) continue;
                BigDecimal cost = BigDecimal.ZERO;
                JsonObject items = new JsonObject();
                for (int i = 0; i < skus.size(); i++) {
                    Catalogue.Sku x = skus.get(i);
                    cost = cost.add(cat.price(x));
                    items.add(String.valueOf(i), o("id", x.id, "image", OrderRoutes.image(x), "shop_price", money(cat.price(x))));
                }
                list.add(str(b, "bl_id"), o("id", str(b, "bl_id"), "name", str(b, "name"), "price", money(bundlePrice(b)), "cost_price", money(cost)));
                goods.add(str(b, "bl_id"), items);
            }
            return o("bundling_info", o("bundling_array", list.size() == 0 ? new JsonArray() : list, "b_goods_array", goods));
        });
        s.on("goods&get_goods_detail", r -> {
            JsonObject b = null;
            for (JsonElement e : arr(cat.root, "bundles")) if (str(e.getAsJsonObject(), "bl_id").equals(r.p("bl_id"))) b = e.getAsJsonObject();
            if (b == null) throw fail("This bundle does not exist");
            List<Catalogue.Sku> skus = bundleSkus(cat, b);
            BigDecimal total = bundlePrice(b);
            JsonArray out = new JsonArray();
            for (int i = 0; i < skus.size(); i++) {
                Catalogue.Sku x = skus.get(i);
                JsonObject item = o("goods_id", x.id, "goods_name", x.g.name, "goods_image", OrderRoutes.image(x),
                        "goods_price", money(cat.price(x)), "bl_goods_price", str(arr(b, "goods").get(i).getAsJsonObject(), "price"),
                        "bl_discount_price", money(total), "goods_state", "1", "goods_storage", x.storage, "spec_list", o("", x.id), "spec_storage", o(x.id, x.storage));
                item.add("spec_name", com.google.gson.JsonNull.INSTANCE);
                item.add("spec_value", com.google.gson.JsonNull.INSTANCE);
                out.add(item);
            }
            return out;
        });

        // ---- stores ----
        s.on("store_9_3&store_info", r -> {
            String id = r.p("store_id", "79");
            JsonArray classes = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (Catalogue.Goods g : cat.ofStore(id)) {
                if (seen.contains(g.gcId)) continue;
                seen.add(g.gcId);
                JsonObject c = cat.categories.get(g.gcId);
                classes.add(o("gc_id", g.gcId, "gc_name", str(c, "gc_name"), "gc_parent_id", cat.parentOf.get(g.gcId),
                        "seat_id", "store_class_" + g.gcId, "gc_child", new JsonArray()));
            }
            JsonObject store = cat.store(id);
            return o("store_info", o("mb_title_img", str(store, "banner"), "category_name", str(store, "store_name"),
                    "category_img", a(str(store, "banner")), "store_id", id, "store_name", str(store, "store_name"),
                    "store_avatar", str(store, "store_avatar")), "goods_class", classes, "location", false);
        });
        s.on("store_9_3&goods_list", r -> {
            List<Catalogue.Goods> list = new ArrayList<>();
            String store = r.p("store_id");
            List<String> gcs = r.all("gc_ids");
            for (Catalogue.Goods g : cat.goods.values())
                if ((store.isEmpty() || g.storeId.equals(store)) && (r.p("gc_id").isEmpty() ? gcs.isEmpty() || gcs.contains(g.gcId) : cat.inCategory(g, r.p("gc_id"))))
                    list.add(g);
            return cat.cards(r.pageOf(list, r.pageSize(10)));
        });
        s.on("store_8_5&goods_list", r -> {
            List<Catalogue.Goods> list = cat.ofStore(r.p("store_id"));
            List<Catalogue.Goods> page = r.pageOf(list, 10);
            if (r.p("type").contains("new")) return a(o("date", day(cat.startedAt), "goods_list", cat.cards(page)));
            return cat.cards(page);
        });
        s.on("store_8_5&good_cards", r -> cat.cards(cat.ofStore(r.p("store_id"))));
        s.on("store_8_5&special_price store_8_5&batch_special_price", r -> {
            JsonArray out = new JsonArray();
            for (Catalogue.Goods g : cat.ofStore(r.p("store_id"))) {
                Catalogue.Sku sku = g.first();
                if (cat.price(sku).compareTo(sku.price) >= 0 && g.market.compareTo(sku.price) <= 0) continue;
                JsonObject c = cat.card(sku);
                c.addProperty("goods_saved_price", money(g.market.subtract(cat.price(sku))));
                c.addProperty("box_code", "special_price");
                out.add(c);
            }
            return out;
        });
        s.on("store&store_index", r -> {
            String id = r.p("store_id", "79");
            return o("store_info", storeInfo(cat, id), "configs", o("background_color", "#ffffff"), "item", cat.cards(cat.ofStore(id)),
                    "item_info", o(), "groupbuy", new JsonArray(), "state", "1");
        });
        s.on("store&*", r -> o("goods", o("item", cat.cards(r.pageOf(cat.ofStore(r.p("store_id", "79")), 10)))));

        // ---- promotions ----
        s.on("goods&get_manjian_info", r -> {
            JsonObject p = promo(cat, r.any("id", "pt_id"), "manjian");
            JsonObject rule = arr(p, "rules").get(0).getAsJsonObject();
            return o("id", str(p, "id"), "activity_limit", str(rule, "price"), "activity_price", str(rule, "discount"),
                    "activity_desc", str(p, "title"), "start_time", cat.startedAt, "end_time", cat.promoEnd(p), "status", 1);
        });
        s.on("goods&getPieceTogetherGoodsList", r -> cat.cards(r.pageOf(cat.list(arr(promo(cat, r.p("pt_id"), "manjian"), "goods")), 10)));
        s.on("goods&piece_together_list goods&discount_list pick&pick_goods_list", r -> {
            JsonObject p = cat.promotions.get(r.any("pt_id", "id"));
            if (p == null && r.func.equals("piece_together_list")) throw new ApiError("2009002", "This promotion has ended");
            List<Catalogue.Goods> list = p == null ? new ArrayList<>(cat.goods.values()) : cat.list(arr(p, "goods"));
            JsonArray page = cat.cards(r.pageOf(list, 10));
            return o("item", page, "pick_goods", page, "has_more", r.hasMore, "page", r.page());
        });
        s.on("goods&get_discount_info", r -> {
            JsonObject p = promo(cat, r.p("id"), "discount");
            JsonArray rules = new JsonArray();
            for (JsonElement e : arr(p, "rules")) {
                JsonObject x = e.getAsJsonObject();
                // The app reads the discount as the percent of the price paid (90: 10% off); the catalogue keeps tenths (9).
                rules.add(o("discount", num(x, "discount") * 10, "discount_id", str(p, "id"), "id", str(p, "id"), "limit_number", num(x, "limit_number"),
                        "rule_desc", str(p, "title"), "rule_name", str(p, "title")));
            }
            return o("discount_detail", o("id", str(p, "id"), "discount_name", str(p, "title"), "discount_name_han", str(p, "title_han"),
                            "discount_desc", str(p, "title"), "discount_desc_han", str(p, "title_han"), "start_time", cat.startedAt,
                            "end_time", cat.promoEnd(p), "show_time", cat.startedAt, "add_time", cat.startedAt, "status", 1),
                    "discount_rule", rules, "system_time", String.valueOf(now()));
        });
        s.on("goods&xianshi_discounts goods&", r -> {
            JsonObject p = cat.promotions.get(r.any("discounts_id", "id"));
            if (p == null) p = promo(cat, "2", "xianshi");
            JsonArray page = cat.cards(r.pageOf(cat.list(arr(p, "goods")), r.pageSize(10)));
            if (r.func.isEmpty()) return o("item", page, "has_more", r.hasMore, "activity_desc", str(p, "title"), "activity_limit", str(p, "limit"),
                    "activity_price", "", "start_time", String.valueOf(cat.startedAt), "end_time", String.valueOf(cat.promoEnd(p)), "status", "1");
            return page;
        });
        s.on("mansong&mansong_info", r -> {
            JsonObject p = promo(cat, r.p("id"), "mansong");
            JsonObject rule = arr(p, "rules").get(0).getAsJsonObject();
            return o("id", str(p, "id"), "mansong_name", str(p, "title"), "mansong_desc", str(p, "title"), "mansong_desc_han", str(p, "title_han"),
                    "mansong_rule", str(rule, "price"), "mansong_type", "1", "limit_condition", str(rule, "price"),
                    "start_time", cat.startedAt, "end_time", cat.promoEnd(p), "show_time", cat.startedAt, "add_time", cat.startedAt, "state", "1", "status", 1);
        });
        s.on("mansong&mansong_goods_list", r -> {
            JsonObject p = promo(cat, r.p("id"), "mansong");
            JsonArray out = new JsonArray();
            for (Catalogue.Goods g : r.pageOf(cat.list(arr(p, "goods")), 10)) {
                JsonObject c = cat.card(g);
                c.addProperty("mansong_id", str(p, "id"));
                out.add(c);
            }
            return o("has_more", r.hasMore, "curpage", r.page(), "mansong_goods", out);
        });
        s.on("pick&pick_rules_list", r -> {
            JsonObject p = promo(cat, r.p("id"), "pick");
            JsonArray rules = new JsonArray();
            for (JsonElement e : arr(p, "rules"))
                rules.add(o("pick_amount", str(e.getAsJsonObject(), "pick_amount"), "pick_number", num(e.getAsJsonObject(), "pick_number")));
            return o("pick_info", o("start_time", cat.startedAt, "end_time", cat.promoEnd(p), "pick_desc", str(p, "title"), "pick_rule", rules,
                    "status", "1", "system_time", String.valueOf(now())));
        });
        s.on("trade_in&trade_in_info", r -> {
            JsonObject p = promo(cat, r.p("id"), "trade_in");
            return o("start_time", cat.startedAt, "end_time", cat.promoEnd(p), "rule_info", str(p, "title"), "trade_rule", str(p, "title"),
                    "can_trade", "1", "desc", str(p, "title"), "status", 1, "rule_desc", str(p, "title"));
        });
        s.on("trade_in&trade_goods_list", r -> {
            JsonObject p = promo(cat, r.p("id"), "trade_in");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(p, "rules")) {
                Catalogue.Sku sku = cat.sku(str(e.getAsJsonObject(), "goods"));
                JsonObject c = cat.card(sku);
                c.addProperty("goods_price", str(e.getAsJsonObject(), "trade_price"));
                c.addProperty("can_trade", "1");
                out.add(c);
            }
            return o("hasmore", false, "trade_goods", out, "all_can_trade", "1", "tag", str(p, "title"));
        });
        s.on("member_index&entrance_of_trade", r -> {
            JsonObject p = promo(cat, "6", "trade_in");
            return o("id", str(p, "id"), "intro", str(p, "title"), "activity_type", "trade_in", "seat_id", "trade_entrance",
                    "goods", cat.cards(cat.list(arr(p, "goods"))));
        });
        s.on("man_voucher&get_activity_info", r -> {
            JsonObject p = cat.promotions.get(r.p("id"));
            if (p == null) throw new ApiError("2009002", "This promotion has ended");
            return o("has_more", false, "page", 1, "activity_info", o("now_time", now(), "start_time", cat.startedAt, "end_time", cat.promoEnd(p),
                            "describe", str(p, "title"), "rule", str(p, "title"), "status", 2, "progress", "0"), // FullCouponActivity: 0 not started, 1 ended, 2 running
                    "item", cat.cards(cat.list(arr(p, "goods"))));
        });
        s.on("groupbuy&goods_class_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(cat.root, "categories")) {
                JsonObject c = e.getAsJsonObject();
                out.add(o("gc_id", str(c, "gc_id"), "gc_name", str(c, "gc_name"), "seat_id", "spike_class_" + str(c, "gc_id")));
            }
            return out;
        });
        s.on("groupbuy&groupbuy", r -> {
            JsonObject p = promo(cat, "7", "groupbuy");
            JsonArray goods = new JsonArray();
            for (Catalogue.Goods g : cat.list(arr(p, "goods"))) {
                if (!cat.inCategory(g, r.p("gc_id_1"))) continue;
                JsonObject c = cat.card(g);
                c.addProperty("groupbuy_id", str(p, "id"));
                c.addProperty("groupbuy_item_id", r.p("groupbuy_item_id", "1"));
                c.addProperty("groupbuy_storage", String.valueOf(g.storage()));
                c.addProperty("rate", "30");
                c.addProperty("if_remind", "0");
                c.addProperty("status", r.p("groupbuy_item_id", "1").equals("2") ? "2" : "1");
                c.addProperty("image", str(c, "goods_image"));
                c.addProperty("type", "goods_id");
                c.addProperty("data", str(c, "goods_id"));
                c.add("configs", o("show_price", true, "show_buy_now", true, "show_progress_bar", true));
                goods.add(o("home22", c));
            }
            return goods;
        });
        s.on("groupbuy&stage", r -> {
            JsonObject p = promo(cat, "7", "groupbuy");
            long start = cat.startedAt - 3600, end = cat.promoEnd(p);
            return o("now", now(), "stage", a(o("end_time", end, "item_id", "1", "item_text", "On now", "start_time", start, "status", 1, "if_checked", 1),
                    o("end_time", end + 86400, "item_id", "2", "item_text", "Tomorrow", "start_time", end, "status", 2, "if_checked", 0)));
        });
        s.on("groupbuy&setRemind", r -> o("status", 1));
        s.on("groupbuy&", r -> o());
        s.on("group_purchase&goods_purchase_list", r -> new JsonArray());
        s.on("group_purchase&getGroupPurchase", r -> {
            // FightGroup's floors: each goods of the running group purchase as a group-buy goods card (home22_2).
            JsonObject gp = null;
            for (JsonElement e : arr(cat.root, "group_purchases"))
                if (gp == null && str(e.getAsJsonObject(), "id").equals(r.p("mb_purchase_id"))) gp = e.getAsJsonObject();
            if (gp == null || cat.promoEnd(gp) < now()) throw new ApiError("511006", "This group purchase has ended");
            JsonArray floors = new JsonArray();
            for (String id : obj(gp, "price").keySet()) {
                Catalogue.Goods g = cat.goods.get(id);
                JsonObject c = cat.card(g);
                c.addProperty("group_purchase_price", str(obj(gp, "price"), id));
                c.addProperty("group_purchase_storage", num(gp, "storage"));
                c.addProperty("goods_common_storage", g.storage());
                c.addProperty("group_purchase_member_limit", num(gp, "member_limit"));
                c.addProperty("if_start", 1);
                c.addProperty("sell_desc", str(gp, "title"));
                floors.add(o("home22_2", o("item", c)));
            }
            return floors;
        });
        s.on("group_purchase&join_in_purchase", r -> {
            throw new ApiError("511006", "This group purchase has ended");
        });

        // ---- top lists, new goods, fine goods ----
        s.on("top_list&index", r -> {
            JsonArray gcs = new JsonArray();
            for (JsonElement e : arr(cat.root, "categories"))
                gcs.add(o("gc_id", str(e.getAsJsonObject(), "gc_id"), "gc_name", str(e.getAsJsonObject(), "gc_name")));
            return o("title", "Best sellers", "gc_list", gcs);
        });
        s.on("top_list&goods_list", r -> cat.cards(r.pageOf(cat.search("", r.p("gc_id"), "", "", "sale", "", false), 10)));
        s.on("top_list&image_list", r -> o("top_background", cat.img("top_bg"), "content_background", cat.img("top_content"),
                "first_background", cat.img("top_1"), "second_background", cat.img("top_2"), "third_background", cat.img("top_3")));
        s.on("goods&new_goods_category", r -> {
            JsonArray out = new JsonArray();
            out.add(o("cate_id", "0", "cate_name", "Latest", "seat_id", "new_goods_cate_0")); // "0": the list of new goods by date
            for (JsonElement e : arr(cat.root, "categories")) {
                JsonObject c = e.getAsJsonObject();
                out.add(o("cate_id", str(c, "gc_id"), "cate_name", str(c, "gc_name"), "seat_id", "new_goods_cate_" + str(c, "gc_id")));
            }
            return out;
        });
        s.on("goods&new_goods_list_cate", r -> cat.cards(r.pageOf(cat.search("", r.p("cate_id"), "", "", "time", "", false), 10)));
        s.on("goods&new_goods_list_hot", r -> a(o("date", day(cat.startedAt), "goods_list", cat.cards(r.pageOf(cat.search("", "", "", "", "time", "", false), 10)))));
        s.on("goods&new_goods_recommend discovery&pick_list", r -> cat.cards(cat.search("", "", "", "", "time", "", false)));
        s.on("goods&goods_quality_category", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(cat.root, "categories")) {
                JsonObject c = e.getAsJsonObject();
                out.add(o("cate_id", str(c, "gc_id"), "cate_name", str(c, "gc_name"), "cate_name_han", str(c, "gc_name_han"),
                        "image", str(c, "image"), "seat_id", "quality_" + str(c, "gc_id"), "is_show", "1"));
            }
            return out;
        });
        s.on("goods&goods_quality_list", r -> {
            List<Catalogue.Goods> list = cat.inCategory(r.p("cate_id"));
            JsonArray page = cat.cards(r.pageOf(list, 10));
            JsonArray push = cat.cards(list.subList(0, Math.min(2, list.size())));
            return o("main_push", o("list", push, "quality_info", o("cate_id", r.p("cate_id"), "gc_id", r.p("cate_id"))),
                    "recommend_main_push", push, "list", page);
        });
        s.on("goods&goods_quality_detail", r -> {
            Catalogue.Goods g = cat.anyGoods(r);
            State.Member m = r.memberOrNull();
            JsonObject info = cat.card(g);
            info.addProperty("is_favorite", m != null && m.favGoods.containsKey(g.first().id) ? 1 : 0);
            return o("goods_info", info, "goods_images", list(g.images), "goods_commend_list", cat.cards(similar(cat, g)), "goods_commend_hasmore", false);
        });

        // ---- recommendation feeds ----
        s.on("goods_recommend&getAiRecommendData", r -> {
            String scene = r.p("scene");
            List<Catalogue.Goods> all = new ArrayList<>(cat.goods.values());
            Catalogue.Sku clicked = cat.sku(r.any("goods_commonid", "click_spu", "goods_id"));
            if (clicked != null) all = similar(cat, clicked.g);
            JsonArray page = cat.cards(r.pageOf(all, r.pageSize(10)));
            boolean wantList = s.shapes.typesFor("goods_recommend&getAiRecommendData", r).stream().allMatch(t -> t.startsWith("["))
                    || !r.has("curpage"); // the asks for goods to insert after a tapped one name no page
            if (!wantList) return o("item", page, "has_more", r.hasMore, "page", r.page(), "title", "You may also like");
            return switch (scene) {
                case "guess" -> a(o("home25", o("configs", o("title", "You may also like")), "goods", o("configs", o(), "item", page)));
                case "purchase" -> a(o("goods", o("layout", "two", "configs", o("title", "You may also like"), "datas", page, "item_id", "purchase")));
                default -> a(o("goods", o("configs", o(), "item", page), "collection", new JsonArray()));
            };
        });
        s.on("goods_recommend&getAiRecommendTopicsData", r -> {
            List<Catalogue.Goods> list = new ArrayList<>(cat.goods.values());
            JsonArray page = cat.cards(r.pageOf(list, 10));
            JsonObject top = cat.card(list.get(0)); // the fine-goods market's header goods, with its pictures
            top.add("slide", list(list.get(0).images));
            return o("item", page, "hasmore", r.hasMore, "title", r.p("type").equals("discount") ? "Discount carnival" : "Fine goods",
                    "background_image", cat.img("topic_bg"), "top", top);
        });
        s.on("goods_recommend&aiRecommendGoodsHandle", r -> o());
    }

    static JsonObject classRow(JsonObject c, String parent) {
        return o("gc_id", str(c, "gc_id"), "gc_name", str(c, "gc_name"), "gc_name_han", str(c, "gc_name_han"), "parent_id", parent,
                "image", str(c, "image"), "class_list", new JsonArray());
    }

    static JsonObject promo(Catalogue cat, String id, String type) {
        JsonObject p = cat.promotions.get(id);
        if (p != null && !str(p, "type").equals(type))
            for (JsonObject x : cat.promotions.values()) if (str(x, "type").equals(type)) return x;
        if (p == null) throw new ApiError("2009002", "This promotion has ended");
        return p;
    }

    static List<Catalogue.Sku> bundleSkus(Catalogue cat, JsonObject bundle) {
        List<Catalogue.Sku> out = new ArrayList<>();
        for (JsonElement e : arr(bundle, "goods")) out.add(cat.needSku(str(e.getAsJsonObject(), "goods_id")));
        return out;
    }

    /** What the bundle costs: the sum of its goods' bundle prices. */
    static BigDecimal bundlePrice(JsonObject bundle) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : arr(bundle, "goods")) total = total.add(dec(str(e.getAsJsonObject(), "price")));
        return total;
    }

    static JsonObject storeInfo(Catalogue cat, String id) {
        JsonObject s = cat.store(id);
        return o("store_id", str(s, "store_id"), "store_name", str(s, "store_name"), "store_slogan", str(s, "store_slogan"),
                "store_avatar", str(s, "store_avatar"), "store_label", str(s, "store_avatar"), "store_banner", str(s, "banner"),
                "goods_count", String.valueOf(cat.ofStore(id).size()));
    }

    static List<Catalogue.Goods> similar(Catalogue cat, Catalogue.Goods g) {
        List<Catalogue.Goods> out = new ArrayList<>();
        for (Catalogue.Goods x : cat.goods.values()) if (x != g && cat.parentOf.get(x.gcId).equals(cat.parentOf.get(g.gcId))) out.add(x);
        for (Catalogue.Goods x : cat.goods.values()) if (x != g && !out.contains(x)) out.add(x);
        return out;
    }

    static List<State.Review> reviewsOf(State st, Catalogue.Goods g) {
        List<State.Review> out = new ArrayList<>();
        for (State.Review v : st.reviews) if (v.sku.g == g) out.add(v);
        return out;
    }

    static JsonObject review(State.Review v, State.Member viewer) {
        return o("geval_id", v.id, "geval_avatar", v.avatar, "geval_user_img", v.avatar, "geval_frommembername", v.memberName,
                "member_nickname", v.memberName, "geval_addtime", date(v.added), "geval_scores", v.scores, "goods_spec", "",
                "geval_content", v.content, "geval_explain", "", "commentContentExpand", false, "geval_image", v.images,
                "geval_images", v.images, "liked", viewer != null && v.likedBy.contains(viewer.id), "like_num", v.likedBy.size());
    }

    static String videoOf(Catalogue cat, Catalogue.Goods g) {
        for (JsonElement e : arr(obj(cat.root, "discover"), "videos"))
            if (str(e.getAsJsonObject(), "goods_commonid").equals(g.commonId)) return str(e.getAsJsonObject(), "video_url");
        return "";
    }

    static JsonArray promotionsOf(Catalogue cat, Catalogue.Goods g) {
        JsonArray out = new JsonArray();
        for (JsonObject p : cat.promotions.values()) {
            if (!strings(arr(p, "goods")).contains(g.commonId)) continue;
            JsonArray rules = new JsonArray();
            for (JsonElement e : arr(p, "rules")) {
                JsonObject x = e.getAsJsonObject();
                rules.add(o("type", str(p, "type"), "price", str(x, "price"), "discount", str(x, "discount")));
            }
            out.add(o("promotion_id", str(p, "id"), "promotion_type", str(p, "type"), "promotion_type_name", str(p, "title"),
                    "promotion_explain", str(p, "title"), "promotion_price", money(cat.price(g.first())), "goods_price", money(g.first().price),
                    "promotion_countdown", String.valueOf(cat.promoEnd(p) - now()), "promotion_progress", 0,
                    "extra_info", o("rule", rules, "gift_list", new JsonArray())));
        }
        return out;
    }

    /** GoodsInfoApiData (the goods detail page). */
    static JsonObject detail(ShopApiStandIn s, Catalogue.Goods g, Catalogue.Sku sku, State.Member m, String addressId) {
        Catalogue cat = s.cat;
        JsonArray pics = new JsonArray();
        // The goods' own video (from the discover videos) plays on its first picture.
        for (String img : g.images) pics.add(o("image_url", img, "goods_video", pics.size() == 0 ? videoOf(cat, g) : "", "imageType", 0, "isSelected", false, "specId", "", "specName", ""));
        List<State.Review> reviews = reviewsOf(s.state, g);
        JsonArray buyShow = new JsonArray();
        for (State.Review v : reviews) for (String img : v.images) buyShow.add(img);
        State.Address a = m == null ? null : (s.state.address(m, addressId) != null ? s.state.address(m, addressId) : s.state.defaultAddress(m));
        JsonObject cat2 = cat.categories.get(g.gcId);
        String parent = cat.parentOf.getOrDefault(g.gcId, "");
        return o("goods_info", o("goods_id", sku.id, "is_tv", false, "goods_commonid", g.commonId, "gc_id", g.gcId, "gc_id_1", parent,
                        "gc_id_2", g.gcId, "gc_id_3", "", "goods_image_list", pics, "goods_name", g.name, "goods_name_han", g.nameHan,
                        "goods_price", cat.price(sku).doubleValue(), "marking_price", g.market.doubleValue(), "goods_freight", g.freight.doubleValue(),
                        "sale_num", g.salenum, "tag_info", new JsonArray(), "goods_state", g.storage() > 0 ? 1 : 0,
                        "collect_number", m == null ? 0 : m.favGoods.size(), "goods_storage", sku.storage, "goods_jingle", g.jingle,
                        "goods_spec", o("combo_id", String.join("|", sku.spec), "combo_value", cat.specText(sku), "sku_image", OrderRoutes.image(sku)),
                        "point_tip", "", "goods_label", ""),
                "promotion_start", promotionsOf(cat, g), "promotion_preparing", new JsonArray(),
                "evaluate_info", o("evaluate_count", reviews.size(), "evaluate", reviews.isEmpty() ? null
                        : o("geval_id", reviews.get(0).id, "geval_user_img", reviews.get(0).avatar, "geval_frommembername", reviews.get(0).memberName,
                        "geval_scores", reviews.get(0).scores, "geval_content", reviews.get(0).content, "seat_id", "detail_review",
                        "geval_images", reviews.get(0).images)),
                "user_info", o("is_favorite", m != null && m.favGoods.containsKey(sku.id) ? 1 : 0),
                "delivery_info", o("default_address", a == null ? null : o("address_id", a.id, "address_info", a.areaInfo + " " + a.address,
                        "area", a.areaId, "regional_tips", ""), "is_self_mention", false),
                "store_info", storeInfo(cat, g.storeId),
                "category_info", o("category_id", parent, "category_id_2", g.gcId, "category_id_3", "", "category_name", str(cat2, "gc_name"),
                        "category_img", a(str(cat2, "image"))),
                "share_info", o("goods_share_img", OrderRoutes.image(sku), "goods_share_content", g.jingle, "goods_share_url", s.url("h5/goods?goods_id=" + sku.id),
                        "goods_share_title", g.name, "mini_program_path", "pages/goods/goods?goods_id=" + sku.id, "mini_program_id", ""),
                "service_info", o("service_group", "", "goods_url", s.url("h5/goods?goods_id=" + sku.id),
                        "notice", "Shipped by " + str(cat.stores.get(g.storeId), "store_name") + " within 48 hours of payment.",
                        "guarantee", a(o("name", "7-day returns", "content", "Return unused goods within 7 days of receipt.", "image", cat.img("guarantee_return")),
                                o("name", "Genuine goods", "content", "Every item is checked before it ships.", "image", cat.img("guarantee_genuine")))),
                "goods_buyshow", buyShow);
    }
}
