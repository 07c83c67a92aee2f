package com.veldadex.statistics.dao;

import android.util.Log;

import com.veldadex.statistics.StatisticsAgent;

import net.obrinex.bigdatasdk.BigDataSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the queued rows of one table to the analytics SDK (BigDataSdk custom events), which
 * stores and uploads them, and deletes them from the queue.
 */
final class QueueHandOn {

    private static final String TAG = "StatisticsQueue";
    private static final int BATCH = 200;

    private QueueHandOn() {
    }

    /**
     * Must run on the database thread. Does nothing before StatisticsAgent is initialised, so
     * rows queued earlier wait in the table.
     */
    static void handOn(StatisticsDbHelper helper, String table, String[] columns, String eventType) {
        if (!StatisticsAgent.isInitialized()) {
            return;
        }
        while (true) {
            List<Map<String, String>> rows = helper.query(table, columns, BATCH);
            if (rows.isEmpty()) {
                return;
            }
            long lastId = 0;
            for (Map<String, String> row : rows) {
                Map<String, String> event = new HashMap<>(row);
                lastId = Long.parseLong(event.remove(StatisticsDbHelper.COLUMN_ID));
                BigDataSdk.INSTANCE.onCustomEvent(eventType, event);
            }
            helper.deleteUpTo(table, lastId);
            if (StatisticsAgent.isLogEnabled()) {
                Log.d(TAG, "handed on " + rows.size() + " " + eventType + " rows");
            }
            if (rows.size() < BATCH) {
                return;
            }
        }
    }
}
