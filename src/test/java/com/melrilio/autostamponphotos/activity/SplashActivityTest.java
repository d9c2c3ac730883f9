/*
 * Checks SplashActivity under Robolectric. After start-up it must save a set of remote settings
 * into StoreUserData and MyApplication, start MainActivity and finish itself. Tearing it down must
 * leave its coroutine scope inactive. The first test calls TestSupport to start a server and set
 * up the device before the activity is built, and the expected values below are compared against
 * what the splash stored after that.
 */
package com.melrilio.autostamponphotos.activity;

import android.content.Intent;

import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlinx.coroutines.CoroutineScopeKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The server's settings are stored, then Home opens. */
    @Test
    public void storesServerSettingsThenOpensHome() throws Exception {
        TestSupport.startServer();
        TestSupport.setUpDevice();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The next screen is started asynchronously, so the test polls until an Intent appears
        // rather than checking straight after setup. If waitFor gives up, the test fails here
        // instead of with a null Intent on the next lines.
        assertTrue(TestSupport.waitFor(() -> TestSupport.nextStarted(splash.get()) != null));

        Intent next = TestSupport.nextStarted(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        StoreUserData store = new StoreUserData(splash.get());
        Constant c = Constant.INSTANCE;
        assertEquals("feedback@shoton.example", store.getString(c.getFEEDBACK_EMAIL()));
        assertEquals("http://127.0.0.1:8089/privacy.html", store.getString(c.getPRIVACY_URL()));
        assertEquals("shotonstamp", store.getString(c.getINSTA_ID()));
        // AD_STATUS is kept as an int, and the message ties the stored value 2 to the server's
        // "both" setting.
        assertEquals("ads \"both\"", 2, store.getInt(c.getAD_STATUS()));
        assertEquals("market://details?id=com.melrilio.autostamponphotos", store.getString(c.getBITLY_URL()));
        assertEquals("server's app_ver", 27, MyApplication.instance.appVersion);
        assertFalse(MyApplication.instance.isForceUpdate);
    }

    /** Leaving the splash cancels the coroutines it started. */
    @Test
    public void leavingCancelsItsCoroutines() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity object itself is passed as the CoroutineScope. Running pause, stop and
        // destroy in order takes it through a normal exit, after which isActive must be false.
        splash.pause().stop().destroy();
        assertFalse(CoroutineScopeKt.isActive(splash.get()));
    }
}
