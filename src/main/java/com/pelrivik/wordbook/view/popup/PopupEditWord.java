/*
 * Lets the user pick several words of one category and then move them to another category, delete
 * them, or set their progress step, depending on the EditMode extra. The selection is kept in two
 * places that must stay in step: selectedWordList and each row's WordData.selected flag, which the
 * adapter draws. Row taps, the all toggle and the three step toggles each rewrite the list, then
 * resync the flags and the check icons, while select_step records which step filter, if any, is
 * on. Confirm opens a chooser popup, and onActivityResult applies the answer to every selected
 * word in the database before finishing with RESULT_OK.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.EditWordListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.WordData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PopupEditWord extends BaseActivity {
    Button btnClose;
    Button btnConfirm;
    TextView textMoveTitle;
    TextView textMoveGuide;
    RecyclerView listWord;

    TextView textWordAll;
    TextView textWordStep1;
    TextView textWordStep2;
    TextView textWordStep3;

    ImageView imgWordAll;
    ImageView imgWordStep1;
    ImageView imgWordStep2;
    ImageView imgWordStep3;

    RelativeLayout layoutWordAll;
    RelativeLayout layoutWordStep1;
    RelativeLayout layoutWordStep2;
    RelativeLayout layoutWordStep3;

    LinearLayoutManager linearLayoutManager;
    EditWordListAdapter editWordListAdapter;

    /**
     * -1 means no category was passed; onCreate then stops before loading any words.
     */
    int selectedCategoryID = -1;
    /**
     * One of the POPUP_MENU_* values. It picks the title texts and what confirm opens, and
     * defaults to move.
     */
    int edit_mode = 0;
    /**
     * The active step filter, one of the Definition.WORD_PROGRESS_* values, or -1 when no step
     * button is checked.
     */
    int select_step = -1;
    /**
     * Words chosen so far. Every change to it is followed by syncing WordData.selected on the rows
     * so the adapter draws the same state.
     */
    List<WordData> selectedWordList = new ArrayList<>();

    /**
     * Intent extra keys; onCreate reads the category id with the same text as a literal key.
     */
    public static final String POPUP_EDIT_MODE = "EditMode";
    public static final String POPUP_CATEGORY_ID = "CategoryID";

    /**
     * Values expected in the EditMode extra.
     */
    public static final int POPUP_MENU_MOVE = 0;
    public static final int POPUP_MENU_DELETE = 1;
    public static final int POPUP_MENU_STEP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_edit_word);

        // Unlike in the category popup, this preference defaults to true here.
        boolean is_lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front",true);
        if (is_lockscreen_front)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        Intent intent = getIntent();
        selectedCategoryID = intent.getIntExtra("CategoryID",-1);

        // Without a category id, the title, guide and list stay empty, though the buttons are
        // already wired.
        if (selectedCategoryID == -1)
        {
            return;
        }

        // An EditMode outside the three known values leaves the title and guide texts unset, and
        // confirm then does nothing.
        edit_mode = intent.getIntExtra(POPUP_EDIT_MODE, 0);

        if (edit_mode == POPUP_MENU_MOVE)
        {
            textMoveTitle.setText(R.string.word_menu_move);
            textMoveGuide.setText(R.string.word_menu_move_guide);
        }
        else if (edit_mode == POPUP_MENU_DELETE)
        {
            textMoveTitle.setText(R.string.word_menu_delete);
            textMoveGuide.setText(R.string.word_menu_delete_guide);
        }
        else if (edit_mode == POPUP_MENU_STEP)
        {
            textMoveTitle.setText(R.string.word_menu_step);
            textMoveGuide.setText(R.string.word_menu_step_guide);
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
    public void finish() {
        super.finish();
        overridePendingTransition( 0, R.anim.fade_out);
    }

    private void initView() {
        btnClose = findViewById(R.id.btnClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        textMoveTitle = findViewById(R.id.textMoveTitle);
        textMoveGuide = findViewById(R.id.textMoveGuide);

        textWordAll = findViewById(R.id.textWordAll);
        textWordStep1 = findViewById(R.id.textWordStep1);
        textWordStep2 = findViewById(R.id.textWordStep2);
        textWordStep3 = findViewById(R.id.textWordStep3);

        imgWordAll = findViewById(R.id.imgWordAll);
        imgWordStep1 = findViewById(R.id.imgWordStep1);
        imgWordStep2 = findViewById(R.id.imgWordStep2);
        imgWordStep3 = findViewById(R.id.imgWordStep3);

        layoutWordAll = findViewById(R.id.layoutWordAll);
        layoutWordStep1 = findViewById(R.id.layoutWordStep1);
        layoutWordStep2 = findViewById(R.id.layoutWordStep2);
        layoutWordStep3 = findViewById(R.id.layoutWordStep3);

        MApp.getMAppContext().setNormalFontToView(textMoveTitle, btnClose, btnConfirm ,textMoveGuide,
                textWordAll, textWordStep1, textWordStep2, textWordStep3);

        listWord = findViewById(R.id.listWord);
        linearLayoutManager = new LinearLayoutManager(this);
        listWord.setLayoutManager(linearLayoutManager);

        editWordListAdapter = new EditWordListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Toggles the tapped word in or out of the selection, then brings the all icon and
                // the step filter in line with it.
                WordData wordData = editWordListAdapter.getItem(position);

                if (selectedWordList.contains(wordData))
                {
                    selectedWordList.remove(wordData);
                }
                else
                {
                    selectedWordList.add(wordData);
                }

                // The all icon is checked only when every row is selected.
                if (selectedWordList.size() == editWordListAdapter.getItemCount())
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_check);

                }
                else
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_uncheck);
                }


                // When the tapped word is not in the active step, that step's icon is unchecked
                // and the filter is off, so the next tap on the same step button selects it again.
                if (select_step != -1 && wordData.progress != select_step)
                {
                    if (select_step == Definition.WORD_PROGRESS_NO)
                    {
                        imgWordStep1.setImageResource(R.drawable.todo_input_uncheck);
                    }

                    if (select_step == Definition.WORD_PROGRESS_ING)
                    {
                        imgWordStep2.setImageResource(R.drawable.todo_input_uncheck);
                    }

                    if (select_step == Definition.WORD_PROGRESS_COMPLETE)
                    {
                        imgWordStep3.setImageResource(R.drawable.todo_input_uncheck);
                    }
                    select_step = -1;
                }

                // Only the tapped row's flag can change here, so a full checkWordData pass is not
                // needed.
                wordData.selected = selectedWordList.contains(wordData);

                // Redraws every row, not only the tapped one.
                editWordListAdapter.notifyDataSetChanged();
            }
        });

        listWord.setAdapter(editWordListAdapter);
    }

    private void setBtnClickListener() {
        layoutWordAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If not every row is selected, the selection becomes all rows and the step icons
                // and filter are off. If every row is already selected, the tap clears everything.
                if (selectedWordList.size() != editWordListAdapter.getItemCount())
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_check);
                    imgWordStep1.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep2.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep3.setImageResource(R.drawable.todo_input_uncheck);
                    select_step = -1;

                    selectedWordList.clear();
                    // Copies the adapter's current rows, so the list holds the same WordData
                    // objects the rows show.
                    selectedWordList.addAll(editWordListAdapter.getList());
                }
                else
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_uncheck);
                    selectedWordList.clear();
                }

                // Pushes the new list into every row's selected flag and redraws.
                checkWordData();
            }
        });

        layoutWordStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the active step again turns the filter off: select_step becomes -1, and
                // the checkStepData call below then selects only rows whose progress is -1.
                if (select_step == Definition.WORD_PROGRESS_NO)
                {
                    imgWordStep1.setImageResource(R.drawable.todo_input_uncheck);
                    select_step = -1;
                }
                else
                {
                    imgWordStep1.setImageResource(R.drawable.todo_input_check);
                    imgWordStep2.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep3.setImageResource(R.drawable.todo_input_uncheck);

                    select_step = Definition.WORD_PROGRESS_NO;
                }
                // Cleared first because checkStepData only appends; without this, earlier choices
                // would remain or appear twice.
                selectedWordList.clear();

                // Example: five rows, two of them at WORD_PROGRESS_NO. This press selects those
                // two, so the all icon ends unchecked; if all five matched it would end checked,
                // and with zero rows 0 equals 0 also checks it.
                checkStepData(select_step);

                if (selectedWordList.size() == editWordListAdapter.getItemCount())
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_check);

                }
                else
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_uncheck);
                }
            }
        });

        layoutWordStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first step button, for WORD_PROGRESS_ING.
                if (select_step == Definition.WORD_PROGRESS_ING)
                {
                    imgWordStep2.setImageResource(R.drawable.todo_input_uncheck);
                    select_step = -1;
                }
                else
                {
                    imgWordStep1.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep2.setImageResource(R.drawable.todo_input_check);
                    imgWordStep3.setImageResource(R.drawable.todo_input_uncheck);

                    select_step = Definition.WORD_PROGRESS_ING;
                }
                selectedWordList.clear();
                checkStepData(select_step);
                if (selectedWordList.size() == editWordListAdapter.getItemCount())
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_check);

                }
                else
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_uncheck);
                }
            }
        });

        layoutWordStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle again, for WORD_PROGRESS_COMPLETE.
                if (select_step == Definition.WORD_PROGRESS_COMPLETE)
                {
                    imgWordStep3.setImageResource(R.drawable.todo_input_uncheck);
                    select_step = -1;
                }
                else
                {
                    imgWordStep1.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep2.setImageResource(R.drawable.todo_input_uncheck);
                    imgWordStep3.setImageResource(R.drawable.todo_input_check);

                    select_step = Definition.WORD_PROGRESS_COMPLETE;
                }

                selectedWordList.clear();
                checkStepData(select_step);

                if (selectedWordList.size() == editWordListAdapter.getItemCount())
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_check);

                }
                else
                {
                    imgWordAll.setImageResource(R.drawable.todo_input_uncheck);
                }

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode opens its own chooser, and the words change only in onActivityResult.
                // An empty selection still opens the chooser; the later loop then touches nothing,
                // yet the screen still finishes with RESULT_OK.
                if (edit_mode == POPUP_MENU_MOVE)
                {
                    moveToActivityForResult(PopupSelectCategory.class, Definition.REQ_POPUP_CATEGORY);
                }
                else if (edit_mode == POPUP_MENU_DELETE)
                {
                    String title = getString(R.string.word_menu_delete);
                    String content = getString(R.string.word_menu_delete_warning);
                    String confirm = getString(R.string.ok);
                    String cancel = getString(R.string.close);
                    // The dialog answers through the PopupSelectResult boolean extra, handled
                    // under REQ_POPUP_DELETE.
                    moveToPopupActivity(title, content, confirm, cancel, Definition.REQ_POPUP_DELETE);
                }
                else if (edit_mode == POPUP_MENU_STEP)
                {
                    moveToActivityForResult(PopupSelectStep.class, Definition.REQ_POPUP_STEP);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing applies nothing and reports RESULT_CANCELED, the same as the back key.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    //해당 Activity 팝업 함수
    public void moveToActivityForResult(Class moveClass, int activityResultFlag )
    {
        Intent intent = new Intent(this, moveClass);
        // Both flags together reuse a copy of the chooser already in the task rather than stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    //팝업 함수
    public void moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int activityResultFlag )
    {
        // Opens the shared two-button dialog; the four strings travel as extras under the Popup*
        // keys.
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle",title);
        intent.putExtra("PopupMessage",message);
        intent.putExtra("PopupFirstButton",btnFirst);
        intent.putExtra("PopupSecondButton",btnSecond);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled chooser leaves this screen open with the selection intact.
        if( resultCode != RESULT_OK ) {
            return ;
        }

        int movedCategoryID;
        int moveStep;
        switch (requestCode)
        {
            case Definition.REQ_POPUP_CATEGORY:
                // The category chooser returns the target category id. -1, which is also used when
                // the extra is missing, returns without finishing, so the user can confirm again.
                movedCategoryID = data.getIntExtra("PopupSelectResult", -1);
                if (movedCategoryID == -1)
                {
                    return;
                }

                // Each selected word is updated with its own call. Only the category argument
                // carries a new value; the rest are passed as null or -1.
                for (int i = 0; i < selectedWordList.size(); i++)
                {
                    WordData wordData = selectedWordList.get(i);

                    MApp.getMAppContext().getDatabase().updateWord(wordData.word_id, movedCategoryID,null,null,null,null,-1,-1,null,-1);
                }
                setResult(RESULT_OK);
                finish();
                break;

            case Definition.REQ_POPUP_STEP:
                // The chosen step arrives as an int that defaults to 0, and each word keeps its
                // own category_id.
                moveStep = data.getIntExtra("PopupSelectResult", 0);
                for (int i = 0; i < selectedWordList.size(); i++)
                {
                    WordData wordData = selectedWordList.get(i);

                    MApp.getMAppContext().getDatabase().updateWord(wordData.word_id, wordData.category_id, null, null, null, null, moveStep, -1, null,-1);
                }
                setResult(RESULT_OK);
                finish();
                break;

            case Definition.REQ_POPUP_DELETE:
                // A missing extra defaults to true, so only an explicit false answer stops the
                // deletion.
                boolean is_confirm = data.getBooleanExtra("PopupSelectResult", true);

                // On a false answer the screen stays open and nothing is deleted.
                if (is_confirm)
                {
                    for (int i = 0; i < selectedWordList.size(); i++) {
                        WordData wordData = selectedWordList.get(i);

                        MApp.getMAppContext().getDatabase().deleteWord(wordData.word_id);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the close button: only the back key's down event is consumed.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            //백버튼 눌렀을 때 이벤트 처리
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Loads the category's words newest first with every selection flag reset. Columns are read by
     * position: 0 id, 1 category, 2 word, 3 mean, 4 synonym, 5 antonyms, 6 progress.
     */
    public void loadWordData()
    {
        // Both the rows and the selection are cleared, so no old WordData objects stay selected.
        editWordListAdapter.clear();
        selectedWordList.clear();

        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllWord(selectedCategoryID, Definition.SORT_CREATEDATE_LATEST, -1);

        int word_id;
        int category_id;
        String word;
        String mean;
        String synonym;
        String antonyms;
        int progress;
        WordData wordData;

        int word_cnt = cursor.getCount();
        for (int i = 0; i < word_cnt; i++)
        {
            cursor.moveToNext();

            word_id = cursor.getInt(0);
            category_id = cursor.getInt(1);
            word = cursor.getString(2);
            mean = cursor.getString(3);
            synonym = cursor.getString(4);
            antonyms = cursor.getString(5);
            progress = cursor.getInt(6);

            wordData = new WordData();
            wordData.word_id = word_id;
            wordData.category_id = category_id;
            wordData.word = word;
            wordData.mean = mean;
            wordData.synonym = synonym;
            wordData.antonyms = antonyms;
            wordData.progress = progress;

            // Both text parts are shown, and each row starts unselected.
            wordData.word_show = true;
            wordData.mean_show = true;
            wordData.selected = false;

            editWordListAdapter.addData(wordData);
        }
        cursor.close();

        editWordListAdapter.notifyDataSetChanged();
    }

    /**
     * Makes every row's selected flag mirror its membership in selectedWordList, then redraws.
     */
    public void checkWordData()
    {
        WordData wordData;
        int item_count = editWordListAdapter.getItemCount();

        for (int i = 0; i < item_count; i++)
        {
            wordData = editWordListAdapter.getItem(i);

            if (selectedWordList.contains(wordData))
            {
                wordData.selected = true;
            }
            else
            {
                wordData.selected = false;
            }
        }
        editWordListAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field of the same name. Rows whose progress equals it are flagged
     * and appended to selectedWordList, so callers clear the list first.
     */
    public void checkStepData(int select_step)
    {
        WordData wordData;
        int item_count = editWordListAdapter.getItemCount();

        for (int i = 0; i < item_count; i++)
        {
            wordData = editWordListAdapter.getItem(i);

            if (wordData.progress == select_step)
            {
                wordData.selected = true;
            }
            else
            {
                wordData.selected = false;
            }

            // Rows are appended in adapter order, so the selection keeps the list's newest-first
            // order.
            if (wordData.selected)
            {
                selectedWordList.add(wordData);
            }
        }
        editWordListAdapter.notifyDataSetChanged();
    }
}
