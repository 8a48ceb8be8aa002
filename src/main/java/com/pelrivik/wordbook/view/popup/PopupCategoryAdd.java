/*
 * Shows a form for a category's name, tags and one of fifteen swatch colors, and returns the
 * values to the calling activity as result extras. If the static DataManager.categoryData is
 * non-null when the screen opens, the form switches to edit mode and is prefilled from that
 * category, which it reads but never clears. Taps on the swatches go through changeColor, which
 * moves the highlight and records the choice in selected_color. Confirm returns RESULT_OK with the
 * three extras only when the name length is valid. The back button and the back key return
 * RESULT_CANCELED with no data, and every exit passes through the overridden finish.
 */
package com.pelrivik.wordbook.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.manager.UtilManager;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupCategoryAdd extends BaseActivity {

    /**
     * Extra keys for the confirmed values in the result Intent. PopupCategoryManage reads the
     * values back with these same constants.
     */
    public static final String CATEGORY_NAME        = "CategoryName";
    public static final String CATEGORY_TAGS        = "CategoryTags";
    public static final String CATEGORY_COLOR       = "CategoryColor";

    TextView textTitle, textListLabel, textCategoryName, textCategoryTags;
    EditText editName, editTags;
    Button btnBack, btnConfirm;
    Button btnColor1, btnColor2, btnColor3, btnColor4, btnColor5, btnColor6, btnColor7, btnColor8;
    Button btnColor9, btnColor10, btnColor11, btnColor12, btnColor13, btnColor14, btnColor15;

    /**
     * Color constant of the highlighted swatch. changeColor reads it to know which button to
     * reset, and it is returned as CATEGORY_COLOR. It starts at red, so a new category saved
     * without tapping a swatch comes back red.
     */
    int selected_color = Definition.COLOR_CATEGORY_RED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_category_add);

        // When the "lockscreen_front" preference is true, the window is shown above the lock
        // screen and the keyguard is dismissed.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // initView must run before the listeners and the prefill below, because both use the view
        // fields it assigns.
        initView();
        setBtnClickListener();

        // A non-null static category means edit mode, and its stored values are copied into the
        // form. When it is null the form opens empty and selected_color stays red.
        if(DataManager.categoryData != null) {
            textTitle.setText(R.string.category_edit_title);

            editName.setText(DataManager.categoryData.category_name);
            // Tags are only written when non-empty, so null or "" leaves the field untouched.
            if(DataManager.categoryData.category_tags != null && DataManager.categoryData.category_tags.length() > 0)
                editTags.setText(DataManager.categoryData.category_tags);

            // This resets the swatch of the initial red selection and highlights the stored color
            // instead.
            changeColor(DataManager.categoryData.category_color);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once teardown is done, the whole view tree is handed to RecycleUtils and a garbage
        // collection is requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        // Every exit path (back button, back key, confirm) comes through here. The soft keyboard
        // is hidden using editName's window token so it does not stay open over the caller, then a
        // fade-out replaces the default exit animation.
        super.finish();

        // 키보드 숨기기
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        textTitle       = findViewById(R.id.textTitle);
        textListLabel   = findViewById(R.id.textListLabel);
        textCategoryName = findViewById(R.id.textCategoryName);
        textCategoryTags = findViewById(R.id.textCategoryTags);
        editName        = findViewById(R.id.editName);
        editTags        = findViewById(R.id.editTags);

        btnBack         = findViewById(R.id.btnBack);
        btnConfirm      = findViewById(R.id.btnConfirm);
        btnColor1       = findViewById(R.id.btnColor1);
        btnColor2       = findViewById(R.id.btnColor2);
        btnColor3       = findViewById(R.id.btnColor3);
        btnColor4       = findViewById(R.id.btnColor4);
        btnColor5       = findViewById(R.id.btnColor5);
        btnColor6       = findViewById(R.id.btnColor6);
        btnColor7       = findViewById(R.id.btnColor7);
        btnColor8       = findViewById(R.id.btnColor8);
        btnColor9       = findViewById(R.id.btnColor9);
        btnColor10      = findViewById(R.id.btnColor10);
        btnColor11      = findViewById(R.id.btnColor11);
        btnColor12      = findViewById(R.id.btnColor12);
        btnColor13      = findViewById(R.id.btnColor13);
        btnColor14      = findViewById(R.id.btnColor14);
        btnColor15      = findViewById(R.id.btnColor15);

        // Applies the app's normal font to the labels and both edit fields. The buttons are not
        // included.
        MApp.getMAppContext().setNormalFontToView(textTitle, editName, editTags, textListLabel, textCategoryName, textCategoryTags);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no Intent, so the caller's onActivityResult sees RESULT_CANCELED
                // with null data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be 2 to 15 chars inclusive, counted as String length. For example,
                // "A" (1) shows the error toast, while "Verbs" (5) passes. Tags are not checked
                // and may be empty.
                if(editName.getText().toString().length() >= 2 && editName.getText().toString().length() <= 15) {

                    UtilManager.ELog("PopupCategoryAdd", "Tags:" + editTags.getText().toString());

                    // The Intent carries only extras: name and tags as strings (tags may be ""),
                    // and the color as an int.
                    Intent intent = new Intent();
                    intent.putExtra(CATEGORY_NAME, editName.getText().toString());
                    intent.putExtra(CATEGORY_TAGS, editTags.getText().toString());
                    intent.putExtra(CATEGORY_COLOR, selected_color);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the popup stays open with the current input, and no result is
                    // set.
                    Toast.makeText(PopupCategoryAdd.this, getString(R.string.category_add_err_name), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each swatch button maps to one fixed color constant, and buttons 1 to 15 follow the same
        // order as the cases in changeColor.
        btnColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_RED);
            }
        });

        btnColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_YELLOW);
            }
        });

        btnColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_GREEN);
            }
        });

        btnColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_BLUE);
            }
        });

        btnColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_GRAY);
            }
        });

        btnColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_DARK_PINK);
            }
        });

        btnColor7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_ORANGE);
            }
        });

        btnColor8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_LIGHT_GREEN);
            }
        });

        btnColor9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_PURPLE);
            }
        });

        btnColor10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_LIGHT_GRAY);
            }
        });

        btnColor11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_LIGHT_RED);
            }
        });

        btnColor12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_LIGHT_YELLOW);
            }
        });

        btnColor13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_PINK);
            }
        });

        btnColor14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_SKY);
            }
        });

        btnColor15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColor(Definition.COLOR_CATEGORY_WHITE);
            }
        });
    }

    /**
     * Two switches move the highlight. The first restores the plain drawable on the button
     * matching the old selected_color, and the second puts the "_selected" drawable on the new
     * color's button. For example, with RED selected, tapping btnColor4 returns btnColor1 to
     * category_btn_red and gives btnColor4 category_btn_blue_selected. Tapping the current color
     * again resets it and then re-highlights it. A color matching no case still resets the old
     * button, highlights nothing, and is stored and returned as-is.
     */
    private void changeColor(int color) {
        switch (selected_color) {
            case Definition.COLOR_CATEGORY_RED: btnColor1.setBackgroundResource(R.drawable.category_btn_red); break;
            case Definition.COLOR_CATEGORY_YELLOW: btnColor2.setBackgroundResource(R.drawable.category_btn_yellow); break;
            case Definition.COLOR_CATEGORY_GREEN: btnColor3.setBackgroundResource(R.drawable.category_btn_green); break;
            case Definition.COLOR_CATEGORY_BLUE: btnColor4.setBackgroundResource(R.drawable.category_btn_blue); break;
            case Definition.COLOR_CATEGORY_GRAY: btnColor5.setBackgroundResource(R.drawable.category_btn_gray); break;
            case Definition.COLOR_CATEGORY_DARK_PINK: btnColor6.setBackgroundResource(R.drawable.category_btn_dark_pink); break;
            case Definition.COLOR_CATEGORY_ORANGE: btnColor7.setBackgroundResource(R.drawable.category_btn_orange); break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN: btnColor8.setBackgroundResource(R.drawable.category_btn_light_green); break;
            case Definition.COLOR_CATEGORY_PURPLE: btnColor9.setBackgroundResource(R.drawable.category_btn_purple); break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY: btnColor10.setBackgroundResource(R.drawable.category_btn_light_gray); break;
            case Definition.COLOR_CATEGORY_LIGHT_RED: btnColor11.setBackgroundResource(R.drawable.category_btn_light_red); break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW: btnColor12.setBackgroundResource(R.drawable.category_btn_light_yellow); break;
            case Definition.COLOR_CATEGORY_PINK: btnColor13.setBackgroundResource(R.drawable.category_btn_pink); break;
            case Definition.COLOR_CATEGORY_SKY: btnColor14.setBackgroundResource(R.drawable.category_btn_sky); break;
            case Definition.COLOR_CATEGORY_WHITE: btnColor15.setBackgroundResource(R.drawable.category_btn_white); break;
        }

        switch (color) {
            case Definition.COLOR_CATEGORY_RED: btnColor1.setBackgroundResource(R.drawable.category_btn_red_selected); break;
            case Definition.COLOR_CATEGORY_YELLOW: btnColor2.setBackgroundResource(R.drawable.category_btn_yellow_selected); break;
            case Definition.COLOR_CATEGORY_GREEN: btnColor3.setBackgroundResource(R.drawable.category_btn_green_selected); break;
            case Definition.COLOR_CATEGORY_BLUE: btnColor4.setBackgroundResource(R.drawable.category_btn_blue_selected); break;
            case Definition.COLOR_CATEGORY_GRAY: btnColor5.setBackgroundResource(R.drawable.category_btn_gray_selected); break;
            case Definition.COLOR_CATEGORY_DARK_PINK: btnColor6.setBackgroundResource(R.drawable.category_btn_dark_pink_selected); break;
            case Definition.COLOR_CATEGORY_ORANGE: btnColor7.setBackgroundResource(R.drawable.category_btn_orange_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN: btnColor8.setBackgroundResource(R.drawable.category_btn_light_green_selected); break;
            case Definition.COLOR_CATEGORY_PURPLE: btnColor9.setBackgroundResource(R.drawable.category_btn_purple_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY: btnColor10.setBackgroundResource(R.drawable.category_btn_light_gray_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_RED: btnColor11.setBackgroundResource(R.drawable.category_btn_light_red_selected); break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW: btnColor12.setBackgroundResource(R.drawable.category_btn_light_yellow_selected); break;
            case Definition.COLOR_CATEGORY_PINK: btnColor13.setBackgroundResource(R.drawable.category_btn_pink_selected); break;
            case Definition.COLOR_CATEGORY_SKY: btnColor14.setBackgroundResource(R.drawable.category_btn_sky_selected); break;
            case Definition.COLOR_CATEGORY_WHITE: btnColor15.setBackgroundResource(R.drawable.category_btn_white_selected); break;
        }

        // This assignment must come after the first switch, which depends on the previous value.
        selected_color = color;
    }

    // Key Press 이벤트 관련
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // On ACTION_DOWN the back key cancels just like btnBack and consumes the event. Any other
        // key falls through to the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(KeyCode, event);
    }
}
