/*
 * Shows a general two-button question popup and returns which button was pressed. Its title,
 * message and button labels come from the launching Intent. onCreate reads the four string extras,
 * binds the views and listeners, and only then sets the texts, since the views are null until
 * initView runs. The first button returns true and the second returns false under
 * POPUP_SELECTION_RESULT, both with RESULT_OK. The back key returns RESULT_CANCELED with no extra,
 * so a caller tells a dismissal from the second button only by the result code.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupSelection extends BaseActivity {

    /**
     * The caller sets these keys when launching the popup. Each is read with getStringExtra, so a
     * value must be put as a String; a missing one gives null, which setText shows as empty text.
     */
    public static final String POPUP_SELECTION_TITLE    = "PopupTitle";
    public static final String POPUP_SELECTION_MESSAGE  = "PopupMessage";
    public static final String POPUP_SELECTION_BUTTON1  = "PopupFirstButton";
    public static final String POPUP_SELECTION_BUTTON2  = "PopupSecondButton";
    /**
     * Holds a boolean: true for the first button, false for the second. It is the same key string
     * as the result keys of PopupSelectCategory and PopupSelectStep.
     */
    public static final String POPUP_SELECTION_RESULT   = "PopupSelectResult";

    TextView    textPopupTitle;          // Text : 팝업 제목 표시 설명
    TextView    textPopupMessage;        // Text : 팝업 가이드 텍스트 설명
    Button btnPopupFirst;         // Btn  : 1번 버튼
    Button btnPopupSecond;        // Btn  : 2번 버튼

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_selection);

        // Defaults to false here, so this popup appears over the lock screen only once the
        // preference has been stored as true.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        Intent intent = getIntent();

        String title    = intent.getStringExtra(POPUP_SELECTION_TITLE);
        String message  = intent.getStringExtra(POPUP_SELECTION_MESSAGE);
        String button1  = intent.getStringExtra(POPUP_SELECTION_BUTTON1);
        String button2  = intent.getStringExtra(POPUP_SELECTION_BUTTON2);

        initView();
        setBtnClickListener();

        // Texts are applied only after initView has assigned these fields.
        textPopupTitle.setText(title);
        textPopupMessage.setText(message);
        btnPopupFirst.setText(button1);
        btnPopupSecond.setText(button2);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // 메모리 사용량을 줄여준다.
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

        textPopupTitle              = findViewById(R.id.textPopupTitle);
        textPopupMessage            = findViewById(R.id.textPopupMessage);
        btnPopupFirst               = findViewById(R.id.btnPopupFirst);
        btnPopupSecond              = findViewById(R.id.btnPopupSecond);

        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnPopupFirst, btnPopupSecond);
    }

    //----------------------------------------------------------------
    // 버튼을 눌렀을때 처리하는 리스너
    //----------------------------------------------------------------
    private void setBtnClickListener() {

        btnPopupFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Both buttons use RESULT_OK; only this boolean tells them apart.
                intent.putExtra(POPUP_SELECTION_RESULT, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnPopupSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra(POPUP_SELECTION_RESULT, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Back reports RESULT_CANCELED without the boolean, unlike both buttons.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
