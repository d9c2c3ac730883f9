// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): appupdate.AppUpdateInfo.
package com.google.android.play.core.appupdate;

/** What the store says about a newer version of the app. */
public final class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    /** One of UpdateAvailability's values. */
    public int updateAvailability() {
        return updateAvailability;
    }
}
