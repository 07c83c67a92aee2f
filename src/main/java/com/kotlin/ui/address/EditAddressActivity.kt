/*
 * Shows a form for adding a new delivery address or editing an existing one, and sends the result
 * through AddressViewModel. The EDIT_FROM_TYPE_KEY intent extra picks the mode: in edit mode,
 * initView fills a single lazily built UploadAddressInfo and the input fields from intent extras.
 * The region comes from the ChooseAddrs screen, and onActivityResult copies its ids into that same
 * object. saveAddress checks the form, copies the field text into the object, and calls add or
 * update. The observers set up in initData then return RESULT_OK and finish. A customer-service
 * icon carries an unread-count badge and reports clicks, exposures and page events under a page
 * name chosen by mode.
 */
package com.kotlin.ui.address

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import app.util.ContextUtils
import com.kotlin.api.domain.address.UploadAddressInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.utils.AppLog
import com.kotlin.utils.allHaveInput
import com.kotlin.utils.listenInputState
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.DeleteAddressDialog
import com.veldadex.mobimarketsim.ui.ChooseAddrs
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import app.util.allFieldToMap
import app.util.isPhoneNumber
import app.util.logTag
import app.util.onContinuousClick
import app.util.startInfiniteScaleAnim
import kotlinx.android.synthetic.main.activity_edit_address.*

@SuppressLint("SetTextI18n")
class EditAddressActivity : BaseVmActivity<AddressViewModel>() {

    // Extra keys used both for the incoming edit data and for the ChooseAddrs result. Callers
    // should pass one of the two FROM_TYPE values. Prefilling runs only for FROM_TYPE_EDIT, while
    // the title and the delete row key off FROM_TYPE_NEW.
    companion object {
        const val EDIT_FROM_TYPE_KEY = "edit_address_from_type"
        const val FROM_TYPE_NEW = 1
        const val FROM_TYPE_EDIT = 16
        const val ADDRESS_ID_KEY = "address_id"
        const val TRUE_NAME_KEY = "true_name"
        const val AREA_ID_KEY = "area_id"
        const val CITY_ID_KEY = "city_id"
        const val AREA_INFO_KEY = "area_info"
        const val AREA_INFO_U_KEY = "area_info_u"
        const val ADDRESS_KEY = "address"
        const val MOB_PHONE_KEY = "mob_phone"
        const val IS_DEFAULT_KEY = "is_default"
        const val TOWN_INFO_KEY = "town_info"
        const val TOWN_ID_KEY = "town_id"

        /**
         * Request code for the region picker; onActivityResult acts only on results carrying this
         * code.
         */
        const val REQUEST_CHOOSE_ADDRESS = 0x100
    }

    // Created in initView before the unread listener is registered, so the listener never touches
    // it uninitialised.
    private lateinit var serviceUnreadCountRedDot: BadgeView
    // Holds the name, phone and detail fields, and is set in initView. onActivityResult reads it
    // to recompute the save-button state.
    private lateinit var allEditText: ArrayList<EditText>
    // Becomes true on any text change in allEditText, so onBackPressed asks before discarding.
    // Choosing a region or toggling the default checkbox does not set it.
    private var hasChanges = false

    // One instance is mutated by initView, onActivityResult and saveAddress, then sent whole
    // through allFieldToMap. Fields that are never assigned keep the UploadAddressInfo defaults.
    private val addressInfo: UploadAddressInfo by lazy {
        UploadAddressInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_address
    }

    override fun isProgressEnabled(): Boolean = true

    override fun getViewModelClass(): Class<AddressViewModel> = AddressViewModel::class.java

    // Refreshes the badge from QiyuServiceHelper's current count. It is added in initView and
    // removed in onDestroy.
    private val unreadCountListener = UnreadCountChangeListener {
        serviceUnreadCountRedDot.badgeCount = QiyuServiceHelper.getUnreadCount()
    }

