package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.ColorsAdapter
import com.melrilio.autostamponphotos.adnetworks.AdmobUtils
import com.melrilio.autostamponphotos.adnetworks.FacebookAdUtils
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.FontTypeTable
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.model.ColorNameItem
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StampUtils

class PresetWorkSpaceActivity : BaseActivity() {

    /**
     * One shared handler, so cancelHandlerIfExist removes the same runnableAdShow that showVideoAd
     * or tryWithAdmob posted.
     */
    private val timeOutHandler = Handler()

    var isEdit = false
    var presetTable: PresetTable? = null

    //font and color adapter
    private lateinit var colorsAdapter: ColorsAdapter
    private var colorsList = ArrayList<ColorNameItem>()

    private fun setFontStyleAdapter(isFontEdit: Int, fontStyleList: ArrayList<FontTypeTable>,
                                    currentWatermark: Int) {
        try {
            // The font adapter is built by a runnable 100 ms later on this thread's looper, not
            // during this call.
            Handler().postDelayed(
                    FontStyleRunnable(this, fontStyleList, currentWatermark, isFontEdit)
                    , 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setColorAdapter() {
        try {
            val colorRes = resources.getIntArray(R.array.colors)
            val colorNameRes = resources.getStringArray(R.array.color_names)

            // color_names must have at least as many entries as colors. If it has fewer, the
            // exception is caught and the list and adapter are left unset.
            for (i in 0 until colorRes.size)
                addColorToList(colorRes[i], colorNameRes[i])

            val colorLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
            val colorListView = findViewById<RecyclerView>(R.id.recyclerViewTextColors)
            colorListView.layoutManager = colorLayoutManager
            colorsAdapter = ColorsAdapter(getActivity() as Activity, colorsList)
            colorListView.adapter = colorsAdapter
            colorsAdapter.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    findViewById<RecyclerView>(R.id.recyclerViewTextColors).smoothScrollToPosition(position)
                    // presetTable must be set before any color can be tapped. Marking isEdit makes
                    // Back ask before leaving.
                    StampUtils.getInstance().applyColorToStamp(colorNameRes[position],
                            presetTable!!, findViewById(R.id.includeStamp))
                    isEdit = true
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun addColorToList(color: Int, colorName: String) {
        try {
            var isColorExist = false
            for (i in 0 until colorsList.size) {
                // Duplicates are matched by color value, so a repeated color keeps the name of its
                // first occurrence.
                if (colorsList[i].colorName == color) {
                    isColorExist = true
                    break
                }
            }
            if (!isColorExist)
                colorsList.add(ColorNameItem(color, false, colorName))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun slideUp(view: View) {
        if (view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
            // The view starts one full view height below its place and slides up over 400 ms.
            // fillAfter is false, so it ends at its layout position.
            val animate = TranslateAnimation(0f, 0f, view.height.toFloat(), 0f)
            animate.duration = 400
            animate.fillAfter = false
            animate.setAnimationListener(SlideUpListener())
            view.startAnimation(animate)
        }
    }

    fun slideDown(view: View) {
        if (view.visibility == View.VISIBLE) {
            val animate = TranslateAnimation(0f, 0f, 0f, view.height.toFloat())
            animate.duration = 200
            animate.fillAfter = false
            animate.setAnimationListener(SlideDownListener(view))
            view.startAnimation(animate)
        }
    }

    fun fadeInAnim(fadeInView: View) {
        try {
            // This is a no-op when the view is already shown, so a running zoom-in is not
            // restarted.
            if (fadeInView.visibility == View.VISIBLE)
                return
            val zoomInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_new)
            zoomInAnim.setAnimationListener(FadeInListener())
            fadeInView.visibility = View.VISIBLE
            fadeInView.startAnimation(zoomInAnim)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun fadeOutAnim(fadeOutView: View) {
        try {
            if (fadeOutView.visibility == View.GONE)
                return
            val zoomOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_new)
            zoomOutAnim.setAnimationListener(FadeOutListener(fadeOutView))
            fadeOutView.startAnimation(zoomOutAnim)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {

        // The Discard button calls super directly, so this override and its dialog are not entered
        // again.
        if (isEdit) {
            try {
                val alertBuilder = AlertDialog.Builder(getActivity())
                alertBuilder.setTitle(getString(R.string.unsaved_preset))
                alertBuilder.setMessage(getString(R.string.unsaved_preset_content))
                alertBuilder.setPositiveButton(getString(R.string.label_discard)
                ) { di, _ ->
                    di.dismiss()
                    super@PresetWorkSpaceActivity.onBackPressed()
                }
                alertBuilder.setNegativeButton(getString(R.string.label_cancel), CancelClickListener)
                val alertDialog = alertBuilder.create()
                alertDialog.show()
                // getButton only returns buttons once the dialog has been shown, so the colors are
                // set after show().
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.black))
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(Color.LTGRAY)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else
            super.onBackPressed()
    }

    private fun showVideoAd() {
        try {
            // Status 0 or 2 tries the Facebook ad first. Any other status goes straight to AdMob.
            if (storeUserData.getInt(Constant.AD_STATUS) == 0 || storeUserData.getInt(Constant.AD_STATUS) == 2) {
                MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(object : FacebookAdUtils.CVideoAdListener {
                    var isVideoCompleted = false
                    override fun onVideoAdLoaded() {
                        // Under status 0 a pending timeout is cancelled. Otherwise the progress
                        // indicator is dismissed instead.
                        if (storeUserData.getInt(Constant.AD_STATUS) == 0)
                            cancelHandlerIfExist()
                        else
                            dismissProgress()
                        MyApplication.getInstance().facebookAdUtils.showVideoAd()
                    }

                    override fun onVideoAdCompleted() {

                    }

                    override fun onVideoAdFailed() {
                        if (storeUserData.getInt(Constant.AD_STATUS) == 0)
                            cancelHandlerIfExist()
                        // The listener is cleared before reloading, so the preload for the next
                        // save does not call back into this one.
                        MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(null)
                        MyApplication.getInstance().facebookAdUtils.loadVideoAd()

                        // Status 2 falls back to AdMob. Status 0 saves without showing an ad.
                        if (storeUserData.getInt(Constant.AD_STATUS) == 2)
                            tryWithAdmob()
                        else {
                            dismissProgress()
                            saveStamp()
                        }
                    }

                    override fun onVideoAdClosed() {
                        MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(null)
                        MyApplication.getInstance().facebookAdUtils.loadVideoAd()
                        try {
                            saveStamp()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onVideoAdShown() {

                    }
                })

                if (MyApplication.getInstance().facebookAdUtils.isVideoAdLoaded) {
                    MyApplication.getInstance().facebookAdUtils.showVideoAd()
                    dismissProgress()
                } else {
                    // The listener is cleared first, so this load only preloads and shows nothing.
                    // Status 0 then waits 6000 ms for runnableAdShow.
                    MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(null)
                    MyApplication.getInstance().facebookAdUtils.loadVideoAd()
                    if (storeUserData.getInt(Constant.AD_STATUS) == 2)
                        tryWithAdmob()
                    else {
                        timeOutHandler.postDelayed(runnableAdShow, 6000L)
                    }
                }
            } else
                tryWithAdmob()
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(null)
            // On any error the fallback follows the status: 1 or 2 tries AdMob, anything else
            // saves directly so the preset is not lost.
            if (storeUserData.getInt(Constant.AD_STATUS) == 1 || storeUserData.getInt(Constant.AD_STATUS) == 2)
                tryWithAdmob()
            else {
                dismissProgress()
                saveStamp()
            }
        }

    }

    private fun tryWithAdmob() {
        try {
            MyApplication.getInstance().admobUtils.setcVideoAdListener(object : AdmobUtils.CVideoAdListener {
                // The flag lives in this listener instance, so every attempt starts as not
                // completed.
                var isAdCompleted = false
                override fun onVideoAdLoaded() {
                    cancelHandlerIfExist()
                    MyApplication.getInstance().admobUtils.showVideoAd()
                    dismissProgress()
                }

                override fun onVideoAdCompleted() {
                    try {
                        isAdCompleted = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // If the AdMob ad fails, the preset is saved anyway after the timeout and progress
                // are cleared.
                override fun onVideoAdFailed() {
                    cancelHandlerIfExist()
                    MyApplication.getInstance().admobUtils.setcVideoAdListener(null)
                    MyApplication.getInstance().admobUtils.loadVideoAd()
                    dismissProgress()
                    saveStamp()
                }

                override fun onVideoAdClosed() {
                    MyApplication.getInstance().admobUtils.setcVideoAdListener(null)
                    MyApplication.getInstance().admobUtils.loadVideoAd()
                    try {
                        // The preset is saved only if the ad played to completion. Otherwise the
                        // name is reset to empty and the screen stays open.
                        if (isAdCompleted)
                            saveStamp()
                        else
                            presetTable!!.presetName = ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onVideoAdShown() {

                }
            })
            // A loaded ad is shown at once. Otherwise the timeout runs for 6000 ms, and
            // onVideoAdLoaded cancels it if the ad arrives first.
            if (MyApplication.getInstance().admobUtils.isVideoAdLoaded) {
                MyApplication.getInstance().admobUtils.showVideoAd()
                dismissProgress()
            } else {
                MyApplication.getInstance().admobUtils.loadVideoAd()
                timeOutHandler.postDelayed(runnableAdShow, 6000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.getInstance().admobUtils.setcVideoAdListener(null)
            dismissProgress()
        }
    }

    private fun cancelHandlerIfExist() {
        try {
            if (timeOutHandler != null && runnableAdShow != null)
                timeOutHandler.removeCallbacks(runnableAdShow)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The order matters here: save, clear isEdit, broadcast, then go back.
     */
    private fun saveStamp() {
        try {
            presetTable!!.save()
            // isEdit must be false before onBackPressed below, otherwise the unsaved-changes
            // dialog would appear after a successful save.
            isEdit = false
            val refreshIntent = Intent()
            refreshIntent.action = Constant.REFRESH_PRESET
            sendBroadcast(refreshIntent)
            val refreshIntent1 = Intent()
            refreshIntent1.action = Constant.REFRESH_CURRENT_PRESET
            sendBroadcast(refreshIntent1)
            this.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
