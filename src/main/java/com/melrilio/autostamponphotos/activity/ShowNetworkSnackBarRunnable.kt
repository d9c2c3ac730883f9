/*
 * Shows a no-internet snackbar with a retry action on MainActivity that stays until dismissed. The
 * snackbar is built once and kept in activity.snackBar, so later runs reuse it and only show it
 * when it is hidden. Pressing retry dismisses it, sends an ACTION_CHECK_INTERNET broadcast and
 * disables the button for two seconds.
 */
package com.melrilio.autostamponphotos.activity

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.utils.Utils

/***
 * Show retry button if internet not available.
 * */
class ShowNetworkSnackBarRunnable(private var activity: MainActivity) : Runnable {

    override fun run() {
        // Posting to the title view runs the build and show on the UI thread, whatever thread
        // calls run.
        activity.findViewById<AppCompatTextView>(R.id.textViewTitle).post {
            if (activity.snackBar == null) {
                activity.snackBar = Snackbar.make(
                    activity.findViewById(R.id.textViewTitle),
                    activity.getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE
                )
                activity.snackBar!!.setActionTextColor(Color.YELLOW)
                // This empty action only makes the retry button appear, and its real click handler
                // is set in onShown.
                activity.snackBar!!.setAction(activity.getString(R.string.label_retry)) {

                }
                activity.snackBar!!.addCallback(object :
                    BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onShown(transientBottomBar: Snackbar?) {
                        super.onShown(transientBottomBar)
                        // The click listener is set again each time the snackbar is shown and
                        // replaces the earlier one on the action view.
                        transientBottomBar!!.view.findViewById<View>(R.id.snackbar_action)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    activity.snackBar!!.dismiss()
                                    view!!.isEnabled = false
                                    val intent = Intent()
                                    intent.action = Utils.ACTION_CHECK_INTERNET
                                    activity.sendBroadcast(intent)
                                    // The button stays disabled for 2000 ms, so repeated taps
                                    // cannot send a burst of broadcasts.
                                    Handler().postDelayed({ view.isEnabled = true }, 2000)
                                }
                            })
                    }
                })
            }
            if (activity.snackBar!!.isShown.not())
                activity.snackBar!!.show()
        }
    }

}
