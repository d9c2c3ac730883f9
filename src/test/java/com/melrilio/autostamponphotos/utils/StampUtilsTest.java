/*
 * Inflates layout_stamp and checks how StampUtils sets it up from a PresetTable. It covers date
 * and time text and visibility, text and logo sizes scaled to the photo width, the stamp's corner
 * gravity, and whether date and time show inline or in a separate corner block. Each test gets a
 * fresh view and preset, so state left by one StampUtils call is seen only by later calls in the
 * same test.
 */
package com.melrilio.autostamponphotos.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.db.PresetTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules StampUtils applies to layout_stamp for a preset. */
@RunWith(RobolectricTestRunner.class)
public class StampUtilsTest {
    private final StampUtils stamp = StampUtils.Companion.getInstance();
    private Context context;
    private View view;
    private PresetTable preset;

    @Before
    public void setUp() {
        // There is no activity here to supply a theme, so the layout is inflated through a wrapper
        // carrying AppTheme.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        view = LayoutInflater.from(context).inflate(R.layout.layout_stamp, null);
        preset = new PresetTable();
    }

    private TextView text(int id) {
        return view.findViewById(id);
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    /**
     * Accepts the text formatted either just before or just after the call, so a minute rolling
     * over during the call does not fail the test.
     */
    private static void assertNow(String pattern, CharSequence shown, String before) {
        String after = new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
        assertTrue(pattern + ": " + shown, shown.toString().equals(before) || shown.toString().equals(after));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    @Test
    public void dateFormatsInlineInCornerAndHidden() {
        // Index 0 is null so that patterns line up with dateFormat values 1 to 3. Format 0 is
        // tested below as no date.
        String[] patterns = {null, "dd MMMM", "dd MMM, yyyy", "dd MMM, EEE"};
        for (int format = 1; format <= 3; format++) {
            preset.setDateFormat(format);
            String before = now(patterns[format]);
            stamp.applyDateToStamp(preset, view);
            assertNow(patterns[format], text(R.id.textViewDate).getText(), before);
            assertEquals(View.VISIBLE, visibility(R.id.textViewDate));
        }
        // dateTimeIndex 0 moves the date into the corner block, so it is read from textViewDate1
        // instead of the inline textViewDate.
        preset.setDateTimeIndex(0);
        String before = now(patterns[2]);
        preset.setDateFormat(2);
        stamp.applyDateToStamp(preset, view);
        assertNow(patterns[2], text(R.id.textViewDate1).getText(), before);
        assertEquals(View.VISIBLE, visibility(R.id.textViewDate1));

        // Index -1 keeps the date inline. dateFormat 0 then hides it, clears its text and hides
        // the whole inline row layoutDateTime.
        preset.setDateTimeIndex(-1);
        preset.setDateFormat(0);
        stamp.applyDateToStamp(preset, view);
        assertEquals(View.GONE, visibility(R.id.textViewDate));
        assertEquals("", text(R.id.textViewDate).getText().toString());
        assertEquals("no date and no time hides the row", View.GONE, visibility(R.id.layoutDateTime));
    }

    @Test
    public void timeFormatsAndHiddenTimeKeepsDateRow() {
        // timeFormat 1 is 12-hour with AM/PM and 2 is 24-hour. Index 0 is unused.
        String[] patterns = {null, "hh:mm a", "HH:mm"};
        for (int format = 1; format <= 2; format++) {
            preset.setTimeFormat(format);
            String before = now(patterns[format]);
            stamp.applyTimeToStamp(preset, view);
            assertNow(patterns[format], text(R.id.textViewTime).getText(), before);
            assertEquals(View.VISIBLE, visibility(R.id.textViewTime));
        }
        preset.setDateTimeIndex(2);
        String before = now(patterns[1]);
        preset.setTimeFormat(1);
        stamp.applyTimeToStamp(preset, view);
        assertNow(patterns[1], text(R.id.textViewTime1).getText(), before);

        preset.setDateTimeIndex(-1);
        preset.setDateFormat(1);
        // timeFormat 0 hides the time. Because the date was applied with format 1 first, the
        // inline row stays visible, so the row's visibility depends on both fields.
        preset.setTimeFormat(0);
        stamp.applyDateToStamp(preset, view);
        stamp.applyTimeToStamp(preset, view);
        assertEquals(View.GONE, visibility(R.id.textViewTime));
        assertEquals("a date keeps the row", View.VISIBLE, visibility(R.id.layoutDateTime));
    }

    @Test
    public void sizesScaleWithPhotoWidthAndLogoAloneGetsMinimum() {
        // Expected sizes are in sp, so they are turned into pixels by multiplying by
        // scaledDensity.
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        int[] indexes = {0, 1, 2, 3, 9};
        // Base sp sizes for each size index: phone name in one array, the other texts in the
        // second. Index 9 gives the same sizes as index 1.
        float[] phone = {9, 12, 15, 18, 12};
        float[] other = {7, 10, 13, 15, 10};
        preset.setPhoneName("Pixel 4");
        stamp.applyPhoneNameToStamp(context, preset, view);
        ConstraintLayout.LayoutParams logo;
        for (int i = 0; i < indexes.length; i++) {
            // Text scales by photo width over 1080. For index 0 the phone name is 9 * 3000 / 1080
            // = 25 sp, that is 25 * scaledDensity px. While a phone name is shown, the logo gets
            // no minimum size.
            stamp.applySizeToStamp(context, indexes[i], 3000, preset, view, 1080);
            assertEquals("phone " + indexes[i], phone[i] * 3000 / 1080 * sp, text(R.id.textViewPhoneName).getTextSize(), 0.05);
            assertEquals("by " + indexes[i], other[i] * 3000 / 1080 * sp, text(R.id.textViewByName).getTextSize(), 0.05);
            assertEquals("corner date " + indexes[i], other[i] * 3000 / 1080 * sp, text(R.id.textViewDate1).getTextSize(), 0.05);
            logo = (ConstraintLayout.LayoutParams) view.findViewById(R.id.imageViewLogo).getLayoutParams();
            assertEquals("logo sizes with the text", 0, logo.matchConstraintMinWidth);
        }
        // Clearing the phone name and reapplying name, by-name, date and time leaves the logo on
        // its own. The loop below expects applySizeToStamp to give it a minimum size in that case.
        preset.setPhoneName("");
        stamp.applyPhoneNameToStamp(context, preset, view);
        stamp.applyByNameToStamp(context, preset, view);
        stamp.applyDateToStamp(preset, view);
        stamp.applyTimeToStamp(preset, view);
        // Minimum logo sizes in px for the same indexes at width 3000, checked for both width and
        // height. Index 9 again matches index 1 at 222.
        int[] logoSizes = {166, 222, 277, 388, 222};
        for (int i = 0; i < indexes.length; i++) {
            stamp.applySizeToStamp(context, indexes[i], 3000, preset, view, 1080);
            logo = (ConstraintLayout.LayoutParams) view.findViewById(R.id.imageViewLogo).getLayoutParams();
            assertEquals("logo alone " + indexes[i], logoSizes[i], logo.matchConstraintMinWidth);
            assertEquals("logo alone " + indexes[i], logoSizes[i], logo.matchConstraintMinHeight);
        }
    }

    @Test
    public void positionsPutStampInCornersAndOtherIndexKeepsGravity() {
        // Position indexes 0 to 3 map to bottom-end, bottom-start, top-end and top-start.
        int[] corners = {Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START,
                Gravity.TOP | Gravity.END, Gravity.TOP | Gravity.START};
        LinearLayout parent = view.findViewById(R.id.layoutStampParent);
        for (int index = 0; index < corners.length; index++) {
            stamp.applyGravityToStamp(index, preset, view);
            assertEquals("position " + index, corners[index], parent.getGravity());
        }
        // An index past the four corners leaves the gravity from the previous call, top-start from
        // index 3, unchanged.
        stamp.applyGravityToStamp(7, preset, view);
        assertEquals(corners[3], parent.getGravity());
    }

    @Test
    public void dateTimeCornersShowCornerBlockElseInlineRow() {
        int[] corners = {Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START,
                Gravity.TOP | Gravity.END, Gravity.TOP | Gravity.START};
        LinearLayout block = view.findViewById(R.id.layoutStampDateTime);
        LinearLayout row = view.findViewById(R.id.layoutDateTime1);
        preset.setDateFormat(1);
        preset.setTimeFormat(2);
        for (int index = 0; index < corners.length; index++) {
            preset.setDateTimeIndex(index);
            stamp.applyDateTimePositionToStamp(preset, view);
            assertEquals("corner " + index, View.VISIBLE, block.getVisibility());
            // The corner block takes the full corner gravity, while its inner row keeps only the
            // horizontal part and is centred vertically. For example, index 0 gives BOTTOM|END on
            // the block and CENTER_VERTICAL|END on the row.
            assertEquals("corner " + index, corners[index], block.getGravity());
            assertEquals("corner " + index, Gravity.CENTER_VERTICAL | (corners[index] & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK),
                    row.getGravity());
            // While the corner block is shown, the inline row is hidden and the time appears in
            // the corner as textViewTime1.
            assertEquals("corner " + index, View.GONE, visibility(R.id.layoutDateTime));
            assertEquals(View.VISIBLE, visibility(R.id.textViewTime1));
        }
        preset.setDateTimeIndex(-1);
        String before = now("dd MMMM");
        // Index -1 hides the corner block and puts the date back inline, formatted with format 1
        // as dd MMMM.
        stamp.applyDateTimePositionToStamp(preset, view);
        assertEquals(View.GONE, block.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.layoutDateTime));
        assertNow("dd MMMM", text(R.id.textViewDate).getText(), before);
    }
}
