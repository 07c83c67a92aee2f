package com.kotlin.ui.main.home

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import com.kotlin.common.entity.UnreadMessageEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R

@SuppressLint("SetTextI18n")
class HomeFragmentMessageObserver(private val viewModel: HomeViewModel,
                                  private val fragment: HomeFragment) :
    Observer<UnreadMessageEntity> {
    override fun onChanged(t: UnreadMessageEntity) {
        val view = fragment.requireView()
        view.findViewById<TextView>(R.id.tvMessageNum).visibility =
            if (t.serviceUnreadMessageCount + t.businessUnreadMessageCount > 0){
                View.VISIBLE
            }else{
                View.GONE
            }
        view.findViewById<TextView>(R.id.tvMessageNum).updateLayoutParams<ViewGroup.LayoutParams> {
            height =
                if (t.serviceUnreadMessageCount == 0)
                    dpToPx(10f).toInt() else
                    ViewGroup.LayoutParams.WRAP_CONTENT
            width =
                if (t.serviceUnreadMessageCount == 0)
                    dpToPx(10f).toInt() else
                    ViewGroup.LayoutParams.WRAP_CONTENT
        }

        if (viewModel.hintVisible.value == true) {
            if (t.serviceUnreadMessageCount > 0) {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_message_circle_white)
            } else {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_no_message_white)
            }
            view.findViewById<TextView>(R.id.tvMessageNum).setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.red_eb1818
                )
            )
        } else {
            if (t.serviceUnreadMessageCount > 0) {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_message_circle_eb1818)
            } else {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_no_message_red)
            }
            view.findViewById<TextView>(R.id.tvMessageNum).setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.white
                )
            )
        }

        if (t.serviceUnreadMessageCount > 0) {
            view.findViewById<TextView>(R.id.tvMessageNum).text = if (t.serviceUnreadMessageCount > 100) "..." else t.serviceUnreadMessageCount.toString()
        } else {
            view.findViewById<TextView>(R.id.tvMessageNum).text = ""
        }
    }
}
