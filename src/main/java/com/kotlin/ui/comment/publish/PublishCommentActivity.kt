/*
 * Lets the user rate one purchased goods item, write text and attach up to six pictures, then
 * hands all of it to the view model to publish. The goods info comes from the launching intent.
 * Picture state lives in the adapter's data list, whose trailing add entity is removed once six
 * pictures are chosen and restored when one is deleted. Adding pictures goes from the add entity
 * through a source dialog, a permission check and the image selector, and comes back through
 * onActivityResult. The three level views act as one choice held in their selected state, which
 * the publish click turns into a score; view model results either re-enable the button or, on
 * success, post bus events and reopen the order detail screen.
 */
package com.kotlin.ui.comment.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.ActivityUtils
import app.util.ContextUtils
import com.airbnb.lottie.LottieAnimationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.preview.CommonPicPreviewActivity
import com.kotlin.common.providers.entity.PublishCommentChooseItemEntity
import com.kotlin.common.providers.entity.PublishCommentSelectedPicItemEntity
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.comment.dialog.WhichWayToChoosePicDialogFragment
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.comment.adapter.PublishCommentPicAdapter
import java.io.File

/**
 * 商品评论发表
 */
class PublishCommentActivity : BaseVmActivity<CommentPublishViewModel>() {

    /**
     * Read on first use from the extra put by start. It can be null; then the goods image and name
     * stay unset and the publish click never calls the view model.
     */
    private val goodsInfoLazy by lazy { intent.getParcelableExtra<WaitCommentGoodsInfo>(GOODS_INFO_KEY) }

    /**
     * Holds PublishCommentSelectedPicItemEntity pictures plus a PublishCommentChooseItemEntity
     * that the code here only ever keeps at the end. The counter, the preview, the selector
     * preselection and the publish call all read pictures from this list.
     */
    private lateinit var picAdapter: PublishCommentPicAdapter

