/*
 * Requests the permissions needed before choosing media, then opens the image selector. pickImage
 * derives the permission set from the type and opens the picker at once when all of them are
 * already held; otherwise it asks for them first. openImagePicker is the second step and can also
 * be called on its own. A plain denial ends in a toast, and a permanent denial ends in a dialog
 * that leads to the permission settings.
 */
package com.kotlin.utils

import androidx.fragment.app.FragmentActivity
import app.util.ContextUtils
import com.kotlin.common.dialog.CommonDialogFragment
import com.veldadex.mobimarketsim.R

/**
 * 相机、相册权限申请及图片选择
 */
class ImagePermissionUtils {

    companion object {
        //选择照片的请求码
        const val PICK_IMAGE_CODE = 1

        /**
         * Has the same value as PICK_IMAGE_CODE, so a type of PICK_SINGLE_CODE takes the camera
         * path in both methods.
         */
        const val PICK_SINGLE_CODE = 1
        //选择视频的请求码
        const val PICK_VIDEO_CODE = 16


        /**
         * 权限申请
         */
        fun pickImage(
            activity: FragmentActivity?, type: Int
        ) {
            // A null activity makes the whole call do nothing.
            activity?.let {
                // Only PICK_IMAGE_CODE also asks for the camera; any other type, such as
                // PICK_VIDEO_CODE, asks for storage alone.
                val permissions = (if (type == PICK_IMAGE_CODE) {
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                })
                if (!ContextUtils.hasPermissions(activity, permissions)) {
                    ContextUtils.requestPermissions(
                        activity,
                        permissions,
                        onGranted = { _, allGranted ->
                            if (allGranted) {
                                // The picker opens only when every requested permission was
                                // granted; a partial grant does nothing here.
                                openImagePicker(activity, type)
                            }
                        },
                        onDenied = {
                            ContextUtils.showToastById(
                                activity,
                                if (it.contains(android.Manifest.permission.CAMERA)) {
                                    // The text follows the denied list: if the camera is in it,
                                    // the camera message is shown, otherwise the gallery one.
                                    R.string.camera_permission_reject_permission_text
                                } else {
                                    R.string.gallery_permission_reject_permission_text
                                }
                            )
                        }, onDeniedForever = {
                            val commonDialog = CommonDialogFragment.newInstance()
                            commonDialog.setTitleResId(R.string.permission_denied_text)
                            commonDialog.setMessageResId(
                                if (it.contains(android.Manifest.permission.CAMERA)) {
                                    R.string.refund_open_camera_authority
                                } else {
                                    R.string.refund_open_gallery_authority
                                }
                            )
                            commonDialog.setNegativeResId(R.string.cancel)
                            commonDialog.setPositiveResId(R.string.address_gosetting)
                            commonDialog.setPositiveListener {
                                // The positive button opens the app's permission settings, where
                                // the user can grant what was denied for good.
                                ContextUtils.openPermissionSetting(activity)
                            }

                            commonDialog.show(activity.supportFragmentManager)
                        }
                    )
                } else {
                    openImagePicker(activity, type)
                }
            }
        }

        /**
         * 打开照片选择
         */
        fun openImagePicker(activity: FragmentActivity?, type: Int) {
            activity ?: return
            //打开选择器
            when (type) {
                // The camera-only mode takes a new photo instead of browsing the gallery.
                PICK_IMAGE_CODE ->
                    com.donkingliang.imageselector.utils.ImageSelector.builder()
                        .onlyTakePhoto(true)
                        .start(activity, PICK_IMAGE_CODE)

                // This branch browses without the camera and allows a single selection with
                // preview. Its result still comes back under request code PICK_IMAGE_CODE. A type
                // other than these two opens nothing.
                PICK_VIDEO_CODE ->
                    com.donkingliang.imageselector.utils.ImageSelector.builder().useCamera(false).setSingle(true)
                        .canPreview(true)
                        .start(activity, PICK_IMAGE_CODE)
            }
        }

    }

}
