/*
 * Lists the words from a finished quiz in a popup. The POPUP_WORD_CORRECT extra picks incorrect
 * words (0), correct words (1) or any other value for both. The lists are read from the
 * DataManager singleton, so they must be filled before this popup starts; a null list is skipped.
 * Closing by button or back key returns RESULT_CANCELED.
 */
package com.pelrivik.wordbook.view.popup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.MoveWordListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupWord extends BaseActivity {
    public final static String POPUP_WORD_CORRECT = "PopupWordCorrect";
    Button btnClose;
    TextView textTitle;
    RecyclerView listWord;
    LinearLayoutManager linearLayoutManager;
    MoveWordListAdapter moveWordListAdapter;

    //0: 틀린문제, 1: 맞춘문제, 2: 전체문제
    int is_correct = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_word);

        // The default here is true, so the popup shows over the lock screen and dismisses the
        // keyguard when "lockscreen_front" has never been saved.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // Read after initView because textTitle must exist, and before loadWordData, which
        // branches on it. The default 0 shows incorrect words; any value other than 0 or 1, such
        // as 2, shows all of them.
        is_correct = getIntent().getIntExtra(POPUP_WORD_CORRECT, 0);
        if(is_correct == 0){
            textTitle.setText(R.string.quiz_result_incorrect);
        } else if (is_correct == 1) {
            textTitle.setText(R.string.quiz_result_correct);
        } else {
            textTitle.setText(R.string.quiz_result_total);
        }

        loadWordData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish(){
        super.finish();
        // Every close path fades out, and there is no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        btnClose = findViewById(R.id.btnClose);
        textTitle = findViewById(R.id.textTitle);
        MApp.getMAppContext().setNormalFontToView(textTitle, btnClose);

        listWord = findViewById(R.id.listWord);
        linearLayoutManager = new LinearLayoutManager(this);
        listWord.setLayoutManager(linearLayoutManager);

        // The click listener is empty, so tapping a row does nothing.
        moveWordListAdapter = new MoveWordListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });

        moveWordListAdapter.selected_word_id = -1;
        listWord.setAdapter(moveWordListAdapter);
    }

    private void setBtnClickListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup never returns RESULT_OK; close and back both cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadWordData(){
        // Clearing first means each call shows only the lists chosen by is_correct.
        moveWordListAdapter.clear();

        if(is_correct == 0){
            if(DataManager.getInstance().incorrectWordDataList != null){
                moveWordListAdapter.addList(DataManager.getInstance().incorrectWordDataList);
            }
        } else if(is_correct == 1){
            if(DataManager.getInstance().correctWordDataList != null){
                moveWordListAdapter.addList(DataManager.getInstance().correctWordDataList);
            }
        } else {
            // For all words, incorrect words come before correct ones; for example, 3 incorrect
            // and 5 correct give 8 rows, with the 3 incorrect first.
            if(DataManager.getInstance().incorrectWordDataList != null){
                moveWordListAdapter.addList(DataManager.getInstance().incorrectWordDataList);
            }
            if(DataManager.getInstance().correctWordDataList != null){
                moveWordListAdapter.addList(DataManager.getInstance().correctWordDataList);
            }
        }

        // A single refresh runs after all lists are added, even when both lists are null and the
        // list is empty.
        moveWordListAdapter.notifyDataSetChanged();
    }
}
