/*
 * Turns a link keyword, an optional parameter and an optional bundle into a screen launch.
 * openLink and openLinkWithParam both funnel into openRoute. openRoute handles a few links itself
 * (customer service, store, address, newbie task, message center, short video, is_new and the
 * quality list) and hands every other keyword to buildIntent, which maps it to a target screen and
 * its extras or returns null. openRoute then copies source-page tracking data from the bundle onto
 * that intent before starting it. getTargetClass reuses buildIntent to report which screen a
 * keyword maps to, without starting anything.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.activitylist.FullGiveAwayActivity;
import com.kotlin.ui.activitylist.FullPiecesActivity;
import com.kotlin.ui.activitylist.FullReductionActivity;
import com.kotlin.ui.activitylist.MultiPickGoodsActivity;
import com.kotlin.ui.collect.CollectActivity;
import com.kotlin.ui.contactus.ContactUsActivity;
import com.kotlin.ui.discover.discovertakelook.activity.DiscoverShortVideoActivity;
import com.kotlin.ui.sydevo.SydeVoListActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.message.MessageCenterActivity;
import com.kotlin.ui.newgoodszone.NewGoodsZoneActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.ui.AddressManager;
import com.veldadex.mobimarketsim.ui.CategoryActivity;
import com.veldadex.mobimarketsim.ui.ClassificationListAc;
import com.veldadex.mobimarketsim.ui.FightGroup;
import com.veldadex.mobimarketsim.ui.GoodsPackageInfo;
import com.veldadex.mobimarketsim.ui.GoodsPackageList;
import com.veldadex.mobimarketsim.ui.MyQRcodeActivity;
import com.veldadex.mobimarketsim.ui.VoucherCenter;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoActivity;
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity;
import com.veldadex.mobimarketsim.ui.searchexpress.SearchExpressActivity;
import com.veldadex.mobimarketsim.ui.signcenter.SignCenterActivity;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

/**
 * 统一处理系统内部各模块间跳页面逻辑
 */
@Deprecated
public final class IntentRouter {

    /**
     * With a null bundle, openRoute adds no source-page extras, and for goods links it sets no
     * from_page_info_key.
     */
    public static void openLink(@NonNull Context context, String url) {
        openRoute(context, url, "", null);
    }

    /**
     * Like openLink, but param is forwarded and becomes the target's id or url extra, such as
     * goods_id_key for goods links.
     */
    public static void openLinkWithParam(@NonNull Context context, String url, String param) {
        openRoute(context, url, param, null);
    }

