/*
 * Shows a grid of similar recommended goods handed in through the fragment's arguments; tapping a
 * goods item opens the goods detail page for that item and sends a click report. Create it with
 * createInstance so that the arguments hold the goods list and the recommended-from common id.
 * onViewCreated reads both back by the same keys, adds the column decoration and installs the
 * adapter with its click handler.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.base.BaseFragment
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.adapter.RecommendGoodsAdapter
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import app.decoration.GoodsColumnDecoration

class GoodsDetailSimilarRecommendGoodsFragment : BaseFragment() {

    companion object {
        const val DATA_KEY = "data_key"
        const val BE_RECOMMENDED_GOODS_COMMON_ID_KEY = "be_recommended_goods_common_id_key"

        /**
         * Stores the list under DATA_KEY and the id under BE_RECOMMENDED_GOODS_COMMON_ID_KEY;
         * onViewCreated and the click handler read them back by those keys.
         */
        fun createInstance(
            data: ArrayList<TemplateGoodsItemEntity>,
            beRecommendedGoodsCommonId: String
        ): GoodsDetailSimilarRecommendGoodsFragment {
            return GoodsDetailSimilarRecommendGoodsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(DATA_KEY, data)
                    putString(BE_RECOMMENDED_GOODS_COMMON_ID_KEY, beRecommendedGoodsCommonId)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goods_detail_recommend_goods
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // This return leaves onViewCreated itself because apply is inline, so without a list
            // the RecyclerView gets neither the decoration nor an adapter.
            val data = getParcelableArrayList<TemplateGoodsItemEntity>(DATA_KEY) ?: return
            requireView().findViewById<RecyclerView>(R.id.rvRecommendGoodsList)
                .addItemDecoration(GoodsColumnDecoration())
            requireView().findViewById<RecyclerView>(R.id.rvRecommendGoodsList).adapter = RecommendGoodsAdapter(data).apply {
                // The arguments are read again at click time; if they are null, the tap neither
                // navigates nor reports.
                onItemClick = {
                    arguments?.apply {
                        GoodsDetailActivity.start(
                            activity,
                            it.goodsId,
                            FromPageInfo(
                                "recommend_goods_detail_similar",
                                getString(BE_RECOMMENDED_GOODS_COMMON_ID_KEY),
                                it.seatId
                            ),
                            GoodsDetailLoadingFrameworkEntity(
                                it.goodsImageUrl,
                                it.goodsName
                            ),
                            it.recommendAlgorithmVersion,
                            OrderOriginInfo(it.sceneId, it.serviceFlow, it.recallMethod, it.rankMethod)
                        )

                        // The click is reported after the detail page has been started, under the
                        // current corrected page id.
                        BigDataReporter.reportClickEvent(
                            ReportHelper.correctPageId,
                            "click",
                            "",
                            it.seatId,
                            it.goodsName,
                            "",
                            ReportHelper.getClickOrExposureMap().apply {
                                put("goods_id", it.goodsId)
                                put("goods_commonid", it.goodsCommonId)

                                // The recommendation and A/B fields are added only for items with
                                // a scene id; for example, an empty sceneId yields a map with just
                                // goods_id and goods_commonid added to the base map.
                                if (it.sceneId.isNotEmpty()) {
                                    put("scene_id", it.sceneId)
                                    put("service_flow", it.serviceFlow)
                                    put("recall_method", it.recallMethod)
                                    put("rank_method", it.rankMethod)
                                    put("abID", it.abId)
                                    put("abVersion", it.abVersion)
                                    put("abWhitelist", it.abWhiteList)
                                    put("abValue", it.abValue)
                                    put("model_version", it.recommendAlgorithmVersion)
                                }
                            }
                        )
                    }
                }
            }
        }
    }

}
