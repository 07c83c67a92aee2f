/*
 * Groups static helpers for common Android chores: toasts, clipboard, settings and dialer intents,
 * string templating and styled agreement text, customer service entry, runtime permissions and
 * image compression. The permission path runs through requestPermissions. It either asks
 * XXPermissions directly or first shows a CommonDialogFragment explanation and asks only when its
 * positive button is tapped. callPhoneRequest builds on it and on the private startDialer.
 * replaceResourceString is the shared templating step, also used by the promotion text builder.
 * The object keeps no state of its own and reads MyApplication and AppPrefs only when entering
 * customer service or styling text.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.finddreams.languagelib.MultiLanguageUtil
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.utils.ToastHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import java.io.File
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnMultiCompressListener

object ContextUtils {

/**
 * 跳转到手机权限设置界面
 */
@JvmStatic
fun openPermissionSetting(context: Context) {
    // Tries this app's own details page first; if building or starting that intent throws, for
    // instance when no activity handles it, the catch falls back to the general settings screen.
    try {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        )
        if ((intent as Any) !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The package: scheme with this app's package name selects which app's details page opens.
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    } catch (e: Exception) {
        // The fallback intent carries no data, so it opens the top-level settings screen.
        val intent = Intent(Settings.ACTION_SETTINGS)
        if ((intent as Any) !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/**
 * 复制文本到剪贴版
 */
@JvmStatic
fun copyText(context: Context, text: String) {
    // Safe cast: if the service isn't a ClipboardManager, cmb is null and the text is silently not
    // copied.
    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    cmb?.setPrimaryClip(clip)
}

/**
 * 通过资源id显示 Toast
 */
@JvmStatic
@JvmOverloads
fun showToastById(context: Context?, @StringRes resId: Int, gravity: Int = Gravity.CENTER) {
    val msg =
        try {
            // A null context gives the first fallback text and an unknown id gives the second, so
            // a toast is still shown instead of an exception escaping here.
            context?.resources?.getString(resId) ?: "unknown toast string"
        } catch (e: Resources.NotFoundException) {
            "unknown resource string id"
        }
    showToast(context, msg, gravity)
}

/**
 * 显示 Toast
 */
@JvmStatic
@JvmOverloads
fun showToast(context: Context?, message: String, gravity: Int = Gravity.CENTER) {
    // Display, including what happens with a null context, is left entirely to ToastHelper.
    ToastHelper.showToast(context, message, gravity)
}

/** The same toast from a string resource id; callers pass R.string ids here too. */
@JvmStatic
fun showToast(context: Context?, @StringRes resId: Int) = showToastById(context, resId)

/**
 * 获取替换字符串
 */
@JvmStatic
fun replaceResourceString(context: Context, @StringRes stringRes: Int, oldValue: String, targetValue: Any): String {
    // Wraps the single pair in a one-entry map so both overloads share one replacement loop.
    return replaceResourceString(context, stringRes, mapOf(oldValue to targetValue))
}

/**
 * 获取替换字符串
 */
@JvmStatic
fun replaceResourceString(context: Context, @StringRes stringRes: Int, replaceMap: Map<String, Any>): String {
    // getString throws Resources.NotFoundException for an unknown id, and nothing here catches it.
    var originStr = context.resources.getString(stringRes)
    // Each key is replaced as plain text, not as a pattern, at every occurrence and in map order;
    // mapOf keeps insertion order. Example: template "Spend 2-0-0" with 2-0-0 mapped to 50 yields
    // "Spend 50". Text inserted by an earlier pair can be matched again by a later key.
    for (replace in replaceMap) {
        originStr = originStr.replace(replace.key, replace.value.toString())
    }
    return originStr
}

/**
 * 拨打电话（跳转到拨号界面，用户手动点击拨打）
 *
 * @param phoneNum 电话号码
 */
private fun Context.startDialer(phoneNum: String) {
    // ACTION_DIAL with a tel: URI opens the dialer prefilled with phoneNum; if no dialer handles
    // it, startActivity throws and nothing here catches it.
    val intent = Intent()
    intent.action = Intent.ACTION_DIAL
    intent.data = Uri.parse("tel:$phoneNum")
    startActivity(intent)
}

/**
 * 是否有所有权限
 *
 * @param permissions   权限集合
 * @return 有所有权限返回 true；反之，则返回 false
 */
@JvmStatic
fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
    // Delegates the whole check to XXPermissions.isGranted; callPhoneRequest uses it to skip the
    // request flow when the permission is already held.
    return XXPermissions.isGranted(context, permissions)
}

/**
 * 请求多个权限，能取得 FragmentManager 时先弹出权限说明对话框
 *
 * @param   permissions    权限集合
 * @param   onGranted      权限同意的回调 Boolean - 是否全部同意，List<String> - 同意的权限名称集合
 * @param   onDenied       拒绝权限集合的回调 List - 拒绝的权限名称集合
 * @param   onDeniedForever 对权限设置了不再提示
 */
@JvmStatic
fun requestPermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: ((List<String>, Boolean) -> Unit?)? = null,
    onDenied: ((List<String>) -> Unit?)? = null,
    onDeniedForever: ((List<String>) -> Unit?)? = null
) {
    // Only a FragmentActivity context yields a FragmentManager for the explanation dialog; any
    // other context, such as an application context, goes straight to the system request.
    val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
    if (fragmentManager == null) {
        // Direct path with the same callback mapping as the dialog path below, so a change to one
        // callback object must be copied to the other.
        XXPermissions.with(context).permission(permissions).request(object : OnPermissionCallback {
            override fun onDenied(denied: List<String>, doNotAskAgain: Boolean) {
                // doNotAskAgain decides whether the denied list goes to onDeniedForever or to
                // onDenied; one denial never reaches both.
                if (doNotAskAgain) {
                    onDeniedForever?.invoke(denied)
                } else {
                    onDenied?.invoke(denied)
                }
            }
            override fun onGranted(granted: List<String>, allGranted: Boolean) {
                // The granted list can be partial; allGranted tells callers whether every
                // requested permission was granted.
                onGranted?.invoke(granted, allGranted)
            }
        })
        // Returning here keeps the dialog path from running as well.
        return
    }
    CommonDialogFragment.newInstance().apply {
        // The first matching case in this fixed order wins. For [CAMERA, RECORD_AUDIO] the camera
        // texts are used, and a list with none of these permissions gets to_open_permission.
        setTitleResId(when {
            permissions.contains(Manifest.permission.CALL_PHONE)->R.string.call_phone_permission_request_text
            permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)->R.string.location_permission_request_text
            permissions.contains(Manifest.permission.CAMERA)->R.string.camera_permission_request_text
            permissions.contains(Manifest.permission.RECORD_AUDIO)->R.string.voice_permission_request_text
            permissions.contains(Manifest.permission.READ_CONTACTS)->R.string.contact_permission_request_text
            permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)|| permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)->R.string.storage_permission_request_text
            permissions.contains(Manifest.permission.READ_PHONE_STATE)->R.string.device_permission_request_text
            else->R.string.to_open_permission
        })
        // Keeps the same case order as the title so that title and message describe the same
        // permission.
        setMessageResId(when {
            permissions.contains(Manifest.permission.CALL_PHONE)->R.string.call_phone_permission_request_desc_text
            permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)->R.string.location_permission_request_desc_text
            permissions.contains(Manifest.permission.CAMERA)->R.string.camera_permission_request_desc_text
            permissions.contains(Manifest.permission.RECORD_AUDIO)->R.string.voice_permission_request_desc_text
            permissions.contains(Manifest.permission.READ_CONTACTS)->R.string.contact_permission_request_desc_text
            permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)|| permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)->R.string.storage_permission_request_desc_text
            permissions.contains(Manifest.permission.READ_PHONE_STATE)->R.string.device_permission_request_desc_text
            else->R.string.to_open_permission
        })
        setNegativeResId(R.string.cancel)
        setPositiveResId(R.string.confirm)
        // The system request starts only when the positive button is tapped; cancelling the dialog
        // invokes none of the three callbacks.
        setPositiveListener {
            XXPermissions.with(context)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onDenied(denied: List<String>, doNotAskAgain: Boolean) {
                        if (doNotAskAgain) {
                            onDeniedForever?.invoke(denied)
                        } else {
                            onDenied?.invoke(denied)
                        }
                    }
                    override fun onGranted(granted: List<String>, allGranted: Boolean) {
                        onGranted?.invoke(granted, allGranted)
                    }
                })
        }
        // Shown on the activity's own fragment manager, not on one supplied by the caller.
        show(fragmentManager)
    }

}

