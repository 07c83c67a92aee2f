/*
 * Declares the Retrofit interface the app uses to call its server. The path of each method is
 * `index.php` with a `bz_ctr`/`bz_func` pair, and sometimes extra fixed parameters. The method's
 * arguments become query parameters for `GET`, form fields for `@FormUrlEncoded` `POST`, or a
 * prebuilt `RequestBody` for the two upload calls. Replies decode into `ApiResult` or
 * `ApiResultOld`, typed by the domain classes imported above. Many methods default the user key to
 * `UserPrefs.getUserKey()` or `personalized` to `UserPrefs.getUserId()`, which Kotlin evaluates at
 * each call site. The companion's `pageCodes` table maps route pairs to code strings, and each
 * method is a single request with no state shared between calls.
 */
package com.kotlin.api

import app.prefs.UserPrefs
import com.kotlin.api.domain.StepHistoryApiData
import com.kotlin.api.domain.activitylist.DiscountCarnivalData
import com.kotlin.api.domain.activitylist.FullGiveAwayGoodsData
import com.kotlin.api.domain.activitylist.FullGiveAwayRuleData
import com.kotlin.api.domain.activitylist.FullPiecesGoodsEntity
import com.kotlin.api.domain.activitylist.FullPiecesRuleData
import com.kotlin.api.domain.activitylist.FullReductionGoodsEntity
import com.kotlin.api.domain.activitylist.FullReductionRuleData
import com.kotlin.api.domain.activitylist.Goods
import com.kotlin.api.domain.activitylist.MultiPickActivityInfoApiData
import com.kotlin.api.domain.activitylist.MultiPickGoodsInfoApiData
import com.kotlin.api.domain.activitylist.RedemptionData
import com.kotlin.api.domain.activitylist.RedemptionEntranceData
import com.kotlin.api.domain.activitylist.RedemptionRuleData
import com.kotlin.api.domain.address.AddAddressResultApiData
import com.kotlin.api.domain.address.NearByAddressObj
import com.kotlin.api.domain.aftersale.AfterSaleOrderDetailApiData
import com.kotlin.api.domain.aftersale.AfterSaleOrderItem
import com.kotlin.api.domain.aftersale.InputLogisticsNumberInfo
import com.kotlin.api.domain.aftersale.LogisticsNumberValidResultApiData
import com.kotlin.api.domain.aftersale.MoneyTrackInfoApiData
import com.kotlin.api.domain.buyshow.BuyShowApiData
import com.kotlin.api.domain.buyshow.BuyShowLikeApiData
import com.kotlin.api.domain.cart2.CartBuyLimitCheckApiData
import com.kotlin.api.domain.cart2.CartEditQuantityApiData
import com.kotlin.api.domain.cart2.ShoppingCartListApiData
import com.kotlin.api.domain.cart.ShoppingCartBgApiData
import com.kotlin.api.domain.cart.ShoppingCartNum
import com.kotlin.api.domain.category.CategoryData
import com.kotlin.api.domain.category.CategoryListData
import com.kotlin.api.domain.category.CategoryTabApiData
import com.kotlin.api.domain.collect.CollectGoodsApiData
import com.kotlin.api.domain.comment.CommentDetailApiData
import com.kotlin.api.domain.comment.CommentImageApiData
import com.kotlin.api.domain.comment.CommentListApiData
import com.kotlin.api.domain.comment.CommentPoints
import com.kotlin.api.domain.comment.PublishCommentResultApiData
import com.kotlin.api.domain.comment.WaitCommentGoods
import com.kotlin.api.domain.contactus.ContactUsApiData
import com.kotlin.api.domain.discover.DiscoverSydeVoApiData
import com.kotlin.api.domain.discover.DiscoverHotGoodsData
import com.kotlin.api.domain.discover.DiscoverLookDetailData
import com.kotlin.api.domain.discover.DiscoverOnSaleActivityEntity
import com.kotlin.api.domain.discover.DiscoverOnSaleApiData
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.api.domain.discover.DiscoverVideoAddFavorites
import com.kotlin.api.domain.discover.DiscoverVideoLike
import com.kotlin.api.domain.discover.DiscoverVideoLikeNum
import com.kotlin.api.domain.sydevo.SydeVoCategoryApiData
import com.kotlin.api.domain.sydevo.SydeVoListApiData
import com.kotlin.api.domain.sydevo.SydeVoRecommendApiData
import com.kotlin.api.domain.finegoodsmarket.SydeVoMarketData
import com.kotlin.api.domain.fullvoucher.FullVoucherApiData
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.goods.GoodsReachTimeApiData
import com.kotlin.api.domain.goods.goodsdetail.CartVoucherApiData
import com.kotlin.api.domain.goods.goodsdetail.GetVoucherResult
import com.kotlin.api.domain.goods.goodsdetail.GoodsAddressVerifyShipment
import com.kotlin.api.domain.goods.goodsdetail.GoodsDanMuAndVoiceApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsInfoApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsLiveRoomApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsPayByStagesApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsProductParamEntity
import com.kotlin.api.domain.goods.goodsdetail.GoodsVoucherData
import com.kotlin.api.domain.goods.goodsdetail.GroupItemInfo
import com.kotlin.api.domain.goods.goodsdetail.GroupShareInfo
import com.kotlin.api.domain.goods.spec.GoodsIsSingleSpecApiData
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.api.domain.goods.spec.GoodsSpecVoucherApiData
import com.kotlin.api.domain.liveroom.LiveRoomInfoApiData
import com.kotlin.api.domain.login.CheckPhoneData
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginTopData
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.MemberNew
import com.kotlin.api.domain.login.MemberPreferenceStatus
import com.kotlin.api.domain.login.OneClickBindData
import com.kotlin.api.domain.login.OneClickLoginData
import com.kotlin.api.domain.login.OtherLoginData
import com.kotlin.api.domain.login.PhoneLoginData
import com.kotlin.api.domain.login.UserPreferenceData
import com.kotlin.api.domain.logistics.LogisticsCompanyApiData
import com.kotlin.api.domain.logistics.LogisticsItemEntity
import com.kotlin.api.domain.main.home.EasterEggConfigApiData
import com.kotlin.api.domain.main.home.HomeLaChineDialogApiData
import com.kotlin.api.domain.main.home.HomeWaitPayApiData
import com.kotlin.api.domain.main.home.RemindApiData
import com.kotlin.api.domain.main.home.SearchIconApiData
import com.kotlin.api.domain.main.home.SpecialConfigApiData
import com.kotlin.api.domain.main.personal.PersonalLogisticsData
import com.kotlin.api.domain.main.personal.PersonalMemberApiData
import com.kotlin.api.domain.main.personal.PersonalMessageData
import com.kotlin.api.domain.main.personal.PersonalOrderCount
import com.kotlin.api.domain.main.personal.PersonalShareData
import com.kotlin.api.domain.main.personal.PersonalSlideData
import com.kotlin.api.domain.main.personal.PersonalSpecialData
import com.kotlin.api.domain.main.personal.PersonalTopBgData
import com.kotlin.api.domain.main.personal.PersonalUserData
import com.kotlin.api.domain.meetplace.MeetPlaceApiData
import com.kotlin.api.domain.message.MessageUnreadData
import com.kotlin.api.domain.message.PromotionMessageApiData
import com.kotlin.api.domain.message.PromotionMessageData
import com.kotlin.api.domain.mymoney.MyMoneyAccount
import com.kotlin.api.domain.mymoney.MyMoneyRecommedGoodsData
import com.kotlin.api.domain.myvoucher.GotoOtherPageConfigApiData
import com.kotlin.api.domain.myvoucher.MyVoucherListApiData
import com.kotlin.api.domain.myvoucher.UserVoucherApiData
import com.kotlin.api.domain.newgoodszone.DateAndGoodsApiData
import com.kotlin.api.domain.newgoodszone.NewGoodsZoneCategoryApiData
import com.kotlin.api.domain.order.CollectDomicileApiData
import com.kotlin.api.domain.order.CollectDomicileCompanyApiData
import com.kotlin.api.domain.order.CollectDomicileResultApiData
import com.kotlin.api.domain.order.ConfirmOrderInfoApiData
import com.kotlin.api.domain.order.CreateOrderInfoApiData
import com.kotlin.api.domain.order.DeliverRushResultApiData
import com.kotlin.api.domain.order.DetentionNewUserAwardApiData
import com.kotlin.api.domain.order.HadAfterSaleGoods
import com.kotlin.api.domain.order.OrderCancelReasonApiData
import com.kotlin.api.domain.order.OrderDetailApiData
import com.kotlin.api.domain.order.OrderItem
import com.kotlin.api.domain.order.OrderServiceIconTipsApiData
import com.kotlin.api.domain.order.RefundInfoApiData
import com.kotlin.api.domain.order.RefundRequestResult
import com.kotlin.api.domain.order.ReturnGoodsCancelReasonApiData
import com.kotlin.api.domain.order.ReturnMethodApiData
import com.kotlin.api.domain.order.SignOrderResultApiData
import com.kotlin.api.domain.pay.PayInfoApiData
import com.kotlin.api.domain.pay.PayStateApiData
import com.kotlin.api.domain.paysuccess.PaySuccessVoucherDialogApiData
import com.kotlin.api.domain.recommend.GuessYouLikeInsertRecommendApiData
import com.kotlin.api.domain.recommend.GuessYouLikeRecommendApiData
import com.kotlin.api.domain.recommend.RecommendGoodsApiData
import com.kotlin.api.domain.recommend.RecommendGoodsNewApiData
import com.kotlin.api.domain.search.HotSearchData
import com.kotlin.api.domain.search.KeyWordsByPicApiData
import com.kotlin.api.domain.search.MostSearchKeywordApiData
import com.kotlin.api.domain.search.SearchCarouselKeyWord
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.api.domain.search.SearchRelateWord
import com.kotlin.api.domain.search.SearchTop
import com.kotlin.api.domain.search.SearchTopListData
import com.kotlin.api.domain.search.SearchWordsData
import com.kotlin.api.domain.selemention.SelfMentionAddressData
import com.kotlin.api.domain.service.ServiceGroupData
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.api.domain.similar.SimilarGoodsListApiData
import com.kotlin.api.domain.similar.SimilarHeaderApiData
import com.kotlin.api.domain.special.ActivityDialogConfigApiData
import com.kotlin.api.domain.special.SpecialNameApiData
import com.kotlin.api.domain.special.SpecialShareInfoApiData
import com.kotlin.api.domain.spike.SpikeCategoryApiData
import com.kotlin.api.domain.spike.SpikeStageData
import com.kotlin.api.domain.store.StoreAllGoodsTopGoodsCardInfo
import com.kotlin.api.domain.store.StoreClassifyGoodsApiData
import com.kotlin.api.domain.store.StoreGetVoucherApiData
import com.kotlin.api.domain.store.StoreGoodsApiData
import com.kotlin.api.domain.store.StoreHomeTabApiData
import com.kotlin.api.domain.store.StoreNewGoodsItemInfo
import com.kotlin.api.domain.store.StoreSpecialPriceGoodsApiData
import com.kotlin.api.domain.store.StoreVoucherApiData
import com.kotlin.api.domain.template.TemplateApiData
import com.kotlin.api.domain.toplist.TopListApiData
import com.kotlin.api.domain.toplist.TopListBackgroundApiData
import com.kotlin.api.domain.voucher.HomeVoucherDataAll
import com.kotlin.api.domain.voucher.VoucherGoods
import com.kotlin.api.domain.advertisement.AdvertisementApiData
import com.kotlin.common.providers.entity.DiscoverBuyShowCategoryData
import com.kotlin.common.providers.entity.DiscoverBuyShowData
import com.kotlin.common.providers.entity.DiscoverGcGoodsListEntity
import com.kotlin.common.providers.entity.DiscoverNewGoodsEntity
import com.kotlin.common.providers.entity.LuckMoneyEntity
import com.kotlin.common.providers.entity.VoucherTemplateEntity
import com.kotlin.common.view.bulletscreen.BulletScreenEntity
import com.kotlin.ui.order.aftersale.returngoods.bean.ReturnGoodsInfoApiData
import com.veldadex.mobimarketsim.common.MyApplication
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation of this interface at runtime. Kotlin computes omitted default
 * arguments at the call site before the proxy runs, so Retrofit only ever sees complete argument
 * lists. A method can be called only from a coroutine, because every member is a suspend function.
 */
interface ApiService {

