package com.pelrivik.wordbook.view.popup;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.model.Common.CategoryData;
import com.pelrivik.wordbook.model.Common.WordData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** PopupWordAdd, PopupEditWord (with PopupSelectCategory, PopupSelectStep, PopupSelection), PopupMoveWord, PopupWord. */
public class WordPopupsTest extends PopupTestBase {

    private void assertToast(int string) {
        assertEquals(app().getString(string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsAWordAndStaysOpenForTheNext() {
        CategoryData fruit = DataManager.categoryData = category("Fruit", 2);
        PopupWordAdd popup = open(PopupWordAdd.class);
        type(popup, R.id.editWord, "apple");
        type(popup, R.id.editMean, "red fruit");
        type(popup, R.id.editSynonym, "pome");
        tap(popup, R.id.btnConfirm);

        assertToast(R.string.word_add_complete);
        Cursor c = db().fetchAllWord(fruit.category_id, 0, -1);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(Arrays.asList("apple", "red fruit", "pome"), Arrays.asList(c.getString(2), c.getString(3), c.getString(4)));
        c.close();
        assertEquals("", text(popup, R.id.editWord));
        assertFalse(popup.isFinishing());

        tap(popup, R.id.btnBack);
        assertEquals(RESULT_OK, resultCode(popup));
    }

    @Test
    public void warnsOfAnEmptyWordAndOfNoCategory() {
        PopupWordAdd popup = open(PopupWordAdd.class);
        type(popup, R.id.editMean, "red fruit");
        tap(popup, R.id.btnConfirm);
        assertToast(R.string.word_add_word_hint);

        type(popup, R.id.editWord, "apple");
        tap(popup, R.id.btnConfirm);
        assertToast(R.string.word_add_wordbook_warning);

        assertEquals(0, db().numTotalWord(0));
        tap(popup, R.id.btnBack);
        assertEquals(RESULT_CANCELED, resultCode(popup));
    }

    @Test
    public void editsAWordThenDeletesItAfterConfirmation() {
        CategoryData fruit = DataManager.categoryData = category("Fruit", 2);
        WordData apple = new WordData();
        apple.word_id = word(fruit.category_id, "aple", 0);
        apple.word = "aple";
        apple.mean = "red fruit";
        DataManager.wordData = apple;

        PopupWordAdd edit = open(PopupWordAdd.class);
        assertEquals("aple", text(edit, R.id.editWord));
        type(edit, R.id.editWord, "apple");
        tap(edit, R.id.btnSave);
        assertToast(R.string.word_edit_complete);
        assertEquals(RESULT_OK, resultCode(edit));
        assertEquals("apple", column(apple.word_id, 2));

        PopupWordAdd delete = open(PopupWordAdd.class);
        tap(delete, R.id.btnDelete);
        PopupSelection confirm = openStarted(delete, PopupSelection.class, 1996);
        assertEquals(1, db().numTotalWord(0));
        tap(confirm, R.id.btnPopupFirst);
        answer(delete, confirm);
        assertEquals(0, db().numTotalWord(0));
        assertEquals(RESULT_OK, resultCode(delete));
    }

    private PopupEditWord editWords(CategoryData category, int mode) {
        DataManager.categoryData = category;
        return open(PopupEditWord.class, new Intent().putExtra("CategoryID", category.category_id).putExtra("EditMode", mode));
    }

    @Test
    public void movesTheTappedWordsToThePickedCategory() {
        CategoryData fruit = category("Fruit", 2), animal = category("Animal", 3);
        int apple = word(fruit.category_id, "apple", 0), cat = word(fruit.category_id, "cat", 1);
        PopupEditWord popup = editWords(fruit, PopupEditWord.POPUP_MENU_MOVE);
        tap(row(popup, R.id.listWord, 0));
        tap(popup, R.id.btnConfirm);

        PopupSelectCategory pick = openStarted(popup, PopupSelectCategory.class, 1071);
        tap(row(pick, R.id.listCategory, 1));
        tap(pick, R.id.btnConfirm);
        answer(popup, pick);

        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(String.valueOf(animal.category_id), column(cat, 1));
        assertEquals(String.valueOf(fruit.category_id), column(apple, 1));
    }

    @Test
    public void deletesAllWordsAfterConfirmation() {
        CategoryData fruit = category("Fruit", 2);
        word(fruit.category_id, "apple", 0);
        word(fruit.category_id, "pear", 1);
        PopupEditWord popup = editWords(fruit, PopupEditWord.POPUP_MENU_DELETE);
        tap(popup, R.id.layoutWordAll);
        tap(popup, R.id.btnConfirm);

        PopupSelection confirm = openStarted(popup, PopupSelection.class, 1063);
        tap(confirm, R.id.btnPopupFirst);
        answer(popup, confirm);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(0, db().numTotalWord(fruit.category_id));
    }

    @Test
    public void movesOneStepsWordsToThePickedStep() {
        CategoryData fruit = category("Fruit", 2);
        int apple = word(fruit.category_id, "apple", 0), pear = word(fruit.category_id, "pear", 1);
        PopupEditWord popup = editWords(fruit, PopupEditWord.POPUP_MENU_STEP);
        tap(popup, R.id.layoutWordStep1);
        tap(popup, R.id.btnConfirm);

        PopupSelectStep step = openStarted(popup, PopupSelectStep.class, 1070);
        tap(step, R.id.layoutStep3);
        answer(popup, step);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals("2", column(apple, 6));
        assertEquals("1", column(pear, 6));
    }

    @Test
    public void moveWordStartsAtTheQuizWordAndReturnsThePickedOne() {
        CategoryData fruit = category("Fruit", 2);
        int apple = word(fruit.category_id, "apple", 0), pear = word(fruit.category_id, "pear", 0);
        word(fruit.category_id, "plum", 0);
        PopupMoveWord popup = open(PopupMoveWord.class, new Intent().putExtra("CategoryID", fruit.category_id).putExtra("WordID", apple));
        // Newest first: plum, pear, apple.
        tap(popup, R.id.btnConfirm);
        assertEquals(2, result(popup).getIntExtra("PopupMoveWordResult", -1));

        popup = open(PopupMoveWord.class, new Intent().putExtra("CategoryID", fruit.category_id).putExtra("WordID", apple));
        tap(row(popup, R.id.listWord, 1));
        tap(popup, R.id.btnConfirm);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(1, result(popup).getIntExtra("PopupMoveWordResult", -1));
        assertEquals(pear, result(popup).getIntExtra("WordID", -1));
    }

    @Test
    public void wordListShowsTheQuizsWrongThenRightWords() {
        WordData wrong = new WordData(), right = new WordData();
        wrong.word = "wrong";
        right.word = "right";
        DataManager.getInstance().incorrectWordDataList.add(wrong);
        DataManager.getInstance().correctWordDataList.add(right);

        PopupWord popup = open(PopupWord.class, new Intent().putExtra("PopupWordCorrect", 2));
        assertEquals(app().getString(R.string.quiz_result_total), text(popup, R.id.textTitle));
        assertEquals("wrong", rowText(popup, R.id.listWord, 0, R.id.textWord));
        assertEquals("right", rowText(popup, R.id.listWord, 1, R.id.textWord));

        popup = open(PopupWord.class, new Intent().putExtra("PopupWordCorrect", 1));
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.listWord)).getAdapter().getItemCount());
        tap(popup, R.id.btnClose);
        assertEquals(RESULT_CANCELED, resultCode(popup));
    }
}
