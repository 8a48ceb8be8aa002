package com.pelrivik.wordbook.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.AppTestBase;
import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.model.Common.CategoryData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Opens popups from intents, taps their views and hands a popup's answer back to its caller. */
public abstract class PopupTestBase extends AppTestBase {

    protected <T extends Activity> T open(Class<T> popup, Intent intent) {
        return Robolectric.buildActivity(popup, intent.setClass(MApp.getMAppContext(), popup)).setup().get();
    }

    protected <T extends Activity> T open(Class<T> popup) {
        return open(popup, new Intent());
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a position of a popup's list, laid out first. */
    protected View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String rowText(Activity activity, int listId, int position, int textId) {
        return ((TextView) row(activity, listId, position).findViewById(textId)).getText().toString();
    }

    /** The request the caller started last, checked to be for that popup (if named) with that code. */
    protected IntentForResult started(Activity caller, Class<?> popup, int requestCode) {
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (popup != null)
            assertEquals(popup.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** Opens the popup the caller started last, as that request asked. */
    protected <T extends Activity> T openStarted(Activity caller, Class<T> popup, int requestCode) {
        return open(popup, started(caller, popup, requestCode).intent);
    }

    /** Hands a finished popup's result to the caller that started it. */
    protected void answer(Activity caller, Activity popup) {
        assertTrue(popup.isFinishing());
        shadowOf(caller).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int resultCode(Activity popup) {
        return shadowOf(popup).getResultCode();
    }

    protected Intent result(Activity popup) {
        return shadowOf(popup).getResultIntent();
    }

    protected CategoryData category(String name, int color) {
        CategoryData data = new CategoryData();
        data.category_name = name;
        data.category_color = color;
        data.category_id = (int) db().createCategory(name, null, color, db().getNextCategoryOrder(), "2024-01-01 10:00:00");
        return data;
    }

    /** Each word is a second newer than the one before, so lists that put the newest first are known. */
    protected int word(int category, String word, int progress) {
        return (int) db().createWord(category, word, word + " meaning", null, null, progress, 0, "2024-01-01 10:00:" + (10 + words++));
    }

    private int words;

    /** A Word column (0 id, 1 category, 2 word, 3 mean, 6 progress) of a live word. */
    protected String column(int wordId, int column) {
        Cursor c = db().fetchWordData(wordId);
        String value = c.getString(column);
        c.close();
        return value;
    }
}
