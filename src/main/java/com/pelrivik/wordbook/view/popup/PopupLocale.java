package com.pelrivik.wordbook.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

/**
 * Voice picker of PopupSetting (1067 word voice, 1068 meaning voice). The layout's buttons stand in
 * Definition.LOCALE_* order, so a button's index is the int returned as "PopupMenuResult".
 */
public class PopupLocale extends BaseActivity {

    public static final String POPUP_LOCALE_RESULT = "PopupMenuResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_locale);

        // Same default as its caller, PopupSetting.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        ViewGroup layoutLocale = findViewById(R.id.layoutLocale);
        for (int i = 0; i < layoutLocale.getChildCount(); i++) {
            final int locale = i;
            Button button = (Button) layoutLocale.getChildAt(i);
            MApp.getMAppContext().setNormalFontToView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra(POPUP_LOCALE_RESULT, locale));
                    finish();
                }
            });
        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
