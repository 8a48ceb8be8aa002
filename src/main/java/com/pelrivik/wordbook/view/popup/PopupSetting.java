/*
 * Settings screen that reads preferences from the app's data manager, shows each one as a checkbox
 * image or a button label, and writes a new value as soon as its row is tapped. Sub-dialogs
 * (locale picker, yes/no selection, notice) and the system document pickers are started with
 * request codes, and their answers come back through onActivityResult. There the chosen locales
 * are stored, and backup and restore are chained: a confirmation, then a create or open picker,
 * then a byte copy between the app's database file and the chosen document. The is_refresh flag
 * records whether something the caller must redraw has changed. exitMenu turns that flag into the
 * activity result, while the background row returns its own result code at once.
 */
package com.pelrivik.wordbook.view.popup;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.wordbook.MApp;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.manager.RecycleUtils;
import com.pelrivik.wordbook.manager.UtilManager;
import com.pelrivik.wordbook.view.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 설정 다이얼로그
 */
public class PopupSetting extends BaseActivity{
    /**
     * View references filled by initView; onCreate and every listener dereference them, so
     * initView must run before either touches them.
     */
    TextView textTitle, textSound, textSoundWord, textSoundMean, textSoundSpeed, textVibrate, textLockscreen, textFront, textDivider;
    TextView textGuide, textFriend, textQnA, textBackground, textDataBackup, textDataRestore;
    Button btnBack, btnSoundWord, btnSoundMean, btnSoundSpeed;
    ImageView btnLockscreen, btnFront, btnDivider, btnVibrate, btnSound;
    RelativeLayout layoutLockscreen, layoutFront, layoutDivider, layoutVibrate, layoutSound, layoutGuide, layoutFriend, layoutQnA, layoutBackground, layoutDataBackup, layoutDataRestore;

    /**
     * Set by the divider toggle, by a word-locale result, and by tapping backup or restore;
     * exitMenu returns RESULT_OK with SIDE_MENU_REFRESH only while it is true.
     */
    boolean is_refresh = false;
    /**
     * Cached copies of preferences; each listener rereads the stored preference before flipping
     * it, so these fields mirror the last read and do not decide what a tap does.
     */
    boolean is_front = false;
    boolean lockscreen = false;
    boolean view_divider = false;
    boolean vibrate = false;
    boolean sound = false;
    int locale_word = 0;
    int locale_mean = 0;
    int sound_speed = 0;

    /**
     * Result extra key and its two values: SIDE_MENU_BACKGROUND comes from the background row,
     * SIDE_MENU_REFRESH from exitMenu when is_refresh is set.
     */
    public static final String SIDE_MENU_RESULT = "SideMenuResult";
    public static final int SIDE_MENU_BACKGROUND = 0;
    public static final int SIDE_MENU_REFRESH = 1;

