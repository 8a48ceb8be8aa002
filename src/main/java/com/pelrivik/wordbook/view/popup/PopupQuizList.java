/*
 * Shows a popup that lists quiz modes and returns the chosen one to the calling activity. onCreate
 * binds the views in initView, reads the stored "quiz_type_setting" preference to draw the
 * random/sequential check, shows the current category from the static DataManager.categoryData,
 * and then fills the adapter through setQuiz. The adapter must exist before setQuiz runs, so
 * initView has to come first. Tapping a row returns that row's quiz_type under
 * POPUP_QUIZLIST_RESULT with RESULT_OK and closes. The close button finishes without setting a
 * result, so the caller gets the default RESULT_CANCELED, and the back key sets RESULT_CANCELED
 * explicitly. Toggling the check row writes the preference at once, so the choice persists even
 * when the popup closes without a quiz being picked.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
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
import com.pelrivik.wordbook.container.list.QuizListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.QuizData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupQuizList extends BaseActivity {

    /**
     * Intent extra key under which the chosen quiz type int is returned to the caller.
     */
    public static final String POPUP_QUIZLIST_RESULT = "PopupQuizList";

    /**
     * Quiz type codes sent back to the caller. The values are not
     * contiguous (5 is unused), so compare against these constants rather than assume a range.
     */
    public static final int QUIZ_FLASHCARD  = 0;
    public static final int QUIZ_MEAN       = 1;
    public static final int QUIZ_MATCH      = 2;
    public static final int QUIZ_BLANK      = 3;
    public static final int QUIZ_SPELLING   = 4;
    public static final int QUIZ_LISTENING  = 6;
    public static final int QUIZ_SPELLING_EASY  = 7;

    TextView        textQuizTitle;
    TextView        textQuizGuide;             // 퀴즈타입 결과 표시 화면 상단 가이드
    TextView        textResultCheck;           // Text : 결과 타입 표시
    TextView        textSelectCategory;        // Text : 선택한 카테고리 이름
    TextView        textCategoryLabel;         // Text : 카테고리 선택 표시

    ImageView       btnResultCheck;            // Btn  : 결과 오답/정답 결과 타입 표시 버튼
    ImageView       imgCategoryColor;          // IMG  : 선택한 카테고리 색상 표시

    RelativeLayout  layoutResultCheck;         // Layout : 결과타입 전체 레이아웃
    RelativeLayout  layoutSelectCategory;      // Layout : 카테고리 전체 레이아웃

    Button          btnBack;                   // Btn : 닫기 버튼

    RecyclerView            listQuiz;          // RecyclerView : 퀴즈 리스트 화면
    /**
     * Holds the QuizData rows. Both the row-click listener and setQuiz go through it, so it is
     * created in initView before setQuiz fills it.
     */
    QuizListAdapter         quizListAdapter;   // Adapter : 퀴즈 리스트 어댑터
    LinearLayoutManager     linearLayoutManager;
    /**
     * Holds QUIZ_RANDOM until onCreate reads the stored preference.
     */
    int                     quiz_type_sequence = Definition.QUIZ_RANDOM;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_quiz_list);

        // When "lockscreen_front" is true (false if it was never stored), the window may appear
        // above the keyguard and dismisses it.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Must run before the preference check below and before loadCategoryData and setQuiz,
        // because those use btnResultCheck, the category views and quizListAdapter, which initView
        // assigns.
        initView(); // 화면 초기화

        // Read here so the check icon matches whatever the toggle last stored, including from an
        // earlier opening of this popup.
        quiz_type_sequence = MApp.getMAppContext().getDataManager().getPrefInteger("quiz_type_setting", Definition.QUIZ_RANDOM);

        // The checkbox shows checked only when the stored setting equals QUIZ_RANDOM. Any other
        // stored value shows it unchecked.
        if(quiz_type_sequence == Definition.QUIZ_RANDOM) btnResultCheck.setImageResource(R.drawable.todo_input_check);
        else                       btnResultCheck.setImageResource(R.drawable.todo_input_uncheck);

        loadCategoryData();  // 카테고리 정보 로딩 및 표시

        setQuiz(); // 퀴즈 선택 창 초기화
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Hands the whole view tree to RecycleUtils after the superclass teardown; System.gc is
        // only a request to the VM to collect.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {

        super.finish();
        // Runs after super.finish on every close path, so the popup always fades out with no
        // entering animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    //----------------------------------------------------------------
    // 화면 초기화
    //----------------------------------------------------------------
    private void initView() {

        textQuizTitle           = findViewById(R.id.textQuizTitle);
        textQuizGuide           = findViewById(R.id.textQuizGuide);
        textResultCheck         = findViewById(R.id.textResultCheck);
        textSelectCategory      = findViewById(R.id.textSelectCategory);
        textCategoryLabel       = findViewById(R.id.textCategoryLabel);

        btnResultCheck          = findViewById(R.id.btnResultCheck);
        imgCategoryColor        = findViewById(R.id.imgCategoryColor);

        layoutResultCheck       = findViewById(R.id.layoutResultCheck);
        layoutSelectCategory    = findViewById(R.id.layoutSelectCategory);

        btnBack                 = findViewById(R.id.btnBack);

        // Click : 닫기 버튼
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        MApp.getMAppContext().setBoldFontToView(textQuizTitle);
        MApp.getMAppContext().setNormalFontToView(textQuizGuide, textResultCheck, textSelectCategory, textCategoryLabel);

        // 리사이클뷰 만들기 : 퀴즈 선택 목록
        listQuiz                    = findViewById(R.id.listQuiz);
        linearLayoutManager         = new LinearLayoutManager(this);
        listQuiz.setLayoutManager(linearLayoutManager);

        // 어댑터 생성
        quizListAdapter = new QuizListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // The position comes from the adapter's own click, so getItem indexes the list
                // that setQuiz built. For example, position 2 is the third row added, so
                // QUIZ_SPELLING_EASY (7) is returned.
                QuizData quizData = quizListAdapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra(POPUP_QUIZLIST_RESULT, quizData.quiz_type);
                // RESULT_OK with the extra is the only way this popup reports a quiz. Every other
                // exit leaves the caller with a canceled result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 어댑터 연결
        listQuiz.setAdapter(quizListAdapter);

        // Click : 결과 타입 선택 버튼
        layoutResultCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored value fresh on each tap rather than trusting the field, then
                // flips it. QUIZ_RANDOM becomes QUIZ_SEQUENTIAL, and anything else, including a
                // value that is neither of the two, becomes QUIZ_RANDOM.
                quiz_type_sequence = MApp.getMAppContext().getDataManager().getPrefInteger("quiz_type_setting", Definition.QUIZ_RANDOM);

                if(quiz_type_sequence == Definition.QUIZ_RANDOM) {

                    // The preference is written before the icon changes, so the icon shows what
                    // was just stored.
                    MApp.getMAppContext().getDataManager().setPrefInteger("quiz_type_setting", Definition.QUIZ_SEQUENTIAL);
                    btnResultCheck.setImageResource(R.drawable.todo_input_uncheck);
                }
                else {

                    MApp.getMAppContext().getDataManager().setPrefInteger("quiz_type_setting", Definition.QUIZ_RANDOM);
                    btnResultCheck.setImageResource(R.drawable.todo_input_check);
                }
            }
        });

        // Click : 카테고리 선택 버튼
        layoutSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //----------------------------------------------------------------
    // 퀴즈 선택화면 초기화
    //----------------------------------------------------------------
    public void setQuiz() {

        // Adds five rows in display order: flashcard, meaning, easy spelling, spelling and
        // listening. QUIZ_MATCH and QUIZ_BLANK are not added, so this popup never returns them. A
        // new QuizData is built for each row.
        QuizData quizData = new QuizData();
        quizData.quiz_name  = getString(R.string.quiz_setting_quiz_name_flashcard);
        quizData.quiz_guide = getString(R.string.quiz_setting_quiz_guide_flashcard);
        quizData.quiz_type  = QUIZ_FLASHCARD;
        quizListAdapter.addData(quizData);

        quizData = new QuizData();
        quizData.quiz_name  = getString(R.string.quiz_setting_quiz_name_mean);
        quizData.quiz_guide = getString(R.string.quiz_setting_quiz_guide_mean);
        quizData.quiz_type  = QUIZ_MEAN;
        quizListAdapter.addData(quizData);

        quizData = new QuizData();
        quizData.quiz_name  = getString(R.string.quiz_setting_quiz_name_spelling_easy);
        quizData.quiz_guide = getString(R.string.quiz_setting_quiz_guide_spelling_easy);
        quizData.quiz_type  = QUIZ_SPELLING_EASY;
        quizListAdapter.addData(quizData);

        quizData = new QuizData();
        quizData.quiz_name  = getString(R.string.quiz_setting_quiz_name_spelling);
        quizData.quiz_guide = getString(R.string.quiz_setting_quiz_guide_spelling);
        quizData.quiz_type  = QUIZ_SPELLING;
        quizListAdapter.addData(quizData);

        quizData = new QuizData();
        quizData.quiz_name  = getString(R.string.quiz_setting_quiz_name_listening);
        quizData.quiz_guide = getString(R.string.quiz_setting_quiz_guide_listening);
        quizData.quiz_type  = QUIZ_LISTENING;
        quizListAdapter.addData(quizData);

        // One full refresh after all five adds instead of one per row. setQuiz does not clear the
        // adapter before adding.
        quizListAdapter.notifyDataSetChanged();
    }

    //----------------------------------------------------------------
    // Category 정보 불러오기
    //----------------------------------------------------------------
    public void loadCategoryData() {

        // Handles three cases of the shared static DataManager.categoryData. Id 0 shows the
        // all-categories label with the blue swatch. Null shows the no-category text and hides the
        // swatch. Any other category shows its own name and colour. The null test has to come
        // first in this condition, because reading category_id through a null reference would
        // throw.
        if (DataManager.categoryData != null && DataManager.categoryData.category_id == 0) {

            // 전체 카테고리 정보를 표시한다.
            textSelectCategory.setText(getString(R.string.side_menu_total_category));
            imgCategoryColor.setVisibility(View.VISIBLE);
            // The all-categories entry uses the blue image whatever its category_color holds.
            changeColor(Definition.COLOR_CATEGORY_BLUE);
        }
        else if(DataManager.categoryData == null) {

            textSelectCategory.setText(R.string.home_no_category);
            imgCategoryColor.setVisibility(View.GONE);
        }
        else {

            textSelectCategory.setText(DataManager.categoryData.category_name);
            imgCategoryColor.setVisibility(View.VISIBLE);
            changeColor(DataManager.categoryData.category_color);
        }
    }

    //----------------------------------------------------------------
    // 이미지 색상 변경하기
    //----------------------------------------------------------------
    private void changeColor(int imageNum){

        // Maps a Definition colour code to its small selected image. A code with no matching case
        // leaves imgCategoryColor showing the image it already had.
        switch(imageNum) {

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

    //----------------------------------------------------------------
    // 다른 Activity 호출(결과 처리)
    //----------------------------------------------------------------
    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {

        // If moveClass already runs in this task, the activities above it are closed and that
        // instance receives the intent instead of a new one being created. The fade-in is set
        // right after the start call so that it applies to this transition.
        Intent intent = new Intent(this, moveClass);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0); // 새로 추가할 액티비티의 동작
    }

    //----------------------------------------------------------------
    // Activity -> Activity 데이터 처리
    //----------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled child results are ignored, so the category display only changes after an OK
        // result.
        if (resultCode != RESULT_OK) return;

        if(requestCode == Definition.REQ_POPUP_CATEGORY_SELECT) {

            // The returned Intent is not read; the label and swatch are redrawn from
            // DataManager.categoryData as it stands now.
            loadCategoryData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes only the back key's down event, setting RESULT_CANCELED before finishing so the
        // caller sees a cancel. Every other key and action goes to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
