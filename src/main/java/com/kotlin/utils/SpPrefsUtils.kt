/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed getter
 * or setter from the runtime type of the value or default. It also holds the key names used with
 * these calls and a per-user key for the chosen address.
 */
package com.kotlin.utils

import android.content.Context
import android.content.SharedPreferences
import app.prefs.UserPrefs
import com.veldadex.mobimarketsim.common.MyApplication

object SpPrefsUtils {

private const val SP_NAME = "sp_bazirim_kotlin"

@JvmStatic
fun getUserChooseAddressKey(): String {
    // The key ends with the current user id, so each user keeps a separate saved address.
    return "user_choose_address_" + UserPrefs.getUserId();
}

/**
 * Supports Boolean, String, Int, Long, Float and Set; any other type, including null, throws
 * UnsupportedOperationException. Set contents are cast to strings without a check. apply updates
 * the in-memory copy at once and writes to disk in the background.
 */
@JvmStatic
fun <T> putValue(key: String, value: T) {
    val edit = MyApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
    when (value) {
        is Boolean -> edit.putBoolean(key, value)
        is String -> edit.putString(key, value)
        is Int -> edit.putInt(key, value)
        is Long -> edit.putLong(key, value)
        is Float -> edit.putFloat(key, value)
        is Set<*> -> edit.putStringSet(key, value as Set<String>)
        else -> {
            throw UnsupportedOperationException("Unrecognized value $value");
        }
    }
    edit.apply();
}

/**
 * The default's runtime type picks the getter, so the value stored under the key must have the
 * same type; getValue("k", 0) reads an Int. A null default throws IllegalArgumentException, and
 * the final cast to T is unchecked.
 */
@JvmStatic
fun <T> getValue(key: String, default: T): T {
    val preferences: SharedPreferences = MyApplication.getAppContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    val res: Any?
    res = when (default) {
        is Boolean -> preferences.getBoolean(key, default)
        is String -> preferences.getString(key, default)
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Float -> preferences.getFloat(key, default)
        is Set<*> -> preferences.getStringSet(key, default as Set<String>)
        else -> {
            throw IllegalArgumentException("Unrecognized default value $default")
        }
    }
    return res as T
}


/**
 * Key names to pass to putValue and getValue.
 */
const val TEST_MODEL_API_URL = "test_model_api_url";
/** 是否需要显示下拉动画 */
const val IS_DISPLAY_PULL_DOWN_NOTICE = "is_display_pull_down_notice";

const val IS_UPLOAD_DEVICE_INFO_SUCCESS = "is_upload_device_info_success";
const val ADVERTISEMENT_CONFIG_JSON = "advertisement_config_json";
const val HAVE_SET_NET = "have_set_net";
const val HAVE_REFUSE_OPEN_CAMERA = "have_refuse_open_camera";
const val IS_DISPLAYED_PUBLISH_COMMENT_GUIDE = "is_displayed_publish_comment_guide";
const val HAVE_SHORT_VIDEO_GUIDE = "have_short_vedio_guide";
/** 用来设置是否已经显示红包过 */
const val IS_DISPLAYED_RED_ENVELOPE = "is_displayed_red_envelope";
const val UMENG_DEVICE_TOKEN_CACHE = "umeng_device_token_cache";
/** 是否是第一次进入主页 */
const val IS_FIRST_ENTER_MAIN = "is_first_enter_main";
const val IS_DISPLAYED_SIGN_GUIDE = "is_displayed_sign_guide";
const val APP_NEED_REPORT_INSTALLED_APP_LIST = "app_need_report_installed_app_list";
const val APP_NEED_REPORT_DEVICE_ID = "app_need_report_device_id";
const val EXPOSURE_AREA_RATIO = "exposure_area_ratio";
/** 是否显示了个人的强制兑换回扣提示 */
const val HAVE_CLOSE_PERSONAL_REDEMPTION_HINT = "have_close_personal_redemption_hint";
/** 是否关闭了首页强制兑换回扣提示 */
const val HAVE_CLOSE_HOME_REDEMPTION_HINT = "have_close_home_redemption_hint";
/** 是否显示了个人的预售金提示 */
const val HAVE_CLOSE_PERSONAL_PRESELL_HINT = "have_close_personal_presell_hint";
/** 是否关闭了首页预售金提示 */
const val HAVE_CLOSE_HOME_PRESELL_HINT = "have_close_home_presell_hint";

/** 上次设置的语音播放平台 */
const val VOICE_PLATFORM = "voice_platform";
const val INPUT_VOICE_PLATFORM = "input_voice_platform";
const val INPUT_VOICE_URL = "input_voice_url";

/** 商品详情页里面是否已经展示了播放语音的提示 */
const val GOODS_DETAIL_ALREADY_SHOW_PLAY_VOICE_TIPS = "goods_detail_already_show_play_voice_tips";
}
