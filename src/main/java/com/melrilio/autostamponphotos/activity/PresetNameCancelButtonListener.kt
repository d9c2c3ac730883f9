/*
 * Cancels the held AlertDialog on a view click, so that dialog's cancel listener, if set, also
 * runs.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class PresetNameCancelButtonListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.cancel()
    }
}
