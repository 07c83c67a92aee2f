/*
 * Routes a navigation request, given as a JumpConfig with a targetType string and an optional
 * targetValue, either to one of the app's screens or to any activity described in JSON.
 * jumpActivity tests targetType against fixed string lists in a fixed order, and the first list
 * that contains it picks the branch. That branch reads targetValue as an id, keyword, address or
 * JSON object, forwards the origin page info and the optional TaskInfo, and starts the screen.
 * Branches wrapped in runWithLogin run only when AppPrefsFlags reports enabled, and otherwise open
 * the login screen instead. A targetType matched by no list is treated as a custom jump parsed
 * with Gson, and only failures on that path reach the onError callback.
 */
package com.kotlin.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.prefs.AppPrefsFlags
import com.google.gson.Gson
import com.kotlin.common.task.TaskInfo
import com.kotlin.ui.activitylist.DiscountCarnivalActivity
import com.kotlin.ui.activitylist.FullCouponActivity
import com.kotlin.ui.activitylist.FullGiveAwayActivity
import com.kotlin.ui.activitylist.FullPiecesActivity
import com.kotlin.ui.activitylist.FullReductionActivity
import com.kotlin.ui.activitylist.LimitTimeDisCountActivity
import com.kotlin.ui.activitylist.MultiPickGoodsActivity
import com.kotlin.ui.activitylist.RedemptionActivity
import com.kotlin.ui.buyshow.BuyShowActivity
import com.kotlin.ui.category.CategoryDetailActivity
import com.kotlin.ui.collect.CollectActivity
import com.kotlin.ui.comment.center.CommentCenterActivity
import com.kotlin.ui.contactus.ContactUsActivity
import com.kotlin.ui.discover.discovertakelook.activity.DiscoverShortVideoActivity
import com.kotlin.ui.discoveractivity.buyersshow.BuyersShowActivity
import com.kotlin.ui.discoveractivity.newgoods.NewGoodsActivity
import com.kotlin.ui.discoveractivity.onsale.OnSaleActivity
import com.kotlin.ui.discoveractivity.takelook.TakeALookActivity
import com.kotlin.ui.sydevo.SydeVoListActivity
import com.kotlin.ui.finegoodsmarket.SydeVoMarketActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.live.LiveActivity
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.logistics.LogisticsListActivity
import com.kotlin.ui.meetplace.MeetingPlaceActivity
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.mymoney.MyMoneyKtActivity
import com.kotlin.ui.myvoucher.MyVoucherActivity
import com.kotlin.ui.newgoodszone.NewGoodsZoneActivity
import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity
import com.kotlin.ui.order.aftersale.refund.RefundActivity
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsActivity
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.order.orderlist.OrderListActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.ui.special.SpecialActivity
import com.kotlin.ui.spike.activity.SpikeActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.ui.toplist.TopListActivity
import com.kotlin.ui.voucher.VoucherGoodsList
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.ui.AddressManager
import com.veldadex.mobimarketsim.ui.CategoryActivity
import com.veldadex.mobimarketsim.ui.FightGroup
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.MyQRcodeActivity
import com.veldadex.mobimarketsim.ui.VoucherCenter
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity
import com.veldadex.mobimarketsim.ui.searchexpress.SearchExpressActivity
import com.veldadex.mobimarketsim.ui.signcenter.SignCenterActivity
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.wxapi.WXEntryActivity
import org.json.JSONObject

/**
 * Besides the type lists it keeps no state of its own, so each routing call depends on its
 * arguments, the calling Context, the login check and the activity state queried through
 * ActivityUtils.
 */