    override fun initView() {
        DisplayUtils.getStatusAndTitleBarHeight(titlebar_simple)
        // Missing extras become empty strings, so addressInfo never holds null.
        if (intent.getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW) == FROM_TYPE_EDIT) {
            addressInfo.addressId = intent.getStringExtra(ADDRESS_ID_KEY) ?: ""
            addressInfo.receiverName = intent.getStringExtra(TRUE_NAME_KEY) ?: ""
            addressInfo.areaId = intent.getStringExtra(AREA_ID_KEY) ?: ""
            addressInfo.cityId = intent.getStringExtra(CITY_ID_KEY) ?: ""
            addressInfo.areaInfo = intent.getStringExtra(AREA_INFO_KEY) ?: ""
            addressInfo.address = intent.getStringExtra(ADDRESS_KEY) ?: ""
            addressInfo.receiverPhone = intent.getStringExtra(MOB_PHONE_KEY) ?: ""
            addressInfo.defaultAddress = intent.getStringExtra(IS_DEFAULT_KEY) ?: ""
            addressInfo.townId = intent.getStringExtra(TOWN_ID_KEY) ?: ""
            addressInfo.townInfo = intent.getStringExtra(TOWN_INFO_KEY) ?: ""
            // The secondary region text is only displayed; it is not stored in addressInfo.
            val areaInfoU = intent.getStringExtra(AREA_INFO_U_KEY) ?: ""

            etReceiverName.setText(addressInfo.receiverName)
            etReceiverPhone.setText(addressInfo.receiverPhone)
            // The label joins area and town with a space, e.g. areaInfo "A B" and townInfo "C"
            // give "A B C".
            updateRegionViews(addressInfo.areaInfo + " " + addressInfo.townInfo, areaInfoU)
            etDetailAddress.setText(addressInfo.address)
            // "1" marks the default address; saveAddress writes back "1" or "0".
            cbDefaultAddress.isChecked = "1" == addressInfo.defaultAddress
            // Every field starts filled in edit mode, so the button begins in its enabled look.
            // saveAddress still re-checks every field on click.
            tvSaveAddress.isSelected = true
        }

