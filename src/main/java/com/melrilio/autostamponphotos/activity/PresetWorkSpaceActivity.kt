/*
 * Runs the editor for one stamp preset. It loads a stored PresetTable, or builds a new one, and
 * renders it into the includeStamp view. It then lets the user change the name, phone, logo, font,
 * color, date and time formats, size and position. Each option handler writes into the shared
 * presetTable, redraws only the affected part of the stamp through the StampUtils singleton, and
 * sets isEdit so that leaving asks before discarding. onCreate must fill the font and color lists
 * and create their adapters before presetDefault runs, because presetDefault reads colorsList,
 * colorsAdapter and fontsList. Saving runs from the save button through the name dialog, the save
 * dialog and possibly a video ad to saveStamp, which persists the preset, broadcasts two refresh
 * actions and leaves the screen.
 */
package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.ColorsAdapter
import com.melrilio.autostamponphotos.adapters.FontAdapter
import com.melrilio.autostamponphotos.adapters.FontStyleAdapter
import com.melrilio.autostamponphotos.adnetworks.AdmobUtils
import com.melrilio.autostamponphotos.adnetworks.FacebookAdUtils
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.FontTable
import com.melrilio.autostamponphotos.db.FontTypeTable
import com.melrilio.autostamponphotos.db.PresetDAO
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.model.ColorNameItem
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.ScreenshotUtils
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils
import kotlinx.android.synthetic.main.activity_preset_work_space.*
import java.util.ArrayList
import java.util.Calendar

class PresetWorkSpaceActivity : BaseActivity() {

