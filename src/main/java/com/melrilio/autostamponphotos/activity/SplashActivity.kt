/*
 * Shows the splash screen while it loads remote app settings, then opens MainActivity.
 * `separateTask` switches to the IO dispatcher and sets a default ad status. It then calls
 * `getExtraContents`, which makes a blocking Retrofit request, stores the raw JSON and selected
 * fields in `storeUserData`, and refreshes the shared settings on `MyApplication`. After that
 * finishes, back on the main thread, a 600 ms delayed runnable launches MainActivity. Pressing
 * back before then cancels that runnable.
 */
package com.melrilio.autostamponphotos.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.model.Extras
import com.melrilio.autostamponphotos.model.SettingContent
import com.melrilio.autostamponphotos.retrofit.RetrofitHelper
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.Call

class SplashActivity : BaseActivity(), CoroutineScope {

    /**
     * The no-argument Handler binds to the looper of the thread creating it, which is the main
     * thread for an activity, so the runnable runs on the UI thread.
     */
    private val handler = Handler()
    /**
     * Opens MainActivity with CLEAR_TOP and NEW_TASK, then finishes, so the splash is not left on
     * the back stack.
     */
    private val runnable = Runnable {
        startActivity(
            Intent(activity, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        separateTask()
    }

    private fun separateTask() {
        try {
            // withContext suspends until the IO block returns, so the 600 ms delay starts only
            // after the request finishes or fails. The surrounding try only catches errors thrown
            // while starting the coroutine, not errors inside it.
            launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    // Sets the default value 2, which stays in place if the response is missing,
                    // fails, or carries no recognised ads value.
                    storeUserData.setInt(Constant.AD_STATUS, 2)
                    getExtraContents()
                }
                handler.postDelayed(runnable, 600)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Removing the pending runnable stops MainActivity from opening after the user has left
        // the splash.
        handler.removeCallbacks(runnable)
        super.onBackPressed()
    }

    /**
     * Uses the synchronous call.execute(), so it must run off the main thread. It is called here
     * from the IO dispatcher.
     */
    fun getExtraContents() {
        try {
            val retrofitHelper = RetrofitHelper()
            val paramsData = retrofitHelper.fieldMap
            paramsData["modules"] = "extras-updates-appshare-rateapp"
            val call: Call<ResponseBody> =
                retrofitHelper.api().getData("modules-contents", paramsData)
            val responseBody = call.execute()
            // If the status is not successful or the body is null or empty, every stored value is
            // left unchanged.
            if (responseBody.isSuccessful) {
                var result = responseBody.body()?.string()
                if (result != null && result.isNotEmpty()) {
                    // The raw JSON is saved before parsing, so it is kept even if the Gson parse
                    // below throws and the outer catch skips the rest.
                    storeUserData.setString(Constant.RESPONSE_EXTRA_CONTENTS, result)
                    MyApplication.instance.settingContent = Utils.gson.fromJson(result, SettingContent::class.java)
                    MyApplication.instance.settingContents?.let {
                        val settingContent:SettingContent = it
                        settingContent.data?.extras?.let {
                            val extras:Extras = MyApplication.instance.settingContents!!.data.extras!!

                            extras.feedback_mail?.let {
                                storeUserData.setString(Constant.FEEDBACK_EMAIL, it)
                            }
                            extras.policy_url?.let {
                                storeUserData.setString(Constant.PRIVACY_URL, it)
                            }
                            extras.insta_id?.let {
                                storeUserData.setString(Constant.INSTA_ID, it)
                            }
                            extras.ads?.let {
                                // Matching is case-insensitive. For example, "AdMob" gives 1,
                                // "facebook" gives 0 and "both" gives 2. Any other string keeps
                                // the earlier value.
                                when(it.toLowerCase()){
                                    "admob"->{
                                        storeUserData.setInt(Constant.AD_STATUS,1)
                                    }
                                    "facebook"->{
                                        storeUserData.setInt(Constant.AD_STATUS,0)
                                    }
                                    "both"->{
                                        storeUserData.setInt(Constant.AD_STATUS,2)
                                    }
                                }
                            }
                        }
                     MyApplication.instance.shareBanner?.let {
                         val shareBanner: Data = it
                         // If the link is null, the !! throws. The outer catch swallows that
                         // exception, and checkUpdateAvailable below is then skipped.
                         storeUserData.setString(Constant.BITLY_URL, shareBanner.link!!)
                         Utils.BITLY_LINK = storeUserData.getString(Constant.BITLY_URL)
                     }
                        // Reached only when settingContents is non-null and no earlier step threw.
                        MyApplication.instance.checkUpdateAvailable()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
