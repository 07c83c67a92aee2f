/*
 * Shows a goods item's promotion rules as a bottom sheet list. `create` packs the promotion list
 * and the two goods ids into the fragment arguments. `initData` reads them back, turns the list
 * into mixed row entities and attaches one click callback per row kind to the adapter. It then
 * starts exposure reporting on the same RecyclerView. The adapter hands the callbacks to its
 * providers only when it registers them, so every callback has to be assigned before
 * `finishInitialize` runs.
 */
package com.kotlin.ui.goodsdetail.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import app.util.toActivityRuleItems
import com.kotlin.utils.JumpRouter
import goods.promotion.adapter.FullReductionRuleProvider
import goods.promotion.adapter.GiftWithPurchaseDesProvider
import goods.promotion.adapter.NormalActivityRuleDesProvider
import goods.promotion.adapter.PresellActivityRuleDescProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.goods.goodsdetail.ActivityStartInfo
import com.kotlin.base.BaseBottomSheetDialogFragment
import com.kotlin.common.providers.entity.GiftInfo
import com.kotlin.common.providers.entity.GiftWithPurchaseDesItemEntity
import com.kotlin.common.providers.entity.NormalActivityRuleDesItemEntity
import com.kotlin.common.providers.entity.PresellActivityRuleDescItemEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.activitylist.FullGiveAwayActivity
import com.kotlin.ui.activitylist.FullPiecesActivity
import com.kotlin.ui.activitylist.FullReductionActivity
import com.kotlin.ui.activitylist.MultiPickGoodsActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter

/**
 * 描述：活动规则说明弹窗
 */
class ActivityRuleDesDialogFragment: BaseBottomSheetDialogFragment() {

