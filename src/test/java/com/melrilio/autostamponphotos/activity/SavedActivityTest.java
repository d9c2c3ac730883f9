/*
 * Tests the saved-photos gallery against Robolectric's media store. Each photo is a real JPEG file
 * plus an inserted MediaStore row. That row's title, MIME type and added time decide whether the
 * photo is listed and where. One test selects two rows in action mode, deletes them and opens the
 * one left. The other checks the filter, newest-first order and the empty label.
 */
package com.melrilio.autostamponphotos.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void setUp() {
        TestSupport.setUpDevice();
    }

    /** Writes a real JPEG and tells the media store of it, added at the given second. */
    private File photo(String title, String mime, long added) throws Exception {
        File file = new File(dir, title + ".jpg");
        // The bytes are always JPEG whatever MIME type is passed; only the media row's MIME_TYPE
        // differs between calls.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.TITLE, title);
        row.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // DATE_ADDED is counted in seconds, and a larger value puts the photo higher in the list.
        row.put(MediaStore.Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * Action-bar items are not looked up by view id here. Instead this walks the view tree depth
     * first for the ActionMenuItemView whose menu item has the given id, and returns null if none
     * does.
     */
    private static View find(View view, int menuItemId) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == menuItemId) {
            return view;
        }
        // The instanceof check in the loop condition makes views that are not groups skip the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), menuItemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void selectsSeveralDeletesThemAndOpensOne() throws Exception {
        File first = photo("ShotOn1", "image/jpeg", 1);
        File second = photo("ShotOn2", "image/jpeg", 2);
        File third = photo("ShotOn3", "image/jpeg", 3);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.recyclerViewStamped);
        // Images load in the background, so the test waits until the adapter exists and all three
        // rows are laid out.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null));

        // Newest first: ShotOn3, ShotOn2, ShotOn1. A long press starts selecting, a tap adds one more.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The delete action appears only after the long press has started action mode.
        TestSupport.waitFor(() -> find(saved.getWindow().getDecorView(), R.id.action_delete) != null);
        find(saved.getWindow().getDecorView(), R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs asynchronously; the wait ends once only one row is left.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) == null);

        assertFalse(third.exists());
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // Out of action mode, a plain tap opens the photo viewer and passes the file path as an
        // extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = TestSupport.nextStarted(saved);
        assertEquals(ShowImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), open.getStringExtra("path"));
    }

    @Test
    public void listsOnlyStampedJpegAndPngNewestFirst_elseTheEmptyLabel() throws Exception {
        // Neither photo should be listed: one has a title the gallery skips and the other is a
        // GIF.
        photo("IMG_1", "image/jpeg", 1);
        photo("ShotOn2", "image/gif", 2);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        View empty = saved.findViewById(R.id.textViewEmptySaved);
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(saved.getString(R.string.no_saved), ((android.widget.TextView) empty).getText().toString());

        String a = photo("ShotOn3", "image/jpeg", 3).getPath();
        String b = photo("photo_stamp", "image/png", 5).getPath();
        String c = photo("ShotOn4", "image/jpg", 4).getPath();
        // Added at 5, 4 and 3 seconds, the expected order is b, c, a, and both title forms and
        // both jpeg and jpg types are accepted. getPhoneSavedImages queries the media store again,
        // so photos added after launch are counted.
        assertEquals(Arrays.asList(b, c, a), saved.getPhoneSavedImages());
    }
}
