/*
 * Runs a flash-card quiz over the words of one category, or of every category that has matching
 * words, and records each self-graded answer. onCreate builds validCategoryIDs, then picks the
 * first word in one of two modes. Sequential mode walks wordDataList category by category and
 * wraps back to the first category. Random mode picks a random category and asks the database for
 * a random word, handing it the ids already answered. Tapping the card reveals the other side and
 * speaks the word, and YES/NO writes progress, fills the answer lists and calls getNextWord. A
 * category that yields no words is dropped from validCategoryIDs, and an empty list ends the quiz
 * through a notice popup or exitQuiz.
 */
package com.pelrivik.wordbook.view.activity;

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

public class QuizFlashActivity extends BaseActivity implements TextToSpeech.OnInitListener {
	
	/**
	 * Created and attached only when the "inapp_purchased" preference is false, so it stays null
	 * otherwise, and onDestroy checks for that.
	 */
	AdView mAdView;
	RelativeLayout layoutAdBottomView;
	TextView textWord, textWordMean, textYES, textNO, textSynonymLabel, textSynonym, textAntonymsLabel, textAntonyms;
	Button btnTotal, btnCorrect, btnIncorrect, btnMove, btnQuizSetting, btnClose;
	RelativeLayout layoutSynonym, layoutAntonyms, layoutMore;
	/**
	 * The word on the card now. setQuiz, the reveal handler, YES/NO and the word-move popup all
	 * read it without a null check, except btnMove.
	 */
	WordData selectedWordData;

	// TTS
	TextToSpeech tts;
	/**
	 * Copied from DataManager in onCreate; it decides whether getNextWord takes the sequential or
	 * the random path.
	 */
	int quiz_type_sequence = Definition.QUIZ_SEQUENTIAL;
	/**
	 * The step filter passed to every word query and count, and also used to choose which "no
	 * quiz" notice text to show.
	 */
	int quiz_type_step = Definition.QUIZ_ALL;

	/**
	 * Ids of the categories that still have words to ask, kept as Strings. Because of that,
	 * remove(String.valueOf(id)) removes by value; with an int argument List.remove would take an
	 * index instead.
	 */
	List<String> validCategoryIDs = new ArrayList<>();
	/**
	 * Answered words, at most one entry per word_id in each list. The two lists are checked
	 * separately, so a word answered YES once and NO later sits in both and is counted twice in
	 * the total.
	 */
	List<WordData> correctWordList = new ArrayList<WordData>();
	List<WordData> incorrectWordList = new ArrayList<WordData>();

	/**
	 * Words of cur_category in sequential mode, refilled by setWordList; random mode does not use
	 * it.
	 */
	List<WordData> wordDataList = new ArrayList<WordData>();

	/**
	 * Size of wordDataList at its last load. getSequentialCategory compares current_word_progress
	 * against it to decide when the category is used up.
	 */
	int cur_category_wordnum = -1;
	/**
	 * Index of the next word to take from wordDataList. getSequentialWord reads the entry at this
	 * index and then increments it.
	 */
	int current_word_progress = 0;
	int cur_category = -1;
	/**
	 * Index into validCategoryIDs of cur_category in sequential mode.
	 */
	int current_category_progress = 0;

