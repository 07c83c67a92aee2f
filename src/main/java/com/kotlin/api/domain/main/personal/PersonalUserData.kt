package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 用户个人信息
 */
@Keep
data class PersonalUserData(
    // 姓名
    @SerializedName("user_name") val userName: String?,
    // 昵称
    @SerializedName("nickname") val nickName: String?,
    // 头像
    @SerializedName("avatar") val avatar: String?,
    // 积分
    @SerializedName("point") val point: String?,
    //(未确认) 签到增加积分
    @SerializedName("member_sign_add_point") val memberSignAddPoint: String?,
    // 预存款
    @SerializedName("predepoit") val preDeData: String?,
    // 性别
    @SerializedName("sex") val sex: String?,
    // 年龄
    @SerializedName("age_desc") val ageDesc: String?,
    @SerializedName("available_rc_balance") val availableRcBalance: String?,
    //(未确认)是否为微信登录
    @SerializedName("is_weixin_info") val isWXInfo: String?,
    //(未确认)会员级别
    @SerializedName("member_level") val memberLevel: String?,
    @SerializedName("default_store_id") val defaultStoreId: String?,
    //用户id
    @SerializedName("member_id") val memberId: String?,
    //会员姓名
    @SerializedName("member_name") val memberName: String?,
    @SerializedName("if_reward") val ifReward: String?,
    //代金券数量
    @SerializedName("voucher_num") val voucherNum: String?,
    //收藏商品数量
    @SerializedName("favorite_num") val favoriteNum: String?,
    //积分中心链接
    @SerializedName("point_center_url") val pointCenterUrl: String?,
    //会员电话
    @SerializedName("member_mobile") val memberMobile: String?,
    //(未确认)红包金额
    @SerializedName("red_packet_balance") val redPacketBalance: String?,
    //(未确认)支付密码状态
    @SerializedName("password_status") val passwordStatus: String?
)
