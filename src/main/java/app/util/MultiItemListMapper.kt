/*
 * Turns lists of API domain objects into flat lists of MultiItemEntity rows for a multi-type list
 * adapter. Each extension function walks its source list in order and appends one or more entities
 * per element. Where a screen shows groups, it adds divider, store-header, date or footer rows
 * around the content rows. Most nullable fields are replaced with defaults such as "", 0, false or
 * "error". Every call builds and returns a new list and keeps no state between calls; a few
 * functions read resources through a Context or the application context.
 */
package app.util

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.activitylist.Goods
import com.kotlin.api.domain.aftersale.AfterSaleOrderItem
import com.kotlin.api.domain.collect.CollectGoods
import com.kotlin.api.domain.goods.goodsdetail.ActivityStartInfo
import com.kotlin.api.domain.goods.goodsdetail.RecommendGoodsEntity
import com.kotlin.api.domain.message.PromotionMessageApiData
import com.kotlin.api.domain.myvoucher.VoucherInfo
import com.kotlin.api.domain.order.OrderItem
import com.kotlin.api.domain.store.StoreNewGoodsItemInfo
import com.kotlin.common.providers.entity.AfterSaleGoodsItemEntity
import com.kotlin.common.providers.entity.CategoryVoucherItemEntity
import com.kotlin.common.providers.entity.CollectGoodsItemEntity
import com.kotlin.common.providers.entity.DateDividerItemEntity
import com.kotlin.common.providers.entity.DisableVoucherItemEntity
import com.kotlin.common.providers.entity.DiscoverBuyShowData
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.kotlin.common.providers.entity.DividerItemEntity
import com.kotlin.common.providers.entity.FullReductionOrFreeGiftItemEntity
import com.kotlin.common.providers.entity.GiftInfo
import com.kotlin.common.providers.entity.GiftWithPurchaseDesItemEntity
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity
import com.kotlin.common.providers.entity.GoodsVoucherItemEntity
import com.kotlin.common.providers.entity.NormalActivityRuleDesItemEntity
import com.kotlin.common.providers.entity.OrderCommonInfoItemEntity
import com.kotlin.common.providers.entity.OrderGoodsItemEntity
import com.kotlin.common.providers.entity.PlatformVoucherItemEntity
import com.kotlin.common.providers.entity.PresellActivityRuleDescItemEntity
import com.kotlin.common.providers.entity.PromotionMessageDateEntity
import com.kotlin.common.providers.entity.PromotionMessageEntity
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication

/**
 * Appends exactly three rows per after-sale order: a divider, a store header, then the goods row,
 * so three orders give nine entities. Missing strings become "error" and a missing goods count
 * becomes 0. afterSaleType is stored on the goods row and also chooses which cancel-button flag
 * can be set.
 */
fun List<AfterSaleOrderItem>.toAfterSaleItems(afterSaleType:Int): MutableList<MultiItemEntity> {
    val result = mutableListOf<MultiItemEntity>()
    this.forEach {
        result.add(DividerItemEntity())
        result.add(StoreHeadItemEntity(it.storeName ?: "error", it.storeId ?: "error"))
        // At most one of the two cancel flags is true. With needShowCancelAfterSaleButton true,
        // type 1 gives (true, false) and type 2 gives (false, true). Any other type, or a null or
        // false server flag, gives (false, false).
        val needShowCancelAfterSaleButtonForAfterSaleIng = it.needShowCancelAfterSaleButton == true && afterSaleType == 1
        val needShowCancelAfterSaleButtonForAfterSaleHistory = it.needShowCancelAfterSaleButton == true && afterSaleType == 2
        result.add(
            AfterSaleGoodsItemEntity(
                it.orderId ?: "error",
                it.orderSn ?: "error",
                it.subOrderId ?: "error",
                it.afterSaleId ?: "error",
                afterSaleType,
                it.afterSaleGoodsList?.goodsName ?: "error",
                it.afterSaleGoodsList?.goodsImage ?: "error",
                it.afterSaleGoodsList?.goodsSpecInfo ?: "error",
                it.afterSaleGoodsList?.goodsPrice ?: "error",
                it.afterSaleGoodsList?.goodsNum ?: 0,
                it.goodsState,
                it.needShowInputLogisticsNum == true,
                needShowCancelAfterSaleButtonForAfterSaleIng,
                needShowCancelAfterSaleButtonForAfterSaleHistory
            )
        )
    }
    return result
}

