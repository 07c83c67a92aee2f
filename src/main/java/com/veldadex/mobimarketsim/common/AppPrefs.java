/*
 * Keeps the app's user, session, onboarding and per-day counter state as key-value pairs in one
 * private SharedPreferences file named "setting", reached through one lazily created shared
 * instance. Every setter writes with apply(), which updates the in-memory values at once and
 * queues the disk write, so a getter called right after a setter already sees the new value.
 * Day-scoped values depend on the date string built as year, month plus one and day joined without
 * separators: counters store it in front of a count, and date checks compare it against a stored
 * copy. Order details are turned into JSON per order id under a key prefix and read back as
 * OrderInfo.
 */
package com.veldadex.mobimarketsim.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veldadex.mobimarketsim.model.OrderInfo;
import com.veldadex.okhttputils.json.JsonUtils;

import java.util.Calendar;

/**
 * 应用偏好设置管理类（单例）
 */
public class AppPrefs {

	private final String tag = this.getClass().getSimpleName();
	private final String userInfoPref = "userInfo";
	/**
	 * Used as a prefix, not a full key: each order is stored under this prefix followed by its id,
	 * so id "A1" lands under "sp_order_info" + "A1".
	 */
	public final String orderInfoPref = "sp_order_info";
	private final String settingFileName = "setting";
	private final String userNamePref = "userName";
	private final String userHeadPicPref = "userHeadPic";
	private final String userKeyPref = "userKey";
	private final String isLoginPref = "isLogin";
	private final String userIdPref = "userId";
	private final String sUserIdPref = "sUserId";
	private final String sPasswordPref = "sPassword";
	private final String sIsLoginPref = "sIsLogin";
	/**
	 * Holds the single shared instance that getInstance returns after its first call.
	 */
	private static AppPrefs instance;
	private final String userTypePref = "userType";
	private final String newUserPricePref = "sp_is_show_newuser_price";
	public final String firstPersonPref = "sp_first_person";
	public final String firstHomePref    = "sp_first_home";
	private final String firstPref    = "first";
	public final String homeDialogTimePref = "sp_home_dialog_time";
	public final String openAppDatePref    = "sp_openappdate";
	public final String openAppDate2Pref   = "sp_openappdate2";
	public final String openAppDate3Pref   = "sp_open_app_date3";
	public final String privacyAgreedPref  = "sp_isagree_privacy";
	public final String showHomeGuidePref  = "sp_show_homeguide";
	public final String showPointsDialogPref  = "sp_is_show_points_dialog";
	public final String firstShowHome29Pref  = "sp_is_first_show_home29";
	public final String firstShowSearchResultPref  = "sp_is_first_show_search_result";
	public final String newUserDialogTimesPref  = "sp_new_user_dialog_times";
	public final String firstShowLongPressHintPref  = "sp_is_first_show_long_press_hint";
	public final String firstShowLongPressHintCenterPref  = "sp_is_first_show_long_press_hint_center";
	public final String firstShowLongPressHintCartPref  = "sp_is_first_show_long_press_hint_cart";
	public final String firstShowLongPressHintMessagePref  = "sp_is_first_show_long_press_hint_message";
	public final String radioSearchStatusPref  = "sp_radio_search_status";
	public final String videoSearchStatusPref  = "sp_vedio_search_status";
	public final String todayOpenTimesPref = "sp_today_open_times";
	public final String todayReportAbDataPref  = "sp_today_report_ab_data_string";
	public final String personalRecommendPref  = "sp_is_open_personal_recommend";
	public final String personalPushPref  = "sp_is_open_personal_push";
	public final String advDialogTodayOpenTimesPref  = "sp_adv_dialog_today_open_times";
	public final String waitPayNoticeShownPref  = "sp_is_wait_pay_notice_shown";
	/**
	 * Every getter and setter goes through this one handle, so all keys share the "setting" file
	 * and must not collide with each other.
	 */
	private SharedPreferences prefs;

