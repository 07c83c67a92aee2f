/*
 * Shows a QR image whose URL comes from the fragment arguments, and lets the user save it to the
 * device. initData stores the URL in qrImageUrl and loads it into the image view, and the
 * long-press listener reads the same field when it opens the action dialog. When that dialog's
 * listener fires, checkStoragePermission either saves straight away or asks for write-storage
 * permission first. saveQrImageToGallery then downloads the image as a bitmap with Glide, writes
 * it to a timestamp-named file in the picture directory and shows a success or failure toast.
 */
package com.kotlin.ui.contactus.fragment

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import app.util.ContextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.QrActionDialog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.getImageFile
import com.kotlin.utils.loadImage
import com.kotlin.utils.saveBitmap
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.ListUtils

/**
 * Shows the QR image passed in arguments. A long press opens an action dialog, and its save action
 * saves the image to the gallery.
 */
class ContactUsQrFragment : BaseVmFragment<ContactUsQrViewModel>() {

    /**
     * Empty until initData reads the argument; a missing or null argument also leaves it empty, so
     * the dialog and the save both get an empty string.
     */
    var qrImageUrl = ""

    override fun initData() {
        arguments?.getString(TITLE_KEY)

        qrImageUrl = arguments?.getString(QR_IMAGE_KEY) ?: ""

        // The same holder drawable is set as placeholder, error and fallback, so the view shows
        // one image while loading, on failure, or with no model.
        requireView().findViewById<ImageView>(R.id.ivQrImg).loadImage(
            qrImageUrl,
            ImageLoadOptions().apply {
                setFallback(R.drawable.holder1)
                setPlaceholder(R.drawable.holder1)
                setError(R.drawable.holder1)
            }
        )
    }

    override fun getViewModelClass(): Class<ContactUsQrViewModel> {
        return ContactUsQrViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_qr
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivQrImg).setOnLongClickListener {
            val dlg =
                QrActionDialog(requireContext(), qrImageUrl)
            // This runs when the dialog closes through its save action; Cancel closes it without
            // the permission check and save.
            dlg.setDismissListener {
                checkStoragePermission(qrImageUrl)
            }
            dlg.show()
            return@setOnLongClickListener false
        }
    }

    private fun checkStoragePermission(url: String) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Already granted means no prompt and an immediate save; otherwise the save waits for the
        // request callbacks.
        if (ContextUtils.hasPermissions(requireActivity(), permissions)) {
            saveQrImageToGallery(url)
        } else {
            ContextUtils.requestPermissions(
                requireActivity(),
                permissions,
                onGranted = { _, allGranted ->
                    if (allGranted) {
                        // Only one permission is asked for, so allGranted here means storage
                        // access was given; a partial result saves nothing.
                        saveQrImageToGallery(url)
                    }
                },
                onDenied = {
                    ContextUtils.showToastById(
                        requireContext(),
                        if (it.contains(Manifest.permission.CAMERA))
                            R.string.camera_permission_reject_permission_text
                        else
                            R.string.gallery_permission_reject_permission_text
                    )
                },
                onDeniedForever = {
                    CommonDialogFragment.newInstance().apply {
                        setTitleResId(R.string.permission_denied_text)
                        setMessageResId(
                            if (it.contains(Manifest.permission.CAMERA))
                                R.string.refund_open_camera_authority
                            else
                                R.string.refund_open_gallery_authority)
                        setNegativeResId(R.string.cancel)
                        setPositiveResId(R.string.address_gosetting)

                        // Only the positive button gets a listener; Cancel just closes the dialog,
                        // and nothing is saved in either case.
                        setPositiveListener {
                            ContextUtils.openPermissionSetting(requireContext())
                        }
                    }.show(childFragmentManager)
                }
            )
        }
    }

    private fun saveQrImageToGallery(url: String) {
        // Glide fetches the URL again as a Bitmap rather than reading it from the ImageView; only
        // onResourceReady is overridden, so a failed download shows no toast at all.
        Glide.with(requireContext()).asBitmap().load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Any exception from building the file or writing the bitmap is caught here
                    // and becomes the failure toast, so the user always gets one toast for each
                    // loaded bitmap.
                    try {
                        // 生成文件
                        saveBitmap(
                            requireContext(), resource,
                            getImageFile(
                                requireContext(),
                                false,
                                "${System.currentTimeMillis()}.jpg",
                                ListUtils.getInstance().picDir
                            )
                        )
                        ContextUtils.showToastById(context, R.string.save_img_success, Gravity.CENTER)
                    } catch (e: Exception) {
                        ContextUtils.showToastById(context, R.string.save_img_fail, Gravity.CENTER)
                    }
                }
            })
    }

    companion object {
        private const val TITLE_KEY = "contact_us_title"
        private const val QR_IMAGE_KEY = "contact_us_qr_image"

        /**
         * A null title or URL is stored as null, and initData turns a null URL into an empty
         * string.
         */
        fun newInstance(
            title: String? = "",
            qrImageUrl: String? = ""
        ): ContactUsQrFragment {
            return ContactUsQrFragment().apply {
                arguments = Bundle().apply {
                    putString(QR_IMAGE_KEY, qrImageUrl)
                    putString(TITLE_KEY, title)
                }
            }
        }
    }
}
