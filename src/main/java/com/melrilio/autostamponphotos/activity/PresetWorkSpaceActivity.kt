package com.melrilio.autostamponphotos.activity

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.ColorsAdapter
import com.melrilio.autostamponphotos.adapters.FontAdapter
import com.melrilio.autostamponphotos.adapters.FontStyleAdapter
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.FontTable
import com.melrilio.autostamponphotos.db.PresetDAO
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.model.ColorNameItem
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils
import kotlinx.android.synthetic.main.activity_preset_work_space.*
import java.util.ArrayList
import java.util.Calendar

class PresetWorkSpaceActivity : BaseActivity() {

    private lateinit var colorsAdapter: ColorsAdapter
    private lateinit var fontsAdapter: FontAdapter
    var isEdit: Boolean = false
    private lateinit var fontStyleAdapter: FontStyleAdapter
    private var fontsList = ArrayList<FontTable>()
    var presetTable: PresetTable? = null
    private var colorsList = ArrayList<ColorNameItem>()
    var forEdit: Boolean = false
    var phoneDialogView: View? = null
    var dateTimeDialogView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset_work_space)
        if (intent.extras != null) {
            // forEdit becomes true whenever the key is present, even if its value is false; only
            // isEdit follows the value.
            if (getIntent().getExtras()!!.containsKey("isEdit")) {
                isEdit = getIntent().getExtras()!!.getBoolean("isEdit", false)
                forEdit = true
            }
        }
        // The adapters must be set up before presetDefault, which reads colorsList, fontsList and
        // colorsAdapter.
        clickListener()
        setFontAdapter()
        setColorAdapter()
        initViews()
        // This sets the shared todayDate that the date preview relies on, so it runs before
        // presetDefault applies the date to the stamp.
        setupDateAndTimeFormat()
        presetDefault()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun presetDefault() {
        try {
            // An exception anywhere in this block is only logged, so the stamp can be left with
            // only the steps before the failure applied.
            presetTable = if (isEdit) {
                // A missing presetId is looked up as an empty string.
                PresetDAO.getPresetById(getIntent().getExtras()!!.getString("presetId", ""))
            } else {
                PresetTable().apply {
                    phoneType = 0
                    phoneName = ""
                    // A new preset takes the second color, so colorsList needs at least two
                    // entries or the outer catch skips the whole setup.
                    colorName = colorsList[1].colorNameString
                }
            }
            setDateFormatSelection(presetTable!!.dateFormat)
            setTimeFormatSelection(presetTable!!.timeFormat)
            colorsAdapter.setColorSelection(presetTable!!.colorName)
            setSizeSelection(presetTable!!.sizeIndex)
            setPositionSelection(presetTable!!.positionIndex)
            StampUtils.instance.applyLogoToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.instance.applyPhoneNameToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.instance.applyByNameToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.instance.applyDateToStamp(presetTable!!, includeStamp)
            StampUtils.instance.applyTimeToStamp(presetTable!!, includeStamp)
            StampUtils.instance.applyColorToStamp(presetTable!!.colorName, presetTable!!, includeStamp)
            StampUtils.instance.applyGravityToStamp(
                presetTable!!.positionIndex,
                presetTable!!,
                includeStamp
            )
            StampUtils.instance.applyDateTimePositionToStamp(presetTable!!, includeStamp)
            // This has its own catch so that a font failure still lets the size listener below be
            // registered.
            try {
                if (isEdit) {
                    for (i in fontsList.indices) {
                        // This matches by case-insensitive containment, so every font whose name
                        // appears in the preset's font name is marked, and selectFont runs for
                        // each in list order.
                        if (presetTable!!.fontName.contains(fontsList[i].fontName, true)) {
                            fontsList[i].isSelected = true
                            fontsList[i].selectedIndex = 0
                            selectFont(i)
                        }
                    }
                } else
                    for (i in fontsList.indices) {
                        if (fontsList[i].fontName.contains("roboto", true)) {
                            fontsList[i].selectedIndex = 0
                            fontsList[i].isSelected = true
                            selectFont(i)
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The view width is 0 until it has been laid out, so sizing waits for the first layout
            // pass.
            imageViewWorkSpace.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so the size is applied only once, not on every
                    // later layout.
                    imageViewWorkSpace.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    StampUtils.instance.applySizeToStamp(
                        activity,
                        presetTable!!.sizeIndex,
                        imageViewWorkSpace.width,
                        presetTable!!,
                        includeStamp,
                        Utils.getScreenWidth(activity)
                    )
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupDateAndTimeFormat() {
        try {
            // todayDate is shared through the StampUtils instance, so all three previews format
            // the same moment.
            StampUtils.instance.todayDate=Calendar.getInstance().time
            textViewOptionDateFormat1.text = StampUtils.instance.getDateFormat1().format(
                StampUtils.instance.todayDate
            )
            textViewOptionDateFormat2.text = StampUtils.instance.getDateFormat2().format(
                StampUtils.instance.todayDate
            )
            textViewOptionDateFormat3.text = StampUtils.instance.getDateFormat3().format(
                StampUtils.instance.todayDate
            )
            textViewOptionTimeFormat1.text = "12 " + getString(R.string.label_hours)
            textViewOptionTimeFormat2.text = "24 " + getString(R.string.label_hours)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     */
    private val timeOutHandler = Handler()
    private val runnableAdShow = object : Runnable {
        override fun run() {
            // An AD_STATUS of 0 selects the Facebook ads; any other value uses AdMob. A video ad
            // is requested only when none is loaded yet.
            if (storeUserData.getInt(Constant.AD_STATUS) == 0) {
                if (!MyApplication.instance.facebookAdUtils.isVideoAdLoaded()) {
                    MyApplication.instance.facebookAdUtils.setcVideoAdListener(null)
                    MyApplication.instance.facebookAdUtils.loadVideoAd()
                }
            } else {
                if (!MyApplication.instance.admobUtils.isVideoAdLoaded()) {
                    MyApplication.instance.admobUtils.setcVideoAdListener(null)
                    MyApplication.instance.admobUtils.loadVideoAd()
                }
            }
            // The progress is dismissed and the stamp saved whether or not an ad loaded.
            dismissProgress()
            saveStamp()

        }
    }

}
