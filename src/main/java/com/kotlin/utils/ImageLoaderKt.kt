/*
 * Wraps Glide as top-level functions: pause and resume for a host, and ImageView.loadImage
 * overloads for a URL, Uri, Drawable or resource id. Every overload turns ImageLoadOptions into
 * RequestOptions through buildRequestOptions, then starts the request into the receiving view.
 * Only the URL overload picks a lifecycle host, adds an optional blur after the option transforms,
 * sets a cross-fade and reports the outcome through callbacks. Exceptions thrown while building or
 * starting a request are caught and logged or ignored, so callers never see them.
 */
@file:JvmName("ImageLoaderKt")

package com.kotlin.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/**
 * Glide工具库
 */

/**
 * 暂停Glide加载
 */
fun pauseLoading(context: Context) {
    // Any exception from Glide.with or pauseRequests is swallowed, leaving the call a no-op.
    try {
        Glide.with(context).pauseRequests()
    } catch (e: Exception) {
    }
}

/**
 * 重新开始Glide加载
 */
fun resumeLoading(context: Context) {
    // resumeRequests restarts requests paused on the same host's request manager; a failure is
    // again ignored.
    try {
        Glide.with(context).resumeRequests()
    } catch (e: Exception) {
    }
}

/**
 * 加载普通图片（支持URL）
 * 用法示例：
 * view.loadImage(
 *     url = imageUrl,
 *     options = ImageLoadOptions().apply {
 *         circleCrop = true
 *         radius = 10
 *     },
 *     onReady = {
 *         // 图片加载成功后的操作
 *     },
 *     onFailed = {
 *         // 图片加载失败后的操作
 *     }
 * )
 */
@JvmOverloads
fun ImageView.loadImage(
    url: String?,
    options: ImageLoadOptions? = null,
    fragment: Fragment? = null,
    activity: FragmentActivity? = null,
    plainActivity: Activity? = null,
    context: Context? = null,
    onReady: (() -> Unit)? = null,
    onFailed: (() -> Unit)? = null,
    needBlur: Boolean = false
) {
    try {
        // 按优先级选择Glide的生命周期宿主
        val requestManager = when {
            // The first non-null host wins, so passing both fragment and activity ties the request
            // to the fragment's lifecycle; with none given, Glide resolves the host from this
            // view.
            fragment != null -> Glide.with(fragment)
            activity != null -> Glide.with(activity)
            plainActivity != null -> Glide.with(plainActivity)
            context != null -> Glide.with(context)
            else -> Glide.with(this)
        }

        // A null url reaches Glide as a null model, which Glide treats as a failed load, so
        // onFailed runs.
        val builder = requestManager
            .load(url)
            .apply(buildRequestOptions(options))

        // 添加模糊效果（在 RequestOptions 的转换之后应用）
        if (needBlur) {
            @Suppress("UNCHECKED_CAST")
            val current = builder.transformations[Bitmap::class.java] as? Transformation<Bitmap>
            // Blur radius 25 on an image sampled down by a factor of 2.
            val blur = jp.wasabeef.glide.transformations.BlurTransformation(25, 2)
            // bitmapTransform replaces the builder's transform with the combined one, and
            // MultiTransformation runs in order: crop and corners first, then blur.
            builder.apply(RequestOptions.bitmapTransform(if (current != null) MultiTransformation(current, blur) else blur))
        }

        // The cross-fade lasts 300ms and stays on unless the options turn it off; null options
        // keep it on.
        builder
            .transition( DrawableTransitionOptions.with(
                DrawableCrossFadeFactory.Builder(300)
                    .setCrossFadeEnabled(options?.crossFadeEnabled ?: true)
                    .build()
            ))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false from either callback lets Glide still set the loaded image
                    // or error drawable on the view.
                    onReady?.invoke()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    onFailed?.invoke()
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        // Only exceptions thrown synchronously while building or starting the request land here;
        // load failures arrive through onLoadFailed instead.
        Log.d("ImageLoader", "图片加载异常")
    }
}

/**
 * 加载普通图片（支持Uri）
 */
fun ImageView.loadImage(
    uri: Uri,
    options: ImageLoadOptions? = null
) {
    try {
        // This overload uses the view's own context as host and sets no listener, transition or
        // blur, so crossFadeEnabled has no effect. The Drawable and resource id overloads below
        // work the same way.
        Glide.with(context)
            .load(uri)
            .apply(buildRequestOptions(options))
            .into(this)
    } catch (e: Exception) {
        Log.d("ImageLoader", "图片加载异常")
    }
}

/**
 * 加载普通图片（支持Drawable）
 */
fun ImageView.loadImage(
    drawable: Drawable,
    options: ImageLoadOptions? = null
) {
    try {
        Glide.with(context)
            .load(drawable)
            .apply(buildRequestOptions(options))
            .into(this)
    } catch (e: Exception) {
        Log.d("ImageLoader", "图片加载异常")
    }
}

/**
 * 加载普通图片（支持资源ID）
 */
fun ImageView.loadImage(
    @DrawableRes resId: Int,
    options: ImageLoadOptions? = null
) {
    try {
        Glide.with(context)
            .load(resId)
            .apply(buildRequestOptions(options))
            .into(this)
    } catch (e: Exception) {
        Log.d("ImageLoader", "图片加载异常")
    }
}

/**
 * 构建RequestOptions
 */
private fun buildRequestOptions(options: ImageLoadOptions?): RequestOptions {
    // Null options return empty RequestOptions, adding nothing to the request.
    val requestOptions = RequestOptions()

    options?.let {
        // 检查是否设置了任何一个角的圆角
        val needsGranularCorners = it.topLeftRadius > 0f ||
                                  it.topRightRadius > 0f ||
                                  it.bottomLeftRadius > 0f ||
                                  it.bottomRightRadius > 0f

        // Only one corner strategy applies, checked in order: any per-corner radius above 0, then
        // a uniform radius, then plain CenterCrop. For example, topRightRadius 5 with radius 20
        // rounds only the top-right corner and ignores radius.
        if (needsGranularCorners) {
            // 使用GranularRoundedCorners进行自定义圆角设置
            requestOptions.transform(
                MultiTransformation(
                    if (it.centerCrop) CenterCrop() else FitXYTransformation(),
                    GranularRoundedCorners(
                        it.topLeftRadius,      // 左上
                        it.topRightRadius,     // 右上
                        it.bottomRightRadius,  // 右下
                        it.bottomLeftRadius    // 左下
                    )
                )
            )
        } else if (it.radius > 0) {
            // 使用RoundedCorners进行统一的圆角设置
            requestOptions.transform(
                MultiTransformation(
                    if (it.centerCrop) CenterCrop() else FitXYTransformation(),
                    RoundedCorners(it.radius)
                )
            )
        } else if(it.radius<=0&&it.centerCrop){
            requestOptions.transform(CenterCrop())
        }

        // 设置占位图
        requestOptions.placeholder(it.placeholder)

        // 设置错误图
        requestOptions.error(it.error)

        // 设置回退图
        requestOptions.fallback(it.fallback)

        // 设置圆形裁剪
        if (it.circleCrop) {
            requestOptions.circleCrop()
        }
    }

    return requestOptions
}
