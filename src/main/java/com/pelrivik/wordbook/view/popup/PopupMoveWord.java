/*
 * Lets the user pick a word from one category's list and returns that choice to the caller. The
 * caller passes a category id and a word id as int extras; when both are present, loadWordData
 * fills the adapter from the database, newest first, and pre-selects the passed word. Taps update
 * selectedPosition and selectedWordID and redraw the list through the adapter's selected_word_id.
 * Confirm returns both values with RESULT_OK, while close and Back return RESULT_CANCELED with no
 * data. initView has to run before loadWordData because it creates the adapter and the
 * RecyclerView that loadWordData fills.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.MoveWordListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.WordData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupMoveWord extends BaseActivity {

    /**
     * The first two keys are read from the launching intent, and POPUP_WORD_ID is also reused as
     * the key of the returned word id.
     */
    public static final String POPUP_CATEGORY_ID = "CategoryID";
    public static final String POPUP_WORD_ID = "WordID";
    public static final String POPUP_MOVE_RESULT = "PopupMoveWordResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_move_word);

        // Defaults to true when the preference is unset, the same as in the menu popup.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true);
        if (lockscreen_front) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        initView();
        setBtnClickListener();

        Intent intent = getIntent();
        // A value of -1 marks a missing extra. If either extra is missing the list stays empty,
        // and Confirm then returns position 0 with the word id that was passed, or -1 if there was
        // none.
        selectedCategoryID = intent.getIntExtra(POPUP_CATEGORY_ID, -1);
        selectedWordID = intent.getIntExtra(POPUP_WORD_ID, -1);

        if (selectedCategoryID != -1 && selectedWordID != -1) {
             loadWordData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        RecycleUtils.recursiveRecycle(decorView); //뷰들을 재귀적으로 삭제해준다.
        System.gc();
    }

    /* 액티비티를 종료하는 함수 */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /*
     * 화면 구성 요소 관련된 메서드들
     */
    Button btnClose, btnConfirm;
    TextView textMoveTitle, textMoveGuide;

    private void initView() {

        btnClose = findViewById(R.id.btnClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        textMoveTitle = findViewById(R.id.textMoveTitle);
        textMoveGuide = findViewById(R.id.textMoveGuide);

        MApp.getMAppContext().setNormalFontToView(textMoveTitle, btnClose, btnConfirm, textMoveGuide);


        listWord = findViewById(R.id.listWord);
        linearLayoutManager = new LinearLayoutManager(this);
        listWord.setLayoutManager(linearLayoutManager);

        // The click callback keeps the adapter's selected_word_id equal to selectedWordID and
        // redraws every row, so the adapter can mark the word that was tapped.
        moveWordListAdapter = new MoveWordListAdapter(PopupMoveWord.this,
                new MainListClickListener() {
                    @Override
                    public void onItemClick(int _position, View v) {
                        selectedPosition = _position;

                        WordData wordData = moveWordListAdapter.getItem(selectedPosition);

                        selectedWordID = wordData.word_id;

                        moveWordListAdapter.selected_word_id = selectedWordID;
                        moveWordListAdapter.notifyDataSetChanged();
                    }
                }
        );
        listWord.setAdapter(moveWordListAdapter);
    }

    /*
     * 버튼들에 대한 엑션 관련, 데이터 처리에 관한 메서드들
     */
    private void setBtnClickListener() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Returns the list index under POPUP_MOVE_RESULT and the word id under
                // POPUP_WORD_ID; the index follows the newest-first order that loadWordData
                // builds.
                returnIntent.putExtra(POPUP_MOVE_RESULT, selectedPosition); //필요한 데이터를 넣는다.
                returnIntent.putExtra(POPUP_WORD_ID, selectedWordID);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    /*
     * 엑션 처리 관련 메서드들
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled exactly like the close button: the key-down is consumed and no result
        // data is returned.
        if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /*
     * 데이터 처리 관련해서 리스트 구현 등과 관련된 메서드들
     */
    RecyclerView listWord;
    MoveWordListAdapter moveWordListAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Selection state shared by loadWordData, the list click callback and Confirm.
     * selectedPosition starts at 0 so that the scroll and the result have an index even when the
     * passed word is not found.
     */
    int selectedCategoryID = -1, selectedWordID = -1, selectedPosition = 0;

    public void loadWordData() {
        // Clearing first means a repeated call does not append the same words again.
        moveWordListAdapter.clear();

        // The columns are read below by index 0 to 6 in the order the query returns them, so a
        // change to the query's column order would break this mapping.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllWord(selectedCategoryID, Definition.SORT_CREATEDATE_LATEST, -1);
        int rowCount = cursor.getCount();
        // The loop runs by row count and advances the cursor once per pass, so row i becomes list
        // index i. For example, if the passed word is the third newest, selectedPosition becomes
        // 2.
        for (int i=0; i<rowCount; i++) {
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

            // Forces both the word and its meaning to be visible in every row of this picker.
            wordData.word_show = true;
            wordData.mean_show = true;

            moveWordListAdapter.addData(wordData);

            if (wordData.word_id == selectedWordID) {
                selectedPosition = i;

                moveWordListAdapter.selected_word_id = selectedWordID;
            }
        }
        cursor.close();

        // The list is refreshed once after the whole loop rather than once per row, and then
        // scrolled so that the pre-selected word is on screen.
        moveWordListAdapter.notifyDataSetChanged();

        listWord.scrollToPosition(selectedPosition);
    }

}
