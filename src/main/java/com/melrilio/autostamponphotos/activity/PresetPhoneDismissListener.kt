/*
 * Dismisses the held AlertDialog when a view is clicked, without running any cancel listener.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class PresetPhoneDismissListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
