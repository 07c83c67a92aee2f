/*
 * Binds the home page bulletin-board row. It sets a bold title and then picks one of three display
 * modes by how many bulletins there are: both notice views hidden when there are none, a marquee
 * text for one, and a flipping notice view for several. A click first sends a click event through
 * BigDataReporter and then navigates with JumpRouter, using the bulletin's type and data. Rows are
 * recycled, so each bind clears the title's click listener before a mode may set it again.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.entity.WallBulletinEntity
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import app.adapter.base2.ItemProvider
import app.util.parseColorOr
import kotlinx.android.synthetic.main.item_home9_wall_bulletin.view.*

/**
 * 首页壁报
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
    layout = R.layout.item_home9_wall_bulletin,
    viewType = 2000005
)
class BulletinWallProvider : ItemProvider<WallBulletinEntity>() {
    override fun bindData(helper: BaseViewHolder, data: WallBulletinEntity, position: Int) {
        // An empty title falls back to the fixed default heading.
        helper.itemView.tvTitle.text = data.wallBulletinTitle.ifEmpty { "NOVAMART HOT" }
        // Bold is applied through the text paint rather than by changing the typeface.
        helper.itemView.tvTitle.paint.run {
            isFakeBoldText = true
        }
        // Without this reset, a recycled row that was last bound in multi-bulletin mode would keep
        // a stale title click handler.
        helper.itemView.tvTitle.setOnClickListener(null)
        // Both null and empty lists hide the two notice views, leaving only the title.
        if (data.wallBulletinList.isNullOrEmpty()) {
            helper.itemView.noticeView.visibility = View.GONE
            helper.itemView.tvNoticeContent.visibility = View.GONE
        } else if (data.wallBulletinList.size == 1) {
            // 单条公告：跑马灯显示
            helper.itemView.tvTitle.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${data.wallBulletinList[0].seatId}",
                    data.wallBulletinList[0].title,
                    "",
                    mutableMapOf()
                )
            )
            // Single mode shows only the marquee text and hides the flipper.
            helper.itemView.noticeView.visibility = View.GONE
            helper.itemView.tvNoticeContent.visibility = View.VISIBLE
            helper.itemView.tvNoticeContent.setMarqueeTextColor(data.wallBulletinList[0].color.parseColorOr())
            // The text is set from a posted runnable, so it runs after the current bind returns,
            // not during it.
            helper.itemView.tvNoticeContent.post {
                helper.itemView.tvNoticeContent.setMarqueeText(data.wallBulletinList[0].title)
            }
            // In single mode the notice text handles clicks. The numeric seatId is turned into a
            // string for the report.
            helper.itemView.tvNoticeContent.setOnClickListener {
                BigDataReporter.reportClickEvent(
                    ReportHelper.correctPageId,
                    "click",
                    "",
                    "${data.wallBulletinList[0].seatId}",
                    data.wallBulletinList[0].title,
                    "",
                    ReportHelper.getClickOrExposureDataMap()
                )
                JumpRouter.jumpActivity(helper.itemView.context,
                    JumpConfig(
                        data.wallBulletinList[0].type,
                        data.wallBulletinList[0].data,
                        null,
                        FromPageInfo("")
                    )
                )
            }
        } else {
            // 多条公告：滚动切换，点击标题跳转当前显示的那条
            helper.itemView.noticeView.visibility = View.VISIBLE
            helper.itemView.tvNoticeContent.visibility = View.GONE
            // The full list goes to the flipper, and flipping starts from a posted runnable after
            // the items are set.
            helper.itemView.noticeView.setTemplateItems(data.wallBulletinList)
            helper.itemView.noticeView.post {
                helper.itemView.noticeView.startFlipping()
            }
            // In multi mode the title is the click target, because the flipper's shown item
            // changes over time.
            helper.itemView.tvTitle.setOnClickListener {
                // The shown bulletin is found by matching its title to the flipper's current
                // keyword. With duplicate titles the first match wins. When nothing matches, a
                // click is still reported, with an empty seat and title.
                val item = data.wallBulletinList.firstOrNull { it.title == helper.itemView.noticeView.getCurrentKeyWord() }
                BigDataReporter.reportClickEvent(
                    ReportHelper.correctPageId,
                    "click",
                    "",
                    item?.seatId ?: "",
                    item?.title ?: "",
                    "",
                    ReportHelper.getClickOrExposureDataMap()
                )
                // Navigation happens only when a matching bulletin was found.
                item?.let {
                    JumpRouter.jumpActivity(helper.itemView.context,
                        JumpConfig(
                            it.type,
                            it.data,
                            null,
                            FromPageInfo("")
                        )
                    )
                }
            }
        }
    }
}