	/**
	 * Private, so instances come only from getInstance; MODE_PRIVATE keeps the file readable by
	 * this app alone.
	 */
	private AppPrefs(Context context) {
		prefs = context.getSharedPreferences(settingFileName, Context.MODE_PRIVATE);
	}

	/**
	 * The first call builds the instance from the given context. Later calls return that same
	 * object and ignore their context argument, so the file is always the one opened on the first
	 * call.
	 */
	public static AppPrefs getInstance(Context context){
		if(instance == null){
			instance = new AppPrefs(context);
		}
		return instance;
	}

	public String getRadioSearchStatus(){
		return prefs.getString(radioSearchStatusPref, "0");
	}

	public Boolean isSessionLogin(){
		return prefs.getBoolean(sIsLoginPref, false);
	}
	public String getSessionPassword(){
		return prefs.getString(sPasswordPref, "");
	}
	public String getSessionUserId(){
		return prefs.getString(sUserIdPref, "");
	}
	public String getSecKillGroupBuyId(){
		return prefs.getString("sec_kill_group_buy_id", "");
	}
	public String getSecKillUrl(){
		return prefs.getString("sec_kill_url", "");
	}
	public Boolean isHomeGuideEnabled(){
		return prefs.getBoolean(showHomeGuidePref, true);
	}

	/**
	 * The stored value has the form "date_count", as written by incrementAdvDialogOpenTimes. The
	 * count is returned only when the date part equals today; otherwise the result is 0, so the
	 * counter resets each day without any write. For example, "202435_3" read on that day gives 3,
	 * and read on the next day gives 0.
	 */
	public int getAdvDialogTodayOpenTimes() {
		String sp = prefs.getString(advDialogTodayOpenTimesPref, "");
		if(TextUtils.isEmpty(sp)) {
			return 0;
		}
		// Splitting on "_" yields the date at index 0 and the count at index 1, which relies on
		// the value having been written by the matching increment method.
		String[] arr = sp.split("_");
		String todayDate = getTodayDateString();
		if(TextUtils.equals(todayDate, arr[0])) {
			return Integer.parseInt(arr[1]);
		}else{
			return 0;
		}
	}

	/**
	 * Uses the same "date_count" format and day-reset rule as the ad-dialog counter, but reads it
	 * from the app-open counter key, which incrementTodayOpenTimes maintains.
	 */
	public int getTodayOpenTimes() {
		String sp = prefs.getString(todayOpenTimesPref, "");
		if(TextUtils.isEmpty(sp)) {
			return 0;
		}
		String[] arr = sp.split("_");
		String todayDate = getTodayDateString();
		if(TextUtils.equals(todayDate, arr[0])) {
			return Integer.parseInt(arr[1]);
		}else{
			return 0;
		}
	}

	public String getUserHeadPic(){
		return prefs.getString(userHeadPicPref, "");
	}
	/**
	 * Numeric ids are normalized through parseInt, so "007" comes back as "7". A value that is not
	 * numeric or is out of int range is caught and returned exactly as stored. An empty or absent
	 * value returns "".
	 */
	public String getUserId(){
		String uid = prefs.getString(userIdPref, "");
		try {
			if (TextUtils.isEmpty(uid)){
				return "";
			}else {
				return String.valueOf(Integer.parseInt(uid));
			}
		} catch (Exception e) {
			return uid;
		}
	}
	public String getUserKey(){
		return prefs.getString(userKeyPref, "");
	}
	public String getUserName(){
		return prefs.getString(userNamePref, "");
	}
	public String getUserSex(){
		return prefs.getString("usersex","1");
	}
	public String getUserType(){
		return prefs.getString(userTypePref, "");
	}
	public String getVideoSearchStatus(){
		return prefs.getString(videoSearchStatusPref, "0");
	}
	public String getVoucherFloatingImage(){
		return prefs.getString("voucherFloatingImage", "");
	}
	public boolean isFirstShowHome29(){
		return prefs.getBoolean(firstShowHome29Pref, false);
	}
	public boolean isFirstShowLongPressHint(){
		return prefs.getBoolean(firstShowLongPressHintPref, false);
	}
	public boolean isFirstShowSearchResult(){
		return prefs.getBoolean(firstShowSearchResultPref, false);
	}
	public boolean isIntoShop(){
		return prefs.getBoolean("isIntoShop", false);
	}
	public boolean isReadVoiceSearch(){
		return prefs.getBoolean("read_voice_search", false);
	}
	/**
	 * True only when saveNoticeDate has already run on the same calendar day. An absent value is
	 * "", which never equals a built date string.
	 */
	public boolean isNoticeShownToday() {
		Calendar c = Calendar.getInstance();
		String todayTime = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		String spTime = prefs.getString("show_notice_date", "");
		if (TextUtils.equals(todayTime, spTime)) {
			return true;
		}
		return false;
	}

