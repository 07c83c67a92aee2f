/*
 * Shows a bottom dialog where the user picks a day and then one of that day's time slots, and
 * reports both names to the caller. newInstance checks the first day if none is checked, then
 * passes the list through the arguments. initView rebuilds a day list and a time list from it and
 * scrolls each one to its checked entry. The isCheck flags on the entity objects hold the whole
 * selection, so both click handlers clear and set those flags before redrawing. onStart sizes the
 * window and anchors it to the bottom.
 */
package com.kotlin.ui.order.collectdomicile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.ui.order.collectdomicile.adapter.CollectDomicileDayAdapter
import com.kotlin.ui.order.collectdomicile.adapter.CollectDomicileTimeAdapter
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileDayTimeEntity
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileTimeEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication

class CollectDomicileTimeDialogFragment : BaseVmDialogFragment<CollectDomicileTimeViewModel>() {
    private lateinit var collectDomicileDateAdapter: CollectDomicileDayAdapter
    private lateinit var collectDomicileTimeAdapter: CollectDomicileTimeAdapter

    override fun getLayoutId(): Int {
        return R.layout.dialog_collect_domicile_time
    }

    /**
     * Called with the checked day name, then the checked time name; either is an empty string if
     * nothing matches. When this is null, a pick still dismisses the dialog.
     */
    var confirmCallback: ((String, String) -> Unit)? = null
    override fun initLoadSir() {

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // If the arguments carry no list, initView returns at once and neither list gets an
        // adapter.
        val collectDomicileTime =
            arguments?.getParcelableArrayList<CollectDomicileDayTimeEntity>(ARG_COLLECT_DOMICILE_TIME)
                ?: return
        collectDomicileDateAdapter = CollectDomicileDayAdapter(collectDomicileTime).apply {
            itemClickListener = { collectDomicileDateEntity ->
                data.forEach {
                    // Clearing every day first keeps exactly one day checked.
                    it.isCheck = false
                }
                collectDomicileDateEntity.isCheck = true
                // Notifying while the list is laying out is not allowed, so defer it
                requireView().findViewById<RecyclerView>(R.id.rvDate).takeIf { it.isComputingLayout }?.post {
                    this.notifyDataSetChanged()
                } ?: kotlin.run {
                    this.notifyDataSetChanged()
                }

                val timeData: List<CollectDomicileTimeEntity> =
                    collectDomicileTime.find { it.isCheck }?.timeList ?: arrayListOf()
                collectDomicileTimeAdapter.setNewData(timeData)
                requireView().findViewById<RecyclerView>(R.id.rvTime).scrollToPosition(0)
            }
        }
        // The day list is attached first because the time list's contents depend on which day is
        // checked.
        requireView().findViewById<RecyclerView>(R.id.rvDate).adapter = collectDomicileDateAdapter
        requireView().findViewById<RecyclerView>(R.id.rvDate)
            .scrollToPosition(collectDomicileDateAdapter.data.indexOfFirst { it.isCheck })

        // If no day is checked, the time list starts empty.
        val timeData: MutableList<CollectDomicileTimeEntity> =
            collectDomicileTime.find { it.isCheck }?.timeList ?: arrayListOf()
        collectDomicileTimeAdapter = CollectDomicileTimeAdapter(timeData).apply {
            itemClickListener = { collectDomicileTimeEntity ->
                data.forEach {
                    // Time choices are single-select, like the days.
                    it.isCheck = false
                }
                collectDomicileTimeEntity.isCheck = true
                requireView().findViewById<RecyclerView>(R.id.rvTime).takeIf { it.isComputingLayout }?.post {
                    this.notifyDataSetChanged()
                } ?: kotlin.run {
                    this.notifyDataSetChanged()
                }

                requireView().findViewById<RecyclerView>(R.id.rvTime).postDelayed({
                    // The day name is read from the day adapter's checked entry, and the time name
                    // from this adapter's checked entry.
                    confirmCallback?.invoke(
                        collectDomicileDateAdapter.data.find { it.isCheck }?.dayName ?: "",
                        data.find { it.isCheck }?.timeName ?: ""
                    )
                    // This runs 200 ms after the tap, once the notify above has been issued or
                    // posted.
                    dismiss()
                }, 200)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvTime).adapter = collectDomicileTimeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvTime)
            .scrollToPosition(collectDomicileTimeAdapter.data.indexOfFirst { it.isCheck })
    }

    override fun getViewModelClass(): Class<CollectDomicileTimeViewModel> {
        return CollectDomicileTimeViewModel::class.java
    }


    override fun onStart() {
        super.onStart()
        // The height is scaled before it is divided, so a 1334 px screen gives 1334 * 334 / 667 =
        // 668 px.
        dialog?.window?.setLayout(
            com.app.hubert.guide.util.ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            com.app.hubert.guide.util.ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 334 / 667
        )

        dialog?.window?.let {
            val layoutParams = dialog?.window?.attributes
            layoutParams?.apply {
                windowAnimations = R.style.popwin_anim_style
                gravity = Gravity.BOTTOM
            }
            // The edited attributes must be assigned back to the window for the animation and
            // gravity to take effect.
            it.attributes = layoutParams
        }

    }


    override fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_COLLECT_DOMICILE_TIME = "collect_domicile_time"

        /**
         * The list must not be empty: all() returns true for an empty list, and first() then
         * throws. The preselect changes the caller's own entries.
         */
        fun newInstance(collectDomicileTime: ArrayList<CollectDomicileDayTimeEntity>): CollectDomicileTimeDialogFragment {
            val fragment = CollectDomicileTimeDialogFragment()
            val args = Bundle().apply {
                // Preselect the first day when none is checked
                if (collectDomicileTime.all { !it.isCheck }) {
                    collectDomicileTime.first().isCheck = true
                }
                putParcelableArrayList(ARG_COLLECT_DOMICILE_TIME, collectDomicileTime)
            }
            fragment.arguments = args
            return fragment
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Shows the dialog under a fixed fragment tag.
        super.show(manager, "CollectDomicileTimeDialogFragment")
    }
}
