/*
 * Lists every stored category so the user can drag rows to reorder them, delete rows, or tap a row
 * to edit it in PopupCategoryAdd. Edits are saved to the database as soon as they come back.
 * Deletions and the new order are only saved on confirm, and deletions first need a yes in
 * PopupSelection. originalList keeps the categories as loaded and is compared against the adapter
 * to find removed rows. is_refresh records whether an edit was already saved, so leaving by back
 * still reports RESULT_OK. The category being edited is passed to and from PopupCategoryAdd
 * through the static DataManager.categoryData.
 */
package com.pelrivik.wordbook.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.CategoryEditListAdapter;
import com.pelrivik.wordbook.container.list.CategoryEditListViewHolder;
import com.pelrivik.wordbook.container.listener.CategoryClickListener;
import com.pelrivik.wordbook.container.listener.CategoryDragListener;
import com.pelrivik.wordbook.container.listener.CategoryTouchHelperCallback;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PopupCategoryManage extends BaseActivity implements CategoryDragListener {

    Button btnBack, btnConfirm;
    TextView textTitle, textCategoryGuide;

    RecyclerView listEdit;

    LinearLayoutManager linearLayoutManager;
    CategoryEditListAdapter categoryListAdapter;
    ItemTouchHelper mItemTouchHelper;

    /**
     * Categories as loaded from the database. Deleting an adapter row leaves this list alone, so
     * on confirm a size difference reveals removals, and the delete loop finds which ids are gone.
     */
    List<CategoryData> originalList = new ArrayList<>();

    /**
     * Set once an edit has been written to the database, so exitManage reports RESULT_OK even if
     * the user backs out afterwards.
     */
    boolean is_refresh = false;

    /**
     * Adapter position of the row tapped for editing, used to replace that row when the edit
     * result returns. It stays -1 until a row is tapped.
     */
    int    selectedPosition       = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_category_manage);

        // When the "lockscreen_front" preference is true, the window is shown above the lock
        // screen and the keyguard is dismissed.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        initView();
        setBtnClickListener();

        // This needs categoryListAdapter, which initView creates, so the call order matters.
        loadCategoryListData();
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

    private void initView() {
        btnBack         = findViewById(R.id.btnBack);
        btnConfirm      = findViewById(R.id.btnConfirm);
        textTitle       = findViewById(R.id.textTitle);
        textCategoryGuide = findViewById(R.id.textCategoryGuide);

        MApp.getMAppContext().setNormalFontToView(textTitle, textCategoryGuide);

        listEdit        = findViewById(R.id.listEdit);

        linearLayoutManager = new LinearLayoutManager(this);

        listEdit.setLayoutManager(linearLayoutManager);

        // The adapter gets the row click and delete callbacks, plus this activity as its
        // CategoryDragListener, which feeds onStartDrag.
        categoryListAdapter = new CategoryEditListAdapter(this, new CategoryClickListener() {
            @Override
            public void onItemDelete(int position) {
                // Deleting only removes the row from the adapter. The database is untouched until
                // confirm and the PopupSelection answer.
                CategoryData categoryData = categoryListAdapter.getItem(position);
                categoryListAdapter.delData(categoryData);
                categoryListAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onItemClick(int position, View v) {
                selectedPosition = position;
                // The adapter's own row object is put in the static, which opens PopupCategoryAdd
                // in edit mode. The same object is later overwritten in onActivityResult.
                DataManager.categoryData = categoryListAdapter.getItem(position);
                moveToActivityForResult(PopupCategoryAdd.class, Definition.REQ_POPUP_CATEGORY_NAME_MODIFY);
            }
        }, this);

        // The touch helper runs drag gestures on the list through a callback over the adapter, and
        // onStartDrag hands holders to it.
        CategoryTouchHelperCallback categoryTouchHelperCallback = new CategoryTouchHelperCallback(categoryListAdapter);
        mItemTouchHelper = new ItemTouchHelper(categoryTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(listEdit);

        listEdit.setAdapter(categoryListAdapter);
    }

    private void setBtnClickListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count mismatch means at least one row was deleted, so confirmation is asked
                // first. The real deletion and the reorder then happen in onActivityResult under
                // REQ_POPUP_DELETE, and with no deletions only the order is saved.
                if(categoryListAdapter.getItemCount() != originalList.size())
                    moveToPopupActivity(getString(R.string.category_manage_delete),
                            getString(R.string.category_manage_delete_guide),
                            getString(R.string.ok), getString(R.string.close), Definition.REQ_POPUP_DELETE);
                else {
                    for(int i = 0 ; i < categoryListAdapter.getItemCount() ; i ++) {
                        CategoryData categoryData = categoryListAdapter.getItem(i);
                        // Only the order argument carries a value here, the row index i: the top
                        // row gets 0, the next 1, and so on. The edit path in onActivityResult
                        // passes -1 in this same position.
                        MApp.getMAppContext().getDatabase().updateCategory(categoryData.category_id, null, null, -1, i, null, -1);
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitManage();
            }
        });
    }

    /**
     * Drags and deletions that were not confirmed are simply dropped. The result depends only on
     * whether an edit was saved.
     */
    public void exitManage() {
        if(is_refresh)
            setResult(Activity.RESULT_OK);
        else
            setResult(Activity.RESULT_CANCELED);

        finish();
    }

    public void loadCategoryListData()
    {
        // Columns are read by index 0 to 4 as id, name, tags, color and order, and rows are kept
        // in the order fetchAllCategory returns them.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
        int category_count = cursor.getCount();

        // Both lists are cleared first so a reload does not add duplicates.
        originalList.clear();
        categoryListAdapter.clear();

        for (int i = 0; i < category_count; i++) {
            cursor.moveToNext();

            int category_id = cursor.getInt(0);
            String category_name = cursor.getString(1);
            String category_tags = cursor.getString(2);
            int category_color = cursor.getInt(3);
            int category_order = cursor.getInt(4);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = category_id;
            categoryData.category_name = category_name;
            categoryData.category_tags = category_tags;
            categoryData.category_color = category_color;
            categoryData.category_order = category_order;

            // The same object goes into both lists, so a change made through one is visible
            // through the other.
            categoryListAdapter.addData(categoryData);
            originalList.add(categoryData);
        }

        cursor.close();

        // A single full refresh is done after the loop instead of one notification per row.
        categoryListAdapter.notifyDataSetChanged();
    }

    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {
        Intent intent = new Intent(this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens PopupSelection with a title, a message and two button labels under its extra keys. The
     * answer comes back as the boolean "PopupSelectResult".
     */
    public void moveToPopupActivity(String popup_title, String popup_message, String popup_one_btn_name, String popup_two_btn_name, int activityResultFlag) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", popup_title);
        intent.putExtra("PopupMessage", popup_message);
        intent.putExtra("PopupFirstButton", popup_one_btn_name);
        intent.putExtra("PopupSecondButton", popup_two_btn_name);

        // ActivityResult 요청
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results of either request are ignored. A cancelled edit leaves the row as it
        // was, and a cancelled delete keeps the popup open with the removals still pending in the
        // adapter.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                break;
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case Definition.REQ_POPUP_CATEGORY_NAME_MODIFY:
                        // The database changes in this branch, so the caller has to refresh even
                        // if no confirm follows.
                        is_refresh = true;

                        // The returned values overwrite the shared row object, and then name, tags
                        // and color are saved with order -1. If the color extra is missing, 0 is
                        // stored.
                        DataManager.categoryData.category_name = data.getStringExtra(PopupCategoryAdd.CATEGORY_NAME);
                        DataManager.categoryData.category_tags  = data.getStringExtra(PopupCategoryAdd.CATEGORY_TAGS);
                        DataManager.categoryData.category_color = data.getIntExtra(PopupCategoryAdd.CATEGORY_COLOR, 0);

                        MApp.getMAppContext().getDatabase().updateCategory(DataManager.categoryData.category_id,
                                DataManager.categoryData.category_name, DataManager.categoryData.category_tags, DataManager.categoryData.category_color, -1, null, -1);
                        categoryListAdapter.modifiedData(selectedPosition, DataManager.categoryData);
                        // The entry is replaced in place, so originalList keeps its size and the
                        // edit is not mistaken for a deletion on confirm. After a drag or a delete
                        // its place there differs from the list position.
                        int originalPosition = originalList.indexOf(DataManager.categoryData);
                        originalList.remove(originalPosition);
                        originalList.add(originalPosition, DataManager.categoryData);

                        categoryListAdapter.notifyDataSetChanged();
                        break;

                    case Definition.REQ_POPUP_DELETE:
                        // A missing extra counts as yes (default true). On a no, nothing is
                        // deleted or reordered, and the popup stays open.
                        boolean select_result = data.getBooleanExtra("PopupSelectResult", true);

                        if (select_result) {
                            // Each originally loaded category is looked up in the adapter by id,
                            // and any id not found is deleted. For example, loaded ids 3, 5, 8
                            // with adapter rows 3, 8 delete only 5.
                            for(int i = 0 ; i < originalList.size() ; i ++) {
                                CategoryData originalCategoryData = originalList.get(i);
                                boolean is_delete = true;

                                for(int j = 0 ; j < categoryListAdapter.getItemCount() ; j ++) {
                                    CategoryData categoryData = categoryListAdapter.getItem(j);

                                    if(originalCategoryData.category_id == categoryData.category_id) {
                                        is_delete = false;
                                        break;
                                    }
                                }

                                if(is_delete) {
                                    // Clears the shared static if it still points at the deleted
                                    // category, and resets the "selected_category" preference to
                                    // -1 if it named that id.
                                    if(DataManager.categoryData != null && originalCategoryData.category_id == DataManager.categoryData.category_id)
                                        DataManager.categoryData = null;

                                    if(originalCategoryData.category_id == MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1))
                                        MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);

                                    MApp.getMAppContext().getDatabase().deleteCategory(originalCategoryData.category_id);
                                }
                            }

                            // The remaining rows then get order 0 to n-1 in list order, the same
                            // way as the confirm path without deletions.
                            for(int i = 0 ; i < categoryListAdapter.getItemCount() ; i ++) {
                                CategoryData categoryData = categoryListAdapter.getItem(i);
                                MApp.getMAppContext().getDatabase().updateCategory(categoryData.category_id, null, null, -1, i, null, -1);
                            }

                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    // Key Press 이벤트 관련
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // On ACTION_DOWN the back key behaves like btnBack and consumes the event.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitManage();
                    return true;
            }
        }

        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public void onStartDrag(CategoryEditListViewHolder categoryItemListViewHolder) {
        // The adapter calls this through CategoryDragListener, and the holder is passed to the
        // touch helper to begin a drag.
        mItemTouchHelper.startDrag(categoryItemListViewHolder);
    }
}
