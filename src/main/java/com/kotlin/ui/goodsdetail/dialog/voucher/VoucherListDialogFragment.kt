/*
 * Bottom dialog that lists vouchers for a store and a product in two tabs: vouchers that can be
 * obtained and vouchers already obtained. newInstance puts both ids into the fragment arguments.
 * initViews reads them back to build the two child fragments for the ViewPager and binds the tab
 * strip to the pager. onStart sizes the window to full screen width and six sevenths of the screen
 * height, pinned to the bottom with a custom animation.
 */
package com.kotlin.ui.goodsdetail.dialog.voucher

import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.app.hubert.guide.util.ScreenUtils
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.ui.goodsdetail.dialog.voucher.fragment.AlreadyObtainVoucherListFragment
import com.kotlin.ui.goodsdetail.dialog.voucher.fragment.CanObtainVoucherListFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication

import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter

import kotlinx.android.synthetic.main.dialog_voucher_list.*

class VoucherListDialogFragment : BaseVmDialogFragment<VoucherListViewModel>() {
    companion object Factory {
        const val STORE_ID_KEY = "store_id_key"
        const val GOODS_ID_KEY = "goods_id_key"

        fun newInstance(
            storeId: String,
            goodsId: String
        ): VoucherListDialogFragment {
            return VoucherListDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(STORE_ID_KEY, storeId)
                    putString(GOODS_ID_KEY, goodsId)
                }
            }
        }
    }

    // Any exception thrown by show is caught and ignored, so a failed show gives no dialog and no
    // error.
    fun showDialog(manager: FragmentManager) {
        try {
            show(manager, "VoucherListDialogFragment")
        } catch (e: Exception) {
        }
    }

    override fun getViewModelClass(): Class<VoucherListViewModel> {
        return VoucherListViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_voucher_list
    }

    override fun initViews() {
        ivVoucherListClose.setOnClickListener {
            dismiss()
        }

        // Without arguments neither the adapter nor the tabs are set, and the pager stays empty.
        arguments?.let { bundle ->
            val target = vpVoucherListContent
            // Fragments and titles match by index: 0 is the obtainable list, 1 the obtained list.
            // A missing id is passed on as an empty string.
            target.adapter =
                CategoryPagerAdapter(
                    childFragmentManager,
                    arrayListOf<Fragment>(
                        CanObtainVoucherListFragment.newInstance(
                            bundle.getString(STORE_ID_KEY) ?: "",
                            bundle.getString(GOODS_ID_KEY) ?: ""
                        ),
                        AlreadyObtainVoucherListFragment.newInstance(bundle.getString(GOODS_ID_KEY) ?: "")
                    ),
                    arrayListOf(
                        resources.getString(R.string.can_get_voucher_text),
                        resources.getString(R.string.already_get_voucher_text)
                    )
                )

            // The pager must have its adapter before the tabs are bound to it.
            navTabs.setViewPager(vpVoucherListContent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The height multiplies before it divides in integers; for a 2100 px screen, 2100 * 6 =
        // 12600 and 12600 / 7 = 1800 px.
        dialog?.window?.setLayout(
            ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7
        )
        // The attributes are read, changed and assigned back so the window applies the new
        // animation and gravity.
        dialog?.window?.let { window ->
            val attributes = dialog?.window?.attributes
            attributes?.windowAnimations = R.style.popwin_anim_style
            attributes?.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
    }
}
