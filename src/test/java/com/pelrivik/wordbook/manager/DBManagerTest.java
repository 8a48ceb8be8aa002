/*
 * Exercises DBManager on the database copied from assets. seed adds two categories and four words
 * before every test and keeps their ids in fields. The tests check category and word updates, soft
 * and hard deletes, the sort and step filters of fetchAllWord, text search, counts, and quiz
 * fetches that leave out given ids. The last test checks that a failed asset copy leaves no
 * database file behind.
 */
package com.pelrivik.wordbook.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import com.pelrivik.wordbook.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DBManager on the database file that ships in assets. */
public class DBManagerTest extends AppTestBase {
    int fruit, animal;
    int apple, banana, cherry, cat;

    @Before
    public void seed() {
        // Each category takes its order from getNextCategoryOrder, so Fruit and Animal get
        // consecutive orders.
        fruit = (int) db().createCategory("Fruit", "food", 2, db().getNextCategoryOrder(), "2024-01-01 10:00:00");
        animal = (int) db().createCategory("Animal", null, 3, db().getNextCategoryOrder(), "2024-01-02 10:00:00");
        apple = (int) db().createWord(fruit, "apple", "red fruit", "pome", null, 0, 0, "2024-01-01 10:00:00");
        banana = (int) db().createWord(fruit, "banana", "yellow fruit", null, null, 1, 0, "2024-01-02 10:00:00");
        // Steps 0, 1 and 2 put one fruit in each step; cherry, at step 2, is the word
        // numCompleteWord counts.
        cherry = (int) db().createWord(fruit, "cherry", "small stone fruit", null, null, 2, 0, "2024-01-03 10:00:00");
        cat = (int) db().createWord(animal, "cat", "small pet", null, "dog", 0, 0, "2024-01-04 10:00:00");
    }

    /**
     * Reads column 2, the word, from each row in cursor order and closes the cursor, so a fresh
     * fetch can be passed inline.
     */
    private List<String> words(Cursor c) {
        List<String> list = new ArrayList<>();
        while (c.moveToNext())
            list.add(c.getString(2));
        c.close();
        return list;
    }

    @Test
    public void categoriesCreateUpdateAndSoftDelete() {
        // The shipped database has no categories (see the last test), so the next order minus one
        // equals the two orders seed handed out.
        assertEquals(2, db().getNextCategoryOrder() - 1);
        assertEquals(2, db().getCategoryColor(fruit));

        // A -1 or null argument leaves that field unchanged: only the name and color 5 are
        // written, and the tag "food" read below is kept.
        assertTrue(db().updateCategory(fruit, "Fruits", null, 5, -1, null, -1));
        assertEquals("Fruits", db().getCategoryName(fruit));
        assertEquals(5, db().getCategoryColor(fruit));

        Cursor c = db().fetchAllCategory();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("food", c.getString(2));
        c.close();

        // deleteCategory is a soft delete: state 9, name kept, its words no longer counted, and
        // the category dropped from fetchAllCategory. An unknown id gives state -1 and an empty
        // name.
        assertTrue(db().deleteCategory(fruit));
        assertEquals(9, db().getCategoryState(fruit));
        assertEquals("Fruits", db().getCategoryName(fruit));
        assertEquals(0, db().numTotalWord(fruit));
        assertEquals(1, db().fetchAllCategory().getCount());
        assertEquals(-1, db().getCategoryState(999));
        assertEquals("", db().getCategoryName(999));
    }

    @Test
    public void wordsUpdateSoftAndHardDelete() {
        // Here too -1 and null mean unchanged: the meaning becomes "fruit" and column 6, the step,
        // becomes 2, while the word stays "apple". fetchWordData's cursor is read without
        // moveToFirst.
        assertTrue(db().updateWord(apple, -1, null, "fruit", null, null, 2, -1, null, -1));
        Cursor c = db().fetchWordData(apple);
        assertEquals("apple", c.getString(2));
        assertEquals("fruit", c.getString(3));
        assertEquals(2, c.getInt(6));
        c.close();

        // A 0 in the last argument hides the word from fetches without removing the row. With
        // banana hidden, Fruit in sort 0 is cherry, then apple, newest created first.
        db().updateWord(banana, -1, null, null, null, null, -1, -1, null, 0);
        assertEquals(0, db().fetchWordData(banana).getCount());
        assertEquals(Arrays.asList("cherry", "apple"), words(db().fetchAllWord(fruit, 0, -1)));

        // deleteWord returns whether a row was removed, so a second delete of cherry gives false.
        assertTrue(db().deleteWord(cherry));
        assertFalse(db().deleteWord(cherry));
        assertEquals(1, db().numTotalWord(fruit));
    }