    /**
     * Folder named by the app_label string under external storage; getDBDir fills it lazily on a
     * restore tap or a confirmed backup, and both pickers use it as their starting location on API
     * 26 and above.
     */
    File databaseDir;
    /**
     * Document picked for restore, kept across the confirmation dialog so the
     * REQ_RESTORE_CONFIRM_ACTIVITY case knows what to copy from.
     */
    Uri restoreUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_setting);

        // When lockscreen_front is on, the window gets flags to show over the keyguard and dismiss
        // it; they are added here before any view is set up.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);

        if(lockscreen_front) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // initView has to come first because setBtnClickListener and the preference reads below
        // use the view fields it assigns.
        initView();
        setBtnClickListener();

        // Each preference is read with the same default its toggle listener uses, so a missing key
        // shows the state that the first tap will flip from.
        is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);

        if(is_front)
            btnFront.setImageResource(R.drawable.todo_input_check);
        else
            btnFront.setImageResource(R.drawable.todo_input_uncheck);

        lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true);

        if(lockscreen)
            btnLockscreen.setImageResource(R.drawable.todo_input_check);
        else
            btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);

        vibrate = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false);

        if(vibrate)
            btnVibrate.setImageResource(R.drawable.todo_input_check);
        else
            btnVibrate.setImageResource(R.drawable.todo_input_uncheck);

        sound = MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true);

        if(sound)
            btnSound.setImageResource(R.drawable.todo_input_check);
        else
            btnSound.setImageResource(R.drawable.todo_input_uncheck);

        view_divider = MApp.getMAppContext().getDataManager().getPrefBoolean("view_divider", false);

        if(view_divider)
            btnDivider.setImageResource(R.drawable.todo_input_check);
        else
            btnDivider.setImageResource(R.drawable.todo_input_uncheck);

        // Word speech defaults to Definition.LOCALE_US and meaning speech to
        // Definition.LOCALE_KOREA; getLocaleToString turns the stored constant into the button
        // label.
        locale_word = MApp.getMAppContext().getDataManager().getPrefInteger("sound_word_locale", Definition.LOCALE_US);
        btnSoundWord.setText(getLocaleToString(locale_word));

        locale_mean = MApp.getMAppContext().getDataManager().getPrefInteger("sound_mean_locale", Definition.LOCALE_KOREA);
        btnSoundMean.setText(getLocaleToString(locale_mean));

        // The speed listener cycles through 0, 1 and 2; here 0 and 1 get the first and second
        // labels and any other value the third, so the default 1 shows the second label.
        sound_speed = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);
        if(sound_speed == 0)
            btnSoundSpeed.setText(R.string.system_menu_sound_speed_1);
        else if(sound_speed == 1)
            btnSoundSpeed.setText(R.string.system_menu_sound_speed_2);
        else
            btnSoundSpeed.setText(R.string.system_menu_sound_speed_3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the activity is torn down, the whole view tree under the decor view is passed to
        // RecycleUtils, and then garbage collection is requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including exitMenu and the background row, so this screen
        // always leaves with a fade-out and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Binds every view field from popup_setting, then applies the app's normal font to the text
     * views and the three text buttons.
     */
    private void initView() {
        textTitle = findViewById(R.id.textTitle);
        textLockscreen = findViewById(R.id.textLockscreen);
        textFront = findViewById(R.id.textFront);
        textGuide = findViewById(R.id.textGuide);
        textFriend= findViewById(R.id.textFriend);
        textQnA = findViewById(R.id.textQnA);
        textDivider = findViewById(R.id.textDivider);
        textVibrate = findViewById(R.id.textVibrate);
        textSound = findViewById(R.id.textSound);
        textSoundWord = findViewById(R.id.textSoundWord);
        textSoundMean = findViewById(R.id.textSoundMean);
        textSoundSpeed = findViewById(R.id.textSoundSpeed);
        textBackground = findViewById(R.id.textBackground);
        textDataBackup = findViewById(R.id.textDataBackup);
        textDataRestore = findViewById(R.id.textDataRestore);

        btnBack = findViewById(R.id.btnBack);
        btnSoundWord = findViewById(R.id.btnSoundWord);
        btnSoundMean = findViewById(R.id.btnSoundMean);
        btnSoundSpeed = findViewById(R.id.btnSoundSpeed);

        btnLockscreen = findViewById(R.id.btnLockscreen);
        btnFront = findViewById(R.id.btnFront);
        btnDivider = findViewById(R.id.btnDivider);
        btnVibrate = findViewById(R.id.btnVibrate);
        btnSound = findViewById(R.id.btnSound);

        layoutLockscreen = findViewById(R.id.layoutLockscreen);
        layoutFront = findViewById(R.id.layoutFront);
        layoutGuide = findViewById(R.id.layoutGuide);
        layoutFriend = findViewById(R.id.layoutFriend);
        layoutQnA = findViewById(R.id.layoutQnA);
        layoutDivider = findViewById(R.id.layoutDivider);
        layoutVibrate = findViewById(R.id.layoutVibrate);
        layoutSound = findViewById(R.id.layoutSound);
        layoutBackground = findViewById(R.id.layoutBackground);
        layoutDataBackup = findViewById(R.id.layoutDataBackup);
        layoutDataRestore = findViewById(R.id.layoutDataRestore);

        MApp.getMAppContext().setNormalFontToView(textTitle, textLockscreen, textFront, textGuide, textFriend, textQnA, textDivider, textVibrate, textSound,
                textSoundWord, textSoundMean, btnSoundWord, btnSoundMean, textSoundSpeed, btnSoundSpeed, textBackground, textDataBackup, textDataRestore);
    }

    /**
     * Shared by btnBack and the hardware back key. Example: toggling only vibration leaves
     * is_refresh false, so the caller gets RESULT_CANCELED; toggling the divider sets it, so the
     * caller gets RESULT_OK with SIDE_MENU_REFRESH.
     */
    public void exitMenu() {
        if(is_refresh) {
            Intent intent = new Intent();
            intent.putExtra(SIDE_MENU_RESULT, SIDE_MENU_REFRESH);
            setResult(RESULT_OK, intent);
        } else
            setResult(RESULT_CANCELED);

        finish();
    }

    /**
     * Toggles persist immediately through the data manager, so they are kept whichever way the
     * screen is closed; only the refresh flag depends on exitMenu.
     */
    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMenu();
            }
        });

        // Ends the screen at once with SIDE_MENU_BACKGROUND, so a pending refresh flag is not
        // reported on this path.
        layoutBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SIDE_MENU_RESULT, SIDE_MENU_BACKGROUND);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        layoutFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads storage rather than is_front, so the flip starts from the value actually
                // saved.
                is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);

                if(is_front) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", false);
                    btnFront.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", true);
                    btnFront.setImageResource(R.drawable.todo_input_check);

                    // Turning front display on also forces lockscreen on and checks its box; the
                    // lockscreen listener below never clears lockscreen_front, so turning
                    // lockscreen off leaves front display stored as on.
                    boolean hasLockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true);

                    if(!hasLockscreen) {
                        MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);
                        btnLockscreen.setImageResource(R.drawable.todo_input_check);
                    }
                }
            }
        });

        layoutLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain flip of the stored lockscreen value with default true; it does not set
                // is_refresh.
                lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true);

                if(lockscreen) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", false);
                    btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);
                    btnLockscreen.setImageResource(R.drawable.todo_input_check);
                }
            }
        });

        layoutDivider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_refresh is set, and alignment_changed is stored as true on every tap,
                // whichever way the divider goes.
                is_refresh = true;
                view_divider = MApp.getMAppContext().getDataManager().getPrefBoolean("view_divider", false);

                if(view_divider) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("view_divider", false);
                    btnDivider.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("view_divider", true);
                    btnDivider.setImageResource(R.drawable.todo_input_check);
                }

                MApp.getMAppContext().getDataManager().setPrefBoolean("alignment_changed", true);
            }
        });

        layoutVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibration and sound below use the same read-flip-write pattern with defaults
                // false and true; neither sets is_refresh.
                vibrate = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", false);

                if(vibrate) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", false);
                    btnVibrate.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", true);
                    btnVibrate.setImageResource(R.drawable.todo_input_check);
                }
            }
        });

        layoutSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound = MApp.getMAppContext().getDataManager().getPrefBoolean("sound", true);

                if(sound) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("sound", false);
                    btnSound.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("sound", true);
                    btnSound.setImageResource(R.drawable.todo_input_check);
                }
            }
        });

        // Opens the locale picker; the choice returns in onActivityResult under
        // REQ_POPUP_LOCALE_WORD.
        btnSoundWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupLocale.class, Definition.REQ_POPUP_LOCALE_WORD);
            }
        });

        // Same picker for the meaning locale, returning under REQ_POPUP_LOCALE_MEAN.
        btnSoundMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupLocale.class, Definition.REQ_POPUP_LOCALE_MEAN);
            }
        });

        btnSoundSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 to 1 to 2 to 0 and stores the new value. Example: a stored 2 takes the
                // else branch, becomes 0 and shows the first speed label; an unexpected stored 5
                // also resets to 0.
                sound_speed = MApp.getMAppContext().getDataManager().getPrefInteger("sound_speed", 1);

                if(sound_speed == 0) {
                    sound_speed = 1;
                    btnSoundSpeed.setText(R.string.system_menu_sound_speed_2);
                } else if(sound_speed == 1) {
                    sound_speed = 2;
                    btnSoundSpeed.setText(R.string.system_menu_sound_speed_3);
                } else {
                    sound_speed = 0;
                    btnSoundSpeed.setText(R.string.system_menu_sound_speed_1);
                }

                // The value is written after the label update, once the next step has been chosen.
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_speed", sound_speed);
            }
        });

        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through a chooser, carrying the recommendation text from
                // getMessage.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.system_menu_friend)));
            }
        });

        layoutGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sections are joined with blank lines, while items 4_1 to 4_3 follow section 4 on
                // single new lines.
                String guideText = getString(R.string.guide_wordbook_1);
                guideText += "\n\n" + getString(R.string.guide_wordbook_2);
                guideText += "\n\n" + getString(R.string.guide_wordbook_3);
                guideText += "\n\n" + getString(R.string.guide_wordbook_4);
                guideText += "\n" + getString(R.string.guide_wordbook_4_1);
                guideText += "\n" + getString(R.string.guide_wordbook_4_2);
                guideText += "\n" + getString(R.string.guide_wordbook_4_3);
                guideText += "\n\n" + getString(R.string.guide_wordbook_5);
                guideText += "\n\n" + getString(R.string.guide_wordbook_6);
                guideText += "\n\n" + getString(R.string.guide_wordbook_7);

                // Request code 0 matches no case in onActivityResult, so whatever the notice
                // returns is ignored.
                moveToNoticeActivity(getString(R.string.system_menu_guide), guideText, getString(R.string.close), 0);
            }
        });

        layoutQnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support mail whose body starts with an info block of app version, device model
                // and Android release, followed by the guide text for the user to write under.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");

                String emailAddress = "support@wordbook.example";
                String versionRelease = Build.VERSION.RELEASE;
                String phoneModel = Build.MODEL;

                // 이메일 제목
                String subject = "[" + getString(R.string.app_name) + "] " + getString(R.string.system_menu_qna);
                String newLine = "\n";

                String emailText = getString(R.string.setting_qna_guide) + newLine;
                // The block is framed by two separator lines and ends in a blank line before
                // setting_qna_guide.
                String emailPhoneInfo =
                        "========================" + newLine +
                        getString(R.string.setting_qna_base) + newLine +
                        getString(R.string.setting_qna_appversion) + " : " + UtilManager.getInstance().getAppVersionString(PopupSetting.this) + newLine +
                        getString(R.string.setting_qna_device) + " : " + phoneModel + newLine +
                        getString(R.string.setting_qna_sdk) + " : " + versionRelease + newLine +
                        "========================" + newLine + newLine;

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailPhoneInfo + emailText);
                // Sent through a chooser titled with the Q&A menu string, so the user picks the
                // mail app.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.system_menu_qna)));
            }
        });

        layoutDataBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_refresh is set on the tap, before the user confirms, so the caller is told to
                // refresh even if the backup is then cancelled.
                is_refresh = true;

                String msg = getString(R.string.system_menu_backup_warning);
                // First step of backup: a yes/no dialog whose answer arrives as
                // REQ_BACKUP_CONFIRM_ACTIVITY, which then opens the create-document picker.
                moveToPopupActivity(getString(R.string.system_menu_backup), msg, getString(R.string.yes), getString(R.string.no), Definition.REQ_BACKUP_CONFIRM_ACTIVITY);
            }
        });

        layoutDataRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_refresh = true;

                // 데이터 복구
                if(databaseDir == null)
                    databaseDir = getDBDir();

                // databaseDir is set just above because selectBackupFile reads it for the picker's
                // initial location.
                selectBackupFile();
            }
        });

    }

    /**
     * Returns the app_label folder under the external storage root, creating that single level
     * with mkdir when it does not exist yet.
     */
    public File getDBDir() {
        String dir = getString(R.string.app_label);
        File ddir = new File(Environment.getExternalStorageDirectory(), dir);
        if (!ddir.exists()) ddir.mkdir();

        return ddir;
    }

    /**
     * Queries the MediaStore external files table for a row whose DATA column equals the file's
     * absolute path and returns that DATA string, or null when the cursor is null or empty; the
     * result is a path, not a content URI.
     */
    String getFileContentUri(ContentResolver cr, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cur = cr.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns.DATA + "=? ", new String[]{filePath}, null);

        if (cur != null && cur.moveToFirst()) {
            String path = cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            cur.close();

            return path;
        }

        return null;
    }

    /**
     * Starts the system create-document picker with fileName as the suggested title; the URI the
     * user settles on comes back as REQ_BACKUP_DB_ACTIVITY and is filled by backupDB.
     */
    public void createBackupFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        // EXTRA_INITIAL_URI exists from API 26; databaseDir must be non-null here, and the
        // confirmation case sets it right before calling.
        if(Build.VERSION.SDK_INT >= 26)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, databaseDir.toURI());

        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, Definition.REQ_BACKUP_DB_ACTIVITY);
    }

    /**
     * Starts the open-document picker; the picked document returns as REQ_RESTORE_DB_ACTIVITY,
     * where its display name is checked before restore is offered.
     */
    public void selectBackupFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        if(Build.VERSION.SDK_INT >= 26)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, databaseDir.toURI());

        startActivityForResult(intent, Definition.REQ_RESTORE_DB_ACTIVITY);
    }

    /**
     * Copies the app's database file into the document at uri and shows a success or failure
     * toast; any exception skips to the failure toast, and finally closes whatever streams were
     * opened.
     */
    private void backupDB(Uri uri) {
        FileInputStream is = null;
        OutputStream fos = null;
        try {
            // Source is the app-private database path for Definition.DB_NAME, the same file
            // restoreDB overwrites.
            String databaseStr = getApplicationContext().getDatabasePath(Definition.DB_NAME).toString();
            is = new FileInputStream(databaseStr);
            fos = getContentResolver().openOutputStream(uri);
            // read returns -1 at end of stream, ending the loop. Example: a 2500-byte file is
            // copied as chunks of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) fos.write(buffer, 0, length);
            fos.flush();
            fos.close();

            is.close();
            Toast.makeText(getApplicationContext(), getString(R.string.system_menu_backup_complete), Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.system_menu_backup_failed), Toast.LENGTH_SHORT).show();
        } finally {
            closeQuietly(is, fos);
        }
    }

    private void restoreDB(Uri uri) {
        // The app's database is closed before its file is overwritten; this method does not reopen
        // it, on success or failure.
        MApp.getMAppContext().closeDatabase();

        InputStream is = null;
        OutputStream fos = null;
        try {
            is = getContentResolver().openInputStream(uri);
            String databaseStr = getApplicationContext().getDatabasePath(Definition.DB_NAME).toString();
            // Opening a FileOutputStream on the path empties the existing database file before any
            // bytes are copied.
            fos = new FileOutputStream(databaseStr);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) fos.write(buffer, 0, length);
            fos.flush();
            fos.close();

            is.close();

            // The complete toast is shown only after both streams closed without an exception.
            Toast.makeText(getApplicationContext(), getString(R.string.system_menu_restore_complete), Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.system_menu_restore_failed), Toast.LENGTH_SHORT).show();
        } finally {
            closeQuietly(is, fos);
        }
    }

    /** Closes the copy's streams on every path; a stream already closed closes again harmlessly. */
    private void closeQuietly(InputStream is, OutputStream fos) {
        try {
            if(fos != null) fos.close();
            if(is != null) is.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The share text is the recommendation text followed directly by the URL, with no separator
     * added here.
     */
    public String getMessage() {
        return getString(R.string.recommend_text) + getString(R.string.recommend_url);
    }

    /**
     * Maps a stored locale constant to its display label; any value outside the eight cases falls
     * back to the US label.
     */
    public String getLocaleToString(int intLocale) {
        switch(intLocale) {
            case Definition.LOCALE_US:
                return getString(R.string.system_menu_sound_us);
            case Definition.LOCALE_KOREA:
                return getString(R.string.system_menu_sound_kr);
            case Definition.LOCALE_UK:
                return getString(R.string.system_menu_sound_uk);
            case Definition.LOCALE_JAPAN:
                return getString(R.string.system_menu_sound_jp);
            case Definition.LOCALE_CHINA:
                return getString(R.string.system_menu_sound_cn);
            case Definition.LOCALE_FRANCE:
                return getString(R.string.system_menu_sound_fr);
            case Definition.LOCALE_ITALY:
                return getString(R.string.system_menu_sound_it);
            case Definition.LOCALE_GERMANY:
                return getString(R.string.system_menu_sound_gm);
        }

        return getString(R.string.system_menu_sound_us);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target at the top of the task
     * instead of stacking a second one; the popup fades in and this screen gets no exit animation.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {
        Intent intent = new Intent(this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens PopupSelection with a title, message and two button captions; onActivityResult reads
     * its answer from the PopupSelectResult boolean extra under REQ.
     */
    public void moveToPopupActivity(String title, String msg, String btn1, String btn2, int REQ) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", msg);
        intent.putExtra("PopupFirstButton", btn1);
        intent.putExtra("PopupSecondButton", btn2);

        startActivityForResult(intent, REQ);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Single-button variant using PopupNotice; the PopupSize extra is always true for notices
     * started from here.
     */
    public void moveToNoticeActivity(String title, String msg, String btn1, int requestCode) {
        Intent intent = new Intent(this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", msg);
        intent.putExtra("PopupCloseButton", btn1);
        intent.putExtra("PopupSize", true);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK is dropped before the switch, so backing out of a picker or
        // dialog stores nothing and shows no toast.
        if(resultCode != RESULT_OK)
            return;

        switch(requestCode) {
            // Only the word locale sets is_refresh; the meaning case below stores and relabels
            // without it.
            case Definition.REQ_POPUP_LOCALE_WORD :
                is_refresh = true;
                // If the extra is missing, 0 is stored here and 1 in the meaning case;
                // getLocaleToString shows the US label for any value it does not know.
                locale_word = data.getIntExtra("PopupMenuResult", 0);
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_word_locale", locale_word);
                btnSoundWord.setText(getLocaleToString(locale_word));
                break;
            case Definition.REQ_POPUP_LOCALE_MEAN :
                locale_mean = data.getIntExtra("PopupMenuResult", 1);
                MApp.getMAppContext().getDataManager().setPrefInteger("sound_mean_locale", locale_mean);
                btnSoundMean.setText(getLocaleToString(locale_mean));
                break;
            // Last step of backup: the document just created in the picker receives the database
            // copy.
            case Definition.REQ_BACKUP_DB_ACTIVITY :
                if(data != null && data.getData() != null)
                    backupDB(data.getData());
                break;
            case Definition.REQ_BACKUP_CONFIRM_ACTIVITY :
                // A missing PopupSelectResult extra counts as yes.
                if(data.getBooleanExtra("PopupSelectResult", true)) {
                    if (databaseDir == null)
                        databaseDir = getDBDir();

                    // The yyyyMMdd_HHmmss pattern gives a fixed 15-character stamp, so names made
                    // by later backups sort after earlier ones.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    String strDate = sdf.format(new Date());
                    // The name is app_label, an underscore, the stamp and .db, which holds both
                    // parts the restore name check below looks for.
                    createBackupFile(getString(R.string.app_label) + "_" + strDate + ".db");
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.system_menu_backup_cancel), Toast.LENGTH_SHORT).show();
                break;
            case Definition.REQ_RESTORE_DB_ACTIVITY :
                if(data != null && data.getData() != null) {
                    // Kept in a field because the copy waits for the next confirmation result.
                    restoreUri = data.getData();

                    // Reads the picked document's metadata; an empty result ends with the
                    // restore-failed toast.
                    Cursor cursor = getContentResolver().query(restoreUri, null, null, null, null, null);
                    if(cursor.getCount() == 0) {
                        cursor.close();
                        Toast.makeText(getApplicationContext(), getString(R.string.system_menu_restore_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        cursor.moveToFirst();
                        String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        cursor.close();

                        // Restore is offered only when the display name contains both app_label
                        // and .db anywhere in it. Example: a name made by createBackupFile passes,
                        // while notes.txt shows the name-failure toast.
                        if(displayName.contains(getString(R.string.app_label)) && displayName.contains(".db"))
                            moveToPopupActivity(getString(R.string.system_menu_restore), getString(R.string.system_menu_restore_warning) + displayName, getString(R.string.yes), getString(R.string.no), Definition.REQ_RESTORE_CONFIRM_ACTIVITY);
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.system_menu_restore_failed_name), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case Definition.REQ_RESTORE_CONFIRM_ACTIVITY :
                // Copies from restoreUri stored by the previous step; a missing PopupSelectResult
                // extra counts as yes.
                if(data.getBooleanExtra("PopupSelectResult", true))
                    restoreDB(restoreUri);
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.system_menu_restore_cancel), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The back key takes the same path as btnBack so the refresh result is set; returning true
        // consumes the key so the default back handling does not also run.
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyCode == KeyEvent.KEYCODE_BACK)) {
            exitMenu();
            return true;
        }

        return super.onKeyDown(KeyCode, event);
    }
}
