package com.veldadex.statistics.config;

/**
 * 统计模块的全局值
 * RANDOM_PAGE and DEVICE_ID are filled by StatisticsAgent.init; before that both are "".
 * The two address values are read by the goods page; they stay "" until a caller sets them.
 */
public class BaseConfig {

    /**
     * Random id of this app launch; joined with DEVICE_ID it names the launch in page records.
     */
    public static String RANDOM_PAGE = "";

    /**
     * Device id from GetDeviceIdUtils.
     */
    public static String DEVICE_ID = "";

    /**
     * City of the located address.
     */
    public static String CITY_ADDR = "";

    /**
     * Located address without country and province.
     */
    public static String LOCATION_ADDR_NOT_COUNTRY_AND_PROVINCE = "";
}
