/*
 * Shows a centered dialog that offers a camera, gallery or close choice. Any of the three taps
 * dismisses the dialog first, and the camera or gallery tap then runs its callback if one is set.
 * Views are looked up through a per-id cache that is emptied when the view is destroyed.
 */
package com.kotlin.ui.comment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.kotlin.base.BaseCenterInDialogFragment
import com.veldadex.mobimarketsim.R

import java.util.HashMap

class WhichWayToChoosePicDialogFragment : BaseCenterInDialogFragment() {

    /**
     * This is read at click time, so it may be set any time before the tap. When it is null, the
     * tap only dismisses.
     */
    var cameraCallback: (() -> Unit)? = null

    var galleryCallback: (() -> Unit)? = null

    companion object {

        fun newInstance(): WhichWayToChoosePicDialogFragment {
            return WhichWayToChoosePicDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_which_way_to_choose_pic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivOpenGallery)!!.setOnClickListener {
            dismiss()
            galleryCallback?.invoke()
        }

        findViewById<ImageView>(R.id.ivOpenCamera)!!.setOnClickListener {
            dismiss()
            cameraCallback?.invoke()
        }
    }

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "WhichWayToChoosePicDialogFragment")
    }

    // Looked-up views by id, kept until the view is destroyed.
    private val viewCache: MutableMap<Int, View?> = HashMap()

    /**
     * A miss, including a lookup before the view exists, stores null, so the next call looks it up
     * again.
     */
    fun <T : View> findViewById(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            viewCache[viewId] = view
        }
        return view as T?
    }

    fun clearCachedViews() {
        viewCache.clear()
    }

    /**
     * Clearing the cache drops views of the destroyed layout, so a recreated view is looked up
     * afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