	public void markIntoShop() {
		prefs.edit().putBoolean("isIntoShop", true).apply();
	}

	public void markPointsDialogShown() {
		prefs.edit().putBoolean(showPointsDialogPref, true).apply();
	}

	/**
	 * The personal page shows its wait-pay notice only once; this records that it was shown.
	 */
	public void markWaitPayNoticeShown() {
		prefs.edit().putBoolean(waitPayNoticeShownPref, true).apply();
	}

	public boolean isWaitPayNoticeShown() {
		return prefs.getBoolean(waitPayNoticeShownPref, false);
	}

	/**
	 * Records today's date so that isOpenAppDateChanged returns false for the rest of the day.
	 */
	public void saveOpenAppDate() {
		Calendar c = Calendar.getInstance();
		String todayOpenApp = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		prefs.edit().putString(openAppDatePref, todayOpenApp).apply();
	}

	/**
	 * Uses a second key so this daily check tracks separately from saveOpenAppDate and
	 * isOpenAppDateChanged.
	 */
	public void saveOpenAppDate2() {
		Calendar c = Calendar.getInstance();
		String todayOpenApp = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		prefs.edit().putString(openAppDate2Pref, todayOpenApp).apply();
	}

	public void setFirstPerson(boolean b) {
		prefs.edit().putBoolean(firstPersonPref,b).apply();
	}

	public void markReadVoiceSearch() {
		prefs.edit().putBoolean("read_voice_search", true).apply();
	}

	public void setFirst(boolean b) {
		prefs.edit().putBoolean(firstPref,b).apply();
	}

	/**
	 * Marks the notice as shown for today; isNoticeShownToday compares against this value.
	 */
	public void saveNoticeDate() {
		Calendar c = Calendar.getInstance();
		String todayTime = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		prefs.edit().putString("show_notice_date", todayTime).apply();
	}

	public void setFirstShowHome29(boolean b){
		prefs.edit().putBoolean(firstShowHome29Pref, b).apply();
	}

	/**
	 * With nothing stored, the counter starts at "today_1". On the same day the date part is kept
	 * and the count goes up by one, so "202435_3" becomes "202435_4". On a later day it restarts
	 * at "today_1". The count is read from the stored value and written back in one call, so this
	 * method and getAdvDialogTodayOpenTimes must agree on the format.
	 */
	public void incrementAdvDialogOpenTimes() {
		String sp = prefs.getString(advDialogTodayOpenTimesPref, "");
		if(TextUtils.isEmpty(sp)){
			prefs.edit().putString(advDialogTodayOpenTimesPref, getTodayDateString() +"_1").apply();
		}else{
			String[] arr = sp.split("_");
			String todayDate = getTodayDateString();
			if(TextUtils.equals(todayDate, arr[0])) {
				// The pre-increment puts the new count into the string; parseInt throws if the
				// count part is not a number.
				int n = Integer.parseInt(arr[1]);
				prefs.edit().putString(advDialogTodayOpenTimesPref, arr[0] +"_" +(++n)).apply();
			}else{
				prefs.edit().putString(advDialogTodayOpenTimesPref, getTodayDateString() +"_1").apply();
			}
		}
	}