/**
 * A null receiver gives an empty list. Otherwise there is one GoodsItemEntity per element, in the
 * same order. The default config uses a light grey colour, while toGoodsItems defaults to a
 * transparent one. isHeadTagGoods is copied into every row's isNewUser.
 */
fun List<RecommendGoodsEntity>?.toRecommendGoodsItems(
    isHeadTagGoods:Boolean,
    goodsTargetType:String,
    config:GoodsConfig = GoodsConfig(Color.parseColor("#F7F7F7"), true, 0, 0),
    isAnchorActivity:Boolean = false
): ArrayList<MultiItemEntity> {
    // Handling the null receiver here means callers can pass an absent server list without
    // checking it first.
    if (this == null) return arrayListOf()
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        // Image and new-user price both fall back when the preferred field is null or empty. An
        // empty recommendGoodsImageUrl uses recommendGoodsImage, and an empty goodsPriceForNewUser
        // uses recommendGoodsPrice. hadVideo is true only for a non-empty videoMark other than
        // "0": "1" gives true, while "0", "" or null give false. saleCount is 0 when the text is
        // not an integer, for example "1.2k" or null.
        result.add(GoodsItemEntity(
            goodsId = it.recommendGoodsId ?: "",
            goodsInWitchCategoryId = it.recommendGoodsInWitchCategoryId ?: "",
            goodsCommonId = it.recommendGoodsCommonId ?: "",
            goodsImageUrl = if (it.recommendGoodsImageUrl.isNullOrEmpty()) it.recommendGoodsImage ?: "" else it.recommendGoodsImageUrl,
            goodsTagType = it.tagType,
            goodsTagImageUrl = it.tagImageUrl,
            hadVideo = !it.videoMark.isNullOrEmpty() && it.videoMark != "0",
            goodsName = it.recommendGoodsName ?: "",
            goodsNameHan = it.recommendGoodsNameHan ?: "",
            yellowTagName = it.yellowTagName,
            redTagName = it.redTagName,
            greenTagName = it.greenTagName,
            goodsPrice = it.recommendGoodsPrice ?: "",
            goodsOriginalPrice = it.recommendGoodsOriginalPrice ?: "",
            goodsMarketPrice = it.goodsMarketPrice ?: "",
            goodsNewUserPrice = if (it.goodsPriceForNewUser.isNullOrEmpty()) it.recommendGoodsPrice ?: "" else it.goodsPriceForNewUser,
            goodsFreightPrice = it.recommendGoodsFrightPrice ?: "",
            hadVoucher = it.voucherIcon == "1",
            isNewUser = isHeadTagGoods,
            saleCount = it.recommendGoodsSaleCount?.toIntOrNull()?:0,
            seatId = it.seatId ?: "",
            dataVersion = it.recommendDataVersion ?: "",
            goodsTargetType = goodsTargetType,
            config = config,
        ))
    }
    return result
}

/**
 * Builds the same GoodsItemEntity rows as toRecommendGoodsItems, but from the Goods field names.
 * The tag type and image come from markType and markCover, and the voucher flag comes from
 * voucherNow == "1". The new-user price is always the plain goodsPrice, and a null receiver again
 * gives an empty list.
 */