    /**
     * Branches are tried top to bottom by exact string match, and links caught here never reach
     * buildIntent. For example, "store_id" always goes through StoreActivity.Companion.start
     * rather than buildIntent's store_id case. In each branch that checks isLoggedIn, a logged-out
     * user is sent to login instead of the target.
     */
    public static void openRoute(@NonNull Context context, String link, String param, Bundle bundle) {
        if (link.equals("entryservice")) {   //【找人工服务】
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                // Loading is asynchronous: the consult screen opens only once onLoaded delivers
                // the service group, and nothing opens if that callback never runs.
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean serviceGroup) {
                        // Uses the goods-detail group id from the loaded config together with the
                        // stored user head picture.
                        QiyuServiceHelper.startConsult(context, serviceGroup.getQiyu_group_goods_detail(), AppPrefs.getInstance(context).getUserHeadPic());
                    }
                });
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("store") || link.equals("store_id")) {    //进店
            String storeId;
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                // An empty param falls back to a fixed store id instead of opening a store with no
                // id.
                if (TextUtils.isEmpty(param)) {
                    storeId = "79";
                } else {
                    storeId = param;
                }
                // The seat id is forwarded only when it is non-empty; otherwise FromPageInfo gets
                // three empty strings.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("fromPageSeatId", ""))) {
                    StoreActivity.Companion.start(context, storeId, "", "", "", new FromPageInfo("", "", bundle.getString("fromPageSeatId", "") + ""));
                } else {
                    StoreActivity.Companion.start(context, storeId, "", "", "", new FromPageInfo("", "", ""));
                }
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("address")) {//收货地址
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                Intent intent = new Intent();
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("fromPageSeatId", ""))) {
                    intent.putExtra("fromPageSeatId", bundle.getString("fromPageSeatId", ""));
                }
                intent.putExtra("tag", 1);
                intent.setClass(context, AddressManager.class);
                context.startActivity(intent);
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("newbie_task")) {//新手任务
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                Intent intent = new Intent();
                intent.putExtra("url", param);
                intent.putExtra("newbie_task", "newbie_task");
                intent.setClass(context, JsWebviewActivity.class);
                context.startActivity(intent);
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("newscenter")) {//消息中心
            // seatId defaults to an empty string, so the starter always receives a non-null value.
            String seatId;
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("fromPageSeatId", ""))) {
                    seatId = bundle.getString("fromPageSeatId", "");
                } else {
                    seatId = "";
                }
                MessageCenterActivity.STARTER.start(context, seatId);
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("take_look")) {//短视频
            // All three source fields are read from the bundle, with an empty string for any
            // missing key.
            DiscoverShortVideoActivity.Companion.start(context, param + "", "", true, new FromPageInfo(
                    bundle.getString("fromPageId", ""),
                    bundle.getString("fromPageValue", ""),
                    bundle.getString("fromPageSeatId", "")
            ));
        } else if (link.equals("is_new")) {
            if (AppPrefs.getInstance(context).isLoggedIn()) {
                Intent intent = new Intent();
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("fromPageSeatId", ""))) {
                    // Unlike the store branch, the page value is null here, and the whole
                    // FromPageInfo is left out when no seat id is given.
                    intent.putExtra("from_page_info_key", new FromPageInfo("", null, bundle.getString("fromPageSeatId", "")));
                }
                intent.putExtra("special_id_key", param);
                intent.setClass(context, SpecialActivity.class);
                context.startActivity(intent);
            } else {
                gotoLogin(context);
            }
        } else if (link.equals("goods_quality")) { //品类精品
            // Opens the list screen directly with param. buildIntent's goods_quality case names a
            // different screen and is only reached through getTargetClass.
            SydeVoListActivity.Companion.start(context, new FromPageInfo(
                    bundle.getString("fromPageId", ""),
                    bundle.getString("fromPageValue", ""),
                    bundle.getString("fromPageSeatId", "")
            ), param, null);
        } else {
            // buildIntent returns null for keywords it does not know, so such links start nothing.
            Intent intent = buildIntent(context, link, param);
            if (intent == null) {
                return;
            }

            if (bundle != null && !TextUtils.isEmpty(bundle.getString("fromPageSeatId", ""))) {
                intent.putExtra("fromPageSeatId", bundle.getString("fromPageSeatId", ""));
            }
            // putExtras runs after buildIntent has set its extras, so a bundle key with the same
            // name, such as url or special_id_key, replaces the value built from param.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Goods detail takes its source as one FromPageInfo. With no page id from the caller,
            // PageResolver.resolve(1) supplies id and value, while the seat id still comes from
            // the bundle.
            if (bundle != null && (TextUtils.equals("goods", link) || TextUtils.equals("goods_id", link))) {  //来自那个入口
                if (TextUtils.isEmpty(bundle.getString("fromPageId", ""))) {
                    PageInfo pageInfo = PageResolver.resolve(1);
                    intent.putExtra("from_page_info_key", new FromPageInfo(pageInfo.getPageId(), pageInfo.getPageValue(), bundle.getString("fromPageSeatId", "")));
                } else {
                    intent.putExtra("from_page_info_key", new FromPageInfo(bundle.getString("fromPageId", ""), bundle.getString("fromPageValue", ""), bundle.getString("fromPageSeatId", "")));
                }
            }
            // Special and web pages take their source as separate fromPageId and fromPageValue
            // extras. A page id from the caller wins; otherwise PageResolver supplies both values.
            if (bundle != null
                    && (TextUtils.equals("special_id", link)
                    || TextUtils.equals("sale", link)
                    || TextUtils.equals("special", link)
                    || TextUtils.equals("url", link))) {
                if (!TextUtils.isEmpty(bundle.getString("fromPageId", ""))) {
                    intent.putExtra("fromPageId", bundle.getString("fromPageId", ""));
                    intent.putExtra("fromPageValue", bundle.getString("fromPageValue", ""));
                } else {
                    PageInfo pageInfo = PageResolver.resolve(1);
                    intent.putExtra("fromPageId", pageInfo.getPageId());
                    intent.putExtra("fromPageValue", pageInfo.getPageValue());
                }
                // Set even when empty, so these targets always receive a fromPageSeatId extra.
                intent.putExtra("fromPageSeatId", bundle.getString("fromPageSeatId", ""));
            }
            context.startActivity(intent);
        }
    }

    /**
     * The page a link opens (the screen class buildIntent picks), or null for an unknown link.
     * Used by the click statistics to name the target page.
     */
    public static Class<?> getTargetClass(String link) {
        // A null link would make the string switch in buildIntent throw a NullPointerException, so
        // it is answered here first.
        if (link == null) {
            return null;
        }
        // The intent is built with the application context and an empty param, and only its
        // component is used. For signin and member_card the answer depends on the current login
        // state: a logged-out user gets LoginDefaultActivity.
        Intent intent = buildIntent(MyApplication.getAppContext(), link, "");
        // Links handled only in openRoute, such as take_look or entryservice, have no case in
        // buildIntent's switch and yield null here.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            // Loads the class by the component's name, which gives back the class that buildIntent
            // passed to setClass.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts from an empty intent, sets the target class and, where the target takes one, the
     * extra that carries param. The default case returns null, which callers treat as an unknown
     * link.
     */
    private static Intent buildIntent(Context context, String link, String param) {
        Intent intent = new Intent();

        switch (link) {
            case "url":
                intent.putExtra("url", param);
                intent.putExtra("groupbuy_id", "");
                intent.setClass(context, JsWebviewActivity.class);
                break;
            case "goods_id":
            case "goods":
                intent.putExtra("goods_id_key", param);
                // The from extra is added only while the static MyApplication.specialType equals
                // "cart" at the moment the intent is built.
                if (TextUtils.equals(MyApplication.specialType, "cart")) {
                    intent.putExtra("from", "shoppingCart");
                }
                intent.setClass(context, GoodsDetailActivity.class);
                break;
            case "sale":
            case "special":
            case "special_id":
                intent.putExtra("special_id_key", param);
                intent.setClass(context, SpecialActivity.class);
                break;
            case "keyword":
                intent.putExtra("keyword", param);
                intent.setClass(context, SearchActivity.class);
                break;
            case "gc_id":
                intent.putExtra("gc_id", param);
                intent.setClass(context, ClassificationListAc.class);
                break;
            case "bl_goods_id":
                intent.putExtra("goods_id", param);
                intent.setClass(context, GoodsPackageList.class);
                break;
            case "bl_id":
                intent.putExtra("bl_id", param);
                intent.setClass(context, GoodsPackageInfo.class);
                break;
            // openRoute handles store_id before the switch is reached, so this case only serves
            // getTargetClass.
            case "store_id":
                intent.putExtra("tag", "store");
                intent.putExtra("store_id", param);
                intent.setClass(context, StoreActivity.class);
                break;
            case "group_purchase":
                intent.setClass(context, FightGroup.class);
                intent.putExtra("mb_purchase_id", param);
                break;
            case "groupbuy":
            case "groupbuy_id":
                intent.setClass(context, SpikeActivity.class);
                intent.putExtra("groupbuy_id", param);
                break;
            case "signin":
                // Login is checked against the application context rather than the given one. A
                // logged-out user is routed to login in place of the sign-in screen.
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    intent.setClass(context, SignCenterActivity.class);
                } else {
                    intent.setClass(context, LoginDefaultActivity.class);
                }
                break;
            case "voucher":
                intent.setClass(context, VoucherCenter.class);
                break;
            // openRoute handles is_new in its own branch, so this case is reached only through
            // getTargetClass.
            case "is_new":
                intent.putExtra("special_id_key", param);
                intent.setClass(context, SpecialActivity.class);
                break;
            case "member_card":
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    intent.setClass(context, MyQRcodeActivity.class);
                } else {
                    intent.setClass(context, LoginDefaultActivity.class);
                }
                break;
            case "newgoods":
                intent.setClass(context, NewGoodsZoneActivity.class);
                break;
            case "category_page":
                intent.setClass(context, CategoryActivity.class);
                break;
            case "discount":
                intent.putExtra("activity_id", param);
                intent.setClass(context, FullPiecesActivity.class);
                break;
            case "goods_quality": //精品优选
                intent.setClass(context, SydeVoActivity.class);
                break;
            case "piece_together":
                intent.setClass(context, FullReductionActivity.class);
                intent.putExtra("activity_id", param);
                break;
            case "collect": //我的收藏
                intent.setClass(context, CollectActivity.class);
                break;
            case "helpcenter": //帮助中心
                intent.setClass(context, HelpCenterActivity.class);
                break;
            case "logisticsquery": //物流查询
                intent.setClass(context, SearchExpressActivity.class);
                break;
            case "contactus": //联系客服
                intent.setClass(context, ContactUsActivity.class);
                break;
            // The tag extra of 1 is the only difference from a logged-in member_card, which opens
            // the same screen without it.
            case "myqrcode": //链接到我的二维码
                intent.putExtra("tag", 1);
                intent.setClass(context, MyQRcodeActivity.class);
                break;
            case "pick"://多选一
                intent.putExtra("activity_id", param);
                intent.setClass(context, MultiPickGoodsActivity.class);
                break;
            case "manzeng"://满赠
                intent.putExtra("activity_id", param);
                intent.setClass(context, FullGiveAwayActivity.class);
                break;
            default:
                return null;
        }

        return intent;
    }

    /**
     * Shared by every login-gated branch of openRoute; buildIntent instead sets
     * LoginDefaultActivity as the intent class.
     */
    private static void gotoLogin(Context context) {
        LoginDefaultActivity.Companion.start(context);
    }
}
