/*
 * Reschedules itself through AlarmManager with an interval that doubles on each run, and posts a
 * reminder notification that opens MainActivity. setAlarm stores the interval it used in
 * SharePrefs, and onReceive reads that value on the next run, so successive intervals go 2, 4, 8,
 * 16, 32 days and then stay at 32. Each alarm reuses one PendingIntent, so every call to setAlarm
 * replaces the pending alarm instead of adding another. After a boot broadcast a second setAlarm
 * call wins, resetting the interval to NOTIFICATION_DAYS from the saved last-notification time.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class ChangeDayReceiver extends BroadcastReceiver {
    public static final String SP_KEY_LAST_NOTIFICATION_DAY = "SP_KEY_LAST_NOTIFICATION_DAY";

    public static int NOTIFICATION_DAYS = 1;
    public static int NOTIFICATION_MAX_DAYS = 32;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Falls back to NOTIFICATION_DAYS (1) when nothing is stored. With 1 stored the next
        // interval is 2, and with 16 it becomes 32.
        int day = SharePrefs.getInt(context, SP_KEY_LAST_NOTIFICATION_DAY, NOTIFICATION_DAYS);
        // Once 32 is stored it is no longer below the cap, so it is reused unchanged and the
        // interval stops growing.
        if (day < NOTIFICATION_MAX_DAYS) day *= 2;
        setAlarm(context, System.currentTimeMillis(), day);

        sendNotification(context);

        final String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            context.startService(new Intent(context, MainActivity.class));
            // This runs after the first setAlarm, so its alarm replaces the doubled one and its
            // day count overwrites the stored interval.
            setAlarm(context, SharePrefs.getLong(context, SharePrefs.SP_ID_NOTIFICATION_LAST, System.currentTimeMillis()), NOTIFICATION_DAYS);
        }
    }

    /**
     * 日替わり通知時刻をセットする
     *
     * @param context
     */
    public static void setAlarm(Context context, long unixTimeMillis, int day) {
        Calendar calendar = Calendar.getInstance();
        // A fixed request code and the same target give the same PendingIntent on every call,
        // which is why a new alarm cancels the previous one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, R.string.app_name, new Intent(context, ChangeDayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);//アラームが鳴ったときのIntentを生成

        calendar.setTimeInMillis(unixTimeMillis);//セットする時刻
        // Adds whole calendar days to the base time. For example, a base of now and day 4 fires at
        // the same clock time four days later.
        calendar.add(Calendar.DATE, day);
        AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE ); // アラームのセット
        // RTC uses wall-clock time and does not wake a sleeping device, so the broadcast arrives
        // when the device next wakes.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        //アラームの間隔日数をSharedPreferenceに保持
        SharePrefs.putInt(context, SP_KEY_LAST_NOTIFICATION_DAY, day);
    }

    @SuppressLint("InlinedApi")
    public static void sendNotification(Context context) {

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        // If decoding or resizing runs out of memory, icon stays null and the notification is
        // still posted without a large icon.
        try {
            Bitmap originalIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_status_large, options);
            icon = Function.resize(originalIcon, context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                    context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        } catch(OutOfMemoryError e) {
            System.gc();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.icon38_corner);
        builder.setContentTitle(context.getString(R.string.info_notification_title));

        // Cases 0 to 2 pick one of three messages, and any other value falls back to the
        // best-score message, as in case 0.
        switch (Function.getRandom(0, 3)){
            case 0:
                builder.setContentText(String.format(context.getString(R.string.info_notification_message00, Function.getScoreBest(context))));
                break;
            case 1:
                builder.setContentText(context.getString(R.string.info_notification_message01));
                break;
            case 2:
                builder.setContentText(context.getString(R.string.info_notification_message02));
                break;
            default:
                builder.setContentText(String.format(context.getString(R.string.info_notification_message00, Function.getScoreBest(context))));
        }
        builder.setLargeIcon(icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        manager.notify(R.string.app_name, builder.build());
    }
}