        serviceUnreadCountRedDot = BadgeView(this)
        serviceUnreadCountRedDot.setTargetView(ivServiceIcon)
        // Passing true registers the listener; onDestroy passes false with the same instance to
        // remove it.
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)

        ivServiceIcon.startInfiniteScaleAnim()

        ivServiceIcon.setOnClickListener {
            val pageName = when (getIntent().getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW)) {
                FROM_TYPE_EDIT -> "edit_address"
                else -> "new_address"
            }
            BigDataReporter.reportClickEvent(
                pageName,
                "click",
                "",
                "contact_customer_service",
                "客服",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
            // An empty group id is used when MyApplication.serviceGroup is null.
            QiyuServiceHelper.startConsult(
                this@EditAddressActivity,
                MyApplication.serviceGroup?.groupAddressManage ?: "",
                AppPrefs.getInstance(this@EditAddressActivity).getUserHeadPic()
            )
        }

        ivBack.setOnClickListener {
            // Goes through onBackPressed so the unsaved-changes prompt also applies to the toolbar
            // button.
            onBackPressed()
        }
        val isNewAddress = getIntent().getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW) == FROM_TYPE_NEW
        tvTitle.text =
            if (isNewAddress) getResources().getString(R.string.addr_add_title) else getResources().getString(
                R.string.addr_chg_title
            )
        llDeleteAddress.visibility = if (isNewAddress) View.GONE else View.VISIBLE
        etReceiverName.filters = arrayOf(ReceiverNameFilter())

        allEditText = arrayListOf(
            etReceiverName,
            etReceiverPhone,
            etDetailAddress
        )
        // On each input change, the flag from listenInputState is ANDed with a valid phone and a
        // chosen region. The region counts as chosen when its label no longer shows the
        // click_selection placeholder.
        allEditText.listenInputState {
            hasChanges = true
            tvSaveAddress.isSelected = (it &&
                    isPhoneNumber(etReceiverPhone.text) &&
                    tvAdministrativeRegion.text != getResources().getString(R.string.click_selection))
        }

        // The phone is only checked when focus leaves the field. An empty field hides the notice,
        // so the error appears only once something invalid is typed.
        etReceiverPhone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                tvReceiverPhoneErrorNotice.visibility = View.GONE
            } else {
                val mobilePhoneValid =
                    isPhoneNumber(etReceiverPhone.text) ||
                            etReceiverPhone.text.isNullOrEmpty()
                tvReceiverPhoneErrorNotice.visibility = if (mobilePhoneValid) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        llChooseAdministrativeRegion.setOnClickListener {
            startActivityForResult(Intent(this, ChooseAddrs::class.java), REQUEST_CHOOSE_ADDRESS)
        }

        tvSaveAddress.onContinuousClick {
            saveAddress()
        }
        // The delete confirmation uses the addressId taken from the edit extras. The deleteResult
        // observer closes the screen.
        llDeleteAddress.setOnClickListener {
            val dialog =DeleteAddressDialog(this, getResources().getString(R.string.confirm_delete_address))
            dialog.setOnConfirmListener(object : DeleteAddressDialog.OnConfirmClickListener {
                override fun onConfirm() {
                    viewModel.deleteAddress(addressInfo.addressId)
                }
            })
            dialog.show()
        }
    }

    override fun initData() {
        // The view model's loading flag drives the progress view.
        viewModel.loading.observe(this, Observer {
            setProgressVisible(it)
        })

        // On success the new address id goes back to the caller under ADDRESS_ID_KEY. On failure
        // the screen stays open.
        viewModel.addResult.observe(this, Observer {
            if (it.operateSuccess) {
                val intent = Intent().apply {
                    putExtra(ADDRESS_ID_KEY, it.operateId)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Update and delete return RESULT_OK with no data. A false result leaves the screen open.
        viewModel.updateResult.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        viewModel.deleteResult.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun loadData() {
        // The exposure data is bound before the helper is created, so each exposure callback
        // receives it.
        ivServiceIcon.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "contact_customer_service",
                "客服",
                "",
                LinkedHashMap()
            )
        )
        val exposureList = arrayListOf<ExposureImageView>(ivServiceIcon)
        // Logs each exposure start or end, then reports it under the page key for the current
        // mode.
        createViewExposureHelper<TemplateExposureReportData>(exposureList, this) { bindExposureData, _, isBegin ->
            AppLog.instance.info(
                logTag(),
                bindExposureData.toString() + " " + if (isBegin) "开始曝光" else "结束曝光"
            )
            val rcPageKey = when (getIntent().getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW)) {
                FROM_TYPE_EDIT -> "edit_address"
                else -> "new_address"
            }
            BigDataReporter.reportTemplateExposure(
                isBegin,
                rcPageKey,
                bindExposureData
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null data Intent are checked before the region is
        // applied.
        if (requestCode == REQUEST_CHOOSE_ADDRESS && data != null) {
            // Same space-joined label as initView, built here from the picker's area and town
            // strings.
            val areaInfo = data.getStringExtra(AREA_INFO_KEY) + " " + data.getStringExtra(TOWN_INFO_KEY)
            // This key is a literal rather than a companion constant.
            val townInfoU = data.getStringExtra("town_info_u") ?: ""
            updateRegionViews(
                areaInfo,
                data.getStringExtra(AREA_INFO_U_KEY) + " " + townInfoU
            )
            // The region is omitted here because the picker has just set it. The button state
            // depends only on the text fields and the phone.
            tvSaveAddress.isSelected = (allEditText.allHaveInput() &&
                    isPhoneNumber(etReceiverPhone.text))
            // The picker's ids replace the prefilled ones, so an update sends the newly chosen
            // region.
            addressInfo.cityId = data.getStringExtra(CITY_ID_KEY) ?: ""
            addressInfo.areaId = data.getStringExtra(AREA_ID_KEY) ?: ""
            addressInfo.areaInfo = data.getStringExtra(AREA_INFO_KEY) ?: ""
            addressInfo.townId = data.getStringExtra(TOWN_ID_KEY) ?: ""
            addressInfo.townInfo = data.getStringExtra(TOWN_INFO_KEY) ?: ""
        }
    }

    // Checks run in order: name, phone, region, then detail. The first failure shows a toast and
    // stops. Only after all pass are the field values copied into addressInfo and sent.
    private fun saveAddress() {
        if (etReceiverName.text.isNullOrEmpty()) {
            ContextUtils.showToastById(this, R.string.please_input_receiver_name_text)
            return
        }
        if (!isPhoneNumber(etReceiverPhone.text)) {
            ContextUtils.showToastById(this, R.string.please_input_correct_phone)
            return
        }
        if (tvAdministrativeRegion.text == resources.getString(R.string.click_selection)) {
            ContextUtils.showToastById(this, R.string.please_input_third_level_address_text)
            return
        }
        if (etDetailAddress.text.isNullOrEmpty()) {
            ContextUtils.showToastById(this, R.string.please_input_detail_address_text)
            return
        }
        // A new address calls addAddress. Otherwise updateAddress is called, carrying the
        // addressId from the edit extras.
        val isNewAddress = intent.getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW) == FROM_TYPE_NEW
        addressInfo.receiverName = etReceiverName.text.toString()
        addressInfo.receiverPhone = etReceiverPhone.text.toString()
        addressInfo.defaultAddress = if (cbDefaultAddress.isChecked) "1" else "0"
        addressInfo.address = etDetailAddress.text.toString()
        if (isNewAddress) {
            viewModel.addAddress(addressInfo.allFieldToMap())
        } else {
            viewModel.updateAddress(addressInfo.allFieldToMap())
        }
    }

    // The positive button calls saveAddress, so the screen closes only when the view model reports
    // success. Negative finishes and drops the edits.
    override fun onBackPressed() {
        if (hasChanges) {
            val fragment = CommonDialogFragment.newInstance()
            fragment.setPositiveResId(R.string.addr_add_save)
            fragment.setNegativeResId(R.string.cancel)
            fragment.setMessageResId(R.string.need_save_address_modify)
            fragment.setPositiveListener {
                saveAddress()
            }
            fragment.setNegativeListener {
                finish()
            }
            fragment.show(supportFragmentManager)
        } else {
            finish()
        }
    }

    // Ends the page report under the same mode-based name that onResume uses.
    override fun onPause() {
        super.onPause()
        if (intent.getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW) == FROM_TYPE_EDIT) {
            ReportManager.getInstance().reportPageEnd("edit_address")
            BigDataReporter.postPageStart("edit_address")
        } else {
            ReportManager.getInstance().reportPageEnd("new_address")
            BigDataReporter.postPageStart("new_address")
        }
    }

    // Reports a page event each time the screen resumes, named by mode.
    override fun onResume() {
        super.onResume()
        if (intent.getIntExtra(EDIT_FROM_TYPE_KEY, FROM_TYPE_NEW) == FROM_TYPE_EDIT) {
            ReportManager.getInstance().reportPageEvent(
                PageReportData(
                    "edit_address",
                    "修改地址页",
                    "user_center",
                    ReportHelper.getPageParams("edit_address")
                )
            )
        } else {
            ReportManager.getInstance().reportPageEvent(
                PageReportData(
                    "new_address",
                    "新增地址页",
                    "user_center",
                    ReportHelper.getPageParams("new_address")
                )
            )
        }
    }

    // Removes the unread listener registered in initView and stops the icon's endless scale
    // animation.
    override fun onDestroy() {
        super.onDestroy()
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
        ivServiceIcon.clearAnimation()
    }

    // Hides the placeholder description and right-aligns the region label. The secondary line is
    // shown only when its trimmed text is non-empty.
    @SuppressLint("RtlHardcoded")
    private fun updateRegionViews(areaInfo: String, areaInfoU: String) {
        tvAdministrativeRegionDes.visibility = View.GONE
        tvAdministrativeRegionUighur.text = areaInfoU
        tvAdministrativeRegionUighur.visibility = if (areaInfoU.trim().isNotEmpty()) View.VISIBLE else View.GONE
        tvAdministrativeRegion.text = areaInfo
        tvAdministrativeRegion.gravity = Gravity.RIGHT
    }
}
