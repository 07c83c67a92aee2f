/*
 * Groups static entry points for uploading statistics, sending batched key-value records and
 * sending exposure data; every method body is empty, so calls currently do nothing.
 */
package com.veldadex.statistics.utils;

import android.content.Context;

import com.veldadex.statistics.dao.StatisticsDao;

import java.util.List;
import java.util.Map;

/**
 * description 统计数据上传判断工具
 */
public class StatisticsDataUploadUtils {
    private static StatisticsDao statisticsDao;

    /**
     * 上传数据，目前不执行任何操作
     */
    public static void uploadData(Context context) {
    }

    /**
     * 发送数据，目前不执行任何操作
     */
    private static void sendData(List<Map<String, String>> data) {
    }

    /**
     * 曝光数据上传，目前不执行任何操作
     */
    public static void sendExposureData(String data) {
    }
}
