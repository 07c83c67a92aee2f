/*
 * Hosts the category browsing fragment and checks an image returned by another screen before it
 * starts an image search. When a result with request code 1 arrives, it takes the first path from
 * the "select_result" list and reads only the image header to learn its MIME type. It opens
 * SearchActivity with that path only for png, jpg or jpeg; an empty list, a missing file or any
 * other type shows the unsupported-format toast.
 */
package com.kotlin.ui.category

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import app.util.ContextUtils
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.veldadex.mobimarketsim.R
import java.io.File

class CategoryLookActivity : BaseVmActivity<CategoryStub>() {

    companion object Launcher {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CategoryLookActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_category_look
    override fun getViewModelClass(): Class<CategoryStub> = CategoryStub::class.java
    override fun initView() {
        val fragment = CategoryLookFragment.createFragment()
        // The fragment is added at once during initView, and the commit goes through even after
        // the state has been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.flCategoryContainer, fragment)
            .commitNowAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After super, any other request code or a null result is ignored.
        if (requestCode == 1 && data != null) {
            val filePaths = data.getStringArrayListExtra("select_result") ?: arrayListOf()
            if (filePaths.isNullOrEmpty()) {
                ContextUtils.showToastById(this, R.string.nonsupport_pic_format_text)
            } else {
                val file = File(filePaths[0])
                if (!file.exists()) {
                    ContextUtils.showToastById(this, R.string.nonsupport_pic_format_text)
                    return
                }
                val suffix = try {
                    val options = BitmapFactory.Options().apply {
                        // Decoding only the bounds fills outMimeType without building the bitmap;
                        // a file that cannot be decoded leaves it null.
                        inJustDecodeBounds = true
                    }
                    BitmapFactory.decodeFile(file.absolutePath, options)
                    options.outMimeType
                } catch (e: Exception) {
                    null
                }
                // The test checks how the MIME string ends, so "image/png" and "image/jpeg" pass
                // and "image/webp" is rejected.
                if (suffix.isNullOrEmpty() || (!suffix.endsWith("png") && !suffix.endsWith("jpg") && !suffix.endsWith("jpeg"))) {
                    ContextUtils.showToastById(this, R.string.nonsupport_pic_format_text)
                } else {
                    SearchActivity.start(this, isImmediateSearch = true, picMimeType = suffix, picFilePath = filePaths[0])
                }
            }
        }
    }
}
