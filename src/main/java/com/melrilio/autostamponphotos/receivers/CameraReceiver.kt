/*
 * Handles a broadcast whose data is a content Uri. It queries that Uri, reads the file path from
 * the media store DATA column, and passes the path to StampUtils.applyStamp with the application
 * context. The work runs only below API level N and only when read-external-storage permission is
 * held; otherwise the broadcast is ignored. Any exception along the way is printed and swallowed,
 * so onReceive always returns normally.
 */
package com.melrilio.autostamponphotos.receivers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore

import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.StoreUserData

class CameraReceiver : BroadcastReceiver() {
    private var storeUserData: StoreUserData? = null
    override fun onReceive(context: Context?, intent: Intent) {
        context?.let {
            try {
                storeUserData = StoreUserData(context)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (intent.data != null) {
                            val cr: ContentResolver = context.contentResolver
                            val cursor = cr.query(intent.data!!, null, null, null, null)
                            // cursor.use closes the cursor on every exit, including the early
                            // return for an empty result.
                            if (cursor != null) cursor.use {
                                if (cursor.count == 0) {
                                    return
                                } else {
                                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                    // getColumnIndex returns -1 when the DATA column is absent,
                                    // and in that case no stamp is applied.
                                    if (columnIndex >= 0 && columnIndex <= cursor.columnCount - 1) {
                                        // Only the first row is read. Its result is not checked
                                        // because count was already shown to be nonzero.
                                        cursor.moveToFirst()
                                        val path = cursor.getString(columnIndex)
                                        StampUtils.getInstance().applyStamp(
                                            MyApplication.instance.applicationContext,
                                            path,
                                            false,
                                            true
                                        )

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