/**
 * 进入客服系统
 */
@JvmStatic
fun entryCustomerService(context: Context){
    // Falls back to an empty string when serviceGroup or its groupRefundReturn is null.
    val referrer = MyApplication.serviceGroup?.groupRefundReturn ?: ""
    val headPic = AppPrefs.getInstance(context).getUserHeadPic()
    // Referrer and the stored head picture are handed together to the consult helper.
    QiyuServiceHelper.startConsult(context, referrer, headPic)
}

/**
 * 得到协议书的字符串
 */
@JvmStatic
fun buildProtocolSpan(context: Context, @StringRes resId: Int, @ColorRes rangeColorId: Int, @ColorRes colorId: Int): SpannableString {
    // Read outside the try, so an unknown resId throws to the caller instead of reaching the
    // plain-text fallback.
    val content = context.resources.getString(resId)
    return try {
        val spanContent = SpannableString(content)
        val span = ForegroundColorSpan(ContextCompat.getColor(context, rangeColorId))
        // The base colour covers the whole text; the highlight span set later covers only the
        // marked part.
        spanContent.setSpan(span, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The TypefaceSpan constructor that takes a Typeface exists only from Android P, so older
        // devices keep the default font.
        if (MyApplication.getTitleTypeface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val typefaceSpan = TypefaceSpan(MyApplication.getTitleTypeface())
            spanContent.setSpan(typefaceSpan, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // 按当前语言类型，用 «» 或 《》 之间的内容作为高亮范围
        val languageType = MultiLanguageUtil.getInstance().languageType
        var startInt = 0
        var endInt = 0
        // Language 0 looks for «, and 1 looks for 《. Any other value leaves start 0 and, below,
        // end 0, an empty range, so only the base colour shows.
        startInt = when(languageType) {
            0 -> {
                content.indexOf("\u00ab", 0, false)
            }
            1 -> {
                content.indexOf("《", 0, false)
            }
            else -> {
                0
            }
        }
        when(languageType) {
            0 -> {
                // The +1 makes the exclusive end include the closing mark. Example: "Agree to
                // «Terms»" has « at 9 and » at 15, so the range is 9 to 16 and covers «Terms» with
                // its marks. Only the first pair is highlighted.
                endInt = content.indexOf("\u00BB", 0, false) + 1
            }
            1 -> {
                endInt = content.indexOf("》", 0, false) + 1
            }
        }
        val spanColor = ForegroundColorSpan(ContextCompat.getColor(context, colorId))
        // A missing opening mark gives start -1, and a missing closing mark gives end 0. setSpan
        // then throws, and the catch returns plain text without the base colour or typeface
        // either.
        spanContent.setSpan(spanColor, startInt, endInt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanContent
    } catch (e: Exception) {
        SpannableString(content)
    }
}

/**
 * 拨打电话请求
 */
@JvmStatic
fun callPhoneRequest(context: Context, phoneNumber: String,supportFragmentManager: FragmentManager) {
    val permissions = arrayOf(Manifest.permission.CALL_PHONE)
    // If the permission is already granted, the call dials at once with no dialog. Otherwise
    // requestPermissions may first show its own explanation, using the context's activity rather
    // than supportFragmentManager.
    if (!hasPermissions(context, permissions)) {
        // No onDenied is passed, so a plain denial ends silently. Only a permanent denial shows
        // the settings dialog on supportFragmentManager, whose positive button calls
        // openPermissionSetting.
        requestPermissions(
            context,
            permissions,
            onGranted = { granted, all -> context.startDialer(phoneNumber)},
            onDeniedForever = {
                val fragment = CommonDialogFragment.newInstance()
                fragment.setTitleResId(R.string.permission_denied_text)
                fragment.setMessageResId(R.string.go_to_setting_open_call_permission)
                fragment.setNegativeResId(R.string.cancel)
                fragment.setPositiveResId(R.string.address_gosetting)
                fragment.setPositiveListener { openPermissionSetting(context) }
                fragment.show(supportFragmentManager)
            }
        )
    } else {
        context.startDialer(phoneNumber)
    }
}

/**
 * 压缩图片
 *
 * @param maxSize 传给 Luban 的压缩参数，默认 3
 * @param picPathList 图片路径列表
 * @param onStart 开始压缩的回调
 * @param onError 压缩出错的回调
 * @param onFinished 压缩完成的回调
 */
@JvmStatic
fun compressPictures(context: Context, maxSize:Int = 3,picPathList: List<String>,
                             onStart: (() -> Unit)? = null,
                             onError: ((Throwable?) -> Unit?)? = null,
                             onFinished: (List<File>) -> Unit) {
    // maxSize comes before the required picPathList, so Kotlin callers who keep its default must
    // name picPathList. Paths become File objects in list order, without any existence check.
    val files = ArrayList<File>(picPathList.size)
    for (picPath in picPathList) {
        val file = File(picPath)
        files.add(file)
    }
    // maxSize is passed to putGear unchanged; what each gear means is decided inside Luban.
    Luban.compress(context, files)
        .putGear(maxSize)
        .launch(object : OnMultiCompressListener {
            override fun onSuccess(files: List<File>?) {
                files?.let{
                    // A null or empty result calls neither onFinished nor onError, so a caller
                    // waiting on one of them gets no signal.
                    if(it.isNotEmpty()){
                        onFinished.invoke(it)
                    }
                }
            }
            override fun onError(e: Throwable?) {
                onError?.invoke(e)
            }
            override fun onStart() {
                onStart?.invoke()
            }
        })
}
}
