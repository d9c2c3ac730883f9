/*
 * Boots the app the way a device would and captures what its Home screen shows. It starts the stub
 * server, registers the media provider and storage permissions, then runs SplashActivity until it
 * launches its next activity. It builds MainActivity from that launch intent, prints every visible
 * text and writes a PNG of the window to target/home.png. The only check is that Splash moves on,
 * so a broken Home still produces output for inspection.
 */
package com.melrilio.autostamponphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrilio.autostamponphotos.activity.MainActivity;
import com.melrilio.autostamponphotos.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host: the stub server, the media store, the storage permission, then
 * SplashActivity, which goes on to Home. Prints Home's texts and writes target/home.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        TestSupport.setUpDevice();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Splash launches its next screen only after background work, so the looper is run in
        // rounds until the started intent shows up, for at most about 10 s.
        if (!TestSupport.waitFor(() -> TestSupport.nextStarted(splash.get()) != null)) {
            throw new AssertionError("Splash did not go on");
        }
        // nextStarted only peeks, so the intent the wait found is still queued and is read again
        // here.
        Intent next = TestSupport.nextStarted(splash.get());
        // Building Home from Splash's own intent carries over any extras Splash attached.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The condition is always false, so this spends all 200 rounds (about 10 s) running the
        // looper and background threads, letting Home finish its loads before its texts are read;
        // the false result is ignored.
        TestSupport.waitFor(() -> false);
        View root = home.get().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(root, texts);
        System.out.println("Home shows: " + texts);
        // The bitmap takes the decor view's laid-out size after setup, and drawing the root into
        // it captures the whole window as the test sees it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
