/*
 * Renders the home-page voucher block from a HomeItem whose data is parsed as JSON into a voucher
 * entity. A show_type of "general" shows a nested multi-type list of vouchers. Any other non-null
 * show_type shows a styled card instead: language-specific header image, optional background
 * colour, padding and rounded corners from config, and a voucher strip chosen by list size.
 * Because views are recycled, each branch sets the visibility and background of both containers
 * explicitly.
 */
package app.goods.voucher

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.VoucherDefaultEntity
import com.kotlin.common.view.AutoScrollRecyclerView
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.myvoucher.MyVoucherActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.okhttputils.json.JsonUtils
import app.prefs.AppPrefsFlags

@ItemProviderTag(layout = R.layout.item_voucher_default, viewType = 1025)
class VoucherDefaultProvider : BaseItemProvider<HomeItem, BaseViewHolder>() {

    /**
     * The parse result can be null; in that case the whole bind is skipped and the views keep
     * whatever state they already had.
     */
    override fun convert(helper: BaseViewHolder, item: HomeItem, position: Int) {
        val itemView = helper.itemView
        val homeEntity: VoucherDefaultEntity? =
            JsonUtils.fromJson(item.data.toString(), VoucherDefaultEntity::class.java)
        homeEntity?.let {
            when (it.show_type) {
                // nothing is shown without a show type
                null -> Unit
                "general" -> {
                    // Only one of the two containers is visible at a time; this branch hides the
                    // card and shows the plain list.
                    itemView.findViewById<ConstraintLayout>(R.id.cl_circle_bg).visibility = View.GONE
                    itemView.findViewById<RecyclerView>(R.id.rvGeneral).visibility = View.VISIBLE
                    val adapter = VoucherListAdapter(it.voucher_list, item)
                    itemView.findViewById<RecyclerView>(R.id.rvGeneral).adapter = adapter
                    // MultipleItemRvAdapter registers its providers only in finishInitialize, so
                    // it must be called after the adapter is created.
                    adapter.finishInitialize()
                }
                else -> {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_circle_bg).visibility =
                        View.VISIBLE
                    itemView.findViewById<RecyclerView>(R.id.rvGeneral).visibility = View.GONE
                    // Language type 1 gets img_voucher; every other language gets img_voucher_wy.
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        itemView.findViewById<ImageView>(R.id.iv_my).setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.img_voucher
                            )
                        )
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_my).setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.img_voucher_wy
                            )
                        )
                    }
                    // With no configs, no background colour, padding or corner style is applied,
                    // and the iv_bg image is not loaded.
                    it.configs?.let { config ->
                        runCatching { Color.parseColor(config.background) }.getOrNull()?.let { color ->
                            itemView.findViewById<ConstraintLayout>(R.id.cl_bg).setBackgroundColor(color)
                        }
                        // When is_circle is "1", top and bottom come as dp strings, for example
                        // top "10" becomes dpToPx(10) pixels, with a missing value treated as 0.
                        if (config.is_circle.equals("1")) {
                            itemView.findViewById<ConstraintLayout>(R.id.cl_bg).setPadding(
                                0,
                                DisplayUtils.dpToPx(mContext, (config.top?:"0").toFloat()),
                                0,
                                DisplayUtils.dpToPx(mContext, (config.bottom?:"0").toFloat())
                            )
                            itemView.findViewById<ConstraintLayout>(R.id.cl_circle_bg).background =
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.shape_gradient_shadow_all_margin_10_radius_5
                                )
                        } else {
                            // Padding and background are reset here because a recycled view may
                            // still carry the rounded style from an earlier item.
                            itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setPadding(0, 0, 0, 0)
                            // The layout gives cl_circle_bg no background.
                            itemView.findViewById<ConstraintLayout>(R.id.cl_circle_bg).background = null
                        }
                        // The background image gets rounded corners only when is_circle is "1".
                        FrescoImageHelper.loadImageWithRounding(
                            it.image,
                            itemView.findViewById<SimpleDraweeView>(R.id.iv_bg),
                            -1,
                            config.is_circle.equals("1")
                        )
                    }
                    when {
                        // An empty voucher list hides the strip entirely.
                        it.voucher_list.isEmpty() -> {
                            itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple).visibility =
                                View.GONE
                        }
                        // A single voucher uses VoucherAdapter2 and never auto-scrolls.
                        it.voucher_list.size == 1 -> {
                            itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple).visibility =
                                View.VISIBLE
                            itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple).adapter =
                                VoucherAdapter2(it.voucher_list, item)
                        }
                        else -> {
                            itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple).visibility =
                                View.VISIBLE
                            itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple).adapter =
                                VoucherAdapter(it.voucher_list, item)

                            // Auto-scroll starts only while isFirstShowHome29 is false; setting it
                            // to true right after means later binds, and later launches that read
                            // the same preference, do not start it again.
                            val sharedPref = AppPrefs.getInstance(itemView.context)
                            if (!sharedPref.isFirstShowHome29) {
                                itemView.findViewById<AutoScrollRecyclerView>(R.id.rv_multiple)
                                    .startScroll()
                                sharedPref.isFirstShowHome29 = true
                            }
                        }
                    }
                    // When AppPrefsFlags.isEnabled() is true, the tap opens the voucher page and
                    // records a click with this seat_id; otherwise it opens the login screen and
                    // records nothing.
                    itemView.findViewById<ImageView>(R.id.iv_my).setOnClickListener { view ->
                        if(AppPrefsFlags.isEnabled()){
                            MyVoucherActivity.start(mContext, FromPageInfo("","",""))
                            ReportManager.getInstance().reportClickEvent(ClickReportData(
                                ReportHelper.pageId,
                                "click",
                                "",
                                it.seat_id.toString(),
                                "我的优惠券",
                                "",
                                ReportHelper.getCurrentPageParams()
                            ))
                        }else{
                            LoginDefaultActivity.start(mContext)
                        }
                    }
                    // A tap on the card only sends the click report; it does not navigate
                    // anywhere.
                    itemView.findViewById<ConstraintLayout>(R.id.cl_circle_bg).setOnClickListener { _ ->
                        ReportManager.getInstance().reportClickEvent(ClickReportData(
                            ReportHelper.pageId,
                            "click",
                            "",
                            it.seat_id.toString(),
                            "我的优惠券",
                            "",
                            ReportHelper.getCurrentPageParams()
                        ))
                    }
                }
            }
        }
    }

    /**
     * Row-level clicks are ignored; only the listeners set inside convert react to taps.
     */
    override fun onClick(helper: BaseViewHolder, item: HomeItem, position: Int) {}
    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder?, item: HomeItem?, position: Int): Boolean = false
}
