/*
 * Shows a one-button notice whose title, message and button label come from the launching intent,
 * in a short or long layout chosen by a boolean extra. The layout is set before initView looks up
 * its views, so both layouts need the same three view ids. Confirm and Back both end with
 * RESULT_OK, so the caller cannot tell them apart.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupNotice extends BaseActivity {

    /**
     * POPUP_NOTICE_SIZE carries a boolean: true picks popup_notice_long, and false or a missing
     * extra picks popup_notice.
     */
    public static final String POPUP_NOTICE_SIZE = "PopupSize";
    public static final String POPUP_NOTICE_TITLE = "PopupTitle";
    public static final String POPUP_NOTICE_MESSAGE = "PopupMessage";
    public static final String POPUP_NOTICE_BUTTON = "PopupCloseButton";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        final String noticeTitle = intent.getStringExtra(POPUP_NOTICE_TITLE);

        // Falls back to a fixed default title when the extra is null or empty; the message and the
        // button text are used as given.
        String strNoticeTitle = "공지사항";
        if (noticeTitle != null && !noticeTitle.isEmpty()) {
            strNoticeTitle = noticeTitle;
        }

        final String noticeMessage = intent.getStringExtra(POPUP_NOTICE_MESSAGE);
        final String noticeButton = intent.getStringExtra(POPUP_NOTICE_BUTTON);

        // Unlike the other popups this defaults to false, so a notice appears over the lock screen
        // only when the preference has been set to true.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (lockscreen_front) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        boolean popupLong = intent.getBooleanExtra(POPUP_NOTICE_SIZE, false);
        if (popupLong) {
            setContentView(R.layout.popup_notice_long);
        }
        else {
            setContentView(R.layout.popup_notice);
        }

        initView();
        setBtnClickListener();

        // The texts are set after initView so that the fields point at views of whichever layout
        // was inflated; a null message or button label is passed to setText unchanged.
        textPopupTitle.setText(strNoticeTitle);
        textPopupMessage.setText(noticeMessage);
        btnNoticeConfirm.setText(noticeButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        RecycleUtils.recursiveRecycle(decorView); //뷰들을 재귀적으로 삭제해준다.
        System.gc();
    }

    /* 액티비티를 종료하는 함수 */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /*
     * 화면 구성 요소 관련된 메서드들
     */
    TextView textPopupTitle, textPopupMessage;
    Button btnNoticeConfirm;

    private void initView() {

        textPopupTitle = findViewById(R.id.textNoticeTitle);
        textPopupMessage = findViewById(R.id.textNoticeMessage);
        btnNoticeConfirm = findViewById(R.id.btnNoticeConfirm);

        // The title gets the bold font, and the message and the button get the normal one.
        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnNoticeConfirm);
        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
    }

    /*
     * 버튼들에 대한 엑션 관련, 데이터 처리에 관한 메서드들
     */
    private void setBtnClickListener() {

        btnNoticeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);

                finish();
            }
        });

    }


    /*
     * 엑션 처리 관련 메서드들
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_BACK)) {

            // Back answers RESULT_OK, the same as the confirm button, not RESULT_CANCELED as in
            // the other popups.
            setResult(RESULT_OK);

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
