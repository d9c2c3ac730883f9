/*
 * Drives the preset list screen under Robolectric. Each test saves PresetTable rows straight to
 * the database and sometimes seeds the selected preset id. It then builds PresetActivity and taps
 * views inside its rows. The helpers turn an adapter position into its laid-out row and read, and
 * consume, the next activity the screen started. The tests check newest-first order, the check
 * mark on the selected preset, how the selection moves on delete, the edit and create launches,
 * the preset limit and logo rebinding.
 */
package com.melrilio.autostamponphotos.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.db.PresetDAO;
import com.melrilio.autostamponphotos.db.PresetTable;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.melrilio.autostamponphotos.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {
    private StoreUserData store;

    @Before
    public void setUp() {
        // The application's own StoreUserData, so values set here are the ones PresetActivity
        // reads. It has to be seeded before the activity is built.
        store = MyApplication.getInstance().storeUserData;
    }

    /**
     * Saves a preset with only a phone name set. Saving gives it the id that the tests later
     * compare with the stored selection.
     */
    private static PresetTable preset(String phone) {
        PresetTable preset = new PresetTable();
        preset.setPhoneName(phone);
        preset.save();
        return preset;
    }

    private static View row(PresetActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewPreset);
        // A holder exists only for a position that setup() has laid out. Any other position gives
        // null, and the test fails with a null pointer.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String startedClass(PresetActivity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // launches made since the previous call. Null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void listsNewestFirstSelectsEditsDeletesAndCreates() {
        // Saved in this order, the later preset is expected in row 0 because the list runs newest
        // first.
        PresetTable older = preset("Acme A1");
        PresetTable newer = preset("Acme B2");
        // Marks the older preset as selected, so the check mark must sit on row 1 and be gone from
        // row 0.
        store.setLong("PRESET_SELECTION", older.getId());
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();

        assertEquals("Shot on Acme B2", ((TextView) row(activity, 0).findViewById(R.id.textViewPresetDeviceName)).getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imageViewPresetChecked).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.imageViewPresetChecked).getVisibility());

        tap(row(activity, 0).findViewById(R.id.layoutDrag));
        assertEquals(newer.getId(), store.getLong("PRESET_SELECTION"));

        tap(row(activity, 0).findViewById(R.id.layoutPresetEdit));
        // The edit launch carries the preset id as a String extra, not a long.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresetWorkSpaceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(newer.getId()), edit.getStringExtra("presetId"));

        // Deleting the selected preset removes it from the database and hands the selection to the
        // one left. It also shrinks the adapter to a single row.
        tap(row(activity, 0).findViewById(R.id.layoutPresetDelete));
        assertFalse(PresetDAO.Companion.isPresetExist(String.valueOf(newer.getId())));
        assertEquals(older.getId(), store.getLong("PRESET_SELECTION"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewPreset)).getAdapter().getItemCount());

        tap(activity.findViewById(R.id.buttonCreatePreset1));
        // The edit intent was already taken off the queue above, so this call reads the create
        // launch.
        assertEquals(PresetWorkSpaceActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void fourthPresetIsRefusedUnlessPremium() {
        preset("Acme A1");
        preset("Acme B2");
        preset("Acme C3");
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();
        // With three presets and no premium flag, the create button starts nothing.
        tap(activity.findViewById(R.id.buttonCreatePreset1));
        assertNull(startedClass(activity));

        // The flag is set on the same activity instance, and the next tap must let the fourth
        // preset through without a rebuild.
        store.setBoolean("IS_PREMIUM_PURCHASED", true);
        tap(activity.findViewById(R.id.buttonCreatePreset1));
        assertEquals(PresetWorkSpaceActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void deletingAnUnselectedPresetKeepsTheSelection() {
        PresetTable oldest = preset("Acme A1");
        preset("Acme B2");
        preset("Acme C3");
        // Rows run newest first, so the selected oldest preset starts in row 2.
        store.setLong("PRESET_SELECTION", oldest.getId());
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();

        // Deleting the middle row moves the oldest preset up to position 1. Its check mark must
        // still show there and its id must stay selected.
        tap(row(activity, 1).findViewById(R.id.layoutPresetDelete));
        assertEquals(oldest.getId(), store.getLong("PRESET_SELECTION"));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.imageViewPresetChecked).getVisibility());
    }

    /** A row bound again to a preset without a logo drops the logo it showed. */
    @Test
    public void reboundRowShowsNoEarlierLogo() throws Exception {
        File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
        // ImageIO writes a genuine 8 by 8 PNG on the JVM, giving the app a real file to decode as
        // the logo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", logo);
        preset("Acme A1");
        PresetTable withLogo = new PresetTable();
        withLogo.setLogoIcon(logo.getPath());
        withLogo.save();
        // The logo preset was saved last, so it takes row 0 and the plain preset takes row 1.
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewPreset);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView image = holder.itemView.findViewById(R.id.imageViewPresetLogo);
        // The logo loads asynchronously, so the test polls until the image view has a drawable.
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));

        // Rebinding this holder to position 1 reuses the image view that already shows the logo.
        list.getAdapter().bindViewHolder(holder, 1);
        assertNull(image.getDrawable());
    }
}
