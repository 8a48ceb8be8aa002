/*
 * Application subclass that serves as the process-wide access point. onCreate stores itself in a
 * static field read by getMAppContext and records whether the installed package is debuggable. It
 * then loads the user's chosen font, starts the Mobile Ads SDK and, on Android O and later,
 * registers two notification channels once, guarded by a stored flag. Other classes reach the
 * lazily opened DBManager, the DataManager singleton and the shared Typefaces through that static
 * instance, so getMAppContext throws if it is called before onCreate runs. regularType, boldType
 * and currentFont are rewritten together by setBaseFont and read by the two setXFontToView
 * helpers.
 */
package com.pelrivik.wordbook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.pelrivik.wordbook.manager.DBManager;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.google.android.gms.ads.MobileAds;

public class MApp extends MultiDexApplication {
    /**
     * Opened by the first getDatabase call and set back to null by closeDatabase, so the next
     * getDatabase opens it again.
     */
    DBManager mDatabase;

    private Typeface regularType;
    private Typeface boldType;
    /**
     * Font index that the two Typefaces were loaded for; setNormalFontToView reads it to choose
     * the line spacing.
     */
    int currentFont;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so any code reaching getMAppContext during the rest of startup finds the
        // instance instead of getting the IllegalStateException.
        instance = this;

        Definition.DEBUG_MODE = isDebuggable(MApp.this);

        setBaseFont();

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flag is written before the channels are created, so this block runs only while
            // the flag is false. Changing channel settings here will not affect devices where the
            // flag is already true.
            if( !getDataManager().getPrefBoolean("notification_channel_new", false) ) {
                getDataManager().setPrefBoolean("notification_channel_new", true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The channel id is the app_label string, the same id FCMIntentService gives
                // Notification.Builder; the two must stay equal for pushed notifications to land
                // in this channel.
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_label), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.app_name));
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0, 0});
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                notificationManager.createNotificationChannel(channel);

                // Second channel, with id app_label + "service": no lights, vibration, sound or
                // badge, and minimum importance.
                channel = new NotificationChannel(getString(R.string.app_label) + "service", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.app_name));
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.setImportance(NotificationManager.IMPORTANCE_MIN);

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void setBaseFont(){
        // The stored index defaults to FONT_NOTO. Only Noto has separate regular and bold files;
        // every other choice loads one file into both fields. An unrecognised index falls back to
        // the Noto files, while currentFont still records the unrecognised value.
        int fontIdx = getDataManager().getPrefInteger( "selected_font" , Definition.FONT_NOTO );

        if( fontIdx == Definition.FONT_NOTO ) {
            regularType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.otf");
        }else if( fontIdx == Definition.FONT_MYUNGJO ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/NanumMyeongjo.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/NanumMyeongjo.otf");
        }else if( fontIdx == Definition.FONT_HANNA ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/hanna.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/hanna.otf");
        }else if( fontIdx == Definition.FONT_YEONSUNG ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/yeonsung.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/yeonsung.otf");
        }else if( fontIdx == Definition.FONT_JUA ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/jua.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/jua.otf");
        }else if( fontIdx == Definition.FONT_DOHYUN ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/dohyun.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/dohyun.otf");
        }else if( fontIdx == Definition.FONT_GODO ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/godom.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/godom.otf");
        }else if( fontIdx == Definition.FONT_JALNAN ){
            regularType = Typeface.createFromAsset(getAssets(), "fonts/jalnan.ttf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/jalnan.ttf");
        }else{
            regularType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.otf");
            boldType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.otf");
        }

        currentFont = fontIdx;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    /**
     * Lazy getter: the first call takes the DBManager singleton and opens it, and later calls
     * return the same object until closeDatabase clears it.
     */
    public DBManager getDatabase() {
        if (mDatabase == null) {
            mDatabase = DBManager.getInstance(this);
            mDatabase.open();
        }
        return mDatabase;
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public DataManager getDataManager(){
        // Binds this application as the DataManager's context on first use, so callers get a
        // working DataManager without supplying a context.
        if( DataManager.getInstance().getContext() == null ) {
            DataManager.getInstance().setContext(this);
        }
        return DataManager.getInstance();
    }

    public void setNormalFontToView(TextView... views){
        for( int i=0; i< views.length; ++i ){
            views[i].setTypeface( regularType );
            // The multiplier scales the natural line height with no extra spacing added. For
            // example, a 20px line becomes about 22px under Noto and about 26px under any other
            // font.
            if(currentFont == Definition.FONT_NOTO) views[i].setLineSpacing(0.0f, 1.1f);
            else views[i].setLineSpacing(0.0f, 1.3f);
        }
    }

    /**
     * Only the typeface changes here; line spacing is left as it was, unlike in
     * setNormalFontToView.
     */
    public void setBoldFontToView(TextView... views){
        for( int i=0; i< views.length; ++i ){
            views[i].setTypeface( boldType );
        }
    }

    /**
     * volatile makes the assignment done in onCreate visible to other threads that read it through
     * getMAppContext.
     */
    private static volatile MApp instance = null;

    public static MApp getMAppContext() {
        if(instance == null)
            throw new IllegalStateException("this application does not inherit MultiDexApplication");
        return instance;
    }

    /**
     * Tests FLAG_DEBUGGABLE on this package's installed ApplicationInfo, so the result follows the
     * manifest flag of the running build; a NameNotFoundException leaves it false.
     */
    private boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }

        return debuggable;
    }
}