    /**
     * The companion holds constants and the route table. Callers reach them as
     * `ApiService.defaultKey`, `ApiService.minusOneKey` and `ApiService.pageCodes` without an
     * instance.
     */
    companion object {
        /**
         * Compile-time constant string. Being `const`, its value is inlined into each place that
         * reads it.
         */
        const val defaultKey = "0"
        /**
         * Second compile-time constant string. Like `defaultKey` it is inlined at each use, so
         * changing it needs every user recompiled.
         */
        const val minusOneKey = "-1"

        /**
         * Read-only map from a route's `bz_ctr=...&bz_func=...` text to a code string. A key is a
         * method path with `index.php?` removed and any further fixed parameters dropped: the
         * `get_apply_service_info` entry has no `type`, and the `get_service_list` entry has no
         * `page`. A lookup built from `index.php?bz_ctr=goods&bz_func=search_goods_new` finds
         * `510001`. Several keys are listed more than once, and `mapOf` keeps the last value for
         * each; here the repeats carry the same code, so order does not matter. Routes such as
         * `member_payment`/`pay`, `task`/`over_task`, `goods`/`hot_search` and
         * `member_refund`/`get_refund_progress` have no entry, so `get` returns null for them.
         */
        val pageCodes = mapOf(
            "bz_ctr=index&bz_func=get_nearby_address" to "511005",
            "bz_ctr=member_address&bz_func=address_add" to "703005",
            "bz_ctr=member_address&bz_func=address_edit" to "704006",
            "bz_ctr=member_address&bz_func=address_del" to "705001",
            "bz_ctr=member_order&bz_func=get_order_list" to "403001",
            "bz_ctr=member_order&bz_func=order_delete" to "408002",
            "bz_ctr=member_order&bz_func=order_cancel" to "404002",
            "bz_ctr=member_order&bz_func=get_express_list" to "403001",
            "bz_ctr=member_order&bz_func=get_evaluate_list" to "403001",
            "bz_ctr=after_sale&bz_func=get_service_list" to "1004006",
            "bz_ctr=member_order&bz_func=check_confirm_receive" to "403001",
            "bz_ctr=member_refund&bz_func=revoke_refund_return" to "1004024",
            "bz_ctr=member_order&bz_func=confirm_receive" to "405002",
            "bz_ctr=member_red_packet&bz_func=red_packet_balance" to "2000",
            "bz_ctr=member_red_packet&bz_func=get_list" to "2000",
            "bz_ctr=goods&bz_func=search_top" to "510001",
            "bz_ctr=goods&bz_func=search_goods_new" to "510001",
            "bz_ctr=goods&bz_func=get_relate_word" to "510001",
            "bz_ctr=voucher&bz_func=voucher_goods_list" to "215002",
            "bz_ctr=index&bz_func=get_goods_available_vouchers" to "215002",
            "bz_ctr=goods&bz_func=get_goods_params" to "510001",
            "bz_ctr=member_voucher&bz_func=voucherexchange_save" to "215005",
            "bz_ctr=member_voucher&bz_func=receive_template_voucher" to "215005",
            "bz_ctr=app_notice&bz_func=barrage_list" to "1501004",
            "bz_ctr=goods&bz_func=get_goods_spec" to "505001",
            "bz_ctr=goods&bz_func=goods_detail_page" to "506002",
            "bz_ctr=group_purchase&bz_func=goods_purchase_list" to "1061001",
            "bz_ctr=member_cart&bz_func=cart_add" to "302001",
            "bz_ctr=member_cart&bz_func=cart_number" to "303006",
            "bz_ctr=member_favorites&bz_func=favorites_add" to "602004",
            "bz_ctr=member_favorites&bz_func=favorites_del" to "603002",
            "bz_ctr=goods&bz_func=get_purchase_share_url" to "512001",
            "bz_ctr=member_index&bz_func=get_member_new_msg" to "801001",
            "bz_ctr=member_favorites&bz_func=favorites_list" to "601001",
            "bz_ctr=goods_recommend&bz_func=getAiRecommendData" to "505001",
            "bz_ctr=member_favorites&bz_func=favorites_del_v2" to "603002",
            "bz_ctr=app&bz_func=promote" to "201001",
            "bz_ctr=member_index&bz_func=get_member_new_msg" to "801001",
            //登录模块
            "bz_ctr=login&bz_func=one_click_login" to "2003002",
            "bz_ctr=member_index&bz_func=one_click_bind" to "101032",
            "bz_ctr=login&bz_func=other_login" to "102001",
            "bz_ctr=member_index&bz_func=get_member_info" to "202001",
            "bz_ctr=index&bz_func=member_info_for_new" to "202001",
            "bz_ctr=login&bz_func=index" to "102001",
            "bz_ctr=member_mobile&bz_func=check" to "101025",
            "bz_ctr=member_mobile&bz_func=send_sms" to "101012",
            "bz_ctr=member_mobile&bz_func=forget_pwd" to "101023",
            "bz_ctr=member_index&bz_func=bind_phone" to "101032",
            "bz_ctr=member_index&bz_func=bind_wechat" to "101032",
            "bz_ctr=member_index&bz_func=getAllPreferenceList" to "2002002",
            "bz_ctr=member_index&bz_func=saveMemberPreference" to "2002004",
            "bz_ctr=member_index&bz_func=bind_wechat" to "101032",
            //个人中心
            "bz_ctr=index&bz_func=getAppShareInfo" to "901001",
            "bz_ctr=index&bz_func=get_member_center_setting" to "511005",
            "bz_ctr=member_index&bz_func=index_member" to "201001",
            "bz_ctr=member_index&bz_func=get_order_count" to "201001",
            "bz_ctr=member_index&bz_func=get_recent_delivery" to "201001",
            "bz_ctr=index&bz_func=get_member_center_slide" to "201001",
            "bz_ctr=member_index&bz_func=get_member_new_msg" to "801001",
            "bz_ctr=index&bz_func=getAppAdvClass" to "209001",
            "bz_ctr=member_index&bz_func=checkMemberPreferenceStatus" to "2002001",
            "bz_ctr=member_index&bz_func=member_info_v2" to "203001",
            "bz_ctr=goods_recommend&bz_func=getAiRecommendData" to "505001",

            //优惠券
            "bz_ctr=member_voucher&bz_func=get_voucher_num" to "215002",
            "bz_ctr=voucher&bz_func=entrance" to "2000",
            "bz_ctr=member_voucher&bz_func=voucher_list_new" to "2000",
            "bz_ctr=member_voucher&bz_func=voucher_del" to "215007",
            "bz_ctr=goods_recommend&bz_func=getAiRecommendTopicsData" to "505001",
            "bz_ctr=index&bz_func=search" to "1801001",
            //门店
            "bz_ctr=store_8_5&bz_func=goods_list" to "1102001",
            //售后
            "bz_ctr=after_sale&bz_func=apply_refund" to "1004001",
            "bz_ctr=store_8_5&bz_func=good_cards" to "1102001",
            "bz_ctr=member_refund&bz_func=get_apply_service_info" to "1004003",
            "bz_ctr=voucher&bz_func=voucherAutoGrant" to "215002",
            "bz_ctr=index&bz_func=get_goods_available_price" to "215002",
            "bz_ctr=goods&bz_func=get_comments_list" to "509002",
            "bz_ctr=goods&bz_func=do_comment_like" to "100006",
            "bz_ctr=goods&bz_func=get_comments_details" to "509002",
            "bz_ctr=member_evaluate&bz_func=release_comments" to "508005",
            "bz_ctr=discovery&bz_func=goods_news" to "510001",
            "bz_ctr=goods&bz_func=pic_recognise" to "510001",
            "bz_ctr=discovery&bz_func=buy_shows" to "510001",
            //点赞
            "bz_ctr=member_like&bz_func=like" to "2011003",
            "bz_ctr=goods&bz_func=xianshi_discounts" to "505001",
            //评论
            "bz_ctr=member_evaluate&bz_func=comments_sendpoints" to "508005",

            "bz_ctr=after_sale&bz_func=apply_return" to "1004008",
            "bz_ctr=after_sale&bz_func=get_return_detail" to "1004016",
            "bz_ctr=after_sale&bz_func=get_refund_detail" to "1004016",
            "bz_ctr=after_sale&bz_func=get_ship_info" to "1004016",
            "bz_ctr=after_sale&bz_func=auto_match_express" to "1004016",
            "bz_ctr=after_sale&bz_func=check_express_number" to "1004016",
            "bz_ctr=after_sale&bz_func=set_deliver_info" to "1004016",
            "bz_ctr=after_sale&bz_func=money_track" to "1004016",
            "bz_ctr=store_8_5&bz_func=special_price" to "2000",

            "bz_ctr=store_8_5&bz_func=voucher_list" to "2000",

            //每日一动
            "bz_ctr=step&bz_func=currentStep" to "2013001",
            "bz_ctr=discovery&bz_func=bargain_price" to "510001",

            //公告
            "bz_ctr=member_index&bz_func=get_promotion_message" to "801001",
            "bz_ctr=store_8_5&bz_func=batch_special_price" to "2000",
            "bz_ctr=store_8_5&bz_func=batch_fetch_voucher" to "2000",
            "bz_ctr=member_index&bz_func=get_promotion_message" to "801001",
            "bz_ctr=discovery&bz_func=buy_shows_category" to "510001",
            "bz_ctr=discovery&bz_func=bargain_price_promotion" to "510001",
            "bz_ctr=discovery&bz_func=pick_list" to "505001",
            "bz_ctr=index&bz_func=autoReceiveVoucher" to "2014000",
            "bz_ctr=goods&bz_func=new_goods_recommend" to "510001",

            "bz_ctr=goods&bz_func=new_goods_category" to "510001",
            "bz_ctr=goods&bz_func=new_goods_list_hot" to "510001",
            "bz_ctr=goods&bz_func=new_goods_list_cate" to "510001",

            //发现模块
            "bz_ctr=discovery&bz_func=gcx_list" to "2000",
            "bz_ctr=discovery&bz_func=rx_goods_list" to "505001",
            "bz_ctr=discovery_new_products&bz_func=index" to "510001",
            "bz_ctr=discovery_new_products&bz_func=categoryGoodsList" to "510001",
            "bz_ctr=discovery&bz_func=take_look" to "505001",
            "bz_ctr=member_favorites&bz_func=favorites_add" to "602004",
            "bz_ctr=goods_video&bz_func=add_video_like" to "1081003",
            "bz_ctr=goods_video&bz_func=add_video_looknum" to "505001",
            "bz_ctr=discovery&bz_func=take_look_detail" to "506001",

            "bz_ctr=login&bz_func=code_login" to "102001",
            "bz_ctr=member_index&bz_func=check_promotion_message" to "801001",
            "bz_ctr=goods&bz_func=order_cancel_reason" to "2005001",
            "bz_ctr=index&bz_func=get_search_word" to "1801001",
            "bz_ctr=goods&bz_func=get_reach_time" to "1801001",
            "bz_ctr=goods&bz_func=get_goods_flower_info" to "506002",
            "bz_ctr=goods&bz_func=getGoodsDetailSimilarRecommendList" to "506002",
            "bz_ctr=goods&bz_func=search_top_list" to "510001",
            "bz_ctr=goods&bz_func=get_history_list" to "510001",
            "bz_ctr=index&bz_func=get_sku_vouchers" to "215002",
            "bz_ctr=goods&bz_func=get_spec_info" to "100001",
            "bz_ctr=index&bz_func=index" to "501001",
            //新人大礼
            "bz_ctr=member_buy&bz_func=obtain_retention_award_new" to "2016000",
            "bz_ctr=create_order&bz_func=confirm_order" to "401005",
            "bz_ctr=member_cart&bz_func=cart_edit_quantity" to "303001",

            //专题
            "bz_ctr=special_topic&bz_func=index" to "502002",
            "bz_ctr=top_background_image&bz_func=top_center" to "501002",
            "bz_ctr=discovery&bz_func=take_look_one" to "505001",
            "bz_ctr=create_order&bz_func=submit_order" to "402017",
            "bz_ctr=member_payment&bz_func=getPayState" to "1002001",
            "bz_ctr=special&bz_func=index" to "502002",
            "bz_ctr=redenvrain&bz_func=special_triggering" to "1091007",
            "bz_ctr=redenvrain&bz_func=index" to "1091006",
            "bz_ctr=index&bz_func=get_special_share_params" to "502002",
            "bz_ctr=groupbuy&bz_func=setRemind" to "511005",
            "bz_ctr=man_voucher&bz_func=get_activity_info" to "2009001",
            "bz_ctr=groupbuy&bz_func=setRemind" to "511005",
            "bz_ctr=index&bz_func=searchbar_icon_mgr" to "2017001",
            "bz_ctr=more_recommend&bz_func=index" to "505001",
            "bz_ctr=store_9_3&bz_func=goods_list" to "1102001",
            "bz_ctr=store_9_3&bz_func=store_info" to "1101001",
            "bz_ctr=index&bz_func=special_name" to "502002",
            "bz_ctr=special&bz_func=getSpecialNavModuleData" to "502002",
            "bz_ctr=goods&bz_func=goods_similar_info" to "506002",
            "bz_ctr=groupbuy&bz_func=stage" to "511003",
            "bz_ctr=groupbuy&bz_func=groupbuy" to "511005",

            "bz_ctr=member_order&bz_func=transport_notice" to "2000",
            "bz_ctr=member_order&bz_func=get_order_info_new" to "407001",
            "bz_ctr=goods&bz_func=get_manjian_info" to "505001",
            "bz_ctr=goods&bz_func=piece_together_list" to "505001",

            "bz_ctr=mansong&bz_func=mansong_info" to "2009001",
            "bz_ctr=mansong&bz_func=mansong_goods_list" to "2009001",
            "bz_ctr=pick&bz_func=pick_rules_list" to "2009001",
            "bz_ctr=pick&bz_func=pick_goods_list" to "2009001",
            "bz_ctr=goods&bz_func=discount_list" to "505001",
            "bz_ctr=goods&bz_func=get_discount_info" to "505001",
            //购物车
            "bz_ctr=member_cart&bz_func=verify_cart_num" to "100001",
            "bz_ctr=robot&bz_func=wait_pay_bubble" to "100001",
            "bz_ctr=robot&bz_func=robot_config" to "100001",
            "bz_ctr=robot&bz_func=read_message" to "100001",
            "bz_ctr=member_cart&bz_func=cart_del" to "304001",
            "bz_ctr=member_cart&bz_func=cart_edit_quantity" to "303001",
            "bz_ctr=member_cart&bz_func=cart_sku_update" to "303001",
            "bz_ctr=member_cart&bz_func=cart_list_reform" to "301001",
            "bz_ctr=top_background_image&bz_func=top_login" to "501002",
            "bz_ctr=member_cart&bz_func=cart_list_new" to "301001",
            "bz_ctr=top_background_image&bz_func=top_login" to "501002",
            //支付
            "bz_ctr=member_payment&bz_func=get_payment_receipt_pop" to "10000",
            //客服
            "bz_ctr=kefu&bz_func=get_entrance" to "1401001",
            //购物车
            "bz_ctr=member_cart&bz_func=cart_voucher_box" to "301001",
            //精品市场
            "bz_ctr=goods&bz_func=goods_quality_category" to "510001",
            "bz_ctr=goods_class&bz_func=goods_list_by_gc_home24" to "505001",
            "bz_ctr=goods&bz_func=goods_quality_list" to "2007001",
            "bz_ctr=store_9_3&bz_func=get_usable_voucher" to "1101001",
            "bz_ctr=top_background_image&bz_func=get_paint_egg" to "501002",
            "bz_ctr=store_9_3&bz_func=fetch_voucher" to "1101001",
            "bz_ctr=top_list&bz_func=index" to "502001",
            "bz_ctr=top_list&bz_func=goods_list" to "502001",
            "bz_ctr=create_order&bz_func=check_limit" to "409001",
            "bz_ctr=top_background_image&bz_func=top_category" to "501002",
            "bz_ctr=member_index&bz_func=login_apaas" to "2018001",
            "bz_ctr=member_index&bz_func=get_live_url" to "2018002",

            "bz_ctr=goods&bz_func=get_goods_special" to "201001",

            "bz_ctr=index&bz_func=is_stop" to "501001",
            "bz_ctr=trade_in&bz_func=trade_in_info" to "2009001",
            "bz_ctr=trade_in&bz_func=trade_goods_list" to "2009001",
            "bz_ctr=member_index&bz_func=entrance_of_trade" to "2011003",
            "bz_ctr=index&bz_func=waiting_order_popping" to "2000",
            "bz_ctr=pull_new&bz_func=get_pop_notice" to "201001",
            "bz_ctr=pull_new&bz_func=set_pop" to "10000",
            "bz_ctr=special&bz_func=meeting" to "502002",
            "bz_ctr=member_payment&bz_func=payed_lock_order" to "2006100",
            "bz_ctr=goods&bz_func=get_self_mention" to "702001",
            "bz_ctr=top_list&bz_func=image_list" to "502001",
            "bz_ctr=goods&bz_func=goods_buyshow_list" to "506002",
            "bz_ctr=member_evaluate&bz_func=geval_share_store" to "201001",
            "bz_ctr=member_evaluate&bz_func=check_like" to "100005",
            "bz_ctr=goods&bz_func=get_comments_images" to "509002",

            "bz_ctr=goods_video&bz_func=goodsDetailVoice" to "506001",
            "bz_ctr=goods_class&bz_func=goods_class_list" to "505001",
            "bz_ctr=return_method&bz_func=return_type" to "100001",
            "bz_ctr=return_method&bz_func=transport_query" to "100001",
            "bz_ctr=return_method&bz_func=doorstep_pickup" to "100001",
            "bz_ctr=return_method&bz_func=send_place_order" to "100001",
            "bz_ctr=return_method&bz_func=get_cancel_reason" to "100001",
            "bz_ctr=return_method&bz_func=cancel_send_order" to "100001",

            "bz_ctr=groupbuy&bz_func=goods_class_list" to "511005",
            "bz_ctr=goods&bz_func=get_category_list" to "510001",
            "bz_ctr=index&bz_func=getContactUsInfo" to "1091001",

        )
    }

