/*
 * Runs the main word-list screen. It shows the entries of one category, or of every category when
 * the id is 0, in a RecyclerView, filtered by a progress step, ordered by a stored sort mode, with
 * the word and meaning columns each shown or hidden. State that must outlive the activity lives in
 * DataManager preferences: the selected category, the show modes, the sort order, the background
 * choice, and the ad, review and access counters. Popups are started for a result, and
 * onActivityResult routes their answers, mostly into refreshData, which reloads the category
 * header and then the list. A TextToSpeech engine speaks one entry on tap, or walks the whole list
 * through its utterance listener. On resume it starts a background service and, at most once a
 * day, fetches app info that can raise an update or notice popup.
 */
package com.pelrivik.wordbook.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.WordListAdapter;
import com.pelrivik.wordbook.container.listener.WordClickListener;
import com.pelrivik.wordbook.container.listener.WordTouchHelperCallback;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.manager.UtilManager;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.model.Common.WordData;
import com.pelrivik.wordbook.model.Request.AppInfo;
import com.pelrivik.wordbook.model.Request.FCMRegister;
import com.pelrivik.wordbook.model.Response.RAppInfo;
import com.pelrivik.wordbook.model.Response.RFCMRegister;
import com.pelrivik.wordbook.network.RManager.RetrofitManager;
import com.pelrivik.wordbook.service.WordbookService;
import com.pelrivik.wordbook.view.popup.PopupEditWord;
import com.pelrivik.wordbook.view.popup.PopupMenu;
import com.pelrivik.wordbook.view.popup.PopupNotice;
import com.pelrivik.wordbook.view.popup.PopupQuizList;
import com.pelrivik.wordbook.view.popup.PopupSelection;
import com.pelrivik.wordbook.view.popup.PopupSetting;
import com.pelrivik.wordbook.view.popup.PopupSideMenu;
import com.pelrivik.wordbook.view.popup.PopupSort;
import com.pelrivik.wordbook.view.popup.PopupWordAdd;
import com.pelrivik.wordbook.view.widget.WordbookWidget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * Created only on the branch of onCreate that shows ads. Otherwise it stays null, which is why
     * onDestroy checks it before calling destroy.
     */
    AdView mAdView;
    RelativeLayout layoutAdBottomView;
    RelativeLayout frontBG;
    ImageView imgLockBG;

    ImageView imgGuideFailed, imgGuideInComplete, imgGuideComplete;
    TextView textGuideTotal, textGuideFailed, textGuideInComplete, textGuideComplete, textRemoveAds;
    RelativeLayout layoutTotal, layoutStep1, layoutStep2, layoutStep3, layoutQuiz, layoutPlayAll;
    Button btnMenu, btnAdd, btnCategory, btnSort, btnWord, btnMean, btnPlayInfinite;
    RelativeLayout layoutRemoveAds;
    TextView textCategory, textTags, textGuide, textQuiz, textSound;

    RelativeLayout layoutSearch;
    EditText editSearch;
    Button btnSearchGo;

    RecyclerView listWord;
    LinearLayoutManager linearLayoutManager;
    WordListAdapter wordListAdapter;

    ItemTouchHelper mItemTouchHelper;
    private Vibrator vibrator;

    /**
     * Holds the loaded header category. It is null when no category exists or when the saved id no
     * longer has a row. Popups receive it through DataManager.categoryData, so it must be loaded
     * before any popup that reads it is opened.
     */
    CategoryData selectedCategoryData;
    TextToSpeech tts;
    /**
     * Takes three kinds of value. -1 means nothing is chosen yet, 0 means the synthetic
     * all-categories entry, and a positive value is a category row id. refreshData reloads it from
     * "selected_category" every time it runs.
     */
    int selectedCategoryID = -1;
    /**
     * Passed to both database list queries. setWordMode reloads it from "word_sort", so it always
     * follows the preference after a refresh.
     */
    int sort_mode = Definition.SORT_CREATEDATE_LATEST;
    /**
     * The step filter. -1 lists every step; any other value is one of the WORD_PROGRESS_* steps.
     * The list queries, the empty-list guide text, the quiz launch and the complete/undo handlers
     * all read it. Only changeTextColor assigns it.
     */
    int progress = -1;
    /**
     * These are the global modes read by setWordMode. When both are true every row shows
     * everything and taps toggle nothing. The two toggle buttons keep at least one of them true.
     */
    boolean word_show = true;
    boolean mean_show = true;

    String update_url;
    /**
     * Set when the update notice is opened from onResume, so that later resumes do not stack
     * another copy. It is cleared only when that notice returns RESULT_OK.
     */
    boolean updatePopup = false;
    /**
     * Marks that word data changed in this session. updateWidget sends its broadcast only while
     * this is set, then clears it, so one change causes one widget refresh.
     */
    boolean is_refresh = false;
    /**
     * Tracks whether the search bar is open. loadWordData and the search menu item both close the
     * bar and reset this together.
     */
    boolean is_search = false;

    /**
     * Counts onDone callbacks during whole-book playback. onDone derives the next entry index from
     * it, so it must be reset to 1 by playWordBook at each start.
     */
    int tts_offset = 0;
    /**
     * Read only when playback reaches the end of the list. If set, playback restarts from the
     * first entry instead of stopping.
     */
    boolean is_infinite = false;
    /**
     * Gates onDone. Single-entry taps also produce utterance callbacks, and this flag keeps those
     * from advancing a whole-book run.
     */
    boolean is_playbook = false;
    /**
     * The two Retrofit calls are kept in fields but are not read again anywhere in this class.
     */
    Call<RAppInfo> appInfoCall;
    Call<RFCMRegister> gcmRegisterCall;

    /**
     * Kept in a field because its own onPermissionDenied refers to it to ask again. A local
     * variable could not be referred to inside its own initializer.
     */
    PermissionListener permissionlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the preference is set, the activity shows over the keyguard and asks to dismiss it.
        // The flags must be added before the content is drawn.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The order here matters. initView finds the views that setBtnClickListener attaches
        // listeners to and that setBackgroundImg draws into, so it must run first.
        setContentView(R.layout.activity_main);
        initView();
        setBtnClickListener();

        setBackgroundImg();

        // If the overlay permission is denied, the denial handler issues the same request again
        // through this same listener. The check therefore repeats each time it is denied, and a
        // grant ends it silently.
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setRationaleMessage(getString(R.string.home_need_permission)).setDeniedMessage(getString(R.string.home_permission_confirm)).setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW).check();
            }
        };
        TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setRationaleMessage(getString(R.string.home_need_permission)).setDeniedMessage(getString(R.string.home_permission_confirm)).setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW).check();

        // The banner needs all three conditions: no purchase flag, a positive server-side
        // "ad_enable", and more than 50 stored launches. Worked through: a stored count of 50
        // fails the test, and the else branch raises it to 51. From 51 to 53 the count is raised
        // and the remove-ads link is shown. At a stored 54 the new value is 55, which is not saved
        // and hides the link, so every later launch stays at 54 with the banner but no link.
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false) && MApp.getMAppContext().getDataManager().getPrefInteger("ad_enable", 0) > 0 && MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) > 50) {
            int appOpenNum = MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) + 1;
            if (appOpenNum < 55) {
                MApp.getMAppContext().getDataManager().setPrefInteger("app_open_num", appOpenNum);
                layoutRemoveAds.setVisibility(View.VISIBLE);
            } else {
                layoutRemoveAds.setVisibility(View.GONE);
            }
            // The AdView is created in code and added to the bottom container here. loadBanner
            // then gives it a size, a listener and a request, in that order.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_banner));
            layoutAdBottomView.addView(mAdView);
            loadBanner();
        } else {
            // While ads are off or purchased, the launch counter keeps climbing and the ad
            // container is hidden. mAdView is not created on this path.
            int appOpenNum = MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) + 1;
            MApp.getMAppContext().getDataManager().setPrefInteger("app_open_num", appOpenNum);
            layoutAdBottomView.setVisibility(View.GONE);
        }

        // The activity is its own init listener. onInit installs the utterance listener that
        // whole-book playback depends on, but only after the engine reports success.
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }

        // Runs before refreshData on purpose. On first run it creates the guide category and
        // stores its id as "selected_category", so the refresh that follows loads that category.
        addHelpGuide();

        refreshData();
        // Runs after refreshData so that selectedCategoryID and selectedCategoryData are current
        // before an add intent passes them to the add popup.
        checkIntent(getIntent());
    }

    /**
     * Runs its body only while "guide_localization" is false. The flag is written first, so a
     * failure partway through is not retried on the next launch. The body seeds the speech locale,
     * a guide category with its entries, and a one-time notice.
     */
    public void addHelpGuide() {
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("guide_localization", false)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("guide_localization", true);

            // Chooses the default locale for speaking meanings from the device language. "ko"
            // gives LOCALE_KOREA, "ja" gives LOCALE_JAPAN, and anything else gives LOCALE_US.
            Locale locale = getApplicationContext().getResources().getConfiguration().locale;
            if (locale.getLanguage().contentEquals("ko")) {
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);
            } else if (locale.getLanguage().contentEquals("ja")) {
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_mean_locale", Definition.LOCALE_JAPAN);
            } else {
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_mean_locale", Definition.LOCALE_US);
            }

            // Formats the current time in the default locale and time zone. The category and every
            // guide entry share this one stamp.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String createDate = simpleDate.format(new java.util.Date());

            // createCategory returns a long row id. It is cast to int both for the stored
            // selection and for each createWord call.
            long categoryID = MApp.getMAppContext().getDatabase().createCategory(getString(R.string.guide_category_name), getString(R.string.guide_category_tags), Definition.COLOR_CATEGORY_BLUE, 1, createDate);
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", (int) categoryID);

            // Four guide entries are always created, each starting at WORD_PROGRESS_NO with no
            // synonym or antonym.
            MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_1_word), getString(R.string.guide_1_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
            MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_2_word), getString(R.string.guide_2_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
            MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_3_word), getString(R.string.guide_3_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
            MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_4_word), getString(R.string.guide_4_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);

            // Korean and Japanese devices get five more guide entries, so those devices start with
            // nine entries and all others with four.
            if (locale.getLanguage().contentEquals("ko") || locale.getLanguage().contentEquals("ja")) {
                MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_5_word), getString(R.string.guide_5_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
                MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_6_word), getString(R.string.guide_6_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
                MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_7_word), getString(R.string.guide_7_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
                MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_8_word), getString(R.string.guide_8_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
                MApp.getMAppContext().getDatabase().createWord((int) categoryID, getString(R.string.guide_9_word), getString(R.string.guide_9_mean), null, null, Definition.WORD_PROGRESS_NO, 0, createDate);
            }

            // Builds the guide text from resource strings. Main sections are separated by a blank
            // line, and the three sub-items of section 4 by single line breaks. onActivityResult
            // builds the same text for the menu's guide item.
            String message = getString(R.string.guide_wordbook_1) + "\n\n" + getString(R.string.guide_wordbook_2) + "\n\n" + getString(R.string.guide_wordbook_3) + "\n\n" + getString(R.string.guide_wordbook_4) + "\n" + getString(R.string.guide_wordbook_4_1) + "\n" + getString(R.string.guide_wordbook_4_2) + "\n" + getString(R.string.guide_wordbook_4_3) + "\n\n" + getString(R.string.guide_wordbook_5) + "\n\n" + getString(R.string.guide_wordbook_6) + "\n\n" + getString(R.string.guide_wordbook_7);

            moveToNoticeActivity(getString(R.string.system_menu_guide), message, getString(R.string.close), true, 0);
        }
    }

    /**
     * Shows the hide/show guide notice the first time either the word or the meaning toggle is
     * pressed. After that the preference stays true and the notice never shows again.
     */
    public void showGuide() {
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("guide_hideshow", false)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("guide_hideshow", true);

            String message = getString(R.string.guide_hide_1) + "\n\n" + getString(R.string.guide_hide_2);
            moveToNoticeActivity(getString(R.string.system_menu_guide), message, getString(R.string.close), true, 0);
        }
    }

    /**
     * Builds the request, sets an adaptive size and a listener, then loads the ad. The container
     * becomes visible only once an ad arrives, and a failed load hides it again.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("AC2736582325A334ABF12C0CD55F08C0").addTestDevice("EBA2F8A314957F2E4CF508538FEF833F").addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40").addTestDevice("8158EB8E625F92F2D8459A79A59EA27C").build();

        // The size must be set before loadAd. An AdView cannot load a request without one.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layoutAdBottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                layoutAdBottomView.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives 360, and the banner is sized for that width in the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * After finishing, it also hides the soft keyboard attached to the search field, which might
     * otherwise stay up, and replaces the exit animation with a fade-out.
     */
    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Stops and shuts down the speech engine, ignoring any exception from it, and nulls the field.
     * It then destroys the banner if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception e) {
        }

        if (mAdView != null)
            mAdView.destroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    /**
     * Returns true only if a running service's class name equals the given name exactly. It
     * returns false when the ActivityManager is unavailable or no service matches.
     */
    public boolean isServiceRunningCheck(String className) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am == null) return false;
        for (ActivityManager.RunningServiceInfo rsi : am.getRunningServices(Integer.MAX_VALUE))
            if (className.equals(rsi.service.getClassName())) return true;
        return false;
    }

    /**
     * Starts the background service unless it already runs. startService can throw
     * IllegalStateException when the app may not start a background service; that exception is
     * logged and ignored here.
     */
    public void serviceStart() {
        if (!isServiceRunningCheck("com.pelrivik.wordbook.service.WordbookService")) {
            try {
                startService(new Intent(this, WordbookService.class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceStart();

        // "update_version" holds the newest version the server reported. The default "1.0.0" is
        // used until appInfoNext stores one.
        String version = MApp.getMAppContext().getDataManager().getPrefString("update_version", "1.0.0");
        // Versions compare number by number, so "1.10.0" counts as newer than "1.9.0".
        if (UtilManager.getInstance().compareVersion(UtilManager.getInstance().getAppVersionString(this), version) < 0) {
            // While an update notice is already open, repeated resumes return here. That also
            // skips the FCM and app-info requests below.
            if (updatePopup) {
                return;
            }
            updatePopup = true;

            // Stored so the REQ_POPUP_UPDATE result can open it. The address falls back to the
            // app's own store address when nothing was saved.
            update_url = MApp.getMAppContext().getDataManager().getPrefString("update_url", getString(R.string.app_url));
            String message = MApp.getMAppContext().getDataManager().getPrefString("update_message", getString(R.string.update));
            moveToNoticeActivity(getString(R.string.update_title), message, getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);

        } else {
            // "fcm_registration" stays true until a registration succeeds. Every resume that is
            // not blocked by an update retries the request.
            if (MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false)) {
                sendRegistrationToServer();
            }

            // The date is formatted in the default time zone. When it differs from "access_date",
            // the new date is saved before the app-info request is sent, so a failed request is
            // not retried until the day changes.
            java.util.Date today = new java.util.Date();
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            String access_date = simpleDate.format(today);

            if (!access_date.contentEquals(MApp.getMAppContext().getDataManager().getPrefString("access_date", ""))) {
                MApp.getMAppContext().getDataManager().setPrefString("access_date", access_date);
                sendAppInfo();
            }
        }
    }

    private void initView() {
        // Every view lookup must finish before setBtnClickListener runs, because that method
        // attaches listeners to these fields directly.
        layoutAdBottomView = findViewById(R.id.layoutAdBottomView);

        layoutTotal = findViewById(R.id.layoutTotal);
        layoutStep1 = findViewById(R.id.layoutStep1);
        layoutStep2 = findViewById(R.id.layoutStep2);
        layoutStep3 = findViewById(R.id.layoutStep3);
        layoutQuiz = findViewById(R.id.layoutQuiz);
        layoutPlayAll = findViewById(R.id.layoutPlayAll);

        layoutRemoveAds = findViewById(R.id.layoutRemoveAds);
        btnMenu = findViewById(R.id.btnMenu);
        btnAdd = findViewById(R.id.btnAdd);
        btnCategory = findViewById(R.id.btnCategory);
        btnSort = findViewById(R.id.btnSort);
        btnWord = findViewById(R.id.btnWord);
        btnMean = findViewById(R.id.btnMean);
        btnPlayInfinite = findViewById(R.id.btnPlayInfinite);

        textCategory = findViewById(R.id.textCategory);
        textTags = findViewById(R.id.textTags);
        textGuideTotal = findViewById(R.id.textGuideTotal);
        textGuideFailed = findViewById(R.id.textGuideFailed);
        textGuideInComplete = findViewById(R.id.textGuideInComplete);
        textGuideComplete = findViewById(R.id.textGuideComplete);
        textQuiz = findViewById(R.id.textQuiz);
        textSound = findViewById(R.id.textSound);
        textGuide = findViewById(R.id.textGuide);
        textRemoveAds = findViewById(R.id.textRemoveAds);

        imgGuideFailed = findViewById(R.id.imgGuideFailed);
        imgGuideInComplete = findViewById(R.id.imgGuideInComplete);
        imgGuideComplete = findViewById(R.id.imgGuideComplete);
        imgLockBG = findViewById(R.id.imgLockBG);
        frontBG = findViewById(R.id.frontBG);

        btnSearchGo = findViewById(R.id.btnSearchGo);
        editSearch = findViewById(R.id.editSearch);
        // Passes a private option string to the input method. Only keyboards that read this string
        // act on it.
        editSearch.setPrivateImeOptions("defaultInputmode=english;");
        // Every text change re-runs the search. Clearing the field sends an empty string to
        // searchWordList, which reloads the full list through loadWordData and, if the bar is
        // open, also closes it.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String search = editSearch.getText().toString();
                searchWordList(search);
            }
        });
        layoutSearch = findViewById(R.id.layoutSearch);

        // Applies the app's normal font to these text views in one call.
        MApp.getMAppContext().setNormalFontToView(editSearch, textRemoveAds, textGuide, textCategory, textTags, textGuideTotal, textGuideFailed, textGuideInComplete, textGuideComplete, textQuiz, textSound, btnPlayInfinite);

        listWord = findViewById(R.id.listWord);
        linearLayoutManager = new LinearLayoutManager(this);
        listWord.setLayoutManager(linearLayoutManager);

        // The click handler plays the word, then may flip the tapped row's hidden column. The
        // other three handlers edit the entry or move its step one place up or down.
        wordListAdapter = new WordListAdapter(this, new WordClickListener() {
            @Override
            public void onItemClick(int position) {
                WordData wordData = wordListAdapter.getItem(position);
                // Speaks the word whenever the "sound" preference is on, which it is by default.
                // This happens before the early return below, so it also runs when both columns
                // are shown.
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true)) {
                    playWord(wordData.word, true);
                }

                // With both columns shown there is nothing to reveal. The method returns here,
                // which also skips the vibration below.
                if (word_show && mean_show) {
                    return;
                }

                // Exactly one global column is hidden in these branches. The tap flips that column
                // for this row only. If both globals are false, neither branch runs and only the
                // row is redrawn.
                if (word_show && !mean_show) {
                    if (wordData.mean_show) {
                        wordData.mean_show = false;
                    } else {
                        wordData.mean_show = true;
                    }
                } else if (!word_show && mean_show) {
                    if (wordData.word_show) {
                        wordData.word_show = false;
                    } else {
                        wordData.word_show = true;
                    }
                }
                wordListAdapter.notifyItemChanged(position);

                // The vibrator service is looked up lazily on first use and cached in the field.
                // The other handlers share this same lazy lookup.
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false)) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(100);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false)) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(100);
                }

                // The edit popup reads the entry and its category from DataManager statics, so
                // both are set before it opens.
                DataManager.wordData = wordListAdapter.getItem(position);
                // With the all-categories entry selected, the entry's own category is passed
                // instead, so saving the edit keeps the entry where it is.
                if (selectedCategoryID == 0) {
                    CategoryData categoryData = new CategoryData();
                    categoryData.category_id = DataManager.wordData.category_id;
                    categoryData.category_name = MApp.getMAppContext().getDatabase().getCategoryName(categoryData.category_id);
                    categoryData.category_color = MApp.getMAppContext().getDatabase().getCategoryColor(categoryData.category_id);
                    DataManager.categoryData = categoryData;
                } else {
                    DataManager.categoryData = selectedCategoryData;
                }
                moveToActivityForResult(PopupWordAdd.class, Definition.REQ_POPUP_WORD_EDIT);
            }

            // Raises the entry one step: NO becomes ING, and ING becomes COMPLETE. COMPLETE stays
            // as it is and only shows a toast. The new step is written for this word_id whether or
            // not it changed.
            @Override
            public void onItemComplete(int position) {
                is_refresh = true;
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false)) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(200);
                }

                WordData wordData = wordListAdapter.getItem(position);
                if (wordData.progress == Definition.WORD_PROGRESS_NO) {
                    wordData.progress = Definition.WORD_PROGRESS_ING;
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_up_0), Toast.LENGTH_SHORT).show();
                } else if (wordData.progress == Definition.WORD_PROGRESS_ING) {
                    wordData.progress = Definition.WORD_PROGRESS_COMPLETE;
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_up_1), Toast.LENGTH_SHORT).show();
                } else if (wordData.progress == Definition.WORD_PROGRESS_COMPLETE) {
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_up_2), Toast.LENGTH_SHORT).show();
                }

                MApp.getMAppContext().getDatabase().updateWord(wordData.word_id, -1, null, null, null, null, wordData.progress, -1, null, -1);
                // When a step filter is active and the new step no longer matches it, the entry
                // leaves the list. For example, with the ING filter, completing an ING entry makes
                // it COMPLETE, so it is removed. With the COMPLETE filter, a COMPLETE entry stays.
                if (progress != -1) {
                    if (wordData.progress != progress) {
                        wordListAdapter.delData(wordData);
                    }
                }
                // A full refresh is used because the row may have been removed, which shifts every
                // position after it.
                wordListAdapter.notifyDataSetChanged();
            }

            // Mirrors onItemComplete in the other direction: COMPLETE becomes ING, ING becomes NO,
            // and NO stays with only a toast. It uses the same filter removal and the same
            // database write.
            @Override
            public void onItemUndo(int position) {
                is_refresh = true;
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false)) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(200);
                }

                WordData wordData = wordListAdapter.getItem(position);
                if (wordData.progress == Definition.WORD_PROGRESS_NO) {
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_down_0), Toast.LENGTH_SHORT).show();
                } else if (wordData.progress == Definition.WORD_PROGRESS_ING) {
                    wordData.progress = Definition.WORD_PROGRESS_NO;
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_down_1), Toast.LENGTH_SHORT).show();
                } else if (wordData.progress == Definition.WORD_PROGRESS_COMPLETE) {
                    wordData.progress = Definition.WORD_PROGRESS_ING;
                    Toast.makeText(MainActivity.this, getString(R.string.word_progress_down_2), Toast.LENGTH_SHORT).show();
                }

                MApp.getMAppContext().getDatabase().updateWord(wordData.word_id, -1, null, null, null, null, wordData.progress, -1, null, -1);
                if (progress != -1) {
                    if (wordData.progress != progress) {
                        wordListAdapter.delData(wordData);
                    }
                }
                wordListAdapter.notifyDataSetChanged();
            }
        });
        // Must come before setAdapter. RecyclerView rejects a change to stable ids once the
        // adapter has observers.
        wordListAdapter.setHasStableIds(true);
        ItemTouchHelper.Callback callback = new WordTouchHelperCallback(wordListAdapter, MainActivity.this);
        // The helper is attached to the list so that swipe and drag gestures go through the
        // callback, which holds both the adapter and this activity.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listWord);

        listWord.setAdapter(wordListAdapter);
    }

    private void setBtnClickListener() {
        // The remove-ads link opens the same menu popup as the menu button, under the same request
        // code.
        layoutRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToActivityForResult(PopupMenu.class, Definition.REQ_POPUP_MENU);
            }
        });

        // Runs the same search as the text watcher, then hides the keyboard. With an empty field
        // this reloads the full list and closes the search bar.
        btnSearchGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String search = editSearch.getText().toString();
                searchWordList(search);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
            }
        });
        // Opens the side menu with its own slide-in animation. Its refresh result comes back under
        // REQ_POPUP_SIDE.
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToMenuActivity();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToActivityForResult(PopupMenu.class, Definition.REQ_POPUP_MENU);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null entry makes the popup start a new entry. Under the all-categories entry,
                // the first category from the database is passed instead. That is null if no
                // category exists.
                DataManager.wordData = null;
                if (selectedCategoryID == 0) {
                    DataManager.categoryData = loadFirstCategory();
                } else {
                    DataManager.categoryData = selectedCategoryData;
                }
                moveToActivityForResult(PopupWordAdd.class, Definition.REQ_POPUP_WORD_ADD);
            }
        });
        layoutPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows the engine state. While speaking, it stops playback and
                // resets the offset. Otherwise it starts a whole-book run from entry 0, if the
                // list has one.
                if (tts.isSpeaking()) {
                    is_playbook = false;
                    tts_offset = 0;
                    textSound.setText(R.string.home_listen);
                    // Hiding the repeat button here keeps it visible only while a run is active.
                    // is_playbook is cleared before stop so that a late onDone does not queue the
                    // next entry.
                    btnPlayInfinite.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, getString(R.string.home_listen_stop_guide), Toast.LENGTH_SHORT).show();
                    tts.stop();
                } else if (wordListAdapter.getItemCount() > 0) {
                    textSound.setText(R.string.home_listen_stop);
                    btnPlayInfinite.setVisibility(View.VISIBLE);
                    // Only reached with at least one entry, which playWordBook needs because it
                    // reads position 0.
                    playWordBook();
                    Toast.makeText(MainActivity.this, getString(R.string.home_menu_sound_on), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only flips the flag and the button label. onDone reads the flag when playback runs past
        // the last entry.
        btnPlayInfinite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_infinite) {
                    is_infinite = false;
                    btnPlayInfinite.setText(R.string.home_listenplay_repeat_1);
                } else {
                    is_infinite = true;
                    btnPlayInfinite.setText(R.string.home_listenplay_infinite);
                }
            }
        });
        layoutQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quiz list gets the current category. Its result handler then adds the quiz
                // order and the current step filter.
                DataManager.categoryData = selectedCategoryData;
                moveToActivityForResult(PopupQuizList.class, Definition.REQ_POPUP_QUIZ_LIST);
            }
        });
        layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the filter that is already active does nothing. Otherwise
                // changeTextColor must run before loadWordData, because it is what stores the new
                // progress filter that the query reads.
                if (progress == -1) {
                    return;
                }

                changeTextColor(-1);

                loadWordData();
            }
        });
        // The three step filters follow the same pattern as the all-steps filter, each with its
        // own WORD_PROGRESS_* value.
        layoutStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progress == Definition.WORD_PROGRESS_NO) {
                    return;
                }

                changeTextColor(Definition.WORD_PROGRESS_NO);

                loadWordData();
            }
        });
        layoutStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progress == Definition.WORD_PROGRESS_ING) {
                    return;
                }

                changeTextColor(Definition.WORD_PROGRESS_ING);

                loadWordData();
            }
        });
        layoutStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progress == Definition.WORD_PROGRESS_COMPLETE) {
                    return;
                }

                changeTextColor(Definition.WORD_PROGRESS_COMPLETE);

                loadWordData();
            }
        });
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToActivityForResult(PopupSort.class, Definition.REQ_POPUP_SORT);
            }
        });
        btnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press of either toggle shows the one-time guide before the mode
                // changes.
                showGuide();
                // Hiding words also clears every loaded row's word flag. If meanings were hidden
                // too, the meaning mode is turned back on, so both columns are never hidden
                // together. Showing words only writes the preference.
                if (word_show) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("word_show_mode", false);
                    for (int i = 0; i < wordListAdapter.getItemCount(); i++) {
                        WordData w = wordListAdapter.getItem(i);
                        w.word_show = false;
                    }
                    if (!mean_show) {
                        MApp.getMAppContext().getDataManager().setPrefBoolean("mean_show_mode", true);
                    }
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("word_show_mode", true);
                }
                // setWordMode reloads the fields from the preferences just written, so it must
                // come after the writes and before the redraw.
                setWordMode();
                wordListAdapter.notifyDataSetChanged();
            }
        });
        btnMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide();
                // The same rules as the word toggle, with the two columns swapped.
                if (mean_show) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("mean_show_mode", false);
                    for (int i = 0; i < wordListAdapter.getItemCount(); i++) {
                        WordData w = wordListAdapter.getItem(i);
                        w.mean_show = false;
                    }
                    if (!word_show) {
                        MApp.getMAppContext().getDataManager().setPrefBoolean("word_show_mode", true);
                    }
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("mean_show_mode", true);
                }
                setWordMode();
                wordListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a new intent delivered to the existing instance. It reloads the screen first, so the
     * category used by an add request is current.
     */
    @Override
    public void onNewIntent(Intent intent) {
        UtilManager.ELog("MainActivity", "onNewIntent");
        refreshData();
        checkIntent(intent);
    }

    /**
     * Only the ADD_ACTION action does anything here. It opens the add popup with the same category
     * rule as the add button.
     */
    public void checkIntent(Intent intent) {
        if (intent != null) {
            UtilManager.ELog("MainActivity", "checkIntent");
            if (intent.getAction() != null && intent.getAction().contentEquals("com.pelrivik.wordbook.ADD_ACTION")) {
                DataManager.wordData = null;
                if (selectedCategoryID == 0) {
                    DataManager.categoryData = loadFirstCategory();
                } else {
                    DataManager.categoryData = selectedCategoryData;
                }
                moveToActivityForResult(PopupWordAdd.class, Definition.REQ_POPUP_WORD_ADD);
            }
        }
    }

    /**
     * Sends an explicit broadcast to the widget provider asking it to reload its list, then clears
     * the flag. Unchanged data sends nothing.
     */
    public void updateWidget() {
        if (is_refresh) {
            UtilManager.ELog("MainActivity", "updateWidget");
            Intent appWidget = new Intent(MainActivity.this, WordbookWidget.class);
            appWidget.setAction("com.pelrivik.wordbook.LIST_REFRESH_LOAD");
            sendBroadcast(appWidget);

            is_refresh = false;
        }
    }

    /**
     * Called when the user leaves through Home or a similar action, so data changed in this
     * session reaches the widget without waiting for a back press.
     */
    @Override
    public void onUserLeaveHint() {
        updateWidget();
        super.onUserLeaveHint();
    }

    /**
     * Picks the speech locale by role. The word uses "sound_word_locale", by default US, and the
     * meaning uses "sound_mean_locale", by default KOREA. Speed setting 0 maps to rate 0.6, 1 maps
     * to 0.9, and any other value maps to 1.5.
     */
    public void playWord(String word, boolean is_word) {
        int locale_type = -1;
        if (is_word) {
            locale_type = MApp.getMAppContext().getDataManager().getPrefInteger("sound_word_locale", Definition.LOCALE_US);
        } else {
            locale_type = MApp.getMAppContext().getDataManager().getPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);
        }
        tts.setLanguage(getLocaleDefToLocale(locale_type));

        int speed = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);
        if (speed == 0) {
            tts.setSpeechRate(0.6f);
        } else if (speed == 1) {
            tts.setSpeechRate(0.9f);
        } else {
            tts.setSpeechRate(1.5f);
        }

        // QUEUE_ADD appends to the engine's queue, so a word followed by its meaning is spoken in
        // order. From Lollipop on, the text itself is passed as the utterance id that onDone
        // receives. The older overload is given no id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(word, TextToSpeech.QUEUE_ADD, null, word);
        } else {
            tts.speak(word, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Starts a whole-list run from position 0. It queues the word, the meaning, then 600 ms of
     * silence, and sets the counter to 1 for onDone. The list must not be empty.
     */
    public void playWordBook() {
        is_playbook = true;

        WordData wordData = wordListAdapter.getItem(0);
        playWord(wordData.word, true);
        playWord(wordData.mean, false);
        tts.playSilentUtterance(600, TextToSpeech.QUEUE_ADD, null);
        tts_offset = 1;
    }

    /**
     * Maps a stored locale constant to a Locale. Any unlisted value falls back to Locale.US. The
     * GERMANY entry returns Locale.GERMAN, which names only the language and no country.
     */
    public Locale getLocaleDefToLocale(int type) {
        switch (type) {
            case Definition.LOCALE_US:
                return Locale.US;
            case Definition.LOCALE_KOREA:
                return Locale.KOREA;
            case Definition.LOCALE_UK:
                return Locale.UK;
            case Definition.LOCALE_JAPAN:
                return Locale.JAPAN;
            case Definition.LOCALE_CHINA:
                return Locale.CHINA;
            case Definition.LOCALE_FRANCE:
                return Locale.FRANCE;
            case Definition.LOCALE_ITALY:
                return Locale.ITALY;
            case Definition.LOCALE_GERMANY:
                return Locale.GERMAN;
        }
        return Locale.US;
    }

    /**
     * Reloads the word mode, the meaning mode and the sort mode from preferences and updates the
     * three button labels. A shown column's button is white and a hidden one's is pink. Any sort
     * value not listed falls to the random label.
     */
    public void setWordMode() {
        word_show = MApp.getMAppContext().getDataManager().getPrefBoolean("word_show_mode", true);
        if (word_show) {
            btnWord.setText(R.string.home_word_show);
            btnWord.setTextColor(UtilManager.getColor(this, R.color.color_white));
        } else {
            btnWord.setText(R.string.home_word_hide);
            btnWord.setTextColor(UtilManager.getColor(this, R.color.color_pink));
        }

        mean_show = MApp.getMAppContext().getDataManager().getPrefBoolean("mean_show_mode", true);
        if (mean_show) {
            btnMean.setText(R.string.home_mean_show);
            btnMean.setTextColor(UtilManager.getColor(this, R.color.color_white));
        } else {
            btnMean.setText(R.string.home_mean_hide);
            btnMean.setTextColor(UtilManager.getColor(this, R.color.color_pink));
        }

        sort_mode = MApp.getMAppContext().getDataManager().getPrefInteger("word_sort", Definition.SORT_CREATEDATE_LATEST);
        if (sort_mode == Definition.SORT_CREATEDATE_LATEST) {
            btnSort.setText(R.string.word_sort_create_latest);
        } else if (sort_mode == Definition.SORT_CREATEDATE_OLDEST) {
            btnSort.setText(R.string.word_sort_create_oldest);
        } else if (sort_mode == Definition.SORT_NAME_ATOZ) {
            btnSort.setText(R.string.word_sort_name_atoz);
        } else if (sort_mode == Definition.SORT_NAME_ZTOA) {
            btnSort.setText(R.string.word_sort_name_ztoa);
        } else if (sort_mode == Definition.SORT_PROGRESS_KNOWN) {
            btnSort.setText(R.string.word_sort_progress_known);
        } else if (sort_mode == Definition.SORT_PROGRESS_UNKNOWN) {
            btnSort.setText(R.string.word_sort_progress_unknown);
        } else {
            btnSort.setText(R.string.word_sort_random);
        }
    }

    /**
     * setWordMode runs first so that sort_mode is current before any list query. With no saved
     * category, the first category is picked and stored, and the method calls itself once. That
     * second pass sees a positive id and takes the normal branch. With no categories at all, it
     * does not recurse.
     */
    public void refreshData() {
        setWordMode();

        selectedCategoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
        if (selectedCategoryID == -1) {
            loadFirstCategoryData();
            if (selectedCategoryData != null) {
                refreshData();
            }
        } else {
            // The list is loaded only when the category resolved. A vanished row sets up the
            // no-category state itself.
            loadCategoryData();
            if (selectedCategoryData != null) {
                loadWordData();
            }
        }

        // Only a real category has a stored color. Both -1 and 0 use color 3, the same value as
        // the all-categories entry, and so does a saved category whose row is gone, as after a
        // restore.
        if (selectedCategoryID > 0 && selectedCategoryData != null) {
            // Slot 0, the failed-step image, always gets the same drawable in changeColor. Only
            // slots 1 and 2 follow the category color.
            int colorID = MApp.getMAppContext().getDatabase().getCategoryColor(selectedCategoryID);
            changeColor(imgGuideFailed, colorID, 0);
            changeColor(imgGuideInComplete, colorID, 1);
            changeColor(imgGuideComplete, colorID, 2);
        } else {
            changeColor(imgGuideFailed, Definition.COLOR_CATEGORY_BLUE, 0);
            changeColor(imgGuideInComplete, Definition.COLOR_CATEGORY_BLUE, 1);
            changeColor(imgGuideComplete, Definition.COLOR_CATEGORY_BLUE, 2);
        }
    }

    /**
     * Id 0 builds the all-categories entry in memory, with no tags and no database read. Any other
     * id reads the first row of its cursor, using columns 0 to 4 as id, name, tags, color and
     * order.
     */
    public void loadCategoryData() {
        if (selectedCategoryID == 0) {
            CategoryData categoryData = new CategoryData();
            categoryData.category_id = 0;
            categoryData.category_name = getString(R.string.side_menu_total_category);
            categoryData.category_tags = null;
            categoryData.category_color = Definition.COLOR_CATEGORY_BLUE;
            categoryData.category_order = 0;

            textCategory.setText(categoryData.category_name);
            textTags.setVisibility(View.GONE);
            selectedCategoryData = categoryData;
            textGuide.setVisibility(View.GONE);
        } else {
            Cursor c = MApp.getMAppContext().getDatabase().fetchCategory(selectedCategoryID);
            if (c.getCount() > 0) {
                c.moveToNext();
                int categoryID = c.getInt(0);
                String categoryName = c.getString(1);
                String categoryTags = c.getString(2);
                int categoryColor = c.getInt(3);
                int categoryOrder = c.getInt(4);

                CategoryData categoryData = new CategoryData();
                categoryData.category_id = categoryID;
                categoryData.category_name = categoryName;
                categoryData.category_tags = categoryTags;
                categoryData.category_color = categoryColor;
                categoryData.category_order = categoryOrder;

                textCategory.setText(categoryData.category_name);
                // Tags are shown only when present and non-empty. Otherwise the tag line is
                // removed from the layout.
                if (categoryData.category_tags != null && categoryData.category_tags.length() > 0) {
                    textTags.setVisibility(View.VISIBLE);
                    textTags.setText(categoryData.category_tags);
                } else {
                    textTags.setVisibility(View.GONE);
                }
                selectedCategoryData = categoryData;
                textGuide.setVisibility(View.GONE);

                UtilManager.ELog("MainActivity", "categoryID:" + categoryID + ",categoryName:" + categoryName);
            } else {
                // The list is reloaded first, and the no-category text set below then overwrites
                // whatever empty-list text loadWordData put into textGuide. Resetting the saved id
                // to -1 makes the next refresh fall back to the first category.
                loadWordData();

                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
                selectedCategoryData = null;

                textCategory.setText(R.string.home_no_category);
                textTags.setVisibility(View.GONE);
                textGuide.setText(R.string.home_no_category_guide);
                textGuide.setVisibility(View.VISIBLE);
            }
            // Closed on both branches. The empty cursor is closed as well.
            c.close();
        }
    }

    /**
     * Takes the first row the category query returns, makes it the header, and stores its id as
     * the selection. With no rows, it shows the no-category guide and keeps the saved id at -1.
     */
    public void loadFirstCategoryData() {
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if (c.getCount() > 0) {
            c.moveToNext();
            int categoryID = c.getInt(0);
            String categoryName = c.getString(1);
            String categoryTags = c.getString(2);
            int categoryColor = c.getInt(3);
            int categoryOrder = c.getInt(4);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = categoryID;
            categoryData.category_name = categoryName;
            categoryData.category_tags = categoryTags;
            categoryData.category_color = categoryColor;
            categoryData.category_order = categoryOrder;

            textCategory.setText(categoryData.category_name);
            if (categoryData.category_tags != null && categoryData.category_tags.length() > 0) {
                textTags.setVisibility(View.VISIBLE);
                textTags.setText(categoryData.category_tags);
            } else {
                textTags.setVisibility(View.GONE);
            }
            selectedCategoryData = categoryData;

            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", categoryID);

            textGuide.setVisibility(View.GONE);

            UtilManager.ELog("MainActivity", "categoryID:" + categoryID + ",categoryName:" + categoryName);
        } else {
            loadWordData();

            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
            selectedCategoryData = null;

            textCategory.setText(R.string.home_no_category);
            textTags.setVisibility(View.GONE);
            textGuide.setText(R.string.home_no_category_guide);
            textGuide.setVisibility(View.VISIBLE);
        }
        c.close();
    }

    /**
     * Reads the same first row as loadFirstCategoryData but touches neither views nor preferences.
     * It returns null when there are no categories. The add paths use it under the all-categories
     * entry.
     */
    public CategoryData loadFirstCategory() {
        CategoryData firstCategoryData = null;

        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if (c.getCount() > 0) {
            c.moveToNext();
            int categoryID = c.getInt(0);
            String categoryName = c.getString(1);
            String categoryTags = c.getString(2);
            int categoryColor = c.getInt(3);
            int categoryOrder = c.getInt(4);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = categoryID;
            categoryData.category_name = categoryName;
            categoryData.category_tags = categoryTags;
            categoryData.category_color = categoryColor;
            categoryData.category_order = categoryOrder;

            firstCategoryData = categoryData;
        }
        c.close();
        return firstCategoryData;
    }

    public void loadWordData() {
        // An open search is closed first. is_search is cleared before setText(""), so the text
        // watcher's nested call to this method skips this block instead of recursing.
        if (is_search) {
            is_search = false;
            layoutSearch.setVisibility(View.GONE);

            editSearch.setText("");

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        }

        wordListAdapter.clear();
        // The query uses the current category, sort and step filter. With category 0 it spans
        // every category.
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllWord(selectedCategoryID, sort_mode, progress);

        int word_count = c.getCount();
        for (int i = 0; i < word_count; i++) {
            c.moveToNext();
            int wordID = c.getInt(0);
            int categoryID = c.getInt(1);
            String word = c.getString(2);
            String mean = c.getString(3);
            String synonym = c.getString(4);
            String antonyms = c.getString(5);
            // This local shadows the progress field inside the loop only. After the loop, progress
            // refers to the filter again.
            int progress = c.getInt(6);

            WordData wordData = new WordData();
            wordData.word_id = wordID;
            wordData.category_id = categoryID;
            wordData.word = word;
            wordData.mean = mean;
            wordData.synonym = synonym;
            wordData.antonyms = antonyms;
            wordData.progress = progress;
            // Loaded rows start with both per-row flags off. Only taps and the toggles change
            // them. Search results instead copy the global modes.
            wordData.word_show = false;
            wordData.mean_show = false;
            wordListAdapter.addData(wordData);

        }
        c.close();
        wordListAdapter.notifyDataSetChanged();

        // The empty-list text names the active filter. For example, the COMPLETE filter with no
        // entries shows the no-complete text.
        if (wordListAdapter.getItemCount() == 0) {
            textGuide.setVisibility(View.VISIBLE);

            if (progress == Definition.WORD_PROGRESS_NO) {
                textGuide.setText(R.string.home_no_word_failed);
            } else if (progress == Definition.WORD_PROGRESS_ING) {
                textGuide.setText(R.string.home_no_word_incomplete);
            } else if (progress == Definition.WORD_PROGRESS_COMPLETE) {
                textGuide.setText(R.string.home_no_word_complete);
            } else {
                textGuide.setText(R.string.home_no_word);
            }
        } else {
            textGuide.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty query rebuilds the list from a match query under the same category, sort and
     * filter. An empty query reloads the full list, which also closes an open search bar.
     */
    private void searchWordList(String search) {
        if (search.length() > 0) {
            wordListAdapter.clear();

            Cursor c = MApp.getMAppContext().getDatabase().fetchAllWordLikeData(search, selectedCategoryID, sort_mode, progress);
            int word_count = c.getCount();
            for (int i = 0; i < word_count; i++) {
                c.moveToNext();
                int wordID = c.getInt(0);
                int categoryID = c.getInt(1);
                String word = c.getString(2);
                String mean = c.getString(3);
                String synonym = c.getString(4);
                String antonyms = c.getString(5);
                int progress = c.getInt(6);

                WordData wordData = new WordData();
                wordData.word_id = wordID;
                wordData.category_id = categoryID;
                wordData.word = word;
                wordData.mean = mean;
                wordData.synonym = synonym;
                wordData.antonyms = antonyms;
                wordData.progress = progress;
                wordData.word_show = word_show;
                wordData.mean_show = mean_show;

                wordListAdapter.addData(wordData);
            }
            c.close();
            wordListAdapter.notifyDataSetChanged();
        } else {
            loadWordData();
        }
    }

    /**
     * Greys the label of the filter that is leaving, with -1 meaning the all-steps label, and
     * pinks the label of the new one. Only then is the filter stored. For example, going from -1
     * to ING greys the total label, pinks the incomplete label and sets progress to ING.
     */
    private void changeTextColor(int change_progress) {
        if (progress != -1) {
            if (progress == Definition.WORD_PROGRESS_NO) {
                textGuideFailed.setTextColor(UtilManager.getColor(this, R.color.color_gray));
            } else if (progress == Definition.WORD_PROGRESS_ING) {
                textGuideInComplete.setTextColor(UtilManager.getColor(this, R.color.color_gray));
            } else if (progress == Definition.WORD_PROGRESS_COMPLETE) {
                textGuideComplete.setTextColor(UtilManager.getColor(this, R.color.color_gray));
            }
        } else {
            textGuideTotal.setTextColor(UtilManager.getColor(this, R.color.color_gray));
        }

        if (change_progress != -1) {
            if (change_progress == Definition.WORD_PROGRESS_NO) {
                textGuideFailed.setTextColor(UtilManager.getColor(this, R.color.color_pink));
            } else if (change_progress == Definition.WORD_PROGRESS_ING) {
                textGuideInComplete.setTextColor(UtilManager.getColor(this, R.color.color_pink));
            } else if (change_progress == Definition.WORD_PROGRESS_COMPLETE) {
                textGuideComplete.setTextColor(UtilManager.getColor(this, R.color.color_pink));
            }
        } else {
            textGuideTotal.setTextColor(UtilManager.getColor(this, R.color.color_pink));
        }

        progress = change_progress;
    }

    /**
     * The third parameter here is a slot, not the filter field it shadows. Slot 0 always gets
     * menu_select_btn, slot 1 the small drawable for the color, and any other slot the selected
     * small drawable. A color not listed leaves the background unchanged.
     */
    private void changeColor(View v, int colorPosition, int progress) {
        if (progress == 0) {
            v.setBackgroundResource(R.drawable.menu_select_btn);

        } else if (progress == 1) {
            switch (colorPosition) {
                case Definition.COLOR_CATEGORY_RED:
                    v.setBackgroundResource(R.drawable.category_btn_red_small);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    v.setBackgroundResource(R.drawable.category_btn_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    v.setBackgroundResource(R.drawable.category_btn_green_small);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    v.setBackgroundResource(R.drawable.category_btn_blue_small);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    v.setBackgroundResource(R.drawable.category_btn_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    v.setBackgroundResource(R.drawable.category_btn_dark_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    v.setBackgroundResource(R.drawable.category_btn_orange_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    v.setBackgroundResource(R.drawable.category_btn_light_green_small);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    v.setBackgroundResource(R.drawable.category_btn_purple_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    v.setBackgroundResource(R.drawable.category_btn_light_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    v.setBackgroundResource(R.drawable.category_btn_light_red_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    v.setBackgroundResource(R.drawable.category_btn_light_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    v.setBackgroundResource(R.drawable.category_btn_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    v.setBackgroundResource(R.drawable.category_btn_sky_small);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    v.setBackgroundResource(R.drawable.category_btn_white_small);
                    break;
            }
        } else {
            switch (colorPosition) {
                case Definition.COLOR_CATEGORY_RED:
                    v.setBackgroundResource(R.drawable.category_btn_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    v.setBackgroundResource(R.drawable.category_btn_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    v.setBackgroundResource(R.drawable.category_btn_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    v.setBackgroundResource(R.drawable.category_btn_blue_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    v.setBackgroundResource(R.drawable.category_btn_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    v.setBackgroundResource(R.drawable.category_btn_dark_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    v.setBackgroundResource(R.drawable.category_btn_orange_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    v.setBackgroundResource(R.drawable.category_btn_light_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    v.setBackgroundResource(R.drawable.category_btn_purple_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    v.setBackgroundResource(R.drawable.category_btn_light_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    v.setBackgroundResource(R.drawable.category_btn_light_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    v.setBackgroundResource(R.drawable.category_btn_light_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    v.setBackgroundResource(R.drawable.category_btn_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    v.setBackgroundResource(R.drawable.category_btn_sky_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    v.setBackgroundResource(R.drawable.category_btn_white_small_selected);
                    break;
            }
        }
    }

    /**
     * Every popup opened this way is started for a result. SINGLE_TOP|CLEAR_TOP reuses an instance
     * already on top rather than stacking a copy, and the enter animation is a fade-in.
     */
    public void moveToActivityForResult(Class moveClass, int requestCode) {
        Intent intent = new Intent(this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * PopupNotice reads the title, message, button label and size from these extras.
     */
    public void moveToNoticeActivity(String title, String message, String closeButton, boolean popupLong, int requestCode) {
        Intent intent = new Intent(this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupCloseButton", closeButton);
        intent.putExtra("PopupSize", popupLong);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * With no category selected it passes -1, and the edit popup opens with an empty list.
     * Results come back under 1997, the same code as the long-press edit.
     */
    public void moveToEditWord(int editMode) {
        DataManager.categoryData = selectedCategoryData;
        Intent intent = new Intent(this, PopupEditWord.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CategoryID", DataManager.categoryData == null ? -1 : DataManager.categoryData.category_id);
        intent.putExtra("EditMode", editMode);
        startActivityForResult(intent, Definition.REQ_POPUP_WORD_EDIT);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens a two-button choice popup. Its answer comes back as the boolean "PopupSelectResult"
     * under the given request code.
     */
    public void moveToPopupActivity(String title, String message, String first_button, String second_button, int requestCode) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", first_button);
        intent.putExtra("PopupSecondButton", second_button);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * The same flags as the other popups, but with the side_enter animation.
     */
    public void moveToMenuActivity() {
        Intent intent = new Intent(this, PopupSideMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Definition.REQ_POPUP_SIDE);
        overridePendingTransition(R.anim.side_enter, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result is dropped. A dismissed update notice therefore leaves updatePopup
        // true, and onResume will not show it again while this instance lives.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case Definition.REQ_POPUP_WORD_EDIT:
            case Definition.REQ_POPUP_WORD_ADD:
            // Any change to an entry or to the sort order marks the widget stale and reloads the
            // header and the list.
            case Definition.REQ_POPUP_SORT: {
                is_refresh = true;
                refreshData();
                break;
            }
            case Definition.REQ_POPUP_SIDE: {
                // Only the refresh answer from the side menu is acted on. Any other value,
                // including a missing extra read as 0, is ignored.
                switch (data.getIntExtra("SideMenuResult", 0)) {
                    case PopupSideMenu.SIDE_MENU_REFRESH_DATA:
                        is_refresh = true;
                        refreshData();
                        break;
                }
                break;
            }
            case Definition.REQ_BACKGROUND_ACTIVITY: {
                setBackgroundImg();
                break;
            }
            case Definition.REQ_POPUP_UPDATE: {
                // Opens the stored update address in a viewer and closes this screen. update_url
                // was set by onResume or appInfoNext just before the notice opened.
                updatePopup = false;
                Uri uri = Uri.parse(update_url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
                break;
            }
            case Definition.REQ_POPUP_SETTING: {
                // The settings popup also reports through the "SideMenuResult" key, but its values
                // are PopupSetting's constants.
                switch (data.getIntExtra("SideMenuResult", 0)) {
                    case PopupSetting.SIDE_MENU_BACKGROUND:
                        moveToActivityForResult(BackgroundActivity.class, Definition.REQ_BACKGROUND_ACTIVITY);
                        break;
                    case PopupSetting.SIDE_MENU_REFRESH:
                        is_refresh = true;
                        refreshData();
                        break;
                }
                break;
            }
            case Definition.REQ_POPUP_MENU: {
                switch (data.getIntExtra("PopupEditMenuResult", 0)) {
                    case PopupMenu.POPUP_MENU_SEARCH: {
                        // The search menu item toggles the bar. Closing it also clears the query,
                        // which reloads the full list through the watcher, and hides the keyboard.
                        if (is_search) {
                            is_search = false;
                            layoutSearch.setVisibility(View.GONE);
                            editSearch.setText("");

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                        } else {
                            is_search = true;
                            layoutSearch.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // The three bulk actions open the edit popup in a different mode. Each passes
                    // the selected category, or -1 when there is none.
                    case PopupMenu.POPUP_MENU_MOVE:
                        moveToEditWord(PopupEditWord.POPUP_MENU_MOVE);
                        break;
                    case PopupMenu.POPUP_MENU_DELETE:
                        moveToEditWord(PopupEditWord.POPUP_MENU_DELETE);
                        break;
                    case PopupMenu.POPUP_MENU_STEP:
                        moveToEditWord(PopupEditWord.POPUP_MENU_STEP);
                        break;
                    case PopupMenu.POPUP_MENU_GUIDE: {
                        String message = getString(R.string.guide_wordbook_1) + "\n\n" + getString(R.string.guide_wordbook_2) + "\n\n" + getString(R.string.guide_wordbook_3) + "\n\n" + getString(R.string.guide_wordbook_4) + "\n" + getString(R.string.guide_wordbook_4_1) + "\n" + getString(R.string.guide_wordbook_4_2) + "\n" + getString(R.string.guide_wordbook_4_3) + "\n\n" + getString(R.string.guide_wordbook_5) + "\n\n" + getString(R.string.guide_wordbook_6) + "\n\n" + getString(R.string.guide_wordbook_7);
                        moveToNoticeActivity(getString(R.string.system_menu_guide), message, getString(R.string.close), true, 0);
                        break;
                    }
                    case PopupMenu.POPUP_MENU_SETTING:
                        moveToActivityForResult(PopupSetting.class, Definition.REQ_POPUP_SETTING);
                        break;
                }

                break;
            }
            case Definition.REQ_POPUP_QUIZ_LIST: {
                // The quiz receives the category, the stored quiz order, and the current step
                // filter, so it covers the entries the list is showing. Each choice opens its own
                // quiz activity under the same request code.
                DataManager.categoryData = selectedCategoryData;
                DataManager.quiz_type_sequence = MApp.getMAppContext().getDataManager().getPrefInteger("quiz_type_setting", Definition.QUIZ_RANDOM);
                DataManager.quiz_type_step = progress;

                switch (data.getIntExtra("PopupQuizList", 0)) {
                    case PopupQuizList.QUIZ_FLASHCARD:
                        moveToActivityForResult(QuizFlashActivity.class, Definition.REQ_QUIZ_ACTIVITY);
                        break;
                    case PopupQuizList.QUIZ_MEAN:
                        moveToActivityForResult(QuizMeanActivity.class, Definition.REQ_QUIZ_ACTIVITY);
                        break;
                    case PopupQuizList.QUIZ_LISTENING:
                        moveToActivityForResult(QuizListeningActivity.class, Definition.REQ_QUIZ_ACTIVITY);
                        break;
                    case PopupQuizList.QUIZ_SPELLING:
                        moveToActivityForResult(QuizSpellingActivity.class, Definition.REQ_QUIZ_ACTIVITY);
                        break;
                    case PopupQuizList.QUIZ_SPELLING_EASY:
                        moveToActivityForResult(QuizSpellingEasyActivity.class, Definition.REQ_QUIZ_ACTIVITY);
                        break;
                }
                break;
            }
            case Definition.REQ_QUIZ_ACTIVITY: {
                // A finished quiz can change entry steps, so the widget is marked stale and the
                // screen is reloaded.
                is_refresh = true;
                refreshData();
            }
            break;
            case Definition.REQ_POPUP_REVIEW: {
                // A missing extra counts as agreement. Setting the counter to 20 means the review
                // popup does not come back, while the friend popup at 25 still can after five more
                // back presses.
                if (data.getBooleanExtra("PopupSelectResult", true)) {
                    //리뷰남기기로 이동합니다.
                    MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 20);
                    Uri uri = Uri.parse(getString(R.string.app_url));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    finish();
                } else {
                    //종료합니다.
                    finish();
                }
                break;
            }
            case Definition.REQ_POPUP_FRIEND: {
                if (data.getBooleanExtra("PopupSelectResult", true)) {
                    //친구 추천 공유창을 띄웁니다.
                    Intent sendIntent = new Intent();
                    // Shares the recommendation text through a chooser, then closes this screen.
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.system_menu_friend)));
                    finish();
                } else {
                    //종료합니다.
                    finish();
                }
                break;
            }
        }
    }

    /**
     * The share text is the recommendation string followed directly by the address string, with
     * nothing inserted between them.
     */
    public String getMessage() {
        return getString(R.string.recommend_text) + getString(R.string.recommend_url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press raises "review_count", capped at 40, before the checks. Counts 10 and 20
        // show the review popup, and 15 and 25 show the friend popup. Every other press, including
        // every press once the count sits at 40, refreshes the widget and exits. Returning true
        // keeps the default back handling from also finishing the activity.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            int review_count = MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0);
            if (review_count < 40) {
                review_count++;
                MApp.getMAppContext().getDataManager().setPrefInteger("review_count", review_count);
            }

            if (review_count == 10 || review_count == 20) {
                //리뷰요청 팝업 노출합니다.
                moveToPopupActivity(getString(R.string.popup_review_title), getString(R.string.popup_review_message), getString(R.string.review), getString(R.string.exit), Definition.REQ_POPUP_REVIEW);

            } else if (review_count == 15 || review_count == 25) {
                //친구 추천 팝업 노출합니다.
                moveToPopupActivity(getString(R.string.friend_recommend_title), getString(R.string.friend_recommend_message), getString(R.string.friend_recommend_title), getString(R.string.exit), Definition.REQ_POPUP_FRIEND);

            } else {
                //화면 종료합니다.
                updateWidget();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInit(int status) {
        // The listener is installed only when the engine starts successfully. Otherwise a
        // whole-book run speaks the first entry and never advances.
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // onDone runs on a thread other than the UI thread. For that reason, view
                    // changes below go through runOnUiThread.
                    if (!is_playbook) {
                        return;
                    }

                    // The counting works when each entry gives two callbacks, one for the word and
                    // one for the meaning. playWordBook sets 1. The first entry's word raises it
                    // to 2, and its meaning sees 2 and queues entry 1. Entry 1's meaning then sees
                    // 4 and queues entry 2. The next entry is queued while the silence is still
                    // pending, so the pause falls between entries.
                    if (tts_offset % 2 == 0) {
                        int offset_tmp = tts_offset / 2;
                        UtilManager.ELog("WordActivity", "tts_offset:" + tts_offset + ", word_offset:" + offset_tmp);
                        if (offset_tmp < wordListAdapter.getItemCount()) {
                            WordData wordData = wordListAdapter.getItem(offset_tmp);
                            playWord(wordData.word, true);
                            playWord(wordData.mean, false);
                            tts.playSilentUtterance(600, TextToSpeech.QUEUE_ADD, null);
                        } else {
                            // Past the last entry, repeat mode restarts from position 0 and
                            // returns, so playWordBook's counter of 1 is not raised. Otherwise the
                            // controls are reset and is_playbook is cleared, so later callbacks
                            // change nothing.
                            if (is_infinite) {
                                if (offset_tmp >= wordListAdapter.getItemCount()) {
                                    playWordBook();
                                    return;
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textSound.setText(R.string.home_listen);
                                        btnPlayInfinite.setVisibility(View.GONE);
                                    }
                                });
                                is_playbook = false;
                            }
                        }
                    }

                    tts_offset++;
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
        }
    }

    /**
     * "background_bg" holds either a token containing "#BG" or anything else, which means a custom
     * image file. A readable file is loaded and returns early with the front overlay still
     * visible. A missing file or an out-of-memory error while decoding resets the preference to
     * random and falls through to the token handling.
     */
    public void setBackgroundImg() {
        frontBG.setVisibility(View.VISIBLE);
        String bg_img = MApp.getMAppContext().getDataManager().getPrefString("background_bg", "#BG_RANDOM");
        if (!bg_img.contains("#BG")) {
            String bgPath = UtilManager.getInstance().getBGFilePath(this);
            File bgFile = new File(bgPath);
            if (bgFile.exists()) {
                try {
                    Bitmap bit = BitmapFactory.decodeFile(bgFile.getAbsolutePath());

                    Glide.with(this.getApplicationContext()).load(bit).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
                    return;

                } catch (OutOfMemoryError e) {
                    MApp.getMAppContext().getDataManager().setPrefString("background_bg", "#BG_RANDOM");
                }
            } else {
                MApp.getMAppContext().getDataManager().setPrefString("background_bg", "#BG_RANDOM");
            }
            bg_img = "#BG_RANDOM";
        }

        // Only images 1 to 5 hide the front overlay. Every other token keeps it visible over the
        // image.
        if (bg_img.contentEquals("#BG1")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        } else if (bg_img.contentEquals("#BG2")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        } else if (bg_img.contentEquals("#BG3")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        } else if (bg_img.contentEquals("#BG4")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        } else if (bg_img.contentEquals("#BG5")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        } else if (bg_img.contentEquals("#BG6")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG7")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG8")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG9")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG10")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG11")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG12")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG13")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG14")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG15")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG16")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG17")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG18")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG19")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG20")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG21")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG22")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG23")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG24")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG25")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG26")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG27")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG28")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG29")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG30")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG31")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG32")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG33")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG34")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG35")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG36")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG37")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG38")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG39")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG40")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG41")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG42")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG43")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG44")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG45")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG46")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG47")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG48")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG49")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG50")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG51")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG52")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG53")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG54")) {
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        } else if (bg_img.contentEquals("#BG_RANDOM")) {
            Random random = new Random();
            int result = random.nextInt(54);

            if (result < 5) {
                frontBG.setVisibility(View.GONE);
            }
            if (result == 0) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 1) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 2) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 3) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 4) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 5) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 6) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 7) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 8) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 9) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 10) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 11) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 12) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 13) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 14) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 15) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 16) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 17) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 18) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 19) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 20) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 21) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 22) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 23) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 24) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 25) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 26) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 27) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 28) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 29) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 30) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 31) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 32) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 33) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 34) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 35) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 36) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 37) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 38) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 39) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 40) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 41) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 42) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 43) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 44) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 45) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 46) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 47) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 48) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 49) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 50) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 51) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 52) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else if (result == 53) {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            } else {
                Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            }
        } else {
            //default
            Glide.with(this.getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

        }
    }

    /**
     * Builds the registration payload from the stored token, which defaults to an empty string,
     * the server-side app name, and the device's language code.
     */
    private void sendRegistrationToServer() {
        String fcm_value = MApp.getMAppContext().getDataManager().getPrefString("fcm_value", "");

        FCMRegister registerData = new FCMRegister();
        registerData.app_name = getString(R.string.app_name_for_server);
        registerData.fcm = fcm_value;
        registerData.language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        sendFCMRegister(registerData);
    }

    /**
     * Sent asynchronously. Success needs both an HTTP success and a result code equal to
     * ERR_SUCCESS. Any other outcome goes to gcmRegisterErr.
     */
    public void sendFCMRegister(FCMRegister registerData) {
        gcmRegisterCall = RetrofitManager.getInstance().registerFCM(registerData);
        gcmRegisterCall.enqueue(new Callback<RFCMRegister>() {
            @Override
            public void onResponse(Call<RFCMRegister> call, Response<RFCMRegister> response) {
                if (response.isSuccessful()) {
                    RFCMRegister rFCMRegister = response.body();
                    if (rFCMRegister.getResult().code == Definition.ERR_SUCCESS) {
                        gcmRegisterNext(rFCMRegister);
                    } else {
                        gcmRegisterErr(1, rFCMRegister.getResult().msg);
                    }
                } else {
                    gcmRegisterErr(0, null);
                }
            }
            @Override
            public void onFailure(Call<RFCMRegister> call, Throwable t) {
                gcmRegisterErr(0, null);
            }
        });
    }

    /**
     * Clears the pending flag, so later resumes stop sending the registration. The error path
     * leaves the flag set, so the next resume tries again.
     */
    public void gcmRegisterNext(RFCMRegister rFCMRegister) {
        UtilManager.ELog(getClass().getName(), "[RFCMRegister] GCM 등록 완료");
        MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", false);
    }

    /**
     * Only logs. Code 0 covers transport and HTTP failures, and code 1 a server-side result
     * carrying its message.
     */
    public void gcmRegisterErr(int code, String msg) {
        if (code == 0) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 네트워크 오류, 잠시 후 다시 시도해주세요.");
        } else if (code == 1) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 응답 오류 : " + msg);
        }
    }

    /**
     * The payload carries the installed version string and the server-side app name.
     */
    private void sendAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.app_version = UtilManager.getInstance().getAppVersionString(this);
        appInfo.app_name = getString(R.string.app_name_for_server);
        sendAppInfo(appInfo);
    }

    /**
     * Sent asynchronously with the same success test as the registration. On success the response
     * goes to appInfoNext, and anything else goes to appInfoErr.
     */
    public void sendAppInfo(AppInfo appInfo) {
        appInfoCall = RetrofitManager.getInstance().getAppInfo(appInfo);
        appInfoCall.enqueue(new Callback<RAppInfo>() {
            @Override
            public void onResponse(Call<RAppInfo> call, Response<RAppInfo> response) {
                if (response.isSuccessful()) {
                    RAppInfo rAppInfo = response.body();
                    if (rAppInfo.getResult().code == Definition.ERR_SUCCESS) {
                        appInfoNext(rAppInfo);
                    } else {
                        appInfoErr(1, rAppInfo.getResult().msg);
                    }
                } else {
                    appInfoErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RAppInfo> call, Throwable t) {
                appInfoErr(0, null);
            }
        });
    }

    public void appInfoNext(RAppInfo rAppInfo) {
        // The stored ad flag is read only in onCreate, so a change takes effect at the next
        // launch.
        MApp.getMAppContext().getDataManager().setPrefInteger("ad_enable", rAppInfo.getParam().getAd_enable());
        // A latest version newer than the installed one stores the update data and shows the
        // notice at once. onResume shows it again while the installed version stays older.
        if (rAppInfo.getParam().getLatest_version().length() > 0
                && UtilManager.getInstance().compareVersion(UtilManager.getInstance().getAppVersionString(this), rAppInfo.getParam().getLatest_version()) < 0) {
            MApp.getMAppContext().getDataManager().setPrefString("update_version", rAppInfo.getParam().getLatest_version());
            MApp.getMAppContext().getDataManager().setPrefString("update_message", rAppInfo.getParam().getUpdate_msg());
            MApp.getMAppContext().getDataManager().setPrefString("update_url", rAppInfo.getParam().getUpdate_url());

            update_url = rAppInfo.getParam().getUpdate_url();
            moveToNoticeActivity(getString(R.string.update_title), rAppInfo.getParam().getUpdate_msg(), getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
        } else {
            // The notice is shown only when no update is pending. The update notice takes priority
            // over it.
            if (rAppInfo.getParam().getNotice_enable() == 1) {
                moveToNoticeActivity(getString(R.string.notice), rAppInfo.getParam().getNotice_msg(), getString(R.string.ok), false, 0);
            }
        }
    }

    /**
     * Errors are ignored. Because "access_date" was saved before the request, the next attempt
     * waits for the following day.
     */
    public void appInfoErr(int code, String msg) {
    }
}
