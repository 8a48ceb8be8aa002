/*
 * Checks BackgroundActivity's three ways to set the list background: a preset row, the random
 * button, and an own photo picked through a chooser and cropped by CropImageActivity. Each one
 * ends with background_bg written, the screen finishing and RESULT_OK, as assertSaved checks. The
 * photo case also checks that reopening and leaving the screen keeps the file. It then checks that
 * a crop result delivered before the board has a size is saved at the board's size once the board
 * is laid out. click, idle, started and reply come from QuizTest.
 */
package com.pelrivik.wordbook.view.activity;

import static com.pelrivik.wordbook.view.activity.QuizTest.click;
import static com.pelrivik.wordbook.view.activity.QuizTest.idle;
import static com.pelrivik.wordbook.view.activity.QuizTest.reply;
import static com.pelrivik.wordbook.view.activity.QuizTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.AppTestBase;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.manager.UtilManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

public class BackgroundActivityTest extends AppTestBase {

    private BackgroundActivity start() {
        // setup() runs create, start, resume and visible, and idle() lets posted layout work run
        // before focus is reported.
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class).setup();
        idle();
        // The board size is taken when the laid-out window gains focus.
        return controller.windowFocusChanged(true).get();
    }

    private void assertSaved(Activity activity, String background) {
        assertEquals(background, app().getDataManager().getPrefString("background_bg", ""));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void presetOrRandomBackgroundIsSaved() {
        BackgroundActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.listBG);
        // Row position 2, the third preset, is saved as "#BG3".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertSaved(activity, "#BG3");

        activity = start();
        click(activity, R.id.btnRandomBackground);
        assertSaved(activity, "#BG_RANDOM");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void ownPhotoIsPickedCroppedAndSaved() throws Exception {
        BackgroundActivity activity = start();
        View board = activity.findViewById(R.id.layoutBackground);

        // A 666x592 photo, green in the middle band that a board-shaped crop keeps, red outside.
        // On the 720x1280 board that band is 333x592, which scales to the board by no whole
        // number. Robolectric's default graphics keep real pixels here; its native mode cannot run
        // BitmapFactory.decodeFile on this JDK without java.io opened to it.
        int band = 592 * board.getWidth() / board.getHeight();
        Bitmap photo = Bitmap.createBitmap(666, 592, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        int[] green = new int[band * 592];
        Arrays.fill(green, Color.GREEN);
        // Stride and width are both band, so the green array fills a band x 592 block starting at
        // column 166, row 0.
        photo.setPixels(green, 0, band, (666 - band) / 2, 0, band, 592);
        File file = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(activity, R.id.btnSelectBackground);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The chooser's result comes back as a file URI for the PNG just written.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();

        // started returns the intent sent to CropImageActivity. Running that activity with it and
        // passing its result back through reply completes the crop.
        Intent crop = started(activity, CropImageActivity.class);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        reply(activity, crop, cropper);

        assertSaved(activity, "USER_BG");
        // The file must have the board's exact size, and green at two opposite corners shows that
        // only the middle band was kept and scaled over the whole board.
        Bitmap saved = BitmapFactory.decodeFile(UtilManager.getInstance().getBGFilePath(app()));
        assertEquals(board.getWidth(), saved.getWidth());
        assertEquals(board.getHeight(), saved.getHeight());
        for (int pixel : new int[]{saved.getPixel(0, 0), saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1)})
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60);

        // Opening the screen again and leaving it keeps the photo.
        File background = new File(UtilManager.getInstance().getBGFilePath(app()));
        click(start(), R.id.btnBack);
        assertTrue(background.exists());

        // After the process was killed, a crop result reaches the new screen before its board has
        // a size: it is saved once the board is laid out.
        app().getDataManager().setPrefString("background_bg", "#BG3");
        // The board size is held in two static fields, so reflection zeroes them to give a screen
        // that has measured no board yet.
        for (String size : new String[]{"PAINTBOARD_WIDTH", "PAINTBOARD_HEIGHT"}) {
            Field field = BackgroundActivity.class.getDeclaredField(size);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        // A new cropper built from the same crop intent gives a fresh result intent for the new
        // screen.
        cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class).create().start();
        // After the new screen has been created and started with "#BG3" saved, the earlier photo
        // file no longer exists.
        assertFalse(background.exists());
        // The result arrives after start but before resume, while the board still has no size.
        controller.get().onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Resuming and making the screen visible lays out the board, and idling lets the held-back
        // save run.
        controller.resume().visible();
        idle();
        assertSaved(controller.get(), "USER_BG");
        assertEquals(board.getWidth(), BitmapFactory.decodeFile(background.getPath()).getWidth());
    }
}
