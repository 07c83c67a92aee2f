/*
 * Handles tab selection on the on-sale screen by restyling the chosen tab through the fragment and
 * then calling b() on its exposure helper.
 */
package com.kotlin.ui.discover.discoveronsale

import com.google.android.material.tabs.TabLayout

internal class TabChangeListener : TabLayout.OnTabSelectedListener {
    
    private final var observer: DiscoverOnSaleDataObserver
    
    constructor(observer: DiscoverOnSaleDataObserver) {
        this.observer = observer
    }
    
    override fun onTabSelected(tab: TabLayout.Tab) {
        DiscoverOnSaleGoodsFragment.updateTabStyleOf(this.observer.fragment, tab)

        // The ?. skips this step when the fragment has no exposure helper.
        DiscoverOnSaleGoodsFragment.getExposureHelper(this.observer.fragment)?.b()
    }
    
    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Tab 取消选中时不需要处理
    }
    
    override fun onTabReselected(tab: TabLayout.Tab) {
        // Tab 重复选中时不需要处理
    }
}
