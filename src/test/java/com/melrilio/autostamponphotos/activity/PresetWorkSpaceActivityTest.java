/*
 * Exercises the preset editor through real taps on its option rows and on the dialogs those rows
 * open. setUp stores a detected phone name before every build, because the phone dialog shows it.
 * The local tap helper returns the latest dialog, so a chain of taps can walk from one dialog into
 * the next. One test creates and saves a preset, then checks its stored fields and the broadcasts
 * sent. One walks every phone choice, and one reopens a saved preset to check that its font and
 * style are matched exactly.
 */
package com.melrilio.autostamponphotos.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.db.PresetDAO;
import com.melrilio.autostamponphotos.db.FontTable;
import com.melrilio.autostamponphotos.db.FontTypeTable;
import com.melrilio.autostamponphotos.db.PresetTable;
import com.melrilio.autostamponphotos.model.Data;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetWorkSpaceActivityTest {
    private PresetWorkSpaceActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built, so the detected-phone line is already filled when the
        // dialog first opens.
        MyApplication.getInstance().storeUserData.setString("PHONE_DETECTED", "Acme D4");
        activity = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
    }

    /** A user's tap; returns the latest dialog. */
    private static Dialog tap(android.view.View view) {
        TestSupport.tap(view);
        // ShadowDialog keeps the most recently shown dialog. If the tap opened none, this returns
        // an earlier dialog, so callers use the result only after taps that open one.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void newPresetIsEditedNamedAndSavedAfterTheAd() {
        // The second date format, second time format and third position row are chosen. The saved
        // preset is expected to hold 2, 2 and 2, so position is stored one below its row number
        // while the formats are stored as their row numbers.
        tap(activity.findViewById(R.id.layoutOptionDateFormat2));
        tap(activity.findViewById(R.id.layoutOptionTimeFormat2));
        tap(activity.findViewById(R.id.layoutOptionPosition3));
        Dialog byName = tap(activity.findViewById(R.id.layoutOptionName));
        // The spaces around the name are expected to be trimmed before saving.
        type(byName, R.id.editTextPresetName, " Ann ");
        tap(byName.findViewById(R.id.buttonPresetNameDone));

        // Back with unsaved edits shows a discard dialog. Its negative button must leave the
        // activity open, with the edits kept for the save below.
        activity.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        tap(discard.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());

        Dialog presetName = tap(activity.findViewById(R.id.textViewPresetSave));
        type(presetName, R.id.editTextPresetName, "Trip");
        Dialog save = tap(presetName.findViewById(R.id.buttonPresetNameDone));
        tap(save.findViewById(R.id.buttonPresetSaveDone));
        // Saving finishes only after delayed work posted to the main looper. The looper is
        // therefore advanced seven seconds before anything is read from the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // The database holds only this preset, so index 0 is the one just saved.
        PresetTable saved = PresetDAO.Companion.getAllPresets().get(0);
        assertEquals("Trip", saved.getPresetName());
        assertEquals("Ann", saved.getName());
        assertEquals(2, saved.getDateFormat());
        assertEquals(2, saved.getTimeFormat());
        assertEquals(2, saved.getPositionIndex());
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        // Both refresh actions must appear among the application's sent broadcasts, in either
        // order.
        assertTrue(sent.contains("REFRESH_PRESET") && sent.contains("REFRESH_CURRENT_PRESET"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneDialogChoiceRules() {
        // The editor's own PresetTable. The phone dialog writes into it directly, so its fields
        // can be checked without saving.
        PresetTable preset = activity.getPresetTable();
        Dialog dialog = tap(activity.findViewById(R.id.layoutOptionPhone));
        // A new preset starts at phone type 0, which shows as the none option.
        assertTrue(checked(dialog, R.id.radioButtonPhoneNone));
        assertEquals("Acme D4", ((TextView) dialog.findViewById(R.id.textViewDetectedDeviceName)).getText().toString());

        // Typing selects custom; a blank custom name is refused and the dialog stays.
        type(dialog, R.id.editTextAddCustomName, "  ");
        assertTrue(checked(dialog, R.id.radioButtonAddCustom));
        assertFalse(checked(dialog, R.id.radioButtonPhoneNone));
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertEquals(activity.getString(R.string.phone_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, preset.getPhoneType());

        type(dialog, R.id.editTextAddCustomName, " My Cam ");
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertFalse(dialog.isShowing());
        // The types seen in this test are 0 for none, 1 for detected, 2 for picked from the list
        // and 3 for custom. The custom name is trimmed.
        assertEquals(3, preset.getPhoneType());
        assertEquals("My Cam", preset.getPhoneName());

        // Reopened: the saved type is checked and the typed name kept; "select" with no pick is refused.
        dialog = tap(activity.findViewById(R.id.layoutOptionPhone));
        assertEquals("My Cam", ((EditText) dialog.findViewById(R.id.editTextAddCustomName)).getText().toString());
        assertTrue(checked(dialog, R.id.radioButtonAddCustom));
        tap(dialog.findViewById(R.id.radioButtonSelectPhone));
        assertFalse(checked(dialog, R.id.radioButtonAddCustom));
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertTrue(dialog.isShowing());
        assertEquals(3, preset.getPhoneType());

        // A phone picked from the device list comes back selected.
        tap(dialog.findViewById(R.id.layoutSelectPhone));
        // The device list is opened for a result. receiveResult delivers a reply to that same
        // request, as if the user had picked a phone.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second argument is the name the editor is expected to copy into the preset.
        Data picked = new Data(1, "Acme X1", 1, "", 5, 0, 0, "", 0, null, null, null, null, null, null, null, null, 0, 0, 1);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // The returned phone switches the dialog to the select option without a further tap.
        assertTrue(checked(dialog, R.id.radioButtonSelectPhone));
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertEquals(2, preset.getPhoneType());
        assertEquals("Acme X1", preset.getPhoneName());

        dialog = tap(activity.findViewById(R.id.layoutOptionPhone));
        tap(dialog.findViewById(R.id.radioButtonDetectedPhone));
        assertFalse(checked(dialog, R.id.radioButtonSelectPhone));
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertEquals(1, preset.getPhoneType());
        // The detected option copies the name that setUp stored.
        assertEquals("Acme D4", preset.getPhoneName());

        dialog = tap(activity.findViewById(R.id.layoutOptionPhone));
        tap(dialog.findViewById(R.id.radioButtonPhoneNone));
        tap(dialog.findViewById(R.id.buttonPresetPhoneDone));
        assertEquals(0, preset.getPhoneType());
        // Choosing none clears the phone name as well as the type.
        assertEquals("", preset.getPhoneName());
    }

    /** An edited preset comes back with its own font and style, also when another font's name is part of its name. */
    @Test
    public void editedPresetKeepsItsFontAndStyle() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Polls until the stored UPDATE_FONT value reads 2 before touching the font directory, so
        // the file copied next is already there.
        assertTrue(TestSupport.waitFor(() -> app.storeUserData.getInt(Constant.INSTANCE.getUPDATE_FONT()) == 2));
        File dir = FileUtils.INSTANCE.getFontDir(app);
        // The copy's name is a leading part of the original's name. This is the case the font
        // match in the editor must not be fooled by.
        Files.copy(new File(dir, "DejaVuSerif Regular.ttf").toPath(), new File(dir, "DejaVu Regular.ttf").toPath());
        // Migration and reloading are run by hand, so the font list the editor reads includes the
        // copy.
        app.migrateOldFonts();
        app.fontTableList = app.loadAllFonts();
        FontTable serif = app.fontTableList.get(0);
        FontTypeTable regular = serif.getFontTypesList().get(1);
        // Guards the chosen indices: the first font and its second type together must spell the
        // full name the preset stores.
        assertEquals("DejaVuSerif Regular", (serif.getFontName() + " " + regular.getTypeName()));

        PresetTable preset = new PresetTable();
        preset.setFontId(String.valueOf(serif.getId()));
        preset.setFontTypeId(String.valueOf(regular.getId()));
        preset.setFontName("DejaVuSerif Regular");
        preset.save();
        Intent edit = new Intent(app, PresetWorkSpaceActivity.class)
                .putExtra("isEdit", true).putExtra("presetId", String.valueOf(preset.getId()));
        PresetTable edited = Robolectric.buildActivity(PresetWorkSpaceActivity.class, edit).setup().get().getPresetTable();
        // The name and the type id must both come back unchanged, not swapped for those of the
        // shorter-named copy.
        assertEquals("DejaVuSerif Regular", edited.getFontName());
        assertEquals(String.valueOf(regular.getId()), edited.getFontTypeId());
    }
}
