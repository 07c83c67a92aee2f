/*
 * Binds a list of short-video goods entries to full-screen item views, each carrying a ShortView
 * overlay with name, image, prices, viewer text, and like and favourite counters. The seven click
 * callbacks set on the adapter are copied into each holder's ShortView when the holder is created.
 * A full bind also asks VideoCacheManager to prepare the entry's video URL under its list index
 * and records that index in the holder. Detaching the view then releases the same URL. A bind with
 * payloads refreshes only the like and favourite widgets.
 */
package com.kotlin.ui.discover.discovertakelook.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.applyStrikeThrough
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.ui.discover.discovertakelook.video.widget.ShortView
import com.kotlin.ui.discover.discovertakelook.videocache.VideoCacheManager
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import java.text.DecimalFormat

/**
 * A null or empty entities list gives an adapter with zero items, so no bind or detach code runs.
 */
class ShortVideoLookAdapter(private val entities: List<DiscoverTakeLookEntity>? = null, private val firstPosition: Int? = 0) : RecyclerView.Adapter<ShortVideoLookAdapter.ShortVideoLookItem>() {

    /**
     * These must be assigned before holders are created, because onCreateViewHolder passes their
     * current values and later changes do not reach existing holders.
     */
    var onClose : (() -> Unit)? = null
    var onShare : (() -> Unit)? = null
    var onLike : (() -> Unit)? = null
    var onCollection : (() -> Unit)? = null
    var onBuyNow : (() -> Unit)? = null
    var onAddShopCar : (() -> Unit)? = null
    var onEnterGoodsDetails : (() -> Unit)? = null

