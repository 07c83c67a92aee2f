/*
 * Shows one selected picture as a rounded thumbnail with a delete icon. Tapping the picture
 * reports its position and entity, and tapping the delete icon reports only the entity, each
 * through an optional constructor callback.
 */
package app.adapter.goods

import android.widget.ImageView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.ReturnGoodsSelectedPicItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider
import app.adapter.base2.ViewTypeIds

@ItemProviderTag(
    viewType = ViewTypeIds.VIEW_TYPE_1000033,
    layout = R.layout.view_type_return_goods_selected_pic
)
class ReturnGoodsSelectedPicProvider(
    private val onDeleteClick: ((data: ReturnGoodsSelectedPicItemEntity) -> Unit)?,
    private val onPicClick: ((position: Int, data: ReturnGoodsSelectedPicItemEntity) -> Unit)?
) : BaseProvider<ReturnGoodsSelectedPicItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: ReturnGoodsSelectedPicItemEntity, position: Int) {
        helper.itemView.apply {
            val ivSelectedPic: ImageView = findViewById(R.id.ivSelectedPic)
            // selectedPicPath goes to the image loader as it is, with the holder drawable shown
            // while loading and 5dp rounded corners.
            ivSelectedPic.loadImage(
                data.selectedPicPath,
                ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    radius = dpToPx(5f).toInt()
                }
            )
            // The position is the one passed to this convert call, and the listener keeps it until
            // the row is bound again.
            ivSelectedPic.setOnClickListener {
                onPicClick?.invoke(position, data)
            }

            findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                onDeleteClick?.invoke(data)
            }
        }
    }
}
