/*
 * Binds the "guess you like" category row. The nullable config supplies the background ("#f7f7f7"
 * by default) and vertical padding. One rounded flag drives both the content-background tag and
 * the 5dp top corners of the bundled background image. The heart icons switch on the title text
 * already in the layout, and each bind builds a new GuessYouLikeCategoryAdapter over categoryList
 * whose item clicks become "keyword" events for clickListener.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.isValidText
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.TemplateGuessYouLikeCategoryItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
/**
 * 猜你喜欢分类 item provider - type 7000008
 */
@ItemProviderTag(
    viewType = 7000008,
    layout = R.layout.template_guess_you_like_category
)
@SuppressLint("NonConstantResourceId")
class GuessYouLikeCategoryProvider(
    private val clickListener: ((String, String, Map<String, String>?, TemplateClickReportData) -> Unit)?
) : BaseProvider<TemplateGuessYouLikeCategoryItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: TemplateGuessYouLikeCategoryItemEntity, position: Int) {
        helper.itemView.apply {
            findViewById<ConstraintLayout>(R.id.clBackground).setBackgroundColor(data.config?.backgroundColor.parseColorOr("#f7f7f7"))
            findViewById<ConstraintLayout>(R.id.clBackground).setPadding(
                0,
                data.config?.topPaddingPx ?: 0,
                0,
                data.config?.bottomPaddingPx ?: 0
            )
            
            // True whenever config.isRectangle is not exactly true, including null config.
            val isRounded = data.config?.isRectangle != true
            // The flag is computed once, so the tag and the image corners below cannot disagree
            // within a bind.
            findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).setTag(isRounded)

            findViewById<ImageView>(R.id.ivGuessYouLikeCategoryBg).loadImage(
                R.drawable.guess_you_like_category_bg,
                ImageLoadOptions().apply {
                    // For example, a null config gives isRounded true and a 5dp radius on both top
                    // corners, while isRectangle true gives 0f.
                    val radius = if (isRounded) dpToPx(5f) else 0f
                    topLeftRadius = radius
                    topRightRadius = radius
                }
            )

            // The title is read from the view itself, not from data, so the check depends on
            // whatever text the layout or earlier code put there.
            val title = findViewById<BazirimTextView>(R.id.tvGuessYouLike).text.toString()
            val check = title.isValidText()
            // The two assignments are mirror images, so exactly one heart is visible: a valid
            // title shows the right heart, otherwise the left one.
            findViewById<ImageView>(R.id.ivLeftHeart).visibility = if (check) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.ivRightHeart).visibility = if (!check) View.GONE else View.VISIBLE

            // A new adapter is created and set on every bind, replacing the one from any earlier
            // bind of this row.
            val adapter = GuessYouLikeCategoryAdapter(data.categoryList).apply {
                // The keyword value joins id and name with "&,&". For example, id 12 and name
                // Shoes give "12&,&Shoes", while the seat id, name and an id-keyed map go into the
                // report data.
                onCategoryItemClick = { category ->
                    clickListener?.invoke(
                        "keyword",
                        "${category.categoryId}&,&${category.categoryName}",
                        null,
                        TemplateClickReportData(
                            "click",
                            "",
                            "${category.categorySeatId}",
                            "${category.categoryName}",
                            "",
                            mapOf("category_v3_id" to "${category.categoryId}")
                        )
                    )
                }
            }
            findViewById<RecyclerView>(R.id.rvGuessYouLikeCategory).adapter = adapter
        }
    }
}
