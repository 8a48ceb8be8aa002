/*
 * Shows the words from the last quiz, split into the correct and incorrect lists held by the
 * DataManager singleton. Two header layouts act as tabs: a tap on the other tab updates
 * current_menu, then changeMenu restyles the headers and loadWordData refills the list from the
 * matching list. Both the confirm button and the back key finish with RESULT_OK.
 */
package com.pelrivik.wordbook.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.QuizResultListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.UtilManager;

public class QuizResultActivity extends BaseActivity {
	/**
	 * Values of current_menu, one per tab.
	 */
	final public static int WORD_CORRECT  = 0;
	final public static int WORD_INCORRECT = 1;
	
	RelativeLayout layoutResultCorrect, layoutResultIncorrect;
	TextView textTitle, textResultCorrect, textResultIncorrect;
	Button btnConfirm;
	RecyclerView listWord;
	
	View indiResultCorrect, indiResultIncorrect;
	
	QuizResultListAdapter  wordListAdapter;
    LinearLayoutManager	  linearLayoutManager;

    /**
     * The correct tab is shown first; changeMenu is not called in onCreate, so the headers first
     * look as the layout defines them.
     */
    int current_menu = WORD_CORRECT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_result);
		
		// Here the lock-screen preference defaults to true, so the flags are added unless it was
		// set to false.
		if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		initView();
		setBtnClickListener();
		
		// Tab labels carry the list sizes, e.g. "(12)", read once when the screen is created.
		String correct = getString(R.string.quiz_result_correct) + " (" + DataManager.getInstance().correctWordDataList.size() + ")";
		textResultCorrect.setText(correct);
		
		String incorrect = getString(R.string.quiz_result_incorrect) + " (" + DataManager.getInstance().incorrectWordDataList.size() + ")";
		textResultIncorrect.setText(incorrect);
		
		loadWordData();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition (0, R.anim.fade_out);
	}
	
	private void initView() {
		textTitle = findViewById(R.id.textTitle);
		textResultCorrect = findViewById(R.id.textResultCorrect);
		textResultIncorrect = findViewById(R.id.textResultIncorrect);
		btnConfirm = findViewById(R.id.btnConfirm);
		indiResultCorrect = findViewById(R.id.indiResultCorrect);
		indiResultIncorrect = findViewById(R.id.indiResultIncorrect);
		layoutResultCorrect = findViewById(R.id.layoutResultCorrect);
		layoutResultIncorrect = findViewById(R.id.layoutResultIncorrect);
		listWord = this.findViewById(R.id.listWord);
		
		MApp.getMAppContext().setNormalFontToView(textTitle, textResultCorrect, textResultIncorrect, btnConfirm);
				
	    this.linearLayoutManager = new LinearLayoutManager(this);
	    
	    listWord.setLayoutManager(linearLayoutManager);
		// Taps on a word do nothing; the adapter is still given a listener object.
		wordListAdapter = new QuizResultListAdapter( this, new MainListClickListener() {
	        	@Override
	        	public void onItemClick(int position, View v) {
	         	}
	     });
		
		// wordHide is static on the adapter class, so it is reset here before the list is
		// attached.
		QuizResultListAdapter.wordHide = false;
		listWord.setAdapter(wordListAdapter);
	}
	
	private void setBtnClickListener() {
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		layoutResultCorrect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the tab already shown is ignored, so the list is not rebuilt.
				if(current_menu == WORD_CORRECT) return;
				
				current_menu = WORD_CORRECT;
				changeMenu();
				loadWordData();
			}
		});		
		
		layoutResultIncorrect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(current_menu == WORD_INCORRECT) return;
				current_menu = WORD_INCORRECT;
				changeMenu();
				loadWordData();
			}
		});
	}
	
	/**
	 * Working fields for changeMenu only; they are filled again on each call.
	 */
	View selectedView, deselectedView;
	TextView selectedTextView, deselectedTextView;
	
	/**
	 * Shows the indicator under the active tab and hides the other one, coloring the active label
	 * pink and the other gray.
	 */
	public void changeMenu() {
		if(current_menu == WORD_CORRECT) {
			selectedView = indiResultCorrect;
			deselectedView = indiResultIncorrect;
			
			selectedTextView = textResultCorrect;
			deselectedTextView = textResultIncorrect;
		}
		else {
			selectedView = indiResultIncorrect;
			deselectedView = indiResultCorrect;
			
			selectedTextView = textResultIncorrect;
			deselectedTextView = textResultCorrect;
		}
		
		selectedView.setVisibility(View.VISIBLE);
		deselectedView.setVisibility(View.GONE);
		
		selectedTextView.setTextColor(UtilManager.getColor(this, R.color.color_pink));
		deselectedTextView.setTextColor(UtilManager.getColor(this, R.color.color_gray));
	}
	
	/**
	 * Empties the adapter and adds the list for current_menu; notifyDataSetChanged then redraws
	 * every row.
	 */
	public void loadWordData() {
		wordListAdapter.clear();
		
		if(current_menu == WORD_CORRECT) {
			wordListAdapter.addList(DataManager.getInstance().correctWordDataList);
		}	
		else {
			wordListAdapter.addList(DataManager.getInstance().incorrectWordDataList);
		}
		
		wordListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK, the same as the confirm button.
			setResult(RESULT_OK);
        	finish();
            return true;
        }        
        
        return super.onKeyDown(keyCode, event);
	}
}