	/**
	 * When true the meaning is shown as the prompt and the word is the hidden answer.
	 */
	boolean isQuizMean = false;
	/**
	 * Set once the answer has been revealed for the current card, so further taps on the answer
	 * area do nothing until the next card resets it.
	 */
	boolean isResult = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_flash);

		// 잠금 화면 위에 표시 및 잠금 해제.
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true)) {
			// Lets the quiz show over the lock screen and dismiss the keyguard, unless the
			// "lockscreen_front" preference is set to false.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		// 기존 퀴즈 결과 초기화 처리.
		DataManager.getInstance().correctWordDataList = null;
		// Clears the shared result lists so that results from an earlier quiz are not reused.
		DataManager.getInstance().incorrectWordDataList = null;

		initView();
		setBtnClickListener();

		// 세팅 값 가져오기.
		quiz_type_sequence = DataManager.quiz_type_sequence;
		quiz_type_step = DataManager.quiz_type_step;

		// 문제풀 카테고리 있는지 확인
		if (checkValidCategory() == false) {
			if (DataManager.categoryData == null) {
				Toast.makeText(this, getString(R.string.quiz_no_category), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.quiz_no_word), Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		if (tts == null) {
			// This activity is its own init listener, but onInit does nothing, so speak calls made
			// before the engine is ready are not held back.
			tts = new TextToSpeech(this, this);
		}

		// 첫번째 문제 카테고리 셋팅.
		if (quiz_type_sequence == Definition.QUIZ_SEQUENTIAL) {
			// 순차 학습
			current_category_progress = 0;
			cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress)); // 카테고리값.
			// Loads the first category's words and resets the word index to 0, so
			// getSequentialWord then takes word 0.
			setWordList(true);
			getSequentialWord();
		} else {
			// 랜덤 학습
			getRandomCategory();
			getRandomWord();
		}

		// 문제 셋팅.
		setQuiz();

		// 광고 셋팅.
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false)) {
			layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
			layoutAdBottomView.setVisibility(View.GONE);
		} else {
			// 하단 광고.
			mAdView = new AdView(this);
			mAdView.setAdUnitId(getString(R.string.admob_banner));
			layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
			layoutAdBottomView.addView(mAdView);
			loadBanner();
		}

		// Draws the counters, which read zero at this point because no answer has been recorded
		// yet.
		setCorrectAnswer();
	}

	// 배너 광고 로드.
	private void loadBanner() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
				.addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
				.addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
				.addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
				.build();

		AdSize adSize = getAdSize();
		mAdView.setAdSize(adSize);

		// The ad container becomes visible only after an ad loads and is hidden again if loading
		// fails.
		mAdView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				layoutAdBottomView.setVisibility(View.VISIBLE);
			}
			public void onAdFailedToLoad(int errorCode) {
				layoutAdBottomView.setVisibility(View.GONE);
			}
		});

		mAdView.loadAd(adRequest);
	}

	// Determine the screen width (less decorations) to use for the ad width.
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts the screen width to density-independent pixels for the adaptive banner; for
		// example 1080 px at density 3.0 gives a width of 360.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Shutdown errors from the speech engine are swallowed so that the ad and view cleanup
		// below still run.
		try {
			if (tts != null) {
				tts.stop();
				tts.shutdown();
				tts = null;
			}
		} catch (Exception e) { }

		if (mAdView != null)
			mAdView.destroy();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// Because every finish goes through here, each way of leaving the quiz plays the same
		// fade-out.
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void initView() {
		textWord = findViewById(R.id.textWord);
		textWordMean = findViewById(R.id.textWordMean);
		btnCorrect = findViewById(R.id.btnCorrect);
		btnIncorrect = findViewById(R.id.btnIncorrect);
		btnTotal = findViewById(R.id.btnTotal);
		btnMove = findViewById(R.id.btnMove);
		textYES = findViewById(R.id.textYES);
		textNO = findViewById(R.id.textNO);

		textSynonymLabel = findViewById(R.id.textSynonymLabel);
		textSynonym = findViewById(R.id.textSynonym);
		textAntonymsLabel = findViewById(R.id.textAntonymsLabel);
		textAntonyms = findViewById(R.id.textAntonyms);

		layoutSynonym = findViewById(R.id.layoutSynonym);
		layoutAntonyms = findViewById(R.id.layoutAntonyms);
		layoutMore = findViewById(R.id.layoutMore);

		btnClose = findViewById(R.id.btnClose);
		btnQuizSetting = findViewById(R.id.btnQuizSetting);

		MApp.getMAppContext().setBoldFontToView(textWord);
		// Every text view and button gets the normal font; only the prompt word is bold.
		MApp.getMAppContext().setNormalFontToView(btnMove, btnQuizSetting, textWordMean, textYES, textNO,
				btnTotal, btnCorrect, btnIncorrect, textSynonymLabel, textSynonym, textAntonymsLabel, textAntonyms);
	}

	private void setBtnClickListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				exitQuiz();
			}
		});

		btnMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (selectedWordData == null) {
					return;
				}
				moveToWordActivity();
			}
		});

		btnCorrect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				moveToActivity(1);
			}
		});

		btnIncorrect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				moveToActivity(0);
			}
		});

		btnTotal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				moveToActivity(2);
			}
		});

		// Switches between word-first and meaning-first on the current card. isResult is cleared
		// because setQuiz hides YES/NO and puts the tap hint back, so the card has to be revealed
		// again.
		btnQuizSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isQuizMean) {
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

		textWordMean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reveals the hidden side once per card and shows YES/NO. Both branches speak the
				// word with the word locale.
				if (isResult == false) {
					isResult = true;

					if (isQuizMean) {
						textWordMean.setText(selectedWordData.word);
					} else {
						textWordMean.setText(selectedWordData.mean);
					}

					textYES.setVisibility(View.VISIBLE);
					textNO.setVisibility(View.VISIBLE);

					if (isQuizMean == false) {
						playWord(selectedWordData.word, true);
					} else {
						playWord(selectedWordData.word, true);
					}
				}
			}
		});

		textYES.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int progress = selectedWordData.progress + 1;
				// Raises progress by one and caps it at WORD_PROGRESS_COMPLETE; a word already at
				// the cap stays there instead of going one past it.
				progress = progress >= Definition.WORD_PROGRESS_COMPLETE ? Definition.WORD_PROGRESS_COMPLETE : progress;
				MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, progress, -1, null, -1);

				// Keeps the in-memory copy in step with the database, since the same object may
				// sit in wordDataList or in the answer lists.
				selectedWordData.progress = progress;

				boolean isContain = false;
				// Words are matched by id, so answering the same word correctly again does not
				// add a second entry, while a second entry of the same spelling is still counted.
				for(int i = 0 ; i < correctWordList.size() ; i++){
					if(correctWordList.get(i).word_id == selectedWordData.word_id){
						isContain = true;
						break;
					}
				}

				if (isContain == false){
					correctWordList.add(selectedWordData);
				}

				getNextWord();
			}
		});

		textNO.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A wrong answer resets progress to WORD_PROGRESS_NO, whatever it was before.
				selectedWordData.progress = Definition.WORD_PROGRESS_NO;
				MApp.getMAppContext().getDatabase().updateWord(selectedWordData.word_id, -1, null, null, null, null, Definition.WORD_PROGRESS_NO, -1, null, -1);

				boolean isContain = false;
				for(int i = 0 ; i < incorrectWordList.size(); i++){
					if(incorrectWordList.get(i).word_id == selectedWordData.word_id){
						isContain = true;
						break;
					}
				}

				if (isContain == false){
					incorrectWordList.add(selectedWordData);
				}

				getNextWord();
			}
		});

	}

	/**
	 * is_correct is 1 for correct, 0 for incorrect and 2 for total, matching the three counter
	 * buttons. The DataManager fields are pointed at the live lists themselves, not at copies,
	 * before the popup opens.
	 */
	public void moveToActivity(int is_correct) {
		DataManager.getInstance().correctWordDataList = correctWordList;
		DataManager.getInstance().incorrectWordDataList = incorrectWordList;

		Intent intent = new Intent(QuizFlashActivity.this, PopupWord.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupWordCorrect", is_correct);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	public void setCorrectAnswer() {
		// The total is the sum of the two list sizes, so a word found in both lists counts twice.
		String str_total = getString(R.string.quiz_total) + (correctWordList.size() + incorrectWordList.size()) + getString(R.string.quiz_unit);
		String str_correct = getString(R.string.quiz_correct) + correctWordList.size() + getString(R.string.quiz_unit);
		String str_incorrect =  getString(R.string.quiz_wrong) + incorrectWordList.size() + getString(R.string.quiz_unit);

		btnTotal.setText(str_total);
		btnCorrect.setText(str_correct);
		btnIncorrect.setText(str_incorrect);
	}

	public void moveToWordActivity() {
		Intent intent = new Intent(QuizFlashActivity.this, PopupMoveWord.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("CategoryID", selectedWordData.category_id);
		intent.putExtra("WordID", selectedWordData.word_id);
		// Request code 1006 is handled in onActivityResult, which puts the chosen word on the
		// card.
		startActivityForResult(intent, 1006);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * Shares the answer lists through DataManager and opens the result screen. Its RESULT_OK comes
	 * back as REQ_POPUP_QUIZ_RESULT, which clears everything and closes the quiz.
	 */
	public void moveToResultActivity() {
		DataManager.getInstance().correctWordDataList = correctWordList;
		DataManager.getInstance().incorrectWordDataList = incorrectWordList;

		Intent intent = new Intent(QuizFlashActivity.this, QuizResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, Definition.REQ_POPUP_QUIZ_RESULT);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	public void moveToNoticeActivity(String title, String msg, String btnCloseText, int req) {
		Intent intent = new Intent(QuizFlashActivity.this, PopupNotice.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", msg);
		intent.putExtra("PopupCloseButton", btnCloseText);
		startActivityForResult(intent, req);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	public void moveToPopupActivity(String title, String msg, String firstBtn, String secondBtn, int REQ) {
		Intent intent = new Intent(QuizFlashActivity.this, PopupSelection.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", msg);
		intent.putExtra("PopupFirstButton", firstBtn);
		intent.putExtra("PopupSecondButton", secondBtn);
		startActivityForResult(intent, REQ);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * Speaks only while the "sound" preference is on (default true). is_word chooses the
	 * word-locale preference over the meaning-locale one. Speed levels map 0 to 0.6, 1 to 0.9 and
	 * any other value to 1.3.
	 */
	public void playWord(String wordStr, boolean is_word) {
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true)) {
			int loc = 0;
			if (is_word) {
				loc = MApp.getMAppContext().getDataManager().getPrefInteger("sound_word_locale", Definition.LOCALE_US);
			} else {
				loc = MApp.getMAppContext().getDataManager().getPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);
			}

			Locale locale = getLocaleDefToLocale(loc);
			tts.setLanguage(locale);

			int speed_level = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);

			if (speed_level == 0) {
				tts.setSpeechRate(0.6f);
			} else if (speed_level == 1) {
				tts.setSpeechRate(0.9f);
			} else {
				tts.setSpeechRate(1.3f);
			}

			// From Lollipop on, the four-argument speak is used, with the text itself as the
			// utterance id. QUEUE_ADD puts it after any speech still playing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				tts.speak(wordStr, TextToSpeech.QUEUE_ADD, null, wordStr);
			} else {
				tts.speak(wordStr, TextToSpeech.QUEUE_ADD, null);
			}
		}
	}

	public java.util.Locale getLocaleDefToLocale(int loc) {
		switch (loc) {
			case Definition.LOCALE_US:
				return java.util.Locale.US;
			case Definition.LOCALE_KOREA:
				return java.util.Locale.KOREA;
			case Definition.LOCALE_UK:
				return java.util.Locale.UK;
			case Definition.LOCALE_JAPAN:
				return java.util.Locale.JAPAN;
			case Definition.LOCALE_CHINA:
				return java.util.Locale.CHINA;
			case Definition.LOCALE_FRANCE:
				return java.util.Locale.FRANCE;
			case Definition.LOCALE_ITALY:
				return java.util.Locale.ITALY;
			case Definition.LOCALE_GERMANY:
				return java.util.Locale.GERMAN;
			// Any unknown locale code falls back to US English.
			default:
				return java.util.Locale.US;
		}
	}

	/**
	 * Draws the prompt side of selectedWordData and hides YES/NO, but leaves isResult alone, so
	 * callers reset it themselves.
	 */
	public void setQuiz() {
		if (isQuizMean) {
			textWord.setText(selectedWordData.mean);
		} else {
			textWord.setText(selectedWordData.word);
		}
		textWordMean.setText(R.string.quiz_flash_click);

		// The extra section appears when either synonyms or antonyms are non-empty, and each row
		// is then shown or hidden on its own.
		if (selectedWordData.synonym != null && selectedWordData.synonym.length() > 0 || selectedWordData.antonyms != null && selectedWordData.antonyms.length() > 0) {
			layoutMore.setVisibility(View.VISIBLE);

			if (selectedWordData.synonym != null && selectedWordData.synonym.length() > 0) {
				layoutSynonym.setVisibility(View.VISIBLE);
				textSynonym.setText(selectedWordData.synonym);
			} else {
				layoutSynonym.setVisibility(View.GONE);
			}

			if (selectedWordData.antonyms != null && selectedWordData.antonyms.length() > 0) {
				layoutAntonyms.setVisibility(View.VISIBLE);
				textAntonyms.setText(selectedWordData.antonyms);
			} else {
				layoutAntonyms.setVisibility(View.GONE);
			}
		} else {
			layoutMore.setVisibility(View.GONE);
		}

		textYES.setVisibility(View.GONE);
		textNO.setVisibility(View.GONE);
	}

	public void getNextWord() {
		isResult = false;

		textWordMean.setText(R.string.quiz_flash_click);
		textYES.setVisibility(View.GONE);
		textNO.setVisibility(View.GONE);

		// Once every category is used up no next word exists, so an answer ends the quiz.
		if (validCategoryIDs.size() <= 0) {
			exitQuiz();
			return;
		}

		// In sequential mode the category moves on only after its words run out, and the loop
		// never empties validCategoryIDs by itself, so the quiz keeps cycling until it is closed
		// or every category turns out empty.
		if (quiz_type_sequence == Definition.QUIZ_SEQUENTIAL) {
			getSequentialCategory();

			if (validCategoryIDs.size() > 0) {
				getSequentialWord();
			}
		} else {
			getRandomCategory();
			if (validCategoryIDs.size() > 0) {
				getRandomWord();
			}
		}
		setQuiz();
		setCorrectAnswer();
	}

	public void getRandomCategory() {
		// Picks uniformly among the remaining categories. Callers make sure the list is not empty,
		// since nextInt(0) would throw.
		int val = new Random().nextInt(validCategoryIDs.size());
		cur_category = Integer.parseInt(validCategoryIDs.get(val)); // 카테고리값.
	}

	public void getRandomWord() {
		// Builds a quoted, comma-separated list of answered ids, correct first and then incorrect;
		// for example correct 4 and 9 with incorrect 12 gives '4','9','12'. The second loop tests
		// the length instead of the index, so a comma goes in only when something comes before it.
		String id_data = "";

		for (int i = 0; i < correctWordList.size(); i++) {
			if (i > 0) {
				id_data +=  ",";
			}
			id_data += "'" + correctWordList.get(i).word_id + "'";
		}

		for (int i = 0; i < incorrectWordList.size(); i++) {
			if (id_data.length() > 0) {
				id_data += ",";
			}
			id_data += "'" + incorrectWordList.get(i).word_id + "'";
		}

		Cursor cursor = MApp.getMAppContext().getDatabase().fetchRandomWordForQuiz(cur_category, quiz_type_step, id_data);
		// With no word returned, this category is dropped. If others remain, getNextWord picks a
		// new random category, which may recurse again; each round removes one category, so the
		// depth is at most the number of categories.
		if (cursor.getCount() == 0) {
			validCategoryIDs.remove(String.valueOf(cur_category));
			if (validCategoryIDs.size() <= 0) {
				// The notice text depends on the step filter: one for QUIZ_STEP_3, one for steps
				// from QUIZ_STEP_1 up to below QUIZ_STEP_3, and one for anything else.
				if (quiz_type_step == Definition.QUIZ_STEP_3) {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else if (quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1) {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				}
			} else {
				getNextWord();
			}
			cursor.close();
			return;
		}

		WordData data = new WordData();
		data.word_id = cursor.getInt(0);
		data.category_id = cursor.getInt(1);
		data.word = cursor.getString(2);
		data.mean = cursor.getString(3);
		data.synonym = cursor.getString(4);
		data.antonyms = cursor.getString(5);
		data.progress = cursor.getInt(6);
		data.word_show = true;
		data.mean_show = true;

		selectedWordData = data;
		cursor.close();

		if (correctWordList.contains(data)) {
			getRandomWord();
		}
	}

	/**
	 * Relies on current_word_progress being below the size of wordDataList, which
	 * getSequentialCategory ensures by switching category once the index reaches
	 * cur_category_wordnum.
	 */
	public void getSequentialWord() {
		selectedWordData = wordDataList.get(current_word_progress);
		current_word_progress += 1;
	}

	public void getSequentialCategory() {
		// Switches category only after the last word has been taken; for example with 3 words the
		// index is 3 after the third, so 3 >= 3 moves on. The last index wraps to 0, so a single
		// category is simply reloaded.
		if (current_word_progress >= cur_category_wordnum) {
			if (current_category_progress >= validCategoryIDs.size() - 1) {
				current_category_progress = 0; // 루프
			} else {
				current_category_progress ++;
			}
			cur_category = Integer.parseInt(validCategoryIDs.get(current_category_progress)); // 카테고리값.
			setWordList(true);
		}
	}

	/**
	 * The category is fetched again on every visit with the same step filter. is_init resets the
	 * word index; every call shown passes true.
	 */
	public void setWordList(boolean is_init) {
		wordDataList.clear();
		if (is_init) {
			current_word_progress = 0;
		}
		Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllWordForQuiz(cur_category, quiz_type_step);
		cur_category_wordnum = cursor.getCount();
		for (int i = 0; i < cur_category_wordnum; i++) {
			cursor.moveToNext();
			final int wordID = cursor.getInt(0);
			final int category_id = cursor.getInt(1);
			final String word = cursor.getString(2);
			final String mean = cursor.getString(3);
			final String synonym = cursor.getString(4);
			final String antonyms = cursor.getString(5);
			final int progress = cursor.getInt(6);
			WordData word_data = new WordData();
			word_data.word_id = wordID;
			word_data.category_id = category_id;
			word_data.word = word;
			word_data.mean = mean;
			word_data.synonym = synonym;
			word_data.antonyms = antonyms;
			word_data.progress = progress;
			word_data.word_show = true;
			word_data.mean_show = true;

			wordDataList.add(word_data);
		}

		cursor.close();
		if (cur_category_wordnum == 0) {
			// An empty category is dropped here, and when none are left the step-specific notice
			// popup is shown instead of a word.
			validCategoryIDs.remove(String.valueOf(cur_category));
			if (validCategoryIDs.size() <= 0) {
				if (quiz_type_step == Definition.QUIZ_STEP_3) {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_complete), getString(R.string.quiz_guide_no_quiz_complete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else if (quiz_type_step < Definition.QUIZ_STEP_3 && quiz_type_step >= Definition.QUIZ_STEP_1) {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_incomplete), getString(R.string.quiz_guide_no_quiz_incomplete_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				} else {
					moveToNoticeActivity(getString(R.string.quiz_guide_no_quiz_all), getString(R.string.quiz_guide_no_quiz_all_warn), getString(R.string.close), Definition.REQ_POPUP_NO_QUIZ);
				}
			} else {
				// The next category has moved into the removed one's place.
				current_category_progress--;
				// Example: with [3,5,7] and index 1 (category 5) empty, the list becomes [3,7] and
				// the index 0. Both counters are 0 here, so the next call advances to index 1,
				// category 7. An emptied index 0 becomes -1 and advances to 0.
				getSequentialCategory();
			}
		}
	}

	/**
	 * A null selection means no category; a positive id means that single category; zero or a
	 * negative id means all categories. A category counts only if it has at least one word for the
	 * current step.
	 */
	public boolean checkValidCategory() {
		if (DataManager.categoryData == null) {
			return false;
		} else if (DataManager.categoryData.category_id > 0) {
			// 특정 카테고리.
			boolean ret = false;
			if (MApp.getMAppContext().getDatabase().numOfWord(DataManager.categoryData.category_id, quiz_type_step) > 0) {
				ret = true;
				validCategoryIDs.add(String.valueOf(DataManager.categoryData.category_id));
			}
			return ret;
		} else {
			return loadAllCategories();
		}
	}

	public boolean loadAllCategories() {
		Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
		final int num_of_category = cursor.getCount();
		boolean ret = false;

		for (int i = 0; i < num_of_category; i++) {
			cursor.moveToNext();
			CategoryData data = new CategoryData();
			data.category_id = cursor.getInt(0);
			if (MApp.getMAppContext().getDatabase().numOfWord(data.category_id, quiz_type_step) > 0) {
				ret = true;
				validCategoryIDs.add(String.valueOf(data.category_id));
			}
		}

		cursor.close();
		return ret;
	}

	/**
	 * Opens the result screen when anything was answered; otherwise it just finishes with
	 * RESULT_OK.
	 */
	public void exitQuiz() {
		if (correctWordList.size() > 0 || incorrectWordList.size() > 0) {
			moveToResultActivity();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Popups closed with any result other than RESULT_OK are ignored, and the quiz stays as it
		// was.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
			case 1006:
				isResult = false;

				int wordID = data.getIntExtra("WordID", 0);
				int position = -1;
				// Scans the whole list without stopping, so if ids repeat the last match wins; a
				// missing id leaves position at -1.
				for (int i = 0; i < wordDataList.size(); i++) {
					if (wordDataList.get(i).word_id == wordID) position = i;
				}

				if (quiz_type_sequence == Definition.QUIZ_SEQUENTIAL && position >= 0) {
					// The chosen word is found in wordDataList by its id; the counter then points
					// past it. A word outside the list (random mode, another step) is loaded by id.
					current_word_progress = position;
					selectedWordData = wordDataList.get(current_word_progress);
					current_word_progress += 1;
				} else {
					Cursor cursor = MApp.getMAppContext().getDatabase().fetchWordData(wordID);
					WordData data2 = new WordData();
					data2.word_id = cursor.getInt(0);
					data2.category_id = cursor.getInt(1);
					data2.word = cursor.getString(2);
					data2.mean = cursor.getString(3);
					data2.synonym = cursor.getString(4);
					data2.antonyms = cursor.getString(5);
					data2.progress = cursor.getInt(6);
					data2.word_show = true;
					data2.mean_show = true;

					selectedWordData = data2;
					cursor.close();
				}

				setQuiz();
				break;

			case Definition.REQ_POPUP_NO_QUIZ:
				// 문제풀 불가 팝업.
				cur_category = -1;
				// Marks that no word is selected before leaving, so the result screen still opens
				// if any answers were given.
				current_word_progress = -1;
				exitQuiz();
				break;

			case Definition.REQ_POPUP_QUIZ_RESULT:
				// 퀴즈 완료 팝업.
				DataManager.getInstance().correctWordDataList = null;
				DataManager.getInstance().incorrectWordDataList = null;
				// Emptying the lists makes the exitQuiz call below finish with RESULT_OK instead
				// of opening the result screen again.
				correctWordList.clear();
				incorrectWordList.clear();
				exitQuiz();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// The back key goes through exitQuiz and is consumed, so answered quizzes always reach the
		// result screen first.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(KeyCode){
				case KeyEvent.KEYCODE_BACK:
					exitQuiz();
					return true;
			}
		}
		return super.onKeyDown(KeyCode, event);
	}

	/**
	 * The engine's init status is not checked; playWord calls setLanguage and speak whatever the
	 * status.
	 */
	@Override
	public void onInit(int status) {

	}
}