fun List<Goods>?.toGoodsItems(
    isHeadTagGoods:Boolean,
    goodsTargetType:String,
    config:GoodsConfig = GoodsConfig(Color.parseColor("#00000000"), true, 0, 0),
    isAnchorActivity:Boolean = false
): ArrayList<MultiItemEntity> {
    if (this == null) return arrayListOf()
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        result.add(
            GoodsItemEntity(
                goodsId = it.goodsId ?: "",
                goodsInWitchCategoryId = it.goodsInWitchCategoryId ?: "",
                goodsCommonId = it.goodsCommonId ?: "",
                goodsImageUrl = it.goodsImage ?: "",
                goodsTagType = it.markType,
                goodsTagImageUrl = it.markCover,
                hadVideo = !it.videoMark.isNullOrEmpty() && it.videoMark != "0",
                goodsName = it.goodsName ?: "",
                goodsNameHan = it.goodsNameHan ?: "",
                yellowTagName = it.yellowTagName,
                redTagName = it.redTagName,
                greenTagName = it.greenTagName,
                goodsPrice = it.goodsPrice ?: "",
                goodsOriginalPrice = it.goodsOriginalPrice ?: "",
                goodsMarketPrice = it.goodsMarketPrice ?: "",
                goodsNewUserPrice = it.goodsPrice ?: "",
                goodsFreightPrice = it.goodsFreightPrice ?: "",
                hadVoucher = it.voucherNow == "1",
                isNewUser = isHeadTagGoods,
                saleCount = it.goodsSaleNum?.toIntOrNull()?:0,
                seatId = it.seatId ?: "",
                dataVersion = it.dataVersion ?: "",
                goodsTargetType = goodsTargetType,
                config = config,
            ))
    }
    return result
}

/**
 * Builds one collect row per element. editStatus and allSelect are copied into every row, so all
 * rows start in the same edit mode and checked state. The context is needed to resolve the
 * discount text and the fixed reasons for off-shelf and sold-out goods.
 */
fun List<CollectGoods>.toCollectGoodsItems(
    context: Context,
    editStatus:Boolean,
    allSelect:Boolean
): ArrayList<MultiItemEntity> {
    val result = arrayListOf<MultiItemEntity>()
    this.forEach{ 
        //优惠文案
        val collectCutDownPrice = if(!it.collectCutDownPrice.isNullOrEmpty()){

           // This is used only when the server sends a non-empty cut-down price. It passes the
           // fixed argument "10" together with that price to the resource template; otherwise the
           // discount text stays "".
           ContextUtils.replaceResourceString(context, R.string.discounts_with_collect_time_text,"10",it.collectCutDownPrice)

        }else{
            ""
        }
        // The stored state defaults to "1" when null. The add-to-cart check below reads the raw
        // value, but a null raw state passes that check just as "1" would.
        val collectGoodsState = it.collectGoodsState ?: "1"
        //可否加购
        val canAddShoppingCart = it.collectGoodsState != "-1" && it.collectGoodsState != "0" && it.canAddShoppingCart != 0
        //不可加购原因
        val canNotAddShoppingCartReason = when(it.collectGoodsState){
            "-1" ->{
                context.getString(R.string.goods_off_shelves_text)
            }
            "0" -> {
                context.getString(R.string.goods_sale_out_text)
            }
            else ->{
                it.canNotAddShoppingCartReason ?: ""
            }
        }
        val collectGoodsMarkList = it.collectGoodsMarkList ?: arrayListOf()

        result.add(
            CollectGoodsItemEntity(
                collectGoodsId = it.collectGoodsId ?: "",
                collectGoodsCommonId = it.collectGoodsCommonId ?: "",
                collectGoodsName = it.collectGoodsName ?: "",
                collectGoodsPrice = it.collectGoodsPrice ?: "",
                collectGoodsCutDownPriceText = collectCutDownPrice,
                collectGoodsImageUrl = it.collectGoodsImageUrl ?: "",
                collectGoodsSaleCount = it.collectGoodsSaleCount,
                collectGoodsState = collectGoodsState,
                collectGoodsInActivityId = it.collectGoodsInActivityId ?: "",
                collectGoodsFromPageId = it.collectGoodsFromPageId ?: "",
                collectGoodsFromPageValue = it.collectGoodsFromPageValue ?: "",
                collectGoodsFromSeatId = it.collectGoodsFromSeatId ?: "",
                sceneId = it.sceneId ?: "",
                serviceFlow = it.serviceFlow ?: "",
                recallMethod = it.recallMethod ?: "",
                rankMethod = it.rankMethod  ?: "",
                collectId = it.collectId ?: "",
                isInEdit = editStatus,
                checked = allSelect,
                canAddShoppingCart = canAddShoppingCart,
                canNotAddShoppingCartReason = canNotAddShoppingCartReason,
                collectGoodsMarkList = collectGoodsMarkList
            )
        )
    }
    return result
}

