/*
 * Base for dialog fragments: it creates the dialog with a transparent style, sizes the window to a
 * fraction of screen width on start, sets a zoom animation and caches child views by id.
 * getCachedView fills the cache lazily, and onDestroyView clears it so a recreated view never gets
 * old references.
 */
package com.kotlin.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

import com.app.hubert.guide.util.ScreenUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication

open class BaseDialogFragment : AppCompatDialogFragment() {

    private var viewCache : HashMap<Int, View>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.TransparentProgressDialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // Width is screen width times getWidthRatio, truncated: a 1080 px screen at the
            // default 0.78 gives 842 px, and height wraps content.
            val width = (ScreenUtils.getScreenWidth(MyApplication.getInstance()) * getWidthRatio()).toInt()
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog?.also {
            it.window?.also { window ->
                window.attributes = (dialog?.window?.attributes).apply {
                    this?.windowAnimations = R.style.centerDialogZoomAnim
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any exception from showing is swallowed, so the dialog just stays hidden.
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

    open fun getWidthRatio() = 0.78f

    open fun getCachedView(
        @IdRes viewId: Int
    ) : View? {

        if(viewCache == null) {
            viewCache = hashMapOf()
        }

        var view = viewCache!![viewId]

        if (view == null) {
            // If there is no view yet or no match, this returns null without caching, so a later
            // call searches again.
            view = this.view?.findViewById<View>(viewId) ?: run { return null }

            viewCache!![viewId] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
