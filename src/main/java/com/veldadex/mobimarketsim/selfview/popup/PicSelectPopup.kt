/*
 * A bottom popup offering cancel, photo album and take photo choices. Every tap on it dismisses
 * the popup. The album and camera taps then notify whichever listener was registered through the
 * matching setter.
 */
package com.veldadex.mobimarketsim.selfview.popup

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class PicSelectPopup(context: Activity?) : BasePopup(context, R.layout.pop_pic_select) {


    override fun initView(popupView: View?) {

        if (popupView != null) {
            popupView.findViewById<BazirimTextView>(R.id.tvCancel).setOnClickListener { dismiss() }
            popupView.findViewById<BazirimTextView>(R.id.tvPhotoAlbum).setOnClickListener {
                // Dismiss runs before the callback, so the listener sees the popup already closed;
                // a null listener makes the tap only close the popup.
                dismiss()
                photoClickListener?.onPhotoClick()
            }
            popupView.findViewById<BazirimTextView>(R.id.tvTakePhoto).setOnClickListener {
                dismiss()
                takePhotoListener?.onTakePhotoClick()
            }
            // Taps on clAll close the popup without notifying either listener.
            popupView.findViewById<ConstraintLayout>(R.id.clAll).setOnClickListener { dismiss() }
        }
    }

    override fun bindData() {
    }


    interface PhotoClickListener {

        fun onPhotoClick()
    }


    /**
     * The listener is read only at click time, so one set after initView still receives later
     * taps.
     */
    private var photoClickListener: PhotoClickListener? = null

    fun setPhotoClickListener(listener: PhotoClickListener?) {
        photoClickListener = listener
    }

    interface TakePhotoListener {
        fun onTakePhotoClick()
    }


    private var takePhotoListener: TakePhotoListener? = null

    fun setTakePhotoListener(listener: TakePhotoListener?) {
        takePhotoListener = listener
    }
}
