/*
 * Tests the logo picker that the preset editor opens: a grid with None first and the server's
 * companies after it. A picked logo is downloaded to a local file and stored on the editor's
 * preset, and picking None clears it. Offline, the grid comes from the cache and Done succeeds
 * only for a company whose logo file already exists. open waits for the full grid, and pick runs
 * one request-and-result round from the editor.
 */
package com.melrilio.autostamponphotos.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.db.PresetTable;
import com.melrilio.autostamponphotos.model.Data;
import com.melrilio.autostamponphotos.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.melrilio.autostamponphotos.TestSupport.tap;
import static com.melrilio.autostamponphotos.activity.DeviceListActivityTest.rows;
import static com.melrilio.autostamponphotos.activity.DeviceListActivityTest.setOnline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoListActivityTest {
    /**
     * The stub server's Samsung logo, relative to the working directory; a downloaded copy must
     * match it byte for byte.
     */
    private static final Path SAMSUNG = Path.of("stubs/server/data/images/logos/samsung.png");

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** Opens the logo grid and waits for None and the server's three companies. */
    private static LogoListActivity open(Intent intent) throws InterruptedException {
        LogoListActivity logos = Robolectric.buildActivity(LogoListActivity.class, intent).setup().get();
        RecyclerView grid = logos.findViewById(R.id.recyclerViewLogos);
        // The first cell is the None label, followed by the three companies in server order.
        List<String> shown = List.of(logos.getString(R.string.label_none), "Samsung", "Apple", "Google");
        assertTrue(TestSupport.waitFor(() -> rows(grid, R.id.textViewPhoneName).equals(shown)));
        return logos;
    }

    /** Picks the grid's cell and taps Done; the result goes back to the editor. */
    private static LogoListActivity pick(PresetWorkSpaceActivity editor, int cell) throws InterruptedException {
        tap(editor.findViewById(R.id.layoutOptionLogo));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        LogoListActivity logos = open(request.intent);
        // Cell 0 is None, cell 1 Samsung and cell 2 Apple.
        tap(((RecyclerView) logos.findViewById(R.id.recyclerViewLogos)).getChildAt(cell));
        tap(logos.findViewById(R.id.floatingButtonDone));
        // Done may finish only after the logo is downloaded in the background, so the test waits
        // for finishing.
        assertTrue(TestSupport.waitFor(logos::isFinishing));
        // The result is handed to the editor by hand, which updates its PresetTable.
        shadowOf(editor).receiveResult(request.intent, shadowOf(logos).getResultCode(), shadowOf(logos).getResultIntent());
        return logos;
    }

    @Test
    public void pickedLogoIsDownloadedAndNoneRemovesIt() throws Exception {
        PresetWorkSpaceActivity editor = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
        // The editor's own preset object, read after each pick to see what the result changed.
        PresetTable preset = editor.getPresetTable();

        // The result's "data" extra is a serialized Data whose local path points at the downloaded
        // file.
        Data samsung = (Data) shadowOf(pick(editor, 1)).getResultIntent().getSerializableExtra("data");
        assertArrayEquals(Files.readAllBytes(SAMSUNG), Files.readAllBytes(Path.of(samsung.getLocalPath())));
        // The preset keeps the company id as text and the local file path as its icon.
        assertEquals("1", preset.getLogoCompanyId());
        assertEquals(samsung.getLocalPath(), preset.getLogoIcon());

        pick(editor, 0);
        // None stores "-1" as the company id and an empty icon.
        assertEquals("-1", preset.getLogoCompanyId());
        assertEquals("", preset.getLogoIcon());
    }

    /** Offline, the grid comes from the cache and Done returns a logo only when a copy is already kept. */
    @Test
    public void offlineDoneReturnsOnlyAKeptLogo() throws Exception {
        // An empty logoId means no logo is preselected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoListActivity.class).putExtra("logoId", "");
        // The first online visit fills the cache that the offline visit below reads.
        open(intent);
        // A file named after the company in the image directory counts as an already kept logo.
        File kept = new File(FileUtils.INSTANCE.getImageDir(RuntimeEnvironment.getApplication()), "Samsung.png");
        Files.copy(SAMSUNG, kept.toPath());
        setOnline(false);
        LogoListActivity logos = open(intent);
        RecyclerView grid = logos.findViewById(R.id.recyclerViewLogos);

        // Apple has no kept file, and offline it cannot be downloaded, so Done leaves the screen
        // open.
        tap(grid.getChildAt(2));
        tap(logos.findViewById(R.id.floatingButtonDone));
        assertFalse(logos.isFinishing());

        tap(grid.getChildAt(1));
        tap(logos.findViewById(R.id.floatingButtonDone));
        // Samsung has a kept file, so Done finishes with RESULT_OK and points the result at that
        // file.
        assertTrue(logos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logos).getResultCode());
        Data samsung = (Data) shadowOf(logos).getResultIntent().getSerializableExtra("data");
        assertEquals(kept.getAbsolutePath(), samsung.getLocalPath());
    }
}
