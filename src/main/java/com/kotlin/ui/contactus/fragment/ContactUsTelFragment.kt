/*
 * Shows a contact phone number and service hours taken from the fragment arguments. Tapping the
 * dial button shows a confirmation dialog, and confirming opens the system dialer with the number
 * filled in. newInstance and initData share the two argument keys, and a missing value becomes an
 * empty string.
 */
package com.kotlin.ui.contactus.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.kotlin.base.BaseVmFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.CallUsDialog
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN

class ContactUsTelFragment : BaseVmFragment<ContactUsTelViewModel>() {

    override fun initData() {
        val time = arguments?.getString(TIME_KEY) ?: ""
        val tel = arguments?.getString(TEL_KEY) ?: ""

        requireView().findViewById<TextView>(R.id.textPhone).text = tel

        requireView().findViewById<TextView>(R.id.textTime).text = time
    }

    override fun getViewModelClass(): Class<ContactUsTelViewModel> {
        return ContactUsTelViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_us_tel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
        requireView().findViewById<BazirimTextView>(R.id.buttonDial).setOnClickListener {
            // The number is read back from the view instead of the arguments, so what is dialed is
            // exactly what is shown; an empty number makes the tap do nothing.
            if (!requireView().findViewById<SongTiTextViewN>(R.id.textPhone).text.isNullOrEmpty()) {
                val tel = requireView().findViewById<SongTiTextViewN>(R.id.textPhone).text.toString()
                val dialog = CallUsDialog(context, tel)
                dialog.setConfirmListener(object : CallUsDialog.ConfirmCallback {
                    override fun onConfirm() {
                        dialPhone(tel)
                    }
                })
                dialog.show()
            }
        }
    }

    private fun dialPhone(tel: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        startActivity(Intent(Intent.ACTION_DIAL).apply {
            // A number such as 12345 becomes the URI tel:12345.
            data = Uri.parse("tel:$tel")
        })
    }

    companion object {
        private const val TEL_KEY = "contact_us_tel"
        private const val TIME_KEY = "contact_us_time"

        fun newInstance(
            tel: String? = "",
            time: String? = ""
        ): ContactUsTelFragment {
            // Null values are stored as they are, and initData shows them as empty text.
            return ContactUsTelFragment().apply {
                arguments = Bundle().apply {
                    putString(TEL_KEY, tel)
                    putString(TIME_KEY, time)
                }
            }
        }
    }
}
