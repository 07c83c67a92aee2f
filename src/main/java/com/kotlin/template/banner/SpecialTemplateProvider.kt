/*
 * Binds one carousel row of a multi-type list. Padding, height, title and background come from a
 * TemplateSpecialEntity, and then the HandleClickCarouselViewPager inside the row is configured.
 * Touches on the background are forwarded to the pager, and horizontal drags are shielded from the
 * parent's interception. The pager's adapter and start position are applied later by a posted
 * SpecialPagerSetup. Clicks are reduced to an image index and reported through onItemClick, and
 * each return to the idle scroll state calls onPageSettled.
 */
package com.kotlin.template.banner

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.adapter.base2.ItemProvider
import app.util.changeScrollDuration
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.HandleClickCarouselViewPager
import com.kotlin.template.entity.TemplateSpecialEntity
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import java.util.LinkedHashMap
import kotlin.math.absoluteValue

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000013, layout = R.layout.template_special)
internal class SpecialTemplateProvider(
    private val onItemClick: ((imageType: String, imageId: String, params: Map<String, String>?,  templateClickReportData : TemplateClickReportData) -> Unit)?,
    private val onPageSettled: (() -> Unit)? // Callback for swipe settling
) : ItemProvider<TemplateSpecialEntity>() {

    @SuppressLint("ClickableViewAccessibility")
    override fun bindData(helper: BaseViewHolder, data: TemplateSpecialEntity, position: Int) {
        helper.itemView.apply {

            findViewById<ConstraintLayout>(R.id.clRoot).setPadding(0 , data.topPaddingPx , 0 , data.bottomPaddingPx)
            // State variables for touch handling
            var lastX = 0
            // lastX and lastY are captured by the touch listener below and hold the ACTION_DOWN
            // point for the rest of the gesture; they are created fresh on each bind.
            var lastY = 0

            val clBackground: ConstraintLayout = findViewById(R.id.clBackground)
            clBackground.setOnTouchListener { _, event ->
                // Handle touch events for gesture-based actions
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.x.toInt()
                        lastY = event.y.toInt()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val xOffset = event.x.toInt() - lastX
                        val yOffset = event.y.toInt() - lastY
                        // Compares the absolute distances from the down point: dx=30 and dy=-10
                        // count as horizontal, so the enclosing list is told not to intercept. A
                        // mostly vertical move hands interception back.
                        if (xOffset.absoluteValue > yOffset.absoluteValue) {
                            clBackground.parent.requestDisallowInterceptTouchEvent(true) // Keep parent from intercepting horizontal drags
                        } else {
                            clBackground.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // Every event, not only the handled actions, is replayed on the pager, so dragging
                // anywhere on the background swipes it; the pager's result becomes this listener's
                // consumed flag.
                clBackground.findViewById<HandleClickCarouselViewPager>(R.id.vpSpecial).dispatchTouchEvent(event)
            }

            (clBackground.layoutParams as ViewGroup.LayoutParams).apply {
                // The line type is 100dp tall, or 130dp with a title; other types are 126dp, or
                // 154dp with a title.
                height = if (data.specialType == "SPECIAL_LINE_TYPE") {
                    dpToPx(if (data.title.isEmpty()) 100f else 130f).toInt()
                } else {
                    dpToPx(if (data.title.isEmpty()) 126f else 154f).toInt()
                }
                clBackground.setLayoutParams(this)
            }

            // Set title visibility and content
            findViewById<BazirimTextView>(R.id.tvTitle).apply {
                visibility = if (data.title.isNotEmpty()) View.VISIBLE else View.GONE
                text = data.title
                setTextColor(data.titleColor.parseColorOr())
            }

            // Set background image or color
            if (data.backgroundUrl.isNullOrEmpty()) {
                // With no background URL the row root is filled with backgroundColor; otherwise
                // the image is loaded into ivBackground.
                findViewById<ConstraintLayout>(R.id.clRoot).setBackgroundColor(
                    data.backgroundColor.parseColorOr()
                )
            } else {
                findViewById<ImageView>(R.id.ivBackground).loadImage(data.backgroundUrl)
            }

            // Set up swipe view pager with custom transformer and adapter
            findViewById<HandleClickCarouselViewPager>(R.id.vpSpecial).apply {
                this.changeScrollDuration(800)
                // Keeps five pages built on each side of the current one.
                offscreenPageLimit = 5
                // Only the non-line type gets a 5dp gap between pages.
                pageMargin = if (data.specialType != "SPECIAL_LINE_TYPE")
                    dpToPx(5f).toInt() else 0
                // The adapter, start item and transformer are applied when the posted runnable
                // runs on the view's message queue, not during this bind.
                post(SpecialPagerSetup(this, this@SpecialTemplateProvider, data))
                setOnItemClickListener { position ->
                    val item = data.imageList[position % data.imageList.size]
                    // The raw pager position is reduced modulo the image count before lookup,
                    // which matches ImagePagerAdapter's indexing; no params map is passed.
                    onItemClick?.invoke(
                        item.imageType,
                        item.imageData,
                        null,
                        TemplateClickReportData(
                            "click",
                            "",
                            item.imageSeatId,
                            item.imageTitle,
                            "",
                            LinkedHashMap()
                        )
                    )
                }

                // The listener an earlier bind added is taken off first, so a rebound row settles once.
                (getTag(R.id.vpSpecial) as? ViewPager.OnPageChangeListener)?.let { removeOnPageChangeListener(it) }
                // The new listener is stored under the vpSpecial tag so the next bind of this row
                // can remove it.
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageScrollStateChanged(state: Int) {
                        // Fires each time scrolling comes to rest.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            onPageSettled?.invoke() // Notify when the page has settled
                        }
                    }
                }.also { setTag(R.id.vpSpecial, it) })
            }
        }
    }
}
