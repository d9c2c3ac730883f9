/*
 * A companion-object toolbox of static helpers and shared constants. It covers asset reading, unit
 * conversion, keyboard and screen metrics, click debouncing and connectivity checks, and it builds
 * intents for sharing, rating, feedback email and opening store or browser pages. Shared state
 * lives in companion vars: mLastClickTime for checkClickTime, and BITLY_LINK, which
 * shareAppWithContent overwrites from the app's share banner and then reads when it composes share
 * text. showForceUpdateDialog hands off to openBrowser or rateApp, depending on MyApplication's
 * checkLink result. openEmailWithUri falls back to getEmailIntent to build one labeled intent per
 * resolved mail activity.
 */
package com.melrilio.autostamponphotos.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no instance state; every member sits in the companion, so callers write Utils.x without
 * creating an object.
 */
class Utils {

    companion object {
        /**
         * Time of the last accepted click, in elapsedRealtime milliseconds. It is shared
         * process-wide and only checkClickTime reads or writes it.
         */
        var mLastClickTime: Long = 0
        var tempTypeFace: Typeface? = null
        val ORIENTATION_PORTRAIT = 0
        val ORIENTATION_SQUARE = 1
        val SQUARE_RATIO = 1f
        /**
         * 16f makes this float division, giving 0.5625; with two ints, 9 / 16 would truncate to 0.
         */
        val PORTRAIT_RATIO = 9 / 16f
        val IMAGE_SELECT = 0
        val IMAGE_SAVE = 1
        val subject = "ShotOn"
        /**
         * A mutable list held in the companion, so its contents last for the whole process and
         * every caller sees the same instance.
         */
        var filesList: ArrayList<String> = ArrayList()
        val SHARE_IMAGE = "appshare.png"
        val FRAGMENT_CREATE = 0
        val FRAGMENT_DISCOVER = 0
        val FRAGMENT_SAVED = 1
        val FAB_SHOW_LIMIT = 20
        val FAB_CATEGORY_SHOW_LIMIT = 10
        /**
         * From here on, the string constants use their own name as their value, so keys and
         * actions stay distinct as long as the names differ.
         */
        val RATE_DAY_COUNT = "RATE_DAY_COUNT"
        val SHARE_DAY_COUNT = "SHARE_DAY_COUNT"
        val STORE_RATE_RESPONSE = "STORE_RATE_RESPONSE"
        val STORE_SHARE_RESPONSE = "STORE_SHARE_RESPONSE"
        val RATE_VISIBILITY = "RATE_VISIBILITY"
        val ACTION_UPDATE_FAVOURITE = "ACTION_UPDATE_FAVOURITE"
        val ACTION_DOWNLOAD_INAPP = "ACTION_DOWNLOAD_INAPP"
        val UPDATE_NORMAL = "UPDATE_NORMAL"
        val UPDATE_FORCE = "UPDATE_FORCE"
        val KEY_IS_INSTALL_SEND = "KEY_IS_INSTALL_SEND"
        val ACTION_NOTIFICATION = "ACTION_NOTIFICATION"
        val LAST_CREATED_AT = "LAST_CREATED_AT"
        val ACTION_OPEN_SAVED = "ACTION_OPEN_SAVED"
        val ACTION_UPDATE_SAVED = "ACTION_UPDATE_SAVED"
        val ACTION_CHECK_COUNT = "ACTION_CHECK_COUNT"
        val ACTION_CHECK_INTERNET = "ACTION_CHECK_INTERNET"
        val APP_OPEN_COUNT = "APP_OPEN_COUNT"
        val STORY_SAVED_COUNT = "STORY_SAVED_COUNT"
        val IS_SHARE_SELECTED = "IS_SHARE_SELECTED"
        val ACTION_READY_FOR_SHARE = "ACTION_READY_FOR_SHARE"
        val IS_RATE_SELECTED = "IS_RATE_SELECTED"
        val ACTION_TEMP_RATE_CLICK = "ACTION_TEMP_RATE_CLICK"
        val ACTION_READY_FOR_RATE = "ACTION_READY_FOR_RATE"
        val IS_SHOW_TOOLTIPS_1 = "IS_SHOW_TOOLTIPS_1"
        val IS_SHOW_TOOLTIPS_2 = "IS_SHOW_TOOLTIPS_2"
        val IS_SHOW_TOOLTIPS_3 = "IS_SHOW_TOOLTIPS_3"
        val IS_SHOW_TOOLTIPS_SAVED = "IS_SHOW_TOOLTIPS_SAVED"
        val IS_SHOW_SWAP = "IS_SHOW_SWAP"
        val IS_SHOW_FONT = "IS_SHOW_FONT"
        /**
         * A var because shareAppWithContent replaces it with the banner link; the new value then
         * stays for later calls in the same process.
         */
        var BITLY_LINK = "http://share.example/app"

        /**
         * Sizes the buffer by available() and fills it with a single read, then decodes it as
         * UTF-8. An IOException prints a trace and returns null instead of throwing.
         */
        fun loadJSONFromAsset(context: Context, fileName: String): String? {
            var json: String? = null
            try {
                val isr = context.assets.open(fileName)
                val size = isr.available()
                val buffer = ByteArray(size)
                isr.read(buffer)
                isr.close()
                val charset = Charset.forName("UTF-8")
                json = String(buffer, charset)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            return json

        }

        /**
         * Snackbar.make throws when it finds no suitable parent for the view; the catch turns that
         * into a logged trace instead of a crash.
         */
        fun showSnackBar(view: View, content: String) {
            try {
                val snackbar = Snackbar
                        .make(view, content, Snackbar.LENGTH_SHORT)
                snackbar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * These values are fixed literals, not read from the package manager. appPackageName also
         * serves as the FileProvider authority prefix and the fallback store path in this file.
         */
        val appVersionName: String
            get() = "3.2.3"


        val appVersionCode: Int
            get() = 26

        val appPackageName: String
            get() = "com.melrilio.autostamponphotos"


        /**
         * getPackageInfo throws NameNotFoundException for an absent package; that path logs and
         * returns false.
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            try {
                context.packageManager.getPackageInfo(packageName, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Uses the system Resources, so it applies the device default density rather than a
         * context's. The result truncates toward zero: 100 px at density 2.75 gives 36.36, which
         * becomes 36.
         */
        fun pxToDp(px: Int): Int {
            return (px / android.content.res.Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * No rounding is applied: 16 dp at density 2.0 returns 32f.
         */
        fun dpToPx(dp: Float): Float {
            return dp * android.content.res.Resources.getSystem().displayMetrics.density

        }

        /**
         * toggleSoftInput flips the current state, so calling this while the keyboard is already
         * showing hides it.
         */
        fun openKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        /**
         * The view's window token picks the window to hide the keyboard from, so the view must be
         * attached. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in place.
         */
        fun closeKeyboard(activity: Activity, view: View) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * Resolves the attribute through the context's theme and returns 0 if it is unresolved.
         * The TypedArray is recycled before returning because these arrays are pooled.
         */
        fun getClickableBG(context: Context): Int {
            context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground)).apply {
                val resId = getResourceId(0, 0)
                recycle()
                return resId
            }
        }

        /**
         * The cast means a non-Activity context throws ClassCastException. getMetrics reports the
         * app's usable area, unlike the real metrics used for height below.
         */
        fun getScreenWidth(context: Context): Int {
            val displayMetrics = DisplayMetrics()
            val windowManager = (context as Activity).windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        /**
         * getRealMetrics reports the full physical display, including system bars, and 50 px is
         * then subtracted: a 2340 px display returns 2290.
         */
        fun getScreenHeight(context: Context): Int {
            val displayMetrics = DisplayMetrics()
            val windowManager = (context as Activity).windowManager
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            return displayMetrics.heightPixels - 50
        }

        // Debounces clicks: true only when at least 800 ms passed since the last accepted click
        fun checkClickTime(): Boolean {
            // elapsedRealtime is monotonic, so wall-clock changes can't affect the debounce.
            // Example: last accepted at 10,000 and called at 10,500 returns false and keeps
            // 10,000, so a call at 10,800 passes.
            return if (SystemClock.elapsedRealtime() - mLastClickTime >= 800) {
                mLastClickTime = SystemClock.elapsedRealtime()
                true
            } else false

        }

        /**
         * Returns true only when an active network reports connected. A null context or any
         * exception, for example a missing permission, gives false.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            try {
                val connectivityManager = context
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected) {
                    return true
                }
            } catch (e: Exception) {
                return false
            }

            return false
        }

        /**
         * Builds an ACTION_SEND chooser. The cached share image is attached when it exists; the
         * text is the banner's or the string resource's, each followed by a blank line and the
         * link.
         */
        fun shareAppWithContent(activity: Activity) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                val content: String?
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        activity.getString(R.string.share_title))

                // Whether the image file exists decides both the MIME type and whether a stream is
                // attached.
                val file = File(FileUtils.getInternalMediaDir(activity).absolutePath + "/" + Constant.SHARE_IMAGE_NAME)
                if (file.exists()) {
                    shareIntent.type = "*/*"
                    // The authority must match the FileProvider declared for the app, and here it
                    // is built as the package name plus ".fileprovider". A mismatch makes
                    // getUriForFile throw, which the outer catch swallows, so the share never
                    // opens.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, appPackageName + ".fileprovider", file))
                } else {
                    shareIntent.type = "text/plain"
                }


                val shareBanner = MyApplication.instance.shareBanner
                if (shareBanner != null) {
                    // Side effect: the shared link is overwritten, so later shares that fall to
                    // the string-resource branch also use this banner link.
                    BITLY_LINK = shareBanner.link.toString()
                    content = shareBanner.text + " \n\n" + BITLY_LINK + " "
                } else {
                    content = activity.getString(R.string.share_message) + " \n\n" + BITLY_LINK + " "
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, content)

                // Assigning flags replaces any flags already set, so it must come before addFlags;
                // in the reverse order, NEW_TASK would be wiped.
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_title)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun rateApp(context: Context, language: String) {
            val languageParameter = if (language.length > 0) "&hl=" + language else ""
            val uri = Uri.parse("market://details?id=" + context.packageName + languageParameter)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store page out of the back stack once the user leaves it. The
            // flag combination differs by API level because NEW_DOCUMENT exists only from
            // Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            } else {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // Adds NEW_TASK in both branches so a non-Activity context can start the intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // If no handler exists for the market scheme, the fallback builds its URI from
                // Constant.AppPrefix and appPackageName, not from context.packageName. The second
                // startActivity is not guarded.
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constant.AppPrefix + appPackageName + languageParameter)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

        }

        /**
         * First targets a fixed app package. If that app is absent, ActivityNotFoundException
         * sends the same kind of view intent without a package, so a browser can handle it; the
         * outer catch logs any failure of that fallback.
         */
        fun openInstagramPage(context: Context, instaId: String) {
            try {
                val uri = Uri.parse("http://instagram.com/_u/" + '/')
                var instagramIntent = Intent(Intent.ACTION_VIEW, uri)

                instagramIntent.setPackage("com.instagram.android")

                instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(instagramIntent)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + '/')).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Targets a fixed mail package with ACTION_SEND_MULTIPLE. The subject is the app name
         * followed by "(selectionType)", and the body is the message followed by a diagnostics
         * block.
         */
        fun openEmailWithUri(context: Context, email: String, selectionType: String, message: String, fileUris: ArrayList<Uri>) {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.setType("text/plain")
            intent.setPackage("com.google.android.gm")

            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + selectionType + ")")

            // A 24-hour pattern with an AM/PM marker, so 2:05:09 pm formats as "14:05:09 PM".
            val dateFormat = SimpleDateFormat("HH:mm:ss a", Locale.getDefault())
            val date = Date()
            val time = dateFormat.format(date)

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val displaymetrics = DisplayMetrics()
            display.getMetrics(displaymetrics)
            val width = displaymetrics.widthPixels
            val height = displaymetrics.heightPixels

            val mi = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // availMem is written raw, in bytes, into the body below.
            activityManager.getMemoryInfo(mi)

            var body = "$message\n\n"
            body = body + "======Do not delete this======\n"
            body = body + "App name: " + context.getString(R.string.app_name) + "\n"
            body = body + "Package name: " + appPackageName + "\n"
            body = body + "App Version : " + appVersionName + "\n"
            body = body + "Brand : " + Build.BRAND + "\n"
            body = body + "Manufacturer : " + Build.MANUFACTURER + "\n"
            body = body + "Model : " + Build.MODEL + "\n"
            body = body + "Android Version : " + Build.VERSION.RELEASE + "\n"
            body = body + "SDK : " + Build.VERSION.SDK_INT + "\n"
            body = body + "Free Memory : " + mi.availMem + "\n"
            body = body + "Screen Resolution : " + width + "*" + height + "\n"
            body += "Time : $time\n"

            intent.putExtra(Intent.EXTRA_TEXT, body)

            // EXTRA_STREAM is added only when there is at least one URI, so a text-only report
            // carries no stream list.
            if (fileUris.size > 0) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
            }

            // Lets the receiving app read the attached content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_title)))
            } catch (ex: android.content.ActivityNotFoundException) {
                // Reached when no activity handles the chooser. The method lists every ACTION_SEND
                // text handler and picks candidates by a substring of their package name.
                val pm = context.packageManager
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"

                val resInfo = pm.queryIntentActivities(sendIntent, 0)
                val intentList = ArrayList<LabeledIntent>()

                // Created before the loop and wrapping the same intent object that the loop may
                // re-target with setPackage.
                val chooserIntent: Intent = Intent.createChooser(intent, context.getString(R.string.email_title))

                for (i in 0 until resInfo.size) {
                    val ri = resInfo[i]
                    val packageName = ri.activityInfo.packageName
                    // If several packages match, each setPackage call overwrites the last, so the
                    // final match wins.
                    if (packageName.contains("android.email")) {
                        intent.setPackage(packageName)
                    } else if (packageName.contains("android.gm")) {
                        val si = getEmailIntent(context, packageName, ri, selectionType, email, body, fileUris)
                        si.component = ComponentName(packageName, ri.activityInfo.name)
                        intentList.add(LabeledIntent(si, packageName, ri.loadLabel(pm), ri.icon))
                    }
                }
                // EXTRA_INITIAL_INTENTS places these labeled entries at the front of the chooser
                // list.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<LabeledIntent>())
                context.startActivity(chooserIntent)
            }

        }

        /**
         * Builds an explicit intent aimed at the single resolved activity, with the same
         * recipient, subject, body, attachments and read grant that openEmailWithUri puts
         * together.
         */
        fun getEmailIntent(context: Context, packageName: String, resolveInfo: ResolveInfo, selectionType: String, email: String, body: String, fileUris: ArrayList<Uri>): android.content.Intent {
            val emailIntent = Intent()
            emailIntent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
            emailIntent.action = Intent.ACTION_SEND_MULTIPLE
            emailIntent.type = "text/plain"

            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + selectionType + ")")
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)

            if (fileUris.size > 0) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
            }

            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            return emailIntent
        }

        val deviceName: String
            get() {
                val manufacturer = android.os.Build.MANUFACTURER
                val model = android.os.Build.MODEL
                // The case-insensitive prefix check avoids repeating the maker: manufacturer
                // "acme" with model "ACME X1" returns "ACME X1", while "acme" with "Z9" returns
                // "Acme Z9".
                return if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                    capitalize(model)
                } else {
                    capitalize(manufacturer) + " " + model
                }
            }

        // Upper-cases the first character; empty or null input gives ""
        private fun capitalize(s: String?): String {
            // Guards s!! below: TextUtils.isEmpty is true for both null and "".
            if (TextUtils.isEmpty(s)) {
                return ""
            }
            val first = s!![0]
            return if (Character.isUpperCase(first)) {
                s
            } else {
                Character.toUpperCase(first) + s.substring(1)
            }
        }

        /**
         * Each access builds a new Gson. It writes nulls, skips HTML escaping, puts a
         * non-executable prefix ahead of the JSON, parses leniently and pretty-prints its output.
         */
        val gson: Gson
            get() = GsonBuilder()
                    .serializeNulls()
                    .disableHtmlEscaping()
                    .generateNonExecutableJson()
                    .setLenient()
                    .setPrettyPrinting()
                    .create()

        /**
         * isCancel decides whether the positive button marks rating as selected and whether either
         * button finishes the activity. In force mode, both buttons close the activity.
         */
        fun showForceUpdateDialog(activity: AppCompatActivity, isCancel: Boolean) {
            try {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.update_title))
                builder.setMessage(activity.getString(R.string.update_content))
                builder.setCancelable(isCancel)
                builder.setPositiveButton(activity.getString(R.string.label_update).toUpperCase(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        if (isCancel)
                            StoreUserData(activity).setBoolean(Constant.IS_RATE_SELECTED, true)
                        // A non-empty link from MyApplication opens in the browser; otherwise the
                        // store page opens without a language parameter.
                        val link = MyApplication.instance.checkLink()
                        if (link != null && link.length > 0) {
                            openBrowser(activity, link)
                        } else {
                            Utils.rateApp(activity, "")
                        }
                        if (!isCancel) {
                            activity.finish()
                        }
                    }
                })
                builder.setNegativeButton(activity.getString(R.string.label_exit).toUpperCase(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        if (!isCancel) {
                            activity.finish()
                        }
                    }
                })
                val dialog = builder.create()
                // Called after the builder's setCancelable(isCancel), so this value is the one
                // that applies: back presses and outside touches never dismiss the dialog.
                dialog.setCancelable(false)
                dialog.show()
                // getButton returns null until the dialog is shown, so the colors can only be
                // applied after show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.black))
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.black))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun openBrowser(context: Context, url: String) {
            try {
                val browse = Intent(Intent.ACTION_VIEW)
                browse.data = Uri.parse(if (url.startsWith("http")) url else "http://$url")
                browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browse)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun openPlayStore(context: Context, packageName: String) {
            try {
                // Tries the market scheme first. Any exception falls back to the web store URL,
                // and that second call is not guarded.
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

        }

    }


}
