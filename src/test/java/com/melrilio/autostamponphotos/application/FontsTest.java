/*
 * Checks the first-run font setup end to end. The bundled font files must be unpacked into the
 * font folder, then registered by loadAllFonts as families with their styles. The editor's font
 * and style lists must offer them, and picking one must set the stamp's typeface and the preset's
 * font name. UPDATE_FONT reaching 2 is the signal that the background copy has finished, so
 * everything after that wait may read the files.
 */
package com.melrilio.autostamponphotos.application;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.activity.PresetWorkSpaceActivity;
import com.melrilio.autostamponphotos.db.FontTable;
import com.melrilio.autostamponphotos.db.FontTypeTable;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The bundled fonts are copied out on first run, registered, and offered in the editor. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    @Test
    public void bundledFontsAreRegisteredAndOfferedWithTheirStyles() throws Exception {
        MyApplication app = MyApplication.getInstance();
        assertTrue(TestSupport.waitFor(() -> app.storeUserData.getInt(Constant.INSTANCE.getUPDATE_FONT()) == 2));
        File dir = FileUtils.INSTANCE.getFontDir(app);
        // Exact byte lengths show that each file was copied in full, not just created.
        assertEquals(306940, new File(dir, "Roboto Bold.ttf").length());
        assertEquals(305608, new File(dir, "Roboto Regular.ttf").length());
        // fonts.zip's entries, unpacked into the same folder.
        assertEquals(356668, new File(dir, "DejaVuSerif Bold.ttf").length());
        assertEquals(380660, new File(dir, "DejaVuSerif Regular.ttf").length());

        ArrayList<FontTable> fonts = app.loadAllFonts();
        List<String> names = new ArrayList<>();
        for (FontTable font : fonts) {
            names.add(font.getFontName());
            // Every family is expected with hasType 1, and every style with a loaded Typeface, in
            // the order Bold then Regular.
            assertEquals(1, font.getHasType());
            List<String> styles = new ArrayList<>();
            for (FontTypeTable type : font.getFontTypesList()) {
                assertNotNull(type.getMTypeface());
                styles.add(type.getTypeName());
            }
            assertEquals(Arrays.asList("Bold", "Regular"), styles);
        }
        // DejaVuSerif comes first, then Roboto. The editor list below relies on this order when it
        // clicks child 0.
        assertEquals(Arrays.asList("DejaVuSerif", "Roboto"), names);

        PresetWorkSpaceActivity editor = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
        editor.findViewById(R.id.layoutOptionFont).performClick();
        RecyclerView fontList = editor.findViewById(R.id.recyclerViewTextFonts);
        // The list fills after the click, so the test waits for both family rows before clicking
        // one.
        assertTrue(TestSupport.waitFor(() -> fontList.getChildCount() == 2));

        // Picking the zip's family, then its Regular style, puts that style on the stamp and preset.
        fontList.getChildAt(0).performClick();
        RecyclerView styleList = editor.findViewById(R.id.recyclerViewFontStyle);
        assertTrue(TestSupport.waitFor(() -> styleList.getChildCount() == 2));
        List<String> shown = new ArrayList<>();
        TestSupport.collectTexts(styleList, shown);
        assertEquals(Arrays.asList("Bold", "Regular"), shown);
        styleList.getChildAt(1).performClick();
        // The preset stores family and style joined by a space, for example "DejaVuSerif" plus
        // "Regular".
        assertEquals("DejaVuSerif Regular", editor.getPresetTable().getFontName());
        TextView stampText = editor.findViewById(R.id.includeStamp).findViewById(R.id.textViewPhoneName);
        // assertSame checks that the very Typeface object cached in fontTableList is the one
        // applied, not an equal copy.
        assertSame(app.fontTableList.get(0).getFontTypesList().get(1).getMTypeface(), stampText.getTypeface());
    }
}