object JumpRouter {

/**
 * Each list holds the targetType strings that lead to one screen. Matching is exact and
 * case-sensitive, so "Buyers" matches but "buyers" does not. A string placed in two lists only
 * ever reaches the branch tested first in jumpActivity.
 */
private val specialTypes = arrayListOf("special_id", "sale", "special")
private val newGoodsZoneTypes = arrayListOf("newgoods")
private val limitTimeDiscountTypes = arrayListOf("limit_time_discount")
/**
 * Both strings open the goods detail screen with targetValue passed through as the id.
 */
private val goodsDetailTypes = arrayListOf("goods_id", "goods")
/**
 * "newbie_task" is handled exactly like "url": targetValue becomes the "url" extra of
 * JsWebviewActivity.
 */
private val webViewTypes = arrayListOf("url", "newbie_task")
private val spikeTypes = arrayListOf("groupbuy", "groupbuy_id")
private val fullReductionTypes = arrayListOf("piece_together")
private val multiPickTypes = arrayListOf("pick")
/**
 * Leads to the same SpecialActivity as specialTypes, but only after the login check passes.
 */
val isNewTypes = arrayListOf("is_new")
private val topListTypes = arrayListOf("top_list", "recommend_top", "top")
private val sydeVoListTypes = arrayListOf("goods_quality")
private val voucherTypes = arrayListOf("voucher")
private val fullPiecesTypes = arrayListOf("discount")
private val searchTypes = arrayListOf("keyword")
private val storeTypes = arrayListOf("store_id", "store")
private val fightGroupTypes = arrayListOf("group_purchase")
val signInTypes = arrayListOf("signin")
private val qrCodeTypes = arrayListOf("member_card", "myqrcode")
private val categoryTypes = arrayListOf("category_page")
val entryServiceTypes = arrayListOf("entryservice")
val addressTypes = arrayListOf("address")
val messageCenterTypes = arrayListOf("newscenter")
private val collectTypes = arrayListOf("collect")
private val helpCenterTypes = arrayListOf("helpcenter")
private val logisticsQueryTypes = arrayListOf("logisticsquery")
private val contactUsTypes = arrayListOf("contactus")
private val homepageTypes = arrayListOf("homepage")
private val voucherGoodsListTypes = arrayListOf("goods_list")
private val categoryDetailTypes = arrayListOf("gc_id")
private val fullGiveAwayTypes = arrayListOf("manzeng")
val orderDetailTypes = arrayListOf("order_detail")
val myVouchersTypes = arrayListOf("my_vouchers")
val waitPayOrderListTypes = arrayListOf("wait_pay_order_list")
val myCashTypes = arrayListOf("my_cash")
val takeLookTypes = arrayListOf("take_look")
val sydeVoMarketTypes = arrayListOf("fine_goods_market")
val sydeVoDetailTypes = arrayListOf("fine_goods_detail")
val discountCarnivalTypes = arrayListOf("discount_carnival")
val manVoucherTypes = arrayListOf("man_voucher")
val similarityGoodsTypes = arrayListOf("similarity_goods")
val refundOvertimeTypes = arrayListOf("refund_overtime")
val userCenterTypes = arrayListOf("user_center")
/**
 * Both entries open OnSaleActivity.
 */
val dailySpecialsTypes = arrayListOf("daily_specials_discover", "bargain_price")
val buyShowsTypes = arrayListOf("buy_shows")
val seeseeDiscoverTypes = arrayListOf("seesee_discover")
val myOrderListTypes = arrayListOf("my_order_list")
val sendOrderListTypes = arrayListOf("send_order_list")
val receiveOrderListTypes = arrayListOf("receive_order_list")
val evaluateOrderListTypes = arrayListOf("evaluate_order_list")
val afterSalesOrderListTypes = arrayListOf("afterSales_order_list")
val logisticsDetailTypes = arrayListOf("logistics_detail_output")
val liveStreamTypes = arrayListOf("live_stream")
val exchangeTypes = arrayListOf("exchange")
val meetingTypes = arrayListOf("meeting")
val goodsNewsTypes = arrayListOf("goods_news")
val buyersTypes = arrayListOf("Buyers")
val requestRefundTypes = arrayListOf("request_refund")
val refundDetailTypes = arrayListOf("refund_detail")
val requestReturnGoodsTypes = arrayListOf("request_return_goods")
val returnGoodsDetailTypes = arrayListOf("return_goods_detail")
val logisticsListTypes = arrayListOf("logistics_list")

@JvmStatic
@JvmOverloads
fun jumpActivity(
    context: Context,
    jumpConfig: JumpConfig,
    taskInfo: TaskInfo? = null,
    onError: ((Exception) -> Unit)? = null
): Unit = with(context) {
    val targetType = jumpConfig.targetType
    val targetValue = jumpConfig.targetValue
    val fromPageInfo = jumpConfig.fromPageInfo
    // Branches are tried from top to bottom, and the first list containing targetType wins. Moving
    // a branch or adding a string to a second list therefore changes which screen that string
    // opens.
    when {
        specialTypes.contains(targetType) -> {
            // With a null targetValue nothing is started and no error is reported.
            targetValue?.also {
                SpecialActivity.start(this, it, fromPageInfo, taskInfo)
            }
        }

        newGoodsZoneTypes.contains(targetType) -> {
            NewGoodsZoneActivity.launch(this, fromPageInfo, taskInfo)
        }

        goodsDetailTypes.contains(targetType) -> {
            // If the extras map or either key is missing, both values are null, and
            // GoodsDetailLoadingFrameworkEntity receives them as they are. A null targetValue
            // becomes an empty id.
            val imageUrl = jumpConfig.extras?.get("goodsImageUrl")
            val goodsName = jumpConfig.extras?.get("goodsName")
            val loadingEntity = GoodsDetailLoadingFrameworkEntity(imageUrl, goodsName)
            GoodsDetailActivity.start(this, targetValue ?: "", fromPageInfo, loadingEntity)
        }

        webViewTypes.contains(targetType) -> {
            val intent = Intent(this, JsWebviewActivity::class.java)
            // targetValue goes into the "url" extra unchanged, even when it is null. taskInfo is
            // attached under "task_info_key" even when it is null.
            intent.putExtra("url", targetValue)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue)
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId)
            intent.putExtra("task_info_key", taskInfo)
            startActivity(intent)
        }

