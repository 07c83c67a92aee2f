package com.veldadex.statistics.utils;

import android.content.Context;

import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.dao.StatisticsDao;
import com.veldadex.statistics.protobuf.Probe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计数据组装与入队
 * Builds the maps the screens attach to views or hand to SeatIdDao, and queues page records.
 * Null strings become "".
 */
public class StatisticsUtils {

    private static volatile StatisticsUtils instance;

    public static StatisticsUtils getInstance() {
        if (instance == null) {
            synchronized (StatisticsUtils.class) {
                if (instance == null) {
                    instance = new StatisticsUtils();
                }
            }
        }
        return instance;
    }

    private StatisticsUtils() {
    }

    /**
     * 组装一条坑位曝光数据，键为 SeatIdDao 的列名
     *
     * @param count    the seat's exposure count kept by the caller; null is stored as ""
     * @param endTime  end of the exposure (ms)
     * @param duration length of the exposure (s)
     */
    public Map<String, String> setSeatIdData(String seatId, String type, String data, String goodsName,
                                             String goodsPrice, String goodsSpec, Long count,
                                             long endTime, long duration) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("seat_id", orEmpty(seatId));
        map.put("type", orEmpty(type));
        map.put("data", orEmpty(data));
        map.put("goods_name", orEmpty(goodsName));
        map.put("goods_price", orEmpty(goodsPrice));
        map.put("goods_spec", orEmpty(goodsSpec));
        map.put("count", count == null ? "" : String.valueOf(count));
        map.put("end_time", String.valueOf(endTime));
        map.put("duration", String.valueOf(duration));
        return map;
    }

    /**
     * 页面数据入队
     * Before StatisticsAgent.init the record is held in memory and queued by init.
     */
    public void addPageData(Probe.PBPageNode pageNode) {
        if (pageNode == null) {
            return;
        }
        Map<String, String> record = new HashMap<>();
        Probe.PBPageData data = pageNode.getData();
        if (data != null) {
            record.put("page_id", data.getPageId());
            record.put("type", data.getType());
            record.put("value", data.getValue());
            record.put("random_id", data.getRandomId());
            record.put("start_time", String.valueOf(data.getStartTime()));
            record.put("end_time", String.valueOf(data.getEndTime()));
            record.put("get_data_time", String.valueOf(data.getGetDataTime()));
        }
        record.put("timestamp", String.valueOf(pageNode.getTimestamp()));
        record.put("user_id", StatisticsAgent.getUserId());
        Context context = StatisticsAgent.getContext();
        if (context != null) {
            StatisticsDao.getInstance(context).insertPageData(Collections.singletonList(record));
        } else {
            StatisticsDao.holdPageData(record);
        }
    }

    /**
     * 点击统计数据（不含店铺id）
     *
     * @param target the page the click opens, or null
     */
    public Map<String, Object> setStatisticsClickMap(String eventType, String targetId, String goodsName,
                                                     String goodsPrice, String goodsSpec, String seatId,
                                                     Object target) {
        return setStatisticsClickMap(eventType, targetId, goodsName, goodsPrice, goodsSpec, seatId, "", target);
    }

    /**
     * 点击统计数据
     * Keys: eventType, targetId, goodsName, goodsPrice, goodsSpec, seatId, storeId, targetPage
     * (the class name when target is a Class, otherwise its text; "" for null).
     */
    public Map<String, Object> setStatisticsClickMap(String eventType, String targetId, String goodsName,
                                                     String goodsPrice, String goodsSpec, String seatId,
                                                     String storeId, Object target) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", orEmpty(eventType));
        map.put("targetId", orEmpty(targetId));
        map.put("goodsName", orEmpty(goodsName));
        map.put("goodsPrice", orEmpty(goodsPrice));
        map.put("goodsSpec", orEmpty(goodsSpec));
        map.put("seatId", orEmpty(seatId));
        map.put("storeId", orEmpty(storeId));
        String targetPage = "";
        if (target instanceof Class) {
            targetPage = ((Class<?>) target).getName();
        } else if (target != null) {
            targetPage = String.valueOf(target);
        }
        map.put("targetPage", targetPage);
        return map;
    }

    /**
     * 下单商品点击统计数据
     * Keys: eventType, targetId, value, goods (a copy of the goods rows), ifcart. The returned map
     * is the caller's to add to.
     */
    public Map<String, Object> setStatisticsClickGoodsMap(String eventType, String targetId, String value,
                                                          List<Map<String, String>> goods, String cartFlag) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventType", orEmpty(eventType));
        map.put("targetId", orEmpty(targetId));
        map.put("value", orEmpty(value));
        List<Map<String, String>> goodsCopy = new ArrayList<>();
        if (goods != null) {
            for (Map<String, String> item : goods) {
                goodsCopy.add(item == null ? new HashMap<>() : new HashMap<>(item));
            }
        }
        map.put("goods", goodsCopy);
        map.put("ifcart", orEmpty(cartFlag));
        return map;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
