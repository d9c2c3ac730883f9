/*
 * Checks PresetDAO over saved PresetTable rows. The list must put the newest first and skip
 * deleted rows. Lookups by an id passed as a string must return null or false for a deleted id,
 * and null for an empty string.
 */
package com.melrilio.autostamponphotos.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresetDAOTest {
    private static PresetTable preset(String name) {
        PresetTable preset = new PresetTable();
        preset.setPresetName(name);
        preset.save();
        return preset;
    }

    @Test
    public void queriesListNewestFirstAndFindById() {
        PresetDAO.Companion dao = PresetDAO.Companion;
        // The table starts empty, and the exact counts below rely on that.
        assertTrue(dao.getAllPresets().isEmpty());
        PresetTable first = preset("First");
        PresetTable second = preset("Second");
        PresetTable third = preset("Third");
        second.delete();

        ArrayList<PresetTable> all = dao.getAllPresets();
        assertEquals(2, all.size());
        // Three presets are saved and the middle one is deleted, so two remain, with the
        // later-saved third ahead of first.
        assertEquals(third.getId(), all.get(0).getId());
        assertEquals(first.getId(), all.get(1).getId());

        assertEquals("First", dao.getPresetById(String.valueOf(first.getId())).getPresetName());
        assertTrue(dao.isPresetExist(String.valueOf(third.getId())));
        assertNull(dao.getPresetById(String.valueOf(second.getId())));
        assertFalse(dao.isPresetExist(String.valueOf(second.getId())));
        assertNull(dao.getPresetById(""));
    }
}