        spikeTypes.contains(targetType) -> {
            // Null targetValue and seat id are replaced by empty strings, so the launch still
            // happens, unlike the special branch.
            SpikeActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        fullReductionTypes.contains(targetType) -> {
            // FullReductionActivity receives the page id, while the neighbouring campaign branches
            // pass the seat id.
            FullReductionActivity.start(this, targetValue ?: "", fromPageInfo.fromPageId, taskInfo)
        }

        multiPickTypes.contains(targetType) -> {
            MultiPickGoodsActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        // runWithLogin takes this branch's body as its action. When the login check fails, the
        // login screen opens and SpecialActivity is not started at all.
        isNewTypes.contains(targetType) -> runWithLogin(this) {
            targetValue?.also {
                SpecialActivity.start(this, it, fromPageInfo, taskInfo)
            }
        }

        sydeVoListTypes.contains(targetType) -> {
            // Argument order differs from most starters here: fromPageInfo comes before
            // targetValue.
            SydeVoListActivity.start(this, fromPageInfo, targetValue ?: "", taskInfo)
        }

        voucherTypes.contains(targetType) -> {
            val intent = Intent(this, VoucherCenter::class.java)
            // Unlike most intent branches here, no fromPageId extra is set for the voucher center.
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        fullPiecesTypes.contains(targetType) -> {
            FullPiecesActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        searchTypes.contains(targetType) -> {
            val intent = Intent(this, SearchActivity::class.java)
            // targetValue can pack a category as "id&,&name". For "12&,&Shoes" the split gives
            // ["12", "Shoes"], so the search opens with fromType "recommend", categoryId "12" and
            // categoryName "Shoes". For a null targetValue the safe call yields null, and null ==
            // true is false, so it takes the plain keyword path.
            if (targetValue?.contains("&,&") == true) {
                val categoryArray = targetValue.split("&,&")
                // Only exactly two parts count as a category. "abc&,&" also splits into two parts,
                // ["abc", ""], and becomes category "abc" with an empty name.
                if (categoryArray.size == 2) {
                    intent.putExtra("fromType", "recommend")
                    intent.putExtra("categoryId", categoryArray[0])
                    intent.putExtra("categoryName", categoryArray[1])
                } else {
                    // Three or more parts, such as "a&,&b&,&c", fall back to a keyword with the
                    // separators removed, here "abc".
                    intent.putExtra("keyword", targetValue.replace("&,&", ""))
                }
            } else {
                // Without the separator, targetValue is the keyword as given, which may be null.
                intent.putExtra("keyword", targetValue)
            }
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        storeTypes.contains(targetType) -> {
            // A null targetValue falls back to the fixed id "79" rather than an empty string. The
            // three empty strings fill StoreActivity.start's middle parameters.
            StoreActivity.start(this, targetValue ?: "79", "", "", "", fromPageInfo)
        }

        fightGroupTypes.contains(targetType) -> {
            val intent = Intent(this, FightGroup::class.java)
            // targetValue is stored as "mb_purchase_id" without a null default.
            intent.putExtra("mb_purchase_id", targetValue)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        // When the login check fails, the login screen opens instead of SignCenterActivity.
        signInTypes.contains(targetType) -> runWithLogin(this) {
            val intent = Intent(this, SignCenterActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        qrCodeTypes.contains(targetType) -> {
            val intent = Intent(this, MyQRcodeActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        categoryTypes.contains(targetType) -> {
            val intent = Intent(this, CategoryActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        entryServiceTypes.contains(targetType) -> runWithLogin(this) {
            // A null serviceGroup or a null groupGoodsDetail both become an empty string. The
            // user's head picture is read from AppPrefs at the moment the consult starts.
            val groupGoodsDetail = MyApplication.serviceGroup?.groupGoodsDetail ?: ""
            val masterHeadPic = AppPrefs.getInstance(this).userHeadPic
            QiyuServiceHelper.startConsult(this, groupGoodsDetail, masterHeadPic)
        }

        addressTypes.contains(targetType) -> runWithLogin(this) {
            val intent = Intent(this, AddressManager::class.java)
            intent.putExtra("tag", 1)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        messageCenterTypes.contains(targetType) -> runWithLogin(this) {
            // Only the seat id reaches the message center; targetValue is ignored.
            MessageCenterActivity.start(this, fromPageInfo.fromSeatId ?: "")
        }

        collectTypes.contains(targetType) -> {
            val intent = Intent(this, CollectActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        helpCenterTypes.contains(targetType) -> {
            val intent = Intent(this, HelpCenterActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        logisticsQueryTypes.contains(targetType) -> {
            val intent = Intent(this, SearchExpressActivity::class.java)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        contactUsTypes.contains(targetType) -> {
            // ContactUsActivity receives the whole fromPageInfo; targetValue is ignored.
            ContactUsActivity.launch(this, fromPageInfo)
        }

        homepageTypes.contains(targetType) -> {
            // From WXEntryActivity the main screen is always opened through openMain, without
            // checking whether one already exists.
            if (this is WXEntryActivity) {
                ActivityUtils.openMain(this)
            } else {
                // When a main screen already exists, the app switches it to the home tab instead
                // of starting a new one. A JsWebviewActivity caller is finished first, so that
                // page is closed rather than left in the back stack.
                if (ActivityUtils.hasMainActivity()) {
                    if (this is JsWebviewActivity) {
                        this.finish()
                    }
                    ActivityUtils.resetToTab(MainTab.HOME)
                } else {
                    ActivityUtils.openMain(this)
                }
            }
        }

        voucherGoodsListTypes.contains(targetType) -> {
            val intent = Intent(this, VoucherGoodsList::class.java)
            intent.putExtra("voucher_t_id", targetValue)
            intent.putExtra("fromPageId", fromPageInfo.fromPageId)
            intent.putExtra("fromPageValue", fromPageInfo.fromPageValue ?: "")
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId ?: "")
            startActivity(intent)
        }

        categoryDetailTypes.contains(targetType) -> {
            // targetValue is passed even when null, and fromPageInfo goes in through the named
            // parameter info.
            CategoryDetailActivity.start(this, targetValue, info = fromPageInfo)
        }

        fullGiveAwayTypes.contains(targetType) -> {
            FullGiveAwayActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        topListTypes.contains(targetType) -> {
            TopListActivity.start(this, targetValue ?: "", fromPageInfo, taskInfo)
        }

        limitTimeDiscountTypes.contains(targetType) -> {
            LimitTimeDisCountActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        orderDetailTypes.contains(targetType) -> runWithLogin(this) {
            OrderDetailActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        myVouchersTypes.contains(targetType) -> runWithLogin(this) {
            MyVoucherActivity.start(this, fromPageInfo)
        }

        waitPayOrderListTypes.contains(targetType) -> runWithLogin(this) {
            // The order-list branches differ only in the state string handed to OrderListActivity:
            // "state_wait_pay" here, and "state_all", "state_new" and "state_send" further down.
            OrderListActivity.start(this, "state_wait_pay", fromPageInfo)
        }

        myCashTypes.contains(targetType) -> runWithLogin(this) {
            val intent = Intent(this, MyMoneyKtActivity::class.java)
            // Only the seat id is forwarded, and it may be null.
            intent.putExtra("fromPageSeatId", fromPageInfo.fromSeatId)
            startActivity(intent)
        }

        takeLookTypes.contains(targetType) -> {
            // targetValue is passed even when null. The empty string and true fill the remaining
            // start parameters.
            DiscoverShortVideoActivity.start(this, targetValue, "", true, fromPageInfo)
        }

        sydeVoMarketTypes.contains(targetType) -> {
            SydeVoMarketActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "")
        }

        sydeVoDetailTypes.contains(targetType) -> {
            try {
                // targetValue must hold a JSON object. A null or malformed value makes the
                // JSONObject constructor throw, and the catch below drops the jump without calling
                // onError. Missing keys read as empty strings through optString, or as false for
                // "isrecentlook" through optBoolean.
                val targetValueJson = JSONObject(targetValue ?: "")
                val intent = Intent(this, SydeVoDetailActivity::class.java)
                intent.putExtra("goods_id", targetValueJson.optString("goods_id"))
                intent.putExtra("seat_id", targetValueJson.optString("seat_id"))
                intent.putExtra("rank", targetValueJson.optString("rank"))
                intent.putExtra("isrecentlook", targetValueJson.optBoolean("isrecentlook"))
                intent.putExtra("cate_id", targetValueJson.optString("cate_id"))
                startActivity(intent)
            } catch (exception: Exception) {
                Unit
            }
        }

        discountCarnivalTypes.contains(targetType) -> {
            DiscountCarnivalActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "")
        }

        manVoucherTypes.contains(targetType) -> {
            FullCouponActivity.start(this, targetValue ?: "", fromPageInfo, taskInfo)
        }

        similarityGoodsTypes.contains(targetType) -> {
            try {
                // Uses the same JSON pattern as the previous branch. For {"goodsId":"5"},
                // goodsCommonId reads as "" and the screen still starts with goodsId "5".
                val jsonObject = JSONObject(targetValue ?: "")
                val goodsId = jsonObject.optString("goodsId")
                val commonId = jsonObject.optString("goodsCommonId")
                SimilarityGoodsActivity.start(this, goodsId, commonId, fromPageInfo)
            } catch (exception: Exception) {
                Unit
            }
        }

        refundOvertimeTypes.contains(targetType) -> runWithLogin(this) {
            // A null targetValue reaches InputLogisticsNumberActivity as an empty string.
            InputLogisticsNumberActivity.launch(this, targetValue ?: "")
        }

        userCenterTypes.contains(targetType) -> {
            // Switches an existing main screen to its person tab. Otherwise Main starts in a new
            // task with FLAG_ACTIVITY_CLEAR_TASK and "page_personal" set to 4, so every activity
            // already in that task is removed.
            if (ActivityUtils.hasMainActivity()) {
                ActivityUtils.resetToTab(MainTab.PERSON)
            } else {
                val intent = Intent(this, Main::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("page_personal", 4)
                startActivity(intent)
            }
        }

        dailySpecialsTypes.contains(targetType) -> {
            OnSaleActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        buyShowsTypes.contains(targetType) -> {
            BuyersShowActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        seeseeDiscoverTypes.contains(targetType) -> {
            TakeALookActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        myOrderListTypes.contains(targetType) -> runWithLogin(this) {
            OrderListActivity.start(this, "state_all", fromPageInfo)
        }

        sendOrderListTypes.contains(targetType) -> runWithLogin(this) {
            OrderListActivity.start(this, "state_new", fromPageInfo)
        }

        receiveOrderListTypes.contains(targetType) -> runWithLogin(this) {
            OrderListActivity.start(this, "state_send", fromPageInfo)
        }

        evaluateOrderListTypes.contains(targetType) -> runWithLogin(this) {
            // The evaluation and after-sale list screens take only the context; targetValue and
            // fromPageInfo are unused.
            CommentCenterActivity.start(this)
        }

        afterSalesOrderListTypes.contains(targetType) -> runWithLogin(this) {
            AfterSaleListActivity.start(this)
        }

        logisticsDetailTypes.contains(targetType) -> runWithLogin(this) {
            try {
                // Throwing on null sends a missing targetValue into the same silent catch as bad
                // JSON, so after a passed login check nothing opens and onError is not called.
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                val intent = Intent(this, LogisticDetailsActivity::class.java)
                intent.putExtra("order_id", jsonObject.optString("order_id"))
                intent.putExtra("shipping_code", jsonObject.optString("shipping_code"))
                startActivity(intent)
            } catch (exception: Exception) {
                Unit
            }
        }

        liveStreamTypes.contains(targetType) -> runWithLogin(this) {
            LiveActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        exchangeTypes.contains(targetType) -> {
            RedemptionActivity.start(this, targetValue ?: "", fromPageInfo.fromSeatId ?: "", taskInfo)
        }

        meetingTypes.contains(targetType) -> {
            MeetingPlaceActivity.start(this, targetValue ?: "", fromPageInfo, taskInfo)
        }

        goodsNewsTypes.contains(targetType) -> {
            NewGoodsActivity.start(this, targetValue ?: "", fromPageInfo)
        }

        buyersTypes.contains(targetType) -> {
            try {
                val jsonObject = JSONObject(targetValue ?: "")
                BuyShowActivity.start(this, jsonObject.optString("goods_id"), jsonObject.optString("goodsCommonId"))
            } catch (exception: Exception) {
                Unit
            }
        }

        // The four after-sale branches below share one shape: a login gate, a JSON value with
        // "order_id" plus either "sub_order_id" or "after_sale_id", and a silent catch for null or
        // malformed input.
        requestRefundTypes.contains(targetType) -> runWithLogin(this) {
            try {
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                RefundActivity.launch(
                    this,
                    jsonObject.optString("order_id"),
                    jsonObject.optString("sub_order_id")
                )
            } catch (exception: Exception) {
                Unit
            }
        }

        refundDetailTypes.contains(targetType) -> runWithLogin(this) {
            try {
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                RefundDetailActivity.launch(
                    this,
                    jsonObject.optString("order_id"),
                    jsonObject.optString("after_sale_id")
                )
            } catch (exception: Exception) {
                Unit
            }
        }

        requestReturnGoodsTypes.contains(targetType) -> runWithLogin(this) {
            try {
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                ReturnGoodsActivity.start(
                    this,
                    jsonObject.optString("order_id"),
                    jsonObject.optString("sub_order_id")
                )
            } catch (exception: Exception) {
                Unit
            }
        }

        returnGoodsDetailTypes.contains(targetType) -> runWithLogin(this) {
            try {
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                ReturnGoodsDetailActivity.launch(
                    this,
                    jsonObject.optString("order_id"),
                    jsonObject.optString("after_sale_id")
                )
            } catch (exception: Exception) {
                Unit
            }
        }

        logisticsListTypes.contains(targetType) -> runWithLogin(this) {
            try {
                val jsonObject = JSONObject(targetValue ?: throw IllegalArgumentException())
                // optString turns a number or a string into text, and toIntOrNull then gives the
                // count. {"package_count":3} yields 3. A missing key gives "", and a non-number
                // such as "two" gives null; both end as 0.
                val packageCount = jsonObject.optString("package_count").toIntOrNull()
                LogisticsListActivity.start(this, jsonObject.optString("order_id"), packageCount ?: 0)
            } catch (exception: Exception) {
                Unit
            }
        }

        else -> {
            // 定义 Gson 解析对象
            try {
                // Every targetType not found in the lists above lands here, and targetValue must
                // be JSON describing a CustomJumpInfo. Gson returns null for a null or empty
                // string, so the property read below then throws. That exception reaches onError
                // like any other failure in this branch.
                val customJumpInfo = Gson().fromJson(targetValue, CustomJumpInfo::class.java)
                val intent = Intent()
                // Both the package name and the activity path are required; if either is missing,
                // the jump throws and ends in onError.
                val packageName = customJumpInfo.jumpTargetAppPackageName
                    ?: throw IllegalArgumentException()
                val className = customJumpInfo.jumpTargetActivityPath
                    ?: throw IllegalArgumentException()
                val component = ComponentName(packageName, className)
                // A target inside this app must be an exported activity, or the jump is refused
                // through onError. getActivityInfo also throws when the class is not declared in
                // the app, which ends the same way. Activities of other packages are not checked
                // here.
                if (packageName == this.packageName &&
                    !packageManager.getActivityInfo(component, 0).exported
                ) {
                    throw IllegalArgumentException()
                }
                intent.setComponent(component)
                // The explicit component alone decides which activity starts; ACTION_VIEW is only
                // set alongside it.
                intent.setAction(Intent.ACTION_VIEW)
                // extras不为null则放置额外参数
                customJumpInfo.extras?.forEach {
                    intent.putExtra(it.extraKey, it.extraValue)
                }
                // Failures from startActivity itself, such as no matching activity, are caught as
                // well and go to onError.
                startActivity(intent)
            } catch (exception: Exception) {
                // onError is the only way a caller learns of a failed jump, and it is skipped when
                // null.
                onError?.invoke(exception)
            }
        }
    }
}

/**
 * Runs action only when AppPrefsFlags.isEnabled() is true. Otherwise it opens LoginDefaultActivity
 * and drops the action; nothing in this code runs it again after login. The gated branches in
 * jumpActivity pass their whole body here, so on the login path none of their parsing, extras or
 * error handling runs.
 */
private fun runWithLogin(context: Context, action: (() -> Unit)? = null) {
    if (AppPrefsFlags.isEnabled()) {
        action?.invoke()
    } else {
        LoginDefaultActivity.start(context)
    }
}
}
