/*
 * Boots the BackendServer, grants permissions and launches the package's launcher Activity. It
 * then keeps starting whatever Activity the current screen asked for, until a 1.5-second settle
 * leaves none pending. The last screen's texts are printed, and its decor view is drawn into a PNG
 * under target/screens, named after the Activity class.
 */
package com.garvorix.fangshui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=StartApp): the backend stand-in, then the manifest's launcher
 * Activity; follows the screens it opens, prints the last one and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Screens.grantPermissions();
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        Activity shown = Screens.start(launch);
        // Each pass waits 1500 ms so timers and replies can fire. getNextStartedActivity takes the
        // queued intent off the queue, so null means the chain of screens has stopped.
        while (true) {
            Screens.settle(1500);
            Intent next = shadowOf(Screens.app()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            shown = Screens.start(next);
        }
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println(Screens.texts(shown));
        View root = shown.getWindow().getDecorView();
        // A view that was never laid out has width or height 0, and createBitmap rejects a zero
        // size, so both are clamped to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getPath());
    }
}
