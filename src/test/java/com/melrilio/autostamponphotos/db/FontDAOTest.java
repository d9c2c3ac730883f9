/*
 * Exercises FontDAO's queries against saved FontTable and FontTypeTable rows: listing all fonts,
 * finding one by exact name, and finding styles by font id. The helpers save rows directly and
 * link each style to its font through fontId.
 */
package com.melrilio.autostamponphotos.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontDAOTest {
    /**
     * Saves the row at once, so it has an id that style rows can point to.
     */
    private static FontTable font(String name) {
        FontTable font = new FontTable();
        font.setFontName(name);
        font.save();
        return font;
    }

    private static void type(FontTable font, String typeName) {
        FontTypeTable type = new FontTypeTable();
        type.setFontId(font.getId());
        type.setTypeName(typeName);
        type.setFontPath("/fonts/" + font.getFontName() + " " + typeName + ".ttf");
        type.save();
    }

    @Test
    public void queriesFindFontsAndTheirStyles() {
        FontDAO.Companion dao = FontDAO.Companion;
        FontTable lato = font("Lato");
        FontTable oswald = font("Oswald");
        // An empty type name is still a style row. It counts toward Lato's two styles and sits
        // before Bold, which is why Bold is at index 1.
        type(lato, "");
        type(lato, "Bold");
        type(oswald, "Light");

        List<String> names = new ArrayList<>();
        for (FontTable font : dao.getAllFonts()) {
            names.add(font.getFontName());
        }
        assertTrue(names.contains("Lato") && names.contains("Oswald"));

        assertEquals(oswald.getId(), dao.getFontByName("Oswald").getId());
        // Name lookups match the whole name. A prefix returns null, and "Lato Bold" is not a font
        // even though Lato has a Bold style.
        assertNull(dao.getFontByName("Osw"));
        assertTrue(dao.isFontExist("Lato"));
        assertFalse(dao.isFontExist("Lato Bold"));

        ArrayList<FontTypeTable> latoTypes = dao.getFontTypesByFontId(lato.getId());
        assertEquals(2, latoTypes.size());
        assertEquals("Bold", latoTypes.get(1).getTypeName());
        assertTrue(dao.isFontTypeExist("Bold", lato.getId()));
        assertFalse(dao.isFontTypeExist("Bold", oswald.getId()));
        // Style checks are scoped to one font id, so a style saved for Oswald does not count for
        // Lato.
        assertFalse(dao.isFontTypeExist("Light", lato.getId()));
    }
}
