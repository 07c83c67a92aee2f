/*
 * Shows a bottom-sheet dialog with a self-pickup address loaded through
 * SelfMentionAddressViewModel. create stores an optional area id in the arguments. initData reads
 * it back and passes it, with the current province, city and district, to loadAddress. observeData
 * shows a loading row while loading is true and puts the returned address in tvAddress. The copy
 * button reads the same address LiveData.
 */
package com.kotlin.common.dialog.selfmention

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import app.util.ContextUtils
import com.app.hubert.guide.util.ScreenUtils
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.utils.LocationHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.android.synthetic.main.dialog_self_mention_address.*

class SelfMentionAddressDialogFragment: BaseVmDialogFragment<SelfMentionAddressViewModel>() {

    companion object{
        private const val DEFAULT_AREA_ID = "default_area_id"

        /**
         * A null area id is stored as it is and later reaches loadAddress as null.
         */
        fun create(defaultAreaId: String? = null):SelfMentionAddressDialogFragment{
            val fragment = SelfMentionAddressDialogFragment()
            val bundle = Bundle().apply {
                putString(DEFAULT_AREA_ID,defaultAreaId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getViewModelClass(): Class<SelfMentionAddressViewModel> {
        return SelfMentionAddressViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_self_mention_address
    }

    fun show(manager: FragmentManager) {
        super.show(manager, "SelfMentionAddressDialogFragment")
    }

    override fun bindListeners() {
        listOf<View>(
            ivClose,
            tvIKnow,
        ).forEach {
            it.setOnClickListener {
                dismiss()
            }
        }
        tvCopyAddress.setOnClickListener {
            // While a request is in flight, the copy tap is ignored, so a copy is only attempted
            // after loading has finished; if no address arrived, nothing is copied and no toast
            // appears.
            if (viewModel.loading.value == true)
                return@setOnClickListener
            context?.let { ctx->
                viewModel.address.value?.selfMentionAddress?.let { address->
                    ContextUtils.copyText(ctx,address)
                    ContextUtils.showToastById(ctx,R.string.copy_success)
                }
            }
        }


    }

    override fun observeData() {
         viewModel.loading.observe(this){isLoading->
             llLoading.visibility = if (isLoading) View.VISIBLE else View.GONE

         }
        viewModel.address.observe(this){data->
            tvAddress.text = data.selfMentionAddress?:""
        }
    }


    // Loading starts only when arguments exist, which create always sets. Location parts missing
    // from LocationHelper become empty strings but still keep their province, city, district order
    // in the vararg.
    override fun initData() {
        arguments?.apply {
             val areaId = getString(DEFAULT_AREA_ID)
            viewModel.loadAddress(
                areaId,
                LocationHelper.locationInfo?.province ?:"",
                LocationHelper.locationInfo?.city ?:"",
                LocationHelper.locationInfo?.district ?:""
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // With a 2000 px screen height, the height is 2 * 2000 / 5 = 800 px; multiplying before
        // the integer division keeps the fraction from truncating to zero.
        val minScale = 2
        val maxScale = 5
        val mDialog = dialog
        if (mDialog != null) {
            val window = mDialog.window
            if (window != null) {
                // full screen width, two fifths of the screen height
                window.setLayout(ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
                    minScale * ScreenUtils.getScreenHeight(MyApplication.getAppContext()) / maxScale)
                val attributes = window.attributes
                // The window attributes are set in onStart, after the dialog has a window; if
                // window or dialog is null, the default size and position stay.
                attributes.windowAnimations = R.style.popwin_anim_style
                attributes.gravity = Gravity.BOTTOM
                window.attributes = attributes
            }
        }
    }
}
