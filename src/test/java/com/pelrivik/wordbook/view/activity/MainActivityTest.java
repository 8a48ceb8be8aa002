/*
 * Drives MainActivity from the launcher intent and answers the popups it starts through
 * PopupTestBase helpers. The tests cover first-start seeding, the hide and reveal modes, swipes
 * that change a word's step, listening, step tabs, sort and search, add and edit results, menu
 * entries, back-key prompts, the daily server call, push-token registration, the lock-screen
 * service and the widget. Most tests pin word_sort to 2 so positions follow a-to-z order. Tests
 * that need the network start a ServerStandIn and stop it in finally.
 */
package com.pelrivik.wordbook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrivik.wordbook.FCMIntentService;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.ServerStandIn;
import com.pelrivik.wordbook.container.list.WordListAdapter;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.model.Response.RAppInfo;
import com.pelrivik.wordbook.service.WordbookService;
import com.pelrivik.wordbook.view.popup.PopupEditWord;
import com.pelrivik.wordbook.view.popup.PopupMenu;
import com.pelrivik.wordbook.view.popup.PopupNotice;
import com.pelrivik.wordbook.view.popup.PopupQuizList;
import com.pelrivik.wordbook.view.popup.PopupSelectCategory;
import com.pelrivik.wordbook.view.popup.PopupSelection;
import com.pelrivik.wordbook.view.popup.PopupSideMenu;
import com.pelrivik.wordbook.view.popup.PopupSort;
import com.pelrivik.wordbook.view.popup.PopupTestBase;
import com.pelrivik.wordbook.view.popup.PopupWordAdd;
import com.pelrivik.wordbook.view.widget.WordbookWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** MainActivity as the launcher opens it, with the popups it starts answering for real. */
public class MainActivityTest extends PopupTestBase {

