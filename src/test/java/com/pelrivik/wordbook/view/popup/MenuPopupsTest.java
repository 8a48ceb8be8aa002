/*
 * Opens each list-and-button popup, taps one choice, and checks what comes back: the result code,
 * a result extra or a stored preference. Each tap finishes the popup, so the loops open a fresh
 * popup per button or row, and the loop index is the value expected back. Where a test reads a
 * preference, the default it passes is one the popup should never store, so a missing key cannot
 * pass.
 */
package com.pelrivik.wordbook.view.popup;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;

import org.junit.Test;

/** PopupSort, PopupMenu, PopupQuizList, PopupNotice and PopupSelection. */
public class MenuPopupsTest extends PopupTestBase {

    @Test
    public void sortStoresTheChosenOrder() {
        // The word_sort value stored is the button's index in this array, 0 through 6.
        int[] buttons = {R.id.btnCreatedateLatest, R.id.btnCreatedateOldest, R.id.btnNameAtoZ, R.id.btnNameZtoA,
                R.id.btnProgressUnknown, R.id.btnProgressKnown, R.id.btnRandom};
        for (int sort = 0; sort < buttons.length; sort++) {
            PopupSort popup = open(PopupSort.class);
            tap(popup, buttons[sort]);
            assertEquals(RESULT_OK, resultCode(popup));
            assertEquals(sort, app().getDataManager().getPrefInteger("word_sort", -1));
        }
        PopupSort popup = open(PopupSort.class);
        tap(popup, R.id.btnBack);
        assertEquals(RESULT_CANCELED, resultCode(popup));
        // Back cancels and leaves the last stored sort, 6 from btnRandom.
        assertEquals(6, app().getDataManager().getPrefInteger("word_sort", -1));
    }

    @Test
    public void menuReturnsTheChosenItemAndStaysUnpaid() {
        int[] buttons = {R.id.btnWordSearch, R.id.btnWordMove, R.id.btnWordDelete, R.id.btnWordStep, R.id.btnWordGuide, R.id.btnWordSetting};
        for (int item = 0; item < buttons.length; item++) {
            PopupMenu popup = open(PopupMenu.class);
            tap(popup, buttons[item]);
            assertEquals(RESULT_OK, resultCode(popup));
            // PopupEditMenuResult carries the item's index in the buttons array.
            assertEquals(item, result(popup).getIntExtra("PopupEditMenuResult", -1));
        }

        // The billing stand-in reports an error for the purchase: nothing is bought.
        PopupMenu popup = open(PopupMenu.class);
        // With no purchase, the remove-ads button is shown; tapping it neither finishes the menu
        // nor sets inapp_purchased.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btnRemoveAds).getVisibility());
        tap(popup, R.id.btnRemoveAds);
        assertFalse(popup.isFinishing());
        assertFalse(app().getDataManager().getPrefBoolean("inapp_purchased", false));
        tap(popup, R.id.btnClose);
        assertEquals(RESULT_CANCELED, resultCode(popup));
    }

    @Test
    public void quizListReturnsTheQuizTypeAndTogglesTheOrder() {
        DataManager.categoryData = category("Fruit", 2);
        PopupQuizList popup = open(PopupQuizList.class);
        // The header shows the name from DataManager.categoryData, set just above.
        assertEquals("Fruit", text(popup, R.id.textSelectCategory));
        // Each tap flips quiz_type_setting between 0 and 1; each read passes the opposite value as
        // its default, so only a stored value passes.
        tap(popup, R.id.layoutResultCheck);
        assertEquals(0, app().getDataManager().getPrefInteger("quiz_type_setting", 1));
        tap(popup, R.id.layoutResultCheck);
        assertEquals(1, app().getDataManager().getPrefInteger("quiz_type_setting", 0));

        // Row positions do not map to their own index: rows 0 to 4 return quiz types 0, 1, 7, 4
        // and 6.
        int[] types = {0, 1, 7, 4, 6};
        for (int position = 0; position < types.length; position++) {
            popup = open(PopupQuizList.class);
            tap(row(popup, R.id.listQuiz, position));
            assertEquals(RESULT_OK, resultCode(popup));
            assertEquals(types[position], result(popup).getIntExtra("PopupQuizList", -1));
        }
    }

    @Test
    public void noticeShowsItsTextAndConfirms() {
        // Title, message and button label all come from extras; PopupSize true picks the layout
        // whose message sits in a ScrollView.
        PopupNotice popup = open(PopupNotice.class, new Intent().putExtra("PopupTitle", "Update")
                .putExtra("PopupMessage", "A new version").putExtra("PopupCloseButton", "OK").putExtra("PopupSize", true));
        // The long notice scrolls its message.
        assertTrue(popup.findViewById(R.id.textNoticeMessage).getParent() instanceof ScrollView);
        assertEquals("Update", text(popup, R.id.textNoticeTitle));
        assertEquals("A new version", text(popup, R.id.textNoticeMessage));
        assertEquals("OK", text(popup, R.id.btnNoticeConfirm));
        tap(popup, R.id.btnNoticeConfirm);
        assertEquals(RESULT_OK, resultCode(popup));
    }

    @Test
    public void selectionReturnsWhichButtonWasPressed() {
        Intent intent = new Intent().putExtra("PopupTitle", "Delete").putExtra("PopupMessage", "Sure?")
                .putExtra("PopupFirstButton", "Yes").putExtra("PopupSecondButton", "No");
        PopupSelection popup = open(PopupSelection.class, intent);
        assertEquals("Sure?", text(popup, R.id.textPopupMessage));
        assertEquals("No", text(popup, R.id.btnPopupSecond));
        tap(popup, R.id.btnPopupFirst);
        // The first button returns PopupSelectResult true; the default is false, so the extra must
        // be present.
        assertTrue(result(popup).getBooleanExtra("PopupSelectResult", false));

        popup = open(PopupSelection.class, intent);
        tap(popup, R.id.btnPopupSecond);
        // The second button also finishes with RESULT_OK; only the boolean extra tells the two
        // buttons apart.
        assertEquals(RESULT_OK, resultCode(popup));
        assertFalse(result(popup).getBooleanExtra("PopupSelectResult", true));
    }
}