    /**
     * Wires the passed callbacks into the ShortView once, at construction; rebinding never touches
     * them.
     */
    class ShortVideoLookItem(itemView: View, onClose : (() -> Unit)? = null,
                             onShare : (() -> Unit)? = null,
                             onLike : (() -> Unit)? = null,
                             onCollection : (() -> Unit)? = null,
                             onBuyNow : (() -> Unit)? = null,
                             onAddShopCar : (() -> Unit)? = null,
                             onEnterGoodsDetails : (() -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {

        var playerContainer: FrameLayout = itemView.findViewById(R.id.player_container)
        var shortView: ShortView =  itemView.findViewById(R.id.shortView)
        var ivBackground : ImageView =  itemView.findViewById(R.id.ivBackground)
        var ivGuide : ImageView =  itemView.findViewById(R.id.ivGuide)
        /**
         * Index into entities of the entry last bound here, read on detach to pick the URL to
         * release; it starts at 0 before any bind.
         */
        var videoIndex : Int = 0

        init {
            // Storing the holder as the view's tag lets code that only has the item view get back
            // to its fields.
            itemView.tag = this
            //设置指导引导图片
            if (MultiLanguageUtil.getInstance().languageType == 1){
                ivGuide.setImageResource(R.drawable.ic_short_vedio_guide)
            }else{
                ivGuide.setImageResource(R.drawable.ic_short_vedio_guide_wy)
            }
            shortView.onAddShopCarClickListener = onAddShopCar
            shortView.onBuyNowClickListener = onBuyNow
            shortView.onCloseClickListener = onClose
            shortView.onCollectionClickListener = onCollection
            shortView.onLikeClickListener = onLike
            shortView.onShareClickListener = onShare
            shortView.onEnterGoodsDetailsListener = onEnterGoodsDetails
        }
    }


    override fun getItemCount(): Int {
        if (entities.isNullOrEmpty()){
            return 0
        }
        return entities.size
    }

    override fun onBindViewHolder(holder: ShortVideoLookItem, position: Int) {
        entities?.let { dataList ->
            val index = position % dataList.size
            val videoEntity = dataList[index]

            // The background reuses the goods image, loaded blurred behind the video.
            holder.ivBackground.loadImage(videoEntity.goodsImage, needBlur = true)

            // A null videoUrl is passed as an empty string, and the entry is prepared under its
            // list index.
            VideoCacheManager.getInstance(holder.itemView.context).prepare(videoEntity.videoUrl?:"",index)
            // Recorded so that onViewDetachedFromWindow releases the URL of the entry this holder
            // actually shows.
            holder.videoIndex = index
            holder.shortView.apply {
                //设置商品名称
                findViewById<BazirimTextView>(R.id.tvGoodsName).text = videoEntity.goodsName

                //设置商品图片
                findViewById<ImageView>(R.id.ivGoods).loadImage(videoEntity.goodsImage,ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    // Corner radius of 5 dp converted to pixels.
                    radius = 5f.dpToPx().toInt()
                })
                //设置商品价格
                findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = DisplayUtils.formatPrice(videoEntity.goodsPrice)
                //原价
                findViewById<BazirimTextView>(R.id.tvGoodsOriginPrice).apply {
                    // The market price is struck through so it reads as the former price next to
                    // tvGoodsPrice.
                    this.applyStrikeThrough()
                    text = DisplayUtils.formatMarketPrice(context,videoEntity.goodsMarketPrice)
                }
                //看过，购物的人数
                findViewById<BazirimTextView>(R.id.tvSkimDesc).apply {
                    // The string resource contains the placeholder "xx", which is replaced by
                    // togetherLookNum.
                    text = context.resources.getString(R.string.short_vedio_add_shopcart).replace("xx",videoEntity.togetherLookNum.toString())
                }

                //点赞
                findViewById<BazirimTextView>(R.id.tvLike).apply {
                    // Only an isLike of exactly "1" selects the filled icon; any other value, null
                    // included, selects the plain one.
                    val res = if (videoEntity.isLike == "1") R.drawable.icon_discover_like_sel else R.drawable.icon_discover_like
                    setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,res), null, null)

                    // 0 shows the localized label, 1 to 9999 shows the digits, and 10000 or more
                    // is divided by 10000 and shown with one decimal plus "w"; for example, 12345
                    // becomes 1.2345 and then "1.2w", and 10000 becomes "1.0w".
                    text = if (videoEntity.likeNum == 0){
                        resources.getString(R.string.like)
                    }else if (videoEntity.likeNum < 10000){
                        videoEntity.likeNum.toString()
                    }else{
                        val value = videoEntity.likeNum.toFloat()/10000
                        val decimalFormat = DecimalFormat(".0")
                        //format 返回的是字符串
                        val likeNum = decimalFormat.format(value)
                        "${likeNum}w"
                    }
                }
                //收藏
                findViewById<BazirimTextView>(R.id.tvCollection).apply {
                    // Same three-way formatting as the like counter, applied to cnt; for example,
                    // 25000 shows "2.5w".
                    text = if (videoEntity.cnt == 0){
                        resources.getString(R.string.fav_title)
                    }else if (videoEntity.cnt < 10000){
                        videoEntity.cnt.toString()
                    }else{
                        val value = videoEntity.cnt.toFloat()/10000
                        val decimalFormat = DecimalFormat(".0")
                        //format 返回的是字符串
                        val likeNum = decimalFormat.format(value)
                        "${likeNum}w"
                    }
                    // Only an isFavorite of exactly "1" selects the filled favourite icon.
                    val res = if (videoEntity.isFavorite == "1") R.drawable.icon_discover_collect_sel else R.drawable.icon_discover_collect
                    setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,res), null, null)
                }
            }
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoLookItem {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // used only for layout params.
        val itemView = layoutInflater.inflate(R.layout.item_short_video, parent, false)
        // Callbacks are passed by value here, which is why they must be set on the adapter before
        // the first holder is created.
        return ShortVideoLookItem(itemView,onClose, onShare, onLike, onCollection, onBuyNow, onAddShopCar, onEnterGoodsDetails)
    }

    override fun onBindViewHolder(
        holder: ShortVideoLookItem,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the superclass forwards to the two-argument onBindViewHolder and every
        // widget is rebound; any non-empty payload, whatever its content, triggers only the
        // partial refresh below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            //局部刷新
            entities?.let { dataList ->
                val videoEntity = dataList[position]
                // Only the like and favourite widgets are redrawn, with the same icon choice and
                // count formatting as the full bind; image, prices and video preparation are left
                // untouched.
                holder.shortView.apply {
                    //点赞
                    findViewById<BazirimTextView>(R.id.tvLike).apply {
                        val res = if (videoEntity.isLike == "1") R.drawable.icon_discover_like_sel else R.drawable.icon_discover_like
                        setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,res), null, null)

                        text = if (videoEntity.likeNum == 0){
                            resources.getString(R.string.like)
                        }else if (videoEntity.likeNum < 10000){
                            videoEntity.likeNum.toString()
                        }else{
                            val value = videoEntity.likeNum.toFloat()/10000
                            val decimalFormat = DecimalFormat(".0")
                            //format 返回的是字符串
                            val likeNum = decimalFormat.format(value)
                            "${likeNum}w"
                        }
                    }
                    findViewById<BazirimTextView>(R.id.tvCollection).apply {
                        text = if (videoEntity.cnt == 0){
                            resources.getString(R.string.fav_title)
                        }else if (videoEntity.cnt < 10000){
                            videoEntity.cnt.toString()
                        }else{
                            val value = videoEntity.cnt.toFloat()/10000
                            val decimalFormat = DecimalFormat(".0")
                            //format 返回的是字符串
                            val likeNum = decimalFormat.format(value)
                            "${likeNum}w"
                        }
                        val res = if (videoEntity.isFavorite == "1") R.drawable.icon_discover_collect_sel else R.drawable.icon_discover_collect
                        setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,res), null, null)
                    }
                }

            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ShortVideoLookItem) {
        // Releases the cached video of the entry recorded in videoIndex, so the URL freed matches
        // the one prepared when this holder was last bound.
        super.onViewDetachedFromWindow(holder)
        // With a null entities list there is nothing to release.
        entities?.let { dataList ->
            VideoCacheManager.getInstance(holder.itemView.context).release(dataList[holder.videoIndex].videoUrl)
        }
    }


}
