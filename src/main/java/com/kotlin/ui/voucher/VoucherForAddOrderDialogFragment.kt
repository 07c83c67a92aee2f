/*
 * Shows a bottom dialog with two swipeable pages, one for vouchers that can be applied to the
 * order and one for those that cannot, each tab titled with its list size. The constructor's lists
 * and preselected position go straight into the two child fragments in initViews. The caller's
 * selectionListener is handed to the available page at that same moment. A tab strip linked to the
 * ViewPager is recolored on every page change, and onStart sizes the window and pins it to the
 * bottom.
 */
package com.kotlin.ui.voucher

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.kotlin.common.providers.entity.VoucherUnAvailableEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.android.synthetic.main.fragment_voucher_add_order.*

// The defaults give the no-argument constructor the system uses when it makes the dialog anew.
class VoucherForAddOrderDialogFragment(private val checkPosition: Int = -1,
                                       private val voucherAvailableList: List<VoucherAvailableEntity> = emptyList(),
                                       private val voucherUnavailableList: List<VoucherUnAvailableEntity> = emptyList()) :
    BaseVmDialogFragment<VoucherUnavailableViewModel>() {

    // The value is passed into the available-list page when the views are built, so it must be set
    // before the dialog is shown; assigning it later does not reach that page.
    var selectionListener: ((applyPosition:Int,voucherAvailableEntity:VoucherAvailableEntity?)->Unit)? = null
    companion object {
        fun create(checkPosition: Int,voucherAvailableList: List<VoucherAvailableEntity>,voucherUnavailableList: List<VoucherUnAvailableEntity>): VoucherForAddOrderDialogFragment {
            return VoucherForAddOrderDialogFragment(checkPosition,voucherAvailableList,voucherUnavailableList)
        }
    }


    override fun getLayoutId() = R.layout.fragment_voucher_add_order

    override fun initViews() {
        ivVoucherListClose.setOnClickListener {
            dismiss()
        }
        val voucherAddOrderFragment = VoucherAvailableListFragment.create(checkPosition, voucherAvailableList, selectionListener)
        val voucherUnavailableFragment = VoucherUnavailableListFragment.newInstance(voucherUnavailableList)
        val fragmentList = arrayListOf<Fragment>(
            voucherAddOrderFragment,
            voucherUnavailableFragment
        )
        // Each title replaces every letter x in its string resource with the list size, so three
        // available vouchers turn each x into 3.
        val navList= arrayListOf(
            resources.getString(R.string.voucher_available_title).replace("x",voucherAvailableList.size.toString()),
            resources.getString(R.string.voucher_unavailable_title).replace("x",voucherUnavailableList.size.toString()))
        vpVoucherListContent.adapter = CategoryPagerAdapter(childFragmentManager, fragmentList, navList)
        //设置ViewPager关联TabLayout
        navTabs.setViewPager(vpVoucherListContent)
        // The page change listener fires only on later selections, so the first tab is colored
        // here, after setViewPager has built the tab views that updateTabColors walks.
        updateTabColors(0)
        /** 页面切换监听，修改tab的板块*/
        vpVoucherListContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTabColors(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }
        })
    }

    override fun getViewModelClass(): Class<VoucherUnavailableViewModel> = VoucherUnavailableViewModel::class.java

    override fun onStart() {
        super.onStart()
        // Width is the full screen width and height is six sevenths of the screen height, so a
        // 2100 px tall screen gives an 1800 px dialog.
        dialog?.window?.setLayout(com.app.hubert.guide.util.ScreenUtils.getScreenWidth(MyApplication.getAppContext()), com.app.hubert.guide.util.ScreenUtils.getScreenHeight(MyApplication.getAppContext())*6/7)
        dialog?.window?.run {
            val lp = dialog?.window?.attributes
            lp?.windowAnimations = R.style.popwin_anim_style
            lp?.gravity = Gravity.BOTTOM
            // The changed attributes are written back so the window applies the animation style
            // and bottom gravity.
            attributes = lp

        }
    }

    fun show(manager:FragmentManager) {
        try {
            // Any exception thrown while committing the dialog is caught and dropped, so in that
            // case the call returns without showing anything.
            super.show(manager, "VoucherForAddOrderDialogFragment")
        } catch (e:Exception) {

        }

    }

    /** 改变tab板块颜色*/
    private fun updateTabColors(position: Int) {
        var view = navTabs
        // The tab strip must be a HorizontalScrollView whose first child holds one view per page,
        // in page order; a different layout makes these casts throw.
        val selectedTabLayout: HorizontalScrollView = view as HorizontalScrollView
        val viewGroup = selectedTabLayout.getChildAt(0) as ViewGroup
        val count = viewGroup.childCount


        for (index in 0 until count) {
            val view: View = viewGroup.getChildAt(index)
            // Every tab view must contain tvCategoryTabTitle; the selected index gets red text and
            // every other index gets gray.
            val tv = view.findViewById<TextView>(R.id.tvCategoryTabTitle)
            if (position == index) {
                tv.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red_eb1818
                    )
                )
            } else {
                tv.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray_787878
                    )
                )
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
