package com.veldadex.mobimarketsim.utils.alarmUtils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local reminders a web page books (a flash sale about to start): schedule sets an alarm for the
 * reminder's time, cancel removes it, and when it goes off a notification shows the reminder's
 * title and text; tapping it opens the app. The receiver is registered by register, at start.
 * A reminder is a JSON object: id, time (epoch seconds or milliseconds), title, content.
 */
public class AlarmScheduler {

    private static final String CHANNEL_ID = "reminder";
    private static final String EXTRA_ID = "reminder_id";
    private static final String EXTRA_TITLE = "reminder_title";
    private static final String EXTRA_CONTENT = "reminder_content";

    private static final AlarmScheduler INSTANCE = new AlarmScheduler();
    private boolean registered;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        return INSTANCE;
    }

    /** Starts listening for the reminders' alarms (once per process). */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(action(app));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new ReminderReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new ReminderReceiver(), filter);
        }
        registered = true;
    }

    /** Books the reminder; a reminder with the same id replaces the earlier one. */
    public void schedule(Context context, String id, JSONObject reminder) {
        if (TextUtils.isEmpty(id) || reminder == null) {
            return;
        }
        long time = reminder.optLong("time", 0);
        if (time <= 0) {
            return;
        }
        if (time < 100000000000L) {
            time *= 1000; // seconds
        }
        Context app = context.getApplicationContext();
        Intent intent = new Intent(action(app)).setPackage(app.getPackageName());
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, reminder.optString("title", ""));
        intent.putExtra(EXTRA_CONTENT, reminder.optString("content", ""));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.set(AlarmManager.RTC_WAKEUP, time, pending(app, id, intent));
        }
    }

    /** Removes a booked reminder; the data is its id or a JSON object with the id. */
    public void cancel(Context context, String data) {
        String id = idOf(data);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Context app = context.getApplicationContext();
        PendingIntent pending = pending(app, id, new Intent(action(app)).setPackage(app.getPackageName()));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.cancel(pending);
        }
        pending.cancel();
    }

    private static String idOf(String data) {
        if (data == null) {
            return null;
        }
        String text = data.trim();
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).optString("id", "");
            } catch (JSONException e) {
                return null;
            }
        }
        return text;
    }

    private static String action(Context context) {
        return context.getPackageName() + ".REMINDER_ALARM";
    }

    private static PendingIntent pending(Context context, String id, Intent intent) {
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the reminder that went off. */
    static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(EXTRA_ID);
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            if (id == null || !manager.areNotificationsEnabled()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getApplicationInfo().loadLabel(context.getPackageManager()),
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent content = open == null ? null : PendingIntent.getActivity(context, id.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                    .setAutoCancel(true)
                    .setContentIntent(content);
            try {
                manager.notify(id.hashCode(), builder.build());
            } catch (SecurityException e) {
                // Notifications are not allowed (no permission on newer systems).
            }
        }
    }
}
