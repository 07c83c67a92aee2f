/*
 * Shows a bottom-anchored dialog with two tabbed voucher pages for one store and goods item.
 * newInstance stores the ids in the arguments. initViews reads them back, builds the two pages and
 * binds a ViewPager to a SmartTabLayout. onStart then sizes the window to full screen width and
 * six sevenths of screen height.
 */
package com.kotlin.ui.main.shoppingcart.fragment

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import com.app.hubert.guide.util.ScreenUtils
import com.kotlin.base.BaseVmDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout

// 购物车优惠券列表弹窗
class CartVoucherDialogFragment : BaseVmDialogFragment<CartVoucherDialogViewModel>() {

    companion object {
        const val STORE_ID_KEY = "store_id_key"
        const val GOODS_ID_KEY = "goods_id_key"

        /**
         * The ids are stored under the same keys that initViews reads, so both sides must change
         * together.
         */
        fun newInstance(storeId: String, goodsId: String): CartVoucherDialogFragment {
            val fragment = CartVoucherDialogFragment()

            val bundle = Bundle()
            bundle.putString(STORE_ID_KEY, storeId)
            bundle.putString(GOODS_ID_KEY, goodsId)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getViewModelClass(): Class<CartVoucherDialogViewModel> {
        return CartVoucherDialogViewModel::class.java
    }

    override fun getLayoutId() = R.layout.cart_dialog_voucher_list

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.ivVoucherListClose).setOnClickListener {
            this.dismiss()
        }

        // Without arguments no pages or tabs are built and only the close button works; a missing
        // id becomes an empty string.
        val bundle = arguments ?: return

        // The page order must match titleList: the first page gets both ids and the second only
        // the goods id.
        val voucherFragments = arrayListOf<Fragment>(
                CartVoucherContainerFragment.newInstance(bundle.getString(STORE_ID_KEY) ?: "", bundle.getString(GOODS_ID_KEY) ?: ""),
                CartVoucherReceiveFragment.newInstance(bundle.getString(GOODS_ID_KEY) ?: ""))

        val titleList = arrayListOf(resources.getString(R.string.can_get_voucher_text), resources.getString(R.string.already_get_voucher_text))
        // childFragmentManager is used because the pages are nested inside this dialog fragment.
        val adapter = CategoryPagerAdapter(childFragmentManager, voucherFragments, titleList)
        requireView().findViewById<ViewPager>(R.id.vpVoucherListContent).adapter = adapter
        requireView().findViewById<SmartTabLayout>(R.id.navTabs).setViewPager(requireView().findViewById<ViewPager>(R.id.vpVoucherListContent))
    }

    override fun onStart() {
        super.onStart()
        // Multiplication runs before integer division, so a 1400 px screen gives 1400*6/7 = 1200
        // px.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(MyApplication.getAppContext()), ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7)

        val window = dialog?.window
        if (window != null) {
            val lp = dialog?.window?.attributes
            if (lp != null) {
                lp.windowAnimations = R.style.popwin_anim_style
                lp.gravity = Gravity.BOTTOM
            }
            // Assigning the attributes back to the window is what applies the animation and bottom
            // gravity.
            window.attributes = lp
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showDialog(manager: FragmentManager) {
        try {
            // Any exception thrown by show is caught and ignored, so the dialog simply does not
            // appear.
            super.show(manager, "CartVoucherDialogFragment")
        } catch (e: Exception) {

        }
    }
}
