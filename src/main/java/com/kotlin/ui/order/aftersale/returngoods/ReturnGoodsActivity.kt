/*
 * Collects an after-sale return request for one sub-order and submits it. start() puts the order
 * and sub-order ids into the intent, and loadData, the retry callback and submit all read them
 * back from there. observeViewModel then renders the goods, the refund amounts and the reason list
 * from refundInfo. A picture is added in these steps: the add item opens a source dialog, the
 * permissions are checked, the image selector launches, and onActivityResult merges the returned
 * paths into the picture adapter. Submitting sends the chosen reason, the supplement text and the
 * picture paths. On success operateResult closes this screen and the order detail screen and opens
 * the return detail screen.
 */
package com.kotlin.ui.order.aftersale.returngoods

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.preview.CommonPicPreviewActivity
import com.kotlin.common.providers.entity.ReturnGoodsChooseItemEntity
import com.kotlin.common.providers.entity.ReturnGoodsSelectedPicItemEntity
import com.kotlin.ui.comment.dialog.WhichWayToChoosePicDialogFragment
import com.kotlin.ui.order.aftersale.returngoods.adapter.AfterSaleReasonAdapter
import com.kotlin.ui.order.aftersale.returngoods.adapter.ReturnGoodsPicAdapter
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleReasonInfo
import com.kotlin.ui.order.aftersale.returngoods.bean.GoodsInfo
import com.kotlin.ui.order.aftersale.returngoods.bean.OrderInfo
import com.kotlin.ui.order.aftersale.returngoods.bean.Reason
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.loadstatus.LoadStatusHelper.getLoadSir
import java.io.File

class ReturnGoodsActivity : BaseVmActivity<ReturnGoodsViewModel>() {
    companion object {
        /**
         * A missing id is later read back as an empty string, both when loading and when
         * submitting.
         */
        fun start(context: Context, orderId: String, subOrderId: String) {
            context.startActivity(
                Intent(context, ReturnGoodsActivity::class.java).also { intent ->
                    intent.putExtra(ORDER_ID_EXTRA, orderId)
                    intent.putExtra(SUB_ORDER_ID_EXTRA, subOrderId)
                }
            )
        }

        private const val ORDER_ID_EXTRA = "order_id_key"
        private const val SUB_ORDER_ID_EXTRA = "sub_order_id_key"

        /**
         * Limits the gallery's multi-select and decides in onActivityResult when the trailing add
         * item is dropped.
         */
        private const val MAX_PIC_COUNT = 3

        /**
         * CAMERA_REQUEST_CODE and GALLERY_REQUEST_CODE work as keys in requestPicSource and
         * pickPicSource, choosing both the permissions asked for and the selector setup.
         */
        private const val CAMERA_REQUEST_CODE = 1
        private const val GALLERY_REQUEST_CODE = 16

        /**
         * Camera launches use this code and gallery launches use GALLERY_REQUEST_CODE, and
         * onActivityResult handles both in the same branch.
         */
        private const val PICK_REQUEST_CODE = 1
    }

    /**
     * Assigned in initView; as a lateinit it must be set before the state observer first fires, or
     * reading it throws.
     */
    private lateinit var loadService: LoadService<Any>

    override fun getViewModelClass(): Class<ReturnGoodsViewModel> = ReturnGoodsViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_return_goods

    /**
     * Holds the reason items, each with a choose flag; after any click at most one item has choose
     * set to true.
     */
    private lateinit var reasonAdapter: AfterSaleReasonAdapter

    /**
     * Mixes selected picture entities with one ReturnGoodsChooseItemEntity add item, which stays
     * last while fewer than MAX_PIC_COUNT pictures are held.
     */
    private lateinit var selectPicAdapter: ReturnGoodsPicAdapter


    fun useSwipeBack(): Boolean = true


    /**
     * Both callbacks go through requestPicSource, so the permissions are checked before any
     * selector launches.
     */
    private fun showPicWayDialog() {
        WhichWayToChoosePicDialogFragment.newInstance().apply {
            cameraCallback = {
                requestPicSource(CAMERA_REQUEST_CODE)
            }

            galleryCallback = {
                requestPicSource(GALLERY_REQUEST_CODE)
            }
        }.showDialog(supportFragmentManager)
    }

