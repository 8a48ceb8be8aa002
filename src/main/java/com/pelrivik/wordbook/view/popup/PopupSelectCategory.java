/*
 * Shows a popup listing every stored category so the user can pick one, and returns the picked id
 * to the caller. onCreate seeds selectedCategoryID from the static DataManager.categoryData.
 * initView then builds the adapter and copies that id into it, setBtnClickListener wires the
 * buttons, and loadCategoryListData fills the list from the database. A row tap only moves the
 * highlight, by updating selectedCategoryID and the adapter's selected_category_id together, and
 * nothing is returned until confirm is pressed. Confirm returns the id under POPUP_SELECT_RESULT
 * with RESULT_OK only when an id is set and differs from the current category; close and back
 * return RESULT_CANCELED.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.SelectCategoryListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupSelectCategory extends BaseActivity {

    /**
     * Holds the same string as PopupSelectStep.POPUP_MENU_RESULT and
     * PopupSelection.POPUP_SELECTION_RESULT, so callers tell these results apart by request code,
     * not by key.
     */
    public static final String POPUP_SELECT_RESULT = "PopupSelectResult";

    Button      btnClose;          // Btn  : 닫기 버튼
    Button      btnConfirm;        // Btn  : 확인 버튼
    TextView    textCategoryTitle; // Text : 팝업 제목 설명
    TextView    textCategoryGuide; // Text : 팝업 가이드 텍스트

    RecyclerView        listCategory;       // Recycle List : 카테고리 리스트 화면
    SelectCategoryListAdapter categoryListAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * -1 means no category is selected, and confirm will not return while the field holds it.
     */
    int         selectedCategoryID  = -1;   // 선택된 카테고리 아이디


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_select_category);

        // Unlike PopupQuizList, a missing "lockscreen_front" preference counts as true here, so
        // this popup shows over the lock screen by default.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // DataManager.categoryData is set before this popup opens. Its id seeds the selection, so
        // the current category starts selected; with none, nothing is.
        selectedCategoryID  = DataManager.categoryData == null ? -1 : DataManager.categoryData.category_id;

        // initView must come before setBtnClickListener and loadCategoryListData, which use the
        // buttons and categoryListAdapter that it creates. The seed id above is set first because
        // initView copies it into the adapter.
        initView(); // 화면 초기화
        setBtnClickListener();
        loadCategoryListData(); // 등록된 카테고리 목록 로딩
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
        overridePendingTransition(0, R.anim.fade_out);
    }

    //----------------------------------------------------------------
    // 화면 초기화
    //----------------------------------------------------------------
    private void initView() {

        btnClose              = findViewById(R.id.btnClose);
        btnConfirm            = findViewById(R.id.btnConfirm);
        textCategoryTitle     = findViewById(R.id.textCategoryTitle);
        textCategoryGuide     = findViewById(R.id.textCategoryGuide);

        MApp.getMAppContext().setNormalFontToView(textCategoryTitle, btnClose, btnConfirm, textCategoryGuide);

        // 리사이클뷰 만들기
        listCategory                = findViewById(R.id.listCategory);
        linearLayoutManager         = new LinearLayoutManager(this);
        listCategory.setLayoutManager(linearLayoutManager);

        // 어댑터 생성
        categoryListAdapter = new SelectCategoryListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // Only the selection changes here. The field and the adapter's copy get the same
                // id so the confirm check and the highlighted row agree, and the full refresh
                // redraws both the old and the new selected row.
                CategoryData categoryData = categoryListAdapter.getItem(position);

                selectedCategoryID = categoryData.category_id;
                categoryListAdapter.selected_category_id = selectedCategoryID; // 선택한 카테고리 저장
                categoryListAdapter.notifyDataSetChanged();                    // 화면 다시 표시
            }
        });

        // Gives the adapter the seeded id before the list loads, so the current category is
        // already highlighted on first draw.
        categoryListAdapter.selected_category_id = selectedCategoryID;

        // 어댑터 연결
        listCategory.setAdapter(categoryListAdapter);
    }

    //----------------------------------------------------------------
    // 버튼을 눌렀을때 처리하는 리스너
    //----------------------------------------------------------------
    private void setBtnClickListener() {

        // Click : 카테고리 완료 버튼
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: no selection first, then the same id as the current
                // category; both show the guide toast and keep the popup open. For example, with
                // current category id 3, confirming row id 3 stays here, while id 5 returns 5.
                if(selectedCategoryID == -1) {

                    // 카테고리를 선택하지 않았을때
                    Toast.makeText(PopupSelectCategory.this, getString(R.string.word_menu_category_guide), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(selectedCategoryID == DataManager.categoryData.category_id) {

                    // 기존과 같은 카테고리를 선택한 경우
                    Toast.makeText(PopupSelectCategory.this, getString(R.string.word_menu_category_guide), Toast.LENGTH_SHORT).show();
                    return;
                }
                else {

                    Toast.makeText(PopupSelectCategory.this, getString(R.string.word_menu_category_complete), Toast.LENGTH_SHORT).show();
                }

                Intent intent = new Intent();
                intent.putExtra(POPUP_SELECT_RESULT, selectedCategoryID);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Click : 닫기 버튼
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close sends RESULT_CANCELED with no extra, the same result as the back key.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    //----------------------------------------------------------------
    // 등록된 카테고리 정보 로딩하는 메소드
    //----------------------------------------------------------------
    public void loadCategoryListData() {

        // 데이터베이스 카테고리 데이터 가져오기
        Cursor cursor   = MApp.getMAppContext().getDatabase().fetchAllCategory();

        // The row count drives the loop, and each pass moves the cursor first, so the first
        // moveToNext lands on row 0. Columns are read by index, so the cursor's columns must be in
        // the order id, name, tags, colour, order.
        int count           = cursor.getCount(); // Cursor에서 행의 개수 구함

        // Clearing first means a repeat call replaces the list with the current rows instead of
        // adding duplicates.
        categoryListAdapter.clear();

        // row 출력
        for (int i = 0; i < count; i++) {

            cursor.moveToNext();

            int category_id     = cursor.getInt(0);
            String category_name = cursor.getString(1);
            String category_tags = cursor.getString(2);
            int category_color  = cursor.getInt(3);
            int category_order  = cursor.getInt(4);

            CategoryData categoryData = new CategoryData();

            categoryData.category_id        = category_id;
            categoryData.category_name      = category_name;
            categoryData.category_tags      = category_tags;
            categoryData.category_color     = category_color;
            categoryData.category_order     = category_order;

            categoryListAdapter.addData(categoryData);
        }
        // Closed once every row has been copied into a CategoryData object.
        cursor.close();

        categoryListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back reports RESULT_CANCELED like the close button; every other key and action goes to
        // the superclass.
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
