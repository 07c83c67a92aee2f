/*
 * Shows the carriers handed in by the caller, grouped under initial-letter title rows, and returns
 * the tapped row's id and name as the activity result. start opens the screen for a result under
 * REQUEST_CODE and passes the list as a Parcelable extra. initData sorts that list, builds one
 * flat row list with the headers, and sets up the adapter and click handler. initListener lets the
 * side index bar scroll to a letter's header row. The adapter is assigned in initData and read in
 * the side-bar listener.
 */
package com.kotlin.ui.order.aftersale.logistics

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.api.domain.aftersale.LogisticsCompany
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.order.aftersale.logistics.adapter.LogisticsCompanyAdapter
import com.kotlin.ui.order.aftersale.logistics.bean.LogisticsCompanyName
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.recyclersidebar.SideBar

class LogisticsCompanyListActivity : BaseVmActivity<LogisticsCompanyListViewModel>() {


    private lateinit var logisticsCompanyAdapter: LogisticsCompanyAdapter

    companion object {

        private const val EXTRA_COMPANY_LIST = "logistics_company_list_key"

        const val EXTRA_COMPANY_ID = "company_id"
        const val EXTRA_COMPANY_NAME = "company_name"

        /**
         * Callers can compare this code against the returned request code to recognise the carrier
         * the user picked.
         */
        const val REQUEST_CODE = 1000

        fun start(activity: Activity, companyNameList: ArrayList<LogisticsCompany>) {
            val intent = Intent(activity, LogisticsCompanyListActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_COMPANY_LIST, companyNameList)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun getViewModelClass(): Class<LogisticsCompanyListViewModel> =
        LogisticsCompanyListViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_logistics_company_list

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<SideBar>(R.id.sbCompanyIndex).setOnTouchingLetterChangedListener {

            val rvCompanyList = findViewById<RecyclerView>(R.id.rvCompanyNameList)
            val linearLayoutManager = (rvCompanyList.layoutManager) as? LinearLayoutManager
                ?: return@setOnTouchingLetterChangedListener

            // A title row's text is its letter, so this finds the header for the touched letter,
            // and offset 0 puts that header at the top of the list.
            linearLayoutManager.scrollToPositionWithOffset(
                logisticsCompanyAdapter.data.indexOfFirst { item ->
                    item.text == it
                },
                0
            )
        }
    }

    override fun initData() {

        val firstLetterList = mutableListOf<String>()
        val companyNameList = mutableListOf<LogisticsCompanyName>()

        val companyList = intent.getParcelableArrayListExtra<LogisticsCompany>(EXTRA_COMPANY_LIST)
        companyList?.let {

            // Sorting is done in place on the list taken from the intent. A null
            // companyFirstLetter sorts first, so companies without a letter end up under a leading
            // "" header.
            it.sortBy { company -> company.companyFirstLetter }

            it.forEach { logisticsCompany ->
                // A title row precedes the first company of each initial letter
                if (!firstLetterList.contains(logisticsCompany.companyFirstLetter ?: "")) {
                    // Because the list is already sorted, each letter forms one block. For
                    // example, letters B, A, B give the rows A title, A company, B title, B
                    // company, B company. Null and "" share the same header.
                    firstLetterList.add(logisticsCompany.companyFirstLetter ?: "")
                    companyNameList.add(
                        LogisticsCompanyName(
                            id = "",
                            text = logisticsCompany.companyFirstLetter ?: "",
                            isLetter = true
                        )
                    )
                }
                companyNameList.add(
                    LogisticsCompanyName(
                        id = logisticsCompany.companyId ?: "",
                        text = logisticsCompany.companyName ?: "",
                        isLetter = false
                    )
                )
            }
        }

        // If the extra is missing, companyNameList stays empty and the screen shows an empty list.
        logisticsCompanyAdapter = LogisticsCompanyAdapter(companyNameList)
        findViewById<RecyclerView>(R.id.rvCompanyNameList).run {
            adapter = logisticsCompanyAdapter
        }
        logisticsCompanyAdapter.itemClickAction = {
            val intent = Intent().also { intent ->
                intent.putExtra(EXTRA_COMPANY_ID, it.id)
                // The caller reads the id and name back under EXTRA_COMPANY_ID and
                // EXTRA_COMPANY_NAME. The values come from the tapped row's id and text.
                intent.putExtra(EXTRA_COMPANY_NAME, it.text)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }
}
