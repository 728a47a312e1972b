/*
 * Follows the launcher intent through the intro screen to MainActivity, as a real start would, and
 * renders the main screen into an image file. The first-run path needs free space registered and
 * the database ready before the start button is pressed.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the launcher intent, followed to the main screen (pressing
 * start on the what's-new panel of a first run), and writes a screenshot of it to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = App.getInstance();
        // Without registered free space, the dictionary copy fails with insufficient storage.
        TestHost.registerFreeSpace();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        TestHost.waitFor(() -> app.getDB().isReady());
        TestHost.click(intro.findViewById(R.id.activity_intro_updates_start));

        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets pending main-looper work finish, so the screen is laid out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The launcher intent resolves to IntroActivity, so the intro is the first screen started.
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
    }
}
