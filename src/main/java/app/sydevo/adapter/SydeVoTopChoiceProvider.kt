/*
 * Renders a ChoiceListItem row by inflating one card per GoodsChoiceItem into the llFocusLayout
 * container, filling each card's name, price and up to three images. Each card also gets exposure
 * report data and a FocusClickListener. On tap, that listener builds a JumpToSydeVoDetailBean from
 * its own goods entry and hands it to the optional onItemClick callback given to the constructor.
 * The container is emptied before cards are added, so a recycled row does not keep the cards from
 * its previous item.
 */
package app.sydevo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.ChoiceListItem
import com.kotlin.common.providers.entity.GoodsChoiceItem
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.sydevo.bean.JumpToSydeVoDetailBean
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout
import app.adapter.base.BaseProvider
@ItemProviderTag(layout = R.layout.item_fine_goods_top_choice, viewType = 1000098)
class SydeVoTopChoiceProvider(
    private val onItemClick: ((JumpToSydeVoDetailBean) -> Unit)?
) : BaseProvider<ChoiceListItem>() {

    /**
     * Cards are built fresh on every bind rather than reused, so the cost grows with the number of
     * choice items.
     */
    override fun convert(helper: BaseViewHolder, item: ChoiceListItem, position: Int) {
        val itemView = helper.itemView
        val data = item.choiceItems
        if (!data.isNullOrEmpty()) {
            // Without this clear, rebinding a recycled view holder would stack new cards after the
            // old ones.
            itemView.findViewById<LinearLayout>(R.id.llFocusLayout).removeAllViews()
            data.forEach {goodsChoiceItem->
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_fine_goods_focus_slide, null) as ExposureFrameLayout
                val imageView1 = view.findViewById<ImageView>(R.id.ivGoodsImage)
                val imageView2 = view.findViewById<ImageView>(R.id.ivGoodsImage2)
                val imageView3 = view.findViewById<ImageView>(R.id.ivGoodsImage3)
                val goods_name = view.findViewById<BazirimTextView>(R.id.tvGoodsName)
                val goods_price = view.findViewById<BazirimTextView>(R.id.tvGoodsPrice)


                // The language is read once per card; a language change only shows after the row
                // is bound again.
                val languageManager = MultiLanguageUtil.getInstance()
                // When languageType is 1, goodsNameHan is shown; any other value shows goodsName.
                if (languageManager.languageType == 1){
                    goods_name.text = goodsChoiceItem.goodsNameHan
                }else{
                    goods_name.text = goodsChoiceItem.goodsName
                }

                goods_price.text = goodsChoiceItem.goodsPrice.priceSpanned()

                val url = goodsChoiceItem.goodsImage
                imageView1.loadImage(url, ImageLoadOptions().apply {
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                })

                // The two extra images are filled only when present. With one entry, imageView2
                // gets index 0 and imageView3 keeps its layout default. With three or more
                // entries, only indexes 0 and 1 are used.
                val goodsImages = goodsChoiceItem.goodsImages

                // 检查 goodsImages 是否非空
                if (goodsImages?.isNotEmpty() == true) {
                    // 加载第一张图片到 imageView2
                    val image2Url = goodsImages[0]
                    imageView2.loadImage(image2Url, ImageLoadOptions().apply {
                        radius = dpToPx(5f).toInt()
                        placeholder = R.drawable.holder
                    })

                    // 如果 goodsImages 中有至少两张图片
                    if (goodsImages.size >= 2) {
                        // 加载第二张图片到 imageView3
                        val image3Url = goodsImages[1]
                        imageView3.loadImage(image3Url, ImageLoadOptions().apply {
                            radius = dpToPx(5f).toInt()
                            placeholder = R.drawable.holder
                        })
                    }
                }


                // The provider is passed in so the nested class can reach the private onItemClick
                // field at click time.
                view.setOnClickListener(FocusClickListener(goodsChoiceItem, itemView, this, item))

                // The exposure name is always goodsNameHan, whatever language the card displays,
                // and targetType is an empty string.
                val bindData = TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = goodsChoiceItem.goodsSeatId,
                    targetName = goodsChoiceItem.goodsNameHan,
                    targetType = "",
                    dataMap = mutableMapOf(
                        "goods_id" to goodsChoiceItem.goodsId,
                        "goods_commonid" to goodsChoiceItem.goodsCommonId
                    )
                )
                // The report data must be attached before the card is added, so it is already in
                // place when the card becomes visible.
                view.setExposureBindData(bindData)
                itemView.findViewById<LinearLayout>(R.id.llFocusLayout).addView(view)
            }
        }
    }

    /**
     * Each card gets its own instance, which holds the goods entry that the card was built from.
     */
    private class FocusClickListener(
        val goodsChoiceItem: GoodsChoiceItem,
        val itemView: View,
        val provider: SydeVoTopChoiceProvider,
        val item: ChoiceListItem
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // When no callback was supplied, the tap is ignored.
            provider.onItemClick?.invoke(
                JumpToSydeVoDetailBean(
                    goodsId = goodsChoiceItem.goodsId,
                    seatId = goodsChoiceItem.goodsSeatId,
                    goodsCommonId = goodsChoiceItem.goodsCommonId,
                    goodsNameHan = goodsChoiceItem.goodsNameHan
                )
            )
        }
    }
}
