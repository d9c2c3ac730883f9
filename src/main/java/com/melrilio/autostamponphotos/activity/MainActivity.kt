/*
 * Runs the home screen: it renders the selected preset into includeStamp, routes the buttons to
 * the preset, saved-photo and settings screens, and turns a picked gallery photo into a stamped
 * one. Stamping needs the write-storage permission first and then a pick under request code 3,
 * whose uri is resolved to a path and handed to ApplyStampTask. The preview is drawn once in
 * onCreate and again on every REFRESH_CURRENT_PRESET broadcast. shareRateCount and the tooltip
 * methods keep one-time flags in storeUserData.
 */
package com.melrilio.autostamponphotos.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.base.CoroutineAsyncTask
import com.melrilio.autostamponphotos.db.PresetDAO
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.FileUtils
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils

import kotlinx.android.synthetic.main.activity_main.*

/**
 * Home screen: shows the selected preset, opens presets, saved photos and settings, and stamps a
 * picked photo.
 */
class MainActivity : BaseActivity() {
    // Dismissed when connectivity returns; the safe call means nothing happens while no snackbar
    // has been stored here.
    var snackBar: Snackbar? = null

    // Redraws the preview for any REFRESH_CURRENT_PRESET broadcast; the intent's extras are not
    // read, so the preset id always comes from storeUserData.
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            showPreset()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        registerReceiver(broadcastReceiver, IntentFilter(Constant.REFRESH_CURRENT_PRESET))

        buttonPreset.setOnClickListener { startActivity(Intent(activity, PresetActivity::class.java)) }
        buttonSaved.setOnClickListener { startActivity(Intent(activity, SavedActivity::class.java)) }
        // Settings answers RESULT_OK when started with "isRefresh", and Home is then recreated.
        buttonSettings.setOnClickListener {
            startActivityForResult(Intent(activity, SettingsActivity::class.java).putExtra("isRefresh", true), 2)
        }
        buttonStartStamp.setOnClickListener {
            // With the permission already granted the picker opens at once; otherwise request code
            // 1 is asked for, and onRequestPermissionsResult opens the picker only if it comes
            // back granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                pickPhoto()
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
        }
        showPreset()
        SeparateTask(this).execute()
        // appVersion stays 0 until checkUpdateAvailable records a newer server version, so the
        // dialog shows only then; e.g. a recorded 12 against a Utils.appVersionCode of 10 opens
        // it, with true passed when the update is not forced.
        if (MyApplication.instance.appVersion > Utils.appVersionCode) {
            Utils.showForceUpdateDialog(activity, !MyApplication.instance.isForceUpdate)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        if (isConnected) snackBar?.dismiss() else ShowNetworkSnackBarRunnable(this).run()
    }

    private fun showPreset() {
        // With nothing selected, getLong answers -1, so the lookup is made with "-1"; a null
        // result falls to the no-preset text.
        val presetTable = PresetDAO.getPresetById(storeUserData.getLong(Constant.PRESET_SELECTION).toString())
        // Both views are switched before the early return, so an empty selection also hides a
        // stamp drawn for an earlier preset.
        textViewNoPreset.visibility = if (presetTable == null) View.VISIBLE else View.GONE
        includeStamp.visibility = if (presetTable == null) View.GONE else View.VISIBLE
        if (presetTable == null) return
        StampUtils.getInstance().applyLogoToStamp(activity, presetTable, includeStamp)
        StampUtils.getInstance().applyPhoneNameToStamp(activity, presetTable, includeStamp)
        StampUtils.getInstance().applyByNameToStamp(activity, presetTable, includeStamp)
        StampUtils.getInstance().applyDateToStamp(presetTable, includeStamp)
        StampUtils.getInstance().applyTimeToStamp(presetTable, includeStamp)
        StampUtils.getInstance().applyColorToStamp(presetTable.colorName, presetTable, includeStamp)
        StampUtils.getInstance().applyGravityToStamp(presetTable.positionIndex, presetTable, includeStamp)
        StampUtils.getInstance().applyDateTimePositionToStamp(presetTable, includeStamp)
        StampUtils.getInstance().applyFontToStamp(FileUtils.getFontFromName(activity, presetTable.fontName), includeStamp)
        StampUtils.getInstance().applySizeToStamp(
            activity, presetTable.sizeIndex, Utils.getScreenWidth(activity), presetTable, includeStamp,
            Utils.getScreenWidth(activity)
        )
    }

