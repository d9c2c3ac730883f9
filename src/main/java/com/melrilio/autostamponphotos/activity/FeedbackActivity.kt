/*
 * Collects a feedback or issue message plus up to three optional screenshots and hands them to an
 * email composer. Tapping an image card runs a storage-permission check and then opens an image
 * picker. The request code (101–103) is carried through both the permission request and the
 * picker, so onActivityResult can store the returned Uri in the matching slot and preview it with
 * Glide. The Feedback/Issue toggle sets isFeedback, which chooses the email subject. On submit, a
 * blank message is rejected with a snackbar; otherwise the filled slots and the trimmed text go to
 * Utils.openEmailWithUri.
 */
package com.melrilio.autostamponphotos.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.Utils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity: BaseActivity(), View.OnClickListener {

    // Uri picked for each screenshot slot; null means the slot is empty and is left out at submit.
    private var pathImage1: Uri? = null
    private var pathImage2: Uri? = null
    private var pathImage3: Uri? = null

    // True gives the email subject "Feedback", false gives "Issue".
    private var isFeedback:Boolean = true

    // Each code is used both as a permission request code and as a picker request code, and the
    // same value identifies the slot to fill.
    private val IMAGE_SELECTION_1 = 101
    private val IMAGE_SELECTION_2 = 102
    private val IMAGE_SELECTION_3 = 103

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(toolbar_feedback)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar_feedback.title = ""
        toolbar_feedback.subtitle = ""

        // Each option acts only when Utils.checkClickTime() returns true; it sets the flag and
        // swaps the two icons so only one shows as selected.
        layoutOptionFeedback.setOnClickListener {
            if (Utils.checkClickTime()) {
                isFeedback = true
                imageViewOptionFeedback.setImageResource(R.drawable.ic_feedback_selected)
                imageViewOptionIssues.setImageResource(R.drawable.ic_feedback_unselected)
            }
        }

        layoutOptionIssues.setOnClickListener {
            if (Utils.checkClickTime()) {
                isFeedback = false
                imageViewOptionFeedback.setImageResource(R.drawable.ic_feedback_unselected)
                imageViewOptionIssues.setImageResource(R.drawable.ic_feedback_selected)
            }
        }

        // Starts in the Feedback state, matching the field's initial value, so the icons and the
        // flag agree before any tap.
        isFeedback = true
        imageViewOptionFeedback.setImageResource(R.drawable.ic_feedback_selected)
        imageViewOptionIssues.setImageResource(R.drawable.ic_feedback_unselected)

        // The submit card and the three image cards are all handled in onClick.
        cardSubmit.setOnClickListener(this)
        cardImg1.setOnClickListener(this)
        cardImg2.setOnClickListener(this)
        cardImg3.setOnClickListener(this)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate behaves like back; the item is still passed on to
        // super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun selectImageFromGallery(reqCode: Int) {
        try {
            val innerIntent = Intent()
            // Uses ACTION_OPEN_DOCUMENT on KitKat and later, and ACTION_PICK on older releases,
            // over external image media.
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                innerIntent.action = Intent.ACTION_OPEN_DOCUMENT
            } else {
                innerIntent.action = Intent.ACTION_PICK
            }
            innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            startActivityForResult(innerIntent, reqCode)
        } catch (e: Exception) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            startActivityForResult(intent, reqCode)
        }
    }

    override fun onClick(view: View) {
        if (Utils.checkClickTime()) {
            when (view.id) {
                R.id.cardImg1-> {
                    checkIfPermissionAllowed(IMAGE_SELECTION_1)
                }

                R.id.cardImg2-> {
                    checkIfPermissionAllowed(IMAGE_SELECTION_2)
                }

                R.id.cardImg3-> {
                    checkIfPermissionAllowed(IMAGE_SELECTION_3)
                }

                R.id.cardSubmit-> {
                    // The message is trimmed first, so whitespace-only text counts as empty and
                    // nothing is sent.
                    if (edtMessage.text.toString().trim().isEmpty()) {
                        Utils.showSnackBar(cardSubmit, getString(R.string.edit_box_empty))
                        return
                    }

                    // Only filled slots are added, in slot order; for example, with slots 1 and 3
                    // filled the list is [pathImage1, pathImage3] with no gap.
                    val listOfImages = ArrayList<Uri>()
                    if (pathImage1 != null) listOfImages.add(pathImage1!!)
                    if (pathImage2 != null) listOfImages.add(pathImage2!!)
                    if (pathImage3 != null) listOfImages.add(pathImage3!!)

                    // The subject comes from the Feedback/Issue toggle.
                    Utils.openEmailWithUri(
                        activity,
                        storeUserData.getString(Constant.FEEDBACK_EMAIL),
                        if (isFeedback) "Feedback" else "Issue",
                        edtMessage.text.toString().trim(),
                        listOfImages
                    )

                }

            }
        }
    }

    private fun checkIfPermissionAllowed(requestCode: Int) {
        // Opens the picker at once when WRITE_EXTERNAL_STORAGE is already granted; otherwise
        // checkPermission asks for it.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            selectImageFromGallery(requestCode)
        } else {
            checkPermission(requestCode)
        }
    }

    private fun checkPermission(requestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Marshmallow
            selectImageFromGallery(requestCode)
        }
        // When the permission is missing, a dialog explains the need first if the system says a
        // rationale should be shown; otherwise the request is made directly. Both paths pass the
        // slot's request code.
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder =
                    AlertDialog.Builder(activity)
                builder.setTitle(getString(R.string.need_permission))
                builder.setMessage(getString(R.string.require_permission))
                // Grant closes the dialog and then requests the permission; Cancel only closes it,
                // so no picker opens and the slot stays as it was.
                builder.setPositiveButton(getString(R.string.label_grant)) { dialog, _ ->
                    dialog.cancel()
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), requestCode
                    )
                }
                builder.setNegativeButton(getString(R.string.label_cancel)) { dialog, _ -> dialog.cancel() }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), requestCode
                )
            }
        } else {
            selectImageFromGallery(requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read; the permission is checked again, and if it is granted the
        // picker opens with the same code so the result fills the right slot. If it is denied,
        // nothing happens.
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            selectImageFromGallery(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results with data are handled, so a cancelled pick leaves the slot's
        // earlier Uri and preview in place.
        if (data != null && resultCode == Activity.RESULT_OK) try {
            if (data.data != null) {
                val uri = data.data!!
                if (uri != null) {
                    // Any code other than 101 or 102 fills slot 3. For example, code 102 stores
                    // the Uri in pathImage2 and shows it in imgSS2. Picking again for the same
                    // slot replaces its Uri.
                    if(requestCode == IMAGE_SELECTION_1) {
                        pathImage1 = uri
                        Glide.with(this).load(uri).into(imgSS1)
                    } else if(requestCode == IMAGE_SELECTION_2) {
                        pathImage2 = uri
                        Glide.with(this).load(uri).into(imgSS2)
                    } else {
                        pathImage3 = uri
                        Glide.with(this).load(uri).into(imgSS3)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors while storing or loading a pick are only printed.
            e.printStackTrace()
        }
    }
}
