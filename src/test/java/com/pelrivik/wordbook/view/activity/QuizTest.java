/*
 * Robolectric tests that start each quiz activity the way the app does and answer it through its
 * own buttons. Each test first seeds two categories of words in the test database. The quiz then
 * reads its category, mode and step from static DataManager fields that start() sets before
 * building it. Checks cover each word's stored step, the counter buttons, and the intents a quiz
 * starts for results. A popup is handled in a fixed order: started() takes its intent, the popup
 * is built and clicked, and reply() hands its result back to the quiz.
 */
package com.pelrivik.wordbook.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.AppTestBase;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.popup.PopupMoveWord;
import com.pelrivik.wordbook.view.popup.PopupNotice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The quizzes, started as MainActivity starts them and answered through their own buttons. */
public class QuizTest extends AppTestBase {
    /**
     * Letter-tile rows of the spelling-easy quiz, searched in this order by tapTiles.
     */
    static final int[] TILE_ROWS = {R.id.layoutWordContainer1, R.id.layoutWordContainer2, R.id.layoutWordContainer3};
    /**
     * The four choice buttons of the meaning quiz; correct_answer is used as an index into this
     * array.
     */
    static final int[] CHOICES = {R.id.btnResult1, R.id.btnResult2, R.id.btnResult3, R.id.btnResult4};

    int fruit, animal;
    /**
     * Word to row id; for a repeated spelling such as "bank", the later put replaces the earlier
     * id.
     */
    final Map<String, Integer> ids = new HashMap<>();
    /**
     * Word to meaning, with the same overwrite on a repeated spelling.
     */
    final Map<String, String> means = new HashMap<>();
    /**
     * Meaning to word, so a quiz that shows a meaning can be traced back to its word.
     */
    final Map<String, String> wordOf = new HashMap<>();

    @Before
    public void seed() {
        fruit = (int) db().createCategory("Fruit", null, 2, 1, "2024-01-01 10:00:00");
        animal = (int) db().createCategory("Animal", null, 3, 2, "2024-01-01 10:00:00");
        // Oldest first: apple, banana, cherry, grape, lemon; step 0 holds apple, cherry and lemon.
        word(fruit, "apple", "red fruit", 0, 1);
        word(fruit, "banana", "yellow fruit", 1, 2);
        word(fruit, "cherry", "small stone fruit", 0, 3);
        word(fruit, "grape", "purple fruit", 2, 4);
        word(fruit, "lemon", "sour fruit", 0, 5);
        word(animal, "cat", "small pet", 0, 6);
    }

    private void word(int category, String word, String mean, int progress, int day) {
        // The created time ends in day, so day must be one digit; day 3 gives the third of the
        // month, and these times set the "oldest first" order.
        ids.put(word, (int) db().createWord(category, word, mean, null, null, progress, 0, "2024-01-0" + day + " 10:00:00"));
        means.put(word, mean);
        wordOf.put(mean, word);
    }

    private int progress(String word) {
        Cursor c = db().fetchWordData(ids.get(word));
        // Column 6 of the word row is read as the word's step, the value passed as progress when
        // seeding.
        int progress = c.getInt(6);
        c.close();
        return progress;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view so that every view in the window can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets handlers posted by the click run before the next check.
        idle();
    }

    private String count(int label, int n) {
        // Counter text is the label, the number and the unit joined with no spaces; for example,
        // quiz_correct with 1 gives that label, then "1", then the unit.
        return app().getString(label) + n + app().getString(R.string.quiz_unit);
    }

    /**
     * The quiz reads these statics when it is created, so they must be set before building it.
     * Sequence 0 is sequential and 1 is random; step -1 still asks banana at step 1.
     */
    private <T extends Activity> T start(Class<T> cls, int category, int sequence, int step) {
        CategoryData data = new CategoryData();
        data.category_id = category;
        DataManager.categoryData = data;
        DataManager.quiz_type_sequence = sequence;
        DataManager.quiz_type_step = step;
        T quiz = Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
        // The listening quiz waits for text-to-speech to start; reporting SUCCESS here lets it go
        // on as if the engine were ready.
        if (quiz instanceof QuizListeningActivity)
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return quiz;
    }

