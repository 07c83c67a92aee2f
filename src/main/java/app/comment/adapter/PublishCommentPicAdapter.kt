/*
 * Drives the grid in the comment publish screen. It mixes already chosen pictures with an "add
 * picture" slot, and each entity's itemType picks the provider that binds it. Remove, click and
 * add actions go out through three nullable lambdas.
 */
package app.comment.adapter

import app.comment.publish.PublishChooseProvider
import app.comment.publish.PublishSelectedPicProvider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.PublishCommentSelectedPicItemEntity

/**
 * @description 商品评价中已选择图片和图片占位的 RecycleView Adapter
 */
class PublishCommentPicAdapter(
    data: MutableList<MultiItemEntity> = arrayListOf()
) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onPicRemove: ((item: PublishCommentSelectedPicItemEntity) -> Unit)? = null
    var onPicClick: ((position: Int, item: PublishCommentSelectedPicItemEntity) -> Unit)? = null
    var onAddPicClick: (() -> Unit)? = null


    /**
     * The lambdas are read once here and handed to the providers, so they must be set before this
     * registration runs. Later assignments to the properties do not reach the providers.
     */
    override fun registerItemProvider() {
        mProviderDelegate.apply {
            registerProvider(PublishSelectedPicProvider(onPicRemove, onPicClick))
            registerProvider(PublishChooseProvider(onAddPicClick))
        }
    }

    /**
     * The view type is the entity's own itemType, which must match the view type of one of the two
     * registered providers.
     */
    override fun getViewType(item: MultiItemEntity): Int = item.itemType


}
