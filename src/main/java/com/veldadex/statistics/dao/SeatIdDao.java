package com.veldadex.statistics.dao;

import android.content.Context;

import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.config.BaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 坑位曝光数据队列
 * Exposure rows made by StatisticsUtils.setSeatIdData wait in the seat_exposure table until they
 * are handed to the analytics SDK as "seat_exposure" custom events.
 */
public class SeatIdDao {

    static final String TABLE = "seat_exposure";
    static final String[] COLUMNS = {"seat_id", "type", "data", "goods_name", "goods_price",
            "goods_spec", "count", "end_time", "duration", "user_id", "random_id"};
    private static final String EVENT_TYPE = "seat_exposure";

    private static volatile SeatIdDao instance;

    private final StatisticsDbHelper helper;

    public static SeatIdDao getInstance(Context context) {
        if (instance == null) {
            synchronized (SeatIdDao.class) {
                if (instance == null) {
                    instance = new SeatIdDao(StatisticsDbHelper.getInstance(context));
                }
            }
        }
        return instance;
    }

    private SeatIdDao(StatisticsDbHelper helper) {
        this.helper = helper;
    }

    /**
     * 存入曝光数据
     * The rows are copied at once, so the caller may clear and reuse its list right after the
     * call. Each row is tagged with the current user and launch.
     */
    public void insertExposureTime(List<Map<String, String>> exposures) {
        if (exposures == null || exposures.isEmpty()) {
            return;
        }
        final List<Map<String, String>> rows = new ArrayList<>(exposures.size());
        String userId = StatisticsAgent.getUserId();
        String randomId = BaseConfig.RANDOM_PAGE + BaseConfig.DEVICE_ID;
        for (Map<String, String> exposure : exposures) {
            if (exposure == null) {
                continue;
            }
            Map<String, String> row = new HashMap<>(exposure);
            row.put("user_id", userId);
            row.put("random_id", randomId);
            rows.add(row);
        }
        StatisticsDbHelper.execute(() -> {
            helper.insert(TABLE, COLUMNS, rows);
            QueueHandOn.handOn(helper, TABLE, COLUMNS, EVENT_TYPE);
        });
    }

    /**
     * Hands every queued row to the analytics SDK.
     */
    public void handOn() {
        StatisticsDbHelper.execute(() -> QueueHandOn.handOn(helper, TABLE, COLUMNS, EVENT_TYPE));
    }
}