/**
 * Each order expands into a fixed sequence of rows. It starts with an 8f divider, a store header
 * and a white 6f divider. Then comes one row per goods item, and last the common-info row as a
 * footer. An order with a null or empty goods list still gets its header and footer.
 */
fun List<OrderItem>.toOrderItems(): List<MultiItemEntity> {
    val result = mutableListOf<MultiItemEntity>()
    this.forEach {
        result.add(DividerItemEntity(8f))
        // This single instance is added as the footer and also referenced by the store header and
        // by every goods row. All of them therefore point at the same object. The pay button
        // appears only when orderState is exactly "10"; the other button flags default to false
        // when null.
        val commonInfoItemEntity = OrderCommonInfoItemEntity(
            orderId = it.orderId,
            orderTotalPrice = it.totalPrice,
            needShowPayBtn = it.orderState == "10",
            needShowCancelBtn = it.needShowCancelBtn ?: false,
            needShowSignBtn = it.needShowSignBtn ?: false,
            orderLocked = it.orderLocked ?: false,
            needShowCommentBtn = it.needShowCommentBtn ?: false,
            packageNum = it.packageNum,
            needShowDeleteBtn = it.needShowDeleteBtn ?: false,
            logisticsNumber = it.logisticsNumber ?: "0",
            needShowLogisticsRushBtn = it.needShowLogisticsRushBtn ?: false,
            needShowDeliverRushBtn = it.needShowDeliverRushBtn ?: false,
            logisticsState = it.logisticsState ?: "",
            logisticsTimeDesc = it.logisticsTime ?: "",
            logisticsContent = it.logisticsContent ?: ""
        )
        result.add(
            StoreHeadItemEntity(
                it.storeName,
                it.storeId,
                commonInfoItemEntity
            )
        )
        // White colour for the thin divider between the store header and the first goods row of
        // this order.
        val color:Int = Color.parseColor("#FFFFFF")
        result.add(DividerItemEntity(6f, color))
        // needDisplayCheckAfterSaleDetailText is true when afterSaleState is non-zero, or when
        // checkAfterSaleDetailState is 1 or 2. For example afterSaleState 0 with check state 2
        // gives true, and 0 with 0 gives false. orderGoodsTips comes from the order, so every
        // goods row of one order carries the same tip.
        it.orderGoodsList?.forEach { goods ->
            result.add(
                OrderGoodsItemEntity(
                    goodsName = goods.goodsName,
                    afterSaleId =goods.afterSaleId ?: "0",
                    subOrderId = goods.subOrderId,
                    goodsImageUrl = goods.goodsImageUrl,
                    goodsSpecInfo = goods.goodsSpec,
                    goodsPrice = goods.goodsPrice,
                    goodsNum = goods.goodsCount,
                    afterSaleState = goods.afterSaleState,
                    goodsState = goods.goodsState,
                    checkAfterSaleDetailState = goods.checkAfterSaleDetailState,
                    needDisplayInputLogisticsNumberButton = goods.needDisplayInputLogisticsNumberButton,
                    needDisplayCheckAfterSaleDetailText = goods.afterSaleState != 0 || goods.checkAfterSaleDetailState == 1 || goods.checkAfterSaleDetailState == 2,
                    afterSaleType = goods.afterSaleType ?: "1",
                    orderGoodsTips = it.orderGoodsTips ?: "",
                    orderCommonInfo = commonInfoItemEntity
                )
            )
        }
        // The footer is added only after the goods loop, so the common-info row always closes its
        // order's group.
        result.add(commonInfoItemEntity)
    }
    return result
}

/**
 * Every message adds a date row followed by its message row. Consecutive messages with the same
 * date therefore each get their own date row.
 */