	public boolean isFirstPerson() {
		return prefs.getBoolean(firstPersonPref,false);
	}

	/**
	 * Same increment rules as incrementAdvDialogOpenTimes, applied to the app-open counter read by
	 * getTodayOpenTimes.
	 */
	public void incrementTodayOpenTimes() {
		String sp = prefs.getString(todayOpenTimesPref, "");
		if(TextUtils.isEmpty(sp)){
			prefs.edit().putString(todayOpenTimesPref, getTodayDateString() +"_1").apply();
		}else{
			String[] arr = sp.split("_");
			String todayDate = getTodayDateString();
			if(TextUtils.equals(todayDate, arr[0])) {
				int n = Integer.parseInt(arr[1]);
				prefs.edit().putString(todayOpenTimesPref, arr[0] +"_" +(++n)).apply();
			}else{
				prefs.edit().putString(todayOpenTimesPref, getTodayDateString() +"_1").apply();
			}
		}
	}

	public void setFirstShowLongPressHintCart(boolean b){
		prefs.edit().putBoolean(firstShowLongPressHintCartPref, b).apply();
	}

	/**
	 * Returns 0 when setHomeDialogTime has never been called, so callers can treat 0 as "never
	 * recorded".
	 */
	public long getHomeDialogTime() {
		return prefs.getLong(homeDialogTimePref, 0);
	}

	public void setFirstShowLongPressHintMessage(boolean b){
		prefs.edit().putBoolean(firstShowLongPressHintMessagePref, b).apply();
	}

	public void setFirstShowSearchResult(boolean b){
		prefs.edit().putBoolean(firstShowSearchResultPref, b).apply();
	}

