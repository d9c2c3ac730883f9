/*
 * Runs the follow-up work after an apply-stamp task ends, reaching MainActivity through the task:
 * it calls shareRateCount and registerJobService, then may show the saved tooltip.
 */
package com.melrilio.autostamponphotos.activity

import com.melrilio.autostamponphotos.utils.Constant

/**
 * Post Execute Logic of Apply Stamp process
 * */
class ApplyStampPostExecuteRunnable(applyStampTask: MainActivity.ApplyStampTask) :
    Runnable {

    private val task: MainActivity.ApplyStampTask = applyStampTask

    override fun run() {
        task.mainActivity.shareRateCount()
        task.mainActivity.registerJobService(task.mainActivity.activity)
        // The tooltip shows only while SHOW_SAVED is 0 or -1, and storing 2 first makes later runs
        // skip it.
        if (task.mainActivity.storeUserData.getInt(Constant.SHOW_SAVED) == 0 ||
            task.mainActivity.storeUserData.getInt(Constant.SHOW_SAVED) == -1
        ) {
            task.mainActivity.storeUserData.setInt(Constant.SHOW_SAVED, 2)
            task.mainActivity.showSavedTooltip()
        }
    }

}
