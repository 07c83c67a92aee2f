// Stand-in for the shop's API server (not served here), written for this app's requests:
// login, register, SMS codes, member profile, sign-in and points, messages, red packets.
package standin;

import static standin.Api.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

final class MemberRoutes {
    private MemberRoutes() {}

    static void register(ShopApiStandIn s) {
        State st = s.state;
        Catalogue cat = s.cat;

        // ---- login and registration ----
        s.on("member_mobile&send_sms", r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("\\d{6,15}")) throw new ApiError("101011", "Please enter a valid phone number");
            st.smsCodes.put(mobile, st.smsCode());
            return o("result", 1, "not_send_sms", false, "word_tips", "");
        });
        s.on("member_mobile&check", r -> {
            String type = r.p("type", "3");
            boolean known = st.byMobile(r.p("mobile")) != null;
            if (type.equals("1")) {
                if (known) throw new ApiError("101010", "This phone number is already registered");
                r.code = "101011";
            } else if (type.equals("3") && !known) throw new ApiError("101026", "This phone number is not registered");
            return o("code", "standin", "result", known ? 1 : 0);
        });
        s.on("member_mobile&mobile_register", r -> {
            String mobile = r.p("mobile"), password = r.p("password");
            if (st.byMobile(mobile) != null) throw new ApiError("101010", "This phone number is already registered");
            st.checkSms(mobile, r.any("sms_code", "captcha", "code"));
            if (password.length() < 6) throw new ApiError("101003", "The password needs at least 6 characters");
            if (r.has("confirm_pwd") && !r.p("confirm_pwd").equals(password)) throw new ApiError("101004", "The passwords do not match");
            State.Member m = st.register(mobile, password);
            return loginData(m, st.login(m));
        });
        s.on("member_mobile&forget_pwd", r -> {
            State.Member m = st.byMobile(r.p("mobile"));
            if (m == null) throw new ApiError("101026", "This phone number is not registered");
            st.checkSms(m.mobile, r.any("sms_code", "code"));
            String pw = r.p("password");
            if (pw.length() < 6) throw new ApiError("101003", "The password needs at least 6 characters");
            if (r.has("confirm_pwd") && !r.p("confirm_pwd").equals(pw)) throw new ApiError("101004", "The passwords do not match");
            m.password = pw;
            return o("result", 1);
        });
        s.on("login&index login&", r -> {
            String user = r.any("username", "mobile", "member_name");
            State.Member m = st.byMobile(user);
            if (m == null) for (State.Member x : st.members.values()) if (x.name.equals(user)) m = x;
            if (m == null || !m.password.equals(r.p("password"))) throw new ApiError("102003", "Wrong phone number or password");
            return loginData(m, st.login(m));
        });
        s.on("login&code_login", r -> {
            String mobile = r.p("mobile");
            st.checkSms(mobile, r.any("code", "sms_code"));
            State.Member m = st.byMobile(mobile);
            if (m == null) m = st.register(mobile, "");
            return loginData(m, st.login(m));
        });
        s.on("login&one_click_login member_index&one_click_bind", r -> {
            throw new ApiError("2003003", "One-click login is not available, please log in with an SMS code");
        });
        s.on("login&other_login", r -> {
            String open = r.any("unionid", "openid");
            if (open.isEmpty()) throw new ApiError("102004", "Third-party login failed");
            State.Member m = null;
            for (State.Member x : st.members.values()) if (open.equals(x.wxUnionId)) m = x;
            if (m == null) {
                m = st.register("", "");
                m.wxUnionId = open;
                if (r.has("nickname")) m.nickname = r.p("nickname");
            }
            JsonObject d = loginData(m, st.login(m));
            d.addProperty("nickname", m.nickname);
            return d;
        });
        s.on("logout&", r -> {
            st.logout(r.p("key"));
            return o();
        });

        // ---- profile ----
        s.on("member_index&get_member_info", r -> {
            State.Member m = r.member();
            return o("member_info", memberInfo(st, m), "isNeedBindWX", false);
        });
        s.on("member_index&index_member member_index&", r -> {
            State.Member m = r.memberOrNull();
            if (m == null) return o("login", "0", "point", "0", "voucher_num", "0", "favorite_num", "0");
            long vouchers = m.vouchers.stream().filter(v -> v.stateNow() == 1).count();
            return o("login", "1", "user_name", m.name, "member_name", m.name, "nickname", m.nickname, "avatar", m.avatar,
                    "member_id", m.id, "point", String.valueOf(m.points), "member_sign_add_point", str(cat.root, "sign_points"),
                    "predepoit", "0.00", "sex", m.sex, "age_desc", m.years, "available_rc_balance", "0.00",
                    "is_weixin_info", m.wxUnionId.isEmpty() ? "0" : "1", "member_level", "1", "default_store_id", "79",
                    "if_reward", "0", "voucher_num", String.valueOf(vouchers), "favorite_num", String.valueOf(m.favGoods.size()),
                    "point_center_url", s.url("h5/points"), "member_mobile", m.mobile, "red_packet_balance", money(m.redPacket),
                    "password_status", m.password.isEmpty() ? "0" : "1");
        });
        s.on("member_index&member_info_v2", r -> {
            State.Member m = r.member();
            if (r.has("sex")) m.sex = r.p("sex");
            if (r.has("year")) m.years = r.p("year");
            if (r.has("birthday")) m.birthday = r.p("birthday");
            if (r.has("nickname")) m.nickname = r.p("nickname");
            if (r.has("member_truename")) m.nickname = r.p("member_truename");
            for (Part p : r.files) m.avatar = s.keep(r, p).url;
            return o("member_info", memberInfo(st, m));
        });
        s.on("member_index&bind_phone", r -> {
            State.Member m = r.member();
            String mobile = r.p("mobile");
            State.Member other = st.byMobile(mobile);
            if (other != null && other != m) throw new ApiError("101033", "This phone number is bound to another account");
            st.checkSms(mobile, r.any("sms_code", "code"));
            m.mobile = mobile;
            return o("result", 1);
        });
        s.on("member_index&bind_wechat", r -> {
            State.Member m = r.member();
            m.wxUnionId = r.any("unionid", "openid", "code");
            return o("result", 1);
        });
        s.on("member_index&password_modify", r -> {
            State.Member m = r.member();
            if (!m.password.isEmpty() && !m.password.equals(r.p("old_password"))) throw new ApiError("106002", "The old password is wrong");
            String pw = r.any("new_password", "password");
            if (pw.length() < 6) throw new ApiError("101003", "The password needs at least 6 characters");
            m.password = pw;
            return o("result", 1);
        });
        s.on("index&member_info_for_new", r -> {
            State.Member m = r.memberOrNull();
            boolean bought = m != null && st.ordersOf(m).stream().anyMatch(o -> o.state >= 20);
            return o("member_is_new", bought ? "0" : "1");
        });
        s.on("member_index&checkMemberPreferenceStatus", r -> o("status", r.member().preferenceStatus));
        s.on("member_index&getAllPreferenceList", r -> {
            State.Member m = r.memberOrNull();
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(cat.root, "preferences")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("isCheck", m != null && List.of(m.preference.split(",")).contains(str(p, "id")));
                out.add(p);
            }
            return out;
        });
        s.on("member_index&saveMemberPreference", r -> {
            State.Member m = r.member();
            m.preference = r.p("preference_id");
            m.preferenceStatus = "1";
            return o();
        });
        s.on("member_index&member_qrcode", r -> {
            State.Member m = r.member();
            return o("avatar", m.avatar, "member_id", m.id, "member_name", m.name, "nickname", m.nickname,
                    "reward_rules", "Invite a friend and both get 5 points.", "url", s.url("h5/invite?member_id=" + m.id),
                    "title", "Join me on MobiMarket", "content", "Good goods, fast delivery", "image", cat.img("share"));
        });
        s.on("member_index&share_award", r -> o("reward_rule_h5", s.url("h5/share_rules")));
        s.on("member_index&add_game_points", r -> {
            State.Member m = r.member();
            st.addPoints(m, Math.max(0, r.i("points", 1)), "Game reward");
            return o("points", m.points);
        });
        s.on("member_index&get_live_url", r -> {
            for (JsonElement e : arr(cat.root, "lives"))
                if (str(e.getAsJsonObject(), "live_id").equals(r.p("live_id")))
                    return o("is_valid", 1, "redirect_url", s.url("h5/live?live_id=" + r.p("live_id")), "js_url", "");
            return o("is_valid", 0, "redirect_url", "", "js_url", "");
        });

        // ---- orders summary, messages ----
        s.on("member_index&get_order_count", r -> {
            State.Member m = r.memberOrNull();
            int all = 0, pay = 0, send = 0, receive = 0, eva = 0, refund = 0;
            String unpaidImage = "";
            if (m != null) {
                for (State.Order o : st.ordersOf(m)) {
                    all++;
                    if (o.state == 10) {
                        pay++;
                        if (unpaidImage.isEmpty()) unpaidImage = OrderRoutes.image(o.goods.get(0).sku);
                    }
                    if (o.state == 20) send++;
                    if (o.state == 30) receive++;
                    if (o.state == 40 && !o.evaluated) eva++;
                }
                for (State.Refund f : st.refunds.values()) if (f.memberId.equals(m.id) && f.state < 4) refund++;
            }
            return o("all_count", all, "wait_pay_count", pay, "wait_send_count", send, "wait_receive_count", receive,
                    "wait_eva_count", eva, "refund_return_count", refund, "unpay_goods_image", unpaidImage);
        });
        s.on("member_index&get_member_new_msg", r -> {
            State.Member m = r.memberOrNull();
            JsonObject d = o("subscribe_num", 0);
            if (m == null) return d;
            int unread = 0;
            for (State.Message msg : m.messages) {
                if (!msg.read) unread++;
                String key = "message_" + msg.type;
                if (!d.has(key)) d.add(key, o("id", msg.id, "msg_type", msg.type, "msg_value", "", "msg_title", msg.title,
                        "msg_content", msg.content, "send_time", String.valueOf(msg.time)));
            }
            d.addProperty("subscribe_num", unread);
            return d;
        });
        s.on("member_index&getMemberMsgList", r -> {
            State.Member m = r.member();
            String type = r.any("msg_type", "type", "msg_group_type").replaceFirst("^message_", "");
            List<State.Message> list = new ArrayList<>();
            for (State.Message msg : m.messages) if (type.isEmpty() || type.equals(msg.type)) list.add(msg);
            JsonArray out = new JsonArray();
            for (State.Message msg : r.pageOf(list, 10)) {
                msg.read = true;
                out.add(o("id", msg.id, "msg_title", msg.title, "msg_content", msg.content, "send_time", String.valueOf(msg.time), "msg_type", msg.type));
            }
            return out;
        });
        s.on("robot&read_message", r -> {
            State.Member m = r.memberOrNull();
            if (m != null) for (State.Message msg : m.messages) if (msg.id.equals(r.p("id"))) msg.read = true;
            return o();
        });
        s.on("member_index&get_promotion_message", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : r.pageOf(new ArrayList<>(cat.promotions.values()), 10))
                out.add(o("message_img", cat.img("promo_" + str(p, "id")), "message_title", str(p, "title"),
                        "message_content", str(p, "title"), "message_time", date(cat.startedAt), "message_type", 1,
                        "message_promotion_type", 1, "activity_status", true, "jump_type", ContentRoutes.linkType(p),
                        "message_param", str(p, "id"), "seat_id", "promo_msg_" + str(p, "id")));
            return out;
        });
        s.on("member_index&check_promotion_message", r -> o("unread", false));
        s.on("member_index&get_recent_delivery", r -> {
            State.Member m = r.memberOrNull();
            JsonArray delivered = new JsonArray();
            JsonObject waiting = null;
            if (m != null) for (State.Order o : st.ordersOf(m)) {
                if (o.state == 30) delivered.add(o("order_id", o.id, "shipping_code", o.shippingCode, "express_name", o.expressName,
                        "deliver_info", o("time", date(o.shipped), "context", "Parcel picked up by " + o.expressName, "ftime", date(o.shipped),
                                "status", "1", "deliver_state", "1", "deliver_state_text", "In transit"),
                        "goods_list", OrderRoutes.goodsBrief(o)));
                if (o.state == 10 && waiting == null) waiting = o("order_id", o.id, "promotion_type", "", "order_state", "10",
                        "add_time", date(o.added), "distance", 1800, "image", OrderRoutes.image(o.goods.get(0).sku));
            }
            return o("show_type", delivered.size() > 0 ? 2 : waiting != null ? 1 : 0, "waiting_order", waiting, "deliver_result", delivered);
        });

        // ---- points and sign-in ----
        s.on("member_index&pointsLog", r -> {
            State.Member m = r.member();
            return o("member_points", String.valueOf(m.points), "list", list(r.pageOf(m.pointLog, 20)));
        });
        s.on("member_sign&signIn member_sign&addPointAndAddSign", r -> {
            State.Member m = r.member();
            String today = LocalDate.now(ZoneOffset.ofHours(8)).toString();
            if (!m.signDays.add(today)) throw new ApiError("104002", "You have already signed in today");
            int points = num(cat.root, "sign_points");
            st.addPoints(m, points, "Daily sign-in");
            return o("points", points, "status", 1, "count_all", String.valueOf(m.signDays.size()));
        });
        s.on("member_sign&getMemberSignInfo", r -> {
            State.Member m = r.member();
            boolean today = m.signDays.contains(LocalDate.now(ZoneOffset.ofHours(8)).toString());
            return o("count_all", String.valueOf(m.signDays.size()), "points", String.valueOf(m.points), "today_status", today ? "1" : "0");
        });
        s.on("member_sign&getMemberSignData", r -> {
            State.Member m = r.member();
            LocalDate d = LocalDate.now(ZoneOffset.ofHours(8));
            JsonArray signList = new JsonArray();
            for (String day : m.signDays) signList.add(o("sign_date", day, "day", Integer.parseInt(day.substring(8))));
            int series = 0;
            for (LocalDate x = m.signDays.contains(d.toString()) ? d : d.minusDays(1); m.signDays.contains(x.toString()); x = x.minusDays(1)) series++;
            JsonArray items = new JsonArray();
            for (int i = 1; i <= 7; i++) items.add(o("days", i, "points", num(cat.root, "sign_points") * (i == 7 ? 3 : 1)));
            return o("current_day", d.getDayOfMonth(), "current_month", d.getMonthValue(), "current_year", d.getYear(),
                    "days", d.lengthOfMonth(), "if_sign_today", m.signDays.contains(d.toString()) ? 1 : 0, "if_standard", 0,
                    "member_id", Integer.parseInt(m.id), "s_id", 1, "series_sign_days", series, "total_sign_days", m.signDays.size(),
                    "sign_desc", "Sign in every day for points.", "sign_points", num(cat.root, "sign_points"),
                    "sign_year_month", d.toString().substring(0, 7), "stage_days", 7, "stage_points_num", num(cat.root, "sign_points") * 3,
                    "sign_list", signList, "item_list", items);
        });

        // ---- red packets ----
        s.on("member_red_packet&red_packet_balance", r -> {
            State.Member m = r.member();
            return o("log_url", s.url("h5/red_packet_log"), "red_packet_balance", money(m.redPacket),
                    "pending", o("red_amount", "0.00", "title_desc", "Pending", "url", s.url("h5/red_packet_pending")),
                    "freezing", o("red_amount", "0.00", "title_desc", "Frozen", "url", s.url("h5/red_packet_frozen")),
                    "lapse", o("red_amount", "0.00", "title_desc", "Expired", "url", s.url("h5/red_packet_expired")),
                    "activity", new JsonArray());
        });
        s.on("member_red_packet&get_list", r -> {
            State.Member m = r.member();
            JsonArray out = new JsonArray();
            for (JsonObject p : r.pageOf(m.redPackets, 10)) {
                JsonObject c = p.deepCopy();
                c.addProperty("seat_id", "red_packet_" + str(p, "red_packet_id"));
                out.add(c);
            }
            return out;
        });
        s.on("member_red_packet&view_one", r -> {
            State.Member m = r.member();
            for (JsonObject p : m.redPackets)
                if (str(p, "red_packet_id").equals(r.p("red_packet_id", "1"))) {
                    JsonObject c = p.deepCopy();
                    c.addProperty("newbie_task_url", s.url("h5/newbie_task"));
                    return c;
                }
            throw new ApiError("400005", "This red packet does not exist");
        });
        s.on("member_red_packet&fetch_one", r -> {
            State.Member m = r.member();
            for (JsonObject p : m.redPackets)
                if (str(p, "red_packet_id").equals(r.p("red_packet_id", "1"))) {
                    if (p.get("fetched").getAsBoolean()) throw new ApiError("400007", "This red packet has already been opened");
                    p.addProperty("fetched", true);
                    m.redPacket = m.redPacket.add(dec(str(p, "amount")));
                    return o("amount", str(p, "amount"));
                }
            throw new ApiError("400005", "This red packet does not exist");
        });
        s.on("member_newbie_task&modal_fetch", r -> o("count_str", "2 tasks", "name", "New member tasks", "name_han", "משימות חברים חדשים",
                "total", "10", "list", a(o("name", "Bind your phone", "points", "5"), o("name", "Place a first order", "points", "5"))));

        // ---- feedback, steps, tasks ----
        s.on("member_feedback&getFeedbackType", r -> o("type_list", arr(obj(cat.root, "reasons"), "feedback")));
        s.on("member_feedback&feedback_add", r -> {
            State.Member m = r.member();
            if (r.p("feedback").isBlank() && r.p("content").isBlank()) throw new ApiError("205002", "Please write your feedback");
            m.feedback.add(o("type", r.p("feedback_type"), "content", r.any("feedback", "content"), "time", date(now())));
            return o();
        });
        s.on("step&currentStep", r -> {
            State.Member m = r.member();
            m.steps = Math.max(m.steps, r.i("step", 0));
            return o("step", m.steps);
        });
        s.on("task&over_task", r -> {
            State.Member m = r.member();
            st.addPoints(m, 1, "Task " + r.p("task_id"));
            return o();
        });
    }

    static JsonObject loginData(State.Member m, String key) {
        return o("key", key, "userid", m.id, "username", m.name, "user_avatar", m.avatar, "if_show_bind_wx", 1, "nickname", m.nickname);
    }

    static JsonObject memberInfo(State st, State.Member m) {
        return o("member_id", m.id, "member_name", m.name, "member_nickname", m.nickname, "nickname", m.nickname,
                "member_avatar", m.avatar, "avatar", m.avatar, "member_pic", m.avatar,
                "member_mobile", m.mobile, "member_mobile_bind", m.mobile.isEmpty() ? "0" : "1", "bind_phone", m.mobile.isEmpty() ? "0" : "1",
                "member_sex", m.sex, "member_birthday", m.birthday, "member_years", m.years, "member_points", String.valueOf(m.points),
                "member_time", String.valueOf(m.created), "member_state", "1", "wx_bind", m.wxUnionId.isEmpty() ? "0" : "1",
                "member_wechat_bind", m.wxUnionId.isEmpty() ? "0" : "1", "is_weixin_info", m.wxUnionId.isEmpty() ? "0" : "1",
                "preference", m.preference, "preference_status", m.preferenceStatus, "personas_status", m.preferenceStatus,
                "is_buy", st.ordersOf(m).stream().anyMatch(o -> o.state >= 20) ? "1" : "0",
                "series_sign_days", "0", "total_sign_days", String.valueOf(m.signDays.size()),
                "available_rc_balance", money(m.redPacket), "years_tag", a("70s", "80s", "90s", "00s"));
    }
}
