/*
 * Schedules and cancels local notifications through AlarmManager, and also acts as the broadcast
 * receiver the alarms fire at. Initialize must run first, because SetNotification and
 * CancelNotification take their context from the stored activity. When an alarm fires, onReceive
 * reads the title, message and id extras put in by SetNotification. It shows a notification only
 * when push is enabled and the shared app status reads BACKGROUND.
 */
package com.privinia.external_localpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.lang.ref.WeakReference;

public class Main extends BroadcastReceiver
{
    static final String TAG = "afw.external_localpush.Main";

    public static WeakReference<Activity> mainActivity = null;

    static final String pushPrefKey = "je7yCXxRD9F3fc4q";

    // 초기화.
    @SuppressLint("LongLogTag")
    public void Initialize(Activity _activity)
    {
        Log.i(TAG, "initialize()");
        mainActivity = new WeakReference<Activity>(_activity);
    }

    // Local PUSH INSTALL.
    public void SetNotification(int id, long interval, String title, String message)
    {
        // Relies on Initialize having stored an activity that is still alive.
        Activity context = mainActivity.get();

        // Alarm Manager.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, Main.class);
        alarmIntent.putExtra("ticker", "ticker");
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("message", message);
        // id serves as both the PendingIntent request code and the notification ID, so reusing an
        // id reschedules the same alarm with the new title and message.
        alarmIntent.putExtra("id", id);

        int ver = Build.VERSION.SDK_INT;
        Log.i("LocalPush", "Mobile Ver: " + ver);

        // From API 23, setExactAndAllowWhileIdle lets the alarm fire at the exact time even in
        // Doze. API 19 to 22 use setExact, because set may be deferred there. Older versions use
        // set, which is exact before KitKat. Example: an interval of 3600000 fires one hour after
        // now in wall-clock time, waking the device.
        if (ver >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else if (ver >= Build.VERSION_CODES.KITKAT)
        {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    // Local PUSH 취소 함수.
    public void CancelNotification(int id){
        Activity context = mainActivity.get();

        // 보낸 인텐트 생성해 취소.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Main.class);
        // Extras are not part of PendingIntent matching, so an Intent with the same target and
        // request code id finds the one SetNotification made. FLAG_NO_CREATE returns null when
        // none exists.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);

        if(sender != null) {
            // Cancelling with AlarmManager removes the scheduled alarm, and cancelling the
            // PendingIntent itself keeps a later FLAG_NO_CREATE lookup from finding it.
            alarmManager.cancel(sender);
            sender.cancel();
        }
    }

    @Override @SuppressLint("LongLogTag")
    public void onReceive(Context context, Intent intent)
    {
        // Leer si está guardada la configuración de PUSH.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Push Prefs disable
        if (!pref.getBoolean(pushPrefKey, true)) {
            Log.i(TAG, "Disable Push");
            return;
        }

        Log.i(TAG, "Enable Push");

        // Si está funcionado el juego normalmente no dar push (solo en fondo).
        if (com.privinia.external_appcheckstatus.Main.appStatus == com.privinia.external_appcheckstatus.Main.AppStatus.BACKGROUND)
        {
            // A tap opens the app's launcher activity, and FLAG_ONE_SHOT allows it to be sent only once.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName()))
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("message"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Using the alarm id as the notification ID lets different scheduled pushes appear
            // side by side, while a repeat of an id replaces its earlier notification.
            notificationManager.notify(intent.getIntExtra("id",0), notification);
        }
        else {
            Log.i(TAG, "Background App");
        }
    }
}
