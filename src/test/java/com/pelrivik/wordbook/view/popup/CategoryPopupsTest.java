/*
 * Drives the category popups the way a user would: each test opens a popup activity, types into
 * and taps its views, then checks the result code, the result extras and the categories table read
 * through db(). When one popup starts another, openStarted asserts the request code and opens the
 * child from that exact intent. The child is worked, and answer passes its result back so the
 * caller's result handling runs. DataManager.categoryData is static state shared across popups;
 * tests set it before opening and read it afterwards to see which category a popup chose.
 */
package com.pelrivik.wordbook.view.popup;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.model.Common.CategoryData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PopupCategoryAdd, PopupCategoryManage, PopupCategorySelect and PopupSideMenu. */
public class CategoryPopupsTest extends PopupTestBase {

    /**
     * Collects column 1 of every row of fetchAllCategory in cursor order, so assertions on the
     * returned list check the names and their stored order together.
     */
    private List<String> categories() {
        List<String> names = new ArrayList<>();
        Cursor c = db().fetchAllCategory();
        while (c.moveToNext())
            names.add(c.getString(1));
        c.close();
        return names;
    }

    @Test
    public void addWarnsOfAOneLetterNameThenReturnsNameTagsAndColour() {
        PopupCategoryAdd popup = open(PopupCategoryAdd.class);
        type(popup, R.id.editName, "a");
        tap(popup, R.id.btnConfirm);
        // A one-letter name is refused: the error toast appears and the popup does not finish, so
        // the same instance is corrected and confirmed below.
        assertEquals(app().getString(R.string.category_add_err_name), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());

        type(popup, R.id.editName, "Fruit");
        type(popup, R.id.editTags, "food");
        // The colour buttons count from 1 while the returned CategoryColor counts from 0:
        // btnColor3 comes back as 2.
        tap(popup, R.id.btnColor3);
        tap(popup, R.id.btnConfirm);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals("Fruit", result(popup).getStringExtra("CategoryName"));
        assertEquals("food", result(popup).getStringExtra("CategoryTags"));
        assertEquals(2, result(popup).getIntExtra("CategoryColor", -1));
    }

    @Test
    public void pickerSavesAnAddedCategoryAndShowsItAtOnce() {
        // Fruit is made the current category before the picker opens, so the checks after Back can
        // tell whether the picker replaced it.
        DataManager.categoryData = category("Fruit", 2);
        PopupCategorySelect picker = open(PopupCategorySelect.class);
        assertEquals("Fruit", rowText(picker, R.id.listEdit, 0, R.id.textContents));
        tap(picker, R.id.btnCategoryAdd);

        // The add button must have started PopupCategoryAdd with request code 1049, and the add
        // popup is opened from that very intent.
        PopupCategoryAdd add = openStarted(picker, PopupCategoryAdd.class, 1049);
        type(add, R.id.editName, "Animal");
        tap(add, R.id.btnConfirm);
        // Once the add popup's result reaches the picker, Animal is in the database, and the
        // picker's list shows it in row 1 without reopening.
        answer(picker, add);
        assertEquals(Arrays.asList("Fruit", "Animal"), categories());
        assertEquals("Animal", rowText(picker, R.id.listEdit, 1, R.id.textContents));

        // Back without a choice leaves the caller its category, after an add
        tap(picker, R.id.btnBack);
        // Back cancels the picker, and Fruit stays the current category.
        assertEquals(RESULT_CANCELED, resultCode(picker));
        assertEquals("Fruit", DataManager.categoryData.category_name);

        // or after a category was tapped in the manage screen and left unedited.
        picker = open(PopupCategorySelect.class);
        tap(picker, R.id.btnCategoryManage);
        PopupCategoryManage manage = openStarted(picker, PopupCategoryManage.class, 1050);
        // Tapping the row starts the edit popup, which is never opened or answered here; manage's
        // Back then returns to the picker, and Fruit must still be current.
        tap(row(manage, R.id.listEdit, 1).findViewById(R.id.layoutCategoryList));
        tap(manage, R.id.btnBack);
        answer(picker, manage);
        tap(picker, R.id.btnBack);
        assertEquals("Fruit", DataManager.categoryData.category_name);
    }

    @Test
    public void wordAddPicksItsCategoryFromThePicker() {
        category("Fruit", 2);
        CategoryData animal = category("Animal", 3);
        PopupWordAdd wordAdd = open(PopupWordAdd.class);
        tap(wordAdd, R.id.layoutSelectCategory);

        PopupCategorySelect picker = openStarted(wordAdd, PopupCategorySelect.class, 1051);
        // Tapping row 1 (Animal) chooses it at once: the picker finishes with RESULT_OK, and the
        // choice shows in DataManager.categoryData, not in a result extra.
        tap(row(picker, R.id.listEdit, 1));
        assertEquals(RESULT_OK, resultCode(picker));
        assertEquals(animal.category_id, DataManager.categoryData.category_id);
        answer(wordAdd, picker);
        assertEquals("Animal", text(wordAdd, R.id.textSelectCategory));
    }

