package com.pelrivik.wordbook;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.manager.DBManager;
import com.pelrivik.wordbook.manager.DataManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Runs a test on MApp from the manifest. The app's singletons outlive one test's application, so
 * each test ends by dropping them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MApp app() {
        return MApp.getMAppContext();
    }

    protected DBManager db() {
        return app().getDatabase();
    }

    /** Measures and lays out a list on a phone-sized area, so its rows have holders. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @After
    public void resetSingletons() {
        app().closeDatabase();
        DataManager.getInstance().setContext(null);
        DataManager.categoryData = null;
        DataManager.wordData = null;
        DataManager.quiz_type_step = 0;
        DataManager.quiz_type_sequence = 0;
        DataManager.getInstance().correctWordDataList = new ArrayList<>();
        DataManager.getInstance().incorrectWordDataList = new ArrayList<>();
    }
}