fun List<PromotionMessageApiData>.toPromotionMessageItems(): ArrayList<MultiItemEntity> {
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        result.add(PromotionMessageDateEntity(it.messageDateString ?: "invalid date"))
        // A local drawable is turned into an android.resource URI built from the package name and
        // the resource id. Types 1 and 5 share one default icon and type 2 has its own. Type 4
        // uses the activity icon only when the activity is not underway and the promotion type is
        // neither 7 nor 8. Every other case uses the server's icon URL, or "" when it is absent.
        val defaultIconUrl = if(it.messageType == 1 || it.messageType == 5){
            val resDrawableUrl = "android.resource://" + MyApplication.getAppContext().packageName + "/" + R.drawable.common_defaulticon
            resDrawableUrl
        }else if(it.messageType == 2){
            val resDrawableUrl = "android.resource://" + MyApplication.getAppContext().packageName + "/" + R.drawable.send_friend_defaulticon
            resDrawableUrl
        }else if(it.messageType == 4 && !it.activityUnderway && it.messagePromotionType != 7 && it.messagePromotionType != 8){
            val resDrawableUrl = "android.resource://" + MyApplication.getAppContext().packageName + "/" + R.drawable.activity_normal_icon
            resDrawableUrl
        }else{
            it.messageIconUrl ?: ""
        }
        result.add(
            PromotionMessageEntity(
                messageIcon= defaultIconUrl,
                messageTitle = it.messageTitle ?: "",
                messageContent = it.messageContent ?: "",
                activityFinished = (it.messageType == 4 && !it.activityUnderway && it.messagePromotionType != 8),
                jumpType = it.jumpType ?: "",
                jumpValue = it.jumpValue,
                seatId = it.seatId ?: "",
            )
        )
    }
    return result
}

/**
 * Each date group adds a date divider and then its goods rows. A group with a null goods list
 * produces only its divider. The cart flag needs canAddShoppingCart to equal 1, so null gives
 * false; toCollectGoodsItems treats a null flag as allowed instead.
 */
fun List<StoreNewGoodsItemInfo>.toStoreNewGoodsItems(): ArrayList<MultiItemEntity> {
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        result.add(DateDividerItemEntity(it.newGoodsDate ?: ""))
        it.newGoodsList?.forEach { goods ->
            result.add(
                StoreGoodsEntity(
                goodsId = goods.goodsId ?: "",
                goodsCommonId = goods.goodsCommonId ?: "",
                goodsName = goods.goodsName ?: "",
                goodsPrice = goods.goodsPrice ?: "",
                goodsMarkingPrice = goods.goodsMarkingPrice ?: "",
                goodsImageUrl = goods.goodsImageUrl ?: "",
                goodsSaleCount = goods.goodsSaleCount,
                goodsInActivityId = goods.goodsInActivityId ?: "",
                goodsInActivityName = goods.goodsInActivityName ?: "",
                goodsHadVoucher = goods.goodsVoucherFlag == "1",
                goodsSeatId = goods.goodsSeatId ?: "",
                goodsCanAddShoppingCart = goods.canAddShoppingCart == 1,
                goodsCanNotAddShoppingCartReason = goods.canNotAddShoppingCartReason ?: ""
            ))
        }
    }
    return result
}

/**
 * Produces exactly one row per activity, and the row type depends on activityType. "19" gives a
 * presell row, "10" a gift-with-purchase row and "4" a full-reduction or free-gift row. Any other
 * value, null included, gives a normal rule row. A null receiver gives an empty list.
 */
