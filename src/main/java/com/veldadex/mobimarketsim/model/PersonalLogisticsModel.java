/*
 * A public-field record of one logistics step: status, place, time and a goods image, all strings
 * with no accessors or checks.
 */
package com.veldadex.mobimarketsim.model;

public class PersonalLogisticsModel {
    //物流状态
    public String logisticsStatus;
    //物流地点
    public String logisticsPosition;
    //物流时间
    public String logisticsDate;
    //物流商品的商品模型图
    public String logisticsGoodsIcon;

}
