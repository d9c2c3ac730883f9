// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): appupdate.AppUpdateManager.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.tasks.Task;

/** Asks the store whether an update of the app is available. */
public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
