/*
 * Binds one selected picture while a comment is being published: the image is loaded from its
 * path, a tap on it reports the position and entity, and a tap on the delete icon passes the
 * entity to the delete callback.
 */
package app.comment.publish

import android.widget.ImageView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.PublishCommentSelectedPicItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.view_type_publish_comment_selected_pic, viewType = 1000027)
class PublishSelectedPicProvider(
    private val onDeleteListener: ((PublishCommentSelectedPicItemEntity) -> Unit)?,
    private val onPicClickListener: ((Int, PublishCommentSelectedPicItemEntity) -> Unit)?,
) : BaseProvider<PublishCommentSelectedPicItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: PublishCommentSelectedPicItemEntity, position: Int) {
        helper.itemView.findViewById<ImageView>(R.id.ivSelectedPic).let {
            it.loadImage(
                url = data.selectedPicPath,
                options = ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    // The options set a placeholder drawable and a radius of 5 passed through
                    // dpToPx, then toInt.
                    radius = 5f.dpToPx().toInt()
                },
            )
            // The listener is set inside convert, so each bind replaces the previous one and
            // captures this bind's position and data.
            it.setOnClickListener {
                onPicClickListener?.invoke(position, data)
            }
        }
        helper.itemView.findViewById<ImageView>(R.id.ivDelete).let {
            it.setOnClickListener {
                // This provider does not change the list itself; it only hands the entity to the
                // callback, which does nothing when null.
                onDeleteListener?.invoke(data)
            }
        }
    }
}
