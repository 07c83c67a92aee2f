/*
 * Binds each flash-sale goods row of a horizontal list. For each row it loads the goods image,
 * shows or hides the sale progress text and bar, and sizes the bar from the sold rate. It then
 * fills in the discount, badge, prices and progress text, and wires a click that opens
 * SpikeActivity and reports the click. Each row's is_start, data and seat_id are copied from the
 * parent entity by SecondKillProvider.convert before that method builds this adapter. The shared
 * FragmentDispatcher is handed to every goods image view through setObservable.
 */
package home.secondkill

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.SecondKillGoods
import com.kotlin.ui.spike.activity.SpikeActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.BadgeLayoutHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils

class SecondKillAdapter(data: List<SecondKillGoods>, var visibleObservable: FragmentDispatcher) : BaseQuickAdapter<SecondKillGoods, SecondKillAdapter.SecondKillViewHolder>(R.layout.item_single_second_kill, data) {
    /**
     * A plain holder subclass that gives the adapter a named holder type. It adds no behaviour.
     */
    class SecondKillViewHolder(view: View?) : BaseViewHolder(view)
    /**
     * Every view is looked up by id on each bind, and visibility is set in both branches. Holders
     * are recycled, so a row would otherwise keep the previous item's state.
     */
    override fun convert(helper: SecondKillViewHolder, item: SecondKillGoods) {
        val rootView = helper.itemView
        /**
         * The image loads with a radius of 10 and centerCrop off. The same view later receives the
         * badge layout and the observable.
         */
        var ivSecondKillGoods = rootView.findViewById<AttachDraweeView>(R.id.ivSecondKillGoods)
        val goods_image = item.goods_image
        ivSecondKillGoods.loadImage(goods_image, ImageLoadOptions().apply { radius = 10; centerCrop = false })
        /**
         * Only an is_start of 1 shows the progress text and bar. A value of 0, or any other value,
         * hides both.
         */
        if(item.is_start !=1){
            rootView.findViewById<BazirimTextView>(R.id.tvSecondKillProgress).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
        }else{
            rootView.findViewById<BazirimTextView>(R.id.tvSecondKillProgress).visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
        }
        /**
         * The bar is at most 80dp wide. A rate of 100 gives 80dp, 99 is pinned to 79dp and 0 gives
         * zero width. Every other rate goes through the formula in the last branch.
         */
        if(item.rate == 100){
            val layoutParams = rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams
            layoutParams.width = DisplayUtils.dpToPx(mContext, 80f)
            rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams = layoutParams
        }else if(item.rate == 99){
            val layoutParams = rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams
            layoutParams.width = DisplayUtils.dpToPx(mContext, 79f)
            rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams = layoutParams
        }else if(item.rate == 0){
            val layoutParams = rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams
            layoutParams.width = 0
            rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams = layoutParams
        }else{
            val layoutParams = rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams
            // The arithmetic is integer before the float conversion. Rate 50 gives 50*80/100+1 =
            // 41dp and rate 1 gives 0+1 = 1dp. Rate 98 gives 78+1 = 79dp, the same width as 99.
            layoutParams.width = DisplayUtils.dpToPx(mContext, (item.rate * 80/100 + 1).toFloat())
            rootView.findViewById<ImageView>(R.id.ivSecondKillProgress).layoutParams = layoutParams
        }
        val sale_discount = item.sale_discount
        /**
         * A null or empty discount hides the label, so a blank tag is never shown.
         */
        if(sale_discount.isNullOrEmpty()){
            rootView.findViewById<BazirimTextView>(R.id.tvSkillDiscount).visibility = View.GONE
        }else{
            rootView.findViewById<BazirimTextView>(R.id.tvSkillDiscount).visibility = View.VISIBLE
            rootView.findViewById<BazirimTextView>(R.id.tvSkillDiscount).text = item.sale_discount
        }
        // 角标
        rootView.findViewById<SimpleDraweeView>(R.id.ivItemMark).visibility = View.GONE
        /**
         * The badge view was just hidden. Any item that fails either check therefore ends up
         * without a badge, even if its recycled holder showed one before.
         */
        if (item.mark_if_open == 1) {
            // The badge is applied only when mark_if_open is 1 and mark_type is 1, 3 or 5. Any
            // other value hides the badge.
            if (TextUtils.equals("1", item.mark_type.toString()) || TextUtils.equals("3", item.mark_type.toString()) || TextUtils.equals("5", item.mark_type.toString())){
                rootView.findViewById<SimpleDraweeView>(R.id.ivItemMark).visibility = View.VISIBLE
                // mark_type is passed in its string form, the same form the check above compares.
                BadgeLayoutHelper.applyBadgeLayout(
                    mContext,
                    item.mark_type.toString(),
                    item.mark_cover,
                    "1",
                    rootView.findViewById<SimpleDraweeView>(R.id.ivItemMark),
                    rootView.findViewById<AttachDraweeView>(R.id.ivSecondKillGoods)
                )
            }
        }
        /**
         * The observable is set on every bind, so a recycled image view always points at this
         * adapter's dispatcher.
         */
        rootView.findViewById<AttachDraweeView>(R.id.ivSecondKillGoods).setObservable(visibleObservable)
        /**
         * The sale price goes through DisplayUtils.formatMoney. The original price below is shown
         * raw after a ¥ sign.
         */
        rootView.findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = DisplayUtils.formatMoney(item.groupbuy_price)
        /**
         * Assigning flags replaces every existing paint flag with only strike-through and
         * anti-alias.
         */
        rootView.findViewById<BazirimTextView>(R.id.tvOrginPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        rootView.findViewById<BazirimTextView>(R.id.tvOrginPrice).text = "¥${item.goods_price}"
        var progressText = rootView.resources.getString(R.string.sk_provider_goods_progress)
        /**
         * Every occurrence of the literal 30 in the resource text is swapped for the rate. For
         * example, rate 45 turns each 30 into 45. Text without a 30 is shown unchanged.
         */
        progressText = progressText.replace("30",item.rate.toString()+"")
        rootView.findViewById<BazirimTextView>(R.id.tvSecondKillProgress).text = progressText
        /**
         * The asset typeface is applied to the progress text only when languageType is 0.
         */
        if (MultiLanguageUtil.getInstance().languageType==0){
            // A new Typeface is created from the asset on every bind that takes this branch. In
            // other languages the view keeps whatever typeface it already had, including one set
            // during an earlier bind of a recycled holder.
            val typeface = Typeface.createFromAsset(rootView.findViewById<BazirimTextView>(R.id.tvSecondKillProgress).context.assets, "fonts/ukij_tor.ttf")
            rootView.findViewById<BazirimTextView>(R.id.tvSecondKillProgress).typeface = typeface
        }
        /**
         * The whole row background is the click target. seat_id is formatted as a string for both
         * the activity and the click report.
         */
        rootView.findViewById<LinearLayout>(R.id.llAllBg).setOnClickListener {
            SpikeActivity.start(mContext, item.data, "${item.seat_id}", null)
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    ReportHelper.pageId,
                    "click",
                    "",
                    "${item.seat_id}",
                    "",
                    "",
                    ReportHelper.getCurrentPageParams()
                )
            )
        }
    }
}
