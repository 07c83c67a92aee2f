/*
 * Fetches the category list once, turns each category into an unchecked tab, and publishes the
 * tabs. Missing fields become empty strings. The tab name comes from the current language setting.
 * The loading flag is raised before the request and cleared on both success and failure.
 */
package com.kotlin.ui.sydevo

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.ui.sydevo.bean.SydeVoTabBean

/**
 * 精品好货 ViewModel
 */
class SydeVoViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    val loading = MutableLiveData<Boolean>()
    var tabList = MutableLiveData<List<SydeVoTabBean>>()

    /**
     * 加载Tab列表
     */
    fun loadTabs() {
        loading.value = true
        launchOnlyResult({
            val result = ApiClient.apiService
                .getSydeVoCategory()
                .apiData()!!

            // A languageType of 1 selects cateNameHan; any other value uses cateName.
            tabList.value = result.map {
                SydeVoTabBean(
                    categoryId = it.cateId ?: "",
                    categoryName = if (MultiLanguageUtil.getInstance().languageType == 1) it.cateNameHan ?: ""
                    else it.cateName ?: "",
                    categoryImage = it.image ?: "",
                    categorySeatId = it.seatId ?: "",
                    isChecked = false
                )
            } as MutableList<SydeVoTabBean>
            // Cleared only after tabList is set, so observers receive the tabs before loading
            // turns false.
            loading.value = false
        }, {
            loading.value = false
        })
    }
}
