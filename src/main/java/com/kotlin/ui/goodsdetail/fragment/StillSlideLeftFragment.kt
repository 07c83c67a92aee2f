/*
 * Shows the notice panel with a left arrow in a dark or a light style, chosen by an int passed in
 * through newInstance. onViewCreated reads that value back and sets the root background colour and
 * the two notice images to match. Only DISPLAY_MODEL_DARK selects the dark look, and every other
 * value selects the light one.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.kotlin.base.BaseFragment
import com.veldadex.mobimarketsim.R

class StillSlideLeftFragment : BaseFragment() {

    companion object {
        private const val DISPLAY_MODEL_KEY = "display_model_key"
        const val DISPLAY_MODEL_DARK = 1
        const val DISPLAY_FLAG_16 = 16

        /**
         * Pass DISPLAY_MODEL_DARK for the dark style; any other int gives the light style.
         */
        fun newInstance(displayModel: Int): StillSlideLeftFragment {
            return StillSlideLeftFragment().apply {
                arguments = Bundle().apply {
                    putInt(DISPLAY_MODEL_KEY, displayModel)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_still_slide_left
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the light style is used
        val displayModel = arguments?.getInt(DISPLAY_MODEL_KEY)
        if (displayModel == DISPLAY_MODEL_DARK) {
            // Dark style: black background with the dark-model arrow and notice drawables.
            requireView().findViewById<ConstraintLayout>(R.id.clRoot)
                .setBackgroundColor(Color.parseColor("#000000"))
            requireView().findViewById<ImageView>(R.id.ivLeftArrow)
                .setImageResource(R.drawable.left_arrow_dark_model)
            requireView().findViewById<ImageView>(R.id.ivStillSlideLeftNotice)
                .setImageResource(R.drawable.still_slide_left_notice_dark_model)
        } else {
            // Light style: light grey background with the light-model arrow and notice drawables.
            requireView().findViewById<ConstraintLayout>(R.id.clRoot)
                .setBackgroundColor(Color.parseColor("#f7f7f7"))
            requireView().findViewById<ImageView>(R.id.ivLeftArrow)
                .setImageResource(R.drawable.left_arrow_light_model)
            requireView().findViewById<ImageView>(R.id.ivStillSlideLeftNotice)
                .setImageResource(R.drawable.still_slide_left_notice_light_model)
        }
    }

}
