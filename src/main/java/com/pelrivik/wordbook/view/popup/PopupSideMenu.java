/*
 * Shows a side menu that lists the categories read from the database, the overall count of
 * completed and total words, and rows for showing all categories, adding a category or managing
 * them. Picking a category or the all-categories row saves the choice to the "selected_category"
 * preference and the static DataManager.categoryData, then closes with a result. Add and manage
 * open child popups for a result, and onActivityResult either inserts the new row or reloads the
 * list. The two flags is_refresh and is_refresh_data decide, in exitSideMenu, whether the caller
 * gets RESULT_OK and which refresh code. Tapping the blank area or pressing back fades that area
 * out before closing.
 */
package com.pelrivik.wordbook.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.list.CategorySideListAdapter;
import com.pelrivik.wordbook.container.listener.MainListClickListener;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.manager.UtilManager;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PopupSideMenu extends BaseActivity {
    /**
     * Key of the int extra in the result intent, holding SIDE_MENU_REFRESH or
     * SIDE_MENU_REFRESH_DATA.
     */
    public final static String SIDE_MENU_RESULT = "SideMenuResult";
    //SideMenu 변경시
    public final static int SIDE_MENU_REFRESH = 1;
    //SideMenu 데이타 변경시
    public final static int SIDE_MENU_REFRESH_DATA = 2;
    //Side Menu를 그냥 닫는 경우 false
    //카테고리가 추가/변경되었거나 선택된 카테고리가 변경되었을 때 true
    boolean is_refresh = false;
    //카테고리 데이타가 변경/추가/삭제 되었을 떄 true로 설정된다.
    boolean is_refresh_data = false;
    /**
     * The area outside the menu (layoutSpare); tapping it closes the menu, and onResume fades it
     * in.
     */
    View blank;
    RelativeLayout layoutTotalCategory, layoutAdd, layoutEdit;
    RecyclerView listEdit;
    LinearLayoutManager linearLayoutManager;
    CategorySideListAdapter categoryListAdapter;
    TextView textAdd, textEdit, textNum, textTotalCategory, textGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only when the "lockscreen_front" preference is true (it defaults to false here) is the
        // window shown over the lock screen with the keyguard dismissed.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // initView must run first, because setBtnClickListener and loadCategoryListData use the
        // views and the adapter it creates.
        setContentView(R.layout.popup_side_menu);
        initView();
        setBtnClickListener();
        loadCategoryListData();

        //전체 학습량을 갱신한다
        int total_num = MApp.getMAppContext().getDatabase().numTotalWord(0);
        int complete_num = MApp.getMAppContext().getDatabase().numCompleteWord(0);
        // Shown as completed over total; for example, 12 completed of 40 gives "12 / 40".
        String count = complete_num + " / " + total_num;
        textNum.setText(count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recursively recycles every view under the decor view once the activity is destroyed,
        // then asks for a garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish(){
        super.finish();
        // The exit animation is set after super.finish(), so every close path, exitSideMenu
        // included, slides out with side_exit and has no enter animation.
        overridePendingTransition(0, R.anim.side_exit);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The fade-in runs only while blank is INVISIBLE; onAnimationStart makes it VISIBLE, so a
        // later resume does not replay it.
        if(blank.getVisibility() == View.INVISIBLE){
            Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_slow);
            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    blank.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            blank.startAnimation(animationFadeIn);
        }
    }

    private void initView(){
        layoutAdd = findViewById(R.id.layoutAdd);
        layoutEdit = findViewById(R.id.layoutEdit);
        layoutTotalCategory = findViewById(R.id.layoutTotalCategory);
        blank = findViewById(R.id.layoutSpare);
        textAdd = findViewById(R.id.textAdd);
        textEdit = findViewById(R.id.textEdit);
        textNum =  findViewById(R.id.textNum);
        textTotalCategory = findViewById(R.id.textTotalCategory);
        textGuide = findViewById(R.id.textGuide);

        MApp.getMAppContext().setNormalFontToView(textAdd, textEdit, textNum, textTotalCategory, textGuide);

        listEdit = findViewById(R.id.listEdit);
        linearLayoutManager = new LinearLayoutManager(this);
        listEdit.setLayoutManager(linearLayoutManager);
        // A tap stores the clicked category in DataManager.categoryData and saves its id as
        // "selected_category". It then sets is_refresh, so exitSideMenu returns RESULT_OK with
        // SIDE_MENU_REFRESH_DATA.
        categoryListAdapter = new CategorySideListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                DataManager.categoryData = categoryListAdapter.getItem(position);
                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", DataManager.categoryData.category_id);
                //카테고리를 선택한 경우 DB에서 데이타를 새로 읽어들여야 한다
                is_refresh = true;
                exitSideMenu(SIDE_MENU_REFRESH_DATA);
            }
        });
        listEdit.setAdapter(categoryListAdapter);
    }

    private void setBtnClickListener(){
        // Closes only when the fade-out ends. The code is SIDE_MENU_REFRESH_DATA if a category was
        // added or managed in this session, else SIDE_MENU_REFRESH. Whether it is sent at all
        // depends on is_refresh.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blank.setVisibility(View.INVISIBLE);
                        if(is_refresh_data){
                            exitSideMenu(SIDE_MENU_REFRESH_DATA);
                        } else {
                            exitSideMenu(SIDE_MENU_REFRESH);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                blank.startAnimation(animationFadeOut);
            }
        });

        layoutTotalCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing all categories clears the selected category. It saves -1 when the list
                // is empty and 0 otherwise, and always reports a data refresh.
                DataManager.categoryData = null;
                if(categoryListAdapter.getItemCount() == 0){
                    MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", 0);
                }
                //카테고리를 선택한 경우 DB에서 데이타를 새로 읽어들여야 한다
                is_refresh = true;
                exitSideMenu(SIDE_MENU_REFRESH_DATA);
            }
        });

        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.categoryData = null;
                // The outcome comes back through onActivityResult under REQ_POPUP_CATEGORY_ADD.
                moveToActivityForResult(PopupCategoryAdd.class, Definition.REQ_POPUP_CATEGORY_ADD);
            }
        });

        layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage popup opens only when at least one category exists; otherwise a toast
                // is shown and nothing else happens.
                if(categoryListAdapter.getItemCount() == 0){
                    Toast toast = Toast.makeText(PopupSideMenu.this, R.string.category_manage_no_category, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    moveToActivityForResult(PopupCategoryManage.class, Definition.REQ_POPUP_CATEGORY_MANAGE);
                }
            }
        });
    }

    /**
     * With is_refresh true, RESULT_OK is returned with refresh_flag under SIDE_MENU_RESULT;
     * otherwise RESULT_CANCELED is returned and refresh_flag is dropped. For example, closing
     * after adding a category gives OK with 2, and closing with no change gives CANCELED.
     */
    public void exitSideMenu(int refresh_flag){
        if(is_refresh) {
            Intent intent = new Intent();
            intent.putExtra(SIDE_MENU_RESULT, refresh_flag);
            setResult(Activity.RESULT_OK, intent);
        }
        else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * category에 등록된 목록을 DB에서 읽어와 화면에 반영한다.
     */
    public void loadCategoryListData() {
        int category_id, category_order, category_color;
        String category_name, category_tags;
        // Columns are read by position as id, name, tags, color and order, so the query's column
        // order must match indexes 0 to 4.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
        int result_count = cursor.getCount();
        // Clearing first lets repeated calls, such as the one after the manage popup, replace the
        // rows instead of appending duplicates.
        categoryListAdapter.clear();

        for (int i = 0; i < result_count; i++) {
            // The cursor starts before the first row, so moveToNext comes before each read; the
            // loop runs exactly getCount times.
            cursor.moveToNext();
            category_id = cursor.getInt(0);
            category_name = cursor.getString(1);
            category_tags = cursor.getString(2);
            category_color = cursor.getInt(3);
            category_order = cursor.getInt(4);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = category_id;
            categoryData.category_name = category_name;
            categoryData.category_tags = category_tags;
            categoryData.category_color = category_color;
            categoryData.category_order = category_order;

            UtilManager.ELog("SideMenu","categoryID:"+category_id+",categoryName:"+category_name);

            categoryListAdapter.addData(categoryData);
        }
        // Closed only after all rows are copied into CategoryData objects, because the adapter
        // keeps no reference to the cursor.
        cursor.close();
        categoryListAdapter.notifyDataSetChanged();

        // The guide text is visible only when there are no categories.
        if(categoryListAdapter.getItemCount() > 0){
            textGuide.setVisibility(View.GONE);
        } else {
            textGuide.setVisibility(View.VISIBLE);
        }
    }

    public void moveToActivityForResult(Class<?> moveClass, int activity_flag){
        Intent intent = new Intent(this, moveClass);
        // CLEAR_TOP and SINGLE_TOP are added, and the request code comes back unchanged in
        // onActivityResult to tell the add and manage popups apart.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activity_flag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled or other result leaves the list and both flags
        // unchanged.
        switch(resultCode) {
            case Activity.RESULT_OK:
                switch(requestCode) {
                    case Definition.REQ_POPUP_CATEGORY_ADD:
                        //카테고리 Data가 추가된 경우는 반드시 DB에서 새로 불러들여와야 한다.
                        is_refresh_data = true;
                        // Both flags are set, so any later close returns RESULT_OK with
                        // SIDE_MENU_REFRESH_DATA.
                        is_refresh = true;
                        // Name, tags and color (default 0) come from the returned intent; the
                        // order and creation time are computed here before the database insert.
                        String category_name = data.getStringExtra("CategoryName");
                        String category_tags = data.getStringExtra("CategoryTags");
                        int category_color = data.getIntExtra("CategoryColor", 0);
                        int category_order = MApp.getMAppContext().getDatabase().getNextCategoryOrder();
                        String created_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                        // The row id returned by createCategory is narrowed to int and used as the
                        // new category_id.
                        int category_id = (int)MApp.getMAppContext().getDatabase().createCategory(category_name, category_tags, category_color, category_order, created_date);

                        CategoryData categoryData = new CategoryData();
                        categoryData.category_id = category_id;
                        categoryData.category_color = category_color;
                        categoryData.category_order = category_order;
                        categoryData.category_name = category_name;
                        categoryData.category_tags = category_tags;

                        // The new category is appended to the adapter directly instead of
                        // reloading from the database, so it shows at the end of the list.
                        categoryListAdapter.addData(categoryData);
                        if(categoryListAdapter.getItemCount() > 0){
                            textGuide.setVisibility(View.GONE);
                        } else {
                            textGuide.setVisibility(View.VISIBLE);
                        }
                        categoryListAdapter.notifyDataSetChanged();

                        Toast toast = Toast.makeText(this, getResources().getString(R.string.category_add_complete), Toast.LENGTH_SHORT);
                        toast.show();
                        break;

                    case Definition.REQ_POPUP_CATEGORY_MANAGE:
                        //카테고리 Data가 수정된경우는 반드시 DB에서 새로 불러들여와야 한다.
                        is_refresh_data = true;
                        is_refresh = true;
                        // The whole list is re-read from the database rather than patching
                        // individual rows.
                        loadCategoryListData();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            {
                // Only ACTION_DOWN of the back key is consumed, and it runs the same
                // fade-out-then-exit as tapping the blank area. Other keys and actions go to the
                // superclass.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    Animation animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            blank.setVisibility(View.INVISIBLE);
                            if(is_refresh_data){
                                exitSideMenu(SIDE_MENU_REFRESH_DATA);
                            } else {
                                exitSideMenu(SIDE_MENU_REFRESH);
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    blank.startAnimation(animationFadeOut);
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
