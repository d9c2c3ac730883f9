/*
 * Builds the settings screen: rows for feedback, rating, sharing, privacy and updates, plus three
 * switches whose states are read from and written back to storeUserData. Feedback and privacy rows
 * appear only when a value is stored for them. The update row appears only when the application
 * reports a higher version than the installed one. The auto-stamp switch is tied to the
 * write-storage permission along three paths: a tap asks for it through checkPermissions,
 * onRequestPermissionsResult settles the switch from the answer, and onResume, through
 * accessPermission, forces it off whenever the permission is missing. Back navigation returns
 * RESULT_OK when the launching intent carries an isRefresh extra.
 */
package com.melrilio.autostamponphotos.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.Constant.FEEDBACK_EMAIL
import com.melrilio.autostamponphotos.utils.Constant.PRIVACY_URL
import com.melrilio.autostamponphotos.utils.Constant.SWITCH_AUTO_STAMP
import com.melrilio.autostamponphotos.utils.Constant.SWITCH_DARK_MODE
import com.melrilio.autostamponphotos.utils.Constant.SWITCH_KEEP_ORIGINAL
import com.melrilio.autostamponphotos.utils.Utils

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolBarSettings)
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        toolBarSettings.setNavigationOnClickListener { onBackPressed() }

        // The feedback row is shown, and clickable, only when the stored value is non-empty.
        val feedbackEmail = storeUserData.getString(FEEDBACK_EMAIL)
        if (feedbackEmail.isNotEmpty()) {
            layoutFeedback.visibility = View.VISIBLE
            layoutFeedback.setOnClickListener {
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }
        } else {
            layoutFeedback.visibility = View.GONE
        }
        layoutRateApp.setOnClickListener {
            Utils.rateApp(activity, "")
        }
        layoutShareApp.setOnClickListener {
            Utils.shareAppWithContent(activity)
        }

        // Same pattern as the feedback row: the privacy row is visible only with a non-empty
        // stored value, and its click opens WebViewActivity without passing the value along.
        val savedPrivacyPolicy = storeUserData.getString(PRIVACY_URL)
        if (savedPrivacyPolicy.isNotEmpty()) {
            layoutPrivacy.visibility = View.VISIBLE
            layoutPrivacy.setOnClickListener {
                startActivity(Intent(activity, WebViewActivity::class.java))
            }
        } else {
            layoutPrivacy.visibility = View.GONE
        }
        layoutCheckUpdate.setOnClickListener {
            Utils.rateApp(activity, "")
        }
        try {
            // The update row shows only when the version held by MyApplication is strictly greater
            // than the installed code, e.g. 12 against 10 shows it while 10 against 10 hides it.
            // An exception here leaves the row and the version label as the layout set them.
            if (MyApplication.instance.appVersion > Utils.appVersionCode) {
                layoutCheckUpdate.visibility = View.VISIBLE
            } else {
                layoutCheckUpdate.visibility = View.GONE
            }
            textViewVersionName.text = "v" + Utils.appVersionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The replace switch is the inverse of the stored keep-original flag: a stored true
            // shows the switch off, and turning the switch on stores false.
            switchReplaceImage.isChecked =
                !storeUserData.getBoolean(SWITCH_KEEP_ORIGINAL)
            switchAutoStamp.isChecked =
                storeUserData.getBoolean(SWITCH_AUTO_STAMP)
            textViewAutoStamp2.visibility =
                if (storeUserData.getBoolean(SWITCH_AUTO_STAMP)) View.VISIBLE else View.GONE
            switchDarkMode.isChecked =
                storeUserData.getBoolean(SWITCH_DARK_MODE)
            // A click listener is used rather than a checked-change listener, so the programmatic
            // isChecked changes made in checkPermissions, accessPermission and
            // onRequestPermissionsResult do not re-run this handler. The stored value and helper
            // text change here only when the permission is already granted.
            switchAutoStamp.setOnClickListener {
                if (checkPermissions(1234)) {
                    storeUserData.setBoolean(SWITCH_AUTO_STAMP, switchAutoStamp.isChecked)
                    textViewAutoStamp2.visibility =
                        if (switchAutoStamp.isChecked) View.VISIBLE else View.GONE
                }
            }
            // These listeners are attached after the initial isChecked assignments above, so
            // loading the stored values neither stores them again nor recreates the activity. A
            // dark-mode change stores the flag, rebuilds the activity and sets RESULT_OK for the
            // caller.
            switchDarkMode.setOnCheckedChangeListener { _, isChecked ->
                storeUserData.setBoolean(SWITCH_DARK_MODE, isChecked)
                ActivityCompat.recreate(activity)
                setResult(Activity.RESULT_OK)
            }
            switchReplaceImage.setOnCheckedChangeListener { _, isChecked ->
                storeUserData.setBoolean(SWITCH_KEEP_ORIGINAL, !isChecked)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example after the user comes back from the
        // system settings page, so a permission granted or revoked meanwhile is reflected: when
        // granted, the switch's current state is stored; when missing, the switch is forced off.
        accessPermission()
    }

    override fun onBackPressed() {
        // The isRefresh key only needs to be present; its value is never read.
        if (intent.extras != null && intent.extras!!.containsKey("isRefresh")) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * method to show alert message
     * @param message alert message
     * @param listener listener of ok click
     */
    private fun showCustomDialog(message: String, listener: DialogInterface.OnClickListener) {
        // Not cancelable, so the dialog closes only through its single OK button, which runs the
        // given listener.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(
                resources.getString(R.string.label_ok),
                listener
            )
            .setCancelable(false).create().show()
    }

    /**
     * method to check runtime permissions
     * @return boolean
     */
    private fun checkPermissions(code: Int): Boolean {
        // Returns true only when write-storage permission is already granted. Otherwise it
        // unchecks the switch the user just tapped, starts the system request with the given code
        // and returns false, leaving the final state to onRequestPermissionsResult.
        var allowed = true
        val writePermission = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionNeeded = java.util.ArrayList<String>()
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissionNeeded.isNotEmpty()) {
            switchAutoStamp.isChecked = false
            allowed = false
            ActivityCompat.requestPermissions(
                activity,
                permissionNeeded.toTypedArray(), code
            )
        }
        return allowed
    }

    private fun accessPermission() {
        try {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                storeUserData.setBoolean(SWITCH_AUTO_STAMP, switchAutoStamp.isChecked)
            } else {
                switchAutoStamp.isChecked = false
                storeUserData.setBoolean(SWITCH_AUTO_STAMP, false)
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        var permissionDenied = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any entry reported as denied marks the whole request as denied. requestCode is not
        // checked, so every permission result reaching this activity goes through this logic.
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED &&
                grantResults[index] == PackageManager.PERMISSION_DENIED
            ) {
                permissionDenied = true
            }
        }
        if (permissionDenied) {
            val message = resources.getString(R.string.allow_permission)
            // On denial the user is asked to allow the permission, and OK opens this app's detail
            // page in system settings, addressed by a package URI built from the current package
            // name. The switch and the stored flag are turned off whether or not OK is pressed.
            showCustomDialog(
                message,
                DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            )
            storeUserData.setBoolean(SWITCH_AUTO_STAMP, false)
            switchAutoStamp.isChecked = false
        } else {
            // When granted, the switch that checkPermissions unchecked is turned back on and
            // stored as true.
            switchAutoStamp.isChecked = true
            storeUserData.setBoolean(SWITCH_AUTO_STAMP, switchAutoStamp.isChecked)
        }
        // Keeps the helper text in step with the switch on both branches.
        textViewAutoStamp2.visibility = if (switchAutoStamp.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Asks the user to pick a folder to grant access to.
     */
    private fun accessFolders() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.settings_choose_dir)
                ), 9999
            )
        } catch (error: java.lang.Exception) {
            error.printStackTrace()
        }
    }
}
