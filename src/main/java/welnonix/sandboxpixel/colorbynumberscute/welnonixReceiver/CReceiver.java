package welnonix.sandboxpixel.colorbynumberscute.welnonixReceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import welnonix.sandboxpixel.colorbynumberscute.R;
import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLevelSelectActivity;

import java.util.Calendar;

/**
 * On each broadcast it shows one reminder notification and schedules the three daily broadcasts
 * again.
 */
public class CReceiver extends BroadcastReceiver {
    /**
     * Code point turned into the emoji added to the notification text.
     */
    private static final int UNICODE = 0x1F60D;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);

        // Request codes 0, 1 and 2 give each time slot its own PendingIntent, so re-arming one
        // slot does not replace another.
        setAlarm(context, CLevelSelectActivity.MORNING, 0);
        setAlarm(context, CLevelSelectActivity.AFTERNOON, 1);
        setAlarm(context, CLevelSelectActivity.NIGHT, 2);
    }

    private void showNotification(Context context) {
        String emoji = getEmojiByUnicode(UNICODE);
        Intent resultIntent = new Intent();
        // Explicit component, so a tap on the notification opens the loading activity no matter
        // which activity is shown.
        resultIntent.setComponent(new ComponentName("welnonix.sandboxpixel.colorbynumberscute", "welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.CLoadingActivity"));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        Notification.Builder builder = new Notification.Builder(context)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Pikachuuu")
                .setContentText(context.getResources().getString(R.string.notification_mess)+emoji+emoji+emoji)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1})
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        Notification n = builder.build();
        // The tap intent is set on the built Notification object after build.
        n.contentIntent = resultPendingIntent;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID makes each new reminder replace the one still shown.
        notificationManager.notify(CLevelSelectActivity.ID_NOTIFI, n);
    }

    /**
     * Targets hour:30:05 today, with hour in 0 to 23.
     */
    private void setAlarm(Context context,int hour,int request_code) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 5);
        Intent intentWakeUp = new Intent("android.intent.com.welnonix.sandboxpixel.colorbynumberscute.ACTION_WAKEUP");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,request_code,intentWakeUp,PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels any alarm already set for this request code, so repeated calls leave just one
        // pending.
        alarm.cancel(pendingIntent);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(System.currentTimeMillis());
        int currentHour = rightNow.getTime().getHours();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The check uses the hour alone: at 14:10 for hour 14 the alarm goes a day later,
            // though 14:30 is still ahead. Below KitKat no alarm is set, and the one just
            // cancelled stays gone.
            if(currentHour<hour) {
                alarm.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,pendingIntent);
            }
        }
    }

    private String getEmojiByUnicode(int unicode){
        return new String (Character.toChars(unicode));
    }

}