    private fun pickPhoto() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty when the permission request was interrupted, which is treated like
        // a refusal.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 2) {
            // Recreating runs onCreate again, so the preview and everything read from
            // storeUserData are built afresh.
            recreate()
        } else if (requestCode == 3 && data?.data != null) {
            // The path is resolved here on the main thread, and only the stamping itself goes to
            // the task.
            ApplyStampTask(this).execute(getPath(data.data!!))
        }
    }

    /**
     * The media store's file path for a content uri, or the uri's own path for a file uri.
     */
    private fun getPath(uri: Uri): String {
        // Asks for the DATA column. The cursor is closed by use, and a null cursor or an empty one
        // falls through to the uri's own path.
        contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.path!!
    }

    /**
     * Every THRESOLD_IMAGE stamped photos, asks once for a rating and then once for a share.
     */
    fun shareRateCount() {
        // The count is stored on every call, before any check, so a declined or skipped prompt
        // never delays the next threshold.
        val count = storeUserData.getInt(Constant.STORY_SAVED_COUNT) + 1
        storeUserData.setInt(Constant.STORY_SAVED_COUNT, count)
        val isRate = !storeUserData.getBoolean(Constant.IS_RATE_SELECTED)
        // Rating is asked until it is accepted, then sharing until it is accepted, and nothing
        // once both are. Cancel stores nothing, so the same question comes back at the next
        // multiple of THRESOLD_IMAGE.
        if (count % Constant.THRESOLD_IMAGE != 0 || (!isRate && storeUserData.getBoolean(Constant.IS_SHARE_SELECTED))) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(getString(if (isRate) R.string.ask_rate else R.string.ask_share))
            .setPositiveButton(getString(R.string.label_ok)) { _, _ ->
                storeUserData.setBoolean(if (isRate) Constant.IS_RATE_SELECTED else Constant.IS_SHARE_SELECTED, true)
                if (isRate) Utils.rateApp(activity, "") else Utils.shareAppWithContent(activity)
            }
            .setNegativeButton(getString(R.string.label_cancel), null)
            .show()
    }

    /**
     * Shows each home tooltip whose flag is not yet stored, and stores the flag.
     */
    fun checkTooltips() {
        // Each flag is stored before its tooltip is shown, so every tooltip appears at most once
        // across launches; on a first launch all three are shown together.
        for ((key, id) in listOf(
            Constant.TOOLTIP_START_STAMP to R.id.layoutTooltipStartStamp,
            Constant.TOOLTIP_PRESET to R.id.layoutTooltipPreset,
            Constant.TOOLTIP_SAVED_PHOTOS to R.id.layoutTooltipSaved
        )) {
            if (!storeUserData.getBoolean(key)) {
                storeUserData.setBoolean(key, true)
                showToolTips(findViewById(id))
            }
        }
    }

    fun showSavedTooltip() {
        // Ignores the TOOLTIP_SAVED_PHOTOS flag, so it can show this tooltip any number of times.
        showToolTips(layoutTooltipSaved)
    }

    private fun showToolTips(view: View) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_new)
        animation.setAnimationListener(ShowToolTipsAnimationListener(this, view))
        // The view is made visible first, so the zoom-in animation plays on something that is
        // drawn.
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    /**
     * Stamps the photo at the given path off the main thread.
     */
    class ApplyStampTask(val mainActivity: MainActivity) : CoroutineAsyncTask<String, Unit, Unit>() {
        override fun doInBackground(vararg params: String) {
            StampUtils.getInstance().applyStamp(mainActivity, params[0], true, false)
        }

        override fun onPostExecute(result: Unit) {
            ApplyStampPostExecuteRunnable(this).run()
        }
    }

    /**
     * Start-up work of Home; MyApplication already sets the storage folder and copies the fonts,
     * so only the tooltips are left, shown once the screen is up.
     */
    class SeparateTask(val mainActivity: MainActivity) : CoroutineAsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg params: Unit) {}

        override fun onPostExecute(result: Unit) {
            SeparatePostExecuteRunnable(this).run()
        }
    }
}
