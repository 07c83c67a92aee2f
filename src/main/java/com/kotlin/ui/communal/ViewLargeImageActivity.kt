/*
 * Shows a full-screen, swipeable preview of goods spec images. start packs the specs, the start
 * index and some context ids into intent extras, and initView builds one preview fragment per
 * spec, plus an optional trailing notice page. initView also keeps a page counter and the shared
 * "on_spec_selected_changed" event in step with the pager. The activity both posts and observes
 * that event, so screens showing the same SPU follow each other's spec selection. With the notice
 * page present, OverscrollFinishListener turns a swipe onto it into a "jump_to_goods_detail_web"
 * event and closes the screen.
 */
package com.kotlin.ui.communal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.goodsdetail.fragment.GoodsDetailPreviewImageFragment
import com.kotlin.ui.goodsdetail.fragment.GoodsSpecPreviewInfoEntity
import com.kotlin.ui.goodsdetail.fragment.StillSlideLeftFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseActivity
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.util.onContinuousClick

class ViewLargeImageActivity : BaseActivity() {

    companion object Launcher {
        private const val PAGE_ID = "goods_detail_more"
        /**
         * Extra keys written by start and read back by initView, onResume and
         * OverscrollFinishListener; a key changed on one side alone makes the read fall back to
         * its default.
         */
        private const val SPEC_LIST_KEY = "goods_spec_preview_info_entity_list_key"
        private const val CURRENT_ITEM_INDEX_KEY = "current_item_index_key"
        private const val ADD_STILL_SLIDE_LEFT_NOTICE_KEY = "add_still_slide_left_notice_key"
        private const val FROM_GOODS_SPU_ID_KEY = "from_goods_spu_id_key"
        private const val FROM_GOODS_SKU_ID_KEY = "from_goods_sku_id_key"
        private const val ORDER_ORIGIN_INFO = "order_origin_info"
        private const val ADDRESS_ID_KEY="address_id_key"
        fun start(
            context: Context?,
            currentItemIndex: Int,
            addStillSlideLeftNotice: Boolean,
            fromGoodsSpuId: String,
            fromGoodsSkuId: String,
            goodsSpecPreviewInfoEntityList: ArrayList<GoodsSpecPreviewInfoEntity>,
            addressId: String,
            info: OrderOriginInfo? = OrderOriginInfo("", "", "")
        ) {
            // A null context launches nothing.
            context?.apply {
                startActivity(Intent(context, ViewLargeImageActivity::class.java).apply {
                    putParcelableArrayListExtra(
                        SPEC_LIST_KEY,
                        goodsSpecPreviewInfoEntityList
                    )
                    putExtra(CURRENT_ITEM_INDEX_KEY, currentItemIndex)
                    putExtra(ADD_STILL_SLIDE_LEFT_NOTICE_KEY, addStillSlideLeftNotice)
                    putExtra(FROM_GOODS_SPU_ID_KEY, fromGoodsSpuId)
                    putExtra(FROM_GOODS_SKU_ID_KEY, fromGoodsSkuId)
                    putExtra(ORDER_ORIGIN_INFO, info)
                    putExtra(ADDRESS_ID_KEY,addressId)
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Without the spec list, initView returns before any view is set up, including the close
        // button.
        val goodsSpecPreviewInfoEntityList =
            intent.getParcelableArrayListExtra<GoodsSpecPreviewInfoEntity>(SPEC_LIST_KEY) ?: return
        val addStillSlideLeftNotice = intent.getBooleanExtra(ADD_STILL_SLIDE_LEFT_NOTICE_KEY, false)

        // Every image fragment gets the same address id and order origin; only the spec entity
        // differs.
        val fragments = goodsSpecPreviewInfoEntityList.map {
            return@map GoodsDetailPreviewImageFragment.newInstance(
                it.goodsId,
                it.goodsCommonId,
                it,
                intent.getStringExtra(ADDRESS_ID_KEY) ?: "",
                intent.getParcelableExtra(ORDER_ORIGIN_INFO)
            )
        }.toMutableList<Fragment>()
        // The notice page goes after the images, so with 3 specs the pager has 4 pages and the
        // notice sits at index 3.
        if (addStillSlideLeftNotice) {
            val vpGoodsDetailPreview = findViewById<ViewPager>(R.id.vpGoodsDetailPreview)
            fragments.add(
                StillSlideLeftFragment.newInstance(1)
            )
            // This listener is attached before the adapter is set, but it reads the adapter only
            // when scroll callbacks arrive.
            vpGoodsDetailPreview.addOnPageChangeListener(OverscrollFinishListener(vpGoodsDetailPreview,this))
        }
        val vpGoodsDetailPreview = findViewById<ViewPager>(R.id.vpGoodsDetailPreview)
        vpGoodsDetailPreview.adapter = CategoryPagerAdapter(supportFragmentManager, fragments)
        val tvPreviewPageIndex = findViewById<TextView>(R.id.tvPreviewPageIndex)
        // The counter counts only images, so 3 specs start as "1/3" even when the notice page adds
        // a fourth page.
        tvPreviewPageIndex.text = "1/${goodsSpecPreviewInfoEntityList.size}"
        // A limit equal to the spec count keeps every page alive: with 3 specs, a limit of 3
        // reaches all 4 pages from either end.
        vpGoodsDetailPreview.offscreenPageLimit = goodsSpecPreviewInfoEntityList.size

        findViewById<ViewPager>(R.id.vpGoodsDetailPreview).addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    if (addStillSlideLeftNotice) {
                        // On the notice page, the counter and the event are left alone;
                        // OverscrollFinishListener bounces back or closes instead.
                        if (position == fragments.size - 1) {
                            return
                        }
                    }
                    val tvPreviewPageIndex = findViewById<TextView>(R.id.tvPreviewPageIndex)
                    tvPreviewPageIndex.text = "${position + 1}/${goodsSpecPreviewInfoEntityList.size}"
                    // The message is "spuId,specId"; a missing extra or an index past the list is
                    // written into the text as null.
                    LiveEventBus.get("on_spec_selected_changed", String::class.java)
                        .post("${intent?.getStringExtra(FROM_GOODS_SPU_ID_KEY)},${goodsSpecPreviewInfoEntityList.getOrNull(position)?.goodsSpecId}")
                }
            })
        vpGoodsDetailPreview.setCurrentItem(intent.getIntExtra(CURRENT_ITEM_INDEX_KEY, 0))

        // Announces the starting spec directly, whether or not setCurrentItem above raised
        // onPageSelected.
        LiveEventBus.get("on_spec_selected_changed", String::class.java)
            .post("${intent?.getStringExtra(FROM_GOODS_SPU_ID_KEY)},${goodsSpecPreviewInfoEntityList.getOrNull(vpGoodsDetailPreview.currentItem)?.goodsSpecId}")

        // Receives this screen's own posts as well as those from other screens; messages for
        // another SPU id are ignored.
        LiveEventBus.get("on_spec_selected_changed", String::class.java).observe(this, Observer { message ->
            val split = message.split(",")
            if (split.getOrNull(0) == intent?.getStringExtra(FROM_GOODS_SPU_ID_KEY)) {
                val goodsDetailPreviewEntity = goodsSpecPreviewInfoEntityList.find {
                    it.goodsSpecId == split.getOrNull(1)
                }
                // A spec id not in this list falls back to the first image; for specs [s1,s2,s3],
                // "spu,s2" selects index 1.
                val index = if (goodsDetailPreviewEntity != null && goodsSpecPreviewInfoEntityList.indexOf(
                        goodsDetailPreviewEntity
                    ) != -1
                ) {
                    goodsSpecPreviewInfoEntityList.indexOf(goodsDetailPreviewEntity)
                } else {
                    0
                }
                // Moving without animation; ViewPager ignores a request for the page already
                // shown, so an echo of this screen's own post does not post again.
                findViewById<ViewPager>(R.id.vpGoodsDetailPreview).setCurrentItem(index, false)
            }
        })

        findViewById<ImageView>(R.id.ivPreviewClose).onContinuousClick {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_large_image)
        initView()
    }

    // Swiping from the last image onto the trailing notice page posts a jump to the goods detail web page and closes.
    class OverscrollFinishListener(val pager: ViewPager,val activity: ViewLargeImageActivity) : ViewPager.SimpleOnPageChangeListener() {
        /**
         * Set in onPageScrolled and read when the drag is released, so only a deep enough pull
         * onto the notice page closes.
         */
        private var atLastPage = false
        private var scrollState: Int = 0

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            // SETTLING follows a released drag, so the jump fires when the user lets go past the
            // threshold.
            if (state == ViewPager.SCROLL_STATE_SETTLING && atLastPage) {
                LiveEventBus.get("jump_to_goods_detail_web", String::class.java)
                    .post(activity.intent.getStringExtra(FROM_GOODS_SPU_ID_KEY))
                activity.finish()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // count - 2 is the last image: 3 images plus the notice give 4 pages, so index 2;
            // position 2 at offset 0.3 sets the flag.
            val lastPagerIndex = (pager.adapter?.count ?: 0) - 2
            atLastPage = position == lastPagerIndex && positionOffset >= .25f
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // count - 1 is the notice page; landing on it without closing snaps the pager back to
            // the last image.
            val lastPagerIndex = (pager.adapter?.count ?: 0) - 1
            if (position == lastPagerIndex) {
                pager.setCurrentItem(lastPagerIndex - 1)
            }
        }
    }


    /**
     * Ends the page report that onResume started, so each visible period is reported once.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(PAGE_ID)
    }

    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(PageReportData2(
            PAGE_ID,
            "商品大图页",
            "goods_detail",
            ReportHelper.getPageReportParams(PAGE_ID).apply {
                // The SKU extra fills goods_id and the SPU extra fills goods_commonid; missing
                // extras are sent as empty strings.
                put("goods_id", intent?.getStringExtra(FROM_GOODS_SKU_ID_KEY) ?: "")
                put("goods_commonid", intent?.getStringExtra(FROM_GOODS_SPU_ID_KEY) ?: "")
            }
        ))
    }

}