    /**
     * Created in setColorAdapter. presetDefault and the color option handler use it, so
     * setColorAdapter has to run before either of them.
     */
    private lateinit var colorsAdapter: ColorsAdapter
    /**
     * Created in setFontAdapter over fontsList. selectFont calls notifyDataSetChanged and
     * setFontSelection on it after every font change.
     */
    internal lateinit var fontsAdapter: FontAdapter
    /**
     * Dirty flag. At start it holds the intent's "isEdit" extra, and presetDefault reads it once
     * to choose between loading and creating a preset. After that every option change sets it to
     * true and saveStamp clears it. onBackPressed shows the discard dialog whenever it is true, so
     * a preset opened for editing prompts on back even if nothing was touched.
     */
    var isEdit: Boolean = false
    internal lateinit var fontStyleAdapter: FontStyleAdapter
    /**
     * Taken from MyApplication.fontTableList in setFontAdapter. Entries carry mutable isSelected
     * and selectedIndex flags that presetDefault and selectFont rewrite.
     */
    internal var fontsList: ArrayList<FontTable> = ArrayList()
    /**
     * Null until presetDefault assigns it. Every handler dereferences it with !!, so anything that
     * runs before presetDefault, or after presetDefault failed, throws.
     */
    var presetTable: PresetTable? = null
    /**
     * Filled from the colors and color_names resource arrays with duplicate color values dropped.
     * presetDefault reads index 1 as the default for a new preset and the logo result reads index
     * 0, so the list needs at least two entries.
     */
    private var colorsList = ArrayList<ColorNameItem>()
    /**
     * Set only when the intent carries an "isEdit" key, whatever its value, and never reset. It
     * decides whether the save button asks for a preset name first.
     */
    var forEdit: Boolean = false
    /**
     * Kept as a field so that onActivityResult can update the open phone dialog when
     * DeviceListActivity returns. Each opening of the dialog replaces it.
     */
    var phoneDialogView: View? = null
    /**
     * Replaced on every opening of the date/time position dialog. Its click listeners read the
     * radio buttons through this field.
     */
    var dateTimeDialogView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset_work_space)
        // A missing extras bundle leaves both isEdit and forEdit false, so the screen starts a new
        // preset.
        if (intent.extras != null) {
            if (getIntent().getExtras()!!.containsKey("isEdit")) {
                isEdit = getIntent().getExtras()!!.getBoolean("isEdit", false)
                forEdit = true
            }
        }
        // Order matters. setFontAdapter and setColorAdapter fill fontsList and colorsList and
        // create both adapters, and presetDefault then reads colorsList[1], calls
        // colorsAdapter.setColorSelection and runs selectFont. If presetDefault moved earlier,
        // those reads would throw inside its try block and the stamp would stay unrendered.
        clickListener()
        setFontAdapter()
        setColorAdapter()
        initViews()
        setupDateAndTimeFormat()
        presetDefault()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through onBackPressed, so it shows the same unsaved-changes
        // dialog as the system back key. The super result is still returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the starting state. It picks the preset, syncs the four option strips to the stored
     * indices, renders every stamp part into includeStamp, selects a font, and delays the size
     * step until the workspace image has a width. Any exception is printed and the remaining steps
     * are skipped.
     */
    private fun presetDefault() {
        try {
            // For an edit the preset is looked up by the "presetId" extra, which defaults to an
            // empty string when absent. If the lookup yields null, the first !! below throws, the
            // outer catch prints it, and nothing further is set up.
            presetTable = if (isEdit) {
                PresetDAO.getPresetById(getIntent().getExtras()!!.getString("presetId", ""))
            } else {
                // A new preset starts with phoneType 0, which the phone dialog treats as no phone,
                // an empty phone name and the second color in colorsList. Its other fields keep
                // whatever PresetTable's defaults are.
                PresetTable().apply {
                    phoneType = 0
                    phoneName = ""
                    colorName = colorsList[1].colorNameString
                }
            }
            // The four selection helpers only change which option looks highlighted. The stamp
            // itself is drawn by the StampUtils calls that follow.
            setDateFormatSelection(presetTable!!.dateFormat)
            setTimeFormatSelection(presetTable!!.timeFormat)
            colorsAdapter.setColorSelection(presetTable!!.colorName)
            setSizeSelection(presetTable!!.sizeIndex)
            setPositionSelection(presetTable!!.positionIndex)
            // Each apply call draws one part of the preset into the same includeStamp view. Logo,
            // phone name and "by" name need the activity, while date, time, color, gravity and
            // date/time position work from the preset alone.
            StampUtils.getInstance().applyLogoToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.getInstance().applyPhoneNameToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.getInstance().applyByNameToStamp(
                activity,
                presetTable!!,
                includeStamp
            )
            StampUtils.getInstance().applyDateToStamp(presetTable!!, includeStamp)
            StampUtils.getInstance().applyTimeToStamp(presetTable!!, includeStamp)
            StampUtils.getInstance().applyColorToStamp(presetTable!!.colorName, presetTable!!, includeStamp)
            StampUtils.getInstance().applyGravityToStamp(
                presetTable!!.positionIndex,
                presetTable!!,
                includeStamp
            )
            // The date/time position is applied after the gravity, so it is set once the stamp's
            // own position is known.
            StampUtils.getInstance().applyDateTimePositionToStamp(presetTable!!, includeStamp)
            // The font step has its own try, so a failure there does not skip the layout listener
            // that applies the size.
            try {
                if (isEdit) {
                    for (i in fontsList.indices) {
                        // The preset's font and style are matched by their ids.
                        if (presetTable!!.fontId == fontsList[i].id.toString()) {
                            fontsList[i].isSelected = true
                            // indexOfFirst returns -1 when no style id matches, and
                            // coerceAtLeast(0) turns that into the first style. For style ids 5, 7
                            // and 9 with fontTypeId "7" the index is 1, and with "4" it becomes 0.
                            fontsList[i].selectedIndex = fontsList[i].fontTypesList
                                .indexOfFirst { it.id.toString() == presetTable!!.fontTypeId }.coerceAtLeast(0)
                            selectFont(i)
                        }
                    }
                } else
                    for (i in fontsList.indices) {
                        // Every font whose name contains "roboto", ignoring case, is selected in
                        // turn. selectFont clears all other flags each time, so when several names
                        // match, the last one in the list ends up selected.
                        if (fontsList[i].fontName.contains("roboto", true)) {
                            fontsList[i].selectedIndex = 0
                            fontsList[i].isSelected = true
                            selectFont(i)
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // applySizeToStamp needs imageViewWorkSpace.width, which is 0 before the first layout
            // pass. The size is therefore applied from a global layout callback.
            imageViewWorkSpace.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the size is applied once and later
                    // layout passes do not reapply it.
                    imageViewWorkSpace.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    StampUtils.getInstance().applySizeToStamp(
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

    /**
     * Writes the current time into StampUtils.todayDate, which is shared through the singleton,
     * and labels the date options with that date in dateFormat1 to dateFormat3. The two time
     * labels read "12" and "24" followed by the localized hours string.
     */
    private fun setupDateAndTimeFormat() {
        try {
            // The time is captured once, when the screen is created, and the option labels below
            // are formatted from that captured value.
            StampUtils.getInstance().todayDate=Calendar.getInstance().time
            textViewOptionDateFormat1.text = StampUtils.getInstance().dateFormat1.format(
                StampUtils.getInstance().todayDate
            )
            textViewOptionDateFormat2.text = StampUtils.getInstance().dateFormat2.format(
                StampUtils.getInstance().todayDate
            )
            textViewOptionDateFormat3.text = StampUtils.getInstance().dateFormat3.format(
                StampUtils.getInstance().todayDate
            )
            textViewOptionTimeFormat1.text = "12 " + getString(R.string.label_hours)
            textViewOptionTimeFormat2.text = "24 " + getString(R.string.label_hours)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     * One shared handler, so cancelHandlerIfExist removes the same runnableAdShow that showVideoAd
     * or tryWithAdmob posted.
     */
    private val timeOutHandler = Handler()
    /**
     * Timeout fallback posted 6000 ms after an ad load is requested. When it fires it checks
     * AD_STATUS again: 0 means the Facebook side, any other value the Admob side. If that ad still
     * is not loaded, its listener is cleared and a fresh load is started, so a late load cannot
     * show the ad or save a second time. In both cases the progress is dismissed and the preset is
     * saved, so a slow network never blocks the save.
     */
    private val runnableAdShow = object : Runnable {
        override fun run() {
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
            // These two run whether or not an ad was loaded at that moment.
            dismissProgress()
            saveStamp()

        }
    }

    /**
     * Wires every option in the preset editor. Handlers dereference presetTable with !!, so
     * the preset must be loaded before any option is tapped, or the tap throws a
     * NullPointerException.
     */
    private fun clickListener() {

        // HIDE ALL OPTIONS ON PARENT LAYOUT CLICK
        findViewById<ConstraintLayout>(R.id.presetParent).setOnClickListener {
            // A tap on the empty background closes any open option panel and clears the bottom-bar
            // highlight.
            hideAllSliderOptions()
        }

        // HIDE ALL OPTIONS ON STAMP LAYOUT CLICK
        findViewById<View>(R.id.includeStamp).findViewById<LinearLayout>(R.id.layoutStampParent)
            .setOnClickListener {
                hideAllSliderOptions()
            }

        // SET ON NAME LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionName).setOnClickListener {
            // The tap proceeds only when Utils.checkClickTime() returns true. The other dialog and
            // activity launchers use the same guard.
            if (Utils.checkClickTime()) {
                hideAllSliderOptions()
                // Bottom-bar indices follow setBottomSelection: 0 name, 1 phone, 2 date, 3 time, 4
                // logo, 5 font, 6 color, 7 size, 8 position.
                setBottomSelection(0)
                // false opens the dialog in "shot by" mode, which edits presetTable.name rather
                // than the preset's own name.
                showPresetNameDialog(false)
            }
        }

        // SET ON PHONE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPhone).setOnClickListener {
            if (Utils.checkClickTime()) {
                hideAllSliderOptions()
                setBottomSelection(1)
                showPresetPhoneDialog()
            }
        }

        // SET ON LOGO LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionLogo).setOnClickListener {
            if (Utils.checkClickTime()) {
                hideAllSliderOptions()
                setBottomSelection(4)
                // The current logoCompanyId goes to the logo list. The chosen logo returns with
                // request code 2211 and is handled in onActivityResult.
                startActivityForResult(
                    Intent(activity, LogoListActivity::class.java)
                        .putExtra("logoId", presetTable!!.logoCompanyId),
                    2211
                )
            }
        }

        // SET ON FONT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionFont).setOnClickListener(
            FontListClickListener(
                this
            )
        )

        // SET ON COLOR OPTION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionColor).setOnClickListener {
            // The panel opens only while it is hidden, so a second tap on the color option leaves
            // it open. Tapping the background or the stamp closes it.
            if (findViewById<RecyclerView>(R.id.recyclerViewTextColors).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(6)
                slideUp(findViewById(R.id.recyclerViewTextColors))
                // The list scrolls so that the currently selected color is in view.
                findViewById<RecyclerView>(R.id.recyclerViewTextColors).smoothScrollToPosition(
                    colorsAdapter.selectedPotision
                )
            }
        }

        // SET ON DATE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDate).setOnClickListener {
            // The date option only opens the format strip. Choosing a format is handled by the
            // four format listeners below.
            if (findViewById<HorizontalScrollView>(R.id.layoutOptionDateFormat).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(2)
                slideUp(findViewById(R.id.layoutOptionDateFormat))
            }
        }

        // SET ON DATE POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDatePosition).setOnClickListener {
            // The date and time position options open the same dialog, which sets the single
            // dateTimeIndex used for both.
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDatePosition).isSelected) {
                showDateTimePositionDialog()
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat0).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat0).isSelected) {
                // Date formats use indices 0 to 3, the same values setDateFormatSelection
                // highlights and presetDefault restores from presetTable.dateFormat. The highlight
                // changes first, then the preset, and only the date part of the stamp is redrawn.
                setDateFormatSelection(0)
                presetTable!!.dateFormat = 0
                StampUtils.getInstance().applyDateToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat1).isSelected) {
                setDateFormatSelection(1)
                presetTable!!.dateFormat = 1
                StampUtils.getInstance().applyDateToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat2).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat2).isSelected) {
                setDateFormatSelection(2)
                presetTable!!.dateFormat = 2
                StampUtils.getInstance().applyDateToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat3).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat3).isSelected) {
                setDateFormatSelection(3)
                presetTable!!.dateFormat = 3
                StampUtils.getInstance().applyDateToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON TIME LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTime).setOnClickListener {
            // Same pattern as the date strip: the tap only opens the time format panel when it is
            // hidden.
            if (findViewById<HorizontalScrollView>(R.id.layoutOptionTimeFormat).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(3)
                slideUp(findViewById(R.id.layoutOptionTimeFormat))
            }
        }

        // SET ON TIME POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimePosition).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimePosition).isSelected) {
                showDateTimePositionDialog()
            }
        }

        // SET ON TIME FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat0).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat0).isSelected) {
                // Time formats use indices 0 to 2. The preset field is written before
                // applyTimeToStamp reads it, so the redraw already shows the new format.
                setTimeFormatSelection(0)
                presetTable!!.timeFormat = 0
                StampUtils.getInstance().applyTimeToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON TIME FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat1).isSelected) {
                setTimeFormatSelection(1)
                presetTable!!.timeFormat = 1
                StampUtils.getInstance().applyTimeToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON TIME FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat2).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat2).isSelected) {
                setTimeFormatSelection(2)
                presetTable!!.timeFormat = 2
                StampUtils.getInstance().applyTimeToStamp(
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp)
                )
                isEdit = true
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionSize).setOnClickListener {
            // Opens the four-step size strip.
            if (findViewById<ConstraintLayout>(R.id.layoutOptionScale).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(7)
                slideUp(findViewById(R.id.layoutOptionScale))
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleSmall).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleSmall).isSelected) {
                setSizeSelection(0)
                // The size index is passed directly, together with the workspace image width and
                // the screen width, both read at tap time. By then the layout has run, so the
                // width is no longer 0.
                StampUtils.getInstance().applySizeToStamp(
                    activity,
                    0,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity)
                )
                isEdit = true
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleMedium).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleMedium).isSelected) {
                setSizeSelection(1)
                StampUtils.getInstance().applySizeToStamp(
                    activity,
                    1,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity)
                )
                isEdit = true
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleLarge).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleLarge).isSelected) {
                setSizeSelection(2)
                StampUtils.getInstance().applySizeToStamp(
                    activity,
                    2,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity)
                )
                isEdit = true
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleXLarge).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleXLarge).isSelected) {
                setSizeSelection(3)
                StampUtils.getInstance().applySizeToStamp(
                    activity,
                    3,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    presetTable!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity)
                )
                isEdit = true
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition).setOnClickListener {
            // Opens the four-way stamp position strip.
            if (findViewById<ConstraintLayout>(R.id.layoutOptionPositionSelection).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(8)
                slideUp(findViewById(R.id.layoutOptionPositionSelection))
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionPosition1).isSelected) {
                // Position indices 0 to 3 go to applyGravityToStamp. The date/time dialog reads
                // the same values from presetTable.positionIndex to hide the corner the stamp
                // occupies.
                setPositionSelection(0)
                // Any exception from applyGravityToStamp is printed and swallowed. isEdit = true
                // is then skipped, so a failed apply leaves the preset unmarked, while
                // setPositionSelection has already changed the highlighted option.
                try {
                    StampUtils.getInstance().applyGravityToStamp(
                        0,
                        presetTable!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    isEdit = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition2).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionPosition2).isSelected) {
                setPositionSelection(1)
                try {
                    StampUtils.getInstance().applyGravityToStamp(
                        1,
                        presetTable!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    isEdit = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition3).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionPosition3).isSelected) {
                setPositionSelection(2)
                try {
                    StampUtils.getInstance().applyGravityToStamp(
                        2,
                        presetTable!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    isEdit = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition4).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionPosition4).isSelected) {
                setPositionSelection(3)
                try {
                    StampUtils.getInstance().applyGravityToStamp(
                        3,
                        presetTable!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    isEdit = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initViews() {

        // The toolbar's title and subtitle are cleared, and custom views are enabled on the action
        // bar.
        setSupportActionBar(findViewById(R.id.toolBarPresetWorkspace))
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        // This view only calls onBackPressed, so it leaves directly when nothing changed, and
        // otherwise shows the discard dialog.
        findViewById<AppCompatTextView>(R.id.textViewPresetDelete).setOnClickListener{
                if (Utils.checkClickTime())
                    onBackPressed()
            }
        findViewById<AppCompatTextView>(R.id.textViewPresetSave).setOnClickListener{
                if (Utils.checkClickTime()) {
                    // cancelJobService runs before both save paths. A new preset is named first and
                    // then goes through the save dialog, and an edit saves directly.
                    cancelJobService()
                    // A preset opened through an intent with the "isEdit" key skips the name
                    // dialog and the ad flow and is saved at once.
                    if (!forEdit)
                        showPresetNameDialog(true)
                    else
                        saveStamp()
                }
            }
        // Snapshot the stamped image and open it in the preview screen
        findViewById<AppCompatImageView>(R.id.imageViewPresetPrev).setOnClickListener{
                if (Utils.checkClickTime()) {
                    // The bitmap is drawn from layoutBaseImage at its current width and height. It
                    // is passed through MyApplication.tempBitmap, not through the Intent.
                    MyApplication.getInstance().tempBitmap = ScreenshotUtils.loadBitmapFromView(
                        findViewById(R.id.layoutBaseImage),
                        findViewById<ConstraintLayout>(R.id.layoutBaseImage).width,
                        findViewById<ConstraintLayout>(R.id.layoutBaseImage).height
                    )
                    startActivity(Intent(activity, PreviewActivity::class.java))
                    overridePendingTransition(R.anim.fade_in_1, R.anim.fade_out_1)
                }
            }

    }

    //view inclusion and selection
    internal fun setBottomSelection(index: Int) {
        // Highlights at most one bottom option, both icon and label, by comparing each with index.
        // The values 0 to 8 select one option, and any other value, such as the -1 from
        // hideAllSliderOptions, clears them all.
        try {
            findViewById<AppCompatImageView>(R.id.imageViewOptionName).isSelected = index == 0
            findViewById<AppCompatImageView>(R.id.imageViewOptionPhone).isSelected = index == 1
            findViewById<AppCompatImageView>(R.id.imageViewOptionDate).isSelected = index == 2
            findViewById<AppCompatImageView>(R.id.imageViewOptionTime).isSelected = index == 3
            findViewById<AppCompatImageView>(R.id.imageViewOptionLogo).isSelected = index == 4
            findViewById<AppCompatImageView>(R.id.imageViewOptionFont).isSelected = index == 5
            findViewById<AppCompatImageView>(R.id.imageViewOptionColor).isSelected = index == 6
            findViewById<AppCompatImageView>(R.id.imageViewOptionSize).isSelected = index == 7
            findViewById<AppCompatImageView>(R.id.imageViewOptionPosition).isSelected = index == 8

            findViewById<AppCompatTextView>(R.id.textViewOptionName).isSelected = index == 0
            findViewById<AppCompatTextView>(R.id.textViewOptionPhone).isSelected = index == 1
            findViewById<AppCompatTextView>(R.id.textViewOptionDate).isSelected = index == 2
            findViewById<AppCompatTextView>(R.id.textViewOptionTime).isSelected = index == 3
            findViewById<AppCompatTextView>(R.id.textViewOptionLogo).isSelected = index == 4
            findViewById<AppCompatTextView>(R.id.textViewOptionFont).isSelected = index == 5
            findViewById<AppCompatTextView>(R.id.textViewOptionColor).isSelected = index == 6
            findViewById<AppCompatTextView>(R.id.textViewOptionSize).isSelected = index == 7
            findViewById<AppCompatTextView>(R.id.textViewOptionPosition).isSelected = index == 8
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Closes every option panel and clears the bottom highlight. slideDown and fadeOutAnim return
     * without doing anything for views that are already hidden, so it can run whatever is open.
     * Each opening handler calls it first, so at most one panel is up.
     */
    internal fun hideAllSliderOptions() {
        try {

            fadeOutAnim(findViewById(R.id.layoutFontStyleOptions))

            slideDown(findViewById(R.id.recyclerViewTextFonts))
            slideDown(findViewById(R.id.recyclerViewTextColors))

            slideDown(findViewById(R.id.layoutOptionScale))
            slideDown(findViewById(R.id.layoutOptionDateFormat))
            slideDown(findViewById(R.id.layoutOptionTimeFormat))
            slideDown(findViewById(R.id.layoutOptionPositionSelection))

            setBottomSelection(-1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Highlights date format index 0 to 3 by selecting its label and showing only its underline.
     * Any other index, such as -1, leaves no format highlighted.
     */
    private fun setDateFormatSelection(index: Int) {
        try {
            findViewById<AppCompatTextView>(R.id.textViewOptionDateFormat0)
                    .isSelected = index == 0
            findViewById<AppCompatTextView>(R.id.textViewOptionDateFormat1)
                    .isSelected = index == 1
            findViewById<AppCompatTextView>(R.id.textViewOptionDateFormat2)
                    .isSelected = index == 2
            findViewById<AppCompatTextView>(R.id.textViewOptionDateFormat3)
                    .isSelected = index == 3

            findViewById<View>(R.id.viewLineSelection0).visibility =
                if (index == 0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelection1).visibility =
                if (index == 1) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelection2).visibility =
                if (index == 2) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelection3).visibility =
                if (index == 3) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same scheme as the date strip, with three time formats, indices 0 to 2.
     */
    private fun setTimeFormatSelection(index: Int) {
        try {
            findViewById<AppCompatTextView>(R.id.textViewOptionTimeFormat0)
                    .isSelected = index == 0
            findViewById<AppCompatTextView>(R.id.textViewOptionTimeFormat1)
                    .isSelected = index == 1
            findViewById<AppCompatTextView>(R.id.textViewOptionTimeFormat2)
                    .isSelected = index == 2

            findViewById<View>(R.id.viewLineSelectionTime0).visibility =
                if (index == 0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionTime1).visibility =
                if (index == 1) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionTime2).visibility =
                if (index == 2) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Size indices 0 to 3 map to Small, Medium, Large and XLarge. Each one selects its label and
     * shows its underline, and all others are hidden.
     */
    private fun setSizeSelection(index: Int) {
        try {
            findViewById<AppCompatTextView>(R.id.textViewOptionScaleSmall).isSelected =
                    index == 0
            findViewById<AppCompatTextView>(R.id.textViewOptionScaleMedium)
                    .isSelected = index == 1
            findViewById<AppCompatTextView>(R.id.textViewOptionScaleLarge).isSelected =
                    index == 2
            findViewById<AppCompatTextView>(R.id.textViewOptionScaleXLarge)
                    .isSelected = index == 3

            findViewById<View>(R.id.viewLineSelectionScaleSmall).visibility =
                if (index == 0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionScaleMedium).visibility =
                if (index == 1) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionScaleLarge).visibility =
                if (index == 2) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionScaleXLarge).visibility =
                if (index == 3) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The position views are numbered 1 to 4 while the indices are 0 to 3. Index 0 highlights
     * textViewOptionPosition1 and index 3 highlights textViewOptionPosition4.
     */
    private fun setPositionSelection(index: Int) {
        try {
            findViewById<AppCompatTextView>(R.id.textViewOptionPosition1).isSelected =
                    index == 0
            findViewById<AppCompatTextView>(R.id.textViewOptionPosition2).isSelected =
                    index == 1
            findViewById<AppCompatTextView>(R.id.textViewOptionPosition3).isSelected =
                    index == 2
            findViewById<AppCompatTextView>(R.id.textViewOptionPosition4).isSelected =
                    index == 3

            findViewById<View>(R.id.viewLineSelectionPosition1).visibility =
                if (index == 0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionPosition2).visibility =
                if (index == 1) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionPosition3).visibility =
                if (index == 2) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLineSelectionPosition4).visibility =
                if (index == 3) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Confirmation step after the preset has been named. Cancel only dismisses it, and the name
     * typed in the previous dialog stays in presetTable.
     */
    private fun showPresetSaveDialog() {
        try {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_save, null)
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
            // Cancelling by back or an outside tap also dismisses the dialog.
            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetSaveCancel).setOnClickListener(View.OnClickListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetSaveDone).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    isEdit = true
                    alertDialog.dismiss()
                    // A premium user, or a device without a network, saves at once. For example, a
                    // free user who is online goes on to the progress display and the video ad,
                    // and saveStamp then runs from an ad callback or from runnableAdShow.
                    if (MyApplication.instance.isPremiumVersion() || !Utils.isNetworkAvailable(activity)) {
                        saveStamp()
                        return
                    }
                    showDownloadingProgress(getString(R.string.dialog_creating_stamp))
                    showProgress()
                    showVideoAd()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPresetNameDialog(isForPresetName: Boolean) {
        try {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_name, null)
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()
            // The soft input is asked to appear as the dialog opens, so typing can start straight
            // away.
            alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            alertDialog.show()
            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener { alertDialog.dismiss() })
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameCancel).setOnClickListener(View.OnClickListener { alertDialog.dismiss() })
            // The same layout serves two purposes. true edits presetName with a Save button, and
            // false edits the "shot by" name, changes the title and shows Done. Both modes prefill
            // the current value.
            if (isForPresetName) {
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setHint(getString(R.string.type_preset_name))
                dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setText(getString(R.string.label_save))
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setText(presetTable!!.presetName)
            } else {
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setHint(getString(R.string.type_your_name))
                dialogView.findViewById<AppCompatTextView>(R.id.textViewPresetNameTitle).setText(getString(R.string.shot_by))
                dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setText(getString(R.string.label_done))
                dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).setText(presetTable!!.name)
            }
            dialogView.findViewById<AppCompatButton>(R.id.buttonPresetNameDone).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // isEdit is set even when the text did not change, so pressing Done always
                    // makes back ask before discarding.
                    isEdit = true
                    if (isForPresetName) {
                        // Input is trimmed before it is stored. The preset then goes on to the
                        // save dialog, which decides on the ad.
                        presetTable!!.presetName = dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).getText().toString().trim()
                        showPresetSaveDialog()
                    } else {
                        // An empty, trimmed name is stored as it is, and applyByNameToStamp
                        // redraws that part of the stamp from it.
                        presetTable!!.name = dialogView.findViewById<AppCompatEditText>(R.id.editTextPresetName).getText().toString().trim()
                        StampUtils.getInstance().applyByNameToStamp(activity, presetTable!!, findViewById(R.id.includeStamp))
                    }
                    alertDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds and wires up the phone selection dialog: fills in the saved phone choices,
    // attaches the radio, click and text listeners, and saves the chosen phone values.
    private fun showPresetPhoneDialog() {
        try {
            // A new view is inflated on each opening and kept in phoneDialogView, so a device
            // picked later lands in the dialog currently on screen.
            phoneDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_phone, null)
            val builder = AlertDialog.Builder(activity)
            builder.setView(phoneDialogView!!)
            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).clearFocus()
            val alertDialog = builder.create()
            // The window is shown while it cannot take focus and is made focusable right after, so
            // the edit text does not take focus and raise the keyboard as the dialog opens.
            alertDialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            alertDialog.show()
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            alertDialog.setOnCancelListener { alertDialog.dismiss() }

            // phoneType values: 0 none, 1 detected phone, 2 phone picked from the list, 3 custom
            // text. Exactly one radio starts checked for any of these values.
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked =
                presetTable!!.phoneType == 3
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked =
                presetTable!!.phoneType == 2
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked =
                presetTable!!.phoneType == 1
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked =
                presetTable!!.phoneType == 0

            // Shows the detected name stored earlier, or Utils.deviceName when nothing, or only an
            // empty string, was stored.
            val phoneDetected = storeUserData.getString(Constant.PHONE_DETECTED)
            if (phoneDetected != null && phoneDetected.isNotEmpty()) {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text =
                    phoneDetected
            } else {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text =
                    Utils.deviceName
            }

            // The stored custom text is set before the TextWatcher is added further down, so
            // prefilling it does not switch the selection to the custom option.
            val phoneTyped = storeUserData.getString(Constant.PHONE_TYPED)
            if (phoneTyped != null && phoneTyped.isNotEmpty()) {
                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).setText(phoneTyped)
            } else {
                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).hint =
                    getString(R.string.type_here)
            }

            // The picked phone name comes from storage, or stays blank. A blank name makes Done
            // reject the "select phone" option.
            val phoneSelected = storeUserData.getString(Constant.PHONE_SELECTED)
            if (phoneSelected != null && phoneSelected.isNotEmpty()) {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text =
                    phoneSelected
            } else {
                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text = ""
            }

            // Each radio listener unchecks the other three when it becomes checked, so exactly one
            // stays checked. Unchecking the others calls their listeners with isChecked false, and
            // those listeners do nothing.
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (isChecked) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = true
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (isChecked) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (isChecked) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (isChecked) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            }
            phoneDialogView!!.findViewById<ConstraintLayout>(R.id.layoutSelectPhone).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    if (Utils.checkClickTime()) {
                        // The current company and model ids go to the device list. The chosen
                        // phone returns with request code 1122 and is handled in onActivityResult.
                        startActivityForResult(
                            Intent(activity, DeviceListActivity::class.java)
                                .putExtra("companyId", presetTable!!.companyId)
                                .putExtra("modelId", presetTable!!.modelId), 1122
                        )
                    }
                }
            })
            // Any edit to the custom text checks the custom option, so typing a name selects it
            // without a separate tap.
            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                }
            })
            // Opens the keyboard and moves focus to the custom-name field.
            phoneDialogView!!.findViewById<AppCompatImageView>(R.id.imageViewKeyboard).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    Utils.openKeyboard(activity)
                    phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).requestFocus()
                }
            })
            phoneDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetPhoneCancel)
                .setOnClickListener { alertDialog.dismiss() }
            // Done validates before it writes anything. With the custom option or the select
            // option checked and its text blank after trimming, a toast is shown, the method
            // returns, and the dialog stays open with the preset unchanged.
            phoneDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetPhoneDone)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked) {
                            val customName =
                                phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                            if (customName.trim().isEmpty()) {
                                Toast.makeText(
                                    activity,
                                    getString(R.string.phone_validation),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                        }
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked) {
                            val selectedPhoneName =
                                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                            if (selectedPhoneName.trim().isEmpty()) {
                                Toast.makeText(
                                    activity,
                                    getString(R.string.phone_validation),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                        }
                        // The first checked radio decides the type, and its trimmed text becomes
                        // phoneName. For example, custom text "  My cam  " gives phoneType 3 and
                        // phoneName "My cam", and the none option gives phoneType 0 with an empty
                        // name.
                        if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked) {
                            presetTable!!.phoneType = 3
                            presetTable!!.phoneName = phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                                    .trim()
                        } else if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked) {
                            presetTable!!.phoneType = 2
                            presetTable!!.phoneName = phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                                    .trim()
                        } else if (phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked) {
                            presetTable!!.phoneType = 1
                            presetTable!!.phoneName =
                                phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text.toString()
                                    .trim()
                        } else {
                            presetTable!!.phoneType = 0
                            presetTable!!.phoneName = ""
                        }
                        // The stamp is redrawn only after both phone fields are written.
                        StampUtils.getInstance()
                            .applyPhoneNameToStamp(activity, presetTable!!, findViewById(R.id.includeStamp))
                        isEdit = true
                        // All three texts are stored whatever type was chosen, so the next opening
                        // prefills every option. The detected text may be the
                        // Utils.deviceName fallback, so PHONE_DETECTED is not empty after the
                        // first Done.
                        storeUserData.setString(
                            Constant.PHONE_SELECTED,
                            phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text.toString()
                                .trim())
                        storeUserData.setString(
                            Constant.PHONE_DETECTED,
                            phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewDetectedDeviceName).text.toString()
                                .trim())
                        storeUserData.setString(
                            Constant.PHONE_TYPED,
                            phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).text.toString()
                                .trim())
                        // The dialog closes only after a valid choice has been stored, rendered
                        // and saved to storeUserData.
                        alertDialog.dismiss()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds the date/time position dialog, wires its radio buttons and layouts,
    // and saves the chosen position back to the preset.
    private fun showDateTimePositionDialog() {
        try {
            dateTimeDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_date_time, null)
            val builder = AlertDialog.Builder(activity)
            builder.setView(dateTimeDialogView!!)
            val alertDialog = builder.create()
            alertDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            alertDialog.setOnCancelListener(DialogInterface.OnCancelListener {
                alertDialog.dismiss()
            })

            // The stamp's own corner is not offered as a date/time position
            when (presetTable!!.positionIndex) {
                // positionIndex 0 hides the bottom-right row, 1 bottom-left, 2 top-right and 3
                // top-left. If dateTimeIndex already names the hidden corner, its radio is still
                // checked, out of sight, and Done keeps that value.
                0 -> {
                    val layoutDateTimeBR = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBR)
                    layoutDateTimeBR.visibility = View.GONE
                }
                1 -> {
                    val layoutDateTimeBL = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBL)
                    layoutDateTimeBL.visibility = View.GONE
                }
                2 -> {
                    val layoutDateTimeTR = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTR)
                    layoutDateTimeTR.visibility = View.GONE
                }
                3 -> {
                    val layoutDateTimeTL = dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTL)
                    layoutDateTimeTL.visibility = View.GONE
                }
            }

            // dateTimeIndex uses the same corner order as the stamp position: 0 BR, 1 BL, 2 TR, 3
            // TL, plus -1 for the default placement.
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked =
                presetTable!!.dateTimeIndex == 3
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked =
                presetTable!!.dateTimeIndex == 2
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked =
                presetTable!!.dateTimeIndex == 1
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked =
                presetTable!!.dateTimeIndex == 0
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked =
                presetTable!!.dateTimeIndex == -1

            // A tap on a row checks its radio and clears the other four. The radios are kept
            // exclusive by hand in these listeners.
            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeDefault).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = true
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeBR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            dateTimeDialogView!!.findViewById<ConstraintLayout>(R.id.layoutDateTimeTR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = true
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                    dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                }
            })

            // A direct tap on a radio checks it first. Its listener then clears the other four
            // radios when it sees its own radio checked.
            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked) {
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = true
                        }
                    }
                })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked) {
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked = true
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked = false
                        dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeDefault).isChecked = false
                    }
                }
            })

            val cancel = dateTimeDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetDateTimeCancel)
            cancel.setOnClickListener(View.OnClickListener {
                alertDialog.dismiss()
            })

            val done = dateTimeDialogView!!.findViewById<AppCompatButton>(R.id.buttonPresetDateTimeDone)
            // Done maps the checked radio back to an index. If none is checked, the value is -1,
            // the default placement.
            done.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTL).isChecked) {
                        presetTable!!.dateTimeIndex = 3
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeTR).isChecked) {
                        presetTable!!.dateTimeIndex = 2
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBL).isChecked) {
                        presetTable!!.dateTimeIndex = 1
                    } else if (dateTimeDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDateTimeBR).isChecked) {
                        presetTable!!.dateTimeIndex = 0
                    } else {
                        presetTable!!.dateTimeIndex = -1
                    }

                    // Only the date/time placement is redrawn. The stored formats and texts are
                    // not touched.
                    StampUtils.getInstance().applyDateTimePositionToStamp(presetTable!!, findViewById(R.id.includeStamp))

                    isEdit = true
                    alertDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Both results are handled only when the result is RESULT_OK, so a cancelled pick
            // leaves the dialog and the preset as they were.
            if (requestCode == 1122) {
                try {
                    // This path needs phoneDialogView from the dialog that launched the picker. A
                    // null view, missing extras or a missing "data" entry throws, and the
                    // exception is printed and ignored.
                    Utils.closeKeyboard(activity, phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName))
                    val returnBundle = data!!.extras
                    val phoneData = returnBundle!!.getSerializable("data") as Data
                    phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).clearFocus()
                    // The phone's mobile field becomes the picked name, and the select option is
                    // checked. Nothing is written to the preset or to storage until the dialog's
                    // Done is pressed.
                    phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text = phoneData.mobile
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == 2211) {
                // An "isNone" key clears the logo: the id becomes "-1" and the name and icon
                // become empty. Otherwise the id, name and local path come from the returned Data.
                try {
                    val returnBundle = data!!.extras
                    if (returnBundle!!.containsKey("isNone")) {
                        presetTable!!.logoCompanyId = "-1"
                        presetTable!!.logoName = ""
                        presetTable!!.logoIcon = ""
                    } else {
                        val logoData = returnBundle.getSerializable("data") as Data
                        presetTable!!.logoCompanyId = logoData.id.toString()
                        presetTable!!.logoName = logoData.name
                        presetTable!!.logoIcon = logoData.localPath
                        // The color is kept when it is set. An empty colorName falls back to the
                        // first entry of colorsList, so a logo never comes with a blank color
                        // name.
                        presetTable!!.colorName = if (presetTable!!.colorName.length > 0) presetTable!!.colorName
                        else colorsList[0].colorNameString
                    }
                    StampUtils.getInstance().applyLogoToStamp(
                            activity, presetTable!!, findViewById(R.id.includeStamp))
                    isEdit = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Initialize and set font adapter
     * */
    private fun setFontAdapter() {
        // Fonts are loaded only when the application list is empty, and later openings reuse it.
        // The list is then cleaned, bound to a horizontal RecyclerView, and given scroll and click
        // listeners.
        try {
            /**
             * Load all fonts into the application list if it is still empty
             * */
            if (MyApplication.getInstance().fontTableList.size == 0) {
                MyApplication.getInstance().fontTableList = MyApplication.getInstance().loadAllFonts()
            }
            fontsList = MyApplication.getInstance().fontTableList

            val removedList = java.util.ArrayList<FontTable>()
            // The loop runs in reverse, so removeAt does not move entries that have not been
            // visited yet. With names "A", " " and "B", the indices visited are 2, 1 and 0, index
            // 1 is removed, and the list becomes "A", "B". Every selection flag is cleared along
            // the way.
            for (i in fontsList.indices.reversed()) {
                fontsList[i].isSelected = false
                if (fontsList[i].fontName.trim().length == 0) {
                    fontsList.removeAt(i)
                }
            }

            if (storeUserData.getString(Constant.DEFAULT_LANGUAGE).equals("ru", ignoreCase = true)) {
                for (i in removedList.indices) {
                    fontsList.add(i, removedList[i])
                }
            } else {
                fontsList.addAll(removedList)
            }

            for (i in fontsList.indices) {
                fontsList[i].isSelected = false
            }

            // A horizontal, non-reversed list. The adapter is created over fontsList itself, so
            // the flag changes made in selectFont show up when it refreshes.
            val layoutManager = LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).layoutManager = layoutManager
            fontsAdapter = FontAdapter(activity, fontsList)
            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).adapter = fontsAdapter
            fontsAdapter.notifyDataSetChanged()

            findViewById<RecyclerView>(R.id.recyclerViewTextFonts)
                    .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // Starting to drag the font list fades out the style panel when it is
                            // visible.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                if (findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions).visibility == View.VISIBLE) {
                                    fadeOutAnim(findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions))
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).post { }
                        }
                    })

            // A tap scrolls the font into view. It opens the style panel, starting at style 0,
            // only when the font has more than one style, and otherwise closes the panel. A
            // different font is then selected and the preset marked changed. Tapping the already
            // selected font only reopens its styles.
            fontsAdapter.setOnItemClickListener { parent, view, position, id ->
                findViewById<RecyclerView>(R.id.recyclerViewTextFonts)
                        .smoothScrollToPosition(position)
                if (fontsList[position].fontTypesList.size > 1) {
                    setFontStyleAdapter(position, fontsList[position].fontTypesList, 0)
                } else {
                    fadeOutAnim(findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions))
                }
                if (fontsAdapter.selectedPosition != position) {
                    selectFont(position)
                    isEdit = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Select font and apply font to stamp
     *
     * @param position Selected font position
     * */
    internal fun selectFont(position: Int) {
        // Marks one font as selected and writes its id, style id and display name into the preset,
        // then draws its typeface on the stamp. Failures are printed and skipped.
        try {
            // All flags are cleared first, so only the chosen font is selected afterwards.
            for (i in fontsList.indices) {
                fontsList[i].isSelected = false
            }

            fontsList[position].isSelected = true

            val selectedStyleIndex = fontsList[position].selectedIndex
            // A selectedIndex past the last type falls back to 0. With 3 types, index 2 stays 2
            // and index 1 stays 1; a font with a single type always ends at 0.
            if (selectedStyleIndex > fontsList[position].fontTypesList.size - 1) {
                fontsList[position].selectedIndex = 0
            } else {
                fontsList[position].selectedIndex = fontsList[position].selectedIndex
            }

            // The display name is the font name, a space and the style's typeName, with leading
            // and trailing characters up to ' ' trimmed. "Roboto" with "Bold" gives "Roboto Bold",
            // and with an empty type name it gives "Roboto". A font with no styles throws here,
            // before the preset is touched.
            val finalFontString = (fontsList[position].fontName +
                    " " + fontsList[position].fontTypesList[fontsList[position].selectedIndex].typeName)
                    .trim { it <= ' ' }

            // Ids are stored as strings. presetDefault compares against these same toString forms
            // when it restores an edited preset.
            presetTable!!.fontId = fontsList[position].id.toString()
            presetTable!!.fontTypeId = fontsList[position].fontTypesList[fontsList[position].selectedIndex]
                    .id.toString()
            presetTable!!.fontName = finalFontString

            StampUtils.getInstance().applyFontToStamp(
                    fontsList[position].fontTypesList[fontsList[position].selectedIndex].mTypeface,
                    findViewById(R.id.includeStamp))

            fontsAdapter.notifyDataSetChanged()
            // The adapter is refreshed first, then told which font and style are selected.
            fontsAdapter.setFontSelection(position, fontsList[position].selectedIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setFontStyleAdapter(fontIndex: Int, fontStyleList: ArrayList<FontTypeTable>,
                                    selectedStyleIndex: Int) {
        try {
            // Builds the style panel 100 ms later through FontStyleSetupRunnable, using a new
            // Handler on each call. The runnable receives this activity, the style list, the
            // starting style index and the font index.
            Handler().postDelayed(
                    FontStyleSetupRunnable(this, fontStyleList, selectedStyleIndex, fontIndex)
                    , 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setColorAdapter() {
        try {
            // The colors and color_names arrays are read in parallel by index, so color_names
            // needs at least as many entries as colors.
            val colorRes = resources.getIntArray(R.array.colors)
            val colorNameRes = resources.getStringArray(R.array.color_names)

            for (i in 0 until colorRes.size)
                addColorToList(colorRes[i], colorNameRes[i])

            val colorLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            val colorListView = findViewById<RecyclerView>(R.id.recyclerViewTextColors)
            colorListView.layoutManager = colorLayoutManager
            colorsAdapter = ColorsAdapter(activity, colorsList)
            colorListView.adapter = colorsAdapter
            colorsAdapter.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    findViewById<RecyclerView>(R.id.recyclerViewTextColors).smoothScrollToPosition(position)
                    // The tapped position picks the name from color_names, and StampUtils applies
                    // it to the preset and the stamp.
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
            // Linear scan on the int color value. A repeated color keeps its first name, and the
            // later entry is dropped.
            var isColorExist = false
            for (i in 0 until colorsList.size) {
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
            // The view becomes visible, then slides up from one view height below to its place in
            // 400 ms. A view that was never laid out has height 0, so it appears without visible
            // movement.
            val animate = TranslateAnimation(0f, 0f, view.height.toFloat(), 0f)
            animate.duration = 400
            animate.fillAfter = false
            animate.setAnimationListener(SlideUpAnimationListener())
            view.startAnimation(animate)
        }
    }

    fun slideDown(view: View) {
        if (view.visibility == View.VISIBLE) {
            // Slides down by its own height in 200 ms. The visibility is not changed here; the
            // view is passed to SlideDownAnimationListener.
            val animate = TranslateAnimation(0f, 0f, 0f, view.height.toFloat())
            animate.duration = 200
            animate.fillAfter = false
            animate.setAnimationListener(SlideDownAnimationListener(view))
            view.startAnimation(animate)
        }
    }

    fun fadeInAnim(fadeInView: View) {
        try {
            if (fadeInView.visibility == View.VISIBLE)
                return
            // The view is made visible before the zoom-in starts, and a view that is already
            // visible is left alone.
            val zoomInAnim = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_new)
            zoomInAnim.setAnimationListener(FadeInAnimationListener())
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
            // A view that is already GONE returns early. Otherwise the zoom-out starts, and the
            // view is passed to FadeOutAnimationListener.
            val zoomOutAnim = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_new)
            zoomOutAnim.setAnimationListener(FadeOutAnimationListener(fadeOutView))
            fadeOutView.startAnimation(zoomOutAnim)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {

        // Without pending changes the activity closes at once. With them, a dialog offers Discard
        // or Cancel.
        if (isEdit) {
            try {
                val alertBuilder = AlertDialog.Builder(activity)
                alertBuilder.setTitle(getString(R.string.unsaved_preset))
                alertBuilder.setMessage(getString(R.string.unsaved_preset_content))
                alertBuilder.setPositiveButton(getString(R.string.label_discard)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // super@PresetWorkSpaceActivity calls the base onBackPressed directly, not
                    // this override, which would show the dialog again.
                    super@PresetWorkSpaceActivity.onBackPressed()
                }
                alertBuilder.setNegativeButton(getString(R.string.label_cancel), DismissDialogListener)
                val alertDialog = alertBuilder.create()
                alertDialog.show()
                // AlertDialog buttons exist only after show(), so their text colors are set after
                // the dialog is shown.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(activity, R.color.black))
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
            // AD_STATUS picks the flow. 0 uses Facebook with the 6000 ms timeout. 2 tries Facebook
            // and falls back to Admob when no ad is ready or the load fails. Any other value goes
            // straight to tryWithAdmob.
            if (storeUserData.getInt(Constant.AD_STATUS) == 0 || storeUserData.getInt(Constant.AD_STATUS) == 2) {
                MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(object : FacebookAdUtils.CVideoAdListener {
                    var isVideoCompleted = false
                    override fun onVideoAdLoaded() {
                        // For status 0 the pending timeout is cancelled so it cannot save a second
                        // time, and for status 2 the progress is dismissed. The ad is then shown.
                        if (storeUserData.getInt(Constant.AD_STATUS) == 0)
                            cancelHandlerIfExist()
                        else
                            dismissProgress()
                        MyApplication.getInstance().facebookAdUtils.showVideoAd()
                    }

                    override fun onVideoAdCompleted() {

                    }

                    // A failed ad clears the listener and starts a new load. Status 2 falls
                    // through to Admob, and otherwise the preset is saved at once.
                    override fun onVideoAdFailed() {
                        if (storeUserData.getInt(Constant.AD_STATUS) == 0)
                            cancelHandlerIfExist()
                        MyApplication.getInstance().facebookAdUtils.setcVideoAdListener(null)
                        MyApplication.getInstance().facebookAdUtils.loadVideoAd()

                        if (storeUserData.getInt(Constant.AD_STATUS) == 2)
                            tryWithAdmob()
                        else {
                            dismissProgress()
                            saveStamp()
                        }
                    }

                    // Closing the Facebook ad reloads it for next time and saves the preset,
                    // whether or not the video was watched to the end.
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

                // An ad that is already loaded is shown straight away, and its close callback
                // saves.
                if (MyApplication.getInstance().facebookAdUtils.isVideoAdLoaded()) {
                    MyApplication.getInstance().facebookAdUtils.showVideoAd()
                    dismissProgress()
                } else {
                    // With no ad ready, the listener set above is cleared before the new load. For
                    // status 0 the wait then ends through runnableAdShow, which saves after 6000
                    // ms.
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
            // If setting up the ad throws, statuses 1 and 2 still try Admob, and any other status
            // saves without an ad.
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
            // Admob path. Its listener stays registered while loading, and runnableAdShow serves
            // as the 6000 ms timeout.
            MyApplication.getInstance().admobUtils.setcVideoAdListener(object : AdmobUtils.CVideoAdListener {
                // Set only by onVideoAdCompleted, and read in onVideoAdClosed to decide whether to
                // save.
                var isAdCompleted = false
                // A load that arrives in time cancels the timeout first, so the preset is saved
                // only from the close callback.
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

                // A failed Admob load cancels the timeout, starts a new load, and saves the preset
                // at once.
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
                        // The preset is saved only when the video completed. Closing it early
                        // clears presetName and leaves the preset unsaved with the screen still
                        // open.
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
            if (MyApplication.getInstance().admobUtils.isVideoAdLoaded()) {
                MyApplication.getInstance().admobUtils.showVideoAd()
                dismissProgress()
            } else {
                // The listener above stays set during this load, and runnableAdShow saves after
                // 6000 ms if the ad has not loaded by then.
                MyApplication.getInstance().admobUtils.loadVideoAd()
                timeOutHandler.postDelayed(runnableAdShow, 6000L)
            }
        } catch (e: Exception) {
            // When setting up Admob throws, the progress is dismissed, and no save is triggered
            // from here.
            e.printStackTrace()
            MyApplication.getInstance().admobUtils.setcVideoAdListener(null)
            dismissProgress()
        }
    }

    /**
     * Removes a pending runnableAdShow from timeOutHandler. If none is pending, nothing changes.
     */
    private fun cancelHandlerIfExist() {
        try {
            if (timeOutHandler != null && runnableAdShow != null)
                timeOutHandler.removeCallbacks(runnableAdShow)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveStamp() {
        try {
            // save() runs first. If it throws, isEdit stays set, nothing is broadcast, and the
            // screen stays open.
            presetTable!!.save()
            // isEdit is cleared before onBackPressed below, so the activity closes without the
            // unsaved-changes dialog.
            isEdit = false
            val refreshIntent = Intent()
            // Two separate broadcasts announce the saved preset, one with REFRESH_PRESET and one
            // with REFRESH_CURRENT_PRESET, for receivers elsewhere in the app.
            refreshIntent.action = Constant.REFRESH_PRESET
            sendBroadcast(refreshIntent)
            val refreshCurrentPresetIntent = Intent()
            refreshCurrentPresetIntent.action = Constant.REFRESH_CURRENT_PRESET
            sendBroadcast(refreshCurrentPresetIntent)
            this.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
