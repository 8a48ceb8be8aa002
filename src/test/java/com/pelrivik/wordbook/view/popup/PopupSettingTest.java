/*
 * Drives PopupSetting through its toggles, the speed button, the PopupLocale voice picker, and
 * database backup and restore via the system document pickers, checking stored preferences and the
 * database file. PopupLocale and PopupSelection are opened with openStarted and answered with
 * answer. The document pickers are system intents, so pick only checks their action and request
 * code, then feeds back a content Uri whose streams are registered on the shadow content resolver.
 * Backup asks for confirmation before its picker; restore picks first and confirms after.
 */
package com.pelrivik.wordbook.view.popup;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.DataManager;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Common.CategoryData;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** PopupSetting, with PopupLocale for the voices and the document pickers for backup and restore. */
public class PopupSettingTest extends PopupTestBase {

    private DataManager prefs() {
        return app().getDataManager();
    }

    @Test
    public void togglesStoreTheirSettingAndTheDividerAsksForARefresh() {
        PopupSetting popup = open(PopupSetting.class);
        // The first tap turns lockscreen off, and tapping Front then turns it back on along with
        // lockscreen_front.
        tap(popup, R.id.layoutLockscreen);
        assertFalse(prefs().getPrefBoolean("lockscreen", true));
        tap(popup, R.id.layoutFront);
        assertTrue(prefs().getPrefBoolean("lockscreen_front", false));
        assertTrue(prefs().getPrefBoolean("lockscreen", false));
        tap(popup, R.id.layoutVibrate);
        assertTrue(prefs().getPrefBoolean("vibration", false));
        tap(popup, R.id.layoutSound);
        assertFalse(prefs().getPrefBoolean("sound", true));
        tap(popup, R.id.layoutDivider);
        assertTrue(prefs().getPrefBoolean("view_divider", false));

        tap(popup, R.id.btnBack);
        assertEquals(RESULT_OK, resultCode(popup));
        assertEquals(PopupSetting.SIDE_MENU_REFRESH, result(popup).getIntExtra("SideMenuResult", -1));
    }

    /**
     * Taps a sound button and opens the PopupLocale it started with the given code, returning the
     * layout whose children are the voices, indexed by the Definition.LOCALE constants.
     */
    private LinearLayout voices(PopupSetting popup, int button, int requestCode) {
        tap(popup, button);
        return openStarted(popup, PopupLocale.class, requestCode).findViewById(R.id.layoutLocale);
    }