    /**
     * Values travel in the arguments Bundle rather than constructor fields, because the framework
     * keeps fragment arguments when it recreates the fragment.
     */
    companion object ActivityRuleDesFactory {

        private const val DATA_KEY = "data_key"
        private const val GOODS_ID = "goods_id"
        private const val GOODS_COMMON_ID = "goods_common_id"

        /**
         * The ids default to "" but also accept null; a null is stored as is and comes back as ""
         * in `initData` through the elvis fallback.
         */
        fun create(startActivityList : ArrayList<ActivityStartInfo>, goodsId : String? = "", goodsCommonId : String? = "") : ActivityRuleDesDialogFragment {
            val fragment = ActivityRuleDesDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(DATA_KEY,startActivityList)
            bundle.putString(GOODS_ID,goodsId)
            bundle.putString(GOODS_COMMON_ID,goodsCommonId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_rule_des
    }

    override fun getHeightRatio(): Float {
        return 0.78f
    }

    /**
     * The fixed tag is the name under which the sheet is added to the given FragmentManager.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        super.show(fragmentManager,"ActivityRuleDesDialogFragment")
    }

    override fun initData() {
        // If the arguments or the list are missing, `initData` returns at once, so neither the
        // adapter nor the exposure helper is set up and the sheet stays empty.
        val activityList = arguments?.getParcelableArrayList<ActivityStartInfo>(DATA_KEY) ?: return
        val goodsId = arguments?.getString(GOODS_ID) ?: ""
        val goodsCommonId = arguments?.getString(GOODS_COMMON_ID) ?: ""

        requireView().findViewById<RecyclerView>(R.id.rvProductParamsList).apply {
            adapter = ActivityRuleDesAdapter(activityList.toActivityRuleItems(),goodsId,goodsCommonId).apply {
                // Normal rows close the sheet first and then pick a screen by `activityType`: "5"
                // opens FullReductionActivity, "7" FullPiecesActivity and "8"
                // MultiPickGoodsActivity with an empty third argument. Any other type only closes
                // the sheet, and nothing opens while the host activity is null.
                normalClickListener = { item ->
                    dismiss()
                    when(item.activityType){
                        "5" -> {
                            activity?.let {
                                FullReductionActivity.start(it,item.activityId)
                            }
                        }
                        "7" -> {
                            activity?.let {
                                FullPiecesActivity.start(it,item.activityId)
                            }
                        }
                        "8" -> {
                            activity?.let {
                                MultiPickGoodsActivity.start(it,item.activityId,"")
                            }
                        }
                    }
                }
                // Gift-with-purchase rows open FullGiveAwayActivity from the fragment's context
                // and leave the sheet open.
                giftWithPurchaseClickListener = { item ->
                    this@ActivityRuleDesDialogFragment.context?.let {
                        FullGiveAwayActivity.start(it,item.activityId)
                    }
                }
                // Tapping a single gift opens its goods detail page. The from-page info is tagged
                // "activity_list_dialog" with the promotion id, and the image and name are passed
                // for the loading frame; the sheet stays open.
                giftClickListener = { item ->
                    GoodsDetailActivity.start(
                        this@ActivityRuleDesDialogFragment.activity,
                        item.goodsId,
                        FromPageInfo("activity_list_dialog",item.activityId),
                        GoodsDetailLoadingFrameworkEntity(item.goodsImageUrl,item.goodsName)
                    )
                }
                // Presell rows send the protocol URL through JumpRouter as a "url" jump, with a
                // null URL turned into "". The click report is still sent when the context is
                // null, under a page name built from the goods id, so goodsId "123" gives
                // "goods_detail_123".
                presellClickListener = { item ->
                    this@ActivityRuleDesDialogFragment.context?.let {
                        JumpRouter.jumpActivity(it,
                            JumpConfig("url",item.activityProtocolUrl ?: "",
                            null,
                            FromPageInfo(
                                "${ReportHelper.pageId}",
                                item.activityId
                            )
                        ))
                    }

                    BigDataReporter.reportClickEvent(
                        "goods_detail_${goodsId}",
                        "click",
                        "",
                        "presale_info",
                        "预售协议",
                        "",
                        mutableMapOf("goods_id" to goodsId,"goods_commonid" to goodsCommonId)
                    )
                }
                // provider 注册时读取监听，需在设置监听之后初始化
                finishInitialize()
            }
        }

        // The exposure helper watches the same list with this fragment as owner. Its callback runs
        // when a row's exposure starts and when it ends, and reports both under the same
        // goods_detail page name with the isStart flag.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(requireView().findViewById<RecyclerView>(R.id.rvProductParamsList), this){ bindExposureData, _, isStart ->
            AppLog.info(logTag(), "$bindExposureData ${if (isStart) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(isStart,"goods_detail_$goodsId",bindExposureData)
        }

    }

    /**
     * The close icon only dismisses; navigation is handled by the row callbacks set in `initData`.
     */
    override fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.ivActivityRuleDesClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Mixes several row kinds in one list; the two goods ids are forwarded only to the presell
     * provider.
     */
    class ActivityRuleDesAdapter(
        data : List<MultiItemEntity> = ArrayList(),
        private val goodsId : String?,
        private val goodsCommonId : String?
    ) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data){

        /**
         * These stay null until `initData` assigns them. Providers receive the value held at
         * registration, so reassigning a listener afterwards does not reach an already registered
         * provider.
         */
        var normalClickListener : ((item : NormalActivityRuleDesItemEntity) -> Unit)? = null
        var giftWithPurchaseClickListener : ((item : GiftWithPurchaseDesItemEntity) -> Unit)? = null
        var giftClickListener : ((item : GiftInfo) -> Unit)? = null
        var presellClickListener : ((item : PresellActivityRuleDescItemEntity) -> Unit)? = null

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(NormalActivityRuleDesProvider(normalClickListener))
            // This provider receives no callback and no ids.
            mProviderDelegate.registerProvider(FullReductionRuleProvider())
            mProviderDelegate.registerProvider(GiftWithPurchaseDesProvider(giftWithPurchaseClickListener,giftClickListener))
            mProviderDelegate.registerProvider(PresellActivityRuleDescProvider(presellClickListener,goodsId,goodsCommonId))
        }

        /**
         * The view type is the entity's own `itemType`, which the delegate matches against the
         * registered providers.
         */
        override fun getViewType(item: MultiItemEntity): Int {
            return item.itemType
        }
    }
}
