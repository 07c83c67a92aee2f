/*
 * Shows a popup menu for the goods detail page with six entries: message, home, cart, person,
 * category and search. onCreateContentView inflates the layout and picks the left or right icon
 * set and the text alignment from the language type. It also wires each entry to close the popup
 * and then call its listener. showPopupWindow sets the red dot from the constructor flag on every
 * show before displaying. Listeners are read only when a click happens, so callers may assign them
 * after construction as long as it is before the user taps.
 */
package com.kotlin.ui.goodsdetail.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import razerdp.basepopup.BasePopupWindow

/**
 * 更多操作弹窗
 */
class MoreOperatePopup : BasePopupWindow {
    
    /**
     * 是否需要显示红点
     */
    private val needDisplayRedPoint: Boolean
    
    /**
     * The red-dot flag is fixed for the life of this instance, since it is a val that only
     * showPopupWindow reads; showing a different dot state needs a new popup.
     */
    constructor(context: Context, needDisplayRedPoint: Boolean = false) : super(context) {
        this.needDisplayRedPoint = needDisplayRedPoint
    }
    
    /**
     * 点击消息
     */
    var messageClickListener: (() -> Unit)? = null
    
    /**
     * 点击主页
     */
    var mainClickListener: (() -> Unit)? = null
    
    /**
     * 点击购物车
     */
    var cartClickListener: (() -> Unit)? = null
    
    /**
     * 点击个人中心
     */
    var personClickListener: (() -> Unit)? = null
    
    /**
     * 点击分类
     */
    var categoryClickListener: (() -> Unit)? = null
    
    /**
     * 点击搜索
     */
    var searchClickListener: (() -> Unit)? = null
    
    /**
     * The visibility and gravity chosen here are set only in this method, so they reflect the
     * language type at the moment it runs.
     */
    override fun onCreateContentView(): android.view.View {
        // 背景透明
        setBackgroundColor(Color.TRANSPARENT)
        
        // 创建弹窗布局
        val contentView = createPopupById(R.layout.popup_more_operate)
        
        // 消息按钮在左侧或右侧（取决于语言设置）
        val langDirection = MultiLanguageUtil.getInstance().languageType
        
        // 获取左右两侧的消息容器和图标
        val clLeftMessageContainer = contentView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.clLeftMessageContainer)
        // Each side has its own message container and five icons, and only one side is made
        // visible below.
        val ivHomeLeft: android.widget.ImageView = contentView.findViewById(R.id.ivHomeLeft)
        val ivCarLeft: android.widget.ImageView = contentView.findViewById(R.id.ivCarLeft)
        val ivPersonLeft: android.widget.ImageView = contentView.findViewById(R.id.ivPersonLeft)
        val ivFenLeft: android.widget.ImageView = contentView.findViewById(R.id.ivFenLeft)
        val ivSearchLeft: android.widget.ImageView = contentView.findViewById(R.id.ivSearchLeft)
        
        val clRightMessageContainer = contentView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.clRightMessageContainer)
        val ivHomeRight: android.widget.ImageView = contentView.findViewById(R.id.ivHomeRight)
        val ivCarRight: android.widget.ImageView = contentView.findViewById(R.id.ivCarRight)
        val ivPersonRight: android.widget.ImageView = contentView.findViewById(R.id.ivPersonRight)
        val ivFenRight: android.widget.ImageView = contentView.findViewById(R.id.ivFenRight)
        val ivSearchRight: android.widget.ImageView = contentView.findViewById(R.id.ivSearchRight)
        
        // 根据语言方向显示对应的消息容器
        val leftViews = listOf(clLeftMessageContainer, ivHomeLeft, ivCarLeft, ivPersonLeft, ivFenLeft, ivSearchLeft)
        val rightViews = listOf(clRightMessageContainer, ivHomeRight, ivCarRight, ivPersonRight, ivFenRight, ivSearchRight)
        
        // 根据语言方向选择显示
        leftViews.forEach { it.visibility = if (langDirection == 1) View.VISIBLE else View.GONE }
        // Only type 1 shows the left set and only type 0 shows the right set; any other value
        // leaves both sets GONE, so no icons or message container appear.
        rightViews.forEach { it.visibility = if (langDirection == 0) View.VISIBLE else View.GONE }
        
        // 文本对齐
        val tvMsgText: BazirimTextView = contentView.findViewById(R.id.tvMsgText)
        val tvHomeText: BazirimTextView = contentView.findViewById(R.id.tvHomeText)
        val tvCarText: BazirimTextView = contentView.findViewById(R.id.tvCarText)
        val tvPersonText: BazirimTextView = contentView.findViewById(R.id.tvPersonText)
        val tvFenText: BazirimTextView = contentView.findViewById(R.id.tvFenText)
        val tvSearchText: BazirimTextView = contentView.findViewById(R.id.tvSearchText)
        listOf(tvMsgText, tvHomeText, tvCarText, tvPersonText, tvFenText, tvSearchText).forEach { text ->
            text.gravity = if (langDirection == 1) 
                android.view.Gravity.LEFT 
            else 
                android.view.Gravity.RIGHT
        }
        
        // 点击消息
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForMessage)
            .setOnClickListener {
                // Every item handler calls dismiss() first, then its listener. A listener left null is
                // skipped, but dismiss() still runs.
                dismiss()
                messageClickListener?.invoke()
            }
        
        // 点击主页
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForMain)
            .setOnClickListener {
                dismiss()
                mainClickListener?.invoke()
            }
        
        // 点击购物车
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForShoppingCart)
            .setOnClickListener {
                dismiss()
                cartClickListener?.invoke()
            }
        
        // 点击个人中心
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForPerson)
            .setOnClickListener {
                dismiss()
                personClickListener?.invoke()
            }
        
        // 点击分类
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForCategory)
            .setOnClickListener {
                dismiss()
                categoryClickListener?.invoke()
            }
        
        // 点击搜索
        contentView.findViewById<android.widget.LinearLayout>(R.id.llMoreOperateForSearch)
            .setOnClickListener {
                dismiss()
                searchClickListener?.invoke()
            }
        
        // The red dots are not set here; showPopupWindow sets them each time the popup is shown.
        return contentView
    }
    
    /**
     * 显示弹窗
     */
    override fun showPopupWindow(anchorView: View?) {
        // Any exception from the lookups below or from the superclass show is caught and dropped,
        // so the caller gets no error either way.
        try {
            // 设置红点显示状态
            val contentView = getContentView()
            val viewLeftRedPoint = contentView.findViewById<View>(R.id.viewLeftRedPoint)
            val viewRightRedPoint = contentView.findViewById<View>(R.id.viewRightRedPoint)
            
            // This runs on every show, so both dots follow needDisplayRedPoint whichever side is
            // visible.
            listOf(viewLeftRedPoint, viewRightRedPoint).forEach {
                it.visibility = if (needDisplayRedPoint) View.VISIBLE else View.GONE
            }
            
            // This is called after the dots are set, so the popup appears with the current dot
            // state.
            super.showPopupWindow(anchorView)
        } catch (e: Exception) {
            // 忽略异常
        }
    }
    
}
