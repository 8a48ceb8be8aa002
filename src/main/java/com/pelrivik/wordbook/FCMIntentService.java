/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is saved in preferences
 * through the application's DataManager. Each incoming message becomes one system notification
 * that reopens MainActivity. Data-only messages take "title" and "body" from the data map, while
 * messages with a notification payload use its title and body; in both cases a missing title falls
 * back to the app name. Every notification is posted under the same Definition.NOTIFICATION_ID, so
 * a newer message replaces the one already shown instead of adding another.
 */
package com.pelrivik.wordbook;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMIntentService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // 등록된 토큰으로 FCM에서 메시지를 받을 수 있음. ( 푸시 )
        Log.e("FCMIntentService", "FCM token refreshed");

        //저장
        MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", true);
        // Both preferences are written on every refresh: the boolean marks that a token has been
        // received, and the string is overwritten with the latest token.
        MApp.getMAppContext().getDataManager().setPrefString("fcm_value", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null notification means the message carries only a data map, so the title and body are
        // looked up by key there; the body is null if the sender left out "body".
        if(remoteMessage.getNotification() == null){
            String title = remoteMessage.getData().get("title");
            if( title == null ) title = getString(R.string.app_name);
            sendNotification( title , remoteMessage.getData().get("body"), true );
        }else{
            String title = remoteMessage.getNotification().getTitle();
            if( title == null ) title = getString(R.string.app_name);
            sendNotification( title , remoteMessage.getNotification().getBody(), false );
        }
    }

    @SuppressLint("NewApi")
    private void sendNotification(String title, String messageBody, boolean intent_flag) {
        // Send Notification
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // Together these flags reuse a MainActivity already at the top of the task, delivering the
        // intent to it, and remove any activities above it instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code and target intent are the same for every message, so each call builds a
        // PendingIntent with the same identity; FLAG_ONE_SHOT allows it to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 55555,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap appicon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification must name a channel, and the id passed here must equal the
        // one MApp.onCreate registers. Sound on those versions comes from the channel, which is
        // why setSound appears only in the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this,getString(R.string.app_label))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(appicon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        }else{
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(appicon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .build();
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        }
    }
}
