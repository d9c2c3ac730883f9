/*
 * Drives the preset editor's save flow to check where the rewarded-video step sits. With AD_STATUS
 * 2 nothing is written until the main looper runs, and a premium flag or no active network lets
 * the save happen at once. The number of rows from PresetDAO is how the tests tell whether the
 * save has happened.
 */
package com.melrilio.autostamponphotos.adnetworks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.activity.PresetWorkSpaceActivity;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.db.PresetDAO;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's save waits for the rewarded video unless premium or offline. */
@RunWith(RobolectricTestRunner.class)
public class AdsAroundSaveTest {
    /**
     * The running application's preference store, so values set here are the ones the editor reads
     * when save() runs.
     */
    private final StoreUserData data = MyApplication.getInstance().storeUserData;

    /** Opens the editor on a new preset, taps save, names it and confirms the save dialog (bare clicks: the looper has not run since). */
    private PresetWorkSpaceActivity save() {
        PresetWorkSpaceActivity editor = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
        TestSupport.tap(editor.findViewById(R.id.textViewPresetSave));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPresetNameDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPresetSaveDone).performClick();
        return editor;
    }

    private static int saved() {
        return PresetDAO.Companion.getAllPresets().size();
    }

    @Test
    public void videoAdComesBeforeTheSaveAndAFailedAdStillSaves() {
        data.setInt(Constant.INSTANCE.getAD_STATUS(), 2);
        PresetWorkSpaceActivity editor = save();
        // Straight after the clicks nothing is saved and a dialog is still up, because queued
        // main-looper work has not run yet.
        assertEquals(0, saved());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Running the queued work completes the ad step. As the test name says, the ad fails here,
        // yet the save still goes through, the dialog closes and the editor finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void premiumUserOrOfflineDeviceSavesAtOnce() {
        data.setBoolean(Constant.INSTANCE.getIS_PREMIUM_PURCHASED(), true);
        assertTrue(save().isFinishing());
        assertEquals(1, saved());

        data.setBoolean(Constant.INSTANCE.getIS_PREMIUM_PURCHASED(), false);
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, so this save also happens at
        // once. The count is 2 because the premium save above is still in the database.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(save().isFinishing());
        assertEquals(2, saved());
    }
}
