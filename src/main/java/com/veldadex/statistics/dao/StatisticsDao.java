package com.veldadex.statistics.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面统计数据队列
 * Page records wait in the page_data table until they are handed to the analytics SDK as
 * "statistics_page" custom events. Records made before any context is known are held in memory
 * and written by the first getInstance call.
 */
public class StatisticsDao {

    static final String TABLE = "page_data";
    static final String[] COLUMNS = {"page_id", "type", "value", "random_id", "start_time",
            "end_time", "get_data_time", "timestamp", "user_id"};
    private static final String EVENT_TYPE = "statistics_page";

    private static final List<Map<String, String>> PENDING = new ArrayList<>();
    private static volatile StatisticsDao instance;

    private final StatisticsDbHelper helper;

    public static StatisticsDao getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsDao.class) {
                if (instance == null) {
                    instance = new StatisticsDao(StatisticsDbHelper.getInstance(context));
                }
            }
        }
        return instance;
    }

    private StatisticsDao(StatisticsDbHelper helper) {
        this.helper = helper;
        // Constructed only inside getInstance's lock, the same lock holdPageData takes.
        List<Map<String, String>> pending = new ArrayList<>(PENDING);
        PENDING.clear();
        if (!pending.isEmpty()) {
            insertPageData(pending);
        }
    }

    /**
     * Holds a record until the DAO can be created (no context known yet).
     */
    public static void holdPageData(Map<String, String> record) {
        synchronized (StatisticsDao.class) {
            if (instance == null) {
                PENDING.add(new HashMap<>(record));
                return;
            }
        }
        instance.insertPageData(Collections.singletonList(record));
    }

    /**
     * Queues the records (keys are the column names) and hands the queue on when possible.
     */
    public void insertPageData(List<Map<String, String>> records) {
        final List<Map<String, String>> copy = new ArrayList<>(records.size());
        for (Map<String, String> record : records) {
            copy.add(new HashMap<>(record));
        }
        StatisticsDbHelper.execute(() -> {
            helper.insert(TABLE, COLUMNS, copy);
            QueueHandOn.handOn(helper, TABLE, COLUMNS, EVENT_TYPE);
        });
    }

    /**
     * Hands every queued record to the analytics SDK.
     */
    public void handOn() {
        StatisticsDbHelper.execute(() -> QueueHandOn.handOn(helper, TABLE, COLUMNS, EVENT_TYPE));
    }
}
