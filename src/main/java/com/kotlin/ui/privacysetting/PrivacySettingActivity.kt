/*
 * Shows eight system permission rows with their current on/off state and lets the user jump to the
 * permission settings. Each onResume reads the label and description strings and queries
 * ContextUtils.hasPermissions for each permission group. It then builds a fresh
 * PermissionStateAdapter from the results. A tap on any row goes through the adapter's onItemClick
 * to ContextUtils.openPermissionSetting. The view model is not used, and initView, initData and
 * observeViewModel are empty.
 */
package com.kotlin.ui.privacysetting

import android.Manifest
import android.content.Context
import android.content.Intent

import app.util.ContextUtils

import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.R

import kotlinx.android.synthetic.main.activity_privacy_setting.*

import kotlin.jvm.JvmStatic

/**
 * @describe 系统权限设置
 */
class PrivacySettingActivity : BaseVmActivity<BaseViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_privacy_setting

    /**
     * A plain BaseViewModel is enough, since this screen keeps no view model state.
     */
    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        // The back icon acts like the system back key.
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The list is built here rather than in initData so the states are read again each time the
     * screen returns to the foreground, for example after the user comes back from the settings
     * page.
     */
    override fun onResume() {
        super.onResume()
        //呼叫电话state
        val callPhonePermissionRequestText = getString(R.string.call_phone_permission_request_text)
        val callPhonePermissionRequestDescText = getString(R.string.call_phone_permission_request_desc_text)
        val isCallPhonePermissionOpen =
            ContextUtils.hasPermissions(this, arrayOf(Manifest.permission.CALL_PHONE))
        //定位state
        val locationPermissionRequestText = getString(R.string.location_permission_request_text)
        val locationPermissionRequestDescText = getString(R.string.location_permission_request_desc_text)
        // Location is one row backed by two permissions, coarse and fine, passed together in a
        // single check.
        val isLocationPermissionOpen = ContextUtils.hasPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
        //相机state
        val cameraPermissionRequestText = getString(R.string.camera_permission_request_text)
        val cameraPermissionRequestDescText = getString(R.string.camera_permission_request_desc_text)
        val isCameraPermissionOpen =
            ContextUtils.hasPermissions(this, arrayOf(Manifest.permission.CAMERA))
        //麦克风state
        val voicePermissionRequestText = getString(R.string.voice_permission_request_text)
        val voicePermissionRequestDescText = getString(R.string.voice_permission_request_desc_text)
        val isVoicePermissionOpen =
            ContextUtils.hasPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO))
        //图库state
        val galleryPermissionRequestText = getString(R.string.gallery_permission_request_text)
        val galleryPermissionRequestDescText = getString(R.string.gallery_permission_request_desc_text)
        // The gallery row checks the same two storage permissions as the storage row below, so the
        // two rows always show the same state.
        val isGalleryPermissionOpen = ContextUtils.hasPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
        //通讯录state
        val contactPermissionRequestText = getString(R.string.contact_permission_request_text)
        val contactPermissionRequestDescText = getString(R.string.contact_permission_request_desc_text)
        val isContactPermissionOpen =
            ContextUtils.hasPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS))
        //存储state
        val storagePermissionRequestText = getString(R.string.storage_permission_request_text)
        val storagePermissionRequestDescText = getString(R.string.storage_permission_request_desc_text)
        val isStoragePermissionOpen = ContextUtils.hasPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
        //手机状态state
        val devicePermissionRequestText = getString(R.string.device_permission_request_text)
        val devicePermissionRequestDescText = getString(R.string.device_permission_request_desc_text)
        val isDevicePermissionOpen =
            ContextUtils.hasPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE))
        // A new adapter replaces the old one on each resume. Rows appear in this list's order:
        // call, location, camera, microphone, gallery, contacts, storage, device state.
        rvPermissionStateList.adapter = PermissionStateAdapter(
            arrayListOf(
                PermissionState(
                    callPhonePermissionRequestText,
                    callPhonePermissionRequestDescText,
                    isCallPhonePermissionOpen
                ),
                PermissionState(
                    locationPermissionRequestText,
                    locationPermissionRequestDescText,
                    isLocationPermissionOpen
                ),
                PermissionState(
                    cameraPermissionRequestText,
                    cameraPermissionRequestDescText,
                    isCameraPermissionOpen
                ),
                PermissionState(
                    voicePermissionRequestText,
                    voicePermissionRequestDescText,
                    isVoicePermissionOpen
                ),
                PermissionState(
                    galleryPermissionRequestText,
                    galleryPermissionRequestDescText,
                    isGalleryPermissionOpen
                ),
                PermissionState(
                    contactPermissionRequestText,
                    contactPermissionRequestDescText,
                    isContactPermissionOpen
                ),
                PermissionState(
                    storagePermissionRequestText,
                    storagePermissionRequestDescText,
                    isStoragePermissionOpen
                ),
                PermissionState(
                    devicePermissionRequestText,
                    devicePermissionRequestDescText,
                    isDevicePermissionOpen
                )
            )
        ).apply {
            // Every row opens the same settings page, because the callback ignores which row was
            // tapped.
            onItemClick = {
                ContextUtils.openPermissionSetting(this@PrivacySettingActivity)
            }
        }
    }

    /**
     * Nothing is observed here; all row data comes from the permission checks in onResume.
     */
    override fun observeViewModel() {
    }

}
