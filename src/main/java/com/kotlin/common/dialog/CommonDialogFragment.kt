/*
 * Shows a centered two-button dialog, configured through mutable fields that a caller sets after
 * newInstance() and before show(). Nothing goes through fragment arguments. The fields are read
 * when the dialog and its view are built, so later changes do not appear. onCreateDialog applies
 * the outside-touch flag, onCreateView inflates the layout, and onViewCreated fills in the title,
 * message and buttons, hiding any part left unset. A button click runs its listener and then
 * dismisses the dialog, and onDismiss runs dismissListener after every dismissal.
 */
package com.kotlin.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.util.applyBold
import com.kotlin.base.BaseCenterInDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class CommonDialogFragment : BaseCenterInDialogFragment() {

    /**
     * Plain text wins over titleResId. Null or empty text counts as unset, and a resource id of 0
     * means none.
     */
    var title: CharSequence? = null
    var titleBold: Boolean = false
    var titleResId: Int = 0
    var messageBold: Boolean = false
    var message: CharSequence? = null
    var messageResId: Int = 0

    /**
     * Unlike title and message, any non-null text, even an empty one, makes the button visible.
     */
    var positiveText: CharSequence? = null
    /**
     * This is a color value passed to setTextColor, not a resource id; null keeps the layout's
     * color.
     */
    var positiveColor: Int? = null
    var negativeText: CharSequence? = null
    var negativeColor: Int? = null
    var positiveResId: Int = 0
    var negativeResId: Int = 0
    var positiveListener: (() -> Unit)? = null
    var negativeListener: (() -> Unit)? = null
    /**
     * Fires on every dismissal, including after a button click, a back press or an outside touch.
     */
    var dismissListener: (() -> Unit)? = null
    /**
     * This is read only in onCreateDialog, so it must be set before show().
     */
    var cancelableOnTouchOutside: Boolean = true

    /**
     * Kotlin callers set the fields above through setXxx(...) as Java does; the JVM names differ
     * only so these do not clash with the properties' own setters.
     */
    @JvmName("updateTitle") fun setTitle(value: CharSequence?) { title = value }
    @JvmName("updateTitleBold") fun setTitleBold(value: Boolean) { titleBold = value }
    @JvmName("updateTitleResId") fun setTitleResId(value: Int) { titleResId = value }
    @JvmName("updateMessageBold") fun setMessageBold(value: Boolean) { messageBold = value }
    @JvmName("updateMessage") fun setMessage(value: CharSequence?) { message = value }
    @JvmName("updateMessageResId") fun setMessageResId(value: Int) { messageResId = value }
    @JvmName("updatePositiveText") fun setPositiveText(value: CharSequence?) { positiveText = value }
    @JvmName("updateNegativeText") fun setNegativeText(value: CharSequence?) { negativeText = value }
    @JvmName("updateNegativeColor") fun setNegativeColor(value: Int?) { negativeColor = value }
    @JvmName("updatePositiveResId") fun setPositiveResId(value: Int) { positiveResId = value }
    @JvmName("updateNegativeResId") fun setNegativeResId(value: Int) { negativeResId = value }
    @JvmName("updatePositiveListener") fun setPositiveListener(value: (() -> Unit)?) { positiveListener = value }
    @JvmName("updateNegativeListener") fun setNegativeListener(value: (() -> Unit)?) { negativeListener = value }
    @JvmName("updateDismissListener") fun setDismissListener(value: (() -> Unit)?) { dismissListener = value }
    @JvmName("updateCancelableOnTouchOutside") fun setCancelableOnTouchOutside(value: Boolean) { cancelableOnTouchOutside = value }

    companion object {
        /**
         * Lets Java call CommonDialogFragment.newInstance() without the Companion qualifier.
         */
        @JvmStatic
        fun newInstance(): CommonDialogFragment {
            // Every field starts at its default: no text, both buttons hidden, no listeners.
            return CommonDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The outside-touch flag is applied to the dialog that the base class builds.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onViewCreated looks up tvTitle, tvMessage, tvPositive, tvNegative and vDividerV in this
        // layout and uses each without a null check, so all of them must exist in it.
        return inflater.inflate(R.layout.dialog_common, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base call goes first, and then the listener runs once per dismissal.
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bold is applied before any text is set, whether or not the view ends up visible.
        if (titleBold)
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).applyBold()
        if (messageBold)
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).applyBold()
        // 设置标题
        if (!title.isNullOrEmpty()) {
            // Example: title = "" with titleResId set shows the resource, because empty text falls
            // through to the next branch.
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).text = title
        } else if (titleResId != 0) {
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).setText(titleResId)
        } else {
            // With neither source set, the title is GONE, so it leaves no empty space.
            requireView().findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.GONE
        }
        // 设置消息
        if (!message.isNullOrEmpty()) {
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).visibility = View.VISIBLE
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).text = message
        } else if (messageResId != 0) {
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).visibility = View.VISIBLE
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).setText(messageResId)
        } else {
            requireView().findViewById<BazirimTextView>(R.id.tvMessage).visibility = View.GONE
        }
        // 设置确定按钮
        if (positiveText != null) {
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).text = positiveText
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).visibility = View.VISIBLE
        } else if (positiveResId != 0) {
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).setText(positiveResId)
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).visibility = View.VISIBLE
        } else {
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).visibility = View.GONE
            // The vertical divider is hidden in either button's unset branch, so it shows only
            // when both buttons are visible.
            requireView().findViewById<View>(R.id.vDividerV).visibility = View.GONE
        }
        // The color is applied whether or not the button is visible.
        positiveColor?.let {
            requireView().findViewById<BazirimTextView>(R.id.tvPositive).setTextColor(it)
        }
        // 设置取消按钮
        if (negativeText != null) {
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).text = negativeText
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).visibility = View.VISIBLE
        } else if (negativeResId != 0) {
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).setText(negativeResId)
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).visibility = View.VISIBLE
        } else {
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).visibility = View.GONE
            requireView().findViewById<View>(R.id.vDividerV).visibility = View.GONE
        }
        negativeColor?.let {
            requireView().findViewById<BazirimTextView>(R.id.tvNegative).setTextColor(it)
        }
        // 设置按钮点击事件
        requireView().findViewById<BazirimTextView>(R.id.tvPositive).setOnClickListener {
            // The listener runs before dismiss(), which in turn triggers onDismiss, so the order
            // is positiveListener and then dismissListener.
            positiveListener?.invoke()
            dismiss()
        }
        requireView().findViewById<BazirimTextView>(R.id.tvNegative).setOnClickListener {
            negativeListener?.invoke()
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        // Any exception from showing is dropped, such as FragmentManager refusing a commit after
        // state is saved. In that case the dialog simply does not appear and no listener runs.
        try {
            super.show(manager, "CommonDialogFragment")
        } catch (e: Exception) {
        }
    }
}
