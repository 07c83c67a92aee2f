package com.veldadex.statistics.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计数据库：页面数据表与坑位曝光表
 * Every column except _id is TEXT. All reads and writes go through execute(), one task at a time
 * on a single background thread, so rows are handled in the order they were queued.
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "StatisticsDb";
    private static final String DB_NAME = "statistics.db";
    private static final int DB_VERSION = 1;
    /**
     * Rows kept per table; older rows are dropped first when a table grows past this.
     */
    private static final int MAX_ROWS = 2000;

    public static final String COLUMN_ID = "_id";

    private static volatile StatisticsDbHelper instance;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "statistics-db");
        thread.setDaemon(true);
        return thread;
    });

    public static StatisticsDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsDbHelper.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    instance = new StatisticsDbHelper(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    private StatisticsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs the task on the database thread; an exception in it is logged and dropped.
     */
    static void execute(final Runnable task) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.w(TAG, "statistics task failed", e);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, StatisticsDao.TABLE, StatisticsDao.COLUMNS);
        createTable(db, SeatIdDao.TABLE, SeatIdDao.COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Queued rows are only a buffer before the hand-on, so an upgrade starts empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + StatisticsDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SeatIdDao.TABLE);
        onCreate(db);
    }

    private static void createTable(SQLiteDatabase db, String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Writes the rows in one transaction. Only the table's columns are taken from each map, a
     * missing or null value is stored as "". Must run on the database thread.
     */
    void insert(String table, String[] columns, List<Map<String, String>> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map<String, String> row : rows) {
                ContentValues values = new ContentValues(columns.length);
                for (String column : columns) {
                    String value = row.get(column);
                    values.put(column, value == null ? "" : value);
                }
                db.insert(table, null, values);
            }
            db.execSQL("DELETE FROM " + table + " WHERE " + COLUMN_ID + " <= (SELECT MAX(" + COLUMN_ID
                    + ") FROM " + table + ") - " + MAX_ROWS);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The oldest rows first, at most limit of them; each map holds _id and the table's columns.
     * Must run on the database thread.
     */
    List<Map<String, String>> query(String table, String[] columns, int limit) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] projection = new String[columns.length + 1];
        projection[0] = COLUMN_ID;
        System.arraycopy(columns, 0, projection, 1, columns.length);
        Cursor cursor = getReadableDatabase().query(table, projection, null, null, null, null,
                COLUMN_ID + " ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put(COLUMN_ID, String.valueOf(cursor.getLong(0)));
                for (int i = 0; i < columns.length; i++) {
                    String value = cursor.getString(i + 1);
                    row.put(columns[i], value == null ? "" : value);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Deletes every row up to and including maxId. Must run on the database thread.
     */
    void deleteUpTo(String table, long maxId) {
        getWritableDatabase().delete(table, COLUMN_ID + " <= ?", new String[]{String.valueOf(maxId)});
    }
}
