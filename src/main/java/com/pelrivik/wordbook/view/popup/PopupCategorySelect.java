/*
 * Shows every stored category in a list and hands the user's choice back to the calling screen
 * through the shared DataManager.categoryData field, not through result extras. onCreate copies
 * that field into selectedCategoryData before the first load, so the load can check whether that
 * category still exists. Tapping a row overwrites the shared field and finishes with RESULT_OK.
 * The add and manage buttons open child popups through moveToActivityForResult, and
 * onActivityResult either appends a newly created category or reloads the whole list after
 * management. Leaving by the back button or back key goes through exitSelect, which picks the
 * result code from is_refresh.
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
import com.pelrivik.wordbook.container.list.CategorySelectListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PopupCategorySelect extends BaseActivity {
    TextView textTitle;
    TextView textCategoryGuide;
    Button btnCategoryManage;
    Button btnCategoryAdd;
    Button btnBack;

    RecyclerView listEdit;
    LinearLayoutManager linearLayoutManager;
    CategorySelectListAdapter categoryListAdapter;

    TextView textGuide;
    /**
     * Set only when the manage screen returns RESULT_OK; it makes exitSelect report RESULT_OK so
     * the caller knows the list may have changed.
     */
    boolean is_refresh = false;
    /**
     * Snapshot of DataManager.categoryData taken at start; loadCategoryListData nulls it when no
     * loaded row has its category_id, and exitSelect writes it back to the shared field.
     */
    CategoryData selectedCategoryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_category_select);

        // The window shows over the lock screen only when this preference is set; it defaults to
        // false in this screen.
        boolean is_lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front",false);
        if (is_lockscreen_front)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // The snapshot must exist before the first load, because the load tests it against every
        // row's category_id.
        selectedCategoryData = DataManager.categoryData;
        loadCategoryListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view tree through the shared helper before asking the VM to collect.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, so each way out of this screen fades out with no enter
        // animation.
        overridePendingTransition( 0, R.anim.fade_out);
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnCategoryManage = findViewById(R.id.btnCategoryManage);
        btnCategoryAdd = findViewById(R.id.btnCategoryAdd);
        textTitle = findViewById(R.id.textTitle);
        textCategoryGuide = findViewById(R.id.textCategoryGuide);
        textGuide = findViewById(R.id.textGuide);

        MApp.getMAppContext().setNormalFontToView(textTitle, textCategoryGuide, btnCategoryManage, btnCategoryAdd, textGuide);

        listEdit = findViewById(R.id.listEdit);
        linearLayoutManager = new LinearLayoutManager(this);
        listEdit.setLayoutManager(linearLayoutManager);

        categoryListAdapter = new CategorySelectListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The tapped row's CategoryData becomes the selection the caller reads from the
                // shared field.
                DataManager.categoryData = categoryListAdapter.getItem(position);
                setResult(RESULT_OK);
                finish();
            }
        });

        listEdit.setAdapter(categoryListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelect();
            }
        });

        btnCategoryAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared field is cleared before the add screen opens; exitSelect later
                // restores the snapshot when one exists.
                DataManager.categoryData = null;
                moveToActivityForResult(PopupCategoryAdd.class,Definition.REQ_POPUP_CATEGORY_ADD);
            }
        });

        btnCategoryManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to manage, so a toast is shown instead of opening
                // the manage screen.
                if (categoryListAdapter.getItemCount() == 0)
                {
                    Toast.makeText(PopupCategorySelect.this, R.string.category_manage_no_category, Toast.LENGTH_SHORT).show();
                    return;
                }

                moveToActivityForResult(PopupCategoryManage.class,Definition.REQ_POPUP_CATEGORY_MANAGE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed; every other key goes to the default
        // handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            //백버튼 눌렀을 때 이벤트 처리
            exitSelect();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Once the manage screen has returned OK, the caller gets RESULT_OK and the snapshot back,
     * which is null if that category was deleted. Otherwise it gets RESULT_CANCELED and the
     * snapshot back, as the add and manage screens reuse the shared field; with no snapshot the
     * shared field is left as is.
     */
    public void exitSelect()
    {
        if (is_refresh)
        {
            DataManager.categoryData = selectedCategoryData;
            setResult(RESULT_OK);
        }
        else
        {
            if (selectedCategoryData != null)
                DataManager.categoryData = selectedCategoryData;
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Rebuilds the adapter from the database and re-checks the snapshot. Columns are read by
     * position: 0 id, 1 name, 2 tags, 3 color, 4 order.
     */
    public void loadCategoryListData()
    {
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();

        int category_id;
        String category_name;
        String category_tags;
        int category_color;
        int category_order;

        boolean is_current_category = false;

        CategoryData categoryData;

        int category_cnt = cursor.getCount();

        // Clearing first keeps a reload after management from duplicating rows.
        categoryListAdapter.clear();

        for (int i = 0; i < category_cnt; i++)
        {
            // The loop count comes from getCount, so moveToNext is called once per row, starting
            // from before the first row.
            cursor.moveToNext();

            category_id = cursor.getInt(0);
            category_name = cursor.getString(1);
            category_tags = cursor.getString(2);
            category_color = cursor.getInt(3);
            category_order = cursor.getInt(4);

            categoryData = new CategoryData();
            categoryData.category_id = category_id;
            categoryData.category_name = category_name;
            categoryData.category_tags = category_tags;
            categoryData.category_color = category_color;
            categoryData.category_order = category_order;

            categoryListAdapter.addData(categoryData);

            // Example: a snapshot with id 7 and rows with ids 3, 7 and 9 sets the flag on the
            // second row; if id 7 is gone, no row sets it.
            if (selectedCategoryData != null && selectedCategoryData.category_id == category_id)
            {
                is_current_category = true;
            }
        }
        cursor.close();

        categoryListAdapter.notifyDataSetChanged();

        // The guide text is shown only when the list is empty.
        if (categoryListAdapter.getItemCount() > 0)
        {
            textGuide.setVisibility(View.GONE);
        }
        else
        {
            textGuide.setVisibility(View.VISIBLE);
        }

        //카테고리가 삭제된 경우
        if (is_current_category == false)
        {
            // A snapshot that was already null stays null, and exitSelect then leaves the shared
            // field untouched unless is_refresh is set.
            selectedCategoryData = null;
        }
    }

    //해당 Activity 팝업 함수
    public void moveToActivityForResult(Class moveClass, int activityResultFlag )
    {
        Intent intent = new Intent(this, moveClass);
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled child, such as a closed add or manage screen, changes nothing here.
        if( resultCode != RESULT_OK ) {
            return ;
        }

        switch (requestCode)
        {
            case Definition.REQ_POPUP_CATEGORY_ADD:
                // The add screen returns the new category's name, tags and color as extras; color
                // is 0 when its extra is missing.
                String category_name = data.getStringExtra("CategoryName");
                String category_tags = data.getStringExtra("CategoryTags");
                int category_color = data.getIntExtra("CategoryColor",0);

                //새 카테고리의 order는 항상 마지막에서 추가됨.
                int category_order = MApp.getMAppContext().getDatabase().getNextCategoryOrder();
                // The creation time is stored as local-time text, formatted with the device's
                // default locale.
                String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                // The row id returned by the database is narrowed to int to fit
                // CategoryData.category_id.
                int category_id = (int) MApp.getMAppContext().getDatabase().createCategory(category_name, category_tags, category_color, category_order, timestamp);

                CategoryData categoryData = new CategoryData();
                categoryData.category_id = category_id;
                categoryData.category_color = category_color;
                categoryData.category_order = category_order;
                categoryData.category_name = category_name;
                categoryData.category_tags = category_tags;

                // The new row is appended instead of reloading the list. is_refresh stays false,
                // so leaving afterwards still reports RESULT_CANCELED.
                categoryListAdapter.addData(categoryData);
                categoryListAdapter.notifyDataSetChanged();

                if (categoryListAdapter.getItemCount() > 0)
                {
                    textGuide.setVisibility(View.GONE);
                }
                else
                {
                    textGuide.setVisibility(View.VISIBLE);
                }
                Toast.makeText(this, getResources().getString(R.string.category_add_complete), Toast.LENGTH_SHORT).show();
                break;

            case Definition.REQ_POPUP_CATEGORY_MANAGE:
                // After management the whole list is reloaded, which also nulls the snapshot if
                // its category no longer exists; the flag makes exitSelect report RESULT_OK.
                is_refresh = true;
                loadCategoryListData();
                break;
        }
    }

}
