/*
 * Tests the feedback screen, which turns the typed message, a chosen category and up to three
 * screenshots into a mail intent offered through a chooser. Each test seeds the feedback address
 * in preferences, builds the activity with a message and drives it through TestSupport.tap. The
 * tests cover a full issue report with three attachments, refusal of a blank message, and the
 * storage-permission prompt followed by a cancelled pick.
 */
package com.melrilio.autostamponphotos.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Set by open so tap and submit act on the activity of the current test.
     */
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        // The recipient is read from preferences under FEEDBACK_EMAIL, so it is seeded before the
        // activity is built.
        new StoreUserData(RuntimeEnvironment.getApplication()).setString(Constant.INSTANCE.getFEEDBACK_EMAIL(), "help@example.com");
    }

    private FeedbackActivity open(String message) {
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edtMessage)).setText(message);
        return feedback;
    }

    private void tap(int id) {
        TestSupport.tap(feedback.findViewById(id));
    }

    /** The mail the chooser offers after Submit. */
    private Intent submit() {
        tap(R.id.cardSubmit);
        // Submit starts a chooser, and the mail intent it offers travels in the chooser's
        // EXTRA_INTENT.
        return shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendsAnIssueWithThreeScreenshotsByMail() {
        // Granting storage up front lets each screenshot card open the document picker directly,
        // without the permission step the third test goes through.
        TestSupport.setUpDevice();
        // The surrounding spaces are dropped from the sent text, as the check on EXTRA_TEXT below
        // shows.
        open("  It crashes  ");
        // Choosing Issues makes the subject end in "(Issue)" instead of "(Feedback)".
        tap(R.id.layoutOptionIssues);
        Uri[] shots = new Uri[3];
        int[] cards = {R.id.cardImg1, R.id.cardImg2, R.id.cardImg3};
        for (int i = 0; i < 3; i++) {
            tap(cards[i]);
            // Each card opens an ACTION_OPEN_DOCUMENT picker for a result, and the chosen uri is
            // fed back to that card.
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
            // The uris are numbered 1 to 3, so the order of attachments can be checked against the
            // order of the cards.
            shots[i] = Uri.parse("content://media/external/images/media/" + (i + 1));
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shots[i]));
        }

        Intent mail = submit();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(feedback.getString(R.string.app_name) + "(Issue)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("It crashes\n"));
        // All three uris are sent as EXTRA_STREAM in card order, matching ACTION_SEND_MULTIPLE.
        assertEquals(Arrays.asList(shots), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aBlankMessageIsRefused() throws Exception {
        // A message of only spaces and a newline counts as blank.
        open(" \n ");
        tap(R.id.cardSubmit);
        String refusal = feedback.getString(R.string.edit_box_empty);
        // The refusal appears on screen after some looper time, so the test waits for shows to
        // find its text in the window.
        assertTrue(TestSupport.waitFor(() -> ShowImageActivityTest.shows(feedback.getWindow().getDecorView(), refusal)));
        // No chooser was started, so no mail was offered.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    @Test
    public void aScreenshotAsksForStorageFirst_andACancelledPickAttachesNothing() {
        open("Nice app");
        tap(R.id.cardImg2);
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        // Without storage access, the card first requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The shadow also records the request as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(feedback).peekNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant makes the activity open the picker, reusing the request code of the
        // permission request.
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(asked.requestCode, pick.requestCode);
        // A cancelled pick carries data, but nothing is attached, so no EXTRA_STREAM is sent.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://media/1")));

        Intent mail = submit();
        // No category was chosen, so the subject falls back to "(Feedback)".
        assertEquals(feedback.getString(R.string.app_name) + "(Feedback)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
    }
}