    /**
     * `GET` with only the user key. The key's default comes from `UserPrefs.getUserKey()` at call
     * time, and passing a value overrides it. The matching write on the same `pull_new` controller
     * is `setPop`.
     */
    @GET("index.php?bz_ctr=pull_new&bz_func=get_pop_notice")
    suspend fun getPopNotice(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<HomeLaChineDialogApiData>

    /**
     * Both fields are required with no default, so the caller must supply the key itself. The
     * reply's data is decoded as `Any`, which leaves its shape untyped.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_order&bz_func=order_delete")
    suspend fun deleteOrder(@Field("key") key: String, @Field("order_id") orderId: String): ApiResult<Any>

    /**
     * key has a default but comes before the required cartId. A caller that wants the default must
     * therefore pass cartId by name, for example shoppingCartDeleteGoods(cartId = id). lockPaidOrder,
     * getOrderPayResult, checkGoodsIfCanAddShoppingCart, cartUpdateGoodsSpec and addVideoLike have the same ordering.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_del")
    suspend fun shoppingCartDeleteGoods(@Field("key") key: String = UserPrefs.getUserKey(), @Field("cart_id") cartId: String): ApiResult<String>

    /**
     * Reads the `voucher`/`entrance` route with the current user key. `pageCodes` lists it under
     * the same key as `voucher_list_new`'s code.
     */
    @GET("index.php?bz_ctr=voucher&bz_func=entrance")
    suspend fun getMyVoucherGotoOtherPageConfig(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<GotoOtherPageConfigApiData>

    /**
     * Both addresses go out as query parameters, which Retrofit percent-encodes, so spaces or
     * non-ASCII text are safe in the URL. `sendPlaceOrder` posts the same two names as form
     * fields.
     */
    @GET("index.php?bz_ctr=return_method&bz_func=transport_query")
    suspend fun queryTransport(
        @Query("send_address") sendAddress: String,
        @Query("receive_address") receiveAddress: String
    ): ApiResult<CollectDomicileCompanyApiData>

    /**
     * The key is nullable. A null leaves the form with no key field at all instead of an empty
     * one. `getMemberCenterSetting`, `getOrderCount` and `getMemberIndex` follow the same rule.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=get_member_center_slide")
    suspend fun getMemberCenterSlide(
        @Field("key") key: String?
    ): ApiResult<PersonalSlideData>

    /**
     * Sends the payment serial as `pay_sn`, the same field name `getOrderPayResult` and
     * `getPayInfo` use. Only the status of the reply matters to the type here, since the data is
     * `Any`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_payment&bz_func=payed_lock_order")
    suspend fun lockPaidOrder(@Field("key") key: String = UserPrefs.getUserKey(), @Field("pay_sn") paySn: String): ApiResult<Any>

    /**
     * A plain `GET` keyed only by `special_id`, with no user key. The reply decodes into
     * `SpecialShareInfoApiData`.
     */
    @GET("index.php?bz_ctr=index&bz_func=get_special_share_params")
    suspend fun getSpecialShareParams(@Query("special_id") specialId: String): ApiResult<SpecialShareInfoApiData>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=get_member_info")
    suspend fun getMemberInfo(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("from") from: String = "after_login"
    ): ApiResult<MemberData>

    /**
     * Posts only `order_id` and no key field, unlike most order calls in this interface. The reply
     * decodes into `DeliverRushResultApiData`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_order&bz_func=transport_notice")
    suspend fun noticeTransport(@Field("order_id") orderId: String): ApiResult<DeliverRushResultApiData>

    /**
     * Both values are nullable. A null key or a null `preference_id` is left out of the form, so
     * the request can go with neither field present.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=saveMemberPreference")
    suspend fun saveMemberPreference(
        @Field("key") key: String?,
        @Field("preference_id") preferenceId: String?
    ): ApiResult<Any>

    /**
     * Fetches one order by `order_id` alone. The route's `pageCodes` entry is the
     * `get_order_info_new` key.
     */
    @GET("index.php?bz_ctr=member_order&bz_func=get_order_info_new")
    suspend fun getOrderInfo(@Query("order_id") orderId: String): ApiResult<OrderDetailApiData>

    // 获取商品页面
    @GET("index.php?bz_ctr=goods&bz_func=goods_detail_page")
    suspend fun getGoodsDetailPage(
        @Query("goods_id") goodsId: String,
        @Query("selected_address_id") selectedAddressId: String
    ): ApiResult<GoodsInfoApiData>

    /**
     * Posts only the address id. The add and edit counterparts, `addAddress` and `editAddress`,
     * take a whole field map instead.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_address&bz_func=address_del")
    suspend fun deleteAddress(@Field("address_id") addressId: String): ApiResult<Any>

    /**
     * Both arguments are required. `checkConfirmReceive` sends the same `key` and `order_id` names
     * as query parameters to the `check_confirm_receive` route.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_order&bz_func=confirm_receive")
    suspend fun confirmReceive(
        @Field("key") key: String,
        @Field("order_id") orderId: String
    ): ApiResult<SignOrderResultApiData>

    /**
     * A form post whose only field is the user key. Kotlin fills that key with
     * `UserPrefs.getUserKey()` when the caller gives no argument.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_buy&bz_func=obtain_retention_award_new")
    suspend fun getDetentionNewUserAwardInfo(
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<DetentionNewUserAwardApiData>

    /**
     * Deletes one favourite by `fav_id` on the `favorites_del` route. `deleteCollectGoods` posts
     * `fav_ids` to `favorites_del_v2` instead.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_favorites&bz_func=favorites_del")
    suspend fun deleteFavorite(
        @Field("key") key: String,
        @Field("fav_id") favId: String
    ): ApiResult<Any>

    /**
     * The key is nullable and is dropped from the form when null. The data is a list of
     * `PersonalMemberApiData`, non-null in the declared type.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=get_member_center_setting")
    suspend fun getMemberCenterSetting(
        @Field("key") key: String?
    ): ApiResult<List<PersonalMemberApiData>>

    /**
     * Sends the goods id and an area string as query parameters. The caller decides the area's
     * format, and Retrofit only URL-encodes it.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_reach_time")
    suspend fun getGoodsDetailReachTime(
        @Query("goods_id") goodsId: String,
        @Query("area") area: String
    ): ApiResult<GoodsReachTimeApiData>

    /**
     * Same route as `getMostSearchKeyword`, told apart by the `goods_id` parameter. The reply
     * decodes into `SearchCarouselKeyWord`.
     */
    @GET("index.php?bz_ctr=index&bz_func=search")
    suspend fun getSearchKeyWords(
        @Query("goods_id") goodsId: String
    ): ApiResult<SearchCarouselKeyWord>

    /**
     * Query parameters carry both key and order id. The data is a `MutableList`, so the receiver
     * may change the decoded list in place.
     */
    @GET("index.php?bz_ctr=member_order&bz_func=get_express_list")
    suspend fun getExpressList(
        @Query("key") key: String, @Query("order_id") orderId: String
    ): ApiResult<MutableList<LogisticsItemEntity>>

    /**
     * Sends the activity under the name `id`. `getFullPiecesGoods` uses the same `id` name on the
     * `discount_list` route to page that activity's goods.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_discount_info")
    suspend fun getDiscountInfo(@Query("id") id: String): ApiResult<FullPiecesRuleData>

    /**
     * Posts the user key and `pay_sn`. The reply decodes into `PayStateApiData`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_payment&bz_func=getPayState")
    suspend fun getOrderPayResult(
        @Field("key") key: String = UserPrefs.getUserKey(), @Field("pay_sn") paySn: String
    ): ApiResult<PayStateApiData>

    /**
     * A form post with a nullable key that is omitted when null. The reply decodes into
     * `PersonalOrderCount`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=get_order_count")
    suspend fun getOrderCount(
        @Field("key") key: String?
    ): ApiResult<PersonalOrderCount>


    /**
     * Shares the get_apply_service_info route with getRefundServiceInfo. Only the type fixed
     * in the path (2 here, 1 there), the key and the response type differ. pageCodes has a single
     * entry for the route, without the type.
     */
    @GET("index.php?bz_ctr=member_refund&bz_func=get_apply_service_info&type=2")
    suspend fun getReturnServiceInfo(
        @Query("order_id") orderId: String, @Query("rec_id") recId: String
    ): ApiResult<ReturnGoodsInfoApiData>

    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=index_member")
    suspend fun getMemberIndex(
        @Field("key") key: String?
    ): ApiResult<PersonalUserData>

    /**
     * The list type is nullable inside `ApiResult`, so a successful reply may still decode its
     * data as null.
     */
    @GET("index.php?bz_ctr=index&bz_func=get_sku_vouchers")
    suspend fun getSkuVouchers(@Query("goods_id") goodsId: String): ApiResult<List<GoodsSpecVoucherApiData>?>

    /**
     * Store goods cards for one `store_id`. The list may decode as null, as with `getSkuVouchers`.
     */
    @GET("index.php?bz_ctr=store_8_5&bz_func=good_cards")
    suspend fun getGoodCards(@Query("store_id") storeId: String): ApiResult<List<StoreAllGoodsTopGoodsCardInfo>?>

    /**
     * `GET` on the same route `getMemberMessage` reaches with `POST`. Here the key has a non-null
     * default and always goes in the query string.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=get_member_new_msg")
    suspend fun getUnreadMessageData(@Query("key") key: String = UserPrefs.getUserKey()): ApiResult<MessageUnreadData>

    /**
     * The Base64 image goes in the form body. Form encoding percent-encodes its `+`, `/` and `=`
     * characters, so the body is larger than the raw Base64 text.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=goods&bz_func=pic_recognise")
    suspend fun recognisePicture(@Field("img_base64") imgBase64: String): ApiResult<KeyWordsByPicApiData>

    /**
     * Sends only `type`, with no user key and no paging. The reply decodes into
     * `RedemptionEntranceData`.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=entrance_of_trade")
    suspend fun getRedemptionEntrance(@Query("type") type: String): ApiResult<RedemptionEntranceData>

    /**
     * The `get_goods_special` route decodes into `GoodsLiveRoomApiData` here. `pageCodes` lists
     * that route under its own code.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_goods_special")
    suspend fun getGoodsLiveRoom(@Query("goods_id") goodsId: String): ApiResult<GoodsLiveRoomApiData>

    /**
     * Takes the activity id as `id`. The goods for this kind of activity come from
     * `getPieceTogetherList`, which uses `pt_id` instead.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_manjian_info")
    suspend fun getFullReductionRule(@Query("id") id: String): ApiResult<FullReductionRuleData>

    /**
     * The key is required here and has no default. The balance decodes into `MyMoneyAccount`.
     */
    @GET("index.php?bz_ctr=member_red_packet&bz_func=red_packet_balance")
    suspend fun getRedPacketBalance(@Query("key") key: String): ApiResult<MyMoneyAccount>

    /**
     * Only the default-able user key is sent. The reply decodes into `HomeWaitPayApiData`.
     */
    @GET("index.php?bz_ctr=index&bz_func=waiting_order_popping")
    suspend fun getWaitingOrderPopping(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<HomeWaitPayApiData>

    /**
     * Shares the `AfterSaleOrderDetailApiData` reply type with `getReturnDetail`. Both take only
     * `refund_id` but call different `after_sale` routes.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=get_refund_detail")
    suspend fun getRefundDetail(
        @Query("refund_id") refundId: String
    ): ApiResult<AfterSaleOrderDetailApiData>

    /**
     * Basic info ("return_refund") and handling progress ("progress") of one after-sale order.
     */
    @GET("index.php?bz_ctr=member_refund&bz_func=get_refund_progress")
    suspend fun getAfterSaleProgress(
        @Query("refund_id") refundId: String,
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<com.kotlin.api.domain.order.AfterSaleObj>

    /**
     * Sends the special as a single query string. The reply decodes into
     * `ActivityDialogConfigApiData`.
     */
    @GET("index.php?bz_ctr=redenvrain&bz_func=special_triggering")
    suspend fun triggerSpecial(
        @Query("special") special: String
    ): ApiResult<ActivityDialogConfigApiData>

    /**
     * A form post whose only field is `group_purchase_id`. The data is a non-null list of
     * `GroupItemInfo`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=group_purchase&bz_func=goods_purchase_list")
    suspend fun getGroupPurchaseList(
        @Field("group_purchase_id") groupPurchaseId: String
    ): ApiResult<List<GroupItemInfo>>

    /**
     * The trailing comma after the only parameter is allowed by Kotlin. The data is an `ArrayList`
     * of `GoodsProductParamEntity`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_goods_params")
    suspend fun getGoodsParams(
        @Query("goods_id") goodsId: String,
    ): ApiResult<ArrayList<GoodsProductParamEntity>>

    /**
     * `Int` values go out as decimal text, so `curPage` 2 becomes `cur_page=2`. A null
     * `userCenter` is omitted from the URL.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=buy_shows")
    suspend fun getBuyShows(
        @Query("cur_page") curPage: Int,
        @Query("class_id") classId: Int,
        @Query("user_center") userCenter: String?,
    ): ApiResult<List<DiscoverBuyShowData>>

    /**
     * The path fixes `scene=guess`. `personalized` defaults to `UserPrefs.getUserId()`. The reply
     * is parsed as `ApiResultOld` rather than `ApiResult`, so its envelope differs from most calls
     * here.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=guess")
    suspend fun getGuessYouLikeRecommendData(
        @Query("curpage") page: Int,
        @Query("click_spu") accumulatedFootprintGoodsId: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResultOld<List<GuessYouLikeRecommendApiData>>

    /**
     * Shares the goods_quality_list route with getSydeVoRecommend. This one adds cate_id, and
     * the two decode different response types.
     */
    @GET("index.php?bz_ctr=goods&bz_func=goods_quality_list")
    suspend fun getSydeVoList(
        @Query("cur_page") curPage: Int,
        @Query("cate_id") cateId: String,
    ): ApiResult<SydeVoListApiData>

    @GET("index.php?bz_ctr=goods&bz_func=search_goods_new")
    suspend fun doSearch(
        @Query("cur_page") curPage: Int,
        @QueryMap params: @JvmSuppressWildcards Map<String, Any>,
        @Query("page") page: Int = 10,
    ): ApiResult<SearchInfo>

    /**
     * Same route as getSydeVoList, without cate_id.
     */
    @GET("index.php?bz_ctr=goods&bz_func=goods_quality_list")
    suspend fun getSydeVoRecommend(
        @Query("cur_page") curPage: Int
    ): ApiResult<SydeVoRecommendApiData>

    /**
     * 上传步数
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=step&bz_func=currentStep")
    suspend fun uploadStepCount(
        @Field("step") step: Long, @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<StepHistoryApiData>

    /**
     * The `curPage` argument is nullable with no default. A null drops `curpage` from the URL and
     * leaves the page choice to the server.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=pick_list")
    suspend fun getPickList(
        @Query("curpage") curPage: Int?
    ): ApiResult<List<GoodsApiData>>

    /**
     * The argument is named `clazz` because `class` is a Kotlin keyword, but it is sent as
     * `class`. With the default page size, `("5", 1, 2)` yields
     * `goods_id=5&class=1&curpage=2&page=10`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_comments_images")
    suspend fun getCommentImages(
        @Query("goods_id") goodsId: String, @Query("class") clazz: Int, @Query("curpage") curPage: Int, @Query(
            "page"
        ) page: Int = 10
    ): ApiResult<List<CommentImageApiData>?>

    /**
     * Sends `id`, `curpage`, `page` (default 10) and the user key. All the parameters after
     * `curPage` have defaults, so a positional call with two arguments works.
     */
    @GET("index.php?bz_ctr=man_voucher&bz_func=get_activity_info")
    suspend fun getFullVoucherActivity(
        @Query("id") id: String, @Query("curpage") curPage: Int, @Query("page") page: Int = 10, @Query(
            "key"
        ) key: String = UserPrefs.getUserKey()
    ): ApiResult<FullVoucherApiData>

    /**
     * Paging uses `curpage` with `pagesize` defaulting to 10. The list may decode as null.
     */
    @GET("index.php?bz_ctr=goods&bz_func=xianshi_discounts")
    suspend fun getLimitDiscountListData(
        @Query("discounts_id") discountsId: String,
        @Query("curpage") curPage: Int,
        @Query("pagesize") pageSize: Int = 10,
    ): ApiResult<List<Goods>?>

    /**
     * `pagesize=10` is fixed in the path and cannot be changed per call. `click_spu` and
     * `personalized` are sent beside `special_id` and the page.
     */
    @GET("index.php?bz_ctr=special&bz_func=index&pagesize=10")
    suspend fun getSpecialTemplateData(
        @Query("special_id") specialId: String,
        @Query("curpage") curPage: Int,
        @Query("click_spu") clickSpu: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<List<TemplateApiData>>


    /**
     * Builds exactly the same request as getRecommendGoodsNewList, with the same path, parameters and
     * return type.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&pagesize=10")
    suspend fun getAiRecommendGoodsNew(
        @Query("scene") scene: String, @Query("curpage") curPage: Int, @Query(
            "personalized"
        ) personalized: String = UserPrefs.getUserId()
    ): ApiResult<RecommendGoodsNewApiData>

    /**
     * Only two query parameters are sent: `goods_commonid`, and the integer as `page`. There is no
     * separate page-size argument.
     */
    @GET("index.php?bz_ctr=goods&bz_func=goods_buyshow_list")
    suspend fun getBuyShowList(
        @Query("goods_commonid") goodsCommonId: String, @Query("page") page: Int
    ): ApiResult<List<BuyShowApiData>?>

    /**
     * `curPage` defaults to 1. Passing null explicitly removes `curpage` from the request rather
     * than sending an empty value.
     */
    @GET("index.php?bz_ctr=goods&bz_func=discount_list")
    suspend fun getFullPiecesGoods(
        @Query("id") id: String,
        @Query("curpage") curPage: Int? = 1,
    ): ApiResult<FullPiecesGoodsEntity>

    /**
     * 团购列表
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=groupbuy&bz_func=groupbuy")
    suspend fun getSpikeList(
        @Field("groupbuy_item_id") groupbuyItemId: String,
        @Field("gc_id_1") gcIds: String?,
        @Field("page") page: Int = 1,
        @Field("limit") limit: Int = 10,
        @Field("key") key: String = UserPrefs.getUserKey(),
    ): ApiResult<List<TemplateApiData>>

    /**
     * The path fixes `scene=cart_add` and `pagesize=10`. Both the SKU id and the common id are
     * sent with the page.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=cart_add&pagesize=10")
    suspend fun getAddShoppingCartRecommendGoods(
        @Query("goods_id") goodsId: String,
        @Query("goods_commonid") goodsCommonId: String,
        @Query("curpage") curPage: Int,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<RecommendGoodsNewApiData>

    /**
     * `skuId` is sent as `goods_id` and `quantity` as `num`. For example, `(skuId = "88", quantity
     * = 3)` posts `goods_id=88&num=3` plus the key.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=verify_cart_num")
    suspend fun checkGoodsIfCanAddShoppingCart(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_id") skuId: String,
        @Field("num") quantity: Int,
    ): ApiResult<Any>

    /**
     * Every argument is required and goes in the form, both `page` and `curpage` included.
     * `getVoucherForGoodsDetail` reaches a different route with those two values fixed in its URL.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=get_goods_available_vouchers")
    suspend fun getAvailableVouchers(
        @Field("key") key: String,
        @Field("store_id") storeId: String,
        @Field("goods_id") goodsId: String,
        @Field("page") page: Int,
        @Field("curpage") curPage: Int,
    ): ApiResult<GoodsVoucherData>

    /**
     * `isFirst` has a default but comes before the required `classId` and `goodsCommonId`. Keeping
     * it therefore needs named arguments for the rest. A null `pageSize` drops `pagesize`.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=take_look")
    suspend fun getDiscoverTakeLookVideos(
        @Query("is_first") isFirst: String = "1",
        @Query("class_id") classId: String,
        @Query("goods_commonid") goodsCommonId: String,
        @Query("pagesize") pageSize: Int? = 10,
    ): ApiResult<MutableList<DiscoverTakeLookEntity>?>

    /**
     * All twelve fields are non-null Strings. Each is always posted, so a value the caller lacks
     * goes out as an empty field. The data may be null even on success.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=return_method&bz_func=send_place_order")
    suspend fun sendPlaceOrder(
        @Field("code") code: String,
        @Field("send_name") sendName: String,
        @Field("send_mobile") sendMobile: String,
        @Field("send_address") sendAddress: String,
        @Field("receive_name") receiveName: String,
        @Field("receive_mobile") receiveMobile: String,
        @Field("receive_address") receiveAddress: String,
        @Field("pickup_day") pickupDay: String,
        @Field("pickup_time") pickupTime: String,
        @Field("gc_id_1") gcId1: String,
        @Field("refund_id") refundId: String,
        @Field("rec_id") recId: String,
    ): ApiResult<CollectDomicileResultApiData?>

    /**
     * The eight tracking fields default to empty strings and are posted as empty fields, not
     * omitted. `operate_root_source` defaults to `MyApplication.OPERATE_ROOT_SOURCE`. `quantity`
     * is text, so the caller formats the number, for example `"2"`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_add")
    suspend fun addToCart(
        @Field("key") key: String,
        @Field("goods_id") goodsId: String,
        @Field("quantity") quantity: String,

        @Field("page_id") fromPageId: String = "",
        @Field("page_value") fromPageValue: String = "",
        @Field("seat_id") fromSeatId: String = "",
        @Field("scene_id") sceneId: String = "",
        @Field("service_flow") serviceFlow: String = "",
        @Field("recall_method") recallMethod: String = "",//召回方式
        @Field("rank_method") rankMethod: String = "",//排序方式
        @Field("operate_root_source") operateRootSource: String = MyApplication.OPERATE_ROOT_SOURCE,
    ): ApiResult<Any>

    /**
     * The same tracking fields as `addToCart`, with empty defaults that are still posted.
     * `addVideoFavorites` reaches the same route, but its defaults are null and so are omitted.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_favorites&bz_func=favorites_add")
    suspend fun addFavorites(
        @Field("key") key: String,
        @Field("goods_id") goodsId: String,
        @Field("page_id") fromPageId: String = "",
        @Field("page_value") fromPageValue: String = "",
        @Field("seat_id") fromSeatId: String = "",
        @Field("scene_id") sceneId: String = "",
        @Field("service_flow") serviceFlow: String = "",
        @Field("recall_method") recallMethod: String = "",//召回方式
        @Field("rank_method") rankMethod: String = "",//排序方式
        @Field("operate_root_source") operateRootSource: String = MyApplication.OPERATE_ROOT_SOURCE,
    ): ApiResult<Any>

    /**
     * A null `recId` removes `rec_id` from the form. The key comes last with a default, so
     * positional calls with five arguments work.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=after_sale&bz_func=apply_refund")
    suspend fun applyRefund(
        @Field("order_id") orderId: String,
        @Field("rec_id") recId: String?,
        @Field("reason_id") reasonId: String,
        @Field("reason_info") reasonInfo: String,
        @Field("service_type") serviceType: String,
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<RefundRequestResult?>

    /**
     * 发现视频添加收藏
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_favorites&bz_func=favorites_add")
    suspend fun addVideoFavorites(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_id") goodsId: String,
        @Field("page_id") fromPageId: String? = null,
        @Field("page_value") fromPageValue: String? = null,
        @Field("seat_id") fromSeatId: String? = null
    ): ApiResult<DiscoverVideoAddFavorites?>

    /**
     * Posts `period` from the `stageCount` argument. The reply uses the `ApiResultOld` envelope
     * with nullable data, and `pageCodes` has no entry for this route.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_payment&bz_func=pay")
    suspend fun getPayInfo(
        @Field("key") key: String = UserPrefs.getUserKey(),  //@Field 是表单域的意思,括号里面的是特定的名称,不能乱写
        @Field("pay_sn") paySn: String,
        @Field("pay_type") payType: String,
        @Field("period") stageCount: String,
    ): ApiResultOld<PayInfoApiData?>

    /**
     * is_coin_exchange is a Boolean that Retrofit turns into "true" or "false" with toString(),
     * not into 1 or 0. Every other field is a non-null String, so a value the caller has no use
     * for still goes out as an empty field and is never omitted. Ten of these fields also appear
     * in getConfirmOrderInfo under the same names.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=create_order&bz_func=submit_order")
    suspend fun createOrder(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_info") goodsInfo: String,
        @Field("address_id") addressId: String,
        @Field("trade_id") tradeId: String,
        @Field("is_coin_exchange") isCoinExchange: Boolean,
        @Field("gold_coin") goldCoin: String,
        @Field("red_packet") redPacket: String,
        @Field("voucher_id") voucherId: String,
        @Field("buyer_message") buyerMessage: String,
        @Field("payment_code") paymentCode: String,
        @Field("ab_test") abTest: String,
        @Field("page_id") pageId: String,
        @Field("page_value") pageValue: String,
        @Field("seat_id") seatId: String,
        @Field("scene_id") sceneId: String,
        @Field("service_flow") serviceFlow: String,
        @Field("recall_method") recallMethod: String,//召回方式
        @Field("rank_method") rankMethod: String,//排序方式
        @Field("operate_root_source") operateRootSource: String? = MyApplication.OPERATE_ROOT_SOURCE,
        @Field("activity_id") activityId: String,
        @Field("welfare_id") welfareId: String
    ): ApiResult<CreateOrderInfoApiData>

    /**
     * Same route and fields as cartUpdateGoodsCount. This variant keeps the data untyped
     * (Any?), while the other decodes CartEditQuantityApiData. quantity is a String, so the caller
     * formats the number, for example 3 as "3".
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_edit_quantity")
    suspend fun updateCartQuantity(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("cart_id") cartId: String,
        @Field("quantity") quantity: String,
    ): ApiResult<Any?>

    /**
     * Follows the same rules as createOrder: is_coin_exchange is sent as "true" or "false", and
     * every String field is always present. The data may be null even when the call succeeds.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=create_order&bz_func=confirm_order")
    suspend fun getConfirmOrderInfo(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_info") goodsInfo: String,
        @Field("address_id") addressId: String,
        @Field("is_coin_exchange") isCoinExchange: Boolean,
        @Field("gold_coin") goldCoin: String,
        @Field("red_packet") redPacket: String,
        @Field("voucher_id") voucherId: String,
        @Field("trade_id") tradeId: String,
        @Field("activity_id") activityId: String,
        @Field("welfare_id") welfareId: String
    ): ApiResult<ConfirmOrderInfoApiData?>

    /**
     * The voucher code comes first and the defaulted key last, so a one-argument call works. The
     * reply's data is untyped.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_voucher&bz_func=voucher_del")
    suspend fun deleteVoucher(
        @Field("v_code") vCode: String,
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<Any>

    /**
     * Sends only `id` for the activity. `getMultiPickGoods` pages that activity's goods with the
     * same `id` name.
     */
    @GET("index.php?bz_ctr=pick&bz_func=pick_rules_list")
    suspend fun getMultiPickActivityInfo(
        @Query("id") id: String
    ): ApiResult<MultiPickActivityInfoApiData?>

    /**
     * Each vararg value becomes its own `address[]` field. `("7", "a", "b")` posts `goods_id=7`,
     * `address[]=a`, `address[]=b`, with the brackets percent-encoded in the form. With no
     * addresses, only `goods_id` is sent.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=is_stop")
    suspend fun checkGoodsShipment(
        @Field("goods_id") goodsId: String,
        @Field("address[]") vararg address: String
    ): ApiResult<GoodsAddressVerifyShipment?>


    /**
     * The map's entries become the form fields. Retrofit rejects the call if any value in the map
     * is null, despite the `String?` value type.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=login&bz_func=one_click_login")
    suspend fun oneClickLogin(@FieldMap params: Map<String, String?>): ApiResult<OneClickLoginData?>

    @POST("index.php?bz_ctr=goods&bz_func=hot_search")
    suspend fun getHotSearch(): ApiResultOld<List<HotSearchData>>

    /**
     * The caller builds the whole body and its content type. Retrofit sends that `RequestBody` as
     * it is, and `submit=ok` is fixed in the path.
     */
    @POST("index.php?bz_ctr=after_sale&bz_func=apply_return&submit=ok")
    suspend fun applyReturn(@Body body: RequestBody): ApiResult<RefundRequestResult>

    /**
     * Only `live_id` is sent. The data may be null even when the call succeeds.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=get_live_url")
    suspend fun getLiveUrl(@Query("live_id") liveId: String): ApiResult<LiveRoomInfoApiData?>

    /**
     * Calls `getAiRecommendTopicsData` with the type supplied by the caller. `getDiscountCarnival`
     * reaches the same route with `type=discount` fixed in its path.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendTopicsData")
    suspend fun getSydeVoMarket(
        @Query("curpage") curPage: Int,
        @Query("type") type: String,
        @Query("rank") rank: String
    ): ApiResult<SydeVoMarketData>


    //拆红包入口
    @GET("index.php?bz_ctr=redenvrain&bz_func=index")
    suspend fun getRedEnvelopeIndex(
        @Query("activity_id") activityId: Int,
        @Query("special_id") specialId: String
    ): ApiResult<Any>


    /**
     * `page=10` is fixed in the path and the argument becomes `curpage`. Page 2 requests
     * `...get_promotion_message&page=10&curpage=2`.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=get_promotion_message&page=10")
    suspend fun getPromotionMessages(@Query("curpage") curPage: Int): ApiResult<List<PromotionMessageApiData>>

    /**
     * Same parameters as `getCommentImages`: `class` from `clazz`, `curpage`, and `page`
     * defaulting to 10. The reply type here is `CommentListApiData`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_comments_list")
    suspend fun getGoodsCommentList(
        @Query("goods_id") goodsId: String, @Query("class") clazz: Int, @Query("curpage") curPage: Int, @Query(
            "page"
        ) page: Int = 10
    ): ApiResult<CommentListApiData?>

    // 详情相似推荐列表
    @GET("index.php?bz_ctr=goods&bz_func=getGoodsDetailSimilarRecommendList")
    suspend fun getGoodsDetailSimilar(
        @Query("goods_id") goodsId: String, @Query("type") type: Int, @Query("curpage") curPage: Int = 1
    ): ApiResult<ArrayList<GoodsApiData>?>


    /**
     * The scene and the page come from the caller, and the common id is sent as `click_spu`.
     * `pageCodes` gives every `getAiRecommendData` call one code, whatever the scene.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData")
    suspend fun getRecommendGoodsData(
        @Query("scene") sceneType: String, @Query("curpage") pageNo: Int, @Query(
            "click_spu"
        ) goodsCommonId: String, @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<RecommendGoodsNewApiData>


    /**
     * The path fixes `scene=order_list` and `pagesize=10`. Each order tab's `state_type` is sent
     * alongside the page number.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=order_list&pagesize=10")
    suspend fun getOrderListRecommendGoodsList(
        @Query("state_type") stateType: String, @Query("curpage") curPage: Int, // 当前第几页从1开始
        @Query(
            "personalized"
        ) personalized: String = UserPrefs.getUserId()
    ): ApiResult<RecommendGoodsNewApiData>


    /**
     * Key and page are both required query parameters. The list may decode as null.
     */
    @GET("index.php?bz_ctr=member_order&bz_func=get_evaluate_list")
    suspend fun getEvaluateGoods(
        @Query("key") key: String, @Query("curpage") curPage: Int
    ): ApiResult<List<WaitCommentGoods>?>

    /**
     * Sends the activity as `pt_id` with `curpage` defaulting to 1. A null page drops `curpage`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=piece_together_list")
    suspend fun getPieceTogetherList(
        @Query("pt_id") ptId: String,
        @Query("curpage") curPage: Int? = 1
    ): ApiResult<FullReductionGoodsEntity>

    /**
     * All four parameters are non-null, so an empty `keyword` is still sent as `keyword=` rather
     * than omitted.
     */
    @GET("index.php?bz_ctr=member_order&bz_func=get_order_list")
    suspend fun getOrderList(
        @Query("key") key: String, @Query("state_type") stateType: String, @Query(
            "curpage"
        ) curPage: Int, @Query("keyword") keyword: String
    ): ApiResult<List<OrderItem>?>

    /**
     * Same route and same three parameters as `getStoreGoodsList`. Only the decoded item type
     * differs, here `StoreNewGoodsItemInfo`.
     */
    @GET("index.php?bz_ctr=store_8_5&bz_func=goods_list")
    suspend fun getStoreNewGoodsList(
        @Query("store_id") storeId: String, @Query("type") type: String, @Query("curpage") curPage: Int
    ): ApiResult<List<StoreNewGoodsItemInfo>?>

    /**
     * Every parameter is a String, so paging values go out exactly as the caller formatted them.
     * `valueType` is sent as `type`, and `gc_id` and `gc_ids` are both always present.
     */
    @GET("index.php?bz_ctr=store_9_3&bz_func=goods_list")
    suspend fun getClassifyGoodsList(
        @Query("key") key: String,
        @Query("gc_id") gcId: String,
        @Query("gc_ids") gcIds: String,
        @Query("type") valueType: String,
        @Query("curpage") curPage: String,
        @Query("pagesize") pageSize: String,
    ): ApiResult<List<StoreClassifyGoodsApiData>?>

    /**
     * Same route as `getDiscoverTakeLookVideos` but paged with `cur_page`. Null page and size
     * defaults are left out. `userCenter` has no default and must be passed, by name if the key
     * default is kept.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=take_look")
    suspend fun getTakeLookByClass(
        @Query("key") key: String = UserPrefs.getUserKey(),
        @Query("class_id") classId: String,
        @Query("cur_page") curPage: String? = null,
        @Query("pagesize") pageSize: String? = null,
        @Query("user_center") userCenter: String?
    ): ApiResult<MutableList<DiscoverTakeLookEntity>?>


    //更换商品规格
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_sku_update")
    suspend fun cartUpdateGoodsSpec(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("cart_id") cartId: String,
        @Field("bl_id") blId: String,
        @Field("goods_id") goodsIds: String,
    ): ApiResult<Boolean>

    /**
     * `client` defaults to `"android"`. The reply decodes into the same `OneClickLoginData` type
     * as `oneClickLogin`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=login&bz_func=code_login")
    suspend fun phoneCodeLogin(
        @Field("mobile") mobile: String, @Field("code") code: String, @Field("client") client: String = "android"
    ): ApiResult<OneClickLoginData>

    /**
     * The `voucherId` argument is sent as `voucher_t_id`. The data is untyped and may be null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=store_8_5&bz_func=batch_fetch_voucher")
    suspend fun getBatchVoucher(
        @Field("voucher_t_id") voucherId: String, @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<Any?>

    /**
     * Only `top_id` is sent. `getTopList` and `getTopListGoods` take the same id on sibling
     * `top_list` routes.
     */
    @GET("index.php?bz_ctr=top_list&bz_func=image_list")
    suspend fun getTopListBackground(
        @Query("top_id") topId: String
    ): ApiResult<TopListBackgroundApiData?>

    /**
     * `areaId` defaults to null and is then left out. The vararg addresses each become an
     * `address[]` field as in `checkGoodsShipment`, so with neither given the form is empty.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=goods&bz_func=get_self_mention")
    suspend fun getSelfMentionAddress(
        @Field("default_area_id") areaId: String? = null, @Field("address[]") vararg address: String
    ): ApiResult<SelfMentionAddressData?>

    /**
     * Form fields come from the map, and a null value in it makes Retrofit reject the request.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=login&bz_func=index")
    suspend fun phoneLogin(@FieldMap params: Map<String, String?>): ApiResult<PhoneLoginData?>


    /**
     * A `POST` with no parameters and no form, so an empty body is sent. The data may be null.
     */
    @POST("index.php?bz_ctr=member_evaluate&bz_func=comments_sendpoints")
    suspend fun getCommentPoints(): ApiResult<CommentPoints?>

    /**
     * The caller supplies the complete body, usually multipart for images, and Retrofit passes it
     * through unchanged.
     */
    @POST("index.php?bz_ctr=member_evaluate&bz_func=release_comments")
    suspend fun publishCommentWithImages(@Body body: RequestBody): ApiResult<PublishCommentResultApiData?>

    /**
     * Same reply type and single `refund_id` parameter as `getRefundDetail`, but on the
     * `get_return_detail` route.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=get_return_detail")
    suspend fun getReturnDetail(@Query("refund_id") refundId: String): ApiResult<AfterSaleOrderDetailApiData>

    /**
     * Every parameter has a default, so a call with no arguments asks for page 1 of `scene=cash`.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData")
    suspend fun getMyMoneyRecommendGoods(
        @Query("curpage") curPage: Int = 1, // 当前第几页从1开始
        @Query("scene") scene: String = "cash", @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<MyMoneyRecommedGoodsData>

    /**
     * The `gcId` argument is sent as `cate_id`, and the page goes as `cur_page` rather than
     * `curpage`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=new_goods_list_cate")
    suspend fun getNewGoodsListByCate(
        @Query("cur_page") curPage: Int,
        @Query("cate_id") gcId: String,
    ): ApiResult<List<GoodsApiData>>

    /**
     * Paged with `cur_page`. Each item of the list is a `DateAndGoodsApiData`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=new_goods_list_hot")
    suspend fun getNewGoodsListHot(@Query("cur_page") curPage: Int): ApiResult<List<DateAndGoodsApiData>>

    /**
     * The path fixes `scene=order` and `pagesize=10`. The order id and page come from the caller.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=order&pagesize=10")
    suspend fun getOrderRecommend(
        @Query("order_id") orderId: String,
        @Query("curpage") curPage: Int,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<RecommendGoodsNewApiData>

    /**
     * Key and page are required. The list may decode as null.
     */
    @GET("index.php?bz_ctr=member_red_packet&bz_func=get_list")
    suspend fun getLuckMoneyList(
        @Query("key") key: String, @Query("curpage") curPage: Int
    ): ApiResult<List<LuckMoneyEntity>?>

    /**
     * The activity id goes as `id` with `curpage` defaulting to 1. `getFullGiveAwayRule` takes the
     * same `id` for the rules.
     */
    @GET("index.php?bz_ctr=mansong&bz_func=mansong_goods_list")
    suspend fun getFullGiveAwayGoods(
        @Query("id") fullGiveAwayActivityId: String,
        @Query("curpage") curPage:Int? = 1
    ): ApiResult<FullGiveAwayGoodsData>

    /**
     * `class` defaults to `"hot"` and `page` to 1, but `special_id` comes last without a default.
     * Keeping those defaults therefore needs a named `special_id`.
     */
    @GET("index.php?bz_ctr=goods_class&bz_func=goods_list_by_gc_home24")
    suspend fun getCategoryGoodsList(
        @Query("gc_id") categoryId: String,
        @Query("class") type: String = "hot",
        @Query("page") page: Int = 1,
        @Query("special_id") special_id: String
    ): ApiResult<CategoryData?>

    /**
     * All three parameters are required. The data is a non-null list of `GoodsApiData`.
     */
    @GET("index.php?bz_ctr=top_list&bz_func=goods_list")
    suspend fun getTopListGoods(
        @Query("top_id") topId: String, @Query("gc_id") gcId: String, @Query("curpage") curPage: Int
    ): ApiResult<List<GoodsApiData>>

    /**
     * Takes the same parameters as getDiscoverSydeVo and decodes a different type. curpage and
     * pagesize are Strings here, while most recommend calls use Int. A null key is left out of the
     * URL.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData")
    suspend fun getPersonalRecommendData(
        @Query("key") userKey: String?,
        @Query("scene") pageDomainType: String,
        @Query("curpage") pageNum: String,
        @Query("pagesize") pageSize: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<RecommendGoodsApiData?>


    //商品提醒
    @GET("index.php?bz_ctr=groupbuy&bz_func=setRemind")
    suspend fun setRemind(
        @Query("groupbuy_item_id") groupbuyItemId: String,
        @Query("goods_id") goodsId: String,
        @Query("type") type: String,
        @Query("groupbuy_id") groupbuyId: String
    ): ApiResult<RemindApiData?>

    /**
     * Sends the same three names as `setDeliverInfo`, but as a `GET` query. `matchExpress` needs
     * only the number.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=check_express_number")
    suspend fun checkExpressNumber(
        @Query("express_id") expressId: String,
        @Query("express_number") expressNumber: String,
        @Query("refund_id") refundId: String
    ): ApiResult<LogisticsNumberValidResultApiData?>

    /**
     * `cart_ids` is a single string, so the caller joins several ids itself. The key default is
     * last, so one positional argument works.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_voucher_box")
    suspend fun getCartVoucherList(
        @Field("cart_ids") cartIds: String, @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<CartVoucherApiData?>


    /**
     * Sends only the user key. The data is a non-null list of `ReturnMethodApiData`.
     */
    @GET("index.php?bz_ctr=return_method&bz_func=return_type")
    suspend fun getReturnGoodsMethod(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<List<ReturnMethodApiData>>

    /**
     * Every map entry becomes a form field, and values are turned to text. A null value makes
     * Retrofit reject the call. `editAddress` takes the same kind of map.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_address&bz_func=address_add")
    suspend fun addAddress(
        @FieldMap params: @JvmSuppressWildcards Map<String, Any>
    ): ApiResult<AddAddressResultApiData?>

    /**
     * No parameters and no user key. The reply decodes into `ContactUsApiData`.
     */
    @GET("index.php?bz_ctr=index&bz_func=getContactUsInfo")
    suspend fun getContactUsInfo(): ApiResult<ContactUsApiData>

    /**
     * A form post with only `groupbuy_item_id`, the same field `getSpikeList` sends.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=groupbuy&bz_func=goods_class_list")
    suspend fun getSpikeCategories(
        @Field("groupbuy_item_id") groupBuyItemId: String
    ): ApiResult<List<SpikeCategoryApiData>?>

    /**
     * The path fixes `scene=purchase` and `pagesize=11`. The reply uses the `ApiResultOld`
     * envelope.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=purchase&pagesize=11")
    suspend fun getPaySuccessRecommendGoodsList(
        @Query("curpage") curPage: Int,
        @Query("order_id") orderId: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResultOld<List<TemplateApiData>>

    /**
     * `per_page=50` is fixed in the path. The voucher state, page and key are added as query
     * parameters.
     */
    @GET("index.php?bz_ctr=member_voucher&bz_func=voucher_list_new&per_page=50")
    suspend fun getMyVoucherListDataByType(
        @Query("voucher_state") state: String, @Query("curpage") curPage: Int, @Query(
            "key"
        ) key: String = UserPrefs.getUserKey()
    ): ApiResult<MyVoucherListApiData>

    /**
     * Fixes `type=discount` on the route `getSydeVoMarket` also calls. Only `rank` and the page
     * vary here.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendTopicsData&type=discount")
    suspend fun getDiscountCarnival(
        @Query("rank") rank: String,
        @Query("curpage") curPage: Int
    ): ApiResult<DiscountCarnivalData?>

    /**
     * `curPage` defaults to 1. An explicit null removes `curpage` from the URL.
     */
    @GET("index.php?bz_ctr=pick&bz_func=pick_goods_list")
    suspend fun getMultiPickGoods(
        @Query("id") id: String,
        @Query("curpage") curPage: Int? = 1
    ): ApiResult<MultiPickGoodsInfoApiData?>

    /**
     * The path fixes `scene=similar` and `pagesize=10`. Both goods ids are sent with the page.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=similar&pagesize=10")
    suspend fun getSimilarRecommend(
        @Query("goods_id") goodsId: String,
        @Query("goods_commonid") goodsCommonId: String,
        @Query("curpage") curPage: Int,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<SimilarGoodsListApiData>

    /**
     * Sends the special id, the nav item id and the page. The reply is a list of
     * `TemplateApiData`, the same type `getSpecialTemplateData` returns.
     */
    @GET("index.php?bz_ctr=special&bz_func=getSpecialNavModuleData")
    suspend fun getSpecialNavModule(
        @Query("special_id") specialId: String,
        @Query("item_id") itemId: String,
        @Query("curpage") curPage: Int
    ): ApiResult<List<TemplateApiData>>


    /**
     * Every parameter is nullable. Each null is dropped from the URL, so the request can reach the
     * route with no parameters.
     */
    @GET("index.php?bz_ctr=discovery_new_products&bz_func=categoryGoodsList")
    suspend fun getCategoryGoodsListNew(
        @Query("key") key: String?,
        @Query("gc_id") gcId: String?,
        @Query("page_id") pageId: String?,
        @Query("curpage") curPage: String?,
        @Query("user_center") userCenter: String?,
    ): ApiResult<List<DiscoverGcGoodsListEntity>?>

    /**
     * The `storeId` argument is sent as `voucher_t_id`, `pageSize` as `per_page`, and `text` as
     * `curpage`. All are Strings formatted by the caller.
     */
    @GET("index.php?bz_ctr=voucher&bz_func=voucher_goods_list")
    suspend fun getVoucherGoods(
        @Query("key") key: String, @Query("voucher_t_id") storeId: String, @Query(
            "per_page"
        ) pageSize: String, @Query("curpage") text: String
    ): ApiResult<List<VoucherGoods>?>

    /**
     * All three parameters are nullable and omitted when null. The reply may decode as null.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=bargain_price")
    suspend fun getBargainPrice(
        @Query("key") key: String?,
        @Query("class_id") classId: String?,
        @Query("user_center") userCenter: String?,
    ): ApiResult<DiscoverOnSaleApiData?>


    /**
     * The key defaults to `UserPrefs.getUserKey()` and `userCenter` is nullable. A null
     * `userCenter` is left out.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=buy_shows_category")
    suspend fun getBuyShowCategory(
        @Query("key") key: String = UserPrefs.getUserKey(),
        @Query("user_center") userCenter: String?,
    ): ApiResult<MutableList<DiscoverBuyShowCategoryData>?>


    /**
     * Sends only `special_id`. The reply decodes into `MeetPlaceApiData`.
     */
    @GET("index.php?bz_ctr=special&bz_func=meeting")
    suspend fun getMeetPlace(
        @Query("special_id") specialId: String
    ): ApiResult<MeetPlaceApiData>

    /**
     * Built the same way as `addAddress`, from a `String`-to-`Any` map. Here the data is untyped
     * and may be null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_address&bz_func=address_edit")
    suspend fun editAddress(
        @FieldMap params: @JvmSuppressWildcards Map<String, Any>
    ): ApiResult<Any?>

    /**
     * A `POST` without form or body, so an empty body is sent. The reply uses `ApiResultOld`.
     */
    @POST("index.php?bz_ctr=goods&bz_func=search_top")
    suspend fun getSearchTop(): ApiResultOld<List<SearchTop>>

    /**
     * The `get_goods_flower_info` route decodes into `GoodsPayByStagesApiData` for one `goods_id`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_goods_flower_info")
    suspend fun getGoodsPayByStages(
        @Query("goods_id") goodsId: String,
    ): ApiResult<GoodsPayByStagesApiData>

    /**
     * A form post whose page and keyword still travel in the URL as query parameters, while only
     * the key is in the body. `page=10` is fixed in the path.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_favorites&bz_func=favorites_list&page=10")
    suspend fun getCollectGoodsList(
        @Query("curpage") curPage: Int,
        @Query("keyword") keyword: String,
        @Field("key") key: String = UserPrefs.getUserKey(),
    ): ApiResult<CollectGoodsApiData>

    /**
     * The `indexParam` argument is sent as `scene`, and `pagesize=10` is fixed in the path.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&pagesize=10")
    suspend fun getRecommendGoodsNewList(
        @Query("scene") indexParam: String, @Query("curpage") page: Int, @Query(
            "personalized"
        ) personalized: String = UserPrefs.getUserId()
    ): ApiResult<RecommendGoodsNewApiData>


    /**
     * The activity id goes as `id` with `curpage` defaulting to 1. The data may be null.
     */
    @GET("index.php?bz_ctr=trade_in&bz_func=trade_goods_list")
    suspend fun getRedemptionGoods(
        @Query("id") id: String,
        @Query("curpage") curPage: Int? = 1
    ): ApiResult<RedemptionData?>

    /**
     * Same request as `getStoreNewGoodsList`, decoded as `StoreGoodsApiData` items.
     */
    @GET("index.php?bz_ctr=store_8_5&bz_func=goods_list")
    suspend fun getStoreGoodsList(
        @Query("store_id") storeId: String, @Query("type") type: String, @Query("curpage") curPage: Int
    ): ApiResult<List<StoreGoodsApiData>?>

    /**
     * Sends the same request shape as getPersonalRecommendData and decodes DiscoverSydeVoApiData
     * instead.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData")
    suspend fun getDiscoverSydeVo(
        @Query("key") key: String?,
        @Query("scene") scene: String,
        @Query("curpage") curPage: String,
        @Query("pagesize") pageSize: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<DiscoverSydeVoApiData?>

    /**
     * All four fields are required and non-null, so an empty reason description is still posted.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_order&bz_func=order_cancel")
    suspend fun cancelOrder(
        @Field("key") key: String, @Field("order_id") orderId: String, @Field(
            "reason_id"
        ) reasonId: String, @Field("reason_desc") reasonDesc: String
    ): ApiResult<Any>

    /**
     * The route takes `quantity` as text, so for example 5 is passed as `"5"`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_edit_quantity")
    suspend fun cartUpdateGoodsCount(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("cart_id") cartId: String,
        @Field("quantity") quantityNum: String,
    ): ApiResult<CartEditQuantityApiData?>

    /**
     * The path fixes `scene=message_goods`. It sends only the common id and `personalized`, with
     * no paging.
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=message_goods")
    suspend fun getMessageGoodsRecommend(
        @Query("goods_commonid") goodsCommonId: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<List<GuessYouLikeInsertRecommendApiData>?>

    /**
     * A form post with one field, `groupbuy_id`. The reply may decode as null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=groupbuy&bz_func=stage")
    suspend fun getSpikeStage(
        @Field("groupbuy_id") groupbuyId: String
    ): ApiResult<SpikeStageData?>

    /**
     * Form fields come from the map. Any null value in the map stops Retrofit from building the
     * request.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=one_click_bind")
    suspend fun bindOneClick(@FieldMap params: Map<String, String?>): ApiResult<OneClickBindData?>

    /**
     * No parameters. The reply is a nullable list of `OrderCancelReasonApiData`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=order_cancel_reason")
    suspend fun getOrderCancelReasons(): ApiResult<List<OrderCancelReasonApiData>?>

    /**
     * One `goods_commonid` parameter. The data is a `MutableList` of `GoodsDanMuAndVoiceApiData`.
     */
    @GET("index.php?bz_ctr=goods_video&bz_func=goodsDetailVoice")
    suspend fun getGoodsDetailVoice(
        @Query("goods_commonid") goodsCommonId: String,
    ): ApiResult<MutableList<GoodsDanMuAndVoiceApiData>>

    /**
     * `page=10` is fixed in the path. `key`, `type` and `curpage` are added as query parameters.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=get_service_list&page=10")
    suspend fun getAfterSaleServiceList(
        @Query(
            "key"
        ) key: String, @Query("type") type: String, @Query("curpage") curPage: Int
    ): ApiResult<List<AfterSaleOrderItem>?>

    /**
     * All four fields are required. `password` and `confirm_pwd` are both sent as given, with no
     * check on the client here.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_mobile&bz_func=forget_pwd")
    suspend fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("sms_code") smsCode: String,
        @Field("password") password: String,
        @Field("confirm_pwd") confirmPwd: String
    ): ApiResult<DefaultResult?>

    /**
     * `pageCodes` has no entry for this route. The key defaults last, so a two-argument call
     * works.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=task&bz_func=over_task")
    suspend fun taskDone(
        @Field("task_from") taskFrom: String,
        @Field("task_id") taskId: String,
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<Any>

    /**
     * The common id comes first and the defaulted key last. The data is untyped.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_like&bz_func=like")
    suspend fun doMemberLike(
        @Field("goods_commonid") goodsCommonId : String,
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<Any>

    /**
     * Sends only `id`. `getRedemptionGoods` pages the same activity with that id.
     */
    @GET("index.php?bz_ctr=trade_in&bz_func=trade_in_info")
    suspend fun getRedemptionRule(
        @Query("id") id: String
    ): ApiResult<RedemptionRuleData?>

    /**
     * The map's value type is non-null `String`, so the type rules out null values at compile
     * time. Because `String` is final, Kotlin adds no wildcard to the value type.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=login&bz_func=other_login")
    suspend fun otherLogin(@FieldMap params: Map<String, String>): ApiResult<OtherLoginData?>

    /**
     * No parameters. `cancelSendOrder` posts one chosen reason as free text in its `reason` field.
     */
    @GET("index.php?bz_ctr=return_method&bz_func=get_cancel_reason")
    suspend fun getReturnCancelReasons(): ApiResult<List<ReturnGoodsCancelReasonApiData>?>

    /**
     * Sends only the user key, with its default. The data may be null.
     */
    @GET("index.php?bz_ctr=member_voucher&bz_func=get_voucher_num")
    suspend fun getUserVoucherCountData(
        @Query("key") key: String = UserPrefs.getUserKey(),
    ): ApiResult<UserVoucherApiData?>

    /**
     * A form post with the common id, the goods id and an integer page sent as decimal text.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=more_recommend&bz_func=index")
    suspend fun getMoreRecommend(
        @Field("goods_commonid") goodsCommonId: String,
        @Field("goods_id") goodsId: String,
        @Field("curpage") curPage: Int
    ): ApiResult<List<GoodsApiData>?>

    /**
     * All four device values are required non-null Strings. Retrofit percent-encodes each, and an
     * empty value is still sent as an empty parameter.
     */
    @GET("index.php?bz_ctr=app&bz_func=promote")
    suspend fun promoteApp(
        @Query("imeiByDeviceIdMethod") imeiByDeviceIdMethod: String,
        @Query("imeiByGetImeiMethod") imeiByGetImeiMethod: String,
        @Query("oaid") oaid: String,
        @Query("androidid") androidid: String
    ): ApiResult<Any?>

    /**
     * The scene is supplied by the caller, unlike `getGuessYouLikeInsertRecommendData` (fixed
     * `scene=goods`) and `getMessageGoodsRecommend` (fixed `scene=message_goods`).
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData")
    suspend fun getGuessYouLikeInsert(
        @Query("goods_commonid") goodsCommonId: String,
        @Query("scene") scene: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId(),
    ): ApiResult<List<GuessYouLikeInsertRecommendApiData>>

    /**
     * Same `goods_ids` field and `ShoppingCartListApiData` reply as `getShoppingCartGoodsList`,
     * but on the `cart_list_reform` route and with nullable data.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_list_reform")
    suspend fun getCartListReform(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_ids") goodsIds: String
    ): ApiResult<ShoppingCartListApiData?>

    /**
     * The cart screen's list. cartChooseData is the ids of the goods ticked on that screen, sent as
     * goods_ids the way getCartListReform sends them; the answer has the same shape.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_list_new")
    suspend fun getShoppingCartGoodsList(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_ids") cartChooseData: String
    ): ApiResult<ShoppingCartListApiData>

    /**
     * Only `refund_id` is sent. The reply decodes into `MoneyTrackInfoApiData`.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=money_track")
    suspend fun getMoneyTrack(
        @Query("refund_id") refundId: String
    ): ApiResult<MoneyTrackInfoApiData>

    /**
     * The map becomes the form. A null value in it makes Retrofit refuse the call.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=bind_wechat")
    suspend fun bindWechat(
        @FieldMap params: Map<String, String?>
    ): ApiResult<DefaultResult?>


    /**
     * The `index`/`index` route with no parameters. The list may decode as null.
     */
    @GET("index.php?bz_ctr=index&bz_func=index")
    suspend fun getSpecialConfig(): ApiResult<List<SpecialConfigApiData>?>


    /**
     * 获取所有偏好列表
     */
    @GET("index.php?bz_ctr=member_index&bz_func=getAllPreferenceList")
    suspend fun getAllPreferences(
        @Query("key") key: String?
    ): ApiResult<List<UserPreferenceData>?>


    /**
     * All four parameters are nullable, and each null is dropped from the URL.
     */
    @GET("index.php?bz_ctr=discovery&bz_func=gcx_list")
    suspend fun getOnSaleActivities(
        @Query("key") key: String?,
        @Query("box_type") boxType: String?,
        @Query("class_id") classId: String?,
        @Query("user_center") userCenter: String?
    ): ApiResult<MutableList<DiscoverOnSaleActivityEntity>?>

    /**
     * `code` defaults to an empty string, which is sent as `code=`, while an explicit null omits
     * it. `type` defaults to `"3"`.
     */
    @GET("index.php?bz_ctr=member_mobile&bz_func=send_sms")
    suspend fun sendSms(
        @Query("mobile") mobile: String,
        @Query("code") code: String? = "",
        @Query("type") type: String = "3"
    ): ApiResult<DefaultResult?>


    /**
     * `pageCodes` has no entry for this route. Both form fields are required.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=goods_recommend&bz_func=aiRecommendGoodsHandle")
    suspend fun handleAiRecommendGoods(
        @Field("goods_id") goodsId: String,
        @Field("type") type: String
    ): ApiResult<Any>


    /**
     * Sends only `personalized`, which defaults to `UserPrefs.getUserId()`.
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_category_list")
    suspend fun getCategoryList(
        @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<List<CategoryListData>?>


    /**
     * Same route as getSearchKeyWords, sent without goods_id.
     */
    @GET("index.php?bz_ctr=index&bz_func=search")
    suspend fun getMostSearchKeyword(): ApiResult<MostSearchKeywordApiData>


    /**
     * A null key is left out of the URL. The reply decodes into `MemberPreferenceStatus`.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=checkMemberPreferenceStatus")
    suspend fun checkPreferenceStatus(
        @Query("key") key: String?
    ): ApiResult<MemberPreferenceStatus>


    /**
     * The key default comes first, so `activityId`, `welfareId` and `rule` must be named when
     * relying on it.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=pull_new&bz_func=set_pop")
    suspend fun setPop(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("activity_id") activityId: String,
        @Field("welfare_id") welfareId: String,
        @Field("rule") rule: String
    ): ApiResult<Any>

    /**
     * `addressId` defaults to null and is then not sent at all. `refund_id` and `rec_id` are
     * always present.
     */
    @GET("index.php?bz_ctr=return_method&bz_func=doorstep_pickup")
    suspend fun getDoorstepPickup(
        @Query("refund_id") refundId: String,
        @Query("rec_id") recId: String,
        @Query("address_id") addressId: String? = null
    ): ApiResult<CollectDomicileApiData>


    /**
     * 删除收藏
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_favorites&bz_func=favorites_del_v2")
    suspend fun deleteCollectGoods(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("fav_ids") collectIds: String
    ): ApiResult<Any>


    /**
     * A form post of one `geval_id`, with no user key.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_evaluate&bz_func=geval_share_store")
    suspend fun shareCommentStore(@Field("geval_id") gevalId: String): ApiResult<Any>


    /**
     * 获取暖心客服的信息
     */
    @GET("index.php?bz_ctr=kefu&bz_func=get_entrance")
    suspend fun getKefuEntrance(): ApiResult<ServiceGroupData?>


    /**
     * 获取个人中心专题数据
     */
    @GET("index.php?bz_ctr=special_topic&bz_func=index")
    suspend fun getPersonalSpecialData(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<PersonalSpecialData>

    /**
     * All four fields are required and non-null. The data may be null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=goods&bz_func=get_purchase_share_url")
    suspend fun getPurchaseShareUrl(
        @Field("group_purchase_id") groupPurchaseId: String,
        @Field("host_member_id") hostMemberId: String,
        @Field("host_order_id") hostOrderId: String,
        @Field("goods_id") goodsId: String
    ): ApiResult<GroupShareInfo?>


    /**
     * 门店Tab
     */
    @GET("index.php?bz_ctr=store_9_3&bz_func=store_info")
    suspend fun getStoreInfo(
        @Query("key") key: String,
        @Query("store_id") storeId: String,
        @Query("category_id") categoryId: String,
        @Query("category_id_3") categoryId3: String
    ): ApiResult<StoreHomeTabApiData>

    // 领取门店优惠券
    @FormUrlEncoded
    @POST("index.php?bz_ctr=store_9_3&bz_func=fetch_voucher")
    suspend fun fetchStoreVoucher(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("vid") vid: String
    ): ApiResult<StoreGetVoucherApiData>


    /**
     * 分类集合类
     */
    @GET("index.php?bz_ctr=goods_class&bz_func=goods_class_list")
    suspend fun getCategoryTabs(@Query("gc_ids") categoryIds: String): ApiResult<CategoryTabApiData>


    /**
     * No parameters. The data decodes into `SearchTopListData`, not the `SearchTop` list that
     * `getSearchTop` returns.
     */
    @GET("index.php?bz_ctr=goods&bz_func=search_top_list")
    suspend fun getSearchTopList(): ApiResult<SearchTopListData>


    /**
     * The key is required here, unlike most cart calls, which default it.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_cart&bz_func=cart_number")
    suspend fun getShoppingCartNum(
        @Field("key") key: String
    ): ApiResult<ShoppingCartNum?>

    // 热门推荐商品列表
    @GET("index.php?bz_ctr=discovery&bz_func=rx_goods_list")
    suspend fun getHotGoodsList(
        @Query("key") key: String?,
        @Query("class_id") classId: String?,
        @Query("curpage") curPage: String?,
        @Query("user_center") userCenter: String?,
    ): ApiResult<DiscoverHotGoodsData>


    // 设置快递
    @FormUrlEncoded
    @POST("index.php?bz_ctr=after_sale&bz_func=set_deliver_info")
    suspend fun setDeliverInfo(
        @Field("express_id") expressId: String,
        @Field("express_number") expressNumber: String,
        @Field("refund_id") refundId: String
    ): ApiResult<Any>

    // 商品评论获取详情
    @GET("index.php?bz_ctr=goods&bz_func=get_comments_details")
    suspend fun getCommentDetails(
        @Query("goods_id") goodsId: String, @Query("geval_id") commentId: String
    ): ApiResult<CommentDetailApiData>

    // 手动输入单号 获取快递公司
    @GET("index.php?bz_ctr=after_sale&bz_func=get_ship_info")
    suspend fun getInputLogisticsInfo(@Query("refund_id") refundId: String): ApiResult<InputLogisticsNumberInfo>

    // 获取apaas 登陆token
    @GET("index.php?bz_ctr=member_index&bz_func=login_apaas")
    suspend fun loginApaas(): ApiResult<Any>


    // 首页获取优惠券 会员日券自动发放
    @GET("index.php?bz_ctr=voucher&bz_func=voucherAutoGrant")
    suspend fun getHomeVoucherAutoGrant(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<HomeVoucherDataAll>

    /**
     * The key, refund id and order id are all required form fields.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_refund&bz_func=revoke_refund_return")
    suspend fun revokeRefundReturn(
        @Field("key") key: String,
        @Field("refund_id") refundId: String,
        @Field("order_id") orderId: String
    ): ApiResult<Any>


    /**
     * `goods_info` is the same field name `createOrder` and `getConfirmOrderInfo` post. The reply
     * uses `ApiResultOld` with a nullable list.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=create_order&bz_func=check_limit")
    suspend fun checkOrderLimit(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("goods_info") goodInfo: String
    ): ApiResultOld<List<CartBuyLimitCheckApiData>?>

    // 获取机器人配置
    @FormUrlEncoded
    @POST("index.php?bz_ctr=robot&bz_func=robot_config")
    suspend fun getRobotConfig(
        @Field("key") key: String = UserPrefs.getUserKey(),
    ): ApiResult<RobotServiceApiData?>


    /**
     * No parameters. The list may decode as null.
     */
    @GET("index.php?bz_ctr=goods&bz_func=new_goods_recommend")
    suspend fun getNewGoodsRecommend(): ApiResult<MutableList<GoodsApiData>?>


    // 获取满赠规则
    @GET("index.php?bz_ctr=mansong&bz_func=mansong_info")
    suspend fun getFullGiveAwayRule(
        @Query("id") fullGiveAwayActivityId: String
    ): ApiResult<FullGiveAwayRuleData>


    // 获取商品规格信息
    @GET("index.php?bz_ctr=goods&bz_func=get_spec_info")
    suspend fun getSpecInfo(
        @Query("goods_id") goodsId: String?,
        @Query("goods_common_id") goodsCommonId: String?,
        @Query("trade_id") tradeId: String?
    ): ApiResult<GoodsIsSingleSpecApiData?>


    /**
     * 获取弹幕数据
     */
    @GET("index.php?bz_ctr=app_notice&bz_func=barrage_list")
    suspend fun getBarrageList(
        @Query("key") key: String,
        @Query("goods_commonid") goodsCommonId: String,
    ): ApiResult<List<BulletScreenEntity>?>

    /**
     * A form post with one `id`. The data is untyped.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=robot&bz_func=read_message")
    suspend fun markMessageRead(@Field("id") id: String): ApiResult<Any>

    /**
     * No parameters. The reply may decode as null.
     */
    @GET("index.php?bz_ctr=index&bz_func=getAppAdvClass")
    suspend fun getAppAdvClass(): ApiResult<AdvertisementApiData?>


    /**
     * 视频播放量加1
     */
    @GET("index.php?bz_ctr=goods_video&bz_func=add_video_looknum")
    suspend fun addVideoLookNum(@Query("goods_commonid") goodsCommonId: String): ApiResult<DiscoverVideoLikeNum?>


    /**
     * 拉取商品规格子商品
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_goods_spec")
    suspend fun getGoodsSpecList(
        @Query("goods_commonid") commonid: String, @Query("live_id") liveId: String? = "", @Query("trade_id") tradeId: String? = ""
    ): ApiResult<GoodsSpecApiData?>


    /**
     * 获取浏览记录
     */
    @GET("index.php?bz_ctr=goods&bz_func=get_history_list")
    suspend fun getHistoryGoods(
        @Query("spu_ids") spuIds: String, @Query("from") from: String
    ): ApiResult<MutableList<GoodsApiData>?>

    // 搜索页 获取搜索框轮播词等
    @GET("index.php?bz_ctr=index&bz_func=get_search_word")
    suspend fun getSearchWords(
        @Query("type") type: String? = "1"
    ): ApiResult<SearchWordsData>


    // 获取彩蛋系统配置
    @GET("index.php?bz_ctr=top_background_image&bz_func=get_paint_egg")
    suspend fun getEasterEggConfig(): ApiResult<EasterEggConfigApiData?>

    /**
     * Sends one `top_id`. `getTopListBackground` and `getTopListGoods` take the same id.
     */
    @GET("index.php?bz_ctr=top_list&bz_func=index")
    suspend fun getTopList(
        @Query("top_id") topId: String
    ): ApiResult<TopListApiData?>

    /**
     * 领取模板优惠券
     */
    @GET("index.php?bz_ctr=member_voucher&bz_func=receive_template_voucher")
    suspend fun getVoucher(
        @Query("key") key: String = UserPrefs.getUserKey(), @Query("voucher_id") voucherId: String, @Query(
            "expire_type"
        ) expireType: String,
    ): ApiResult<VoucherTemplateEntity?>


    /**
     * 获取相似商品设置
     */
    @GET("index.php?bz_ctr=goods&bz_func=goods_similar_info")
    suspend fun getSimilarTapGoodsData(
        @Query("goods_id") commonId: String,
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<SimilarHeaderApiData?>

    /**
     * Only `special_id` is sent. The data may be null.
     */
    @GET("index.php?bz_ctr=index&bz_func=special_name")
    suspend fun getSpecialName(
        @Query("special_id") specialId: String
    ): ApiResult<SpecialNameApiData?>


    /**
     * The empty parameter list means a bare `GET` of the route.
     */
    @GET("index.php?bz_ctr=index&bz_func=searchbar_icon_mgr")
    suspend fun getSearchIcon(
    ): ApiResult<SearchIconApiData?>


    /**
     * 获取门店可领取的优惠券
     */
    @GET("index.php?bz_ctr=store_9_3&bz_func=get_usable_voucher")
    suspend fun getUsableVouchers(
        @Query("store_id") storeId: String
    ): ApiResult<List<StoreVoucherApiData>?>

    /**
     * Every field is nullable and omitted when null, so updating only `sex` leaves `year` out of
     * the form.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=member_info_v2")
    suspend fun updateMemberInfo(
        @Field("key") key: String?, @Field("sex") sex: String?, @Field("year") year: String?,
    ): ApiResult<Any?>


    /**
     * A `GET` that sends the key and `video_id` as query parameters.
     */
    @GET("index.php?bz_ctr=goods_video&bz_func=add_video_like")
    suspend fun addVideoLike(
        @Query("key") key: String = UserPrefs.getUserKey(), @Query("video_id") videoId: String
    ): ApiResult<DiscoverVideoLike?>

    /**
     * Sends only `store_id`. `getBatchSpecialPrice` calls the `batch_special_price` route with no
     * store.
     */
    @GET("index.php?bz_ctr=store_8_5&bz_func=special_price")
    suspend fun getSpecialPriceGoods(
        @Query("store_id") storeId: String
    ): ApiResult<List<StoreSpecialPriceGoodsApiData>?>


    /**
     * No parameters. The reply decodes into `LoginTopData`.
     */
    @GET("index.php?bz_ctr=top_background_image&bz_func=top_login")
    suspend fun getLoginTop(): ApiResult<LoginTopData>


    /**
     * A null `orderId` or `recId` is dropped from the query. The key default is last, so a
     * two-argument call works.
     */
    @GET("index.php?bz_ctr=member_refund&bz_func=get_apply_service_info&type=1")
    suspend fun getRefundServiceInfo(
        @Query("order_id") orderId: String?, @Query("rec_id") recId: String?, @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<RefundInfoApiData?>


    //商品详情获取视频数据接口
    @GET("index.php?bz_ctr=discovery&bz_func=take_look_detail")
    suspend fun getTakeLookDetail(
        @Query("goods_id") goodsId: String, @Query("goods_commonid") goodsCommonId: String
    ): ApiResult<DiscoverLookDetailData?>


    /**
     * A form post holding only the defaulted key. The data may be null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=member_info_for_new")
    suspend fun getIsNewUser(
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<MemberNew?>


    /**
     * No parameters and no key. The data may be null.
     */
    @GET("index.php?bz_ctr=member_index&bz_func=check_promotion_message")
    suspend fun checkPromotionMessage(): ApiResult<PromotionMessageData?>


    /**
     * `page=2` and `curpage=1` are fixed in the URL, while the form carries the key, `store_id`,
     * and `vouchCommonIds` as `goods_id`.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=get_goods_available_price&page=2&curpage=1")
    suspend fun getVoucherForGoodsDetail(
        @Field("key") key: String = UserPrefs.getUserKey(),
        @Field("store_id") storeId: String,
        @Field("goods_id") vouchCommonIds: String
    ): ApiResult<GoodsVoucherData?>

    /**
     * Coordinates are Strings, so the caller chooses the format. For example, 121.5 is sent as
     * `longitude=121.5`.
     */
    @GET("index.php?bz_ctr=index&bz_func=get_nearby_address")
    suspend fun getNearbyAddress(
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String
    ): ApiResult<NearByAddressObj?>


    // 根据关键词获取联想词
    @GET("index.php?bz_ctr=goods&bz_func=get_relate_word")
    suspend fun getRelateWords(@Query("keyword") keyword: String): ApiResult<List<SearchRelateWord>?>


    // 新品上市专区 列表
    @GET("index.php?bz_ctr=goods&bz_func=new_goods_category")
    suspend fun getNewGoodsCategory(): ApiResult<List<NewGoodsZoneCategoryApiData>?>


    // 绑定手机号
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=bind_phone")
    suspend fun bindPhone(
        @Field("key") key: String?, @Field("mobile") mobile: String, @Field("sms_code") smsCode: String
    ): ApiResult<DefaultResult?>


    /**
     * The voucher id comes first and the defaulted key last. The data is untyped.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=index&bz_func=autoReceiveVoucher")
    suspend fun autoReceiveVoucher(
        @Field("voucher_id") voucherId: String, @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<Any>


    /**
     * Sends only `order_id`. The reply decodes into `PaySuccessVoucherDialogApiData`.
     */
    @GET("index.php?bz_ctr=member_payment&bz_func=get_payment_receipt_pop")
    suspend fun getPaymentReceiptPop(
        @Query("order_id") orderId: String
    ): ApiResult<PaySuccessVoucherDialogApiData>


    /**
     * No parameters. The data is a nullable `MutableList` of `GoodsApiData`.
     */
    @GET("index.php?bz_ctr=store_8_5&bz_func=batch_special_price")
    suspend fun getBatchSpecialPrice(): ApiResult<MutableList<GoodsApiData>?>


    /**
     * 获取新品上市数据
     */
    @GET("index.php?bz_ctr=discovery_new_products&bz_func=index")
    suspend fun getNewProducts(
        @Query("key") key: String = UserPrefs.getUserKey(), @Query("page_id") pageId: String, @Query(
            "user_center"
        ) userCenter: String?,
    ): ApiResult<DiscoverNewGoodsEntity?>


    /**
     * `GET` with `key` and `order_id` on the `check_confirm_receive` route. `confirmReceive` posts
     * the same two names.
     */
    @GET("index.php?bz_ctr=member_order&bz_func=check_confirm_receive")
    suspend fun checkConfirmReceive(
        @Query("key") key: String, @Query("order_id") orderId: String
    ): ApiResult<HadAfterSaleGoods>


    /**
     * A form post of one `state_type` field with no key.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=robot&bz_func=wait_pay_bubble")
    suspend fun getWaitPayBubble(
        @Field("state_type") state_type: String
    ): ApiResult<OrderServiceIconTipsApiData>

    /**
     * The `top_category` route decodes into `ShoppingCartBgApiData`.
     */
    @GET("index.php?bz_ctr=top_background_image&bz_func=top_category")
    suspend fun topCategory(): ApiResult<ShoppingCartBgApiData>


    //商品详情获取视频数据接口 单则
    @GET("index.php?bz_ctr=discovery&bz_func=take_look_one")
    suspend fun getVideoByGoodsCommonId(
        @Query("key") key: String = UserPrefs.getUserKey(), @Query("goods_commonid") goodsCommonId: String
    ): ApiResult<DiscoverTakeLookEntity>

    // 精品市场大分类
    @FormUrlEncoded
    @POST("index.php?bz_ctr=goods&bz_func=goods_quality_category")
    suspend fun getSydeVoCategory(
        @Field("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<List<SydeVoCategoryApiData>?>


    /**
     * A `POST` with no parameters, sent with an empty body.
     */
    @POST("index.php?bz_ctr=index&bz_func=getAppShareInfo")
    suspend fun getAppShareInfo(): ApiResult<List<PersonalShareData>?>

    // 取消发货
    @FormUrlEncoded
    @POST("index.php?bz_ctr=return_method&bz_func=cancel_send_order")
    suspend fun cancelSendOrder(
        @Field("refund_id") refundId: String, @Field("reason") reason: String
    ): ApiResult<Any>


    /**
     * 评论点赞
     */
    @GET("index.php?bz_ctr=goods&bz_func=do_comment_like")
    suspend fun likeComment(
        @Query("geval_id") gevalId: String
    ): ApiResult<Any>


    /**
     * `type` defaults to `"3"`, the same default `sendSms` uses for its `type`.
     */
    @GET("index.php?bz_ctr=member_mobile&bz_func=check")
    suspend fun checkPhone(
        @Query("mobile") mobile: String, @Query("type") type: String = "3"
    ): ApiResult<CheckPhoneData?>


    /**
     * A POST form of the same route getUnreadMessageData calls with GET. A null key leaves the form
     * without a key field.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=get_member_new_msg")
    suspend fun getMemberMessage(
        @Field("key") key: String?
    ): ApiResult<PersonalMessageData?>


    /**
     * 获取猜你喜欢插入
     */
    @GET("index.php?bz_ctr=goods_recommend&bz_func=getAiRecommendData&scene=goods")
    suspend fun getGuessYouLikeInsertRecommendData(
        @Query("goods_commonid") beRecommendGoodsCommonId: String,
        @Query("personalized") personalized: String = UserPrefs.getUserId()
    ): ApiResult<List<GuessYouLikeInsertRecommendApiData>?>

    /**
     * Sends only the defaulted key. The data may be null.
     */
    @GET("index.php?bz_ctr=top_background_image&bz_func=top_center")
    suspend fun getPersonalTopBg(
        @Query("key") key: String = UserPrefs.getUserKey()
    ): ApiResult<PersonalTopBgData?>


    /**
     * Both fields are nullable, and each is left out of the form when null.
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_index&bz_func=get_recent_delivery")
    suspend fun getRecentDelivery(
        @Field("key") key: String?, @Field("source") source: String?
    ): ApiResult<PersonalLogisticsData?>


    /**
     * Sends only the tracking number. `checkExpressNumber` and `setDeliverInfo` take an
     * `express_id` alongside that number.
     */
    @GET("index.php?bz_ctr=after_sale&bz_func=auto_match_express")
    suspend fun matchExpress(
        @Query("express_number") expressNumber: String
    ): ApiResult<LogisticsCompanyApiData?>


    /**
     * 兑换券
     */
    @FormUrlEncoded
    @POST("index.php?bz_ctr=member_voucher&bz_func=voucherexchange_save")
    suspend fun exchangeVoucher(
        @Field("key") key: String = UserPrefs.getUserKey(), @Field("vid") voucherId: String
    ): ApiResult<GetVoucherResult>


    /**
     * 获取评论喜爱数
     */
    @GET("index.php?bz_ctr=member_evaluate&bz_func=check_like")
    suspend fun checkCommentLike(
        @Query("geval_id") gevalId: String
    ): ApiResult<BuyShowLikeApiData?>

}
