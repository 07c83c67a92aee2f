/*
 * Holds one member's account profile as Gson reads it from a JSON object, under the login domain
 * package. Each property takes its value from the snake_case JSON key named in its SerializedName
 * annotation, so a property can be renamed in Kotlin without breaking parsing, but the key string
 * must keep matching the server's field. Every field is nullable, and a key that is absent or sent
 * as null leaves its property null, so callers need null checks before use. Balances, counts,
 * flags and times all arrive as String, so callers must parse numbers or booleans themselves and
 * handle text that does not parse. The only non-string field is years_tag, read as a list of
 * strings.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep tells R8 or ProGuard not to strip this class or its members. Gson fills the fields by
 * reflection, and nothing in the code reads most of them directly, so without Keep the shrinker
 * could remove them and parsing would silently leave them empty. As a data class it also gets
 * value-based equals, hashCode, copy and componentN functions from every constructor property in
 * declared order. Adding, removing or moving a property therefore changes equality and the
 * positional destructuring order, so callers that destructure this class must be updated to match.
 */
@Keep
data class MemberInfo(
    @SerializedName("available_predeposit")
    val availablePredeposit: String?,
    @SerializedName("available_rc_balance")
    val availableRCBalance: String?,
    @SerializedName("bind_phone")
    val bindPhone: String?,
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("erp_customerid")
    val erpCustomerId: String?,
    @SerializedName("freeze_predeposit")
    val freezePredeposit: String?,
    @SerializedName("freeze_rc_balance")
    val freezeRCBalance: String?,
    @SerializedName("inform_allow")
    val informAllow: String?,
    @SerializedName("inviter_id")
    val inviterId: String?,
    @SerializedName("is_allowtalk")
    val isAllowTalk: String?,
    @SerializedName("is_buy")
    val isBuy: String?,
    @SerializedName("is_weixin_info")
    val isWeiXinInfo: String?,
    @SerializedName("last_sign_date")
    val lastSignDate: String?,
    @SerializedName("member_areaid")
    val memberAreaId: String?,
    @SerializedName("member_areainfo")
    val memberAreaInfo: String?,
    @SerializedName("member_avatar")
    val memberAvatar: String?,
    @SerializedName("member_bind_wechat_name")
    val memberBindWechatName: String?,
    @SerializedName("member_birthday")
    val memberBirthday: String?,
    @SerializedName("member_cityid")
    val memberCityId: String?,
    @SerializedName("member_email")
    val memberEmail: String?,
    @SerializedName("member_email_bind")
    val memberEmailBind: String?,
    @SerializedName("member_exppoints")
    val memberExppoints: String?,
    @SerializedName("member_id")
    val memberId: String?,
    @SerializedName("member_login_ip")
    val memberLoginIp: String?,
    @SerializedName("member_login_num")
    val memberLoginNum: String?,
    @SerializedName("member_login_time")
    val memberLoginTime: String?,
    @SerializedName("member_mobile")
    val memberMobile: String?,
    @SerializedName("member_mobile_bind")
    val memberMobileBind: String?,
    @SerializedName("member_name")
    val memberName: String?,
    @SerializedName("member_nickname")
    val memberNickName: String?,
    @SerializedName("member_old_login_ip")
    val memberOldLoginIp: String?,
    @SerializedName("member_old_login_time")
    val memberOldLoginTime: String?,
    @SerializedName("member_passwd")
    val memberPassword: String?,
    @SerializedName("member_paypwd")
    val memberPayPwd: String?,
    @SerializedName("member_phone")
    val memberPhone: String?,
    @SerializedName("member_pic")
    val memberPicture: String?,
    @SerializedName("member_points")
    val memberPoints: String?,
    @SerializedName("member_privacy")
    val memberPrivacy: String?,
    @SerializedName("member_provinceid")
    val memberProvinceId: String?,
    @SerializedName("member_qq")
    val memberQQ: String?,
    @SerializedName("member_qqinfo")
    val memberQQInfo: String?,
    @SerializedName("member_qqopenid")
    val memberQQOpenId: String?,
    @SerializedName("member_quicklink")
    val memberQuickLink: String?,
    @SerializedName("member_sex")
    val memberSex: String?,
    @SerializedName("member_sinainfo")
    val memberSinaInfo: String?,
    @SerializedName("member_sinaopenid")
    val memberSinaOpenId: String?,
    @SerializedName("member_snsvisitnum")
    val memberSNSVisitNum: String?,
    @SerializedName("member_state")
    val memberState: String?,
    @SerializedName("member_time")
    val memberTime: String?,
    @SerializedName("member_truename")
    val memberTrueName: String?,
    @SerializedName("member_wechat_bind")
    val memberWechatBind: String?,
    @SerializedName("member_wechat_unionid")
    val memberWechatUnionId: String?,
    @SerializedName("member_weixinopenid")
    val memberWeiXinOpenId: String?,
    @SerializedName("member_ww")
    val memberWW: String?,
    @SerializedName("member_years")
    val memberYears: String?,
    @SerializedName("personas_status")
    val personasStatus: String?,
    @SerializedName("preference")
    val preference: String?,
    @SerializedName("preference_status")
    val preferenceStatus: String?,
    @SerializedName("series_sign_days")
    val seriesSignDays: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("total_sign_days")
    val totalSignDays: String?,
    @SerializedName("update_time")
    val updateTime: String?,
    @SerializedName("wx_bind")
    val wxBind: String?,
    @SerializedName("years_tag")
    val yearsTag: List<String>?
)
