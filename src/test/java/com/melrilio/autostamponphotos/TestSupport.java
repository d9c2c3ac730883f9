/*
 * Shared test helpers that play the device and the user around the app. startServer launches the
 * stub HTTP server once per JVM and reuses any listener already on the port. setUpDevice installs
 * the media provider and grants storage access. waitFor alternates simulated main-looper time with
 * real sleeps so background threads and posted UI work both move forward. tap gets past the app's
 * click guard, and collectTexts walks a view tree for its visible texts.
 */
package com.melrilio.autostamponphotos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.melrilio.autostamponphotos.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: the stub server, the media store stand-in, the storage permission a
 * user grants, and waiting for the app's background work.
 */
public final class TestSupport {
    /** The port of the base_url setting. */
    public static final int PORT = 8089;

    private TestSupport() {
    }

    /** Starts stubs/server once for this JVM, unless a server already answers on the port. */
    public static synchronized void startServer() throws Exception {
        // A server that already accepts connections, from an earlier test in this JVM or started
        // by hand, is reused, so only one process is ever spawned; synchronized stops two callers
        // from both launching one.
        if (answers()) {
            return;
        }
        // Runs the server as a single-file Java source program with the port as its argument,
        // resolved against the working directory; inheritIO sends its output to the test console.
        Process server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(PORT))
                .inheritIO().start();
        // The child process is destroyed when the JVM exits, so it does not outlive the test run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls for up to 200 × 100 ms = 20 s; if the server never answers, this returns without
        // an error and the first request fails instead.
        for (int i = 0; i < 200 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        // Any successful TCP connect to the local port counts as answering; the socket is closed
        // at once.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Registers the media store stand-in and grants the storage permissions. */
    public static void setUpDevice() {
        // Registers the provider under the MediaStore authority, so the app's content-resolver
        // queries and inserts for media reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, letting background threads work, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the roughly 10 s bound; the condition is checked only after the
        // first idle, so even a condition already true costs one round.
        for (int i = 0; i < 200; i++) {
            // Advances the simulated clock and runs due main-looper tasks, which delivers results
            // that background threads posted.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            // A real sleep, because background threads run on wall-clock time and need it to make
            // progress between looper runs.
            Thread.sleep(50);
        }
        return false;
    }

    /** A user's tap: a second past the app's 800 ms click guard, then the main looper runs. */
    public static void tap(View view) {
        // Clearing the last click time and then advancing the clock one second keeps the 800 ms
        // guard from swallowing taps that come back to back.
        Utils.Companion.setMLastClickTime(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs the work the click posted, so the caller sees its effects straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued, unlike getNextStartedActivity, so repeated calls
        // return the same intent.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Every shown text under the view, in layout order. */
    public static void collectTexts(View view, List<String> out) {
        // A hidden or gone view cuts off its whole subtree, so texts inside hidden containers are
        // never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the walk is depth-first in child order, so a parent's text
        // comes before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
