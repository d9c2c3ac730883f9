/*
 * Tests the Home screen with a preset saved and selected before each test, as the editor would.
 * The first test goes through Splash to Home and checks the update dialog, the selected preset's
 * text, the one-time tooltips, the screens the buttons open and the offline snackbar. The second
 * test feeds a solid-colour photo from the media provider into the stamp flow and checks the saved
 * ShotOn file pixel by pixel. changed counts pixels that differ clearly from the background in a
 * rectangle.
 */
package com.melrilio.autostamponphotos.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.db.PresetTable;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * One application context serves both the preferences store and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final StoreUserData store = new StoreUserData(app);
    private final Constant c = Constant.INSTANCE;

    /** A white "Shot on Pixel 4" preset in the bottom-end corner, saved and selected as the editor does. */
    @Before
    public void selectPreset() {
        // Storage permissions and the media provider are needed by the photo test and by Home's
        // own start-up.
        TestSupport.setUpDevice();
        PresetTable preset = new PresetTable();
        preset.setPresetName("Mine");
        preset.setPhoneName("Pixel 4");
        preset.setName("Ann");
        preset.setColorName("#FFFFFF");
        // Date and time formats 2 are set as they stand; only the position is checked later.
        preset.setDateFormat(2);
        preset.setTimeFormat(2);
        // Position index 0 is the one pickedPhotoIsSavedStamped expects in the lower right
        // quadrant.
        preset.setPositionIndex(0);
        // Saving assigns the id, which must exist before the selection is stored.
        preset.save();
        // Home loads the preset whose id is stored under PRESET_SELECTION.
        store.setLong(c.getPRESET_SELECTION(), preset.getId());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Home after Splash shows the preset, the update dialog, the tooltips once, opens its screens and the offline snackbar. */
    @Test
    public void homeShowsPresetUpdateTooltipsScreensAndOfflineSnackbar() throws Exception {
        // Splash and the update check both need the stub server.
        TestSupport.startServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.waitFor(() -> TestSupport.nextStarted(splash.get()) != null));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted(splash.get())).setup().get();

        // The latest dialog is the update dialog, shown on Home's first start from the server's
        // answer.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue("server announces 27", update.isShowing());
        assertEquals(home.getString(R.string.update_content), ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, visibility(home, R.id.textViewNoPreset));
        // Home prefixes the preset's phone name with "Shot on ".
        assertEquals("Shot on Pixel 4", ((TextView) home.findViewById(R.id.textViewPhoneName)).getText().toString());
        // The tooltips appear after some looper time, so the test waits for the first and then
        // checks the second.
        assertTrue(TestSupport.waitFor(() -> visibility(home, R.id.layoutTooltipPreset) == View.VISIBLE));
        assertEquals(View.VISIBLE, visibility(home, R.id.layoutTooltipStartStamp));

        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.buttonPreset).performClick();
        assertEquals(PresetActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.buttonSaved).performClick();
        assertEquals(SavedActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.buttonSettings).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings is opened for a result with request code 2.
        assertEquals(2, settings.requestCode);

        // A null active network plus the connectivity broadcast makes Home's receiver see no
        // connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The snackbar is created lazily, so the test waits until it exists and is shown.
        assertTrue(TestSupport.waitFor(() -> home.getSnackBar() != null && home.getSnackBar().isShown()));
        View bar = home.getSnackBar().getView();
        assertEquals(home.getString(R.string.no_internet),
                ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(home.getString(R.string.label_retry),
                ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());

        // A second Home in the same test; the tooltips were recorded as seen when shown, so they
        // stay gone.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 20 rounds of 50 ms with no condition, giving a delayed tooltip a full second to
        // appear before asserting that it did not.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("tooltips show once", View.GONE, visibility(again, R.id.layoutTooltipPreset));
        assertEquals(View.GONE, visibility(again, R.id.layoutTooltipStartStamp));
    }

    /** A picked photo is stamped into a new ShotOn<millis>.jpg, counted, and the saved tooltip shows. */
    @Test
    public void pickedPhotoIsSavedStamped() throws Exception {
        // All three tooltip flags are set to true before Home opens.
        for (String seen : new String[]{c.getTOOLTIP_START_STAMP(), c.getTOOLTIP_PRESET(), c.getTOOLTIP_SAVED_PHOTOS()}) {
            store.setBoolean(seen, true);
        }
        // A uniform background makes every stamp pixel stand out, even after JPEG compression.
        int background = Color.rgb(20, 40, 120);
        Bitmap source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        source.eraseColor(background);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Inserting the file path into the media provider yields a content uri that Home can
        // resolve to the photo.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start Stamp opens an ACTION_PICK picker for a result, and the picked uri is delivered
        // back to it.
        home.findViewById(R.id.buttonStartStamp).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The saved tooltip appears once the stamped file is written, so it marks the end of the
        // background work.
        assertTrue(TestSupport.waitFor(() -> visibility(home, R.id.layoutTooltipSaved) == View.VISIBLE));

        // The name filter matches only ShotOn followed by digits and .jpg in the storage directory
        // Home stores under STORAGE_PATH; exactly one new file must exist.
        File[] saved = new File(store.getString(c.getSTORAGE_PATH())).listFiles((dir, name) -> name.matches("ShotOn\\d+\\.jpg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap stamped = BitmapFactory.decodeFile(saved[0].getPath());
        // The stamped copy keeps the source size of 800 × 600.
        assertEquals(800, stamped.getWidth());
        assertEquals(600, stamped.getHeight());
        // The lower right quadrant, x 400..800 and y 300..600, must have more than 200 changed
        // pixels, and the upper left none.
        assertTrue("stamp drawn in the bottom-end corner", changed(stamped, background, 400, 300, 800, 600) > 200);
        assertEquals("nothing drawn top-start", 0, changed(stamped, background, 0, 0, 400, 300));
        // Each saved photo adds one to STORY_SAVED_COUNT.
        assertEquals(1, store.getInt(c.getSTORY_SAVED_COUNT()));
    }

    private static int changed(Bitmap bitmap, int background, int left, int top, int right, int bottom) {
        // Counts pixels in the half-open rectangle [left, right) × [top, bottom) whose summed RGB
        // distance from the background is over 60; alpha is ignored.
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int p = bitmap.getPixel(x, y);
                int diff = Math.abs(Color.red(p) - Color.red(background)) + Math.abs(Color.green(p) - Color.green(background))
                        + Math.abs(Color.blue(p) - Color.blue(background));
                // White text on the background (20, 40, 120) gives 235 + 215 + 135 = 585 and is
                // counted, while a few levels of JPEG noise per channel stay well below 60.
                if (diff > 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
