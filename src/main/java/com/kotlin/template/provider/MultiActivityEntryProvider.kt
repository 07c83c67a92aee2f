/*
 * Renders a multi-activity entry block: a styled background, a header image, a clickable title
 * with exposure data, and a nested list of goods. The config controls background color, vertical
 * padding and whether corners are rounded; a null config means rounded corners on a light grey
 * background. The title and every goods item share one click rule. If the entry is not open to
 * everyone and the user is not logged in, the login screen opens. Otherwise the constructor's
 * callback gets the entity's own target and a click report.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateMultiActivityEntryEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.AppPrefs
import com.kotlin.ui.login.LoginDefaultActivity
import app.adapter.base.BaseProvider
import app.util.onContinuousClick

@ItemProviderTag(viewType = 7000010, layout = R.layout.template_multi_activity_entry)
@SuppressLint("NonConstantResourceId")
class MultiActivityEntryProvider(private val clickCallback: ((targetType: String, targetValue: String, itemClickParam: Map<String, String>?, data: TemplateClickReportData) -> Unit?)?) :
    BaseProvider<TemplateMultiActivityEntryEntity>() {
    /**
     * Each call rebuilds the goods adapter and resets every click listener, so a recycled view
     * only carries the current entity's data.
     */
    override fun convert(helper: BaseViewHolder, data: TemplateMultiActivityEntryEntity, position: Int) {
        val view = helper.itemView
        val config = data.config

        view.findViewById<ConstraintLayout>(R.id.clBackground)
            .setBackgroundColor(config?.backgroundColor.parseColorOr("#f7f7f7"))
        view.findViewById<ConstraintLayout>(R.id.clBackground)
            .setPadding(0, config?.topPaddingPx ?: 0, 0, config?.bottomPaddingPx ?: 0)
        // isGradient is true when isRectangle is false or null, so only an explicit true gives
        // square corners.
        val isGradient = config?.isRectangle != true
        view.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).apply {
            // The flag is stored as the view's tag rather than applied here.
            tag = isGradient
        }

        view.findViewById<ImageView>(R.id.ivGuessYouLikeCategoryBg).apply {
            val options = ImageLoadOptions().apply {
                // Only the top corners are rounded, 5dp when isGradient and 0 otherwise, so the
                // image fits the top of the card.
                val radius = when (isGradient) {
                    true -> dpToPx(5f)
                    false -> 0f
                }
                topLeftRadius = radius
                topRightRadius = radius
            }
            loadImage(R.drawable.guess_you_like_category_bg, options)
        }

        view.findViewById<ExposureBazirimTextView>(R.id.tvTitle).run {
            // The exposure payload carries the seat id and title, with an empty string and an
            // empty map for its other fields.
            setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.seatId,
                    data.title,
                    "",
                    linkedMapOf()
                )
            )
        }

        view.findViewById<ExposureBazirimTextView>(R.id.tvTitle).apply {
            text = data.title
            this.setTextColor(
                data.titleColor.parseColorOr()
            )
            onContinuousClick {
                // Stops here when login is required, so no click is reported for a user who is not
                // logged in.
                if (!data.isForAllPeople && !AppPrefs.getInstance(view.context).isLoggedIn) {
                    LoginDefaultActivity.start(view.context)
                    return@onContinuousClick
                }
                // No item click parameters are sent; the target comes from the entity, not from
                // the title view.
                clickCallback?.invoke(
                    data.targetType,
                    data.targetValue,
                    null,
                    TemplateClickReportData(
                        "click",
                        "",
                        data.seatId,
                        data.title,
                        "",
                        linkedMapOf(),
                    )
                )
            }
        }

        view.findViewById<RecyclerView>(R.id.rvMultiActivityEntry).apply {
            // The goods list is copied with toMutableList before it is handed to the adapter.
            adapter = MultiActivityEntryGoodsAdapter(data.goodsList.toMutableList()).apply {
                // Every goods item reports the same target and seat as the title. The tapped item
                // is not passed to clickCallback.
                onGoodsItemClick = click@{
                    if (!data.isForAllPeople && !AppPrefs.getInstance(view.context).isLoggedIn) {
                        LoginDefaultActivity.start(view.context)
                        return@click
                    }
                    clickCallback?.invoke(
                        data.targetType,
                        data.targetValue,
                        null,
                        TemplateClickReportData(
                            "click",
                            "",
                            data.seatId,
                            data.title,
                            "",
                            linkedMapOf(),
                        )
                    )
                }
            }
        }
    }
}
