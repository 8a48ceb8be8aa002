package com.pelrivik.wordbook.view.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.pelrivik.wordbook.R;

/**
 * The listening quiz: the word is spoken, not shown, and the user picks its meaning out of four.
 * It is the meaning quiz with the word area as a button that says the word again.
 */
public class QuizListeningActivity extends QuizMeanActivity {
	// The first word is set before the speech engine is ready; onInit speaks it.
	boolean isTtsReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The choices are always meanings, so the word/meaning toggle is hidden.
		btnQuizSetting.setVisibility(View.GONE);

		textWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playWord(selectedWordData.word, true);
			}
		});
	}

	@Override
	public void onInit(int status) {
		isTtsReady = status == TextToSpeech.SUCCESS;

		// selectedWordData is null when the quiz stopped at the too-few-words notice.
		if(isTtsReady && selectedWordData != null)
			playWord(selectedWordData.word, true);
	}

	@Override
	public void setQuiz() {
		super.setQuiz();

		textWord.setText(R.string.home_listen);
		if(isTtsReady)
			playWord(selectedWordData.word, true);
	}
}