fun List<ActivityStartInfo>?.toActivityRuleItems(): List<MultiItemEntity> {
    if(this == null)return arrayListOf()
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        val type = it.activityType
        if(type == "19"){

            // The presell row takes its protocol URL and its deposit start and end times from
            // activityExtraInfo. Each of these is "" when the extra info is absent.
            result.add(
                PresellActivityRuleDescItemEntity(
                    activityId = it.activityId ?: "",
                    activityType = type,
                    activityName = it.activityName ?: "",
                    activityDescription = it.activityDescription ?: "",
                    activityProtocolUrl = it.activityExtraInfo?.articleUrl ?: "",
                    activityStartTime = it.activityExtraInfo?.depositStartTime ?: "",
                    activityEndTime = it.activityExtraInfo?.depositEndTime ?: ""
                )
            )

        }else if(type == "10"){
            val type = it.activityType ?: ""
            val id = it.activityId ?: ""
            val title = it.activityName ?: ""
            val desc = it.activityExplain ?: ""
            val rule = it.activityDescription ?: ""
            // The activity id is read into id before the mapping, because inside map the name it
            // refers to each gift and no longer to the activity. A null gift list leaves
            // giftInfoList empty. goodsOffShelves is true when the sale state is the string "0",
            // and goodsSendOut is true when the send state is the number 0.
            val giftInfoList = arrayListOf<GiftInfo>().apply {
                val giftList = it.activityExtraInfo?.giftListWithPurchase
                giftList?.map{
                    GiftInfo(
                        activityId = id,
                        goodsId = it.giftGoodsId ?: "",
                        goodsName = it.giftGoodsName ?: "",
                        goodsSpec = it.giftGoodsSpec ?: "",
                        goodsImageUrl = it.giftGoodsImageUrl ?: "",
                        goodsSendNum = it.giftGoodsSendNum,
                        goodsOffShelves = it.giftGoodsSaleState == "0",
                        goodsSendOut = it.giftGoodsSendState == 0
                    )
                }?.let {
                    addAll(it)
                }
            }
            result.add(
                GiftWithPurchaseDesItemEntity(
                    activityId = id,
                    activityType = type,
                    activityName = title,
                    activityExplain = desc,
                    activityDescription = rule,
                    giftList = giftInfoList
                )
            )
        }else if( type == "4"){
            
            // The rule object is passed on as it is and may be null when the extra info or the
            // rule is missing.
            result.add(
                FullReductionOrFreeGiftItemEntity(
                    activityName = it.activityName ?: "",
                    activityDescription = it.activityDescription ?: "",
                    activityRule = it.activityExtraInfo?.fullReductionAndFreeGiftRule
                )
            )

        }else{
            // Only types "5", "7" and "8" get an arrow and a click action, and both flags always
            // carry the same value. For example, type "3" gives neither.
            val isSpecial = type == "5" ||
                    type == "7" ||
                    type == "8"
            result.add(
                NormalActivityRuleDesItemEntity(
                    activityId = it.activityId ?: "",
                    activityType = type ?: "",
                    activityName = it.activityName ?:"",
                    activityExplain = it.activityExplain ?: "",
                    activityDescription = it.activityDescription ?: "",
                    needShowArrow = isSpecial,
                    canClick = isSpecial
                )
            )
        }
    }
    return result
}

/**
 * Builds one buy-show row per element, in order. Strings default to "", the like count and image
 * width and height default to 0, the score defaults to 0f and liked defaults to false. gevalImage
 * is passed through without a default.
 */
fun List<DiscoverBuyShowData>.toBuyShowItems():ArrayList<MultiItemEntity>{
    val result = arrayListOf<MultiItemEntity>()
    this.forEachIndexed { _, it ->
        result.add(
            DiscoverBuyShowEntity(
                gevalContent = it.gevalContent ?: "",
                gevalId = it.gevalId ?: "",
                gevalImage = it.gevalImage,
                gevalImages = it.gevalImages ?: arrayListOf(),
                gevalLikeNum = it.gevalLikeNum ?: 0,
                gevalScores = it.gevalScores ?: 0f,
                goodsCommonId = it.goodsCommonId ?: "",
                goodsImage = it.goodsImage ?: "",
                goodsMarketPrice = it.goodsMarketPrice ?: "",
                goodsPrice = it.goodsPrice ?: "",
                memberAvatar = it.memberAvatar ?: "",
                memberNickName = it.memberNickName ?: "",
                gevalLiked = it.gevalLiked ?: false,
                gevalGoodsId = it.gevalGoodsId ?: "",
                goodsName = it.goodsName ?: "",
                gevalImageX = it.gevalImageX ?: 0,
                gevalImageY = it.gevalImageY ?: 0,
                seatId = it.seatId ?: ""
            )
        )
    }
    return result
}

