/*
 * Hosts the shopping cart screen by placing ShoppingCartFragment into flFragmentContainer, with
 * ShoppingCartViewModel as its view model and start as the way to open it.
 */
package com.kotlin.ui.main.shoppingcart

import android.content.Context
import android.content.Intent
import com.kotlin.base.BaseVmActivity
import com.veldadex.mobimarketsim.R

class ShoppingCartActivity : BaseVmActivity<ShoppingCartViewModel>() {
    override fun initView() {
        // 将购物车页面放入容器
        if (supportFragmentManager.findFragmentById(R.id.flFragmentContainer) == null) supportFragmentManager
            .beginTransaction()
            .add(R.id.flFragmentContainer, ShoppingCartFragment.newInstance())
            .commit()
    }

    override fun getViewModelClass(): Class<ShoppingCartViewModel> = ShoppingCartViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activity_shopping_cart_new

    companion object {
        /**
         * A null context launches nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ShoppingCartActivity::class.java))
        }
    }
}
