package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.common.entity.ReturnMethodEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 选择退货方式的底部弹窗，按 sort 升序列出；点中一项后回调（方式, 是否填写物流单号）
 */
class ReturnMethodDialog(context: Context, methods: List<ReturnMethodEntity>) : BaseDialog(context) {

    private val methodList = methods.sortedBy { it.sort }
    private var selectListener: ((ReturnMethodEntity, Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_return_method)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.rvReturnMethod).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MethodAdapter()
        }
    }

    fun setSelectListener(listener: (ReturnMethodEntity, Boolean) -> Unit) {
        selectListener = listener
    }

    fun setOnMethodSelectListener(listener: (ReturnMethodEntity, Boolean) -> Unit) = setSelectListener(listener)

    fun setConfirmCallback(listener: (ReturnMethodEntity, Boolean) -> Unit) = setSelectListener(listener)

    /**
     * 只关心选中了哪一种方式的调用方
     */
    fun setOnSelectedListener(listener: (ReturnMethodEntity) -> Unit) = setSelectListener { method, _ -> listener(method) }

    private inner class MethodAdapter : RecyclerView.Adapter<MethodHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodHolder =
            MethodHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_return_method, parent, false))

        override fun getItemCount(): Int = methodList.size

        override fun onBindViewHolder(holder: MethodHolder, position: Int) {
            val method = methodList[position]
            holder.tvDesc.text = method.desc
            holder.itemView.setOnClickListener {
                val listener = selectListener
                if (listener == null) {
                    dismiss()
                } else {
                    listener(method, method.isInputLogistics())
                }
            }
        }
    }

    private class MethodHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDesc: BazirimTextView = view.findViewById(R.id.tvMethodDesc)
    }
}
