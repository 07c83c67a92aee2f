/*
 * Binds one shopping cart group and its goods into a card for a multi-type RecyclerView,
 * registered by layout and view type. convert first picks a mode from data.isEnabled: one mode
 * shows a layer with the goods count and a clear action; the other builds the voucher texts, the
 * gift rows, the promotion text chosen by activity type, the group check-all box and the folded
 * state. In both modes a nested list is then filled with the group's goods, and every row event is
 * forwarded to one of the constructor callbacks. The group's isExpanded field carries the
 * all-checked state from binding to the check-all click, and getActivityLabel only names the
 * promotion for the exposure report.
 */
package app.cart.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.providers.entity.ShoppingCartGroupEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.main.shoppingcart.adapter.CartItemAdapter
import com.kotlin.ui.main.shoppingcart.entity.CartCardGiftGoodsEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardActivityEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import kotlinx.android.synthetic.main.item_shopping_cart_goods_card.view.*

/**
 * Shopping Cart 多商品项 adapter
 */
@ItemProviderTag(

        layout = R.layout.item_shopping_cart_goods_card,
        viewType = 1000094
)
/**
 * All ten callbacks are nullable and each is called through ?.invoke, so passing null for one
 * simply turns that action off.
 */
@SuppressLint("NonConstantResourceId")
class CartGoodsProvider(
    private val onGoodsClick: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onGoodsSelect: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onVoucherClick: ((String, ShoppingCartGroupEntity) -> Unit)?,
    private val onActivityClick: ((CartCardActivityEntity) -> Unit)?,
    private val onGoodsDelete: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onCheckAllChanged: ((Boolean) -> Unit)?,
    private val onCountChange: ((ShoppingCartGoodsEntity, Int) -> Unit)?,
    private val onGroupCheck: ((ShoppingCartGroupEntity, Boolean) -> Unit)?,
    private val onGoodsCheck: ((ShoppingCartGoodsEntity, Boolean) -> Unit)?,
    private val onGiftClick: ((CartCardGiftGoodsEntity) -> Unit)?
): BaseProvider<ShoppingCartGroupEntity>() {

    // When the group has no goods nothing is bound, so the recycled card keeps whatever the
    // previous bind left in it. Otherwise one of the two modes runs, and then the nested goods
    // list is rebuilt.
    override fun convert(helper: BaseViewHolder, data: ShoppingCartGroupEntity, position: Int) {
        with(helper.itemView) {
            if (data.cartGoodsList.isNotEmpty()) {
                // In this mode the card shows only the top area and the clear layer; the voucher
                // root and the gift container are hidden.
                if (data.isEnabled) {
                    llTopContainer.visibility = View.VISIBLE
                    rlVoucherRoot.visibility = View.GONE //优惠券布局
                    llClearInvalidGoods.visibility = View.VISIBLE//失效商品清除层
                    llCartGiftGoodsItemContainer.visibility = View.GONE //购物车赠品商品层
                    // The "333" token in the resource text is replaced with the number of goods,
                    // so a group of 3 goods shows 3 in its place.
                    tvClearHint.text = context.resources.getString(R.string.cart_invalid_goods)
                        .replace("333", "${data.cartGoodsList.size}")
                    // Clicking the clear text only reports true to onCheckAllChanged; the group
                    // itself is not passed.
                    tvClearInvalidGoods.setOnClickListener {
                        onCheckAllChanged?.invoke(true)
                    }
                    //失效商品清除层埋点
                    tvClearInvalidGoods.setExposureBindData(
                            TemplateExposureReportData(
                                    eventId = "exposure",
                                    targetId = "delete_invalid_goods",
                                    targetName = "清除失效商品",
                                    targetType = "",
                                    dataMap = linkedMapOf()
                            )
                    )

                } else {
                    // INVISIBLE rather than GONE keeps the check box's space, so a group with 0 or
                    // 1 good keeps the same layout as larger groups.
                    llClearInvalidGoods.visibility = View.GONE//失效商品清除层
                    if (data.cartGoodsList.size <= 1) {
                        cbItemCheckAll.visibility = View.INVISIBLE
                    } else {
                        cbItemCheckAll.visibility = View.VISIBLE
                    }

                    // isNullOrEmpty covers both a missing and an empty voucher list. In either
                    // case only the container is hidden here; the root's visibility is settled
                    // further down.
                    if (data.voucherList.isNullOrEmpty()) {
                        rlVoucherContainer.visibility = View.GONE
                    } else {
                        rlVoucherRoot.visibility = View.VISIBLE
                        rlVoucherContainer.visibility = View.VISIBLE
                        val list = data.voucherList
                        // A limit of "0" selects the no-threshold text, in which the "100" token
                        // becomes the price. So limit "0" with price "5" gives the no-limit text
                        // with 5 in it. Any other limit, such as "50", fills "100000" with 50 and
                        // "X" with 5.
                        if (TextUtils.equals("0", list[0].voucherTLimit)) {
                            tvItemTopVoucher1.text = context.resources.getString(R.string.no_limit_subtract)
                                .replace("100", list[0].voucherTPrice)
                        } else {
                            tvItemTopVoucher1.text = context.resources.getString(R.string.voucher_limit_text)
                                .replace("100000", list[0].voucherTLimit)
                                .replace("X", list[0].voucherTPrice)
                        }

                        // At most the first two vouchers are shown; any further entries in the
                        // list are not displayed.
                        if (list.size >= 2) {
                            tvItemTopVoucher2.visibility = View.VISIBLE
                            if (TextUtils.equals("0", list[1].voucherTLimit)) {
                                tvItemTopVoucher2.text = context.resources.getString(R.string.no_limit_subtract)
                                    .replace("100", list[1].voucherTPrice)
                            } else {
                                tvItemTopVoucher2.text = context.resources.getString(R.string.voucher_limit_text)
                                    .replace("100000", list[1].voucherTLimit)
                                    .replace("X", list[1].voucherTPrice)
                            }
                        } else {
                            tvItemTopVoucher2.visibility = View.GONE
                        }
                    }

                    //购物车赠品商品层--购物车单商品提示展示多个赠品
                    if (data.activityInfo.giftGoods.isNullOrEmpty()) {
                        llCartGiftGoodsItemContainer.visibility = View.GONE
                    } else {
                        llCartGiftGoodsItemContainer.visibility = View.VISIBLE
                        // The container is emptied first because the card view is recycled;
                        // without this, gift rows from an earlier bind would pile up under the new
                        // ones.
                        llCartGiftGoodsItemContainer.removeAllViews()
                        for (gift in data.activityInfo.giftGoods) {
                            // With a null parent the inflated root's layout_ attributes are
                            // dropped, and addView below gives the row the container's default
                            // layout params.
                            val giftGoodsItemView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_gift_goods, null)
                            val ivGoodsImage: AttachDraweeView = giftGoodsItemView.findViewById(R.id.ivGoodsImage)
                            val tvGiftOver: BazirimTextView = giftGoodsItemView.findViewById(R.id.tvGiftOver)
                            val tvGoodsName: BazirimTextView = giftGoodsItemView.findViewById(R.id.tvGoodsName)
                            val tvGoodsSpec: BazirimTextView = giftGoodsItemView.findViewById(R.id.tvGoodsSpec)
                            val tvGiftGoodsNum: BazirimTextView = giftGoodsItemView.findViewById(R.id.tvGiftGoodsNum)

                            tvGoodsName.setText(gift.goodsName)
                            tvGoodsSpec.setText(gift.goodsSpec)
                            tvGiftGoodsNum.setText("X" + gift.goodsNum)
                            // The offline state (goodsState 0) takes precedence; the sent-out text
                            // is shown only for gifts that are still online.
                            if (gift.goodsState == 0) {
                                tvGiftOver.visibility = View.VISIBLE
                                tvGiftOver.setText(mContext.resources.getString(R.string.been_offline))
                            } else if (TextUtils.equals("0", "" + gift.sendState)) {
                                tvGiftOver.visibility = View.VISIBLE
                                tvGiftOver.text = mContext.resources.getString(R.string.gift_send_out_text)
                            } else {
                                tvGiftOver.visibility = View.GONE
                            }
                            val code = gift.goodsImage
                            // Each gift image is loaded with 5dp rounded corners and the shared
                            // placeholder until the image arrives.
                            ivGoodsImage.loadImage(code, ImageLoadOptions().apply {
                                radius = dpToPx(5f).toInt()
                                placeholder = R.drawable.holder
                            })
                            llCartGiftGoodsItemContainer.addView(giftGoodsItemView)
                            // Each listener captures its own gift from the loop, so a click
                            // reports that row's gift entity.
                            giftGoodsItemView.setOnClickListener {
                                onGiftClick?.invoke(gift)
                            }
                        }
                    }
                    //购物车单商品提示  包含 满件折扣 满件赠 单品折 多品 和 赠品
                    if (!TextUtils.isEmpty(data.activityInfo.activityId)) {
                        // An empty activityId means the group has no promotion, and the whole
                        // activity layer is hidden in the else branch.
                        llMultiPickTagContainer.visibility = View.VISIBLE //多品-赠品 层{第一个:下单金额达标提示banner,第二个:多品标签(多品/满赠/赠品/),第三个:活动文案}
                        rlVoucherRoot.visibility = View.VISIBLE //第一个:下单金额达标提示banner,第二个:付款前选定多件商品提示banner
                        rlTagContainer.visibility = View.VISIBLE //第二个:多品标签(多品/满赠/赠品/)
                        // The rules view starts hidden on every bind and is shown again only by
                        // the type branches that have rules text.
                        tvActivityDesRules.visibility = View.GONE
                        activityTitle.visibility = View.VISIBLE //第二个:文案展示
                        val activityInfo = data.activityInfo
                        tvActivityDesc.text = activityInfo.nextTip
                        //促销埋点
                        tvActivityDesc.setExposureBindData(
                                TemplateExposureReportData(
                                        eventId = "exposure",
                                        targetId = "" + activityInfo.seatId,
                                        targetName = "" + getActivityLabel(activityInfo.activityType.toIntOrNull() ?: 0),
                                        targetType = "",
                                        dataMap = hashMapOf(
                                                "activity_id" to activityInfo.activityId
                                        )
                                )
                        )
                        // Branches on the activity type. Any value other than 4, 5, 7 or 8 sets no
                        // title or rules text here.
                        when (activityInfo.activityType.toIntOrNull() ?: 0) {
                            // Types 4 and 5 use only the first unmet rule. With no title, that
                            // rule becomes the title, and when the rule is also empty the title
                            // keeps its previous text. With a title, the rule is shown under it,
                            // or the rules view is hidden.
                            4, 5 -> {
                                val rulesList = activityInfo.unmetRules
                                var desRulesTitle = ""
                                if (!rulesList.isNullOrEmpty()) {
                                    desRulesTitle = activityInfo.unmetRules[0]
                                }
                                if (TextUtils.isEmpty(activityInfo.title)) {
                                    if (!TextUtils.isEmpty(desRulesTitle)) {
                                        activityTitle.text = Html.fromHtml(desRulesTitle)
                                    }
                                } else {
                                    activityTitle.text = Html.fromHtml(activityInfo.title)
                                    //具体的多品 满品的父标题加JSON解析拼装才有赋值,达不到规则 则没有值
                                    if (!TextUtils.isEmpty(desRulesTitle)) {
                                        tvActivityDesRules.visibility = View.VISIBLE
                                        tvActivityDesRules.text = Html.fromHtml(desRulesTitle)
                                    } else {
                                        tvActivityDesRules.visibility = View.GONE
                                    }
                                }
                            }
                            //3.满件折扣包含
                            7 -> {
                                // For type 7 the title falls back to satisfyRule when no title is
                                // given. Both are parsed as HTML.
                                if (TextUtils.isEmpty(activityInfo.title)) {
                                    activityTitle.text =  Html.fromHtml(activityInfo.satisfyRule)
                                } else {
                                    activityTitle.text = Html.fromHtml(activityInfo.title)
                                }
                                if (!activityInfo.unmetRules.isNullOrEmpty()) {
                                    tvActivityDesRules.visibility = View.VISIBLE
                                    var rules = ""
                                    // The rules are joined with "<br>" because the result goes
                                    // through Html.fromHtml; the rules "a" and "b" give "a<br>b",
                                    // which is shown on two lines.
                                    activityInfo.unmetRules.forEach { line ->
                                        rules = if (TextUtils.isEmpty(rules)) {
                                            "$line"
                                        } else {
                                            "$rules" + "<br>" + "$line"
                                        }
                                    }
                                    tvActivityDesRules.text = Html.fromHtml(rules)
                                } else {
                                    tvActivityDesRules.visibility = View.GONE
                                }
                            }
                            //N元任选
                            8 -> {
                                activityTitle.visibility = View.GONE  //第二个:文案展示
                                tvActivityDesRules.visibility = View.VISIBLE
                                // For type 8 the title view is hidden and all text goes into the
                                // rules view. It starts from the title, or from satisfyRule if the
                                // title is empty.
                                var rules = if(TextUtils.isEmpty(activityInfo.title)) activityInfo.satisfyRule else activityInfo.title
                                if (!activityInfo.unmetRules.isNullOrEmpty()) {
                                    tvActivityDesRules.visibility = View.VISIBLE
                                    // These lines are joined with "\n", not "<br>", because this
                                    // text is set as plain text. For example, title "T" with rules
                                    // ["a", "b"] gives "T\na\nb".
                                    for (line in activityInfo.unmetRules){
                                        rules = if (TextUtils.isEmpty(rules)) {
                                            "$line"
                                        } else {
                                            "$rules" + "\n" + "$line"
                                        }
                                    }
                                }
                                // If the title, satisfyRule and every rule are all empty, the
                                // rules view is hidden instead of showing blank text.
                                if(TextUtils.isEmpty(rules)){
                                    tvActivityDesRules.visibility = View.GONE
                                }else{
                                    tvActivityDesRules.text = rules
                                }
                            }
                        }
                        // The tag area and the rules text both open the same activity, passing the
                        // whole activity info.
                        rlTagContainer.setOnClickListener {
                            onActivityClick?.invoke(activityInfo)
                        }
                        tvActivityDesRules.setOnClickListener {
                            onActivityClick?.invoke(activityInfo)
                        }
                    } else {
                        llMultiPickTagContainer.visibility = View.GONE
                    }

                    //优惠券和活动层都隐藏且只有一个商品时不显示这个层
                    if (rlVoucherContainer.visibility == View.GONE && llMultiPickTagContainer.visibility == View.GONE){
                        if (data.cartGoodsList.size ==1){
                            rlVoucherRoot.visibility = View.GONE
                        }else{
                            rlVoucherRoot.visibility = View.VISIBLE
                        }
                    }else{
                        rlVoucherRoot.visibility = View.VISIBLE
                    }
                    //优惠券所属活动
                    rlVoucherContainer.setOnClickListener {
                        // The voucher click always passes the fixed string "79" along with the
                        // group.
                        onVoucherClick?.invoke("79", data)
                    }

                    //根据店铺内商品选中状态更新 全选按钮选中状态
                    var allChecked = true
                    for (goodsItem in data.cartGoodsList) {
                        if (!goodsItem.checked) {
                            allChecked = false
                        }
                    }
                    // isExpanded is reused to hold the all-checked result, so the click below can
                    // read it without scanning the goods again.
                    data.isExpanded = allChecked
                    cbItemCheckAll.isChecked = allChecked
                    //选中全部店铺商品处理
                    cbItemCheckAll.setOnClickListener {
                        // The click asks for the opposite of the stored state: when all goods are
                        // checked it requests false, otherwise true. The box itself is not flipped
                        // here.
                        onGroupCheck?.invoke(data, !data.isExpanded)
                    }

                    //组件展示逻辑,第二层切换至第一层折叠
                    if (data.isSelected) {
                        if (data.cartGoodsList.size ==1){
                            llTopContainer.visibility = if(data.isSelected) View.GONE else View.VISIBLE
                        }else{
                            llTopContainer.visibility = if (!data.isSelected) View.GONE else View.VISIBLE
                            rlVoucherContainer.visibility = View.GONE
                            llMultiPickTagContainer.visibility = View.GONE
                        }
                    } else {
                        llTopContainer.visibility = if(data.isSelected) View.GONE else View.VISIBLE
                    }
                }
                with(rvCartItemGoods) {
                    // Guarded by the count because the same RecyclerView is bound again on
                    // recycling; without the check, a new decoration would be added on every bind.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(LastItemInBottomDecoration())
                    }
                    // With no item animator, row changes are drawn in place without change
                    // animations.
                    itemAnimator = null
                    // A one-span vertical staggered grid lays the goods out as a single column.
                    layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                }
                // A new adapter is built on every bind, so the listeners and rows always belong to
                // the group being bound now.
                val cartItemAdapter = CartItemAdapter()
                rvCartItemGoods.adapter = cartItemAdapter
                cartItemAdapter.itemClickListener = {
                    onGoodsClick?.invoke(it)
                }
                cartItemAdapter.itemSelectListener = {
                    onGoodsSelect?.invoke(it)
                }
                cartItemAdapter.itemLongClickListener = {
                    onGoodsDelete?.invoke(it)
                }
                cartItemAdapter.quantityListener = { goodsData, count ->
                    onCountChange?.invoke(goodsData, count)
                }
                cartItemAdapter.itemCheckListener ={ goods, isChecked ->
                    onGoodsCheck?.invoke(goods, isChecked)
                }
                // The listeners are assigned first, then finishInitialize is called, and only then
                // is the data supplied.
                cartItemAdapter.finishInitialize()
                // toMutableList makes a new list typed as MultiItemEntity, so the adapter's list
                // is separate from data.cartGoodsList while the goods objects are shared.
                cartItemAdapter.setNewData(data.cartGoodsList.toMutableList<MultiItemEntity>())
            }
        }
    }


    // Gives the report name for activity types 4, 5, 7 and 8. Any other value, including the 0
    // used for non-numeric types, gets an empty string.
    private fun getActivityLabel (activityType: Int) :String{
        return when(activityType){
            4 -> "满赠"
            7 -> "满件折扣"
            //N元任选
            8 -> "N元任选"
            5 -> "凑单满减"
            else -> ""
        }
    }
}