    @Test
    public void voicesArePickedInPopupLocale() {
        PopupSetting popup = open(PopupSetting.class);
        LinearLayout voices = voices(popup, R.id.btnSoundWord, 1067);
        assertEquals(8, voices.getChildCount());
        assertEquals(app().getString(R.string.system_menu_sound_gm), ((TextView) voices.getChildAt(Definition.LOCALE_GERMANY)).getText());
        tap(voices.getChildAt(Definition.LOCALE_JAPAN));
        // The PopupLocale is recovered from the row view's context, so it can be answered back to
        // the settings popup.
        answer(popup, (PopupLocale) voices.getContext());
        assertEquals(Definition.LOCALE_JAPAN, prefs().getPrefInteger("sound_word_locale", 0));
        assertEquals(app().getString(R.string.system_menu_sound_jp), text(popup, R.id.btnSoundWord));

        voices = voices(popup, R.id.btnSoundMean, 1068);
        tap(voices.getChildAt(Definition.LOCALE_GERMANY));
        answer(popup, (PopupLocale) voices.getContext());
        assertEquals(Definition.LOCALE_GERMANY, prefs().getPrefInteger("sound_mean_locale", 1));

        PopupLocale locale = (PopupLocale) voices(popup, R.id.btnSoundMean, 1068).getContext();
        // The Back key is consumed and cancels the popup; answering that cancel leaves the German
        // mean voice as it was.
        assertTrue(locale.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(RESULT_CANCELED, resultCode(locale));
        answer(popup, locale);
        assertEquals(Definition.LOCALE_GERMANY, prefs().getPrefInteger("sound_mean_locale", 1));
    }

    @Test
    public void speedCyclesSlowNormalFast() {
        PopupSetting popup = open(PopupSetting.class);
        // Taps advance the speed from the default to 2, then 0, then 1; each label's number is the
        // value plus one.
        int[] speeds = {2, 0, 1};
        int[] labels = {R.string.system_menu_sound_speed_3, R.string.system_menu_sound_speed_1, R.string.system_menu_sound_speed_2};
        for (int i = 0; i < speeds.length; i++) {
            tap(popup, R.id.btnSoundSpeed);
            assertEquals(speeds[i], prefs().getPrefInteger("sound_speed", -1));
            assertEquals(app().getString(labels[i]), text(popup, R.id.btnSoundSpeed));
        }
    }

    private void pick(PopupSetting popup, String action, int requestCode, Uri document) {
        // No popup class is given, because the picker intent is a system action with no component
        // of this app.
        IntentForResult picker = started(popup, null, requestCode);
        assertEquals(action, picker.intent.getAction());
        // The picked document comes back as the result's data Uri, as a system picker returns it.
        shadowOf(popup).receiveResult(picker.intent, RESULT_OK, new Intent().setData(document));
    }

    private void confirm(PopupSetting popup, int requestCode) {
        PopupSelection selection = openStarted(popup, PopupSelection.class, requestCode);
        tap(selection, R.id.btnPopupFirst);
        answer(popup, selection);
    }

    private File database() {
        return app().getDatabasePath(Definition.DB_NAME);
    }

    @Test
    public void backupCopiesTheDatabaseIntoTheCreatedDocument() throws Exception {
        Uri backup = Uri.parse("content://docs/wordbook_backup.db");
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // Whatever the backup writes to this Uri lands in the byte array.
        shadowOf(app().getContentResolver()).registerOutputStream(backup, document);
        category("Fruit", 2);

        PopupSetting popup = open(PopupSetting.class);
        tap(popup, R.id.layoutDataBackup);
        // Backup asks for confirmation with code 1009 before it starts the create-document picker
        // with code 1008.
        confirm(popup, 1009);
        pick(popup, Intent.ACTION_CREATE_DOCUMENT, 1008, backup);
        assertEquals(app().getString(R.string.system_menu_backup_complete), ShadowToast.getTextOfLatestToast());
        // The document must be a byte-for-byte copy of the database file, Fruit included.
        assertArrayEquals(Files.readAllBytes(database().toPath()), document.toByteArray());
    }

    @Test
    public void restoreCopiesTheOpenedDocumentOverTheDatabase() throws Exception {
        // The backup is the database as it stands before Fruit is added.
        db();
        // db() makes sure the database file exists, and it is closed before its bytes are read;
        // Fruit is added only afterwards, so the saved copy lacks it.
        app().closeDatabase();
        byte[] saved = Files.readAllBytes(database().toPath());
        CategoryData fruit = category("Fruit", 2);
        // The picked document: its name, as the picker's provider tells it, and its bytes.
        Uri backup = Uri.parse("content://docs/1");
        // The cursor answers the display-name query for the picked Uri with a name ending in .db.
        RoboCursor name = new RoboCursor();
        name.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        name.setResults(new Object[][]{{"wordbook_20240101_100000.db"}});
        shadowOf(app().getContentResolver()).setCursor(backup, name);
        shadowOf(app().getContentResolver()).registerInputStream(backup, new ByteArrayInputStream(saved));

        PopupSetting popup = open(PopupSetting.class);
        tap(popup, R.id.layoutDataRestore);
        // Restore starts the open-document picker with code 1010, and only after a file is picked
        // asks for confirmation with code 1007.
        pick(popup, Intent.ACTION_OPEN_DOCUMENT, 1010, backup);
        confirm(popup, 1007);
        assertEquals(app().getString(R.string.system_menu_restore_complete), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(saved, Files.readAllBytes(database().toPath()));
        // After the restore the file equals the saved bytes, and Fruit's id no longer resolves to
        // a name.
        assertEquals("", db().getCategoryName(fruit.category_id));
    }
}
