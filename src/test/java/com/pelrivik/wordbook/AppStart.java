/*
 * Runs the app once under Robolectric as a manual start command. A ServerStandIn process is
 * started first, so network calls made during start have somewhere to go. The launcher activity is
 * resolved through the package manager rather than named in code. The server is stopped in finally
 * even when the launch, drawing or file writing throws.
 */
package com.pelrivik.wordbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the suite: boots MApp from the manifest with the server
 * stand-in, launches the manifest's launcher activity on a phone-sized screen, lets it settle,
 * writes target/screenshot.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn(new File("stubs/server/server.properties"));
        try {
            Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            // The launch intent's component names the manifest's launcher class; this unchecked
            // cast is why the method suppresses the warning.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Twenty rounds of idling the main looper, with 100 ms sleeps between them, give about
            // two seconds for work posted from other threads to reach the main thread before the
            // screen is captured.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            View root = activity.getWindow().getDecorView();
            // setup() has laid out the decor view, so its size is the configured screen in pixels:
            // 360x640 dp at xhdpi gives 720x1280.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + launcher.getSimpleName() + " (target/screenshot.png):");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Each TextView with text is printed, so buttons, being TextViews, print their
     * labels too.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