    /**
     * Camera mode returns its result under PICK_REQUEST_CODE. Gallery mode preselects the current
     * paths, so the selector returns the whole wanted set. Any other code does nothing.
     */
    private fun pickPicSource(requestCode: Int) {
        when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .onlyTakePhoto(true)
                    .start(this, PICK_REQUEST_CODE)
            }

            GALLERY_REQUEST_CODE -> {
                com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(false)
                    .setMaxSelectCount(MAX_PIC_COUNT)
                    .setSelected(
                        selectPicAdapter.data
                            .filterIsInstance<ReturnGoodsSelectedPicItemEntity>()
                            .map { it.selectedPicPath } as ArrayList<String>
                    )
                    .canPreview(true)
                    .start(this, GALLERY_REQUEST_CODE)
            }
        }
    }

    /**
     * The camera needs CAMERA and WRITE_EXTERNAL_STORAGE, and every other source needs only
     * storage. If all of them are already held the selector launches at once. Otherwise the first
     * callback launches it only when all are granted, the second shows a toast and the third
     * offers a dialog that opens the permission settings.
     */
    private fun requestPicSource(requestCode: Int) {
        val permissions: Array<String> = when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

            else -> {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        if (ContextUtils.hasPermissions(this, permissions)) {
            pickPicSource(requestCode)
        } else {
            ContextUtils.requestPermissions(this@ReturnGoodsActivity,
                permissions,
                { _, allGranted ->
                    if (allGranted) {
                        pickPicSource(requestCode)
                    }
                },
                {
                    ContextUtils.showToastById(
                        this, if (it.contains(Manifest.permission.CAMERA)) {
                            R.string.camera_permission_reject_permission_text
                        } else {
                            R.string.gallery_permission_reject_permission_text
                        }
                    )
                },
                {
                    CommonDialogFragment.newInstance().apply {
                        setTitleResId(R.string.permission_denied_text)
                        setMessageResId(
                            if (it.contains(Manifest.permission.CAMERA)) {
                                R.string.refund_open_camera_authority
                            } else {
                                R.string.refund_open_gallery_authority
                            }
                        )
                        setNegativeResId(R.string.cancel)
                        setPositiveResId(R.string.address_gosetting)
                        setPositiveListener {
                            ContextUtils.openPermissionSetting(this@ReturnGoodsActivity)
                        }
                    }.show(supportFragmentManager)
                }
            )
        }
    }

    /**
     * Marks the submit button as selected only while some reason is chosen; the click handler
     * still checks the choice again itself.
     */
    private fun updateSubmitState() {
        findViewById<BazirimTextView>(R.id.tvSubmit).isSelected =
            reasonAdapter.data.any { it.choose }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<BazirimTextView>(R.id.tvSubmit).setOnClickListener {
            // Uses the first chosen reason. The button stays disabled until operateResult enables
            // it again, which blocks double submits. The picture paths leave out the add item.
            reasonAdapter.data.firstOrNull { it.choose }?.let {
                findViewById<BazirimTextView>(R.id.tvSubmit).isEnabled = false
                viewModel.submit(
                    intent.getStringExtra(ORDER_ID_EXTRA) ?: "",
                    intent.getStringExtra(SUB_ORDER_ID_EXTRA) ?: "",
                    it.reasonId,
                    it.reasonDesc,
                    findViewById<BazirimEditText>(R.id.etSupplementRequestDesc).text.toString(),
                    selectPicAdapter.data
                        .filterIsInstance<ReturnGoodsSelectedPicItemEntity>()
                        .map { it.selectedPicPath }
                )
            } ?: ContextUtils.showToastById(
                this@ReturnGoodsActivity,
                R.string.refund_apply_please_choose_return_reason
            )
        }
    }

    override fun initView() {
        // The retry callback reloads with the same ids that loadData uses.
        loadService = getLoadSir().register(findViewById<LinearLayout>(R.id.llContent)) {
            viewModel.loadReturnGoodsInfo(
                intent.getStringExtra(ORDER_ID_EXTRA) ?: "",
                intent.getStringExtra(SUB_ORDER_ID_EXTRA) ?: "",
            )
        }

        // The list starts holding only the add item.
        selectPicAdapter = ReturnGoodsPicAdapter(mutableListOf(ReturnGoodsChooseItemEntity()))

        findViewById<RecyclerView>(R.id.rvSelectPic).adapter = selectPicAdapter

        selectPicAdapter.apply {
            onAddClick = {
                com.donkingliang.imageselector.utils.ImageSelector.preload(this@ReturnGoodsActivity)
                showPicWayDialog()
            }

            // Removes the tapped picture, then appends the add item if the list was full. Example:
            // with three pictures and no add item, deleting one leaves [pic, pic], and the add
            // item is appended to give [pic, pic, add].
            onDeleteClick = {
                val index = selectPicAdapter.data.indexOf(it)

                if (index != -1) {
                    remove(index)
                }

                // Bring the add item back once a picture slot is free again
                if (selectPicAdapter.data[selectPicAdapter.data.size - 1] !is ReturnGoodsChooseItemEntity) {
                    addData(ReturnGoodsChooseItemEntity())
                }
            }

            // Collects the on-screen bounds of each picture child for the preview, skipping the
            // trailing add item. Example: [pic, pic, add] gives a picCount of 2. The position
            // indexes into the list of paths passed along.
            onPicChange = { position, _ ->
                val rectList = arrayListOf<Rect>()

                val picCount =
                    if (selectPicAdapter.data[selectPicAdapter.data.size - 1] is ReturnGoodsChooseItemEntity) {
                        selectPicAdapter.data.size - 1
                    } else {
                        selectPicAdapter.data.size
                    }

                for (i in 0 until picCount) {
                    val view = findViewById<RecyclerView>(R.id.rvSelectPic).getChildAt(i)

                    val rect = Rect()

                    view.getGlobalVisibleRect(rect)

                    rectList += rect
                }

                CommonPicPreviewActivity.start(
                    this@ReturnGoodsActivity,
                    selectPicAdapter.data
                        .filterIsInstance<ReturnGoodsSelectedPicItemEntity>()
                        .map { it.selectedPicPath } as ArrayList<String>,
                    position,
                    rectList
                )
            }

            finishInitialize()
        }

        reasonAdapter = AfterSaleReasonAdapter().apply {
            // Single choice. Every flag is cleared, then only the item with the matching id gets
            // the passed choose value, so a deselect leaves nothing chosen. A full refresh
            // follows, then the submit state is updated.
            reasonClickListener = { reason, choose ->
                reasonAdapter.data.forEach {
                    it.choose = false
                }

                reasonAdapter.data.find { it.reasonId == reason.reasonId }?.choose = choose

                reasonAdapter.notifyDataSetChanged()

                updateSubmitState()
            }
        }

        findViewById<RecyclerView>(R.id.rvAfterSaleReason).adapter = reasonAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // PICK_REQUEST_CODE carries the camera results. Both paths return their paths under
            // the select_result extra.
            PICK_REQUEST_CODE, GALLERY_REQUEST_CODE -> {
                // The gallery returns the whole selection, so pictures left out of it are removed.
                val result = data?.getStringArrayListExtra("select_result")
                if (requestCode == GALLERY_REQUEST_CODE && result != null) {
                    selectPicAdapter.data
                        .filterIsInstance<ReturnGoodsSelectedPicItemEntity>()
                        .filterNot { result.contains(it.selectedPicPath) }
                        .forEach { pic ->
                            selectPicAdapter.remove(selectPicAdapter.data.indexOf(pic))
                        }
                    if (selectPicAdapter.data.lastOrNull() !is ReturnGoodsChooseItemEntity) {
                        selectPicAdapter.addData(ReturnGoodsChooseItemEntity())
                    }
                }

                // Keeps only paths whose file exists and drops entities that the adapter's
                // contains reports as already present. An empty outcome ends the method here.
                data?.getStringArrayListExtra("select_result")?.map {
                    if (File(it).exists()) {
                        ReturnGoodsSelectedPicItemEntity(it)
                    } else {
                        null
                    }
                }?.filterNotNull()?.filterNot {
                    selectPicAdapter.data.contains(it)
                }?.let { selectedList ->
                    if (selectedList.isEmpty()) {
                        return
                    }

                    // At the limit the trailing add item is dropped and the pictures go to the end
                    if (selectPicAdapter.data.size + selectedList.size - 1 == MAX_PIC_COUNT) {
                        selectPicAdapter.remove(selectPicAdapter.data.size - 1)
                        selectPicAdapter.addData(
                            selectPicAdapter.data.size,
                            selectedList
                        )
                    } else {
                        selectPicAdapter.addData(
                            selectPicAdapter.data.size - 1,
                            selectedList
                        )
                    }
                }
            }
        }
    }

    override fun loadData() {
        viewModel.loadReturnGoodsInfo(
            intent.getStringExtra(ORDER_ID_EXTRA) ?: "",
            intent.getStringExtra(SUB_ORDER_ID_EXTRA) ?: "",
        )
    }

    override fun observeViewModel() {
        // Maps the load state onto the LoadSir wrapper around llContent.
        viewModel.state.observe(this) {
            LoadStatusHelper.showStatus(loadService, it)
        }

        viewModel.submitting.observe(this) {
            setProgressVisible(it)
        }

        viewModel.refundInfo.observe(this) {
            // Nothing is rendered unless the goods list has a first item, and the reasons are
            // shown only within that case.
            it.orderInfo?.goodsList?.firstOrNull()?.let { goodsInfo ->
                showGoodsInfo(goodsInfo)

                showOrderInfo(it.orderInfo)

                it.reasonList?.let { reason ->
                    showReasons(reason)
                }
            }
        }

        // The button is enabled again for both results. On success this screen finishes, any
        // OrderDetailActivity on the stack is closed, the after-sale event is posted and the
        // detail screen opens with the returned operateId.
        viewModel.operateResult.observe(this) {
            findViewById<BazirimTextView>(R.id.tvSubmit).isEnabled = true

            if (it.operateSuccess) {
                finish()
                ActivityStack.getInstance().finishActivity(OrderDetailActivity::class.java)
                LiveEventBusHelper.post("order_request_after_sale", true)

                ReturnGoodsDetailActivity.launch(
                    this@ReturnGoodsActivity,
                    intent.getStringExtra(ORDER_ID_EXTRA) ?: "",
                    it.operateId
                )
            }
        }
    }

    private fun showGoodsInfo(goodsInfo: GoodsInfo) {
        findViewById<ImageView>(R.id.ivGoodsImage).loadImage(
            url = goodsInfo.goodsImage,
            options = ImageLoadOptions().apply {
                // The image gets a 5dp corner radius and a placeholder while it loads.
                setRadius(5f.dpToPx().toInt())
                setPlaceholder(R.drawable.holder)
            }
        )

        findViewById<BazirimTextView>(R.id.tvGoodsName).text = goodsInfo.goodsName
        findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = goodsInfo.goodsSpec
    }

    private fun showOrderInfo(orderInfo: OrderInfo?) {
        findViewById<BazirimTextView>(R.id.tvMoney).text =
            "\u00a5${orderInfo?.refundAmount}"

        // A freight above zero picks the template that fills both X (refund) and Y (freight). A
        // null or zero freight picks the template that fills only X.
        findViewById<BazirimTextView>(R.id.tvReturnDes).text =
            if ((orderInfo?.freight ?: 0.0) > 0.0) {
                ContextUtils.replaceResourceString(
                    this,
                    R.string.refund_apply_money,
                    mapOf("X" to "${orderInfo?.refundAmount}", "Y" to "${orderInfo?.freight}")
                )
            } else {
                ContextUtils.replaceResourceString(
                    this,
                    R.string.refund_apply_money_no_postage,
                    "X",
                    "${orderInfo?.refundAmount}"
                )
            }
    }

    /**
     * Every reason starts unchosen. The fourth value is true for every item except the last one.
     * Example: three reasons give true, true, false.
     */
    private fun showReasons(reasons: List<Reason>) {
        reasonAdapter.setNewData(
            reasons.map { reason ->
                AfterSaleReasonInfo(
                    reason.reasonId ?: "",
                    reason.reasonInfo ?: "",
                    false,
                    reasons.indexOf(reason) != reasons.size - 1
                )
            }
        )
    }
}
