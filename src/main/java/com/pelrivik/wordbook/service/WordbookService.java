package com.pelrivik.wordbook.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.view.activity.MainActivity;

/**
 * Lock-screen service. Runs in the foreground on the app_label+"service" channel that MApp makes,
 * and opens the word list (MainActivity) each time the screen turns off while the pref lockscreen
 * is on, so the list is the first thing seen when the screen comes back on.
 */
public class WordbookService extends Service {

    // Screen on/off broadcasts reach only receivers registered in code, never the manifest.
    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pref is read on every screen-off, so switching it in the settings takes effect at
            // once.
            if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, getString(R.string.app_label) + "service")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
        }
        startForeground(Definition.NOTIFICATION_SERVICE_ID, notification);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
