/*
 * Offers the word sort choices in a popup. Each option button writes its Definition.SORT_*
 * constant to the "word_sort" preference, returns RESULT_OK with no extras and closes. The back
 * button and back key return RESULT_CANCELED and leave the preference untouched, so the caller
 * learns the choice only by reading "word_sort" after an OK result.
 */
package com.pelrivik.wordbook.view.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupSort extends BaseActivity {
    TextView textCreatedateLabel, textNameLabel, textProgressLabel;
    Button btnBack, btnCreatedateLatest, btnCreatedateOldest, btnNameAtoZ,
    btnNameZtoA, btnProgressUnknown, btnProgressKnown, btnRandom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_sort);

        // When "lockscreen_front" is true (default false), the popup shows over the lock screen
        // and dismisses the keyguard.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Listeners are attached after initView, because they reference the buttons it looks up.
        initView();
        setBtnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recursively recycles the view tree under the decor view on destroy, then requests a
        // garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish(){
        super.finish();
        // Every close path fades out, and there is no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        textCreatedateLabel = findViewById(R.id.textCreatedateLabel);
        textNameLabel = findViewById(R.id.textNameLabel);
        textProgressLabel = findViewById(R.id.textProgressLabel);

        btnBack = findViewById(R.id.btnBack);
        btnCreatedateLatest = findViewById(R.id.btnCreatedateLatest);
        btnCreatedateOldest = findViewById(R.id.btnCreatedateOldest);
        btnNameAtoZ = findViewById(R.id.btnNameAtoZ);
        btnNameZtoA = findViewById(R.id.btnNameZtoA);
        btnProgressUnknown = findViewById(R.id.btnProgressUnknown);
        btnProgressKnown = findViewById(R.id.btnProgressKnown);
        btnRandom = findViewById(R.id.btnRandom);

        // The option buttons get the normal font and the section labels the bold font.
        MApp.getMAppContext().setNormalFontToView(btnCreatedateLatest, btnCreatedateOldest, btnNameAtoZ, btnNameZtoA,
                btnProgressUnknown, btnProgressKnown, btnRandom);

        MApp.getMAppContext().setBoldFontToView(textCreatedateLabel, textNameLabel, textProgressLabel);
    }

    private void setBtnClickListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling returns no sort change, and "word_sort" keeps its previous value.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        //최신순
        btnCreatedateLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before setResult and finish, so it is already saved
                // when the caller handles RESULT_OK.
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_CREATEDATE_LATEST);

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //오래된순
        btnCreatedateOldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_CREATEDATE_OLDEST);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //이름A->Z
        btnNameAtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_NAME_ATOZ);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //이름Z->A
        btnNameZtoA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_NAME_ZTOA);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //Progress 모름->현재
        btnProgressUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_PROGRESS_UNKNOWN);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //Progress 현재->모름
        btnProgressKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_PROGRESS_KNOWN);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //무작위
        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().setPrefInteger("word_sort", Definition.SORT_RANDOM);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            {
                // Behaves like btnBack on ACTION_DOWN of the back key; other keys and actions go
                // to the superclass.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