	public void setLoggedIn(boolean b){
		prefs.edit().putBoolean(isLoginPref, b).apply();
	}
	public boolean isFirstShowLongPressHintCart(){
		// Defaults to true when nothing is stored. The center and message variants default to
		// false, so the cart hint counts as pending until setFirstShowLongPressHintCart stores a
		// value.
		return prefs.getBoolean(firstShowLongPressHintCartPref, true);
	}
	public boolean isFirstShowLongPressHintCenter(){
		return prefs.getBoolean(firstShowLongPressHintCenterPref, false);
	}
	public boolean isFirstShowLongPressHintMessage(){
		return prefs.getBoolean(firstShowLongPressHintMessagePref, false);
	}
	public void setUserName(String s){
		prefs.edit().putString(userNamePref, s).apply();
	}
	public boolean isLoggedIn(){
		return prefs.getBoolean(isLoginPref, false);
	}
	public void setUserType(String s){
		prefs.edit().putString(userTypePref, s).apply();
	}
	public void setVideoSearchStatus(String str){
		prefs.edit().putString(videoSearchStatusPref, str).apply();
	}
	public boolean isPointsDialogShown(){
		return prefs.getBoolean(showPointsDialogPref,false);
	}
	/**
	 * Returns true whenever the stored date differs from today. This includes the case where
	 * nothing was ever stored, because "" never equals a built date. saveOpenAppDate turns it
	 * false for the rest of the day.
	 */
	public boolean isOpenAppDateChanged(){
		String time = prefs.getString(openAppDatePref, "");
		Calendar c = Calendar.getInstance();
		String todayOpenApp = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		if (!time.equals(todayOpenApp)){
			return true;
		}
		return false;
	}
	/**
	 * Same rule as isOpenAppDateChanged, but against the key that saveOpenAppDate2 writes.
	 */
	public boolean isOpenAppDate2Changed(){
		String time = prefs.getString(openAppDate2Pref, "");
		Calendar c = Calendar.getInstance();
		String todayOpenApp = "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
		if (!time.equals(todayOpenApp)){
			return true;
		}
		return false;
	}
	public void setSecKillGroupBuyId(String s){
		prefs.edit().putString("sec_kill_group_buy_id", s).apply();
	}
	public int getMessageId(){
		return prefs.getInt("messageId", 0);
	}
	public int getNewUserDialogTimes(){
		return prefs.getInt(newUserDialogTimesPref, 0);
	}
	public String getPatchId(){
		return prefs.getString("patch_id", "");
	}
	public String getPoppedAdv(){
		return prefs.getString("popped_adv", "");
	}
	public Integer getPoppedCount(){
		return prefs.getInt("popped_count", 0);
	}
	public void setFirstShowRecommend(Boolean b){
		prefs.edit().putBoolean("isFirstShowRecommend",b).apply();
	}
	public void setSessionLogin(Boolean b){
		prefs.edit().putBoolean(sIsLoginPref,b).apply();
	}
	public boolean isFirstHome() {
		return prefs.getBoolean(firstHomePref,false);
	}
	public void setFirstShowLongPressHint(boolean b){
		prefs.edit().putBoolean(firstShowLongPressHintPref, b).apply();
	}
	public void setNewUserPrice(String s){
		prefs.edit().putString(newUserPricePref, s).apply();
	}
	public void setFirstShowLongPressHintCenter(boolean b){
		prefs.edit().putBoolean(firstShowLongPressHintCenterPref, b).apply();
	}
	/**
	 * Falls back to "2" when setNewUserPrice has never stored a value.
	 */
	public String getNewUserPrice(){
		return prefs.getString(newUserPricePref, "2");
	}
	public void setRadioSearchStatus(String str){
		prefs.edit().putString(radioSearchStatusPref, str).apply();
	}
	public void setSessionPassword(String s){
		prefs.edit().putString(sPasswordPref, s).apply();
	}
	/**
	 * Defaults to true, so a fresh install reads as a first launch until setFirst(false) is
	 * stored.
	 */
	public boolean isFirstLaunch(){
		return prefs.getBoolean(firstPref, true);
	}
	public void setSessionUserId(String s){
		prefs.edit().putString(sUserIdPref, s).apply();
	}
	public void setUserHeadPic(String s){
		prefs.edit().putString(userHeadPicPref, s).apply();
	}
	public void setUserId(String s){
		prefs.edit().putString(userIdPref, s).apply();
	}
	public void setUserKey(String s){
		prefs.edit().putString(userKeyPref, s).apply();
	}
	public Boolean isFirstShowRecommend(){
		return prefs.getBoolean("isFirstShowRecommend", true);
	}
	public void setUserSex(String s){
		prefs.edit().putString("usersex",s).apply();
	}
	public boolean isPersonalPushEnabled(){
		return prefs.getBoolean(personalPushPref, true);
	}

	public boolean isPersonalRecommendEnabled(){
		return prefs.getBoolean(personalRecommendPref, true);
	}

	public void setVoucherFloatingImage(String s){
		 prefs.edit().putString("voucherFloatingImage",s).apply();
	}

	public String getSettingLanguage(){
		return prefs.getString("setting_language", "");
	}
	public void setSecKillUrl(String s){
		prefs.edit().putString("sec_kill_url", s).apply();
	}
	public boolean isApiReleaseDebug(){
		return prefs.getBoolean("api_release_debug", false);
	}
	/**
	 * Reads the key as an int and treats any nonzero value as set; an absent key gives 0 and so
	 * false. It pairs with setPrefInt. A key that holds a non-int value makes SharedPreferences
	 * throw ClassCastException.
	 */
	public boolean isFlagSet(String key){
		return prefs.getInt(key, 0) != 0;
	}
	public void setHomeGuideEnabled(Boolean b){
		prefs.edit().putBoolean(showHomeGuidePref,b).apply();
	}
	public void setMd5(String s){
		prefs.edit().putString("MD5", s).apply();
	}

	public String getMd5(){
		return prefs.getString("MD5", "");
	}

	public void setPatchId(String patchId){
		prefs.edit().putString("patch_id", patchId).apply();
	}

	public Boolean isPrivacyAgreed(){
		return prefs.getBoolean(privacyAgreedPref, false);
	}