    companion object {
        /**
         * 评价等级好评
         */
        private const val LEVEL_GOOD = 1 shl 8

        /**
         * 评价等级中评
         */
        private const val LEVEL_MEDIUM = 1 shl 4

        /**
         * 评价等级差评
         */
        private const val LEVEL_BAD = 1

        /**
         * Values for the source argument of checkPermissionAndPick and pickPic. They are only
         * compared for equality; the permission check treats any value other than SOURCE_CAMERA as
         * album.
         */
        private const val SOURCE_CAMERA = 1

        private const val SOURCE_ALBUM = 16

        /**
         * 选图页面的请求码
         */
        private const val REQUEST_PICK_PIC = 1

        /**
         * Extra key shared by start and goodsInfoLazy.
         */
        private const val GOODS_INFO_KEY = "wait_comment_goods_info_key"

        /**
         * Caps pictures in three places: the album selector limit, the full-list test in
         * onActivityResult, and the denominator of the counter text.
         */
        private const val MAX_PIC_COUNT = 6

        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?, waitCommentGoodsInfo: WaitCommentGoodsInfo) {
            context?.apply {
                val intent = Intent(this, PublishCommentActivity::class.java)
                intent.putExtra(GOODS_INFO_KEY, waitCommentGoodsInfo)
                startActivity(intent)
            }
        }
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_comment
    }

    /**
     * Every touch anywhere on the screen first hides the first-use guide and then dispatches
     * normally. hideCommentGuide only changes visibility while the guide is showing, so repeated
     * calls have no effect.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        hideCommentGuide()
        return super.dispatchTouchEvent(ev)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            showExitDialog()
        }

        findViewById<ConstraintLayout>(R.id.clCommentLevelBad).setOnClickListener {
            // A tap on the level that is already selected is ignored, so its animation does not
            // restart.
            if (findViewById<TextView>(R.id.tvTextLevelBad).isSelected) return@setOnClickListener
            updateLevelViews(LEVEL_BAD)
        }

        findViewById<ConstraintLayout>(R.id.clCommentLevelMedium).setOnClickListener {
            if (findViewById<TextView>(R.id.tvTextLevelMedium).isSelected) return@setOnClickListener
            updateLevelViews(LEVEL_MEDIUM)
        }

        findViewById<ConstraintLayout>(R.id.clCommentLevelGood).setOnClickListener {
            if (findViewById<TextView>(R.id.tvTextLevelGood).isSelected) return@setOnClickListener
            updateLevelViews(LEVEL_GOOD)
        }

        // Reports the click first, then disables the button so repeat taps cannot submit twice.
        // Only an operateResult emission enables it again.
        findViewById<BazirimTextView>(R.id.tvPublishComment).setOnClickListener {
            // 发表评论上报
            BigDataReporter.reportClickEvent(
                pageId = ActivityUtils.getPageId(this@PublishCommentActivity),
                eventId = "click",
                eventType = "EVENT_CLICK_COMMENT",
                targetId = goodsInfoLazy?.mainOrderId ?: "",
                targetName = "",
                targetType = "order",
                dataMap = ReportHelper.getCurrentPageParams().apply {
                    put("rec_id", goodsInfoLazy?.subOrderId)
                }
            )

            findViewById<TextView>(R.id.tvPublishComment).isEnabled = false

            // Maps the selected level to a score: good gives 5, medium 3, bad 1. With none
            // selected it falls back to 5, the same as the good level that initView selects at
            // start.
            val peAppraise = when {
                findViewById<TextView>(R.id.tvTextLevelGood).isSelected -> 5
                findViewById<TextView>(R.id.tvTextLevelMedium).isSelected -> 3
                findViewById<TextView>(R.id.tvTextLevelBad).isSelected -> 1
                else -> 5
            }
            val orderContent =
                findViewById<EditText>(R.id.etCommentContent).text.toString()

            // Only picture entities are sent, as their paths, so the trailing add entity never
            // reaches the view model.
            goodsInfoLazy?.apply {
                val pic = picAdapter.data
                    .filterIsInstance<PublishCommentSelectedPicItemEntity>()
                    .map {
                        it.selectedPicPath
                    }
                viewModel.publishComment(peAppraise, orderContent, this, pic)
            }
        }

        findViewById<EditText>(R.id.etCommentContent).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The hint overlay shows only while the field is empty; typing one character hides it,
            // and deleting that character shows it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvCommentContentHint).visibility =
                    if (s.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun initView() {
        goodsInfoLazy?.apply {
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(goodsImageUrl, ImageLoadOptions().apply {
                this.placeholder = R.drawable.holder
            })
            findViewById<TextView>(R.id.tvGoodsName).text = goodsName
        }

        // 评论图片
        picAdapter = PublishCommentPicAdapter(mutableListOf(PublishCommentChooseItemEntity()))
        // The list starts with only the add entity, so an empty selection still shows one add
        // tile.
        findViewById<RecyclerView>(R.id.rvSelectPic).adapter = picAdapter
        // Calls the selector's preload, then shows the dialog that chooses between camera and
        // album.
        picAdapter.onAddPicClick = {
            com.donkingliang.imageselector.utils.ImageSelector.preload(this)
            showChoosePicDialog()
        }

        // After the tapped picture is removed, an add entity is appended if the last element is
        // not one. This undoes the removal done in onActivityResult when the list reached six
        // pictures; for example, removing one of 6 pictures leaves 5 pictures plus the add entity.
        picAdapter.onPicRemove = {
            val index = picAdapter.data.indexOf(it)
            if (index != -1) {
                picAdapter.remove(index)
            }

            if (picAdapter.data[picAdapter.data.size - 1] !is PublishCommentChooseItemEntity) {
                picAdapter.addData(PublishCommentChooseItemEntity())
            }
        }

        // Builds one on-screen rect per shown picture, skipping the trailing add entity, from
        // RecyclerView child i. The rects go to the preview screen with the picture paths and the
        // tapped position.
        picAdapter.onPicClick = { position, _ ->
            val rects = ArrayList<Rect>()
            val actualData = picAdapter.data.run {
                if (this[this.size - 1] is PublishCommentChooseItemEntity) {
                    subList(0, size - 1)
                } else {
                    this
                }
            }
            for (i in actualData.indices) {
                val rect = Rect()
                findViewById<RecyclerView>(R.id.rvSelectPic).getChildAt(i)
                    .getGlobalVisibleRect(rect)
                rects.add(rect)
            }
            val originList = picAdapter.data
                .filterIsInstance<PublishCommentSelectedPicItemEntity>()
                .map {
                    it.selectedPicPath
                }
            CommonPicPreviewActivity.start(this, ArrayList(originList), position, rects)
        }

        // 已选图片数量
        fun updateCountText() {
            // Counts pictures as list size minus one when the add entity is last. For example,
            // [pic, pic, add] gives a red "2" followed by "/6", while a list of zero or one
            // element shows a plain "0"; parseAsHtml turns the font tag into styled text.
            findViewById<TextView>(R.id.tvChoosePicIndex).text =
                buildString {
                    val originData = picAdapter.data
                    append(
                        if (originData.isEmpty() || originData.size == 1) {
                            "0"
                        } else {
                            if (originData[originData.size - 1] is PublishCommentChooseItemEntity) {
                                "<font color='#EB1818'>${originData.size - 1}</font>"
                            } else {
                                "<font color='#EB1818'>${originData.size}</font>"
                            }
                        }
                    )
                    append("/${MAX_PIC_COUNT}")
                }.parseAsHtml()
        }
        // Every kind of adapter change refreshes the counter, so the count follows adds, removes
        // and replacements without explicit calls where those happen.
        picAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateCountText()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                updateCountText()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                updateCountText()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                updateCountText()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateCountText()
            }
        })
        picAdapter.finishInitialize()

        // 是否首次使用发表评价
        if (!SpPrefsUtils.getValue("is_displayed_publish_comment_guide", false)) {
            showCommentGuide()
            SpPrefsUtils.putValue("is_displayed_publish_comment_guide", true)
        }

        // Starts with the good level selected and its animation playing.
        updateLevelViews(LEVEL_GOOD)
    }

    /**
     * Handles only REQUEST_PICK_PIC results that carry data; the selector returns paths in the
     * "select_result" list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            if (requestCode == REQUEST_PICK_PIC) {
                val result = getStringArrayListExtra("select_result")
                result?.let {
                    // Keeps paths whose files exist, then drops entries the adapter data already
                    // contains. The album selector is opened with the current pictures
                    // preselected, so its result can repeat pictures already shown.
                    val mutableList = it.map { path ->
                        val file = File(path)
                        if (file.exists()) PublishCommentSelectedPicItemEntity(path) else null
                    }.filterNotNull().filterNot { entity ->
                        picAdapter.data.contains(entity)
                    }

                    // When nothing new remains, the list is left as it is.
                    if (mutableList.isEmpty()) {
                        return
                    }

                    // data.size includes the trailing add entity, hence the minus one. For
                    // example, 3 pictures plus add is 4; with 3 new, 4 + 3 − 1 = 6, so the add
                    // entity is removed and the new pictures go at the end. With 2 new the sum is
                    // 5, so they are inserted before the add entity at index 3.
                    if (picAdapter.data.size + mutableList.size - 1 == MAX_PIC_COUNT) {
                        picAdapter.remove(picAdapter.data.size - 1)
                        picAdapter.addData(picAdapter.data.size, mutableList)
                    } else {
                        picAdapter.addData(picAdapter.data.size - 1, mutableList)
                    }
                }
            }
        }
    }

    /**
     * Back goes through the same exit confirmation as the back icon instead of closing at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Ends the page report started in onResume, so each visible period is reported once; pausing
     * also hides the guide.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(ActivityUtils.getPageId(this@PublishCommentActivity))
        hideCommentGuide()
    }

    override fun onResume() {
        super.onResume()
        // Started on every resume and paired with the end call in onPause.
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = ActivityUtils.getPageId(this@PublishCommentActivity),
                pageName = ActivityUtils.getPageName(this@PublishCommentActivity),
                pageType = "order_evaluate",
                dataMap = ReportHelper.getPageReportDataMap(ActivityUtils.getPageId(this@PublishCommentActivity)),
            )
        )
    }

    override fun loadData() {
        // Requests the points shown by the commentPoints observer.
        viewModel.loadCommentPoints()
    }

    override fun observeViewModel() {
        viewModel.loading.observe(this) {
            setProgressVisible(it)
        }

        viewModel.commentPoints.observe(this) {
            // The points line stays invisible, still taking its space, when addPointCount is 0.
            // Otherwise the count, in red, fills the second placeholder of the string resource,
            // with "20" in the first.
            findViewById<TextView>(R.id.tvPoints).isInvisible = it.addPointCount == 0
            findViewById<TextView>(R.id.tvPoints).text =
                ContextUtils.replaceResourceString(this@PublishCommentActivity,
                    R.string.do_condition_giveaway_point,
                    "20",
                    "<font color ='#EB1818'>${it.addPointCount}</font>"
                ).parseAsHtml()
        }

        // On success two bus events are posted with true. Any open OrderDetailActivity is finished
        // and a fresh one is started for the same main order, with the success dialog flag and the
        // awarded points; then this screen closes.
        viewModel.publishResult.observe(this) {
            LiveEventBus.get("order_comment", Boolean::class.javaObjectType).post(true)

            LiveEventBus.get(
                "personal_need_refresh",
                Boolean::class.javaObjectType
            ).post(true)

            ActivityStack.getInstance().finishActivity(OrderDetailActivity::class.java)
            goodsInfoLazy?.apply {
                OrderDetailActivity.start(
                    this@PublishCommentActivity,
                    mainOrderId,
                    FromPageInfo(""),
                    needShowCommentSuccessDialog = true,
                    commentSuccessAddCoinCount = it?.addPointNum.toString()
                )
            }
            finish()
        }

        viewModel.operateResult.observe(this) {
            // The only place the publish button is enabled again after a click.
            findViewById<TextView>(R.id.tvPublishComment).isEnabled = true
        }
    }

    override fun getViewModelClass(): Class<CommentPublishViewModel> {
        return CommentPublishViewModel::class.java
    }

    /**
     * 首次使用发表评价引导
     */
    private fun showCommentGuide() {
        // Posted to the picture list so that tops, widths and heights are read after layout, when
        // they hold measured values.
        findViewById<RecyclerView>(R.id.rvSelectPic).post {
            findViewById<FrameLayout>(R.id.flPublishCommentGuide).visibility = View.VISIBLE
            val screenWidth = DisplayUtils.getScreenWidth(this)

            val guideForCommentLevel = findViewById<ImageView>(R.id.ivGuideForCommentLevel)
            (guideForCommentLevel.layoutParams as FrameLayout.LayoutParams).apply {
                val llCommentLevel = findViewById<LinearLayout>(R.id.llCommentLevel)
                // Puts the bubble's bottom edge on the level row's top.
                topMargin =
                    llCommentLevel.top - guideForCommentLevel.height
                val horizontalOffset = 10f.dpToPx().toInt()
                val clCommentLevelGood = findViewById<ConstraintLayout>(R.id.clCommentLevelGood)
                // Centers the bubble horizontally over the good level view, then shifts it by
                // 10dp. For example, with screen 1080, view right 1000, bubble width 200 and view
                // width 120: 80 − 40 = 40 px, plus the 10dp.
                rightMargin =
                    (screenWidth - clCommentLevelGood.right) - ((guideForCommentLevel.width - clCommentLevelGood.width) / 2) + horizontalOffset
                guideForCommentLevel.layoutParams = this
            }

            val guideForChoosePic = findViewById<ImageView>(R.id.ivGuideForChoosePic)
            (guideForChoosePic.layoutParams as FrameLayout.LayoutParams).apply {
                val rvSelectPic = findViewById<RecyclerView>(R.id.rvSelectPic)
                // Puts this bubble's bottom edge on the picture list's top.
                topMargin =
                    rvSelectPic.top - guideForChoosePic.height
                // Aligns the bubble with the middle of the first tile, adjusted by a fixed pixel
                // amount. When the list has no child yet, it falls back to 50dp.
                leftMargin = rvSelectPic.getChildAt(0)?.run {
                    rvSelectPic.left - 65 + width / 2
                } ?: 50f.dpToPx().toInt()
                guideForChoosePic.layoutParams = this
            }
        }
    }

    /**
     * 隐藏发表评价引导
     */
    private fun hideCommentGuide() {
        findViewById<FrameLayout>(R.id.flPublishCommentGuide).apply {
            if (this.isVisible) {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * 显示退出确认弹框
     */
    private fun showExitDialog() {
        // The positive button dismisses the dialog and keeps the user on the page. The negative
        // button finishes the activity, and nothing here stores the entered text or pictures.
        CommonDialogFragment.newInstance().apply {
            this.setTitleResId(R.string.exit_publish_comment)
            this.setMessageResId(R.string.exit_publish_comment_content_no_save)
            this.setPositiveResId(R.string.continue_publish)
            this.setNegativeResId(R.string.exit_publish)
            this.setPositiveListener {
                this.dismiss()
            }
            this.setNegativeListener {
                finish()
            }
        }.show(supportFragmentManager)
    }

    /**
     * 显示图片选择弹框
     */
    private fun showChoosePicDialog() {
        WhichWayToChoosePicDialogFragment.newInstance().apply {
            cameraCallback = {
                checkPermissionAndPick(SOURCE_CAMERA)
            }
            galleryCallback = {
                checkPermissionAndPick(SOURCE_ALBUM)
            }
        }.showDialog(supportFragmentManager)
    }

    /**
     * 打开对应权限并进入
     * @param source 跳转入口
     */
    private fun checkPermissionAndPick(source: Int) {
        // Camera needs CAMERA plus storage write; any other source needs only storage write.
        val authorities = when (source) {
            SOURCE_CAMERA -> arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            else -> arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // When the permissions are already held, the selector opens directly; otherwise a request
        // is made with three callbacks.
        if (ContextUtils.hasPermissions(this@PublishCommentActivity, authorities)) {
            pickPic(source)
        } else {
            // The first callback opens the selector only when every permission was granted. The
            // second shows a toast that names the camera if CAMERA is in the denied list, else the
            // gallery. The third shows a dialog whose positive button opens the app's permission
            // settings.
            ContextUtils.requestPermissions(this@PublishCommentActivity, authorities, { permissions, isAllGranted ->
                if (isAllGranted) {
                    pickPic(source)
                }
            }, { deniedList ->
                ContextUtils.showToastById(this@PublishCommentActivity,
                    when {
                        deniedList.contains(Manifest.permission.CAMERA) -> R.string.camera_permission_reject_permission_text
                        else -> R.string.gallery_permission_reject_permission_text
                    }
                )
            }, { deniedList ->
                CommonDialogFragment.newInstance().apply {
                    setTitleResId(R.string.permission_denied_text)
                    this.setMessageResId(
                        if (deniedList.contains(Manifest.permission.CAMERA)) R.string.refund_open_camera_authority else R.string.refund_open_gallery_authority
                    )
                    this.setNegativeResId(R.string.cancel)
                    this.setPositiveResId(R.string.address_gosetting)
                    this.setPositiveListener {
                        ContextUtils.openPermissionSetting(this@PublishCommentActivity)
                    }
                }.show(supportFragmentManager)
            })
        }
    }

    /**
     * 进入选图
     */
    private fun pickPic(source: Int) {
        when (source) {
            SOURCE_CAMERA -> {
                // Camera mode only takes a photo, which returns through the same request code.
                com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .onlyTakePhoto(true)
                    .start(this, REQUEST_PICK_PIC)
            }
            SOURCE_ALBUM -> {
                // The current picture paths are passed as preselected. Paths that come back and
                // are already shown are filtered out in onActivityResult.
                val selectedPaths = picAdapter.data
                    .filterIsInstance<PublishCommentSelectedPicItemEntity>()
                    .mapTo(ArrayList()) {
                        it.selectedPicPath
                    }
                com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(false)
                    .setMaxSelectCount(MAX_PIC_COUNT)
                    .setSelected(selectedPaths)
                    .canPreview(true)
                    .start(this, REQUEST_PICK_PIC)
            }
            else -> {

            }
        }
    }

    /**
     * 刷新评分等级
     */
    private fun updateLevelViews(level: Int) {
        // For each level, the text is selected, the static first-frame image is made invisible and
        // the animation is shown only when that level is the chosen one. So for any of the three
        // constants, exactly one level looks active.
        findViewById<TextView>(R.id.tvTextLevelBad).isSelected = level == LEVEL_BAD
        findViewById<ImageView>(R.id.ivFirstFrameLevelBad).isInvisible = level == LEVEL_BAD
        val lavAnimLevelBad = findViewById<LottieAnimationView>(R.id.lavAnimLevelBad)
        lavAnimLevelBad.isVisible = level == LEVEL_BAD

        findViewById<TextView>(R.id.tvTextLevelMedium).isSelected = level == LEVEL_MEDIUM
        findViewById<ImageView>(R.id.ivFirstFrameLevelMedium).isInvisible = level == LEVEL_MEDIUM
        val lavAnimLevelMedium = findViewById<LottieAnimationView>(R.id.lavAnimLevelMedium)
        lavAnimLevelMedium.isVisible = level == LEVEL_MEDIUM

        findViewById<TextView>(R.id.tvTextLevelGood).isSelected = level == LEVEL_GOOD
        findViewById<ImageView>(R.id.ivFirstFrameLevelGood).isInvisible = level == LEVEL_GOOD
        val lavAnimLevelGood = findViewById<LottieAnimationView>(R.id.lavAnimLevelGood)
        lavAnimLevelGood.isVisible = level == LEVEL_GOOD

        // Plays the chosen level's animation. Any other value plays the good animation, even
        // though no level view was selected above.
        when (level) {
            LEVEL_GOOD -> {
                lavAnimLevelGood.playAnimation()
            }
            LEVEL_MEDIUM -> {
                lavAnimLevelMedium.playAnimation()
            }
            LEVEL_BAD -> {
                lavAnimLevelBad.playAnimation()
            }
            else -> {
                lavAnimLevelGood.playAnimation()
            }
        }
    }
}
