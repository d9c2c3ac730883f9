/*
 * Covers the settings screen. It tests the auto-stamp switch with its storage permission, the
 * keep-original and dark-mode switches and the rows that launch other activities. It also checks
 * the rows hidden when configuration is missing and the result sent back on exit. Settings are
 * seeded and read through a StoreUserData over the test application, and the stored appVersion
 * decides whether the update row appears.
 */
package com.melrilio.autostamponphotos.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A separate StoreUserData on the test application. The assertions rely on it seeing the same
     * values the activity writes.
     */
    private final StoreUserData data = new StoreUserData(RuntimeEnvironment.getApplication());

    /** The activity the tap on the given row starts. */
    private static Intent tap(SettingsActivity settings, int row) {
        TestSupport.tap(settings.findViewById(row));
        // Consumes the next started intent, so each call returns only what that one tap launched.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachSettingDoesItsWork() {
        // A feedback address and a privacy page are set so those rows are shown; the next test
        // leaves both unset.
        data.setString(Constant.INSTANCE.getFEEDBACK_EMAIL(), "help@example.com");
        data.setString(Constant.INSTANCE.getPRIVACY_URL(), "http://127.0.0.1:8089/privacy");
        // An appVersion of 27 shows the check-update row, while 26 in the next test hides it.
        MyApplication.instance.appVersion = 27;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        CompoundButton autoStamp = settings.findViewById(R.id.switchAutoStamp);
        autoStamp.performClick();
        // Without the storage permission, the click leaves the switch off and asks for
        // WRITE_EXTERNAL_STORAGE instead.
        assertFalse(autoStamp.isChecked());
        assertEquals(STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting the permission in the shadow and then feeding a granted result turns the switch
        // on and stores the flag.
        settings.onRequestPermissionsResult(1234, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(autoStamp.isChecked());
        assertTrue(data.getBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP()));

        settings.findViewById(R.id.switchReplaceImage).performClick();
        // The replace-image switch stores its state under SWITCH_KEEP_ORIGINAL.
        assertTrue(data.getBoolean(Constant.INSTANCE.getSWITCH_KEEP_ORIGINAL()));

        String market = "market://details?id=com.melrilio.autostamponphotos";
        // Rate and check-update both open the store page for the app's own package.
        assertEquals(market, tap(settings, R.id.layoutRateApp).getDataString());
        // Share is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent share = tap(settings, R.id.layoutShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(WebViewActivity.class.getName(), tap(settings, R.id.layoutPrivacy).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tap(settings, R.id.layoutFeedback).getComponent().getClassName());
        assertEquals("v3.2.3", ((TextView) settings.findViewById(R.id.textViewVersionName)).getText().toString());
        assertEquals(market, tap(settings, R.id.layoutCheckUpdate).getDataString());

        // The dark-mode tap stores the choice and recreates the activity. The controller then
        // holds a new instance that uses the dark theme.
        TestSupport.tap(settings.findViewById(R.id.switchDarkMode));
        assertTrue(data.getBoolean(Constant.INSTANCE.getSWITCH_DARK_MODE()));
        assertNotSame(settings, controller.get());
        assertEquals(R.style.AppTheme_DARK, controller.get().getThemeResId());
    }

    @Test
    public void rowsHideWithoutAMailAPrivacyPageOrANewerVersion() {
        MyApplication.instance.appVersion = 26;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no feedback address, no privacy page and appVersion 26, all three rows are GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.layoutFeedback).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layoutPrivacy).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layoutCheckUpdate).getVisibility());
    }

    @Test
    public void autoStampTurnsOffWhenStorageIsRevokedOrDenied() {
        data.setBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP(), true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton autoStamp = settings.findViewById(R.id.switchAutoStamp);
        // Auto-stamp was stored as on, but storage was never granted. On start the switch
        // therefore shows off and the stored flag is reset.
        assertFalse(autoStamp.isChecked());
        assertFalse(data.getBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP()));

        autoStamp.performClick();
        // A denied result keeps the switch and the flag off and shows the allow_permission dialog.
        settings.onRequestPermissionsResult(1234, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(autoStamp.isChecked());
        assertFalse(data.getBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP()));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(settings.getString(R.string.allow_permission), message.getText().toString());
    }

    @Test
    public void backAnswersOkWhenHomeAskedForARefresh() {
        // The isRefresh extra is what makes back finish with RESULT_OK.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("isRefresh", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromHome).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
