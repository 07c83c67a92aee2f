package com.kotlin.ui.store.popup

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.content.Context
import com.veldadex.mobimarketsim.R
import razerdp.basepopup.BasePopupWindow

/**
 * 店铺页更多操作弹窗：客服、消息、首页、购物车、个人中心、分类
 */
class StoreMoreOperatePopup(
    context: Context,
    /** 有未读消息时消息项显示红点 */
    private val hasUnreadMessage: Boolean,
    /** 客服有未读消息时客服项显示红点 */
    private val hasUnreadService: Boolean
) : BasePopupWindow(context) {

    private var customerServiceClickListener: (() -> Unit)? = null
    private var messageClickListener: (() -> Unit)? = null
    private var mainClickListener: (() -> Unit)? = null
    private var shoppingCartClickListener: (() -> Unit)? = null
    private var personClickListener: (() -> Unit)? = null
    private var categoryClickListener: (() -> Unit)? = null

    fun setCustomerServiceClickListener(listener: () -> Unit) {
        customerServiceClickListener = listener
    }

    fun setMessageClickListener(listener: () -> Unit) {
        messageClickListener = listener
    }

    fun setMainClickListener(listener: () -> Unit) {
        mainClickListener = listener
    }

    fun setShoppingCartClickListener(listener: () -> Unit) {
        shoppingCartClickListener = listener
    }

    fun setPersonClickListener(listener: () -> Unit) {
        personClickListener = listener
    }

    fun setCategoryClickListener(listener: () -> Unit) {
        categoryClickListener = listener
    }

    override fun onCreateContentView(): View {
        // 背景透明
        setBackgroundColor(Color.TRANSPARENT)
        val contentView = createPopupById(R.layout.popup_store_more_operate)
        contentView.findViewById<View>(R.id.viewStoreMessageRedPoint).visibility =
            if (hasUnreadMessage) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.viewStoreServiceRedPoint).visibility =
            if (hasUnreadService) View.VISIBLE else View.GONE
        // Every item closes the popup first, then runs its listener.
        mapOf(
            R.id.llStoreMoreOperateForService to { customerServiceClickListener },
            R.id.llStoreMoreOperateForMessage to { messageClickListener },
            R.id.llStoreMoreOperateForMain to { mainClickListener },
            R.id.llStoreMoreOperateForShoppingCart to { shoppingCartClickListener },
            R.id.llStoreMoreOperateForPerson to { personClickListener },
            R.id.llStoreMoreOperateForCategory to { categoryClickListener },
        ).forEach { (id, listener) ->
            contentView.findViewById<LinearLayout>(id).setOnClickListener {
                dismiss()
                listener()?.invoke()
            }
        }
        return contentView
    }
}