	public void setPersonalPushEnabled(boolean b){
		prefs.edit().putBoolean(personalPushPref, b).apply();
	}

	public void setPersonalRecommendEnabled(boolean b){
		prefs.edit().putBoolean(personalRecommendPref, b).apply();
	}

	public void setApiReleaseDebug(boolean b){
		prefs.edit().putBoolean("api_release_debug", b).apply();
	}
	public void setHomeDialogTime(long time){
		prefs.edit().putLong(homeDialogTimePref, time).apply();
	}
	/**
	 * Stores the given string under the prefix plus id with no checks; saveOrderInfo supplies it
	 * as Gson JSON.
	 */
	public void setOrderInfo(String id, String orderInfos){
		prefs.edit().putString(orderInfoPref + id, orderInfos).apply();
	}
	public void setPoppedCount(int count) {
		prefs.edit().putInt("popped_count", count).apply();
	}
	public void setTodayReportAbData(String abData) {
		prefs.edit().putString(todayReportAbDataPref,abData).apply();
	}
	public void setFirstHome(boolean b) {
		prefs.edit().putBoolean(firstHomePref,b).apply();
	}
	/**
	 * Reads the string stored under the same prefix plus id by setOrderInfo and parses it into
	 * OrderInfo through JsonUtils.
	 */
	public OrderInfo getOrderInfo(String id){
		return JsonUtils.fromJson(prefs.getString(orderInfoPref + id, ""), OrderInfo.class);
	}
	/**
	 * Calendar months run from zero, hence the +1. No part is padded with zeros, so 5 March 2024
	 * gives "202435". The day counters and the date checks all compare against strings built this
	 * way.
	 */
	public String getTodayDateString(){
		Calendar c = Calendar.getInstance();
		return "" +c.get(Calendar.YEAR)+ (c.get(Calendar.MONTH) + 1) +c.get(Calendar.DATE);
	}
	/**
	 * Generic string store for callers that keep their own keys in this same file.
	 */
	public void setPrefString(String key, String value){
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * Returns "0" rather than "" for an absent key, which differs from most other string getters
	 * here.
	 */
	public String getPrefString(String key){
		return prefs.getString(key, "0");
	}

	/**
	 * Overwrites the stored count with the given value; the caller does any incrementing.
	 */
	public void setNewUserDialogTimes(int times){
		prefs.edit().putInt(newUserDialogTimesPref, times).apply();
	}

	public void setPrefInt(String key, int value){
		prefs.edit().putInt(key, value).apply();
	}

	public void setSettingLanguage(String string){
		prefs.edit().putString("setting_language", string).apply();
	}

	public void setPoppedAdv(String adv) {
		prefs.edit().putString("popped_adv",adv).apply();
	}

	public void setMessageId(int mid) {
		prefs.edit().putInt("messageId",mid).apply();
	}

	public void setPrivacyAgreed(Boolean b) {
		prefs.edit().putBoolean(privacyAgreedPref, b).apply();
	}

	/**
	 * Builds an OrderInfo from the parts, serializes it with the shared Gson from JsonUtils, and
	 * stores the JSON through setOrderInfo under key. Calling getOrderInfo with the same key reads
	 * it back. Saving again with the same key replaces the earlier order.
	 */
	public void saveOrderInfo(String key, String orderId, String userName, String userPhone,
							   String userAddress, String userPayMoney, int payType) {
		OrderInfo m = new OrderInfo();
		m.setOrderId(orderId);
		m.setUserName(userName);
		m.setUserPhone(userPhone);
		m.setUserAddress(userAddress);
		m.setUserPayMoney(userPayMoney);
		m.setPayType(payType);
		this.setOrderInfo(key, JsonUtils.getInstance().getGson().toJson(m));
	}

	/**
	 * Returns "" when setTodayReportAbData has not stored anything yet.
	 */
	public String getTodayReportAbData() {
		return prefs.getString(todayReportAbDataPref, "");
	}
}
