/*
 * Binds a home feed row that shows a horizontal strip of images side by side, built from the
 * item's JSON. convert applies the configured padding and background and splits the screen width
 * equally among the entries of the item array. It sizes every image to one height taken from the
 * largest height-to-width ratio. Each image loads through FrescoImageHelper and carries exposure
 * and click report data. A tap either claims a voucher or routes to a page through JumpRouter.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import app.util.forEachObject
import app.util.parseColorOr
import com.app.hubert.guide.util.ScreenUtils
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.facebook.drawee.drawable.ScalingUtils
import com.kotlin.api.ApiClient
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.clickreport.ReportClickListener
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.ceil

/**
 * viewType 10086 ties HomeItems of that type to this provider and its item_multi layout.
 */
@ItemProviderTag(layout = R.layout.item_multi, viewType = 10086)
class MultiTemplateProvider : BaseItemProvider<HomeItem, BaseViewHolder>() {

    /**
     * Read once when the provider is created, so every row it binds uses this same width.
     */
    private val screenWidth = ScreenUtils.getScreenWidth(MyApplication.getAppContext())

    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val itemView = helper.itemView
        val containerLinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llTestTemplateRoot)
        // 填充自己设置的 paddingTop 和 paddingBottom
        val configs = data.data?.optJSONObject("configs")
        // A missing top or bottom value falls back to 0 before dp conversion; for example, top 10
        // becomes 10 dp converted to pixels and truncated to an Int.
        val paddingTop = (configs?.optInt("top")?.toFloat() ?: 0f).dpToPx().toInt()
        val paddingBottom = (configs?.optInt("bottom")?.toFloat() ?: 0f).dpToPx().toInt()
        containerLinearLayout.setPadding(0, paddingTop, 0, paddingBottom)
        val background = configs?.optString("background")
        val defaultColor = "#f7f7f7"
        // parseColorOr is given #f7f7f7 as the fallback color for a missing or unusable background
        // value.
        containerLinearLayout.setBackgroundColor(background.parseColorOr(defaultColor))

        val multiArray = data.data.optJSONArray("item")
        // A missing or empty item array clears views from an earlier bind of this holder and returns.
        if ((multiArray?.length() ?: 0) == 0) {
            containerLinearLayout.removeAllViews()
            return
        }

        // Each view gets an equal share of the screen width, and the quotient is computed on Ints;
        // for example, a 1080 px screen with 3 items gives 360.
        val viewWidth = ceil((screenWidth / (multiArray?.length() ?: 1)).toDouble()).toInt()
        // One height for all views keeps the strip level. A result of 0 means no usable ratio and
        // is replaced by the width below.
        val viewHeight = scaleByMaxRatio(viewWidth, multiArray)

        itemView.findViewById<LinearLayout>(R.id.llTestTemplateRoot).run {
            // Views left from a previous bind of the recycled holder are cleared, then one view
            // per JSON object is added in array order.
            removeAllViews()
            multiArray.forEachObject { alignObj ->
                addView(createDraweeView(helper, viewWidth, if (viewHeight == 0) viewWidth else viewHeight, alignObj))
            }
        }

    }

    override fun onClick(helper: BaseViewHolder?, data: HomeItem?, position: Int) {

    }

    override fun onLongClick(helper: BaseViewHolder?, data: HomeItem?, position: Int): Boolean {
        return false
    }

    /**
     * 根据最大高宽比由指定宽度计算高度
     */
    private fun scaleByMaxRatio(width: Int, multiArray: JSONArray): Int {
        val ratios = ArrayList<Double>()
        multiArray.forEachObject {
            val imgWidth = it.optDouble("image_width")
            val imgHeight = it.optDouble("image_height")
            // A missing image_width or image_height, or a zero width, gives no finite ratio and is skipped;
            // with no finite ratio the result is 0, which yields square views.
            val ratio = imgHeight / imgWidth
            if (ratio.isFinite()) ratios.add(ratio)
        }
        if (ratios.isEmpty()) return 0
        ratios.sort()
        // After an ascending sort the last entry is the largest ratio; for example, ratios 0.5 and
        // 1.25 at width 360 give 450.
        return (ratios[ratios.size - 1] * width).toInt()
    }

    private fun createDraweeView(helper: BaseViewHolder, width: Int, height: Int, obj: JSONObject): AttachDraweeView {
        val draweeView = (AttachDraweeView(helper.itemView.context).also {
            // FIT_XY on both the drawee hierarchy and the ImageView stretches each image to the
            // shared width and height, so images with a smaller ratio are stretched rather than
            // cropped.
            it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.layoutParams = LinearLayout.LayoutParams(width, height)
        })
        FrescoImageHelper.loadImage(obj.optString("image"), draweeView, -1)
        // If building the click report throws, the listener is given null report data instead of
        // the bind failing.
        val clickReportData = try{
            ClickReportData(
                ReportHelper.getPageId(),
                "click",
                "",
                obj.optString("seat_id",""),
                obj.optString("name",""),
                "",
                ReportHelper.getCurrentPageParams(),
            )
        }catch (e: Exception){
            null
        }

        draweeView.setOnClickListener(object : ReportClickListener(clickReportData) {
            override fun onClick(view: View, pageId: String) {
                // Voucher images claim the voucher named in image_data instead of navigating, and
                // the return keeps them off the JumpRouter path below.
                if (obj.optString("image_type") == "receive_voucher") {
                    if (AppPrefsFlags.isEnabled()) {
                        // The request runs in a coroutine on the main dispatcher, so both toasts
                        // are shown directly from it.
                        GlobalScope.launch(Dispatchers.Main) {
                            try {
                                ApiClient.apiService
                                    .getBatchVoucher(obj.optString("image_data")).apiData()
                                ContextUtils.showToastById(view.context,
                                    R.string.voucher_default_get_success,
                                )
                            } catch (e: Exception) {
                                // Any exception from the request shows its message; a null message
                                // appears as the text null.
                                ContextUtils.showToast(view.context,
                                    e.message.toString(),
                                )
                            }
                        }
                    } else {
                        // When AppPrefsFlags is not enabled, no request is sent and the login
                        // screen opens instead.
                        LoginDefaultActivity.start(view.context)
                    }
                    return
                }

                val pageResolverResult = PageResolver.resolve(3)

                // Other image types route by image_type and image_data, with the resolved page and
                // the item's seat_id recorded as the source page.
                JumpRouter.jumpActivity(view.context,
                    JumpConfig(
                        obj.optString("image_type"),
                        obj.optString("image_data"),
                        null,
                        FromPageInfo(
                            pageResolverResult.pageId,
                            pageResolverResult.pageValue,
                            obj.optString("seat_id",""),
                        )

                    )
                )
            }
        })
        // Exposure data reuses the click report's seat_id and name, tagged "exposure".
        draweeView.setTemplateData(TemplateReportData(
            ReportHelper.currentPageId,
            "exposure",
            obj.optString("seat_id",""),
            obj.optString("name",""),
            "",
            ReportHelper.getCurrentPageParams(),
        ))

        return draweeView
    }
}
