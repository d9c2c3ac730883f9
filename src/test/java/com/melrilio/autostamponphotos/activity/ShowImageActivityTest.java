/*
 * Tests the photo viewer opened with a file path. open writes a real JPEG at a fixed path and
 * registers the given package names as installed through the shadow package manager. It then
 * starts ShowImageActivity with the path extra. Three buttons share to a named app package and one
 * shares to any app. Each share goes through a chooser, and a missing app gives a snackbar
 * instead.
 */
package com.melrilio.autostamponphotos.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
    private final File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ShotOn1.jpg");

    private ShowImageActivity open(String... installed) throws Exception {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // A PackageInfo with only a name set makes the shadow package manager report that
            // package as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("path", photo.getPath());
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    /** The intent the chooser offers after a tap on the given button. */
    private static Intent shared(Activity activity, int id) {
        TestSupport.tap(activity.findViewById(id));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent wrapped in the chooser; the assertion fails first if the tap started
        // anything else.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePhotoAndSharesItToEachApp() throws Exception {
        ShowImageActivity viewer = open("com.whatsapp", "com.instagram.android", "com.facebook.katana");
        ImageView image = viewer.findViewById(R.id.imageViewSaveImage);
        // The photo decodes asynchronously, so the test waits for a drawable before sharing.
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));

        // The generic share button names no target package, hence null in the last slot.
        String[] targets = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        int[] buttons = {R.id.imageViewWA, R.id.imageViewInsta, R.id.imageViewFB, R.id.imageViewShare};
        for (int i = 0; i < buttons.length; i++) {
            Intent send = shared(viewer, buttons[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(targets[i], send.getPackage());
            // Every share must carry the photo's file Uri as EXTRA_STREAM.
            assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void aMissingAppGivesItsSnackbarAndNoShare() throws Exception {
        // No packages are installed, so each of the three app buttons must fail.
        ShowImageActivity viewer = open();
        int[] buttons = {R.id.imageViewWA, R.id.imageViewInsta, R.id.imageViewFB};
        int[] messages = {R.string.need_wa_install, R.string.need_insta_install, R.string.need_fb_install};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.tap(viewer.findViewById(buttons[i]));
            String message = viewer.getString(messages[i]);
            // The message is passed into the assertion, so a timeout names the text that never
            // appeared.
            assertTrue(message, TestSupport.waitFor(() -> shows(viewer.getWindow().getDecorView(), message)));
            // Nothing may be started, not even a chooser.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }

    /** Whether any text under the view, shown or still coming in (a snackbar), reads the message. */
    static boolean shows(View view, String message) {
        // contentEquals compares the CharSequence directly, so styled text matches without being
        // converted first.
        if (view instanceof TextView && message.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches children depth first; the loop is skipped for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), message)) {
                return true;
            }
        }
        return false;
    }
}
