/*
 * A bottom-anchored dialog lets the user pick one express company from a list and hands the choice
 * to a caller-set callback. newInstance sets the entities' selection flags and stores the list in
 * the arguments. loadData then moves the list into the view model. observeViewModel fills the
 * adapter and scrolls to the selected row. Tapping a row makes it the only selected one, and
 * Confirm passes the first selected entity to listener before closing.
 */
package com.kotlin.ui.order.collectdomicile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.ui.order.collectdomicile.adapter.ExpressCompanyAdapter
import com.kotlin.ui.order.collectdomicile.bean.ExpressCompanyEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 快递公司选择列表弹窗
 */

class CollectDomicileCompanyDialogFragment : BaseVmDialogFragment<ExpressCompanyViewModel>() {

    fun showDialog(manager: FragmentManager){
        super.show(manager,"CollectDomicileCompanyDialogFragment")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_collect_domicile_company
    }

    private lateinit var adapter: ExpressCompanyAdapter

    companion object{
        private const val COMPANY_ENTITYS_KEY = "company_entitys"


        /**
         * Changes the caller's entities in place: each one's isSelect becomes whether its
         * companyCode equals selectCompany. If no code matches, nothing is selected.
         */
        fun newInstance(companyEntitys: ArrayList<ExpressCompanyEntity>,selectCompany:String? = null): CollectDomicileCompanyDialogFragment {
            val fragment = CollectDomicileCompanyDialogFragment()
            val bundle = Bundle()

            if (!selectCompany.isNullOrEmpty()){
                companyEntitys.forEach {
                    it.isSelect = it.companyCode == selectCompany
                }
            }else{
                // With no selectCompany the list must be non-empty, because first() throws on an
                // empty list.
                companyEntitys.first().isSelect = true
            }


            bundle.putParcelableArrayList(COMPANY_ENTITYS_KEY,companyEntitys)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        viewModel.expressCompanies.value = arguments?.getParcelableArrayList<ExpressCompanyEntity>(COMPANY_ENTITYS_KEY)
    }

    override fun onStart() {
        super.onStart()
        // The width fills the screen and the height is 255/667 of the screen height. For example,
        // a 1334 px screen gives 510 px. Multiplying before dividing keeps integer precision.
        dialog?.window?.setLayout(
            com.app.hubert.guide.util.ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            com.app.hubert.guide.util.ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 255 / 667
        )

        dialog?.window?.apply {
            val window = dialog?.window
            val attr = window?.attributes
            // The window attributes are changed and then reassigned so the animation style and
            // bottom gravity take effect.
            attr?.windowAnimations = R.style.popwin_anim_style
            attr?.gravity = Gravity.BOTTOM
            this.attributes = attr
        }
    }

    override fun bindListeners() {
        requireView().findViewById<BazirimTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<BazirimTextView>(R.id.tvConfirm).setOnClickListener {
            // If nothing is selected, for example when selectCompany matched no code, Confirm only
            // closes and listener is not called.
            val selectEntity = adapter.data.firstOrNull {
                it.isSelect
            }
            if (selectEntity == null ){
                dismiss()
                return@setOnClickListener
            }

            listener?.invoke(selectEntity)
            dismiss()
        }
    }

    override fun getViewModelClass(): Class<ExpressCompanyViewModel>  = ExpressCompanyViewModel::class.java

    /**
     * Invoked once with the confirmed entity; if it is left null, Confirm just closes the dialog.
     */
    var listener : ((entity : ExpressCompanyEntity) -> Unit)?= null

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        adapter = ExpressCompanyAdapter().apply {
            // Single selection is kept by clearing every flag before marking the tapped item.
            itemClickListener = {
                data.forEach { item ->
                    item.isSelect = false
                }
                it.isSelect = true

                // 列表正在计算布局时不能直接刷新，延后执行
                val rv = requireView().findViewById<RecyclerView>(R.id.rvCompany)
                if (rv.isComputingLayout) {
                    rv.post { notifyDataSetChanged() }
                } else {
                    notifyDataSetChanged()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvCompany).adapter = adapter
    }


    override fun observeViewModel() {
        viewModel.expressCompanies.observe(this){
            adapter.setNewData(it)
            // Scrolls so the first entry whose isSelect is true is brought into view.
            requireView().findViewById<RecyclerView>(R.id.rvCompany).scrollToPosition(it.indexOfFirst {
                it.isSelect
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
