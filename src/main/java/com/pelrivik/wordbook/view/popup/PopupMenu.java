/*
 * Shows a word-list menu as its own activity that reports the chosen action back to the caller,
 * and also sells a one-time in-app item. Each menu button puts one of the POPUP_MENU_* codes under
 * POPUP_MENU_RESULT and finishes with RESULT_OK, while close and Back finish with RESULT_CANCELED
 * and no data. onCreate runs initView, then setBtnClickListener, then initInapp, and the later two
 * rely on the button fields the first one fills. The "inapp_purchased" preference is the shared
 * state: initInapp and buyInapp read it, and the billing callbacks set it to true.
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
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.view.activity.BaseActivity;

public class PopupMenu extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Extra key the caller reads the chosen action from; its value is one of the int codes below,
     * 0 through 5.
     */
    public static final String POPUP_MENU_RESULT = "PopupEditMenuResult";
    public static final int POPUP_MENU_SEARCH = 0;
    public static final int POPUP_MENU_MOVE = 1;
    public static final int POPUP_MENU_DELETE = 2;
    public static final int POPUP_MENU_STEP = 3;
    public static final int POPUP_MENU_GUIDE = 4;
    public static final int POPUP_MENU_SETTING = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_menu);

        // Defaults to true when the preference was never written, so the menu shows over the lock
        // screen unless the user switched that off.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true);
        if (lockscreen_front) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        initView();
        setBtnClickListener();
        initInapp();
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection before the base teardown; destroyInapp checks for null
        // because a processor exists only when the item was not yet bought at startup.
        destroyInapp();

        super.onDestroy();

        Window window = getWindow();
        View decorView = window.getDecorView();
        RecycleUtils.recursiveRecycle(decorView); //뷰들을 재귀적으로 삭제해준다.
        System.gc();
    }

    /* 액티비티를 종료하는 함수 */
    public void finish() {
        super.finish();
        // Called after super.finish() so that every close path here (the buttons and the Back key)
        // uses the fade-out instead of the default exit animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /*
     * 화면 구성 요소 관련된 메서드들
     */
    Button btnClose, btnWordSearch, btnWordMove, btnWordDelete, btnWordStep, btnWordGuide, btnWordSetting, btnRemoveAds;
    TextView textWordTitle;

    /**
     * Binds the title and every button from popup_menu and gives all of them except btnClose the
     * app's normal font; this must run before setBtnClickListener and initInapp, which use these
     * fields.
     */
    private void initView() {

        textWordTitle = findViewById(R.id.textWordTitle);

        btnClose = findViewById(R.id.btnClose);
        btnWordSearch = findViewById(R.id.btnWordSearch);
        btnWordMove = findViewById(R.id.btnWordMove);
        btnWordDelete = findViewById(R.id.btnWordDelete);
        btnWordStep = findViewById(R.id.btnWordStep);
        btnWordGuide = findViewById(R.id.btnWordGuide);
        btnWordSetting = findViewById(R.id.btnWordSetting);
        btnRemoveAds = findViewById(R.id.btnRemoveAds);

        MApp.getMAppContext().setNormalFontToView(textWordTitle, btnWordSearch, btnWordMove, btnWordDelete,
                btnWordStep, btnWordGuide, btnWordSetting, btnRemoveAds);
    }

    /*
     * 버튼들에 대한 엑션 관련, 데이터 처리에 관한 메서드들
     */
    private void setBtnClickListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no intent, so the caller gets no POPUP_MENU_RESULT extra to read.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Each action button follows the same pattern: a new empty intent carrying only its code,
        // RESULT_OK, then finish. For example, tapping Move returns POPUP_MENU_RESULT = 1.
        btnWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_SEARCH);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnWordMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_MOVE);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnWordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_DELETE);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnWordStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_STEP);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnWordGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_GUIDE);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnWordSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_SETTING);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open here instead of finishing, so the purchase flow starts from
                // this activity and its billing callbacks arrive at this handler.
                buyInapp();
            }
        });
    }


    /*
     * 엑션 처리 관련 메서드들
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of Back is consumed, and it acts like the close button; returning true
        // keeps the base class from handling Back as well. All other keys go to the superclass.
        if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created only in initInapp when the item is not yet bought and stays null otherwise, which is
     * why destroyInapp checks it.
     */
    private BillingProcessor billingProcessor;
    /**
     * One product id is used both to start the purchase and to match it in onProductPurchased,
     * onPurchaseHistoryRestored and onBillingInitialized.
     */
    private static final String INAPP_SKU = "wordbook_inapp";
    private static final String LICENCE_KEY = "YOUR_LICENSE_KEY";

    public void initInapp() {

        // The button is shown and billing is set up only while the flag is false. After
        // initialize(), the library reports readiness through onBillingInitialized, which checks
        // ownership again.
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false)) {
            btnRemoveAds.setVisibility(View.VISIBLE); //구매하지 않은 경우에만 보인다.
            billingProcessor = new BillingProcessor(this, LICENCE_KEY, this);
            billingProcessor.initialize();
        }
        else {
            btnRemoveAds.setVisibility(View.GONE);
        }
    }

    public void destroyInapp() {

        if (billingProcessor != null) {
            billingProcessor.release();
        }
    }

    public void buyInapp() {
        // Reads the preference again instead of trusting the button's visibility, so a purchase
        // recorded by a callback earlier in this session shows the "already" toast rather than
        // starting a second purchase.
        boolean isReadyPurchase = MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false);

        if (!isReadyPurchase) {
            billingProcessor.purchase(PopupMenu.this, INAPP_SKU);
        }
        else {
            Toast.makeText(PopupMenu.this, R.string.inapp_already, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // A product id that does not match leaves the preference alone. The button's visibility is
        // not changed here; it is hidden the next time initInapp runs with the flag set.
        if (productId.contentEquals(INAPP_SKU)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);
            Toast.makeText(PopupMenu.this, R.string.inapp_complete, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Sets the flag only when the restored history contains the item; otherwise nothing
        // changes.
        if (billingProcessor.isPurchased(INAPP_SKU)) {
            Toast.makeText(PopupMenu.this, R.string.inapp_restore, Toast.LENGTH_SHORT).show();
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // Brings the local flag in line with the ownership reported after setup. For example, if
        // the preference reads false but the item is owned, the flag becomes true and the next
        // popup hides the button.
        if (billingProcessor.isPurchased(INAPP_SKU)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);
        }
    }
}