    /** The intent the activity started for a result, checked to be for cls. */
    static Intent started(Activity caller, Class<?> cls) {
        // Each call takes the next queued start for a result, so calls must match the quiz's
        // starts in order.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished popup's result back to the activity that started it. */
    static void reply(Activity caller, Intent intent, Activity popup) {
        assertTrue(popup.isFinishing());
        // Feeds the popup's result code and data to the caller's onActivityResult, then idles so
        // the caller's reaction runs.
        shadowOf(caller).receiveResult(intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        idle();
    }

    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** The word asked: spoken by the listening quiz, shown as its meaning by the spelling quizzes. */
    private String shown(Activity quiz) {
        if (quiz instanceof QuizListeningActivity)
            return spoken();
        String text = text(quiz, R.id.textWord);
        // Only a QuizSpellingEasyActivity has its text mapped through wordOf; for the other
        // quizzes textWord is taken as the word itself.
        return quiz instanceof QuizSpellingEasyActivity ? wordOf.get(text) : text;
    }

    private void answer(Activity quiz, boolean right) {
        String word = shown(quiz);
        if (quiz instanceof QuizFlashActivity) {
            // Flash cards need the meaning revealed before YES or NO is tapped.
            click(quiz, R.id.textWordMean);
            click(quiz, right ? R.id.textYES : R.id.textNO);
        } else if (quiz instanceof QuizMeanActivity) {
            // A wrong choice twice: the first only uses up the retry.
            for (int id : CHOICES)
                if (text(quiz, id).equals(means.get(word)) == right) {
                    click(quiz, id);
                    if (!right)
                        click(quiz, id);
                    // Only one choice is used: the button with the word's meaning when right,
                    // otherwise the first button without it.
                    break;
                }
        } else if (!right) {
            // Non-choice quizzes give up with NO for a wrong answer.
            click(quiz, R.id.btnNO);
        } else if (quiz instanceof QuizSpellingActivity) {
            ((EditText) quiz.findViewById(R.id.editWord)).setText(word);
            click(quiz, R.id.btnYES);
        } else {
            // Spelling-easy builds the word by tapping tiles, then submits it with YES.
            tapTiles(quiz, word);
            click(quiz, R.id.btnYES);
        }
    }

    private void tapTiles(Activity quiz, String word) {
        // After tapping a tile for a letter, the search moves on to the next letter; repeated
        // letters such as the two p's in apple are searched for again, and the final assert checks
        // that the whole word was built.
        letters:
        for (char letter : word.toCharArray())
            for (int row : TILE_ROWS) {
                ViewGroup tiles = quiz.findViewById(row);
                for (int i = 0; i < tiles.getChildCount(); i++)
                    if (((TextView) tiles.getChildAt(i)).getText().toString().equals(String.valueOf(letter))) {
                        tiles.getChildAt(i).performClick();
                        continue letters;
                    }
            }
        assertEquals(word, text(quiz, R.id.editWord));
    }

    /**
     * Sequential mode asks the category's words oldest first; a right answer raises the word's
     * step, a wrong one sets it to 0, and the buttons count both. Random mode asks every word once,
     * then its notice ends the quiz on the result screen, as an answer after it does.
     */
    private Activity checkQuiz(Class<? extends Activity> cls) {
        // Apple right raises its step from 0 to 1; banana wrong drops its step from 1 to 0; the
        // counters then read 1 right, 1 wrong and 2 in total.
        Activity quiz = start(cls, fruit, 0, -1);
        assertEquals("apple", shown(quiz));
        answer(quiz, true);
        assertEquals(1, progress("apple"));
        assertEquals("banana", shown(quiz));
        answer(quiz, false);
        assertEquals(0, progress("banana"));
        assertEquals("cherry", shown(quiz));
        assertEquals(count(R.string.quiz_correct, 1), text(quiz, R.id.btnCorrect));
        assertEquals(count(R.string.quiz_wrong, 1), text(quiz, R.id.btnIncorrect));
        assertEquals(count(R.string.quiz_total, 2), text(quiz, R.id.btnTotal));

        Activity random = start(cls, fruit, 1, -1);
        Set<String> asked = new HashSet<>();
        // Answers alternate right and wrong by i % 2, and a failed add to asked would mean a word
        // was asked twice.
        for (int i = 0; i < 5; i++) {
            assertTrue(asked.add(shown(random)));
            answer(random, i % 2 == 0);
        }
        // After the fifth word the quiz opens a notice titled quiz_guide_no_quiz_all.
        Intent intent = started(random, PopupNotice.class);
        assertEquals(app().getString(R.string.quiz_guide_no_quiz_all), intent.getStringExtra("PopupTitle"));
        Activity notice = Robolectric.buildActivity(PopupNotice.class, intent).setup().get();
        click(notice, R.id.btnNoticeConfirm);
        reply(random, intent, notice);
        intent = started(random, QuizResultActivity.class);
        // Back from the results shows the last card again; answering it ends the quiz again.
        shadowOf(random).receiveResult(intent, Activity.RESULT_CANCELED, null);
        answer(random, true);
        started(random, QuizResultActivity.class);
        // Returns the sequential quiz, which now shows cherry, for callers that check more.
        return quiz;
    }

    @Test
    public void flashQuiz() {
        checkQuiz(QuizFlashActivity.class);
    }

    @Test
    public void meanQuiz() {
        checkQuiz(QuizMeanActivity.class);
    }

    @Test
    public void spellingEasyQuiz() {
        checkQuiz(QuizSpellingEasyActivity.class);
    }

    @Test
    public void spellingQuizTakesTheTypedWord() {
        Activity quiz = checkQuiz(QuizSpellingActivity.class);
        // The typed spelling quiz hides the first tile row.
        assertEquals(View.GONE, quiz.findViewById(R.id.layoutWordContainer1).getVisibility());

        // A wrong spelling is only refused; the word stays until it is right or given up.
        ((EditText) quiz.findViewById(R.id.editWord)).setText("chery");
        click(quiz, R.id.btnYES);
        assertEquals(app().getString(R.string.quiz_spelling_result_incorrect), ShadowToast.getTextOfLatestToast());
        // The word and both counters stay as they were after the refusal.
        assertEquals("cherry", shown(quiz));
        assertEquals(count(R.string.quiz_correct, 1), text(quiz, R.id.btnCorrect));
        assertEquals(count(R.string.quiz_wrong, 1), text(quiz, R.id.btnIncorrect));
    }

    @Test
    public void listeningQuizSpeaksTheWordWithTheVoiceSettings() {
        app().getDataManager().setPrefInteger("sound_word_locale", 2);
        Activity quiz = checkQuiz(QuizListeningActivity.class);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Preference value 2 is expected to select the UK voice.
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        // The listening quiz shows the home_listen label instead of the word.
        assertEquals(app().getString(R.string.home_listen), text(quiz, R.id.textWord));

        // Tapping the word area says it again.
        quiz = start(QuizListeningActivity.class, fruit, 0, -1);
        click(quiz, R.id.textWord);
        // Apple is spoken once at start and once on the tap.
        assertEquals(Arrays.asList("apple", "apple"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());

        // With sound off nothing is spoken.
        app().getDataManager().setPrefBoolean("sound", false);
        start(QuizListeningActivity.class, fruit, 0, -1);
        // spoken() reads the newest engine, the one made for this start.
        assertNull(spoken());
    }

    @Test
    public void moveWordPopupJumpsToTheChosenWord() {
        // The listening and typed spelling quizzes are not part of this loop.
        for (Class<? extends Activity> cls : Arrays.asList(QuizFlashActivity.class, QuizMeanActivity.class, QuizSpellingEasyActivity.class)) {
            // At step 0 the words are apple, cherry and lemon, oldest first.
            Activity quiz = start(cls, fruit, 0, 0);
            assertEquals("apple", shown(quiz));
            // The popup lists every word of the category, newest first.
            jump(quiz, "cherry");
            assertEquals("cherry", shown(quiz));
            answer(quiz, false);
            // A wrong answer at cherry moves on to lemon, the next step-0 word.
            assertEquals("lemon", shown(quiz));
            // A word of another step is shown all the same.
            jump(quiz, "grape");
            // Grape is at step 2 yet is shown after the jump.
            assertEquals("grape", shown(quiz));
        }
    }

    @Test
    public void twoEntriesOfOneSpellingAreEachAskedOnce() {
        // Both "bank" entries are at step 0 and are asked in random mode.
        int money = (int) db().createCategory("Money", null, 4, 3, "2024-01-01 10:00:00");
        word(money, "bank", "a place for money", 0, 7);
        word(money, "bank", "the side of a river", 0, 8);
        for (Class<? extends Activity> cls : Arrays.asList(QuizFlashActivity.class, QuizMeanActivity.class, QuizSpellingEasyActivity.class)) {
            Activity quiz = start(cls, money, 1, -1);
            for (int i = 0; i < 2; i++) {
                if (quiz instanceof QuizMeanActivity) {
                    // The other entry's meaning may be among the choices too.
                    click(quiz, CHOICES[((QuizMeanActivity) quiz).correct_answer]);
                } else {
                    answer(quiz, true);
                }
            }
            // The notice after two answers shows that each entry was asked once.
            started(quiz, PopupNotice.class);
        }
    }

    private void jump(Activity quiz, String word) {
        // The move button opens PopupMoveWord for a result.
        click(quiz, R.id.btnMove);
        Intent intent = started(quiz, PopupMoveWord.class);
        Activity popup = Robolectric.buildActivity(PopupMoveWord.class, intent).setup().get();
        idle();
        RecyclerView list = popup.findViewById(R.id.listWord);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position gives its row a view holder to read.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The loop goes on after a match; only the row showing the word is clicked.
            if (text(row, R.id.textWord).equals(word))
                row.performClick();
        }
        click(popup, R.id.btnConfirm);
        // Confirming returns the chosen word to the quiz, which then shows it.
        reply(quiz, intent, popup);
    }

    @Test
    public void noCategoryOrNoWordAtTheStepCancels() {
        for (Class<? extends Activity> cls : Arrays.asList(QuizFlashActivity.class, QuizMeanActivity.class, QuizSpellingEasyActivity.class)) {
            // Cat is the only animal word and is at step 0, so step 2 has no word.
            Activity quiz = start(cls, animal, 0, 2);
            assertEquals(app().getString(R.string.quiz_no_word), ShadowToast.getTextOfLatestToast());
            assertTrue(quiz.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(quiz).getResultCode());

            // With no category set, the quiz shows quiz_no_category and closes.
            DataManager.categoryData = null;
            quiz = Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
            assertEquals(app().getString(R.string.quiz_no_category), ShadowToast.getTextOfLatestToast());
            assertTrue(quiz.isFinishing());
        }
    }

    @Test
    public void listeningQuizNeedsFourWords() {
        // Apple, banana and cherry remain, which is below the four words the listening quiz asks
        // for.
        db().deleteWord(ids.get("cat"));
        db().deleteWord(ids.get("lemon"));
        db().deleteWord(ids.get("grape"));
        Activity quiz = start(QuizListeningActivity.class, fruit, 0, -1);
        Intent intent = started(quiz, PopupNotice.class);
        // The listening quiz warns with a notice titled quiz_mean_warn_title.
        assertEquals(app().getString(R.string.quiz_mean_warn_title), intent.getStringExtra("PopupTitle"));
    }

    @Test
    public void resultScreenListsRightAndWrongWords() {
        Activity quiz = start(QuizMeanActivity.class, fruit, 0, -1);
        // Apple right, banana wrong, cherry right; the close button then opens the result screen.
        answer(quiz, true);
        answer(quiz, false);
        answer(quiz, true);
        click(quiz, R.id.btnClose);
        Intent intent = started(quiz, QuizResultActivity.class);
        Activity result = Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
        assertEquals(app().getString(R.string.quiz_result_correct) + " (2)", text(result, R.id.textResultCorrect));
        assertEquals(app().getString(R.string.quiz_result_incorrect) + " (1)", text(result, R.id.textResultIncorrect));
        // The right-answer list shows first; tapping the wrong-answer header switches to that
        // list.
        assertEquals(Arrays.asList("apple", "cherry"), rows(result));
        click(result, R.id.layoutResultIncorrect);
        assertEquals(Arrays.asList("banana"), rows(result));

        click(result, R.id.btnConfirm);
        // Confirming the results makes the quiz finish with RESULT_OK.
        reply(quiz, intent, result);
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
    }

    private static List<String> rows(Activity result) {
        RecyclerView list = result.findViewById(R.id.listWord);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            words.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.textWord));
        return words;
    }
}
