/*
 * Stateless button handler that dismisses whichever dialog sent the click, whatever the button.
 */
package com.melrilio.autostamponphotos.activity

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The double-bang throws if the dialog argument is null.
        dialog!!.dismiss()
    }
}
