/*
 * Shows one goods spec as a preview: its image, name, spec, price, marking price and activity
 * label, plus two action buttons whose text depends on the goods kind. All data comes from the
 * Bundle that newInstance builds, and initView reads it once. Both buttons open
 * SpecChooseDialogFragment, preselected on the previewed spec: add-to-cart goes through
 * viewModel.addToCart, and buy-now starts MakeOrderActivity directly. observeViewModel follows a
 * successful add-to-cart with a cart refresh event, a CartItemStore entry and a recommendation
 * check, whose answer shows either a recommend dialog or a toast plus a turntable dialog.
 * Long-pressing the image offers saving, which passes a storage permission check before the Glide
 * download.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ContextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.ExposureDialog
import com.kotlin.common.dialog.QrActionDialog
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.communal.ViewLargeImageActivity
import com.kotlin.ui.goodsdetail.dialog.recommend.AddShoppingCartRecommendDialogFragment
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.getImageFile
import com.kotlin.utils.loadImage
import com.kotlin.utils.saveBitmap
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.callback.JsonCallback
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.ListUtils
import com.veldadex.mobimarketsim.utils.TurntableRequester
import app.prefs.AppPrefsFlags
import app.util.applyBold
import app.util.applyStrikeThrough
import app.util.priceSpanned
/*
* 图片预览
* */
class GoodsDetailPreviewImageFragment : BaseVmFragment<GoodsDetailViewModel>() {

    /**
     * Shared by both button listeners and by addToCart, so it must be set in initView before any
     * click; it stays OrderOriginInfo("") when the preview entity is missing.
     */
    private var orderOriginInfo: OrderOriginInfo = OrderOriginInfo("")


    /**
     * Asks TurntableRequester for activities with the fixed argument "2" and shows an
     * ExposureDialog only when the callback reports code 1; any other code shows nothing.
     */
    private fun showCallbackDialog() {
        context?.let {
            TurntableRequester.create(it)
                .fetchTurntableActivities(
                    "2",
                    JsonCallback { code, activity ->
                        if (code == 1) {
                            // Any Throwable from show() is caught and ignored, so a failed display
                            // leaves the add-to-cart flow unaffected.
                            val dlg: Dialog = ExposureDialog(requireContext(), activity)
                            try {
                                dlg.show()
                            } catch (e: Throwable) {
                            }
                        }
                    },
                )
        }
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    @SuppressLint("")
    override fun initView() {
        // The as? cast yields null when the key is absent or holds another type; then the whole
        // block is skipped, so no texts, images or click listeners are set up.
        val goodsSpecPreviewInfoEntity = arguments?.getParcelable<Parcelable>(goodsSpecPreviewInfoKey) as? GoodsSpecPreviewInfoEntity
        goodsSpecPreviewInfoEntity?.let {
            // Read only inside this block, so a missing preview entity also leaves the default
            // origin in place; a null stored value falls back to OrderOriginInfo("").
            orderOriginInfo = arguments?.getParcelable(orderOriginInfoKey) ?: OrderOriginInfo("")
            //加载图片
            requireView().findViewById<ImageView?>(R.id.ivGoodsImage)?.apply{
                // Center-cropped, with R.drawable.holder shown until the spec image arrives.
                loadImage(it.specImageUrl, ImageLoadOptions().apply {
                    centerCrop = true
                    placeholder = R.drawable.holder
                })
            }
            // Long press opens QrActionDialog for this image URL, and its confirm action goes
            // through the permission check before saving.
            requireView().findViewById<ImageView>(R.id.ivGoodsImage).setOnLongClickListener(View.OnLongClickListener { _ ->
                val dialog = QrActionDialog(requireContext(), it.specImageUrl)
                dialog.setConfirmListener { _ -> requestStorageAndSave(it.specImageUrl) }
                dialog.show()
                // Returning false reports the long click as not consumed to the view system.
                return@OnLongClickListener false
            })

            //加载商品信息
            requireView().findViewById<BazirimTextView?>(R.id.tvGoodsName)?.text = it.goodsName
            requireView().findViewById<BazirimTextView?>(R.id.tvGoodsSpec)?.text = it.goodsSpecName
            requireView().findViewById<TextView?>(R.id.tvGoodsPrice)?.text = it.goodsPrice.priceSpanned()

            requireView().findViewById<TextView?>(R.id.tvGoodsMarkingPrice)?.apply {
                applyStrikeThrough()
                text = "" + it.goodsMarkingPrice
            }

            requireView().findViewById<BazirimTextView>(R.id.tvGoodsActivityName).apply {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // when the activity name is empty.
                visibility = if (it.goodsActivityName.isEmpty()) View.INVISIBLE else View.VISIBLE
                text = it.goodsActivityName
            }

            //判断按钮是否可以点击
            requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecLeftButtonContainer).apply {
                // One flag drives both containers; the loop below then dims each disabled one to
                // 0.3 alpha and leaves enabled ones at full opacity.
                isEnabled = it.btnEnable
                requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecRightButtonContainer).isEnabled = it.btnEnable
                arrayOf(
                    this,
                    requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecRightButtonContainer),
                ).forEach { layout ->
                    layout.alpha = if (layout.isEnabled) 1f else 0.3f
                }
            }