    @Test
    public void manageSavesADraggedOrderOnConfirm() {
        category("A", 0);
        category("B", 1);
        category("C", 2);
        PopupCategoryManage popup = open(PopupCategoryManage.class);
        RecyclerView list = popup.findViewById(R.id.listEdit);
        View first = row(popup, R.id.listEdit, 0), handle = first.findViewById(R.id.btnSort);
        // x is the centre of row 0's sort handle in list coordinates (row left plus handle left
        // plus half its width), and y is the row's vertical centre.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Pressing the handle starts the drag; the list takes over the gesture at the first move.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets for down, a 1-pixel move, a move of 1.2 row heights and the release; with a
        // 100-pixel row the row ends 120 pixels lower, past row 1.
        float[] dy = {0, 1, first.getHeight() * 1.2f, first.getHeight() * 1.2f};
        for (int i = 0; i < actions.length; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, actions[i], x, y + dy[i], 0));
        // Dragging reorders only the shown list; the table keeps A, B, C until confirm.
        assertEquals(Arrays.asList("A", "B", "C"), categories());

        tap(popup, R.id.btnConfirm);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(Arrays.asList("B", "A", "C"), categories());
    }

    @Test
    public void manageRenamesThroughTheAddPopup() {
        category("Fruit", 2);
        PopupCategoryManage popup = open(PopupCategoryManage.class);
        tap(row(popup, R.id.listEdit, 0).findViewById(R.id.layoutCategoryList));

        // Tapping a row in manage starts the add popup with code 1064 as an editor, already filled
        // with the row's name.
        PopupCategoryAdd edit = openStarted(popup, PopupCategoryAdd.class, 1064);
        assertEquals("Fruit", text(edit, R.id.editName));
        type(edit, R.id.editName, "Fruits");
        tap(edit, R.id.btnConfirm);
        answer(popup, edit);
        // The rename replaces the name in place, so there is still only one category.
        assertEquals(Arrays.asList("Fruits"), categories());
        assertEquals("Fruits", rowText(popup, R.id.listEdit, 0, R.id.textContents));

        tap(popup, R.id.btnBack);
        // Back after an edit ends with RESULT_OK, unlike the picker's Back above.
        assertEquals(RESULT_OK, resultCode(popup));
    }

    @Test
    public void manageDeletesOnlyAfterConfirmation() {
        category("Fruit", 2);
        CategoryData animal = category("Animal", 3);
        category("Bird", 4);
        // Animal is stored as the selected category, so the test can check what deleting it does
        // to that setting.
        app().getDataManager().setPrefInteger("selected_category", animal.category_id);
        PopupCategoryManage popup = open(PopupCategoryManage.class);
        // Rows start as Fruit, Animal, Bird; this deletes Fruit from the shown list only, leaving
        // Animal in row 0 and Bird in row 1.
        tap(row(popup, R.id.listEdit, 0).findViewById(R.id.btnDelete));
        // An edit after a delete, then another delete.
        tap(row(popup, R.id.listEdit, 1).findViewById(R.id.layoutCategoryList));
        PopupCategoryAdd edit = openStarted(popup, PopupCategoryAdd.class, 1064);
        type(edit, R.id.editName, "Birds");
        tap(edit, R.id.btnConfirm);
        answer(popup, edit);
        // Row 0 is now Animal; Birds is the only row left.
        tap(row(popup, R.id.listEdit, 0).findViewById(R.id.btnDelete));
        tap(popup, R.id.btnConfirm);

        PopupSelection confirm = openStarted(popup, PopupSelection.class, 1063);
        // Nothing is deleted before the PopupSelection with code 1063 is answered, though the
        // rename to Birds is already saved.
        assertEquals(Arrays.asList("Fruit", "Animal", "Birds"), categories());
        tap(confirm, R.id.btnPopupFirst);
        answer(popup, confirm);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(Arrays.asList("Birds"), categories());
        // Animal no longer appears in categories(), yet getCategoryState still answers 9 for its
        // id.
        assertEquals(9, db().getCategoryState(animal.category_id));
        // The selected_category setting pointed at a deleted category and is reset to -1.
        assertEquals(-1, app().getDataManager().getPrefInteger("selected_category", 0));
    }

    @Test
    public void sideMenuCountsAndChoosesOneCategoryOrAll() {
        CategoryData fruit = category("Fruit", 2), animal = category("Animal", 3);
        word(fruit.category_id, "apple", 2);
        word(fruit.category_id, "pear", 0);
        word(animal.category_id, "cat", 1);
        PopupSideMenu menu = open(PopupSideMenu.class);
        // The header counts words across both categories: three words in all, and it reads 1 / 3.
        assertEquals("1 / 3", text(menu, R.id.textNum));
        // Row 1 is Animal; choosing it sets both DataManager.categoryData and the
        // selected_category setting to its id.
        tap(row(menu, R.id.listEdit, 1));
        assertEquals(RESULT_OK, resultCode(menu));
        assertEquals(PopupSideMenu.SIDE_MENU_REFRESH_DATA, result(menu).getIntExtra("SideMenuResult", 0));
        assertEquals(animal.category_id, DataManager.categoryData.category_id);
        assertEquals(animal.category_id, app().getDataManager().getPrefInteger("selected_category", -1));

        menu = open(PopupSideMenu.class);
        // Choosing every category clears DataManager.categoryData and stores 0 as
        // selected_category.
        tap(menu, R.id.layoutTotalCategory);
        assertEquals(PopupSideMenu.SIDE_MENU_REFRESH_DATA, result(menu).getIntExtra("SideMenuResult", 0));
        assertNull(DataManager.categoryData);
        assertEquals(0, app().getDataManager().getPrefInteger("selected_category", -1));
    }
}
