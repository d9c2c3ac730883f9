/*
 * Completion listener for an AppUpdateInfo request from Play Core that does nothing with the
 * finished task.
 */
package com.melrilio.autostamponphotos.activity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

/**
 * Immediate update completion logic
 * */
object ImmediateUpdateCompleteListener : OnCompleteListener<AppUpdateInfo> {
    override fun onComplete(task: Task<AppUpdateInfo>) {}
}
