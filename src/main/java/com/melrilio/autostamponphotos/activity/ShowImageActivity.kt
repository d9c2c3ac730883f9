/*
 * Shows the image whose file path arrives in the "path" extra and offers WhatsApp, Instagram,
 * Facebook and general share buttons that all pass that same path on.
 */
package com.melrilio.autostamponphotos.activity

import android.os.Bundle
import android.view.MenuItem

import com.bumptech.glide.Glide
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.utils.Utils

import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity() {
    // Empty until onCreate reads the extra; the share handlers read it later, at tap time.
    private var filePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)
        setSupportActionBar(toolBarSaveImages)
        supportActionBar!!.title = ""
        // The !! calls throw when the activity starts without extras, while a missing "path" key
        // yields an empty string instead.
        filePath = intent!!.extras!!.getString("path", "")
        try {
            // Exceptions thrown while starting the Glide load are caught and logged, so
            // clickListener still runs and the buttons stay wired.
            Glide.with(activity).load(filePath).into(imageViewSaveImage)
        } catch (error: java.lang.Exception) {
            error.printStackTrace()
        }

        clickListener()
    }

    private fun clickListener() {
        try {
            imageViewWA.setOnClickListener {
                // Each tap acts only when Utils.checkClickTime() returns true; the same gate
                // guards all four buttons.
                if (Utils.checkClickTime()) {
                    shareToWhatsApp(imageViewWA, filePath)
                }
            }
            imageViewInsta.setOnClickListener {
                if (Utils.checkClickTime()) {
                    shareToInstagram(imageViewInsta, filePath)
                }
            }
            imageViewFB.setOnClickListener {
                if (Utils.checkClickTime()) {
                    shareToFacebook(imageViewFB, "", filePath)
                }
            }
            imageViewShare.setOnClickListener {
                if (Utils.checkClickTime()) {
                    shareToAll(imageViewShare, filePath)
                }
            }
        } catch (error: java.lang.Exception) {
            error.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through onBackPressed, and the item is still passed on to super
        // afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