    @Test
    public void fetchAllWordSortsFiltersAndSearches() {
        // Sort 0 with category 0 lists every category's words newest created first. In this seed,
        // name order and creation order agree, so sorts 1 to 5 each come out in one of the two
        // directions. Sort 6 is checked only for its count.
        assertEquals(Arrays.asList("cat", "cherry", "banana", "apple"), words(db().fetchAllWord(0, 0, -1)));
        assertEquals(Arrays.asList("apple", "banana", "cherry"), words(db().fetchAllWord(fruit, 1, -1)));
        assertEquals(Arrays.asList("apple", "banana", "cherry"), words(db().fetchAllWord(fruit, 2, -1)));
        assertEquals(Arrays.asList("cherry", "banana", "apple"), words(db().fetchAllWord(fruit, 3, -1)));
        assertEquals(Arrays.asList("apple", "banana", "cherry"), words(db().fetchAllWord(fruit, 4, -1)));
        assertEquals(Arrays.asList("cherry", "banana", "apple"), words(db().fetchAllWord(fruit, 5, -1)));
        assertEquals(3, words(db().fetchAllWord(fruit, 6, -1)).size());
        // The last argument filters by step: 0 keeps cat and apple, 1 keeps banana.
        assertEquals(Arrays.asList("cat", "apple"), words(db().fetchAllWord(0, 0, 0)));
        assertEquals(Arrays.asList("banana"), words(db().fetchAllWord(fruit, 0, 1)));

        // The text matches the word or the meaning, in one category or in all.
        assertEquals(Arrays.asList("cherry", "cat"), words(db().fetchAllWordLikeData("small", 0, 1, -1)));
        // The third argument is the sort: 1 gave cherry before cat above, and 0 within Fruit
        // leaves only cherry matching "small". The step filter 1 on "an" keeps banana.
        assertEquals(Arrays.asList("cherry"), words(db().fetchAllWordLikeData("small", fruit, 0, -1)));
        assertEquals(Arrays.asList("banana"), words(db().fetchAllWordLikeData("an", fruit, 0, 1)));
    }

    @Test
    public void countsPerCategoryAndStep() {
        // numOfWord with -1 counts every step and with 2 only step 2. numTotalWord with 0 counts
        // all four words. numCompleteWord counts step-2 words: 1 in Fruit, 0 in Animal, 1 over
        // all.
        assertEquals(3, db().numOfWord(fruit, -1));
        assertEquals(1, db().numOfWord(fruit, 2));
        assertEquals(3, db().numTotalWord(fruit));
        assertEquals(4, db().numTotalWord(0));
        assertEquals(1, db().numCompleteWord(fruit));
        assertEquals(0, db().numCompleteWord(animal));
        assertEquals(1, db().numCompleteWord(0));
    }

    @Test
    public void quizFetchesLeaveOutGivenIds() {
        // The second argument is a step filter, as in fetchAllWord.
        assertEquals(Arrays.asList("apple", "banana", "cherry"), words(db().fetchAllWordForQuiz(fruit, -1)));
        assertEquals(Arrays.asList("banana"), words(db().fetchAllWordForQuiz(fruit, 1)));

        for (int i = 0; i < 10; i++) {
            // The third argument lists ids to leave out, so with apple and cherry excluded only
            // banana can come back on each of ten draws. The returned cursor is read without
            // moveToFirst.
            Cursor c = db().fetchRandomWordForQuiz(fruit, -1, "'" + apple + "','" + cherry + "'");
            assertEquals("banana", c.getString(2));
            c.close();
        }
        // Unquoted ids are left out as well. Step 2 with cherry excluded leaves nothing, since
        // cherry is Fruit's only step-2 word.
        assertEquals(0, db().fetchRandomWordForQuiz(fruit, -1, apple + "," + banana + "," + cherry).getCount());
        assertEquals(0, db().fetchRandomWordForQuiz(fruit, 2, "'" + cherry + "'").getCount());
        // The example fetch returns all four words from both categories.
        assertEquals(4, db().fetchRandomWordForExample().getCount());
    }

    @Test
    public void aFailedAssetCopyLeavesNoFileSoTheNextStartCopiesAgain() {
        // Closing and deleting the file makes the next open copy from assets again.
        app().closeDatabase();
        File file = app().getDatabasePath(Definition.DB_NAME);
        assertTrue(file.delete());
        // The system asset manager does not hold the app's database asset, so the copy made by
        // open() fails.
        Context unreadableAssets = new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            DBManager.getInstance(unreadableAssets).open();
            fail();
        } catch (Error e) {
            assertEquals("Error copying database", e.getMessage());
        }
        assertFalse(file.exists());
        // Closing the instance fetched with the wrapping context releases it before db() opens
        // through the app again.
        DBManager.getInstance(unreadableAssets).close();

        // db() copies the asset afresh and finds the shipped database with no categories.
        assertEquals(0, db().fetchAllCategory().getCount());
    }
}
