/*
 * Provides a comment publishing row that binds no data and exists only to report taps through an
 * optional callback that takes no arguments.
 */
package app.comment.publish

import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.PublishCommentChooseItemEntity
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.view_type_publish_comment_choose, viewType = 1000028)
class PublishChooseProvider(
    private val onClickCallback: (() -> Unit)?
) : BaseProvider<PublishCommentChooseItemEntity>() {
    /**
     * Left empty because nothing from the entity is shown; the row looks the way its layout
     * defines.
     */
    override fun convert(helper: BaseViewHolder, data: PublishCommentChooseItemEntity, position: Int) {

    }

    override fun onClick(helper: BaseViewHolder, data: PublishCommentChooseItemEntity, position: Int) {
        // A null callback makes the tap a no-op.
        onClickCallback?.invoke()
    }
}
