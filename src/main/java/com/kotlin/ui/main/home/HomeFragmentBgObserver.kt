package com.kotlin.ui.main.home

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.veldadex.mobimarketsim.R

class HomeFragmentBgObserver(private val viewModel: HomeViewModel,
                             private val fragment: HomeFragment) :
    Observer<Boolean> {
    override fun onChanged(hadBg: Boolean) {
        val view = fragment.requireView()
        if (hadBg){
            view.findViewById<ImageView>(R.id.ivMessageIcon).setImageResource(R.drawable.icon_message_white)
            view.findViewById<ExposureConstraintLayout>(R.id.clSearchContainer).setBackgroundResource(R.drawable.shape_search_item_bg)
            view.findViewById<ImageView>(R.id.ivCategoryIcon).setImageResource(R.drawable.sort_white_ico)
            if ((viewModel.unreadMessage.value?.serviceUnreadMessageCount
                    ?: 0) > 0
            ) {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_message_circle_white)
            } else {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_no_message_white)
            }
            view.findViewById<TextView>(R.id.tvMessageNum).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.red_eb1818))
        }else{
            view.findViewById<ImageView>(R.id.ivMessageIcon).setImageResource(R.drawable.icon_message_black)
            view.findViewById<ExposureConstraintLayout>(R.id.clSearchContainer).setBackgroundResource(R.drawable.shape_solid_red_eb1818_18)
            view.findViewById<ImageView>(R.id.ivCategoryIcon).setImageResource(R.drawable.sort_ico)
            if ((viewModel.unreadMessage.value?.serviceUnreadMessageCount
                    ?: 0) > 0
            ) {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_message_circle_eb1818)
            } else {
                view.findViewById<TextView>(R.id.tvMessageNum).setBackgroundResource(R.drawable.shape_no_message_red)
            }
            view.findViewById<TextView>(R.id.tvMessageNum).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
        }
    }

}
