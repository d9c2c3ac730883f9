/*
 * Checks automatic stamping of camera photos. A JPEG is written to a folder and inserted into the
 * media store. Then either PhotosContentJob is started with JobParameters naming that uri, or
 * CameraReceiver gets the new-picture broadcast at an older SDK level. Every test starts with auto
 * stamp on and a saved preset selected, and counts stamped results as .jpg files in the
 * STORAGE_PATH folder.
 */
package com.melrilio.autostamponphotos.services;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.MediaStore;

import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.db.PresetTable;
import com.melrilio.autostamponphotos.receivers.CameraReceiver;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.StoreUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** New camera photos are stamped once by PhotosContentJob and CameraReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PhotosContentJobTest {
    private MyApplication app;
    private StoreUserData data;
    private File camera;

    @Before
    public void setUp() {
        TestSupport.setUpDevice();
        app = MyApplication.getInstance();
        data = app.storeUserData;
        data.setBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP(), true);
        PresetTable preset = new PresetTable();
        preset.setPhoneName("Pixel 4");
        preset.setColorName("#FFFFFF");
        preset.save();
        // The selection stores the preset's id, so the preset must be saved before this line to
        // have one.
        data.setLong(Constant.INSTANCE.getPRESET_SELECTION(), preset.getId());
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** A JPEG in dir, last changed the given seconds ago, as the camera's media store row. */
    private Uri photo(File dir, String name, int ageSeconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Backdating the file is how a photo is made to look old. For example, an ageSeconds of 90
        // sets it 90,000 ms in the past.
        file.setLastModified(Calendar.getInstance().getTimeInMillis() - ageSeconds * 1000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The system runs the job for a media store change at these uris. */
    private void trigger(Uri... uris) {
        // JobParameters is built by reflection with the triggered uris and the media store
        // authority. The other arguments are nulls, zeros, false and empty bundles. The argument
        // types must match a constructor of the Android level Robolectric runs.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                from(IBinder.class, null), from(String.class, null), from(int.class, 0),
                from(PersistableBundle.class, new PersistableBundle()), from(Bundle.class, new Bundle()),
                from(ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(Uri[].class, uris),
                from(String[].class, new String[]{MediaStore.AUTHORITY}), from(Network.class, null));
        Robolectric.setupService(PhotosContentJob.class).onStartJob(params);
        // Advancing the main looper by one second lets work posted by the job run before any
        // result is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int stamped() {
        // listFiles returns null when the folder does not exist, and that is counted as zero.
        File[] files = new File(data.getString(Constant.INSTANCE.getSTORAGE_PATH())).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void newCameraPhotoIsStampedOnce() throws Exception {
        PhotosContentJob.Companion.registerJob(app, true);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // registerJob must schedule a job whose first trigger uri is the external images uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                scheduler.getAllPendingJobs().get(0).getTriggerContentUris()[0].getUri());

        Uri uri = photo(camera, "IMG_1.jpg", 0);
        trigger(uri);
        assertEquals(1, stamped());
        // A second trigger for the same uri must not add another stamped file.
        trigger(uri);
        assertEquals(1, stamped());
    }

    @Test
    public void cameraBroadcastBelowNougatStampsThePhoto() throws Exception {
        Uri uri = photo(camera, "IMG_2.jpg", 0);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M so the receiver runs at a pre-Nougat level. It is restored in
        // finally so later tests see the real level even if onReceive throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            new CameraReceiver().onReceive(app, new Intent("android.hardware.action.NEW_PICTURE", uri));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, stamped());
    }

    @Test
    public void onlyFreshCameraPhotosAreStampedWithTheSwitchOn() throws Exception {
        // Three cases must all be skipped: a photo outside DCIM/Camera, a camera photo 90 seconds
        // old, and a fresh photo with the switch off.
        trigger(photo(new File(camera.getParentFile(), "Screenshots"), "IMG_3.jpg", 0));
        trigger(photo(camera, "IMG_4.jpg", 90));
        data.setBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP(), false);
        trigger(photo(camera, "IMG_5.jpg", 0));
        assertEquals(0, stamped());

        data.setBoolean(Constant.INSTANCE.getSWITCH_AUTO_STAMP(), true);
        // A 45-second-old photo is still stamped, so the freshness limit falls somewhere between
        // 45 and 90 seconds.
        trigger(photo(camera, "IMG_6.jpg", 45));
        assertEquals(1, stamped());
    }

    /** Replacing is the default: the camera's original goes, unless the user keeps originals. */
    @Test
    public void originalStaysOnlyWhenKept() throws Exception {
        trigger(photo(camera, "IMG_7.jpg", 0));
        assertFalse(new File(camera, "IMG_7.jpg").exists());

        // With keep-original on, the camera file stays. The count reaches 2 because IMG_7's
        // stamped copy is still in the folder.
        data.setBoolean(Constant.INSTANCE.getSWITCH_KEEP_ORIGINAL(), true);
        trigger(photo(camera, "IMG_8.jpg", 0));
        assertTrue(new File(camera, "IMG_8.jpg").exists());
        assertEquals(2, stamped());
    }
}
