/*
 * Shows a three-choice popup and returns which step row was tapped. onCreate binds the views and
 * then attaches the listeners. Each step row shows the same completion toast, puts its POPUP_MENU_
 * constant under POPUP_MENU_RESULT with RESULT_OK and finishes. The close button and the back key
 * return RESULT_CANCELED with no extra.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupSelectStep extends BaseActivity {

    /**
     * Same key string as PopupSelectCategory.POPUP_SELECT_RESULT and
     * PopupSelection.POPUP_SELECTION_RESULT, so the request code is what tells the caller which
     * popup answered.
     */
    public static final String POPUP_MENU_RESULT = "PopupSelectResult";

    /**
     * The returned values start at 0 while the layout rows are numbered 1 to 3; for example,
     * tapping layoutStep2 returns POPUP_MENU_STEP2, which is 1.
     */
    public static final int POPUP_MENU_STEP1 = 0;
    public static final int POPUP_MENU_STEP2 = 1;
    public static final int POPUP_MENU_STEP3 = 2;

    Button          btnClose;           // Btn  : 닫기 버튼

    TextView        textWordTitle;      // Text : 팝업 제목 설명
    TextView        textWordGuide;      // Text : 팝업 가이드 텍스트
    TextView        textStep1;          // Text : 단계1 제목 표시
    TextView        textStep2;          // Text : 단계2 제목 표시
    TextView        textStep3;          // Text : 단계3 제목 표시

    RelativeLayout  layoutStep1;
    RelativeLayout  layoutStep2;
    RelativeLayout  layoutStep3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_select_step);

        // A missing "lockscreen_front" preference counts as true, as in PopupSelectCategory.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // setBtnClickListener uses btnClose and the three step layouts, so initView must run first
        // or the listeners would be set on null references.
        initView();             // 화면 초기화
        setBtnClickListener();  // 버튼 클릭 설정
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
        // Applied after super.finish on every exit path, so closing always fades out with no
        // entering animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    //----------------------------------------------------------------
    // 화면 초기화
    //----------------------------------------------------------------
    private void initView() {

        textWordTitle           = findViewById(R.id.textWordTitle);
        textWordGuide           = findViewById(R.id.textWordGuide);
        textStep1               = findViewById(R.id.textStep1);
        textStep2               = findViewById(R.id.textStep2);
        textStep3               = findViewById(R.id.textStep3);

        btnClose                = findViewById(R.id.btnClose);
        layoutStep1             = findViewById(R.id.layoutStep1);
        layoutStep2             = findViewById(R.id.layoutStep2);
        layoutStep3             = findViewById(R.id.layoutStep3);

        // Only the text views get the normal font; btnClose keeps the typeface from its layout.
        MApp.getMAppContext().setNormalFontToView(textWordTitle, textWordGuide, textStep1, textStep2, textStep3);
    }

    //----------------------------------------------------------------
    // 버튼을 눌렀을때 처리하는 리스너
    //----------------------------------------------------------------
    private void setBtnClickListener() {

        // Click : 닫기 버튼
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The three row listeners differ only in the constant they return. Each shows the toast,
        // sets the result and then finishes.
        layoutStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(PopupSelectStep.this, getString(R.string.word_menu_step_complete), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_STEP1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        layoutStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(PopupSelectStep.this, getString(R.string.word_menu_step_complete), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_STEP2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        layoutStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(PopupSelectStep.this, getString(R.string.word_menu_step_complete), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_STEP3);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is consumed and reported as a cancel; every other key and
        // action goes to the superclass.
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