            val leftButtonText1TextView = requireView().findViewById<BazirimTextView>(R.id.tvLeftButtonText1)
            val leftButtonText2TextView = requireView().findViewById<BazirimTextView>(R.id.tvLeftButtonText2)

            val rightButtonText1TextView = requireView().findViewById<BazirimTextView>(R.id.tvRightButtonText1)
            val rightButtonText2TextView = requireView().findViewById<BazirimTextView>(R.id.tvRightButtonText2)

            //显示不同按钮类型
            if (it.goodsActivityType == "19") {//预售商品

                //left button
                requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecLeftButtonContainer).visibility = View.GONE

                //right button
                //button 1
                rightButtonText1TextView.visibility = View.VISIBLE
                // In this branch the left container is hidden, so the right container is the only
                // action.
                rightButtonText1TextView.text = getString(R.string.immediately_order)

                //button 2
                rightButtonText2TextView.visibility = View.VISIBLE
                // Fills the "xx" placeholder in the string resource with the deposit price, e.g. a
                // resource "deposit xx" with price "12" gives "deposit 12".
                rightButtonText2TextView.text = getString(R.string.deposit_money).replace("xx", it.goodsSkuDepositPrice)
            } else {
                // A non-empty redemption id selects the redemption layout: a single right-side
                // line with the redemption text.
                if (it.redemptionActivityId.isNotEmpty()) {//兑换

                    //right button
                    //button 1
                    rightButtonText1TextView.visibility = View.VISIBLE

                    //left button
                    leftButtonText1TextView.text = getString(R.string.add_shoppingcart)

                    //right button
                    rightButtonText1TextView.text = getString(R.string.immediately_redemption)
                    //button 2
                    rightButtonText2TextView.visibility = View.GONE

                } else {//正常商品
                    //left button
                    requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecLeftButtonContainer).visibility = View.VISIBLE

                    // Normal goods: the left button shows a single line, and the right button
                    // depends on whether an after-voucher price exists.
                    leftButtonText1TextView.text = getString(R.string.add_shoppingcart)
                    leftButtonText2TextView.visibility = View.GONE
                    //right button
                    if (it.goodsAfterVoucherPrice.isEmpty()) {//商品无优惠券

                        //button 1
                        rightButtonText1TextView.visibility = View.VISIBLE
                        // Without a voucher price the single buy-now line uses the larger 12sp
                        // size.
                        rightButtonText1TextView.text = getString(R.string.buy_now)
                        rightButtonText1TextView.textSize = 12f

                        //button 2
                        rightButtonText2TextView.visibility = View.GONE

                    } else {//商品有优惠券

                        //button 1
                        rightButtonText1TextView.visibility = View.VISIBLE
                        // With a voucher price the text shrinks to 10sp so the second line, the
                        // price itself in bold, fits below it.
                        rightButtonText1TextView.text = getString(R.string.user_voucher_to_buy_text)
                        rightButtonText1TextView.textSize = 10f

                        //button 2
                        rightButtonText2TextView.visibility = View.VISIBLE
                        rightButtonText2TextView.text = "" + it.goodsAfterVoucherPrice
                        rightButtonText2TextView.applyBold()
                    }
                }
            }

            //加入购物车
            requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecLeftButtonContainer).setOnClickListener { _ ->
                if (!AppPrefsFlags.isEnabled()) LoginDefaultActivity.start(context) else run {
                    // When AppPrefsFlags.isEnabled() is false the login screen opens instead;
                    // otherwise the spec chooser opens in add-to-cart mode with the previewed spec
                    // preselected.
                    SpecChooseDialogFragment.newInstance(
                        OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        arguments?.getString(goodsIdKey),
                        goodsSpuId = arguments?.getString(goodsCommonIdKey),
                        needSelectSpecId = it.goodsSpecId,
                        canIntoPreviewModel = false,
                    ).apply {
                        // The chosen sku and quantity go to the view model; the source tag's last
                        // field is "picture_selection" when hosted by ViewLargeImageActivity and
                        // "goods_picture" otherwise, and the result comes back through
                        // addCartResult.
                        addToCartListener = { tmpGoodsSkuId, tmpPurchaseQuantity ->
                            this@GoodsDetailPreviewImageFragment.viewModel.addToCart(
                                tmpGoodsSkuId,
                                tmpPurchaseQuantity,
                                FromPageInfo(
                                    "goods_detail_more",
                                    "",
                                    if (activity is ViewLargeImageActivity) "picture_selection" else "goods_picture",
                                ),
                                orderOriginInfo = this@GoodsDetailPreviewImageFragment.orderOriginInfo
                            )
                        }
                    }.showSpecDialog(childFragmentManager, this)
                }
            }

            //立即下单
            requireView().findViewById<ConstraintLayout>(R.id.clChooseSpecRightButtonContainer).setOnClickListener { _ ->
                if (!AppPrefsFlags.isEnabled()) LoginDefaultActivity.start(context) else run {
                    // Same gating and preselection as the left button, but opened in buy-now mode.
                    SpecChooseDialogFragment.newInstance(
                        OpenSpecChooseDialogMethod.BUY_NOW,
                        arguments?.getString(goodsIdKey),
                        goodsSpuId = arguments?.getString(goodsCommonIdKey),
                        needSelectSpecId = it.goodsSpecId,
                        canIntoPreviewModel = false,
                    ).apply {
                        // Builds a one-item order from the chosen sku id and count, passing the
                        // address id stored in the arguments, and skips the view model entirely.
                        buyNowListener = { sku, count ->
                            MakeOrderActivity.start(
                                this@GoodsDetailPreviewImageFragment.context,
                                this@GoodsDetailPreviewImageFragment.arguments?.getString(addressIdKey),
                                makeOrderGoodsInfoList = arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                                orderFromSource = FromPageInfo(
                                    "goods_detail_more",
                                    "",
                                    if (activity is ViewLargeImageActivity) "picture_selection" else "goods_picture"
                                ),
                                orderOriginInfo = this@GoodsDetailPreviewImageFragment.orderOriginInfo
                            )
                        }
                    }.showSpecDialog(childFragmentManager, this)
                }
            }
        }
    }

    /**
     * 使用ViewModel对象
     *
     * @return Class<VM>
     */
    override fun getViewModelClass() = GoodsDetailViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_goods_detail_preview_image

    /**
     * Observers are bound to the fragment itself as lifecycle owner.
     */
    override fun observeViewModel() {
        viewModel.loading.observe(this, {
            showLoading(it)
        })
        // Failed add-to-cart results are ignored here; only successes refresh and record the cart.
        viewModel.addCartResult.observe(this, {
            if (it.operateSuccess) {
                // Tells other listeners on the event bus that the shopping cart needs reloading.
                LiveEventBusHelper.post("shopping_cart_need_refresh", true)
                CartItemStore.getInstance()
                    .addItem(CartItem(it.operateId, it.goodsPrice, it.goodsInActivityId, it.count, false))
                // Starts the recommendation check whose answer arrives through recommendStates; a
                // missing spu id is sent as an empty string.
                viewModel.checkRecommendGoods(it.operateId, arguments?.getString(goodsCommonIdKey) ?: "")
            }
        })

        // Only the first key of the emitted map is used; an empty map does nothing.
        viewModel.recommendStates.observe(this, {
            // A true value shows the recommend dialog for that sku; false or null shows the
            // success toast and then the turntable dialog.
            it.keys.firstOrNull()?.let { skuId ->
                if (it[skuId] == true) {
                    AddShoppingCartRecommendDialogFragment.newInstance(
                        skuId,
                        arguments?.getString(goodsCommonIdKey) ?: ""
                    ).showDialog(childFragmentManager)
                } else {
                    ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                    showCallbackDialog()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Downloads the full image as a Bitmap through Glide and writes it as a .jpg named by the
     * current epoch millisecond into ListUtils' bazirimDir.
     */
    private fun downloadAndSaveBitmap(specImageUrl: String) {
        //异步下载图片
        Glide.with(requireContext()).asBitmap().load(specImageUrl).into(object : SimpleTarget<Bitmap>() {
            // Any Exception from building the file or saving ends in the failure toast instead of
            // propagating.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    //保存图片文件
                    saveBitmap(
                        requireContext(),
                        resource,
                        getImageFile(
                            requireContext(),
                            false,
                            "" + System.currentTimeMillis() + ".jpg",
                            ListUtils.getInstance().bazirimDir
                        )
                    )
                    ContextUtils.showToastById(context, R.string.save_img_success, Gravity.CENTER)
                } catch (throwable: Exception) {
                    ContextUtils.showToastById(context, R.string.save_img_fail, Gravity.CENTER)
                }
            }
        })
    }

    private fun requestStorageAndSave(specImageUrl: String) {
        // When storage permission is already held the image is saved at once; otherwise the
        // request below supplies three callbacks: granted, denied, and denied forever.
        if (ContextUtils.hasPermissions(requireActivity(), arrayOf(WRITE_EXTERNAL_STORAGE))) {
            downloadAndSaveBitmap(specImageUrl)
        } else {
            ContextUtils.requestPermissions(
                requireActivity(),
                arrayOf(WRITE_EXTERNAL_STORAGE),
                {_, allGranted ->
                    if (allGranted) {
                        // Saves only when every requested permission was granted.
                        downloadAndSaveBitmap(specImageUrl)
                    }
                },
                {deniedList ->
                    ContextUtils.showToastById(requireContext(),
                        if (deniedList.contains(CAMERA)) {
                            // The toast text depends on whether CAMERA appears in the denied list,
                            // otherwise the gallery message is used.
                            R.string.camera_permission_reject_permission_text
                        } else {
                            R.string.gallery_permission_reject_permission_text
                        },
                    )
                },
                {deniedForeverList ->
                    CommonDialogFragment.newInstance().apply {
                        // For permanently denied permissions a dialog offers cancel or a button
                        // that opens the app's permission settings.
                        titleResId = R.string.permission_denied_text
                        messageResId = if (deniedForeverList.contains(CAMERA)) {
                            R.string.refund_open_camera_authority
                        } else {
                            R.string.refund_open_gallery_authority
                        }
                        setNegativeResId(R.string.cancel)
                        positiveResId = R.string.address_gosetting
                        positiveListener = {
                            ContextUtils.openPermissionSetting(requireContext())
                        }
                    }.show(childFragmentManager)
                },
            )
        }
    }

    /**
     * Argument keys shared by newInstance and the readers in initView, the listeners and
     * observeViewModel; a change here must be mirrored on both sides.
     */
    companion object {

        private const val goodsIdKey = "goods_id_key"
        private const val goodsCommonIdKey = "goods_common_id_key"
        private const val addressIdKey = "address_id_key"
        private const val goodsSpecPreviewInfoKey = "goods_spec_preview_info_list_key"
        private const val orderOriginInfoKey = "order_origin_info"

        /**
         * The only builder that fills all five arguments; orderOriginInfo may be null, and
         * initView then falls back to OrderOriginInfo("").
         */
        fun newInstance(goodsId: String, goodsCommonId: String, goodsSpecPreviewInfo: GoodsSpecPreviewInfoEntity, addressId: String, orderOriginInfo:OrderOriginInfo? = OrderOriginInfo("", "", "")) = GoodsDetailPreviewImageFragment().apply {
            arguments = Bundle().apply {
                putString(goodsIdKey, goodsId)
                putString(goodsCommonIdKey, goodsCommonId)
                putString(addressIdKey, addressId)
                putParcelable(goodsSpecPreviewInfoKey, goodsSpecPreviewInfo)
                putParcelable(orderOriginInfoKey, orderOriginInfo)
            }

        }
    }
}
