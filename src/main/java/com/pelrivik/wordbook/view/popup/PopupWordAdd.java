/*
 * Lets the user add a new word or edit or delete an existing one, choosing the mode from whether
 * the shared DataManager.wordData is set when the screen opens. onCreate binds the views and click
 * listeners, then shows the category held in DataManager.categoryData; edit mode shows Save and
 * Delete, add mode shows Confirm. Confirm checks the form, inserts a word with a timestamp and
 * clears the form for the next entry, while Save checks the form, updates the word and closes.
 * Category choice and delete confirmation run as child activities whose results arrive in
 * onActivityResult, and is_refresh decides whether the caller gets RESULT_OK or RESULT_CANCELED.
 */
package com.pelrivik.wordbook.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PopupWordAdd extends BaseActivity
{
    TextView textTitle;
    TextView textWord;
    TextView textMean;
    TextView textSynonym;
    TextView textAntonyms;
    TextView textCategoryLabel;
    TextView textSelectCategory;

    ImageView imgCategoryColor;
    RelativeLayout layoutSelectCategory;

    ImageView imgSaveArrow;

    EditText editWord;
    EditText editMean;
    EditText editSynonym;
    EditText editAntonyms;

    Button btnBack;
    Button btnDelete;
    Button btnConfirm;
    Button btnSave;

    // 고르는 카테고리 데이터
    CategoryData selectedCategoryData = null;
    /**
     * Becomes true after an insert, update, delete or category pick and is never reset, so once
     * anything changes, any later exit through exitWordAdd reports RESULT_OK.
     */
    boolean is_refresh = false;
    boolean is_modify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_word_add);

        // The preference defaults to false when absent; only when it is true does the window show
        // over the lock screen and dismiss the keyguard.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(lockscreen_front == true) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // initView must run before setBtnClickListener and setCategory, because both use the view
        // fields it assigns and would hit null references otherwise.
        initView();
        setBtnClickListener();

        setCategory();

        // A non-null shared wordData puts the screen in edit mode; Save and the delete result
        // later read its word_id, so it has to stay set while this screen is open.
        if(DataManager.wordData != null)
        {
            is_modify = true;
            textTitle.setText(R.string.word_edit_title);
            editWord.setText(DataManager.wordData.word);
            editMean.setText(DataManager.wordData.mean);

            // Synonym and antonym are optional, so they are copied only when present and
            // non-empty, leaving those fields blank otherwise.
            if(DataManager.wordData.synonym != null && DataManager.wordData.synonym.length() > 0)
                editSynonym.setText(DataManager.wordData.synonym);

            if(DataManager.wordData.antonyms != null && DataManager.wordData.antonyms.length() > 0)
                editAntonyms.setText(DataManager.wordData.antonyms);

            btnSave.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            imgSaveArrow.setVisibility(View.GONE);
        }
        else
        {
            btnSave.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            imgSaveArrow.setVisibility(View.VISIBLE);

            // In add mode the cursor starts in the word field so typing can begin at once.
            editWord.requestFocus();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // After teardown the whole decor view tree is handed to RecycleUtils, and then a garbage
        // collection is requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish()
    {
        super.finish();
        // 키패드 숨김
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the word field's window token; the view is still attached
        // right after super.finish, so the token can still be used.
        imm.hideSoftInputFromWindow(editWord.getWindowToken(), 0);
        // Zero means no enter animation for the screen beneath; this screen leaves with the
        // fade_out animation.
        overridePendingTransition(0, R.anim.fade_out);   // finish 액티비티 Fade out
    }

    /**
     * Called after a successful Confirm: empties all four fields, moves focus back to the word and
     * re-applies DataManager.categoryData, so the next entry uses whatever category that shared
     * field holds.
     */
    public void initWordData()
    {
        editWord.setText("");
        editMean.setText("");
        editSynonym.setText("");
        editAntonyms.setText("");

        editWord.requestFocus();

        setCategory();
    }

    public void setCategory()
    {
        // A null shared category leaves selectedCategoryData null, which the Save and Confirm
        // checks reject with the wordbook warning toast.
        if(DataManager.categoryData == null) {
            selectedCategoryData = null;
            textSelectCategory.setText( R.string.home_no_category );
            imgCategoryColor.setVisibility(View.GONE);
        }
        else {
            imgCategoryColor.setVisibility(View.VISIBLE);

            // NullPointer 예외 발생 시 카테고리 없음으로 처리
            try {
                // The chosen category is the same object as the shared DataManager.categoryData;
                // the catch below falls back to the same no-category state as the null branch.
                selectedCategoryData = DataManager.categoryData;
                textSelectCategory.setText( selectedCategoryData.category_name );
                changeColor( selectedCategoryData.category_color );
            } catch (NullPointerException e) {
                selectedCategoryData = null;
                textSelectCategory.setText( R.string.home_no_category );
                imgCategoryColor.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Maps a category color constant to its small selected drawable; a value matching no case
     * leaves the image as it was, since there is no default branch.
     */
    private void changeColor(int color)
    {
        switch(color)
        {
            case Definition.COLOR_CATEGORY_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_BLUE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_DARK_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_ORANGE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PURPLE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_RED:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PINK:
                imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_SKY:
                imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small_selected);
                break;
            case Definition.COLOR_CATEGORY_WHITE:
                imgCategoryColor.setImageResource(R.drawable.category_btn_white_small_selected);
                break;

        }
    }

    /**
     * Every exit path (back button, back key, Save, confirmed delete) goes through here, so the
     * result code always reflects is_refresh before finish runs.
     */
    public void exitWordAdd()
    {
        if(is_refresh == true)
            setResult(Activity.RESULT_OK);
        else
            setResult(Activity.RESULT_CANCELED);

        finish();
    }

    private void initView()
    {
        this.textTitle = findViewById(R.id.textTitle);
        this.textWord = findViewById(R.id.textWord);
        this.textMean = findViewById(R.id.textMean);
        this.textSynonym = findViewById(R.id.textSynonym);
        this.textAntonyms = findViewById(R.id.textAntonyms);
        this.textCategoryLabel = findViewById(R.id.textCategoryLabel);
        this.textSelectCategory = findViewById(R.id.textSelectCategory);

        this.imgCategoryColor = findViewById(R.id.imgCategoryColor);
        this.layoutSelectCategory = findViewById(R.id.layoutSelectCategory);

        this.imgSaveArrow = findViewById(R.id.imgSaveArrow);

        this.editWord = findViewById(R.id.editWord);
        this.editMean = findViewById(R.id.editMean);
        this.editSynonym = findViewById(R.id.editSynonym);
        this.editAntonyms = findViewById(R.id.editAntonyms);

        // The private IME option asks the keyboard to start in English input for word, synonym and
        // antonym; the meaning field is not given this option.
        editWord.setPrivateImeOptions("defaultInputmode=english;");
        editSynonym.setPrivateImeOptions("defaultInputmode=english;");
        editAntonyms.setPrivateImeOptions("defaultInputmode=english;");

        this.btnBack = findViewById(R.id.btnBack);
        this.btnConfirm = findViewById(R.id.btnConfirm);
        this.btnSave = findViewById(R.id.btnSave);
        this.btnDelete = findViewById(R.id.btnDelete);

        // Applies the app's normal font to the labels, inputs and the Save and Delete buttons;
        // btnBack and btnConfirm are not in the list.
        MApp.getMAppContext().setNormalFontToView(textTitle, textWord, textMean, textSynonym, textAntonyms,
                editWord, editMean, editSynonym, editAntonyms, textCategoryLabel, textSelectCategory, btnSave, btnDelete);
    }

    private void setBtnClickListener()
    {
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 백 버튼 클릭
                exitWordAdd();
            }
        });

        // Opens a confirmation popup only; the word is deleted in onActivityResult when that popup
        // returns RESULT_OK for REQ_POPUP_WORD_DELETE.
        btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String title = getString(R.string.word_edit_delete);
                String msg = getString(R.string.word_delete_complete);
                String delete = getString(R.string.word_edit_delete);
                String cancel = getString(R.string.close);

                moveToPopupActivity(title, msg, delete, cancel, Definition.REQ_POPUP_WORD_DELETE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order word, meaning, category, and only the first failure is
                // toasted; lengths are not trimmed, so a field of spaces passes.
                if(editWord.getText().toString().length() < 1)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_word_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else if(editMean.getText().toString().length() < 1)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_mean_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else if(selectedCategoryData == null)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_wordbook_warning),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    is_refresh= true; // 갱신 체크를 한다

                    // Updates the word identified by the shared wordData's word_id with the
                    // current field texts and selected category id.
                    MApp.getMAppContext().getDatabase().updateWord(DataManager.wordData.word_id,
                            selectedCategoryData.category_id, editWord.getText().toString(), editMean.getText().toString(),
                            editSynonym.getText().toString(), editAntonyms.getText().toString(), -1, -1, null, -1);

                    String str = getResources().getString(R.string.word_edit_complete);
                    Toast.makeText(PopupWordAdd.this, str, Toast.LENGTH_SHORT).show();

                    // The stored id is read with -1 as default and replaced only when it differs
                    // from the chosen one and is not 0. For example stored 3 and chosen 5 writes
                    // 5, stored -1 (absent) and chosen 5 writes 5, stored 0 is never overwritten,
                    // and stored 5 with chosen 5 writes nothing.
                    int default_category = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
                    if((selectedCategoryData.category_id != default_category) && default_category != 0)
                        MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", selectedCategoryData.category_id);

                    // Unlike Confirm, Save closes the screen right away, with RESULT_OK since
                    // is_refresh was just set.
                    exitWordAdd();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(editWord.getText().toString().length() < 1)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_word_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else if(editMean.getText().toString().length() < 1)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_mean_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else if(selectedCategoryData == null)
                {
                    Toast.makeText(PopupWordAdd.this, getString(R.string.word_add_wordbook_warning),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    is_refresh = true; // 갱신 체크를 한다

                    // 날짜 저장하기
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The registration time is the current local time formatted as year-month-day
                    // hours:minutes:seconds in the device's default locale.
                    Date currDate = new Date();
                    String regDate = dateFormat.format(currDate);

                    // Inserts a new word under the selected category with progress set to
                    // Definition.WORD_PROGRESS_NO and the timestamp above.
                    MApp.getMAppContext().getDatabase().createWord(selectedCategoryData.category_id, editWord.getText().toString(),
                            editMean.getText().toString(), editSynonym.getText().toString(),
                            editAntonyms.getText().toString(), Definition.WORD_PROGRESS_NO, 0, regDate);

                    String str = getResources().getString(R.string.word_add_complete);
                    Toast.makeText(PopupWordAdd.this, str, Toast.LENGTH_SHORT).show();

                    int default_category = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
                    // Same rule as in Save: the stored category is replaced by the chosen id
                    // unless they match or the stored value is 0.
                    if((selectedCategoryData.category_id != default_category) && default_category != 0)
                        MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", selectedCategoryData.category_id);

                    // The screen stays open for another word; is_refresh stays true, so a later
                    // back still returns RESULT_OK.
                    initWordData();  // 데이터 초기화
                }
            }
        });

        layoutSelectCategory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                moveToActivityForResult(PopupCategorySelect.class, Definition.REQ_POPUP_CATEGORY_SELECT);
                // 카테고리 선택 팝업창 실행
            }
        });
    }

    /**
     * The four strings go, in argument order, into the extras PopupTitle, PopupMessage,
     * PopupFirstButton and PopupSecondButton of PopupSelection, whose answer comes back with the
     * given request code.
     */
    public void moveToPopupActivity(String Okstring, String Contentstring, String leftString, String rightString, int activityResultFlag)
    {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With SINGLE_TOP plus CLEAR_TOP, if the target activity is already in the task, the
        // activities above it are removed and that instance is reused instead of a new one being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", Okstring);
        intent.putExtra("PopupMessage", Contentstring);
        intent.putExtra("PopupFirstButton", leftString);
        intent.putExtra("PopupSecondButton", rightString);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0); // 새로 등장하는 액티비티 Fade in
    }

    /**
     * Same launch as moveToPopupActivity, with the same flags and fade-in, but for any activity
     * class and with no extras.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag)
    {
        Intent intent = new Intent(this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0); // 새로 등장하는 액티비티 Fade in
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled; a cancelled picker or popup falls through and changes
        // nothing, including is_refresh.
        switch(resultCode)
        {
            case Activity.RESULT_OK:
                switch(requestCode)
                {
                    case Definition.REQ_POPUP_WORD_DELETE:
                        // 삭제 여부 판단
                        boolean result = data.getBooleanExtra("PopupSelectResult", true);

                        // A result without PopupSelectResult counts as true, so deletion goes
                        // ahead unless the popup explicitly returns false.
                        if(result == true)
                        {
                            is_refresh = true;
                            // The row is removed by the shared wordData's word_id and the screen
                            // closes at once with RESULT_OK.
                            MApp.getMAppContext().getDatabase().deleteWord(DataManager.wordData.word_id);
                            exitWordAdd();
                        }
                        break;
                    case Definition.REQ_POPUP_CATEGORY_SELECT:
                        // 카테고리 선택됨
                        is_refresh = true;
                        // The new choice is read back from the shared DataManager.categoryData,
                        // the same field used at startup; nothing is read from the returned
                        // intent.
                        setCategory();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is caught on ACTION_DOWN so that the result code is set through exitWordAdd;
        // returning true consumes the key so the default back handling does not also run.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            // 백버튼 클릭 시 팝업 종료
            exitWordAdd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
