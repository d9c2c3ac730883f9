// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): install.model.UpdateAvailability.
package com.google.android.play.core.install.model;

/** Values of AppUpdateInfo.updateAvailability(). */
public final class UpdateAvailability {
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    /**
     * Lacks the real class's value for a developer-triggered update in progress.
     */
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
