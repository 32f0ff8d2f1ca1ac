/*
 * Handles incoming GCM messages. A message needs both a title and a body, a live activity stored
 * by Main.Initialize, and a push setting that is not switched off. It is routed by sender topic
 * only while the shared app status reads BACKGROUND: notice-for-all becomes a system notification,
 * and news is forwarded to Unity as a notice. Messages from any other sender are ignored. The
 * topic strings match the ones RegistrationIntentService subscribes to.
 */
package com.privinia.external_gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.unity3d.player.UnityPlayer;

public class MyGcmListenerService extends GcmListenerService
{
    private static final String TAG = "afw.external_gcm.MyGcmListenerService";

    /**
     * Preference key shared with the local push receiver. Both read it from the "pref" file with
     * true as the default, so push stays on until false is stored.
     */
    static final String pushPrefKey = "je7yCXxRD9F3fc4q";

    private static final String GCM_TOPIC_FOR_NOTICE = "/topics/notice-for-all";
    private static final String GCM_TOPIC_FOR_NEWS = "/topics/news";

    // GCM 수신 처리.
    @Override @SuppressLint("LongLogTag")
    public void onMessageReceived(String from, Bundle _bundle)
    {
        // Mensaje nulo
        if (_bundle.getString("body") == null || _bundle.getString("title") == null) {
            Log.e(TAG, "Received Message is NULL");
            return;
        }

        String title = _bundle.getString("title");
        String message = _bundle.getString("body");

        Log.i(TAG, "from : " + from + "  onMessageReceived  ( title : " + title + "  msg : " + message + " )");

        // The weak reference may be unset (a process started for this message) or cleared. With no
        // live activity there is no preference store or launch class, so the message is dropped.
        if (Main.mainActivity == null || Main.mainActivity.get() == null) {
            Log.e(TAG, "Main.mainActivity.get() is NULL");
            return;
        }
        // Leer si está guardada la configuración de PUSH
        SharedPreferences pref = Main.mainActivity.get().getSharedPreferences("pref", Activity.MODE_PRIVATE);

        // pref. de push en default.
        if (!pref.getBoolean(pushPrefKey, true)) {
            Log.i(TAG, "Disable Push");
            return;
        }

        Log.i(TAG, "Enable Push");

        // Si está funcionado el juego normalmente no dar push (solo en fondo)
        if (com.privinia.external_appcheckstatus.Main.appStatus == com.privinia.external_appcheckstatus.Main.AppStatus.BACKGROUND) {
            // from is compared with equals against the two topic paths, and any other sender falls
            // through with no action.
            switch(from)
            {
                case GCM_TOPIC_FOR_NOTICE: // push (topic : 전체 notice-for-all.)
                    SendPushMessage(title, message);
                    break;
                case GCM_TOPIC_FOR_NEWS: // Noticia
                    SendNotice(title, message);
                    break;
            }
        }
        else{
            Log.i(TAG, "Background App");
        }
    }

    // PUSH 전송.
    @SuppressLint("LongLogTag")
    private void SendPushMessage(String _title, String _message)
    {
        Log.i(TAG, "SendPushMessage");

        // 메인 액티비티를 여는 인텐트를 만듬
        Intent intent = new Intent(this, Main.mainActivity.get().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
        // refreshing it rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Activity context = Main.mainActivity.get();
        // The small icon is looked up at runtime by the drawable name push_icon in the app
        // package, since the R class in this package lists no such drawable.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName()))
                .setContentTitle(_title)
                .setContentText(_message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID of 0 means each new push replaces the notification already shown instead of
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    // 메세지 처리.
    @SuppressLint("LongLogTag")
    private void SendNotice(String flag, String message) {

        Log.i(TAG, "SendNotice : "+flag);
        // The title doubles as a category flag, so a title of "Event" with body "Sale" produces
        // "3,Sale".
        String sendData = FlagtoInteger(flag) +"," +message;

        // Delivered to the GameObject named poMain by calling its enqueue_notice method with the
        // comma-joined string.
        UnityPlayer.UnitySendMessage("poMain", "enqueue_notice", sendData);
    }

    // flag integer 값으로 변환.
    private int FlagtoInteger(String flag)
    {
        // Matching is exact and case-sensitive, so "event" or any unlisted title maps to 0.
        switch (flag) {
            case "Betting" :
                return 1;
            case "Multi" :
                return 2;
            case "Event" :
                return 3;
            default :
                return 0;
        }
    }
}
