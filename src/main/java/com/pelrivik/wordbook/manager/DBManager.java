/*
 * Keeps word categories and words in a SQLite database that starts as a copy of a file bundled in
 * the app assets. open() copies that file into the app's database path when no file exists there,
 * then opens it read-write; every query method after that uses the single handle held in the
 * nested helper, so open() must come first. Categories are never removed: deleteCategory
 * hard-deletes the category's active words and then sets CategoryState to 9. Reads keep only rows
 * with CategoryState=1 or WordState=1, and the update methods treat null strings and -1 ints as
 * fields to leave unchanged.
 */
package com.pelrivik.wordbook.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager {
    /**
     * Singleton reference; close() sets it back to null, so the next getInstance call builds a
     * fresh manager from the context passed at that time.
     */
    private static DBManager database;
    private Context mContext;
    /**
     * Created lazily by open(). Every category and word method reaches the database through its
     * myDataBase field, so none of them can run before open().
     */
    private DatabaseHelper mDbHelper = null;


    private DBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context from the call that creates the instance is stored; contexts passed on later
     * calls are ignored until close() clears the instance.
     */
    public static DBManager getInstance(Context context) {
        if (database == null) {
            database = new DBManager(context);
        }
        return database;
    }

    /**
     * createDataBase throws an Error if the asset copy fails. openDataBase opens a handle only
     * when none is held, so calling open() again reuses the same handle and reports whether it is
     * still open.
     */
    public boolean open() {
        if (mDbHelper == null)
            mDbHelper = new DatabaseHelper(this.mContext);

        // Copy the bundled database from assets if it does not exist yet
        mDbHelper.createDataBase();
        if (mDbHelper.openDataBase())
            return true;
        return false;
    }

    /**
     * Closes the database through the helper, then drops the singleton, so the next getInstance
     * and open() pair starts with a new helper and a new handle.
     */
    public void close() {
        mDbHelper.close();
        database = null;
    }


    /**
     * Returns the new CategoryID, or -1 if SQLite rejects the insert. CategoryState is not set
     * here, so the new row takes whatever value the table gives it.
     */
    public long createCategory(String CategoryName, String CategoryTags, int CategoryColor, int CategoryOrder, String CategoryDate) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("CategoryName", CategoryName);
        initialValues.put("CategoryTags", CategoryTags);
        initialValues.put("CategoryColor", CategoryColor);
        initialValues.put("CategoryOrder", CategoryOrder);
        initialValues.put("CategoryDate", CategoryDate);

        return mDbHelper.myDataBase.insert(Definition.DATABASE_CATEGORY_TABLE, null, initialValues);
    }

    /**
     * Null strings and -1 ints are left out of the update. For example, updateCategory(5, "Verbs",
     * null, -1, -1, null, -1) changes only the name of category 5. Returns true when at least one
     * row matched the ID.
     */
    public boolean updateCategory(int CategoryID, String CategoryName, String CategoryTags, int CategoryColor, int CategoryOrder, String CategoryDate, int CategoryState) {
        ContentValues args = new ContentValues();
        if (CategoryName != null)
            args.put("CategoryName", CategoryName);
        if (CategoryTags != null)
            args.put("CategoryTags", CategoryTags);
        if (CategoryColor != -1)
            args.put("CategoryColor", CategoryColor);
        if (CategoryOrder != -1)
            args.put("CategoryOrder", CategoryOrder);
        if (CategoryDate != null)
            args.put("CategoryDate", CategoryDate);
        if (CategoryState != -1)
            args.put("CategoryState", CategoryState);

        return mDbHelper.myDataBase.update(Definition.DATABASE_CATEGORY_TABLE, args, "CategoryID=" + CategoryID, null) > 0;
    }

    /**
     * Only words with WordState=1 are collected, because fetchAllWord filters on that state. The
     * return value reflects only the category update; the results of the word deletes are ignored.
     */
    public boolean deleteCategory(int category_id) {
        boolean result = false;
        // Progress -1 selects every active word of the category. Column 0 is WordID.
        Cursor c = fetchAllWord(category_id, Definition.SORT_CREATEDATE_LATEST, -1);
        int numWord = c.getCount();
        for (int i = 0; i < numWord; i++) {
            c.moveToNext();
            deleteWord(c.getInt(0));
        }
        c.close();

        // State 9 marks the category as deleted
        ContentValues args = new ContentValues();
        args.put("CategoryState", 9);
        if (mDbHelper.myDataBase.update(Definition.DATABASE_CATEGORY_TABLE, args, "CategoryID=" + category_id, null) > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Returns -1 when no row has this ID. There is no state filter, so a deleted category still
     * reports its stored state, such as 9.
     */
    public int getCategoryState(int category_id) {
        Cursor mCursor = mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE, new String[]{"CategoryState"}, "CategoryID=" + category_id, null, null, null, null);
        if (mCursor.getCount() == 0) {
            mCursor.close();
            return -1;
        }

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        int state = mCursor.getInt(0);
        mCursor.close();
        return state;
    }

    /**
     * Returns an empty string when no row matches. Unlike fetchCategory, there is no state filter,
     * so deleted categories still return their names.
     */
    public String getCategoryName(int category_id) {
        Cursor mCursor = mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE, new String[]{"CategoryName"}, "CategoryID=" + category_id, null, null, null, null);

        if (mCursor.getCount() == 0) {
            mCursor.close();
            return "";
        }

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        String category_name = mCursor.getString(0);
        mCursor.close();

        return category_name;
    }


    /**
     * Only active categories count. For example, with active orders 1, 2 and 5 this returns 6.
     * Gaps left by deleted categories are not reused.
     */
    public int getNextCategoryOrder() {
        String sql = "SELECT MAX(CategoryOrder) FROM " + Definition.DATABASE_CATEGORY_TABLE
                + " WHERE CategoryState=1";
        Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        int max_order = mCursor.getInt(0);
        mCursor.close();

        return (max_order + 1);
    }

    /**
     * Reads the first row for the ID with no state filter, so a deleted category still returns its
     * color.
     */
    public int getCategoryColor(int category_id) {
        String sql = "SELECT CategoryColor FROM " + Definition.DATABASE_CATEGORY_TABLE
                + " WHERE CategoryID=" + category_id;
        Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        int category_color = mCursor.getInt(0);
        mCursor.close();

        return category_color;
    }

    /**
     * Columns come back in projection order, with CategoryID at index 0 and CategoryState at index
     * 6. The caller owns the cursor and must close it.
     */
    public Cursor fetchAllCategory() {
        return mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE,
                new String[]{"CategoryID", "CategoryName", "CategoryTags", "CategoryColor", "CategoryOrder", "CategoryDate", "CategoryState"},
                "CategoryState=1", null, null, null, "CategoryOrder ASC");
    }

    /**
     * Requires CategoryState=1, so an unknown or deleted ID gives an empty cursor instead of an
     * exception.
     */
    public Cursor fetchCategory(int category_id) {
        return mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE,
                new String[]{"CategoryID", "CategoryName", "CategoryTags", "CategoryColor", "CategoryOrder", "CategoryDate", "CategoryState"},
                "CategoryState=1 AND CategoryID=" + category_id, null, null, null, "CategoryOrder ASC");


    }

    // ----- DATABASE_WORD_TABLE -----//
    public int numOfWord(int category_id, int progress) {
        // Counts a category's active words. A progress of -1 counts every progress value; any
        // other value counts only words with exactly that progress. Category 0 gets no special
        // handling here and matches only words stored with CategoryID 0.
        String sql = "";
        if (progress == -1) {
            sql = "SELECT COUNT(*) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE CategoryID=" + category_id + " AND WordState=1";
        } else {
            sql = "SELECT COUNT(*) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE CategoryID=" + category_id + " AND WordState=1 AND Progress=" + progress;
        }

        Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        int num = mCursor.getInt(0);
        mCursor.close();

        return num;
    }

    /**
     * A category_id of 0 counts active words across all categories; any other value restricts the
     * count to that category.
     */
    public int numTotalWord(int category_id) {
        String sql = "";
        if (category_id == 0) {
            sql = "SELECT COUNT(WordID) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE WordState=1";
            Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            int num = mCursor.getInt(0);
            mCursor.close();

            return num;
        } else {
            sql = "SELECT COUNT(WordID) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE WordState=1 AND CategoryID=" + category_id;
            Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            int num = mCursor.getInt(0);
            mCursor.close();

            return num;
        }
    }


    /**
     * A word counts as complete when its Progress is 2. As in numTotalWord, a category_id of 0
     * means all categories.
     */
    public int numCompleteWord(int category_id) {
        String sql = "";
        if (category_id == 0) {
            sql = "SELECT COUNT(WordID) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE Progress=2 AND WordState=1";
            Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            int num = mCursor.getInt(0);
            mCursor.close();
            return num;
        } else {
            sql = "SELECT COUNT(WordID) FROM " + Definition.DATABASE_WORD_TABLE + " WHERE Progress=2 AND WordState=1 AND CategoryID=" + category_id;
            Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            int num = mCursor.getInt(0);
            mCursor.close();
            return num;
        }
    }

    /**
     * Returns the new WordID, or -1 if the insert fails. WordState is not set here and comes from
     * the table.
     */
    public long createWord(int CategoryID, String Word, String Mean, String Synonym, String Antonyms, int Progress, int WordHide, String WordDate) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("CategoryID", CategoryID);
        initialValues.put("Word", Word);
        initialValues.put("Mean", Mean);
        initialValues.put("Synonym", Synonym);
        initialValues.put("Antonyms", Antonyms);
        initialValues.put("Progress", Progress);
        initialValues.put("WordHide", WordHide);
        initialValues.put("WordDate", WordDate);

        return mDbHelper.myDataBase.insert(Definition.DATABASE_WORD_TABLE, null, initialValues);
    }

    /**
     * Uses the same skip rules as updateCategory. Passing a CategoryID other than -1 moves the
     * word to that category, and passing WordState=1 makes a word visible to the fetch methods
     * again.
     */
    public boolean updateWord(int WordID, int CategoryID, String Word, String Mean, String Synonym, String Antonyms, int Progress, int WordHide, String WordDate, int WordState) {
        ContentValues args = new ContentValues();

        if (CategoryID != -1)
            args.put("CategoryID", CategoryID);
        if (Word != null)
            args.put("Word", Word);
        if (Mean != null)
            args.put("Mean", Mean);
        if (Synonym != null)
            args.put("Synonym", Synonym);
        if (Antonyms != null)
            args.put("Antonyms", Antonyms);
        if (Progress != -1)
            args.put("Progress", Progress);
        if (WordHide != -1)
            args.put("WordHide", WordHide);
        if (WordDate != null)
            args.put("WordDate", WordDate);
        if (WordState != -1)
            args.put("WordState", WordState);

        return mDbHelper.myDataBase.update(Definition.DATABASE_WORD_TABLE, args, "WordID=" + WordID, null) > 0;
    }

    /**
     * Removes the row outright, unlike categories, which are only flagged.
     */
    public boolean deleteWord(int word_id) {
        return mDbHelper.myDataBase.delete(Definition.DATABASE_WORD_TABLE, "WordID=" + word_id, null) > 0;
    }


    /**
     * The search text is bound as an argument wrapped in %, so "ab" becomes "%ab%" and matches it
     * anywhere in Word or Mean. A % or _ inside search_data still acts as a LIKE wildcard. Any
     * sort_mode outside the six listed ones gives random order.
     */
    public Cursor fetchAllWordLikeData(String search_data, int category_id, int sort_mode, int progress) {
        String where_condition = "(Word LIKE ? OR Mean LIKE ?)";
        String[] where_args = new String[]{"%" + search_data + "%", "%" + search_data + "%"};
        String order_by = "";
        if (sort_mode == Definition.SORT_CREATEDATE_LATEST)
            order_by = "WordDate DESC";
        else if (sort_mode == Definition.SORT_CREATEDATE_OLDEST)
            order_by = "WordDate ASC";
        else if (sort_mode == Definition.SORT_NAME_ATOZ)
            order_by = "Word ASC";
        else if (sort_mode == Definition.SORT_NAME_ZTOA)
            order_by = "Word DESC";
        else if (sort_mode == Definition.SORT_PROGRESS_KNOWN)
            order_by = "Progress DESC";
        else if (sort_mode == Definition.SORT_PROGRESS_UNKNOWN)
            order_by = "Progress ASC";
        else
            order_by = "RANDOM()";


        // A progress of -1 drops the progress filter, so words with any progress match.
        String sql_progress = " AND Progress=" + progress;
        if (progress == -1)
            sql_progress = "";

        // A category_id of 0 searches all categories; any other value limits the search to that
        // category.
        if (category_id == 0) {
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    where_condition + " AND WordState=1" + sql_progress, where_args, null, null, order_by);
        } else {
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    where_condition + " AND CategoryID=" + category_id + " AND WordState=1" + sql_progress, where_args, null, null, order_by);
        }
    }

    /**
     * Applies the same sort, progress and category-0 rules as fetchAllWordLikeData, without the
     * text filter. deleteCategory relies on WordID being column 0.
     */
    public Cursor fetchAllWord(int category_id, int sort_mode, int progress) {
        String order_by = "";
        if (sort_mode == Definition.SORT_CREATEDATE_LATEST)
            order_by = "WordDate DESC";
        else if (sort_mode == Definition.SORT_CREATEDATE_OLDEST)
            order_by = "WordDate ASC";
        else if (sort_mode == Definition.SORT_NAME_ATOZ)
            order_by = "Word ASC";
        else if (sort_mode == Definition.SORT_NAME_ZTOA)
            order_by = "Word DESC";
        else if (sort_mode == Definition.SORT_PROGRESS_KNOWN)
            order_by = "Progress DESC";
        else if (sort_mode == Definition.SORT_PROGRESS_UNKNOWN)
            order_by = "Progress ASC";
        else
            order_by = "RANDOM()";

        String sql_progress = " AND Progress=" + progress;
        if (progress == -1)
            sql_progress = "";

        if (category_id == 0)
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    "WordState=1" + sql_progress, null, null, null, order_by);
        else
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    "CategoryID=" + category_id + " AND WordState=1" + sql_progress, null, null, null, order_by);
    }

    /**
     * The cursor is already moved to its first row. It is empty when the word is missing or its
     * WordState is not 1, so the caller must check for that before reading.
     */
    public Cursor fetchWordData(int WordID) {
        String sql = "SELECT WordID,CategoryID,Word,Mean,Synonym,Antonyms,Progress,WordHide,WordDate,WordState FROM " + Definition.DATABASE_WORD_TABLE + " WHERE WordID=" + WordID + " AND WordState=1";

        Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Returns words oldest first. category_id is matched literally here, with no all-categories
     * case for 0; progress -1 means any progress.
     */
    public Cursor fetchAllWordForQuiz(int category_id, int progress) {
        if (progress == -1) { //full word
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    "CategoryID=" + category_id + " AND WordState=1", null, null, null, "WordDate ASC");
        } else {
            return mDbHelper.myDataBase.query(Definition.DATABASE_WORD_TABLE,
                    new String[]{"WordID", "CategoryID", "Word", "Mean", "Synonym", "Antonyms", "Progress", "WordHide", "WordDate", "WordState"},
                    "CategoryID=" + category_id + " AND Progress=" + progress + " AND WordState=1", null, null, null, "WordDate ASC");
        }
    }

    /**
     * not_in_array is pasted verbatim into the NOT IN list as comma-separated WordIDs; for example
     * "3,7" skips words 3 and 7. This projection has only 8 columns and omits WordHide and
     * WordState, so here Progress is index 6 and WordDate is index 7, unlike the other word
     * cursors. The cursor is moved to its first row and is empty when every candidate is excluded.
     */
    public Cursor fetchRandomWordForQuiz(int category_id, int progress, String not_in_array) {
        String sql;
        String sql_not_in = " AND WordID NOT IN (" + not_in_array + ")";

        if (progress == -1) { //full word
            sql = "SELECT WordID,CategoryID,Word,Mean,Synonym,Antonyms"
                    + ",Progress,WordDate"
                    + " FROM " + Definition.DATABASE_WORD_TABLE
                    + " WHERE CategoryID=" + category_id + " AND WordState=1" + sql_not_in
                    + " ORDER BY RANDOM() LIMIT 1";
        } else {
            sql = "SELECT WordID,CategoryID,Word,Mean,Synonym,Antonyms"
                    + ",Progress,WordDate"
                    + " FROM " + Definition.DATABASE_WORD_TABLE
                    + " WHERE CategoryID=" + category_id + " AND Progress=" + progress + "  AND WordState=1" + sql_not_in
                    + " ORDER BY RANDOM() LIMIT 1";
        }

        Cursor mCursor = mDbHelper.myDataBase.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Picks up to four random active words from any category, or fewer if fewer exist. The cursor
     * is not moved to its first row.
     */
    public Cursor fetchRandomWordForExample() {
        String sql = "SELECT WordID,CategoryID,Word,Mean,Synonym,Antonyms,Progress,WordHide,WordDate,WordState"
                + " FROM " + Definition.DATABASE_WORD_TABLE
                + " WHERE WordState=1"
                + " ORDER BY RANDOM() LIMIT 4";

        return mDbHelper.myDataBase.rawQuery(sql, null);
    }

    /**
     * onCreate and onUpgrade are empty because the schema comes from the copied asset file. The
     * database is later opened directly through SQLiteDatabase.openDatabase, so this helper's
     * version handling only runs during createDataBase's getReadableDatabase call.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Null until openDataBase runs. After that it is the one handle shared by all of
         * DBManager's query methods.
         */
        public SQLiteDatabase myDataBase;
        private final Context myContext;

        public DatabaseHelper(Context context) {
            super(context,
                    Definition.DB_NAME, null, Definition.DB_VERSION);
            this.myContext = context;
        }

        /**
         * Does nothing when a file already exists at the database path. Otherwise,
         * getReadableDatabase creates an empty database file at that path, making sure its
         * directory exists, and closes it again. The asset copy then overwrites that file. An
         * IOException is rethrown as an Error, which handlers that catch only Exception will not
         * catch.
         */
        public void createDataBase() {
            boolean dbExist = checkDataBase();
            if (dbExist) {
            } else {
                this.getReadableDatabase();
                this.close();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new Error("Error copying database");
                }
            }
        }

        /**
         * Checks only that the file exists, not that it holds a valid database.
         */
        private boolean checkDataBase() {
            boolean exist = false;
            try {
                File dbFile = myContext.getDatabasePath(Definition.DB_NAME);
                if (dbFile.exists())
                    exist = true;
            } catch (SQLiteException e) {
            }

            return exist;
        }

        /**
         * Reads from database/<DB_NAME> in the assets in 1024-byte chunks. read returns -1 at the
         * end of the stream, which ends the loop.
         */
        private void copyDataBase() throws IOException {
            InputStream myInput = null;
            OutputStream myOutput = null;
            try {
                myInput = myContext.getAssets().open("database/" + Definition.DB_NAME);
                String outFileName = myContext.getDatabasePath(Definition.DB_NAME).toString();
                myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;

                while ((length = myInput.read(buffer)) > 0)
                    myOutput.write(buffer, 0, length);

                myOutput.flush();
            } catch (IOException e) {
                // A part-copied file would pass checkDataBase next time, so none is left
                myContext.getDatabasePath(Definition.DB_NAME).delete();
                throw e;
            } finally {
                if (myOutput != null)
                    myOutput.close();
                if (myInput != null)
                    myInput.close();
            }
        }

        /**
         * Opens the handle only when none is held. A handle that was closed is not reopened, so
         * calling this again on the same helper after close() returns false.
         */
        public boolean openDataBase() throws SQLException {
            String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();
            if (myDataBase == null) {
                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            }

            return myDataBase.isOpen();
        }

        /**
         * Closes the directly opened handle first, then lets SQLiteOpenHelper close any handle of
         * its own.
         */
        @Override
        public synchronized void close() {
            if (myDataBase != null)
                myDataBase.close();

            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
