/*
 * Dismisses the held AlertDialog when a view is clicked; dismiss, unlike cancel, runs no cancel
 * listener.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class DateTimePositionDismissListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
