/*
 * Checks the hand-off from the editor's preview button to PreviewActivity. The editor stores a
 * bitmap of its stamped image in MyApplication.tempBitmap and starts the preview. The preview
 * shows that same object and closes on a touch.
 */
package com.melrilio.autostamponphotos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melrilio.autostamponphotos.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Test
    public void showsTheEditorsSnapshotUntilTapped() {
        PresetWorkSpaceActivity editor = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
        View stamped = editor.findViewById(R.id.layoutBaseImage);
        tap(editor.findViewById(R.id.imageViewPresetPrev));
        Bitmap snapshot = MyApplication.getInstance().tempBitmap;
        // The snapshot must match the laid-out size of the base image view exactly.
        assertEquals(stamped.getWidth(), snapshot.getWidth());
        assertEquals(stamped.getHeight(), snapshot.getHeight());
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent, the same way the system would start it.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        ImageView image = preview.findViewById(R.id.imageViewLarge);
        // assertSame requires the very bitmap object, not an equal copy.
        assertSame(snapshot, ((BitmapDrawable) image.getDrawable()).getBitmap());
        preview.findViewById(R.id.layoutPreview)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(preview.isFinishing());
    }
}
