/*
 * Fills one list cell for a video-and-goods entry. It sets the name, attaches exposure-report
 * data, and loads the video cover into two image views and the goods picture into a small
 * thumbnail. It shows or hides the promotion tag and view count, and sizes the cover area from the
 * entry's recorded cover proportions. Taps on the cover container or the name pass the entity and
 * its adapter position to onItemClick.
 */
package app.discover.buyshow

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.RoundLayout
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.view.ExposureFrameLayout
import java.text.DecimalFormat

@ItemProviderTag(
    layout = R.layout.item_discover_take_look_goods,
    viewType = 1000039
)
class DiscoverTakeLookProvider(
    private val onItemClick: ((DiscoverTakeLookEntity,Int) -> Unit)?,
    private val onCheckedChange: ((DiscoverTakeLookEntity, Boolean) -> Unit)?,
) : BaseProvider<DiscoverTakeLookEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: DiscoverTakeLookEntity, position: Int) {

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName

        // Null seatId and goodsName are reported as empty strings. The goods, common and video ids
        // go into the extra map as they are.
        helper.itemView.findViewById<ExposureFrameLayout>(R.id.exposureViewRoot)
            .setExposureBindData(TemplateExposureReportData("exposure",
                data.seatId?:"",
                data.goodsName?:"",
                "", mapOf("goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonid,
                    "video_id" to data.videoId
                )
            ))

        helper.itemView.findViewById<RoundLayout>(R.id.rdLayout)
            .setRoundLayoutRadius(12f)

        // The same RoundLayout is looked up again after its radius is set, and it is hidden for
        // every entity bound here.
        val rdLayout = helper.itemView.findViewById<RoundLayout>(R.id.rdLayout)
        rdLayout.visibility = View.GONE

        //加载视频封面
        val goodsImage = helper.itemView.findViewById<ImageView>(R.id.ivGoodsImage)
        val coverPath = data.videoCover
        // Only the top two corners are rounded, by 5dp converted to pixels, and centerCrop is
        // turned off so the cover is not cropped to fill.
        goodsImage.loadImage(coverPath, ImageLoadOptions().apply {
            topLeftRadius = dpToPx(5f)
            topRightRadius = dpToPx(5f)
            placeholder = R.drawable.holder
            centerCrop = false
        })

        // TextUtils.isEmpty is true for both null and "", so either one hides the tag instead of
        // showing blank text.
        if (TextUtils.isEmpty(data.goodsPromotionName)){
            helper.itemView.findViewById<BazirimTextView>(R.id.tvActivityTag)
                .visibility = View.GONE
        }else{
            helper.itemView.findViewById<BazirimTextView>(R.id.tvActivityTag)
                .visibility = View.VISIBLE
            helper.itemView.findViewById<BazirimTextView>(R.id.tvActivityTag)
                .text = data.goodsPromotionName
        }

        val ivGoodsImageSmall = helper.itemView.findViewById<ImageView>(R.id.ivGoodsImageSmall)
        ivGoodsImageSmall.loadImage(data.goodsImage, ImageLoadOptions().apply {
            radius = 10
            placeholder = R.drawable.holder
        })

        // 加载视频封面图片
        val videoCover = helper.itemView.findViewById<ImageView>(R.id.ivVideoCover)
        // The same cover path is loaded a second time into ivVideoCover, with the same top-corner
        // radii but no placeholder or centerCrop setting.
        videoCover.loadImage(coverPath, ImageLoadOptions().apply {
            topLeftRadius = dpToPx(5f)
            topRightRadius = dpToPx(5f)
        })

        // A null lookNum counts as 0, and a count of 0 hides the whole bottom bar rather than
        // showing "0".
        if ((data.lookNum ?: 0) == 0) {
            helper.itemView.findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
        } else {
            helper.itemView.findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
            if ((data.lookNum ?: 0) >= 10000) {
                // Counts from 10000 up are shown in units of ten thousand with one decimal and a
                // "w" suffix. For example, 15000 becomes 1.5 and is shown as "1.5w".
                helper.itemView.findViewById<BazirimTextView>(R.id.tvLookNum).text = DecimalFormat(".0").format((data.lookNum?:0) / 10000F) + "w"
            } else {
                helper.itemView.findViewById<BazirimTextView>(R.id.tvLookNum).text = data.lookNum.toString()
            }
        }
        val layoutParams = goodsImage.layoutParams
        // A null cover height falls back to half the screen width. The width also falls back when
        // it is 0, so the division below never divides by zero.
        val videoCoverY = data.videoCoverY ?: (DisplayUtils.getScreenWidth(helper.itemView.context) / 2)
        val videoCoverX = data.videoCoverX?.takeIf { it != 0 } ?: (DisplayUtils.getScreenWidth(helper.itemView.context) / 2)
        // Height is coverY × (half screen width − 10dp) ÷ coverX in integer pixels, with the
        // multiplication first so precision is kept. For example, a 1080px screen at 3x density
        // gives a 540 − 30 = 510px column, and a 600×800 cover gives 800 × 510 ÷ 600 = 680px.
        layoutParams.height = videoCoverY * (DisplayUtils.getScreenWidth(helper.itemView.context) / 2 - DisplayUtils.dipToPx(mContext,10f)) / videoCoverX
        goodsImage.layoutParams.height = layoutParams.height
        val rlGoodsImage = helper.itemView.findViewById<RelativeLayout>(R.id.rlGoodsImage)
        // The wrapping RelativeLayout gets the same height, so the click area matches the sized
        // cover.
        rlGoodsImage.layoutParams.height = layoutParams.height
        // Listeners are set again on every bind so they capture this bind's data and position, not
        // those of an earlier item in a recycled cell.
        rlGoodsImage.setOnClickListener {
            onItemClick?.invoke(data, position)
        }
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName).setOnClickListener {
            onItemClick?.invoke(data, position)
        }
    }

    override fun onClick(helper: BaseViewHolder, data: DiscoverTakeLookEntity, position: Int) {

    }

}
