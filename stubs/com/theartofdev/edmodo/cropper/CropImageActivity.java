// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not rebuilt here).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Crops without a screen: it decodes the image, cuts out the largest centred region of the
 * requested aspect ratio, writes it to the cache folder in the requested format and quality, and
 * finishes with that file's Uri. Any failure finishes with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
 * and the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null)
                throw new IOException("Cannot decode " + intent.getData());

            // Full width at the ratio, or full height when that is too tall.
            int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            int width = source.getWidth();
            int height = (int) ((long) width * aspectY / aspectX);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) ((long) height * aspectX / aspectY);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

            Bitmap.CompressFormat format = (Bitmap.CompressFormat) intent.getSerializableExtra(CropImage.EXTRA_FORMAT);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + "." + format.name().toLowerCase(Locale.US));
            try (OutputStream out = new FileOutputStream(file)) {
                if (!cropped.compress(format, intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out))
                    throw new IOException("Cannot write " + file);
            }

            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
