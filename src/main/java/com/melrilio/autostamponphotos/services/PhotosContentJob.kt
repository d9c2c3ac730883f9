/*
 * Watches the device's external image collection through a content-triggered JobScheduler job and
 * stamps newly taken camera photos. registerJob clears this app's jobs and schedules a job that
 * fires when MediaStore external images change. When the job runs, onStartJob passes the changed
 * URIs to handleTriggeredUris. That method resolves each URI to a file path, keeps only fresh
 * files under DCIM/Camera that differ from the last stamped path in StoreUserData, and hands them
 * to StampUtils. A content-triggered job ends after it runs, so onStartJob registers it again 50
 * ms later with near-immediate delays to keep watching.
 */
package com.melrilio.autostamponphotos.services

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.StoreUserData
import java.io.File
import java.util.Calendar
import java.util.Date

class PhotosContentJob : JobService() {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service.
     */
    private val workHandler = Handler()
    private var workRunnable: Runnable? = null
    private var storeUserData: StoreUserData? = null
    /**
     * Holds the stored LAST_URL value and is re-read before each URI is checked.
     */
    private var lastPath = ""

    companion object {
        /**
         * Id of the job that createJobInfo actually builds and schedules; JOB_ID only names the
         * unused builder and the first cancel.
         */
        val MY_BACKGROUND_JOB = 0
        private var builder: JobInfo.Builder? = null

        var JOB_ID = 1110
            private set

        fun registerJob(context: Context, startServiceImmediately: Boolean) {
            val jobScheduler = context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(JOB_ID)
            // cancelAll then removes every job of this app, including the id 0 job, so only the
            // newly built job remains.
            jobScheduler.cancelAll()
            val jobInfo = createJobInfo(context, startServiceImmediately)
            val js = context.getSystemService(JobScheduler::class.java)
            // Scheduling under id 0 again replaces the copy already scheduled inside
            // createJobInfo.
            js!!.schedule(jobInfo)
        }

        private fun createJobInfo(context: Context, startServiceImmediately: Boolean): JobInfo {
            builder = JobInfo.Builder(JOB_ID, ComponentName(context, PhotosContentJob::class.java))
            val jobScheduler =
                context.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler

            val contentTriggerJob =
                JobInfo.Builder(MY_BACKGROUND_JOB, ComponentName(context, PhotosContentJob::class.java))

            // Setup JobInfo for watching content URI changes
            val contentTriggerInfoImage =
                JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
            // Add URI(s) to trigger
            contentTriggerJob.addTriggerContentUri(contentTriggerInfoImage)
            // When content URI change is detected, call JobService#onStartJob() after at most this much time
            // Setting this to 1 should effectively call JobService#onStartJob() as soon as a URI change is detected.

            jobScheduler.schedule(contentTriggerJob.build())
            // Immediate mode uses 1 ms for both delays; otherwise changes are batched for 15 min
            // (900,000 ms), with a ceiling of 120 min (7,200,000 ms).
            if (startServiceImmediately) {
                contentTriggerJob.setTriggerContentUpdateDelay(1)
                contentTriggerJob.setTriggerContentMaxDelay(1)
            } else {
                contentTriggerJob.setTriggerContentUpdateDelay(15 * 60 * 1000)
                contentTriggerJob.setTriggerContentMaxDelay(120 * 60 * 1000)
            }
            return contentTriggerJob.build()
        }

        private fun getRealPathFromURI(contentURI: Uri): String? {
            val uriString = contentURI.toString()
            // Only URIs whose text contains both "images" and "media" are queried; any other URI
            // returns an empty string, which handleTriggeredUris treats as having no path.
            if (uriString.contains("images") && uriString.contains("media")) {
                val cursor =
                    MyApplication.instance.getContentResolver().query(contentURI, null, null, null, null)
                val result: String?
                if (cursor == null) {
                    // With no cursor, the URI's own path is used instead.
                    result = contentURI.getPath()
                } else {
                    try {
                        cursor.moveToFirst()
                        // Reads the DATA column of the first row, which holds the file path the
                        // media store keeps for the image.
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    } finally {
                        cursor.close()
                    }
                }
                return result
            }
            return ""
        }
    }

    override fun onStartJob(params: JobParameters): Boolean {
        try {
            // Work happens only when the trigger reports URIs and read storage permission is
            // granted.
            if (params.getTriggeredContentAuthorities() != null && params.getTriggeredContentUris() != null && MyApplication.instance
                    .checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                val triggeredContentUris = params.getTriggeredContentUris()
                this.handleTriggeredUris(triggeredContentUris!!)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
                return false
            }
        }
        try {
            // Registering again keeps the watch alive for the next photo; returning false tells
            // the scheduler this run is finished.
            Handler().postDelayed(Runnable { registerJob(this, true) }, 50)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        if (workRunnable != null) {
            workHandler.removeCallbacks(workRunnable!!)
            workRunnable = null
        }

        // Returning false means a stopped run is not retried.
        return false
    }

    private fun handleTriggeredUris(uris: Array<Uri>) {
        val applicationContext = MyApplication.instance.applicationContext
        this.storeUserData = StoreUserData(applicationContext!!)
        for (uri in uris) {
            val realPath: String? = getRealPathFromURI(uri)
            // Re-read for each URI, so a path stamped earlier in the same batch is skipped.
            this.lastPath = storeUserData!!.getString(Constant.LAST_URL)
            if (realPath != null && realPath.length > 0 && realPath.contains("DCIM/Camera") && lastPath != realPath) {
                val file: File = File(realPath)
                val lastModDate = Date(file.lastModified()).time
                val currentTime = Calendar.getInstance().timeInMillis
                // The difference is negative for past files and truncates toward zero, so all
                // counts are 0 only within 60 s. A file modified 45 s ago gives -45 s and 0 min,
                // so it is stamped; one modified 90 s ago gives -1 min and is skipped.
                val secondsCount = (lastModDate - currentTime) / 1000
                val minutesCount = secondsCount / 60
                val hoursCount = minutesCount / 60
                val daysCount = hoursCount / 24

                if (daysCount == 0L && hoursCount == 0L && minutesCount == 0L && realPath.length > 0) {
                    val f: File = File(realPath)
                    if (f.exists()) {
                        val applicationFilePath: String = f.getAbsolutePath()
                        if (applicationFilePath.length > 0) {
                            // The path is saved before stamping, so a later trigger for the same
                            // file does not stamp it again.
                            this.storeUserData!!.setString(Constant.LAST_URL, realPath)

                            val applicationContext =
                                MyApplication.instance.applicationContext
                            StampUtils.getInstance().applyStamp(applicationContext, applicationFilePath, false, true)

                        }
                    }
                }
            } else {
                // A URI whose path is empty, lies outside DCIM/Camera or equals the last stamped
                // path causes an immediate new registration.
                registerJob(this, true)
            }
        }

    }

}