/**
 * When voucherListType is anything other than "1", every voucher becomes a disabled row carrying
 * its disable reason, whatever its voucherType. For "1", the row class follows voucherType. A type
 * other than the three handled ones adds nothing, so the result can be shorter than the input.
 */
fun List<VoucherInfo>.toVoucherItems(voucherListType:String): ArrayList<MultiItemEntity>{
    val result = arrayListOf<MultiItemEntity>()
    this.forEach {
        // These shared fields are read once before branching and default to "" when voucherData is
        // null. voucherDeleteTitle holds the cut-down price.
        val voucherData = it.voucherData
        val voucherId = voucherData?.voucherId ?: ""
        val voucherCode = voucherData?.voucherCode ?: ""
        val voucherTitle = voucherData?.voucherTitle ?: ""
        val voucherUseCondition = voucherData?.voucherUseLimitDes ?: ""
        val voucherValidDate = voucherData?.voucherTimeliness ?: ""
        val voucherDeleteTitle = voucherData?.voucherCutDownPrice ?: ""
        if( voucherListType != "1"){//不可使用券
            val voucherFailure = voucherData?.voucherDisableReason ?: ""
            result.add(
                DisableVoucherItemEntity(
                    voucherId = voucherId,
                    voucherCode = voucherCode,
                    voucherTitle = voucherTitle,
                    voucherUseLimitDesc = voucherUseCondition,
                    voucherTimeliness = voucherValidDate,
                    voucherCutDownPrice = voucherDeleteTitle,
                    voucherDisableReason = voucherFailure
                )
            )
        }  else{
            // The usage rule and the jump target come from voucherData. The jump type defaults to
            // "", while the jump value is passed on as it is and may be null.
            val type = it.voucherType
            val mustKnown = voucherData?.voucherUseRule ?: ""
            val voucherClickEvent = voucherData?.voucherClickEvent
            val jumpPageType = voucherClickEvent?.jumpTargetType ?: ""
            val jumpPageValue = voucherClickEvent?.jumpTargetValue
            if( type == "platform_voucher" ){
                result.add(
                    PlatformVoucherItemEntity(
                        voucherId = voucherId,
                        voucherCode = voucherCode,
                        voucherTitle = voucherTitle,
                        voucherUseLimitDesc = voucherUseCondition,
                        voucherTimeliness = voucherValidDate,
                        voucherCutDownPrice = voucherDeleteTitle,
                        voucherUseRule = mustKnown,
                        voucherJumpTargetType = jumpPageType,
                        voucherJumpTargetValue = jumpPageValue
                    )
                )
            } else if( type == "category_voucher" ){
                // A category voucher receives the whole voucherGoods list, or an empty list when
                // that list is null.
                val categoryList = voucherData?.voucherGoods ?: arrayListOf()
                result.add(
                    CategoryVoucherItemEntity(
                        voucherId = voucherId,
                        voucherCode = voucherCode,
                        voucherTitle = voucherTitle,
                        voucherUseLimitDesc = voucherUseCondition,
                        voucherTimeliness = voucherValidDate,
                        voucherCutDownPrice = voucherDeleteTitle,
                        voucherUseRule = mustKnown,
                        voucherJumpTargetType = jumpPageType,
                        voucherJumpTargetValue = jumpPageValue,
                        voucherGoods = categoryList
                    )
                )
                
            } else if( type == "goods_voucher" ){
                // A goods voucher keeps only the first entry of voucherGoods. This is null when
                // the list is empty or absent.
                result.add(
                    GoodsVoucherItemEntity(
                        voucherId = voucherId,
                        voucherCode = voucherCode,
                        voucherTitle = voucherTitle,
                        voucherUseLimitDesc = voucherUseCondition,
                        voucherTimeliness = voucherValidDate,
                        voucherCutDownPrice = voucherDeleteTitle,
                        voucherUseRule = mustKnown,
                        voucherJumpTargetType = jumpPageType,
                        voucherJumpTargetValue = jumpPageValue,
                        voucherGoods = voucherData?.voucherGoods?.firstOrNull()
                    )
                )
            }
        }

    }
    return result
}
