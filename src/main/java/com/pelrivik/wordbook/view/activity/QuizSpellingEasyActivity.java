/*
 * Runs a spelling quiz: it shows a word's meaning and lays the word's letters out as shuffled
 * buttons in three rows. The user taps the letters into editWord, then confirms or gives up.
 * onCreate fills validCategoryIDs with the categories that hold words for the chosen step. It then
 * picks the first word in one of two ways: sequentially, walking wordDataList category by
 * category, or randomly, through a database query that is also given the IDs already answered.
 * Each YES or NO answer updates the word's progress in the database, records the word in
 * correctWordList or incorrectWordList, and goes through getNextWord to setQuiz and
 * setCorrectAnswer. Both lists are placed on DataManager before PopupWord or QuizResultActivity
 * opens, and onActivityResult takes the popup results back to jump to a chosen word or to end the
 * quiz through exitQuiz.
 */
package com.pelrivik.wordbook.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.model.Common.EnglishWord;
import com.pelrivik.wordbook.model.Common.WordData;
import com.pelrivik.wordbook.view.popup.PopupMoveWord;
import com.pelrivik.wordbook.view.popup.PopupNotice;
import com.pelrivik.wordbook.view.popup.PopupSelection;
import com.pelrivik.wordbook.view.popup.PopupWord;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class QuizSpellingEasyActivity extends BaseActivity implements TextToSpeech.OnInitListener{

    /**
     * textWord shows the meaning being asked. editWord collects the letters tapped so far and is
     * compared with the word on YES.
     */
    TextView textWord, editWord;
    Button btnMove, btnClose, btnHint, btnYES, btnNO, btnCorrect, btnIncorrect, btnTotal, btnRetry;
    /**
     * The three rows that receive the letter buttons; setQuestionBtns empties and refills all of
     * them for each question.
     */
    LinearLayout layoutWordContainer1, layoutWordContainer2, layoutWordContainer3;
    /**
     * The word being asked. getSequentialWord, getRandomWord and the word-move result in
     * onActivityResult replace it. setQuiz, the hint button and YES/NO read it, so it must be set
     * before setQuiz runs.
     */
    WordData selectedWordData;

    /**
     * Both quiz modes are copied from DataManager in onCreate. quiz_type_step is also passed to
     * the word counts and word queries that pick quiz words, so it limits which words qualify.
     */
    int quiz_type_sequence = Definition.QUIZ_SEQUENTIAL;
    int quiz_type_step = Definition.QUIZ_ALL;

    TextToSpeech tts;
    /**
     * Category IDs are kept as strings. Entries are removed with remove(String.valueOf(id)), which
     * matches by equals, so IDs must be added in the same plain decimal form that id + "" gives.
     */
    List<String> validCategoryIDs = new ArrayList<>();

    /**
     * Words answered this session, each word_id at most once per list. A word answered both ways
     * in different rounds sits in both lists.
     */
    List<WordData> correctWordList = new ArrayList<>();
    List<WordData> incorrectWordList = new ArrayList<>();

    /**
     * Used in sequential mode only: the words of cur_category, their count, and the index of the
     * next one to ask. current_word_progress reaching cur_category_wordnum is the signal to move
     * to the next category.
     */
    List<WordData> wordDataList = new ArrayList<>();
    int cur_category_wordnum = -1;
    int current_word_progress = 0;

    /**
     * cur_category is the category words are drawn from in both modes. current_category_progress
     * is its index in validCategoryIDs and is used only by the sequential walk.
     */
    int cur_category = -1;
    int current_category_progress = 0;

    boolean isResult = false;

    /**
     * Counts hint presses for the current word; its value mod 4 picks the hint kind, and
     * getNextWord resets it to 0.
     */
    int hint = 0;

    AdView mAdView;
    RelativeLayout layoutAdBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_spelling_easy);

        // With the lockscreen_front preference on (default true), these window flags let this
        // screen appear over the keyguard.
        boolean is_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true);
        if (is_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // Clears the lists a previous quiz left on DataManager; they are set again only when a
        // popup or the result screen opens.
        DataManager.getInstance().correctWordDataList = null;
        DataManager.getInstance().incorrectWordDataList= null;

        // Views must be found before listeners are attached, and both must happen before setQuiz,
        // which fills the letter rows.
        initView();
        setBtnClickListener();

        //체크박스로 선택한 카테고리 리스트를 구한다.
        quiz_type_sequence = DataManager.quiz_type_sequence;

        quiz_type_step = DataManager.quiz_type_step;

        // checkValidCategory fills validCategoryIDs. When it finds nothing, the toast tells a
        // missing category selection apart from a selection with no words at this step. The
        // activity then ends with RESULT_CANCELED before any TTS engine or ad is created.
        if(!checkValidCategory())
        {
            if(DataManager.categoryData == null) {
                Toast.makeText(QuizSpellingEasyActivity.this, getString(R.string.quiz_no_category), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(QuizSpellingEasyActivity.this, getString(R.string.quiz_no_word), Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if(tts == null) {
            // onInit is empty, so no ready flag is kept; playWord calls into tts directly.
            tts = new TextToSpeech(this, this);
        }

        // Sequential start: take the first valid category, load its words with the index reset to
        // 0, then take index 0 and move the index to 1. Random start: pick any valid category and
        // query one word from it.
        if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL)
        {
            current_category_progress = 0;
            cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress));
            setWordList(true);
            getSequentialWord();
        }else{
            getRandomCategory();
            getRandomWord();
        }

        setQuiz();

        // Ads are created only when the inapp_purchased preference is false; otherwise the bottom
        // ad area stays hidden for the whole session.
        boolean is_inapp_purchased = MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false);

        if(!is_inapp_purchased) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_banner));
            layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
            layoutAdBottomView.addView(mAdView);
            loadBanner();
        }else{
            layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
            layoutAdBottomView.setVisibility(View.GONE);
        }

        // Shows the counters at zero; setQuiz does not touch them.
        setCorrectAnswer();

        editWord.requestFocus();

    }

    private void loadBanner(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
                .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                .build();

        // The banner is sized from the screen width before the request is sent.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // The ad area is shown only after a banner loads and is hidden if loading fails, so no
        // empty space remains when no ad arrives.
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
     * Converts the screen width from pixels to density-independent units for an adaptive banner.
     * For example, 1080 pixels at density 3.0 give 360, and the banner is sized for a 360-wide
     * slot in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Stops queued speech and releases the engine. Any exception on the way is swallowed, so
        // the ad and view cleanup below still run.
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        }catch(Exception e){

        }

        // mAdView stays null when no ad was created, as after a purchase.
        if (mAdView != null)
            mAdView.destroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();

    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView()
    {
        textWord = findViewById(R.id.textWord);
        btnHint = findViewById(R.id.btnHint);
        btnYES = findViewById(R.id.btnYES);
        btnNO = findViewById(R.id.btnNO);
        btnClose = findViewById(R.id.btnClose);
        btnMove = findViewById(R.id.btnMove);
        btnRetry = findViewById(R.id.btnRetry);
        editWord = findViewById(R.id.editWord);
        btnCorrect = findViewById(R.id.btnCorrect);
        btnIncorrect = findViewById(R.id.btnIncorrect);
        btnTotal = findViewById(R.id.btnTotal);

        layoutWordContainer1 = findViewById(R.id.layoutWordContainer1);
        layoutWordContainer2 = findViewById(R.id.layoutWordContainer2);
        layoutWordContainer3 = findViewById(R.id.layoutWordContainer3);

        MApp.getMAppContext().setBoldFontToView(textWord);
        MApp.getMAppContext().setNormalFontToView(btnRetry, btnHint, editWord, btnYES, btnNO, btnTotal, btnCorrect, btnIncorrect, btnMove);
    }

    private void setBtnClickListener() {

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitQuiz();
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // There is nothing to move before a word is set.
                if(selectedWordData == null)
                    return;
                moveToWordActivity();
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the input and rebuilds the letter buttons. This reshuffles each row and
                // drops the selected look of letters already used.
                editWord.setText("");
                setQuestionBtns();
            }
        });

        /* 1을 보내면 맞은 단어만 보여준다. */
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveToActivity(1);
            }
        });

        /* 0을 보내면 틀린 단어만 보여준다. */
        btnIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveToActivity(0);
            }
        });

        /* 2를 보내면 학습한 모든 단어를 보여준다.*/
        btnTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveToActivity(2);
            }
        });

        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hints cycle with each press: length, first letter, second letter, then the
                // spoken word, and a fifth press starts over. A word too short for a letter hint
                // is spoken instead; for "a" the presses give length 1, then "a", then speech
                // twice.
                if (hint % 4 == 0){
                    String msg = getString(R.string.quiz_spelling_hint1) + selectedWordData.word.length();
                    Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else if (hint % 4 == 1){
                    if (selectedWordData.word.length() > 0) {
                        String msg = getString(R.string.quiz_spelling_hint2) + selectedWordData.word.substring(0, 1);
                        Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }else{
                        playWord(selectedWordData.word, true);
                    }
                } else if (hint % 4 == 2){
                    if (selectedWordData.word.length() > 1) {
                        String msg = getString(R.string.quiz_spelling_hint3) + selectedWordData.word.substring(1, 2);
                        Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }else{
                        playWord(selectedWordData.word, true);
                    }
                } else if (hint % 4 == 3){
                    playWord(selectedWordData.word, true);
                }

                hint++;
            }
        });

        btnYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Empty input only prompts. A wrong spelling only shows a toast and leaves the
                // word, the lists and the input as they are, so the user can keep editing or press
                // retry. contentEquals makes the match exact and case-sensitive.
                int correct = 0;
                if (editWord.getText().toString().length() == 0){
                    String msg = getString(R.string.quiz_spelling_need_input);
                    Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else if (editWord.getText().toString().contentEquals(selectedWordData.word) == false){
                    String msg = getString(R.string.quiz_spelling_result_incorrect);
                    Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    String msg = getString(R.string.quiz_spelling_result_correct);
                    Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();

                    playWord(selectedWordData.word, true);

                    // Progress rises by one per correct answer and stops at
                    // WORD_PROGRESS_COMPLETE, so a word already at that value stays there. The new
                    // value goes to the database and to the in-memory word; in sequential mode
                    // that object is the same one held in wordDataList.
                    int progress = selectedWordData.progress;
                    progress++;
                    if (progress >= Definition.WORD_PROGRESS_COMPLETE)
                        progress = Definition.WORD_PROGRESS_COMPLETE;

                    MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, progress, -1, null, -1);

                    selectedWordData.progress = progress;

                    // Duplicates are found by ID, so each entry appears in the correct list at most
                    // once, and two entries of one spelling both count.
                    for (int i = 0 ; i < correctWordList.size() ; i++){
                        if (correctWordList.get(i).word_id == selectedWordData.word_id){
                            correct = 1;
                            break;
                        }
                    }

                    if (correct == 0){
                        correctWordList.add(selectedWordData);
                    }

                    // Only a correct answer advances; a wrong one keeps the same question on
                    // screen.
                    getNextWord();
                }
            }
        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Giving up reveals the word and sets its progress to WORD_PROGRESS_NO in memory
                // and in the database, whatever it was before. It then records the word once by ID
                // in the incorrect list and moves on. No attempt is needed first.
                String msg = getString(R.string.quiz_spelling_result_no_1) + selectedWordData.word + getString(R.string.quiz_spelling_result_no_2);
                Toast.makeText(QuizSpellingEasyActivity.this, msg, Toast.LENGTH_SHORT).show();
                selectedWordData.progress = Definition.WORD_PROGRESS_NO;
                MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, Definition.WORD_PROGRESS_NO, -1, null, -1);

                int incorrect = 0;
                for (int i = 0 ; i < incorrectWordList.size() ; i++){
                    if (incorrectWordList.get(i).word_id == selectedWordData.word_id){
                        incorrect = 1;
                        break;
                    }
                }

                if (incorrect == 0){
                    incorrectWordList.add(selectedWordData);
                }

                getNextWord();
            }
        });

    }

    /**
     * Places the live list objects themselves on DataManager, then opens PopupWord; is_correct
     * goes out as the PopupWordCorrect extra.
     */
    public void moveToActivity(int is_correct){
        DataManager.getInstance().correctWordDataList = correctWordList;
        DataManager.getInstance().incorrectWordDataList = incorrectWordList;

        Intent intent = new Intent(QuizSpellingEasyActivity.this, PopupWord.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupWordCorrect", is_correct);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens PopupMoveWord for the current word with request code 1006; onActivityResult reads a
     * WordID back and makes that word the question.
     */
    public void moveToWordActivity(){

        Intent intent = new Intent(QuizSpellingEasyActivity.this, PopupMoveWord.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CategoryID", selectedWordData.category_id);
        intent.putExtra("WordID", selectedWordData.word_id);
        startActivityForResult(intent, 1006);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Places both lists on DataManager and opens the result screen. Its RESULT_OK comes back as
     * REQ_POPUP_QUIZ_RESULT and ends the quiz.
     */
    public void moveToResultActivity(){
        DataManager.getInstance().correctWordDataList = correctWordList;
        DataManager.getInstance().incorrectWordDataList = incorrectWordList;

        Intent intent = new Intent(QuizSpellingEasyActivity.this, QuizResultActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent,  Definition.REQ_POPUP_QUIZ_RESULT);
        overridePendingTransition(R.anim.fade_in, 0);

    }

    /**
     * Single-button notice. Here it reports that no quiz words are left, using request code
     * REQ_POPUP_NO_QUIZ.
     */
    public void moveToNoticeActivity(String title, String msg, String btntxt, int request_code) {
        Intent intent = new Intent(QuizSpellingEasyActivity.this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle",title);
        intent.putExtra("PopupMessage",msg);
        intent.putExtra("PopupCloseButton",btntxt);
        startActivityForResult(intent, request_code);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Two-button variant of the notice popup, with the same extras plus a second button label.
     */
    public void moveToPopupActivity(String title, String msg, String btntxt1, String btntxt2, int request_code) {
        Intent intent = new Intent(QuizSpellingEasyActivity.this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle",title);
        intent.putExtra("PopupMessage",msg);
        intent.putExtra("PopupFirstButton", btntxt1);
        intent.putExtra("PopupSecondButton",btntxt2);
        startActivityForResult(intent, request_code);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void playWord(String word, boolean is_word){

        // Does nothing when the sound preference is off (default on). is_word chooses the
        // spelling's locale preference (default LOCALE_US) instead of the meaning's (default
        // LOCALE_KOREA).
        boolean is_sound = MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true);

        if(is_sound) {
            int locale = 0;
            if(is_word)
                locale = MApp.getMAppContext().getDataManager().getPrefInteger("sound_word_locale", Definition.LOCALE_US);
            else
                locale = MApp.getMAppContext().getDataManager().getPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);

            tts.setLanguage(getLocaleDefToLocale(locale));
            // Speed level 0 gives rate 0.6, level 1 (the default) gives 0.9, and any other value
            // gives 1.3.
            int speed_level = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);

            if (speed_level == 0) {
                tts.setSpeechRate(0.6f);
            } else if (speed_level == 1) {
                tts.setSpeechRate(0.9f);
            } else {
                tts.setSpeechRate(1.3f);
            }

            // QUEUE_ADD appends to speech already playing instead of cutting it off. From Lollipop
            // on, the four-argument speak is used, with the word itself as the utterance ID.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tts.speak(word, TextToSpeech.QUEUE_ADD, null, word);
            else
                tts.speak(word, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Maps a Definition locale code to a Locale, and unknown codes fall back to US. LOCALE_GERMANY
     * maps to Locale.GERMAN, which has a language but no country.
     */
    public Locale getLocaleDefToLocale(int def_locale){

        switch(def_locale){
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
     * The meaning is the question, and the letter buttons hold the answer's characters.
     */
    public void setQuiz(){

        textWord.setText(selectedWordData.mean);
        setQuestionBtns();
    }

    /**
     * The total is the sum of both list sizes: with 3 correct and 2 incorrect, the buttons show 5,
     * 3 and 2 between their prefix and unit strings.
     */
    public void setCorrectAnswer(){

        String str_total = getString(R.string.quiz_total) + (correctWordList.size() + incorrectWordList.size()) + getString(R.string.quiz_unit);
        String str_correct = getString(R.string.quiz_correct) + correctWordList.size() + getString(R.string.quiz_unit);
        String str_incorrect = getString(R.string.quiz_wrong) + incorrectWordList.size() + getString(R.string.quiz_unit);

        btnTotal.setText(str_total);
        btnCorrect.setText(str_correct);
        btnIncorrect.setText(str_incorrect);

    }

    /**
     * Called after every YES or NO, and recursively from getRandomWord when a category runs dry.
     * Resets the hint count and input, then draws the next word by mode and redraws the question
     * and counters.
     */
    public void getNextWord(){

        isResult = false;
        hint = 0;
        editWord.setText("");
        // Once every category is used up no next word exists, so an answer ends the quiz.
        if(validCategoryIDs.size() <= 0){
            exitQuiz();
            return;
        }
        if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL)
        {
            getSequentialCategory();
            // setWordList inside getSequentialCategory can remove the last category and open the
            // notice popup. In that case no word is drawn, and setQuiz below redraws the previous
            // word behind the notice.
            if(validCategoryIDs.size() > 0)
                getSequentialWord();

        }else{
            getRandomCategory();
            if(validCategoryIDs.size() > 0)
                getRandomWord();
        }

        setQuiz();

        setCorrectAnswer();

    }

    public void getRandomCategory(){
        // Picks uniformly over validCategoryIDs. nextInt throws on an empty list, so callers check
        // the size first; onCreate gets here only after checkValidCategory found a category.
        Random rand = new Random();
        int randNum = rand.nextInt(validCategoryIDs.size());
        cur_category = Integer.parseInt(validCategoryIDs.get(randNum));

    }

    public void getRandomWord(){
        // Builds the answered IDs as a quoted, comma-separated string for the query. Correct IDs 4
        // and 7 with incorrect 9 give '4','7','9', and incorrect 9 alone gives '9', because the
        // second loop tests the string's length rather than its index.
        String correct_words = "";

        for (int i = 0 ; i < correctWordList.size() ; i++){

            if (i > 0){
                correct_words += ",";
            }

            correct_words += "'" + correctWordList.get(i).word_id + "'";
        }

        for (int i = 0 ; i < incorrectWordList.size() ; i++){

            if (correct_words.length() > 0){
                correct_words += ",";
            }

            correct_words += "'" + incorrectWordList.get(i).word_id + "'";
        }

        // Asks the database for one word of cur_category at this step and passes the answered IDs
        // along.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchRandomWordForQuiz(cur_category, quiz_type_step, correct_words);

        int numOfRecord = cursor.getCount();
        // When no row comes back, the category is dropped. With none left, the notice matching the
        // step explains why. Otherwise getNextWord tries again from the remaining categories,
        // which recurses until a word is found or the list is empty.
        if(numOfRecord == 0)
        {
            validCategoryIDs.remove(String.valueOf(cur_category));

            if(validCategoryIDs.size() <= 0){

                // The notice text depends on the step: QUIZ_STEP_3 gets the complete message,
                // steps from QUIZ_STEP_1 up to below QUIZ_STEP_3 get the incomplete one, and
                // anything else gets the all-words one. setWordList uses the same choice.
                if (quiz_type_step == Definition.QUIZ_STEP_3)
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
                else if (quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1)
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
                else
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);


            }else{
                getNextWord();
            }

            cursor.close();
            return;
        }

        // Columns are read by position: ID, category, word, meaning, synonym, antonyms, progress.
        // setWordList and onActivityResult read the same layout.
        int word_id = cursor.getInt(0);
        int category_id = cursor.getInt(1);
        String word = cursor.getString(2);
        String mean = cursor.getString(3);
        String synonym = cursor.getString(4);
        String antonyms = cursor.getString(5);
        int progress = cursor.getInt(6);

        WordData wordData = new WordData();
        wordData.word_id = word_id;
        wordData.category_id = category_id;
        wordData.word = word;
        wordData.mean = mean;
        wordData.synonym = synonym;
        wordData.antonyms = antonyms;
        wordData.progress = progress;
        wordData.word_show = true;
        wordData.mean_show = true;

        selectedWordData = wordData;

        cursor.close();

    }

    /**
     * Takes the word at current_word_progress and moves the index on. It needs an index below the
     * list size; from getNextWord it runs after getSequentialCategory has reloaded any list that
     * was used up.
     */
    public void getSequentialWord(){

        selectedWordData = wordDataList.get(current_word_progress);
        current_word_progress++;

    }

    /**
     * Moves on only when every word of the current category has been asked. The index wraps: with
     * three categories, index 2 goes back to 0. The quiz therefore keeps cycling, and words are
     * asked again on later rounds until the user exits.
     */
    public void getSequentialCategory() {

        if(current_word_progress >= cur_category_wordnum)
        {
            if(current_category_progress >= validCategoryIDs.size() - 1)
                current_category_progress = 0;
            else
                current_category_progress++;
            cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress));
            setWordList(true);
        }

    }

    /**
     * Reloads wordDataList for cur_category at this step. Every call here passes true, so the word
     * index always restarts at 0.
     */
    public void setWordList(boolean initProgress) {
        wordDataList.clear();
        if(initProgress)
            current_word_progress = 0;
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllWordForQuiz(cur_category, quiz_type_step);

        int numOfRecord = cursor.getCount();
        cur_category_wordnum = numOfRecord;
        for (int i = 0; i < numOfRecord; i++) {
            cursor.moveToNext();

            int word_id = cursor.getInt(0);
            int category_id = cursor.getInt(1);
            String word = cursor.getString(2);
            String mean = cursor.getString(3);
            String synonym = cursor.getString(4);
            String antonyms = cursor.getString(5);
            int progress = cursor.getInt(6);

            WordData wordData = new WordData();
            wordData.word_id = word_id;
            wordData.category_id = category_id;
            wordData.word = word;
            wordData.mean = mean;
            wordData.synonym = synonym;
            wordData.antonyms = antonyms;
            wordData.progress = progress;
            wordData.word_show = true;
            wordData.mean_show = true;

            wordDataList.add(wordData);
        }

        cursor.close();

        // A category with no words at this step is removed, and the walk moves to another one.
        if(cur_category_wordnum == 0)
        {
            validCategoryIDs.remove(String.valueOf(cur_category));
            if(validCategoryIDs.size() <= 0){
                if (quiz_type_step == Definition.QUIZ_STEP_3)
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
                else if (quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1)
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
                else
                    moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
            }else{
                // The next category has moved into the removed one's place.
                current_category_progress--;
                // With categories 3, 5, 8 and category 5 empty at index 1, the list becomes 3, 8
                // and the index drops to 0. getSequentialCategory then steps it to 1, which is
                // category 8. Removing index 0 leaves -1, which steps to 0.
                getSequentialCategory();
            }
        }

    }

    /**
     * Rebuilds the three letter rows for selectedWordData from scratch; retry and every new
     * question call it.
     */
    public void setQuestionBtns() {
        layoutWordContainer1.setVisibility(View.VISIBLE);
        layoutWordContainer2.setVisibility(View.VISIBLE);
        layoutWordContainer3.setVisibility(View.VISIBLE);

        layoutWordContainer1.removeAllViews();
        layoutWordContainer2.removeAllViews();
        layoutWordContainer3.removeAllViews();

        String str = selectedWordData.word;
        // split("") yields one string per character. The length check drops any empty string the
        // split can produce at the start, so no blank button appears.
        String[] arr = str.split("");
        ArrayList<EnglishWord> englishWordList = new ArrayList<>();
        for(int i = 0 ; i < arr.length ; i++) {
            if (arr[i].length() > 0)
                englishWordList.add(new EnglishWord(arr[i], arr[i].length()));
        }

        // Letters are sorted by EnglishWord's own ordering, then dealt in turn to the three rows:
        // 7 letters give rows of 3, 2 and 2 (indices 0,3,6 / 1,4 / 2,5). Each row is then shuffled
        // on its own, so a letter never moves to another row.
        Collections.sort(englishWordList);

        ArrayList<EnglishWord> arrWord1 = new ArrayList<>();
        ArrayList<EnglishWord> arrWord2 = new ArrayList<>();
        ArrayList<EnglishWord> arrWord3 = new ArrayList<>();

        for (int i = 0 ; i < englishWordList.size() ; i++){
            if (i%3 == 0)
                arrWord1.add(englishWordList.get(i));
            else if (i%3 == 1)
                arrWord2.add(englishWordList.get(i));
            else if (i%3 == 2)
                arrWord3.add(englishWordList.get(i));

        }

        Collections.shuffle(arrWord1);
        Collections.shuffle(arrWord2);
        Collections.shuffle(arrWord3);

        // Shared by all letter buttons: it appends the button's text to editWord and marks the
        // button selected. Buttons stay clickable after use, so one letter can be typed more than
        // once; only retry or the next question clears the input.
        View.OnClickListener btnClick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setSelected(true);

                String txt = editWord.getText().toString();
                txt += ((Button)view).getText().toString();

                editWord.setText(txt);
            }
        };

        // The three loops differ only in their source list and target row.
        for(int i = 0 ; i < arrWord1.size() ; i++) {
            Button btn1 = new Button(QuizSpellingEasyActivity.this);
            btn1.setOnClickListener(btnClick);
            MApp.getMAppContext().setNormalFontToView(btn1);
            btn1.setBackgroundResource(R.drawable.quiz_button);
            btn1.setTextColor(Color.rgb(47, 47, 47));
            btn1.setTextSize(18);
            btn1.setText(arrWord1.get(i).str);
            layoutWordContainer1.addView(btn1);
        }

        for(int i = 0 ; i < arrWord2.size() ; i++) {
            Button btn1 = new Button(QuizSpellingEasyActivity.this);
            btn1.setOnClickListener(btnClick);
            MApp.getMAppContext().setNormalFontToView(btn1);
            btn1.setBackgroundResource(R.drawable.quiz_button);
            btn1.setTextColor(Color.rgb(47, 47, 47));
            btn1.setTextSize(18);
            btn1.setText(arrWord2.get(i).str);
            layoutWordContainer2.addView(btn1);
        }

        for(int i = 0 ; i < arrWord3.size() ; i++) {
            Button btn1 = new Button(QuizSpellingEasyActivity.this);
            btn1.setOnClickListener(btnClick);
            MApp.getMAppContext().setNormalFontToView(btn1);
            btn1.setBackgroundResource(R.drawable.quiz_button);
            btn1.setTextColor(Color.rgb(47, 47, 47));
            btn1.setTextSize(18);
            btn1.setText(arrWord3.get(i).str);
            layoutWordContainer3.addView(btn1);
        }

    }

    /**
     * Fills validCategoryIDs and reports whether any category has words at this step. A positive
     * category_id means one chosen category; zero or below means all categories.
     */
    public boolean checkValidCategory() {

        boolean is_exist_category = false;

        if(DataManager.categoryData == null)
            return false;

        if(DataManager.categoryData.category_id > 0)
        {
            int num_of_words = MApp.getMAppContext().getDatabase().numOfWord(DataManager.categoryData.category_id, quiz_type_step);

            if(num_of_words > 0) {
                is_exist_category = true;
                validCategoryIDs.add(DataManager.categoryData.category_id + "");
            }
        }else{
            is_exist_category = loadAllCategories();
        }

        return is_exist_category;
    }

    /**
     * Adds every category whose word count at this step is above zero, reading the ID from the
     * cursor's first column. Returns true if at least one was added.
     */
    public boolean loadAllCategories(){
        boolean is_exist_category = false;

        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();

        int numOfRecord = cursor.getCount();

        for(int i = 0; i < numOfRecord ; i ++)
        {
            cursor.moveToNext();

            int category_id = cursor.getInt(0);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = category_id;

            int num_of_words = MApp.getMAppContext().getDatabase().numOfWord(categoryData.category_id, quiz_type_step);

            if(num_of_words > 0) {
                is_exist_category = true;
                validCategoryIDs.add(categoryData.category_id + "");
            }
        }

        cursor.close();

        return is_exist_category;
    }

    /**
     * If any answer was recorded, the result screen opens first; the activity finishes with
     * RESULT_OK only when both lists are empty. The result screen's OK clears both lists and calls
     * back here, so that second call finishes.
     */
    public void exitQuiz(){

        if (correctWordList.size() > 0 || incorrectWordList.size() > 0){
            moveToResultActivity();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {

        // 1006 is the request code that moveToWordActivity uses.
        switch(requestCode) {
            case 1006:
                if (resultCode == RESULT_OK) {
                    isResult = false;
                    int selectedWordID = i.getIntExtra("WordID", 0);
                    int result = -1;
                    for (int k = 0 ; k < wordDataList.size() ; k++){
                        if (wordDataList.get(k).word_id == selectedWordID)
                            result = k;
                    }
                    // In sequential mode the chosen word's ID is looked up in wordDataList. The
                    // index is set one past it so the next sequential word follows it.
                    if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL && result >= 0) {
                        current_word_progress = result;
                        selectedWordData = wordDataList.get(result);
                        current_word_progress++;
                    }else{
                        // In random mode, or for a word outside wordDataList, the chosen word is
                        // reloaded by its ID.
                        Cursor cursor = MApp.getMAppContext().getDatabase().fetchWordData(selectedWordID);

                        int word_id = cursor.getInt(0);
                        int category_id = cursor.getInt(1);
                        String word = cursor.getString(2);
                        String mean = cursor.getString(3);
                        String synonym = cursor.getString(4);
                        String antonyms = cursor.getString(5);
                        int progress = cursor.getInt(6);

                        WordData wordData = new WordData();
                        wordData.word_id = word_id;
                        wordData.category_id = category_id;
                        wordData.word = word;
                        wordData.mean = mean;
                        wordData.synonym = synonym;
                        wordData.antonyms = antonyms;
                        wordData.progress = progress;
                        wordData.word_show = true;
                        wordData.mean_show = true;

                        selectedWordData = wordData;

                        cursor.close();
                    }
                    setQuiz();
                }
                break;
            case Definition.REQ_POPUP_NO_QUIZ:
                if (resultCode == RESULT_OK) {
                    // After the no-words notice closes with OK, the quiz ends, going through the
                    // result screen if any answer was given.
                    cur_category = -1;
                    current_word_progress = -1;
                    exitQuiz();
                }
                break;
            case Definition.REQ_POPUP_QUIZ_RESULT:
                if (resultCode == RESULT_OK) {
                    // The lists are cleared here so that exitQuiz takes its finish branch instead
                    // of opening the result screen again.
                    DataManager.getInstance().correctWordDataList = null;
                    DataManager.getInstance().incorrectWordDataList = null;
                    correctWordList.clear();
                    incorrectWordList.clear();
                    exitQuiz();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed through exitQuiz, so answered words lead to the result
        // screen rather than a plain close.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitQuiz();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