    private Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    private MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs work posted during setup, such as started popups and dialogs, before the
        // test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the list as the launcher does, with today's server call already made. */
    private MainActivity launch() {
        // The daily-call test at the end starts through launch(launcher()) without this date and
        // so reaches the server. Every other start skips the call this way.
        app().getDataManager().setPrefString("access_date", new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()));
        return launch(launcher());
    }

    /** The first start: the guide is seeded and its notice opened. */
    private MainActivity home() {
        MainActivity main = launch();
        // The guide notice opens under request code 0, and started checks it and returns it.
        started(main, PopupNotice.class, 0);
        return main;
    }

    private List<String> words(MainActivity main) {
        // Words are read from the adapter, not from laid-out rows, so every item counts, shown or
        // not.
        WordListAdapter adapter = (WordListAdapter) ((RecyclerView) main.findViewById(R.id.listWord)).getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            words.add(adapter.getItem(i).word);
        return words;
    }

    private int visibility(MainActivity main, int position, int id) {
        return row(main, R.id.listWord, position).findViewById(id).getVisibility();
    }

    @Test
    public void firstStartSeedsTheGuideAndOpensItsNotice() {
        MainActivity main = launch();
        // -1 is only the default; after the first start the preference holds the seeded Guide
        // category's id.
        int guide = app().getDataManager().getPrefInteger("selected_category", -1);
        assertEquals("Guide", db().getCategoryName(guide));
        assertEquals(4, db().numTotalWord(guide));
        assertEquals("Guide", text(main, R.id.textCategory));
        assertEquals("#sample #guide", text(main, R.id.textTags));
        assertEquals(4, words(main).size());
        IntentForResult notice = started(main, PopupNotice.class, 0);
        assertEquals(app().getString(R.string.system_menu_guide), notice.intent.getStringExtra("PopupTitle"));

        // The overlay permission is missing: its rationale shows, and closing it asks again.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.home_need_permission), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());

        // A second start seeds nothing more.
        launch();
        // All categories still hold four words, so the guide was seeded once.
        assertEquals(4, db().numTotalWord(0));

        // A saved wordbook whose row is gone, as after a restore, is let go.
        app().getDataManager().setPrefInteger("selected_category", 999);
        main = launch();
        // The stale id is replaced by -1, the value used for no wordbook.
        assertEquals(-1, app().getDataManager().getPrefInteger("selected_category", 0));
    }

    @Test
    public void theListHidesAndRevealsWordsAndMeanings() {
        // Sort 2 puts the guide words a to z (apple, book, friend, learn), which fixes the row
        // positions used below.
        app().getDataManager().setPrefInteger("word_sort", 2);
        MainActivity main = home();
        assertEquals(Arrays.asList("apple", "book", "friend", "learn"), words(main));
        assertEquals("a round fruit with red or green skin", ((TextView) row(main, R.id.listWord, 0).findViewById(R.id.textMean)).getText().toString());

        // The button's label then changes to the hide text, as checked next.
        tap(main, R.id.btnMean);
        assertEquals(app().getString(R.string.home_mean_hide), text(main, R.id.btnMean));
        assertEquals(View.INVISIBLE, visibility(main, 0, R.id.textMean));
        // The first hide opens its guide, once.
        assertTrue(started(main, PopupNotice.class, 0).intent.getStringExtra("PopupMessage").startsWith(app().getString(R.string.guide_hide_1)));

        // A tap reveals that row's meaning alone.
        tap(row(main, R.id.listWord, 0));
        assertEquals(View.VISIBLE, visibility(main, 0, R.id.textMean));
        assertEquals(View.INVISIBLE, visibility(main, 1, R.id.textMean));

        // Hiding words brings the meanings back, so both are never hidden.
        tap(main, R.id.btnWord);
        assertEquals(View.INVISIBLE, visibility(main, 1, R.id.textWord));
        assertEquals(View.VISIBLE, visibility(main, 1, R.id.textMean));
        assertEquals(app().getString(R.string.home_mean_show), text(main, R.id.btnMean));
        // Nothing was started after the guide notice taken above, so hiding words opens no guide
        // here.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Drags a row of the list sideways, past half its width, as a finger would, drawing the list as a screen does. */
    private void swipe(MainActivity main, int position, boolean right) {
        RecyclerView list = main.findViewById(R.id.listWord);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The drag starts 10 px in from the edge it moves away from and advances a tenth of the
        // row width per event. The moves reach 8 tenths of the width, past half, and the UP
        // repeats that last position.
        float y = row.getTop() + row.getHeight() / 2f, x = right ? 10 : row.getWidth() - 10, step = (right ? 1 : -1) * row.getWidth() / 10f;
        long t = SystemClock.uptimeMillis();
        Canvas screen = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i <= 9; i++) {
            // Events are 20 ms apart: one DOWN, eight MOVEs and one UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x + Math.min(i, 8) * step, y, 0));
            // Drawing after each event runs ItemTouchHelper's drawing hooks, which move the row on
            // screen.
            list.draw(screen);
        }
        // Twenty 100 ms steps, two seconds of looper time, let the swipe and return animations
        // finish and the result be delivered.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.draw(screen);
        }
    }

    /**
     * Searches all categories for the word and reads column 6 of the first match, the step.
     */
    private int progress(String word) {
        Cursor c = db().fetchAllWordLikeData(word, 0, 0, -1);
        c.moveToFirst();
        int progress = c.getInt(6);
        c.close();
        return progress;
    }

    @Test
    public void aSwipeChangesTheWordsStep() {
        app().getDataManager().setPrefInteger("word_sort", 2);
        MainActivity main = home();
        swipe(main, 0, true);
        assertEquals(1, progress("apple"));
        assertEquals(app().getString(R.string.word_progress_up_0), ShadowToast.getTextOfLatestToast());
        // The swiped row is drawn back in place, and swipes again.
        assertEquals(0f, row(main, R.id.listWord, 0).getTranslationX(), 0f);
        swipe(main, 0, true);
        assertEquals(2, progress("apple"));
        // Left swipes lower the step one at a time, from 2 to 1 and back to 0.
        swipe(main, 0, false);
        assertEquals(1, progress("apple"));
        swipe(main, 0, false);
        assertEquals(0, progress("apple"));

        // Under a step filter, a word that leaves the step leaves the list.
        tap(main, R.id.layoutStep1);
        // layoutStep1 shows step-0 words, and all four are at step 0 again. Swiping book, at
        // position 1, to the right moves it to step 1 and out of this tab.
        swipe(main, 1, true);
        assertEquals(1, progress("book"));
        assertEquals(Arrays.asList("apple", "friend", "learn"), words(main));
    }

    @Test
    public void listenReadsTheListAndStopsOnASecondTap() {
        app().getDataManager().setPrefInteger("word_sort", 2);
        MainActivity main = home();
        // The array lets the anonymous subclass read a flag the test changes later.
        final boolean[] speaking = {false};
        // isSpeaking is controlled by the test, and onInit is called by hand with SUCCESS, as an
        // engine would report it.
        main.tts = new TextToSpeech(main, main) {
            @Override
            public boolean isSpeaking() {
                return speaking[0];
            }
        };
        main.onInit(TextToSpeech.SUCCESS);

        // An empty list has nothing to read.
        tap(main, R.id.layoutStep2);
        tap(main, R.id.layoutPlayAll);
        assertEquals(0, shadowOf(main.tts).getSpokenTextList().size());
        assertEquals(app().getString(R.string.home_listen), text(main, R.id.textSound));

        tap(main, R.id.layoutTotal);
        tap(main, R.id.layoutPlayAll);
        // Each word is read and then its meaning, in list order, and the label returns to listen
        // when the run ends.
        assertEquals(Arrays.asList("apple", "a round fruit with red or green skin", "book", "a set of printed pages bound together",
                "friend", "a person you know well and like", "learn", "to gain knowledge or a skill"), shadowOf(main.tts).getSpokenTextList());
        assertEquals(app().getString(R.string.home_listen), text(main, R.id.textSound));

        // Stopped after its first entry, the run goes no further, and a tapped word is said alone.
        main.findViewById(R.id.layoutPlayAll).performClick();
        speaking[0] = true;
        tap(main, R.id.layoutPlayAll);
        tap(row(main, R.id.listWord, 1));
        List<String> spoken = shadowOf(main.tts).getSpokenTextList();
        // Index 8 follows the eight texts of the full run above. apple and its meaning are all the
        // stopped run read, and book is row 1, tapped and said without its meaning.
        assertEquals(Arrays.asList("apple", "a round fruit with red or green skin", "book"), spoken.subList(8, spoken.size()));
    }

    @Test
    public void stepFilterSortAndSearchNarrowTheList() {
        MainActivity main = home();
        tap(main, R.id.btnSort);
        // PopupSort opens under request code 1995; choosing Z to A reorders the list and becomes
        // the sort button's label.
        PopupSort sort = openStarted(main, PopupSort.class, 1995);
        tap(sort, R.id.btnNameZtoA);
        answer(main, sort);
        assertEquals(app().getString(R.string.word_sort_name_ztoa), text(main, R.id.btnSort));
        assertEquals(Arrays.asList("learn", "friend", "book", "apple"), words(main));

        Cursor c = db().fetchAllWordLikeData("book", 0, 0, -1);
        c.moveToFirst();
        // Moves book to step 2 straight in the database, with -1 and null leaving the other fields
        // as they are. The tab taps that follow reload the list.
        db().updateWord(c.getInt(0), -1, null, null, null, null, 2, -1, null, -1);
        c.close();
        // layoutStep1 to layoutStep3 filter steps 0 to 2: book alone at step 2, no word at step 1,
        // the other three at step 0.
        tap(main, R.id.layoutStep3);
        assertEquals(Arrays.asList("book"), words(main));
        tap(main, R.id.layoutStep2);
        assertEquals(0, words(main).size());
        // An empty step shows the guide text for no incomplete words in place of the list.
        assertEquals(app().getString(R.string.home_no_word_incomplete), text(main, R.id.textGuide));
        tap(main, R.id.layoutStep1);
        assertEquals(Arrays.asList("learn", "friend", "apple"), words(main));

        // The menu's search opens the bar; the text matches words and meanings within the step.
        tap(main, R.id.btnMenu);
        PopupMenu menu = openStarted(main, PopupMenu.class, 1072);
        tap(menu, R.id.btnWordSearch);
        answer(main, menu);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearch).getVisibility());
        // "skill" matches only learn's meaning, "to gain knowledge or a skill".
        type(main, R.id.editSearch, "skill");
        assertEquals(Arrays.asList("learn"), words(main));
        // The all-steps tab closes the search bar and drops the search, bringing back all four
        // words.
        tap(main, R.id.layoutTotal);
        assertEquals(View.GONE, main.findViewById(R.id.layoutSearch).getVisibility());
        assertEquals(4, words(main).size());
    }

    @Test
    public void addEditAndSideMenuResultsRefreshTheList() {
        // A second wordbook with one word, so the all-categories list later mixes wordbooks.
        int animals = (int) db().createCategory("Animal", null, 1, 2, "2024-01-01 10:00:00");
        db().createWord(animals, "cat", "small pet", null, null, 0, 0, "2024-01-01 10:00:00");
        app().getDataManager().setPrefInteger("word_sort", 2);
        MainActivity main = home();

        tap(main, R.id.btnAdd);
        // 1998 is the add request; the edit below, opened by a long press, comes back under 1997.
        PopupWordAdd add = openStarted(main, PopupWordAdd.class, 1998);
        type(add, R.id.editWord, "zebra");
        type(add, R.id.editMean, "striped horse");
        tap(add, R.id.btnConfirm);
        tap(add, R.id.btnBack);
        answer(main, add);
        // zebra comes last in a-to-z order, at position 4, the row long-pressed next.
        assertEquals(Arrays.asList("apple", "book", "friend", "learn", "zebra"), words(main));

        row(main, R.id.listWord, 4).performLongClick();
        PopupWordAdd edit = openStarted(main, PopupWordAdd.class, 1997);
        type(edit, R.id.editWord, "zebras");
        tap(edit, R.id.btnSave);
        answer(main, edit);
        assertEquals("zebras", words(main).get(4));

        tap(main, R.id.btnCategory);
        PopupSideMenu side = openStarted(main, PopupSideMenu.class, 1061);
        tap(side, R.id.layoutTotalCategory);
        answer(main, side);
        assertEquals(app().getString(R.string.side_menu_total_category), text(main, R.id.textCategory));
        // All categories in a-to-z order put Animal's cat among the guide words, and the edited
        // zebras comes last.
        assertEquals(Arrays.asList("apple", "book", "cat", "friend", "learn", "zebras"), words(main));

        // An entry edited in the all-categories list stays in its own category.
        row(main, R.id.listWord, 2).performLongClick();
        edit = openStarted(main, PopupWordAdd.class, 1997);
        assertEquals("Animal", text(edit, R.id.textSelectCategory));
        type(edit, R.id.editMean, "a small pet");
        tap(edit, R.id.btnSave);
        answer(main, edit);
        assertEquals(1, db().numTotalWord(animals));
    }

    @Test
    public void theMenusEditEntryOpensTheWordbooksWordsOrNoneWithoutAWordbook() {
        MainActivity main = home();
        int guide = app().getDataManager().getPrefInteger("selected_category", -1);
        // The first round expects the Guide id. After the guide is deleted and the list
        // relaunched, the second round expects -1.
        for (int expected : new int[]{guide, -1}) {
            tap(main, R.id.btnMenu);
            PopupMenu menu = openStarted(main, PopupMenu.class, 1072);
            tap(menu, R.id.btnWordMove);
            answer(main, menu);
            IntentForResult edit = started(main, PopupEditWord.class, 1997);
            // The extra's default of 0 matches neither expected value, so an intent without
            // CategoryID fails.
            assertEquals(expected, edit.intent.getIntExtra("CategoryID", 0));
            // Moving asks for the wordbook to move to, with no wordbook as well.
            PopupEditWord popup = open(PopupEditWord.class, edit.intent);
            tap(popup, R.id.btnConfirm);
            // The category choice opens from the edit popup under request code 1071.
            open(PopupSelectCategory.class, started(popup, PopupSelectCategory.class, 1071).intent);

            db().deleteCategory(guide);
            main = launch();
        }
    }

    @Test
    public void eachQuizListChoiceStartsItsQuiz() {
        MainActivity main = home();
        tap(main, R.id.layoutStep2);
        // Rows 0 to 4 of the quiz list start these activities, each under request code 1000.
        Class<?>[] quizzes = {QuizFlashActivity.class, QuizMeanActivity.class, QuizSpellingEasyActivity.class, QuizSpellingActivity.class, QuizListeningActivity.class};
        for (int i = 0; i < quizzes.length; i++) {
            tap(main, R.id.layoutQuiz);
            PopupQuizList list = openStarted(main, PopupQuizList.class, 1066);
            tap(row(list, R.id.listQuiz, i));
            answer(main, list);
            started(main, quizzes[i], 1000);
        }
        // The chosen wordbook and step stay in DataManager's static fields; step 1 comes from the
        // layoutStep2 tab tapped first.
        assertEquals("Guide", DataManager.categoryData.category_name);
        assertEquals(1, DataManager.quiz_type_step);
    }

    private IntentForResult back(MainActivity main) {
        // Only ACTION_DOWN is sent; the result is null when the press started nothing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void theBackKeyAsksForAReviewAtTheTenthPressAndARecommendationAtTheFifteenth() {
        // Each of presses 1 to 9 comes from a new launch and finishes the list without a prompt,
        // so the press count is kept across launches.
        for (int press = 1; press < 10; press++) {
            MainActivity main = press == 1 ? home() : launch();
            assertNull(back(main));
            assertTrue(main.isFinishing());
        }
        MainActivity main = launch();
        IntentForResult review = back(main);
        assertEquals(PopupSelection.class.getName(), review.intent.getComponent().getClassName());
        // The prompt at the tenth press uses request code 1054, and the one at the fifteenth uses
        // 1055.
        assertEquals(1054, review.requestCode);
        assertEquals(app().getString(R.string.popup_review_title), review.intent.getStringExtra("PopupTitle"));
        assertFalse(main.isFinishing());
        // Either answer ends the back press: Exit closes the list.
        PopupSelection prompt = open(PopupSelection.class, review.intent);
        tap(prompt, R.id.btnPopupSecond);
        answer(main, prompt);
        assertTrue(main.isFinishing());

        // Presses 11 to 14 again finish the list without a prompt.
        for (int press = 11; press < 15; press++)
            assertNull(back(launch()));
        main = launch();
        IntentForResult recommend = back(main);
        assertEquals(1055, recommend.requestCode);
        assertEquals(app().getString(R.string.friend_recommend_title), recommend.intent.getStringExtra("PopupTitle"));
        prompt = open(PopupSelection.class, recommend.intent);
        tap(prompt, R.id.btnPopupFirst);
        answer(main, prompt);
        // The share goes out as a chooser wrapping the real intent, so the text is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.recommend_text) + app().getString(R.string.recommend_url), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(main.isFinishing());
    }

    /** Lets the main looper run until the server's answer has been handled. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, for the server process to answer. Each
        // round idles the looper so that an answer posted to the main thread is handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theDailyAppInfoCallStoresAdEnableAndAnnouncesOnlyANewerVersion() throws Exception {
        // Server settings for this test: ads on, notice off, and a latest version 1.1.10 with its
        // message and store link.
        File settings = File.createTempFile("server", ".properties");
        Files.write(settings.toPath(), Arrays.asList("ad_enable=1", "notice_enable=0", "latest_version=1.1.10",
                "update_msg=Version 1.1.10 is out", "update_url=market://details?id=new"));
        ServerStandIn server = new ServerStandIn(settings);
        try {
            // Started without the access_date of launch(), so this start makes the daily call.
            MainActivity main = launch(launcher());
            await(() -> app().getDataManager().getPrefInteger("ad_enable", 0) == 1);
            IntentForResult update = started(main, PopupNotice.class, 1053);
            assertEquals("Version 1.1.10 is out", update.intent.getStringExtra("PopupMessage"));
            // The announced version is also stored as update_version.
            assertEquals("1.1.10", app().getDataManager().getPrefString("update_version", ""));

            // Confirming the notice opens the new version's page and closes the list.
            PopupNotice notice = open(PopupNotice.class, update.intent);
            tap(notice, R.id.btnNoticeConfirm);
            answer(main, notice);
            assertEquals("market://details?id=new", shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(main.isFinishing());

            // Later starts announce it again, as 1.1.2 is older than 1.1.10.
            started(launch(), PopupNotice.class, 1053);

            // A latest version equal to the installed one announces nothing; the notice shows instead.
            app().getDataManager().setPrefString("update_version", "1.1.2");
            main = launch();
            // The reply is parsed with Gson into RAppInfo and passed straight to appInfoNext, with
            // no network involved.
            main.appInfoNext(new Gson().fromJson("{\"result\":{\"code\":0},\"param\":{\"latest_version\":\"1.1.2\","
                    + "\"notice_enable\":1,\"notice_msg\":\"Hello\"}}", RAppInfo.class));
            // The plain notice uses request code 0, like the guide.
            assertEquals("Hello", started(main, PopupNotice.class, 0).intent.getStringExtra("PopupMessage"));
        } finally {
            server.stop();
            settings.delete();
        }
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServer() throws Exception {
        ServerStandIn server = new ServerStandIn(new File("stubs/server/server.properties"));
        try {
            // The token is received before the list starts. The wait below ends when
            // fcm_registration is false, and by then the server has logged the token with language
            // en.
            Robolectric.buildService(FCMIntentService.class).create().get().onNewToken("token-1");
            home();
            await(() -> !app().getDataManager().getPrefBoolean("fcm_registration", true));
            assertTrue(server.output().contains("registered app_name=wordbook fcm=token-1 language=en"));
        } finally {
            server.stop();
        }
    }

    private Intent screenOff() {
        // Clearing first means getNextStartedActivity returns only what this broadcast starts, or
        // null.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theLockScreenServiceOpensTheListWhenTheScreenTurnsOffWhileLockscreenIsOn() {
        home();
        // home() started WordbookService. Built from that intent, it runs in the foreground with
        // id 55556 on the label+"service" channel MAppTest checks.
        WordbookService service = Robolectric.buildService(WordbookService.class, shadowOf(app()).getNextStartedService()).create().get();
        assertEquals(55556, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app().getString(R.string.app_label) + "service", shadowOf(service).getLastForegroundNotification().getChannelId());

        Intent opened = screenOff();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // An activity started from outside an activity must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the lockscreen preference off, turning the screen off starts nothing.
        app().getDataManager().setPrefBoolean("lockscreen", false);
        assertNull(screenOff());
    }

    private String widgetWords(View widget) {
        return ((TextView) widget.findViewById(R.id.textWidgetWords)).getText().toString();
    }

    @Test
    public void theWidgetShowsTheWordsAndItsAddButtonOpensTheAddPopup() {
        app().getDataManager().setPrefInteger("word_sort", 2);
        home();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // createWidget runs the provider's onUpdate for a new id, and getViewFor returns the view
        // built from its RemoteViews.
        View widget = widgets.getViewFor(widgets.createWidget(WordbookWidget.class, R.layout.widget_wordbook));
        assertEquals("Guide", ((TextView) widget.findViewById(R.id.textWidgetCategory)).getText().toString());
        // One "word - meaning" line per word in the list's a-to-z order, with no trailing newline.
        assertEquals("apple - a round fruit with red or green skin\nbook - a set of printed pages bound together\n"
                + "friend - a person you know well and like\nlearn - to gain knowledge or a skill", widgetWords(widget));

        // The click fires the PendingIntent, which starts MainActivity with ADD_ACTION. A second
        // MainActivity is then built from that intent.
        widget.findViewById(R.id.btnWidgetAdd).performClick();
        Intent add = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.pelrivik.wordbook.ADD_ACTION", add.getAction());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, add).setup();
        // ADD_ACTION opens PopupWordAdd at once, under the same request code 1998 as the add
        // button.
        PopupWordAdd popup = openStarted(controller.get(), PopupWordAdd.class, 1998);
        type(popup, R.id.editWord, "zebra");
        type(popup, R.id.editMean, "striped horse");
        tap(popup, R.id.btnConfirm);
        tap(popup, R.id.btnBack);
        answer(controller.get(), popup);

        // Leaving the list after a change reloads the widget.
        controller.userLeaving();
        shadowOf(Looper.getMainLooper()).idle();
        // The same widget view is updated in place, and zebra, last in a-to-z order, ends the
        // text.
        assertTrue(widgetWords(widget).endsWith("\nzebra - striped horse"));
    }
}
