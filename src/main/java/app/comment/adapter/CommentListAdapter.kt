/*
 * Binds each CommentInfo into a review row showing the avatar, nickname, time, rating, spec, an
 * optional service reply, expandable text, a picture grid and the like state. Taps are not handled
 * here: they go out through three nullable lambda properties set by the host, and the adapter
 * never changes like counts itself. A full bind goes through convert. A bind with payloads touches
 * only the like icon and count, either directly or through LikeAnimationRunnable posted to the
 * row. Expansion is written back into the item, so a recycled row shows the same state again.
 */
package app.comment.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.comment.CommentInfo
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.ExpandTextView

import kotlinx.android.synthetic.main.item_goods_comment.view.*

/**
 * @description  评论列表 adapter
 * @param data 数据
 */
class CommentListAdapter(data: MutableList<CommentInfo>) :
    BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_goods_comment, data) {

    //图片点击监听
    var picClickListener: ((position: Int, item: CommentInfo, view: View) -> Unit)? = null

    //条目点击监听
    var itemClickListener: ((item: CommentInfo) -> Unit)? = null

    //评论点赞监听
    var likeClickListener: ((item: CommentInfo) -> Unit)? = null

    // Runs on every full bind of a recycled row, so every view and listener is set again here,
    // which keeps a row from showing an earlier item's state or firing for it.
    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        helper.itemView.apply {
            //评论人头像
            ivHeadPortrait.loadImage(
                item.commentPeopleHeadPortrait,
                ImageLoadOptions().apply {
                    // The avatar is cropped to a circle and shows the default head drawable until
                    // the image loads.
                    circleCrop = true
                    placeholder = R.drawable.personal_center_head
                }
            )
            //评论人昵称
            tvNickname.text = item.commentPeopleNickname
            //评论时间
            tvPublishTime.text = item.commentPublishTime
            //商品评分
            rbGoodsScore.rating = item.commentGoodsScore
            //评论的商品信息
            tvGoodsSpec.text = item.commentGoodsSpec
            //服务商回复内容
            clServiceReplyContainer.visibility =
                if (item.serviceReplyContent.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The text is set even when the container is GONE, so a row that held an earlier
            // item's reply does not keep that reply.
            tvServiceReply.text = item.serviceReplyContent
            //评论内容
            etvCommentContent.run {
                setTextColor(Color.parseColor("#1B1B1B"))
                setTextViewMaxLines(3)
                // Passing the stored expand flag lets a row scrolled back into view come back
                // expanded or collapsed just as the user left it, within the three-line limit.
                setHtmlContent(item.commentContent, item.commentContentExpand)
                setOnExpandClickListener(object : ExpandTextView.OnExpandClickListener {
                    override fun onExpandChanged(isExpanded: Boolean) {
                        // Saves the new expand state on the data item rather than the view,
                        // because the view is reused for other items.
                        item.commentContentExpand = isExpanded
                    }
                })
            }
            //评论的图片
            gvCommentPic.adapter = CommentPicAdapter(context, item.commentPicList ?: arrayListOf())

            // A picture tap sends the grid position, the comment and the tapped cell view to
            // picClickListener, and does nothing when no listener is set.
            gvCommentPic.setOnItemClickListener { parent, view, position, id ->
                val rectList = arrayListOf<Rect>()
                for (i in 0 until parent.count) {
                    val rect = Rect()
                    parent.getChildAt(i).getGlobalVisibleRect(rect)
                    rectList.add(rect)
                }
                picClickListener?.invoke(position, item, view)
            }
            // A tap on the grid outside any picture acts like a tap on the row.
            gvCommentPic.onClickEmptyAreaListener = {
                itemClickListener?.invoke(item)
            }
            //评论点赞icon
            ivLikeIcon.isSelected = item.selfLiked
            // A count of zero shows the string resource in place of "0"; for example 0 gives the
            // text label and 5 gives "5".
            tvLikeCount.text = if (item.commentLikeCount == 0) {
                tvLikeCount.resources.getString(R.string.useful_text)
            } else item.commentLikeCount.toString()
            //评论点赞
            arrayOf(tvLikeCount, ivLikeIcon).forEach {
                it.setOnClickListener {
                    // An already liked comment ignores taps on the icon and the count, so this
                    // path can never unlike it.
                    if (item.selfLiked) return@setOnClickListener
                    likeClickListener?.invoke(item)
                }
            }
            setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }

    // An empty payload list means a full rebind; any payload means only the like state of this row
    // changed.
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            /**
             * payloads can not modify and can modify the position data but will crash.
             * here use "try" will catch this error,and use invoke super method to solve it.
             */
            var item: CommentInfo
            try {
                // If the position is out of range, the row falls back to the full bind.
                item = mData[position]
            } catch (e: IndexOutOfBoundsException) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            holder.itemView.apply {
                // This exact string payload updates the like icon and count at once, with no
                // animation.
                if (payloads.contains("liked changed do not anim")) {
                    ivLikeIcon.isSelected = item.selfLiked
                    tvLikeCount.text = if (item.commentLikeCount == 0) {
                        resources.getString(R.string.useful_text)
                    } else item.commentLikeCount.toString()
                } else {
                    // Any other payload runs the like animation path.
                    LikeAnimationRunnable(
                        holder.itemView,
                        payloads,
                        item
                    ).run {
                        // The runnable is posted to the row's message queue, so it runs after this
                        // bind has returned.
                        holder.itemView.post(this)
                    }
                }
            }


        }
    }

    // Feeds picture URLs to the comment's grid. getItem and getItemId return fixed values, so
    // click handling uses the position alone.
    private class CommentPicAdapter(
        private val context: Context,
        private val picList: List<String>
    ) : BaseAdapter() {
        override fun getCount(): Int = picList.size

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = 0

        @SuppressLint("ViewHolder", "InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val root = LayoutInflater.from(context).inflate(R.layout.item_comment_pic, null)

            root.findViewById<ImageView>(R.id.ivCommentPic).loadImage(
                picList[position],
                ImageLoadOptions().apply {
                    // Rounds the corners with an 8dp radius, turned into whole pixels.
                    radius = 8f.dpToPx().toInt()
                    placeholder = R.drawable.holder
                }
            )
            return root
        }
    }
}
