/*
 * Base activity for the app's screens. In onCreate it sets a light status bar, creates the
 * coroutine job, opens both user-data stores, applies the light or dark theme, registers for
 * connectivity callbacks and reports a screen name to analytics. onDestroy undoes the job and the
 * listener registration. It also offers share helpers and two non-cancelable progress dialogs,
 * whose build and show steps are separate: showLoadingProgress or showDownloadingProgress must run
 * before showLoading or showProgress, which otherwise do nothing. Every helper catches its own
 * exceptions and only prints them or shows a snackbar.
 */
package com.melrilio.autostamponphotos.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.checkinternet.DroidListener
import com.melrilio.autostamponphotos.checkinternet.DroidNet
import com.melrilio.autostamponphotos.retrofit.RetrofitHelper
import com.melrilio.autostamponphotos.services.PhotosContentJob
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StoreUserData
import com.melrilio.autostamponphotos.utils.StoreUserData1
import com.melrilio.autostamponphotos.utils.Utils

import java.io.File
import java.util.HashMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Suppresses the lint warning that this activity is not declared in the manifest.
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), CoroutineScope, DroidListener {
    var mLastClickTime: Long = 0
    var progressDialog: Dialog? = null
    /**
     * Built by showDownloadingProgress, shown by showProgress and closed by dismissProgress or the
     * back key.
     */
    var progressDialog1: Dialog? = null
    /**
     * Built by showLoadingProgress, shown by showLoading and closed by dismissLoading.
     */
    var loadingDialog1: Dialog? = null
    /**
     * Set to this in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var activity: AppCompatActivity
    var isLoading: Boolean = false
    var totalCount = 0
    var call: Call<ResponseBody>? = null
    /**
     * Created in onCreate and cancelled in onDestroy, so it covers coroutines launched from this
     * activity during that span.
     */
    private lateinit var job: Job
    /**
     * The getter reads job on every access, so launching through this scope before onCreate
     * throws. Cancelling job cancels every child started here, and uncaught failures go to
     * coroutineHandler.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job + coroutineHandler
    lateinit var storeUserData: StoreUserData
    lateinit var storeUserData1: StoreUserData1

    /**
     * Declared after coroutineContext, but that getter only runs when used, and by then this is
     * set. Uncaught coroutine exceptions are only printed rather than crashing the app.
     */
    val coroutineHandler = CoroutineExceptionHandler { _, throwable ->
        try {
            throwable.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var isNetworkAvailable: Boolean = true
    var currentPage = 1
    var isLoadMoreEnabled = true
    val retrofitHelper: RetrofitHelper = RetrofitHelper()
    /**
     * Read from retrofitHelper.fieldMap once, when the activity object is constructed.
     */
    val hashMap: HashMap<String, String> = retrofitHelper.fieldMap
    private var mDroidNet: DroidNet? = null

    companion object {
        /**
         * Not const, so Kotlin reaches it through a getter rather than inlining it as it does with
         * CODE_IN_APP_SAVE.
         */
        val SAVED = "SAVED"
        const val CODE_IN_APP_SAVE = 1001
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. The plain assignment replaces
        // any other systemUiVisibility flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // activity must be set before the stores are built from it. storeUserData must be set
        // before setTheme, which reads the dark-mode switch from it.
        activity = this
        job = Job()

        storeUserData1 = StoreUserData1(activity)
        storeUserData = StoreUserData(activity)
        // A theme set here applies only to views inflated afterwards, such as a subclass's
        // setContentView after super.onCreate.
        setTheme(activity)

        mDroidNet = DroidNet.getInstance()
        // Paired with the removal in onDestroy, so the singleton stops calling back into this
        // activity once it is destroyed.
        mDroidNet!!.addInternetConnectivityListener(this)

        trackScreen()

    }


    /**
     * Empty here; subclasses can override it. isNetworkAvailable is not updated by this method.
     */
    override fun onInternetConnectivityChanged(isConnected: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        mDroidNet!!.removeInternetConnectivityChangeListener(this)

    }

    /**
     * Maps the runtime subclass to an analytics label; the first matching branch wins. For
     * example, a SettingsActivity reports "Setting Screen". Unlisted activities fall back to "Home
     * Screen", the same label as MainActivity. A null mFirebaseAnalytics hits the !!, and that
     * exception is caught and printed.
     */
    private fun trackScreen() {
        var mScreenName = ""
        try {
            mScreenName = if (activity is DeviceListActivity) {
                "Device List Screen"
            } else if (activity is FeedbackActivity) {
                "Feedback Screen"
            } else if (activity is ShowImageActivity) {
                "Image Full Screen"
            } else if (activity is LogoListActivity) {
                "Logo List Screen"
            } else if (activity is MainActivity) {
                "Home Screen"
            } else if (activity is ModelListActivity) {
                "Device Model List Screen"
            } else if (activity is PresetActivity) {
                "Stamp List Screen"
            } else if (activity is PresetWorkSpaceActivity) {
                "Stamp Create Screen"
            } else if (activity is PreviewActivity) {
                "Stamp Preview Screen"
            } else if (activity is SavedActivity) {
                "Stamp Saved List Screen"
            } else if (activity is SettingsActivity) {
                "Setting Screen"
            } else if (activity is WebViewActivity) {
                "WebView Screen"
            } else {
                "Home Screen"
            }
            MyApplication.getInstance().mFirebaseAnalytics!!.setCurrentScreen(
                activity,
                mScreenName,
                null /* class override */
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shares the file at filePath plus the standard message directly to Instagram. If the app is
     * not installed, or any step throws, the user sees the same need-to-install snackbar.
     */
    fun shareToInstagram(view: View, filePath: String) {
        try {
            if (Utils.isAppInstalled(
                    activity,
                    "com.instagram.android"
                )
            ) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setPackage("com.instagram.android")
                shareIntent.type = "image/*"
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.fromFile(File(filePath))
                )
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.share_title)
                )
                // The text body is share_message, a blank line, Utils.BITLY_LINK and another blank
                // line.
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    view.context.getString(R.string.share_message)
                        .toString() + " \n\n" + Utils.BITLY_LINK + " \n\n"
                )
                // The intent is wrapped in a chooser titled share_title, even though setPackage
                // already limits it to one app.
                startActivity(
                    Intent.createChooser(
                        shareIntent, view.context
                            .getString(R.string.share_title)
                    )
                )
            } else {
                Utils.showSnackBar(view, view.context.getString(R.string.need_insta_install))
            }
        } catch (e: java.lang.Exception) {
            Utils.showSnackBar(view, view.context.getString(R.string.need_insta_install))
            e.printStackTrace()
        }
    }

    /**
     * Same flow as shareToInstagram but aimed at WhatsApp, with its own not-installed message.
     */
    fun shareToWhatsApp(view: View, filePath: String) {
        try {
            if (Utils.isAppInstalled(
                    activity,
                    "com.whatsapp"
                )
            ) {
                val whatsAppIntent = Intent()
                whatsAppIntent.action = Intent.ACTION_SEND
                whatsAppIntent.setPackage("com.whatsapp")
                whatsAppIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.share_title)
                )
                whatsAppIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    view.context.getString(R.string.share_message)
                        .toString() + " \n\n" + Utils.BITLY_LINK + " \n\n"
                )
                whatsAppIntent.type = "text/plain"
                whatsAppIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.fromFile(File(filePath))
                )
                whatsAppIntent.type = "*/*"
                startActivity(
                    Intent.createChooser(
                        whatsAppIntent, view.context
                            .getString(R.string.share_title)
                    )
                )
            } else {
                Utils.showSnackBar(view, view.context.getString(R.string.need_wa_install))
            }
        } catch (e: java.lang.Exception) {
            Utils.showSnackBar(view, view.context.getString(R.string.need_wa_install))
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other helpers, the text comes from the caller's content rather than
     * share_message.
     */
    fun shareToFacebook(view: View, content: String, filePath: String) {
        try {
            if (Utils.isAppInstalled(
                    activity,
                    "com.facebook.katana"
                )
            ) {
                val facebookIntent = Intent()
                facebookIntent.action = Intent.ACTION_SEND
                facebookIntent.setPackage("com.facebook.katana")
                facebookIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    content
                )
                facebookIntent.type = "image/*"
                facebookIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.fromFile(File(filePath))
                )
                startActivity(
                    Intent.createChooser(
                        facebookIntent, view.context
                            .getString(R.string.share_title)
                    )
                )
            } else {
                Utils.showSnackBar(view, view.context.getString(R.string.need_fb_install))
            }
        } catch (e: java.lang.Exception) {
            Utils.showSnackBar(view, view.context.getString(R.string.need_fb_install))
            e.printStackTrace()
        }
    }

    fun shareToAll(view: View, filePath: String) {
        try {
            val whatsAppIntent = Intent()
            whatsAppIntent.action = Intent.ACTION_SEND
            whatsAppIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.share_title)
            )
            whatsAppIntent.putExtra(
                Intent.EXTRA_TEXT,
                view.context.getString(R.string.share_message)
                    .toString() + " \n\n" + Utils.BITLY_LINK + " \n\n"
            )
            whatsAppIntent.type = "image/*"
            whatsAppIntent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.fromFile(File(filePath))
            )
            startActivity(
                Intent.createChooser(
                    whatsAppIntent, view.context
                        .getString(R.string.share_title)
                )
            )
        } catch (e: java.lang.Exception) {
            Utils.showSnackBar(view, view.context.getString(R.string.app_not_found))
            e.printStackTrace()
        }
    }

    /**
     * Builds the loading dialog but does not show it. Calling it again replaces the reference
     * without dismissing a dialog already showing.
     */
    fun showLoadingProgress() {
        try {
            loadingDialog1 = Dialog(activity)
            // requestFeature must come before setContentView, or Android throws.
            loadingDialog1!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // The window starts non-focusable; showLoading clears the flag right after show().
            loadingDialog1!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            loadingDialog1!!.setContentView(R.layout.dialog_progress_loading)
            loadingDialog1!!.setCancelable(false)
            val textViewProgress =
                loadingDialog1!!.findViewById<AppCompatTextView>(R.id.textViewProgress)

            textViewProgress.text = getString(R.string.label_loading)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showLoading() {
        try {
            // The guard makes a repeat call a no-op while the dialog is showing, and a no-op when
            // it was never built.
            if (loadingDialog1 != null && !loadingDialog1!!.isShowing) {
                loadingDialog1!!.show()
                loadingDialog1!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun dismissLoading() {
        try {
            if (loadingDialog1 != null && loadingDialog1!!.isShowing) {
                loadingDialog1!!.dismiss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only on API 24 and above. The activity parameter shadows the activity property.
     */
    fun registerJobService(activity: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PhotosContentJob.registerJob(activity, true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun cancelJobService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Cancels the photos job by id, then cancelAll removes every other job this app
                // has scheduled too.
                val scheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                scheduler.cancel(PhotosContentJob.JOB_ID)
                scheduler.cancelAll()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same construction as showLoadingProgress, but the caller supplies the label and the back key
     * is handled.
     */
    fun showDownloadingProgress(text: String) {
        try {
            progressDialog1 = Dialog(activity)
            progressDialog1!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            progressDialog1!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            progressDialog1!!.setContentView(R.layout.dialog_progress_loading)
            progressDialog1!!.setCancelable(false)
            val textViewProgress =
                progressDialog1!!.findViewById<AppCompatTextView>(R.id.textViewProgress)
            textViewProgress.text = text
            // Back key closes the dialog; every key event is consumed
            progressDialog1!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog1!!.dismiss()
                    true
                } else {
                    true
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showProgress() {
        try {
            // Does nothing until showDownloadingProgress has built progressDialog1, and does
            // nothing while it is already showing.
            if (progressDialog1 != null && !progressDialog1!!.isShowing) {
                progressDialog1!!.show()
                progressDialog1!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun dismissProgress() {
        try {
            if (progressDialog1 != null && progressDialog1!!.isShowing) {
                progressDialog1!!.dismiss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overloads AppCompatActivity.setTheme(Int). It picks AppTheme_DARK when the stored
     * SWITCH_DARK_MODE flag is true, otherwise AppTheme. It throws if storeUserData has not been
     * initialized.
     */
    fun setTheme(activity: Activity) {
        if (storeUserData.getBoolean(Constant.SWITCH_DARK_MODE)) {
            activity.setTheme(R.style.AppTheme_DARK)
        } else {
            activity.setTheme(R.style.AppTheme)
        }
    }

}
