package com.melrilio.autostamponphotos.activity

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils

class PresetWorkSpaceActivity : BaseActivity() {
    private var presetTable: PresetTable? = null

    private fun showPresetSaveDialog() {
        try {
            val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_preset_save, null)
            val dialogBuilder = AlertDialog.Builder(getActivity())
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetSaveCancel).setOnClickListener(View.OnClickListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetSaveDone).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Marks the preset as edited before either save path runs.
                    setEdit(true)
                    alertDialog.dismiss()
                    // Premium users and offline devices skip the video ad and save at once.
                    // Otherwise only the progress dialog and the ad are started here, and
                    // saveStamp is not called.
                    if (MyApplication.instance.isPremiumVersion() || !Utils.isNetworkAvailable(getActivity())) {
                        saveStamp()
                        return
                    }
                    showDownloadingProgress(getString(R.string.dialog_creating_stamp))
                    showProgress()
                    showVideoAd()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One layout serves two edits. True edits the preset name, and false edits the "shot by" name
     * shown on the stamp.
     */
    private fun showPresetNameDialog(isForPresetName: Boolean) {
        try {
            val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_preset_name, null)
            val dialogBuilder = AlertDialog.Builder(getActivity())
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()
            // Set before show so the keyboard opens together with the dialog.
            alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            alertDialog.show()
            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameCancel).setOnClickListener(View.OnClickListener { alertDialog.dismiss() })
            if (isForPresetName) {
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setHint(getString(R.string.type_preset_name))
                dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setText(getString(R.string.label_save))
                // presetTable must be non-null before this dialog opens.
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setText(presetTable!!.presetName)
            } else {
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setHint(getString(R.string.type_your_name))
                dialogView.findViewById<AppCompatTextView>(R.id.textViewPresetNameTitle).setText(getString(R.string.shot_by))
                dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setText(getString(R.string.label_done))
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setText(presetTable!!.name)
            }
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setEdit(true)
                    if (isForPresetName) {
                        // Input is trimmed before it is stored. The preset then goes through the
                        // same progress and ad path as the save dialog.
                        getPresetTable()!!.presetName = dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).getText().toString().trim()
                        showDownloadingProgress(getString(R.string.dialog_creating_stamp))
                        showProgress()
                        showVideoAd()
                    } else {
                        getPresetTable()!!.name = dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).getText().toString().trim()
                        // The new name is drawn onto the stamp view at once, without waiting for a
                        // save.
                        StampUtils.getInstance().applyByNameToStamp(getActivity(), getPresetTable()!!, findViewById(R.id.includeStamp))
                    }
                    alertDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
