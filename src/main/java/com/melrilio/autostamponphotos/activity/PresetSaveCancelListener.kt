/*
 * When the dialog it listens to is cancelled, also cancels the AlertDialog given at construction.
 */
package com.melrilio.autostamponphotos.activity

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

internal class PresetSaveCancelListener(private val alertDialog: AlertDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        alertDialog.cancel()
    }
}
