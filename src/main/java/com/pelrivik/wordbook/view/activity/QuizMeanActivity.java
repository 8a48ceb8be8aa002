/*
 * Runs a four-choice vocabulary quiz. One word, or its meaning when isQuizMean is set, is shown,
 * and four buttons offer the matching meaning or word mixed with three random distractors.
 * onCreate collects the categories that hold quiz words into validCategoryIDs and picks the first
 * word, either in order from a per-category list or by a random database query, and setQuiz fills
 * the buttons. Each tap goes through checkAnswer, which allows one retry, then stores the word's
 * progress and moves on through getNextWord. Correct and incorrect words build up in two lists
 * that are handed to popups through DataManager. exitQuiz either finishes directly or opens the
 * result screen, and a notice popup ends the quiz once every category has run out of words.
 */
package com.pelrivik.wordbook.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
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
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class QuizMeanActivity extends BaseActivity implements TextToSpeech.OnInitListener {
	AdView mAdView;
	TextToSpeech tts;

	TextView textWord, textQuizRetry;
	Button btnClose, btnTotal, btnCorrect, btnIncorrect, btnMove, btnQuizSetting;
	Button btnResult1, btnResult2, btnResult3, btnResult4;
	
	RelativeLayout layoutAdBottomView;
	/**
	 * The word currently asked. It is set by getSequentialWord, getRandomWord or the move-word
	 * result, and read by setQuiz, checkAnswer and both answer handlers.
	 */
	WordData selectedWordData;
	
	/**
	 * Both quiz settings are copied from DataManager in onCreate. The step value filters which
	 * words every category and word query returns.
	 */
	int quiz_type_sequence = Definition.QUIZ_SEQUENTIAL;
	int quiz_type_step = Definition.QUIZ_ALL;
	
	/**
	 * Holds category IDs as strings, so removal with remove(String.valueOf(id)) matches by equals
	 * and does not use the index overload.
	 */
	List<String> validCategoryIDs = new ArrayList<>();
	/**
	 * The two answer lists are deduplicated by word_id. In random mode they also form the
	 * exclusion list, so an answered word is not drawn again.
	 */
	List<WordData> correctWordList = new ArrayList<>();
	List<WordData> incorrectWordList = new ArrayList<>();
	/**
	 * Words of cur_category for sequential mode, filled by setWordList. cur_category_wordnum holds
	 * its size and stays -1 until the first load.
	 */
	List<WordData> wordDataList = new ArrayList<>();
	/**
	 * Distractor candidates loaded by getExampleWord for each question.
	 */
	List<WordData> exWordDataList = new ArrayList<>();
	int cur_category_wordnum = -1;
	/**
	 * Index of the next word to take from wordDataList. After the k-th word is picked it equals
	 * k+1, so a value of at least cur_category_wordnum means the category is used up.
	 */
	int current_word_progress = 0;
	int cur_category = -1;
	/**
	 * Index into validCategoryIDs that is used only by sequential mode.
	 */
	int current_category_progress = 0;
	/**
	 * Button index from 0 to 3 that holds the right answer, chosen at random by setQuiz.
	 */
	int correct_answer = -1;
	/**
	 * Wrong taps on the current word; at 0 one more try is still allowed.
	 */
	int retry_num = 0;
	/**
	 * When true the meaning is shown and the buttons offer words; when false the reverse.
	 */
	boolean isQuizMean = false;
	boolean isResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_mean);
		
		// Keeps the quiz above the lock screen unless the preference has been set to false. It
		// defaults to true.
		if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		
		// Clears lists left from an earlier quiz, so popups see this quiz's lists only after
		// moveToActivity or moveToResultActivity publishes them.
		DataManager.getInstance().correctWordDataList = null;
		DataManager.getInstance().incorrectWordDataList = null;
		
		initView();
		setBtnClickListener();
		
		// The step must be copied before checkValidCategory runs, because the word counts it
		// requests depend on quiz_type_step.
		quiz_type_sequence = DataManager.quiz_type_sequence;
		quiz_type_step = DataManager.quiz_type_step;
		
		// A null categoryData gets the no-category message. Otherwise no category held words for
		// the chosen step.
		if(!checkValidCategory()) {
			if(DataManager.categoryData == null)
				Toast.makeText(this, getString(R.string.quiz_no_category), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.quiz_no_word), Toast.LENGTH_SHORT).show();
			
			setResult(Activity.RESULT_CANCELED);
			finish();
			
			return;
		}
		
		// The speech engine is created only after the category check passes, and onDestroy shuts
		// it down.
		if(tts == null)
			tts = new TextToSpeech(this, this);
		
		// Fewer than four words cannot fill one answer plus three distractors. The notice popup is
		// opened with REQ_POPUP_NO_QUIZ, and its OK result leads to exitQuiz. This return also
		// skips setCorrectAnswer below.
		if(!checkWordNum()) {
			String message = getString(R.string.quiz_mean_warn_message);
			moveToNoticeActivity(getString(R.string.quiz_mean_warn_title), message, getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
			return;
		} else {
			if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL) {
				current_category_progress = 0;
				// Sequential mode starts with the first valid category. setWordList(true) resets
				// the word index, so getSequentialWord takes index 0.
				cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress));
				
				setWordList(true);
				getSequentialWord();
			} else {
				// Random mode picks a category, then queries one random word from it that has not
				// been answered yet.
				getRandomCategory();
				getRandomWord();
			}

			setQuiz();
			
			// The banner is built only while the purchase flag is unset; otherwise its container
			// is hidden.
			if(!MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false)) {
				mAdView = new AdView(this);
				mAdView.setAdUnitId(getString(R.string.admob_banner));
	
				layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
				layoutAdBottomView.addView(mAdView);
				
				loadBanner();
			} else {
				layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
				layoutAdBottomView.setVisibility(View.GONE);
			}
		}
		
		// Sets the total, correct and incorrect buttons to their starting counts of zero.
		setCorrectAnswer();
	}
	
	/**
	 * Builds the ad request with the listed test devices and sizes the banner to the screen width.
	 * The container is shown only after a load and hidden after a failure.
	 */
	private void loadBanner() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
				.addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
				.addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
				.addTestDevice("8158EB8E625F92F2D8459A79A59EA27C").build();
		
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
	
	private AdSize getAdSize()  {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts the pixel width to density-independent units. For example, 1080 px at density
		// 3.0 gives 360.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops and shuts down speech. Any exception is swallowed so the rest of the teardown
		// still runs.
		try {
			if (tts != null) {
				tts.stop();
				tts.shutdown();
				tts = null;
			}
		} catch (Exception e) { /* pass */ }
		
		if(mAdView != null)
			mAdView.destroy();
		
		// Walks the view tree through RecycleUtils to release its resources, then requests garbage
		// collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();

		// Every finish path, including exitQuiz, fades the screen out.
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	private void initView() {
		textWord = findViewById(R.id.textWord);
		textQuizRetry = findViewById(R.id.textQuizRetry);
		btnCorrect = findViewById(R.id.btnCorrect);
		btnIncorrect = findViewById(R.id.btnIncorrect);
		btnTotal = findViewById(R.id.btnTotal);
		btnMove = findViewById(R.id.btnMove);
		btnResult1 = findViewById(R.id.btnResult1);
		btnResult2 = findViewById(R.id.btnResult2);
		btnResult3 = findViewById(R.id.btnResult3);
		btnResult4 = findViewById(R.id.btnResult4);
		btnClose = findViewById(R.id.btnClose);
		btnQuizSetting = findViewById(R.id.btnQuizSetting);
		
		MApp.getMAppContext().setBoldFontToView(textWord);
		MApp.getMAppContext().setNormalFontToView(btnQuizSetting, textQuizRetry, btnResult1, btnResult2, btnResult3, btnResult4, btnTotal, btnCorrect, btnIncorrect, btnMove);
	}

	private void setBtnClickListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitQuiz();
			}
		});
		
		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving a word needs a word on screen; otherwise the tap is ignored.
				if(selectedWordData == null) return;
				
				moveToWordActivity();
			}
		});

		btnCorrect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The argument is sent to PopupWord as PopupWordCorrect: 1 for the correct list, 0
				// for the incorrect list and 2 for the total.
				moveToActivity(1);
			}
		});

		btnIncorrect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToActivity(0);
			}
		});

		btnTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToActivity(2);
			}
		});
		
		btnQuizSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the quiz direction and rebuilds the current question. The same word is
				// asked again with new distractors, a new correct slot and a reset retry count.
				if(isQuizMean) {
					isQuizMean = false;
					btnQuizSetting.setText(R.string.quiz_flash_mean);
				} else {
					isQuizMean = true;
					btnQuizSetting.setText(R.string.quiz_flash_word);
				}
				
				isResult = false;
				setQuiz();
			}
		});
		
		// Each answer button passes its index from 0 to 3, which checkAnswer compares with
		// correct_answer.
		btnResult1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer(0);
			}
		});
		
		btnResult2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer(1);
			}
		});
		
		btnResult3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer(2);
			}
		});
		
		btnResult4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer(3);
			}
		});
	}

	/**
	 * Publishes the live list objects into DataManager, not copies, so the popup sees the answers
	 * given so far.
	 */
	public void moveToActivity(int is_correct) {
		DataManager.getInstance().correctWordDataList = correctWordList;
		DataManager.getInstance().incorrectWordDataList = incorrectWordList;
		
		Intent intent = new Intent(this, PopupWord.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupWordCorrect", is_correct);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	public void setCorrectAnswer() {
		// The total is the sum of both list sizes; for example, 3 correct and 2 incorrect show 5.
		// Sequential mode wraps around, so a word answered right once and wrong another time sits
		// in both lists and counts twice.
		String textTotal = getString(R.string.quiz_total) + (correctWordList.size() + incorrectWordList.size()) + getString(R.string.quiz_unit);
		String textCorrect = getString(R.string.quiz_correct) + correctWordList.size() + getString(R.string.quiz_unit);
		String textInCorrect = getString(R.string.quiz_wrong) + incorrectWordList.size() + getString(R.string.quiz_unit);
		
		btnTotal.setText(textTotal);
		btnCorrect.setText(textCorrect);
		btnIncorrect.setText(textInCorrect);
	}
	
	/**
	 * Opens the word-move popup with the current word. Request code 1006 is matched in
	 * onActivityResult, which reads the chosen WordID back.
	 */
	public void moveToWordActivity() {
		Intent intent = new Intent(this, PopupMoveWord.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("CategoryID", selectedWordData.category_id);
		intent.putExtra("WordID", selectedWordData.word_id);
		startActivityForResult(intent, 1006);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 * Publishes both lists for the result screen. Its OK result arrives as REQ_POPUP_QUIZ_RESULT,
	 * which clears them and exits.
	 */
	public void moveToResultActivity() {
		DataManager.getInstance().correctWordDataList = correctWordList;
		DataManager.getInstance().incorrectWordDataList = incorrectWordList;
		
		Intent intent = new Intent(this, QuizResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, Definition.REQ_POPUP_QUIZ_RESULT);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	public void moveToNoticeActivity(String title, String message, String btnCloseText, int request_code) {
		Intent intent = new Intent(this, PopupNotice.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", message);
		intent.putExtra("PopupCloseButton", btnCloseText);
		startActivityForResult(intent, request_code);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 * Opens a two-button selection popup; its result comes back under the given request code.
	 */
	public void moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int request_code) {
		Intent intent = new Intent(this, PopupSelection.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", message);
		intent.putExtra("PopupFirstButton", btnFirst);
		intent.putExtra("PopupSecondButton", btnSecond);
		startActivityForResult(intent, request_code);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 * The init status is ignored. playWord sets the language and rate again on every call.
	 */
	@Override
	public void onInit(int status) {
		
	}
	
	public void playWord(String word, boolean isWord) {
		// Nothing is spoken when the sound preference is off; it defaults to on.
		if(!MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true)) return;

		int locale = 0;
		
		// Words and meanings have separate speech locales, defaulting to US and KOREA.
		if(isWord)
			locale = MApp.getMAppContext().getDataManager().getPrefInteger("sound_word_locale", Definition.LOCALE_US);
		else
			locale = MApp.getMAppContext().getDataManager().getPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);
		
		tts.setLanguage(getLocaleDefToLocale(locale));
		
		int sound_speed = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);
		// Speed setting 0 gives rate 0.6, 1 gives 0.9, and any other value gives 1.3.
		if(sound_speed == 0)
			tts.setSpeechRate(0.6f);
		else if(sound_speed == 1)
			tts.setSpeechRate(0.9f);
		else
			tts.setSpeechRate(1.3f);
		
		// API 21 and later need the overload with an utterance ID, and the word itself is passed
		// as that ID. QUEUE_ADD waits for any speech already playing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			tts.speak(word, TextToSpeech.QUEUE_ADD, null, word);
		else
			tts.speak(word, TextToSpeech.QUEUE_ADD, null);
	}
	
	public Locale getLocaleDefToLocale(int locale_def) {
		// Each known constant maps to a Locale, with LOCALE_GERMANY giving the language-only
		// Locale.GERMAN. Any other value falls back to US.
		switch(locale_def) {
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
	
	public void checkAnswer(int result) {
		// A right tap goes straight to correctAnswer.
		if(correct_answer == result)
			correctAnswer();
		else {
			// On the first wrong tap retry_num becomes 1, so the label shows 1 - 1 = 0 tries left
			// and the question stays on screen.
			if(retry_num == 0) {
				retry_num++;
				
				String text = getString(R.string.quiz_mean_retry) + (1 - retry_num);
				textQuizRetry.setText(text);
				Toast.makeText(this, getString(R.string.quiz_mean_result_incorrect), Toast.LENGTH_SHORT).show();
			} else {
				String toastText;
				
				// On the second wrong tap the toast reveals the right answer in the form the
				// buttons show: the word in meaning mode, otherwise the meaning. Then the word is
				// recorded as incorrect.
				if(isQuizMean)
					toastText = getString(R.string.quiz_mean_result_incorrect_1) + selectedWordData.word + getString(R.string.quiz_mean_result_incorrect_2);
				else
					toastText = getString(R.string.quiz_mean_result_incorrect_1) + selectedWordData.mean + getString(R.string.quiz_mean_result_incorrect_2);
				
				Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
				incorrectAnswer();
			}
		}
	}
	
	public void correctAnswer() {
		Toast.makeText(this, getString(R.string.quiz_mean_result_correct), Toast.LENGTH_SHORT).show();
		
		// Raises progress by one and caps it at WORD_PROGRESS_COMPLETE. Only the progress argument
		// of updateWord carries a value here; the others are -1 or null.
		int progress = selectedWordData.progress + 1;
		if (progress >= Definition.WORD_PROGRESS_COMPLETE)
			progress = Definition.WORD_PROGRESS_COMPLETE;
		MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, progress, -1, null, -1);
		
		// The in-memory copy is updated as well, so the list entry shown in popups matches the
		// database.
		selectedWordData.progress = progress;
		
		// Duplicates are detected by ID, so two entries with the same spelling count as two and
		// both leave the random draw.
		boolean isExist = false;
		for(int i=0;i<correctWordList.size();i++) {
			WordData tempWordData = correctWordList.get(i);
			if(tempWordData.word_id == selectedWordData.word_id) {
				isExist = true;
				break;
			}
		}

		if(!isExist)
			correctWordList.add(selectedWordData);
		
		if(!isQuizMean)
			playWord(selectedWordData.word, true);
		else
			playWord(selectedWordData.word, true);
		
		// Loads and displays the next question and refreshes the counters.
		getNextWord();
	}
	
	public void incorrectAnswer() {
		// A failed word drops back to WORD_PROGRESS_NO both in memory and in the database. It is
		// added to the incorrect list once per word_id.
		selectedWordData.progress = Definition.WORD_PROGRESS_NO;
		MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, Definition.WORD_PROGRESS_NO, -1, null, -1);

		boolean isExist = false;
		for(int i=0;i<incorrectWordList.size();i++) {
			WordData tempWordData = incorrectWordList.get(i);
			if(tempWordData.word_id == selectedWordData.word_id) {
				isExist = true;
				break;
			}
		}

		if(!isExist)
			incorrectWordList.add(selectedWordData);
		
		getNextWord();
	}
	
	public void setQuiz() {
		// Shows the prompt, resets the retry count, then loads fresh distractors.
		if(isQuizMean)
			textWord.setText(selectedWordData.mean);
		else
			textWord.setText(selectedWordData.word);
		
		retry_num = 0;
		String text = getString(R.string.quiz_mean_retry) + (1 - retry_num);
		textQuizRetry.setText(text);
		
		getExampleWord();

		// Drops the first distractor whose spelling equals the asked word, so the right answer
		// never appears twice. The match is by text, not by ID.
		int delete_position = -1;
		for(int i=0;i<exWordDataList.size();i++) {
			WordData tempWordData = exWordDataList.get(i);
			if(tempWordData.word.contentEquals(selectedWordData.word)) {
				delete_position = i;
				break;
			}
		}
		
		if(delete_position != -1)
			exWordDataList.remove(delete_position);
		
		// Picks the right answer's slot. The remaining buttons take distractors 0, 1 and 2 in
		// order; for example, slot 2 gives ex0, ex1, the answer, ex2. This needs at least three
		// distractors left after the removal.
		Random rand = new Random();
		int correct_pos = rand.nextInt(4);
		correct_answer = correct_pos;
		
		if(correct_pos == 0) {
			if(isQuizMean) {
				btnResult1.setText(selectedWordData.word);
				btnResult2.setText(exWordDataList.get(0).word);
				btnResult3.setText(exWordDataList.get(1).word);
				btnResult4.setText(exWordDataList.get(2).word);
			} else {
				btnResult1.setText(selectedWordData.mean);
				btnResult2.setText(exWordDataList.get(0).mean);
				btnResult3.setText(exWordDataList.get(1).mean);
				btnResult4.setText(exWordDataList.get(2).mean);
			}
		} else if(correct_pos  == 1) {
			if(isQuizMean) {
				btnResult1.setText(exWordDataList.get(0).word);
				btnResult2.setText(selectedWordData.word);
				btnResult3.setText(exWordDataList.get(1).word);
				btnResult4.setText(exWordDataList.get(2).word);
			} else {
				btnResult1.setText(exWordDataList.get(0).mean);
				btnResult2.setText(selectedWordData.mean);
				btnResult3.setText(exWordDataList.get(1).mean);
				btnResult4.setText(exWordDataList.get(2).mean);
			}
		} else if(correct_pos  == 2) {
			if(isQuizMean) {
				btnResult1.setText(exWordDataList.get(0).word);
				btnResult2.setText(exWordDataList.get(1).word);
				btnResult3.setText(selectedWordData.word);
				btnResult4.setText(exWordDataList.get(2).word);
			} else {
				btnResult1.setText(exWordDataList.get(0).mean);
				btnResult2.setText(exWordDataList.get(1).mean);
				btnResult3.setText(selectedWordData.mean);
				btnResult4.setText(exWordDataList.get(2).mean);
			}
		} else if(correct_pos  == 3) {
			if(isQuizMean) {
				btnResult1.setText(exWordDataList.get(0).word);
				btnResult2.setText(exWordDataList.get(1).word);
				btnResult3.setText(exWordDataList.get(2).word);
				btnResult4.setText(selectedWordData.word);
			} else {
				btnResult1.setText(exWordDataList.get(0).mean);
				btnResult2.setText(exWordDataList.get(1).mean);
				btnResult3.setText(exWordDataList.get(2).mean);
				btnResult4.setText(selectedWordData.mean);
			}
		}
	}
	
	/**
	 * Clears isResult before choosing the next word.
	 */
	public void getNextWord() {
		isResult = false;
		
		// Once every category is used up no next word exists, so an answer ends the quiz.
		if(validCategoryIDs.size() <= 0) {
			exitQuiz();
			return;
		}
		
		if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL) {
			getSequentialCategory();
			
			// setWordList can remove categories and open the closing notice. When none remain no
			// new word is fetched, and setQuiz redraws the previous word behind the popup.
			if(validCategoryIDs.size() > 0)
				getSequentialWord();
		} else {
			getRandomCategory();
			
			if(validCategoryIDs.size() > 0)
				getRandomWord();
		}
		
		setQuiz();
		setCorrectAnswer();
	}
	
	public void getRandomCategory() {
		Random rand = new Random();
		// nextInt needs a positive bound, so callers must ensure at least one category remains.
		int pos = rand.nextInt(validCategoryIDs.size());
		cur_category = Integer.parseInt(validCategoryIDs.get(pos));
	}
	
	public void getRandomWord() {
		// Builds a quoted, comma-separated list of every answered ID; correct IDs 4 and 9 plus
		// incorrect ID 7 give '4','9','7'. The second loop checks the string length, so the comma
		// is right even when the correct list is empty.
		String except = "";
		
		for(int i=0;i<correctWordList.size();i++) {
			if(i > 0)
				except += ",";
			
			except += "'" + correctWordList.get(i).word_id + "'";
		}
		
		for(int i=0;i<incorrectWordList.size();i++) {
			if(except.length() > 0)
				except += ",";
			
			except += "'" + incorrectWordList.get(i).word_id + "'";
		}
		
		Cursor cursor = MApp.getMAppContext().getDatabase().fetchRandomWordForQuiz(cur_category, quiz_type_step, except);
		// A category with no unanswered words is removed. If none remain, a notice matching the
		// step ends the quiz; otherwise getNextWord tries again with another random category.
		if(cursor.getCount() == 0) {
			validCategoryIDs.remove(String.valueOf(cur_category));
			
			if(validCategoryIDs.size() <= 0) {
				if(quiz_type_step == Definition.QUIZ_STEP_3) { // 퀴즈 완료 
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else if(quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1) { // 퀴즈 미완료
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else { // 모두 
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				}
			} else 
				getNextWord();
			
			cursor.close();
			
			return;
		}
		
		// Columns are read by position in this order: ID, category, word, meaning, synonym,
		// antonyms, progress. fetchWordData and the list loaders use the same layout.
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
	
	public void getSequentialWord() {
		// There is no bounds check here. Callers ensure the index is below cur_category_wordnum,
		// either after a fresh load or through getSequentialCategory.
		selectedWordData = wordDataList.get(current_word_progress);
		current_word_progress++;
	}
	
	public void getSequentialCategory() {
		// Advances only once the current category's words are used up. The last category wraps to
		// the first, so with three categories index 2 goes to 0 and sequential mode keeps cycling
		// until the user exits.
		if(current_word_progress >= cur_category_wordnum) {
			if(current_category_progress >= validCategoryIDs.size() - 1)
				current_category_progress = 0;
			else
				current_category_progress++;
			
			cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress));
			setWordList(true);
		}
	}
	
	public void setWordList(boolean isFirst) {
		wordDataList.clear();
		
		// Passing true restarts the word index at the beginning of the new category's list.
		if(isFirst)
			current_word_progress = 0;
		
		Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllWordForQuiz(cur_category, quiz_type_step);
		int cnt = cur_category_wordnum = cursor.getCount();
		
		for(int i=0;i<cnt;i++) {
			int word_id;
			int category_id;
			String word;
			String mean;
			String synonym;
			String antonyms;
			int progress;
			
			// The cursor starts before the first row, so moveToNext is called before each read.
			cursor.moveToNext();
			word_id = cursor.getInt(0);
			category_id = cursor.getInt(1);
			word = cursor.getString(2);
			mean = cursor.getString(3);
			synonym = cursor.getString(4);
			antonyms = cursor.getString(5);
			progress = cursor.getInt(6);
			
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
		
		// An empty category is removed. Example: with categories [3,5,8] at index 1, an empty 5
		// leaves [3,8], the index drops to 0, and getSequentialCategory then moves to 1, which is
		// category 8. If none remain, the step-specific notice ends the quiz.
		if(cur_category_wordnum == 0) {
			validCategoryIDs.remove(String.valueOf(cur_category));
			
			if(validCategoryIDs.size() <= 0) {
				if(quiz_type_step == Definition.QUIZ_STEP_3) { // 퀴즈 완료 
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else if(quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1) { // 퀴즈 미완료
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else { // 모두 
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				}
			} else {
				// The next category has moved into the removed one's place.
				current_category_progress--;
				getSequentialCategory();
			}
		}
	}
	
	public void getExampleWord() {
		// Replaces the previous distractors with the random rows returned by
		// fetchRandomWordForExample.
		exWordDataList.clear();
		
		Cursor cursor = MApp.getMAppContext().getDatabase().fetchRandomWordForExample();
		int cnt = cursor.getCount();
		
		for(int i=0;i<cnt;i++) {
			int word_id;
			int category_id;
			String word;
			String mean;
			String synonym;
			String antonyms;
			int progress;
			
			cursor.moveToNext();
			word_id = cursor.getInt(0);
			category_id = cursor.getInt(1);
			word = cursor.getString(2);
			mean = cursor.getString(3);
			synonym = cursor.getString(4);
			antonyms = cursor.getString(5);
			progress = cursor.getInt(6);
			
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
			
			exWordDataList.add(wordData);
		}
		
		cursor.close();
	}
	
	public boolean checkValidCategory() {
		boolean ret = false;
		
		// A positive category_id limits the quiz to that category if it has words at the current
		// step. Zero or below means every category is checked.
		if(DataManager.categoryData == null) return false;
		
		if(DataManager.categoryData.category_id > 0) {
			if(MApp.getMAppContext().getDatabase().numOfWord(DataManager.categoryData.category_id, quiz_type_step) > 0) {
				ret = true;
				validCategoryIDs.add(String.valueOf(DataManager.categoryData.category_id));
			}
		} else {
			ret = loadAllCategories();
		}
		
		return ret;
	}
	
	public boolean loadAllCategories() {
		// Adds each category with at least one word at the current step, and returns true if any
		// was added. The CategoryData object carries only the ID.
		boolean ret = false;
		CategoryData categoryData;

		Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
		int cnt = cursor.getCount();

		for(int i=0;i<cnt;i++) {
			cursor.moveToNext();
			int category_id = cursor.getInt(0);
			
			categoryData = new CategoryData();
			categoryData.category_id = category_id;
			
			if(MApp.getMAppContext().getDatabase().numOfWord(categoryData.category_id, quiz_type_step) > 0) {
				validCategoryIDs.add(String.valueOf(categoryData.category_id));
				ret = true;
			}
		}
		
		cursor.close();
		
		return ret;
	}
	
	public boolean checkWordNum() {
		boolean ret = false;
		
		int num = MApp.getMAppContext().getDatabase().numTotalWord(0);
		
		// Four is the smallest pool that can fill one answer and three distractors.
		ret = num >= 4;
		
		return ret;
	}
	
	public void exitQuiz() {
		// With nothing answered the screen finishes with RESULT_OK. Otherwise the result screen
		// opens, and its return clears both lists and calls this method again, which then
		// finishes.
		if(correctWordList.size() <= 0 && incorrectWordList.size() <= 0) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			moveToResultActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Popups closed without RESULT_OK leave the quiz unchanged.
		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 1006:
			isResult = false;
			
			// The loop has no break, so the last list entry with the returned ID is used.
			int move_word_id = data.getIntExtra("WordID", 0);
			int move_word_progress = -1;
			for(int i=0;i<wordDataList.size();i++)
				if(wordDataList.get(i).word_id == move_word_id)
					move_word_progress = i;
			
			if(quiz_type_sequence == Definition.QUIZ_SEQUENTIAL && move_word_progress >= 0) { // 순차
				// Sequential mode finds the chosen word ID in wordDataList; random mode, or a word
				// outside that list, reloads the word from the database.
				current_word_progress = move_word_progress;
				selectedWordData = wordDataList.get(move_word_progress);
				current_word_progress++;
			} else { // 랜덤
				Cursor cursor = MApp.getMAppContext().getDatabase().fetchWordData(move_word_id);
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
			
			// Rebuilds the question around the word chosen in the move popup.
			setQuiz();
			break;
		case Definition.REQ_POPUP_QUIZ_RESULT:
			// After the result screen both lists are emptied, so the following exitQuiz takes the
			// finish branch.
			DataManager.getInstance().correctWordDataList = null;
			DataManager.getInstance().incorrectWordDataList = null;
			correctWordList.clear();
			incorrectWordList.clear();
			
			exitQuiz();
			break;
		case Definition.REQ_POPUP_NO_QUIZ:// 닫기 버튼 
			// Clears the position before leaving. The word lists are kept, so exitQuiz still opens
			// the result screen if answers exist.
			cur_category = -1;
			current_word_progress = -1;
			
			exitQuiz();
			return;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exitQuiz so the result screen appears when answers exist.
		// Returning true keeps the default back handling from also running.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitQuiz();
				
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
