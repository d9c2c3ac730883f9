package com.melrilio.autostamponphotos.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils

class PresetWorkSpaceActivity : BaseActivity() {
    /**
     * Nullable, but every handler below assumes it is set.
     */
    private var presetTable: PresetTable? = null

    /**
     * Wires every option in the preset editor. Handlers dereference getPresetTable() with !!, so
     * the preset must be loaded before any option is tapped, or the tap throws a
     * NullPointerException.
     */
    private fun clickListener() {

        // HIDE ALL OPTIONS ON PARENT LAYOUT CLICK
        findViewById<ConstraintLayout>(R.id.presetParent).setOnClickListener {
            // Tapping the background closes any open slider.
            hideAllSliderOptions()
        }

        // HIDE ALL OPTIONS ON STAMP LAYOUT CLICK
        findViewById<View>(R.id.includeStamp).findViewById<LinearLayout>(R.id.layoutStampParent)
            .setOnClickListener {
                // Tapping the stamp preview also closes any open slider.
                hideAllSliderOptions()
            }

        // SET ON NAME LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionName).setOnClickListener {
            // The name dialog opens only when Utils.checkClickTime() returns true. The slider
            // handlers have no such gate and use their visibility check instead.
            if (Utils.checkClickTime()) {
                hideAllSliderOptions()
                // Bottom-bar indices used here: name 0, phone 1, date 2, time 3, logo 4, color 6,
                // size 7, position 8.
                setBottomSelection(0)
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
                // 2211 is the request code that identifies this result when it comes back. The
                // current logoCompanyId is passed as "logoId".
                startActivityForResult(
                    Intent(activity as Context, LogoListActivity::class.java)
                        .putExtra("logoId", getPresetTable()!!.logoCompanyId),
                    2211
                )
            }
        }

        // SET ON FONT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionFont).setOnClickListener(
            FontOptionClickListener(
                this
            )
        )

        // SET ON COLOR OPTION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionColor).setOnClickListener {
            // Acts only while the colour list is hidden, so tapping again while it is open does
            // nothing instead of closing it. hideAllSliderOptions runs first so only one slider is
            // open at a time.
            if (findViewById<RecyclerView>(R.id.recyclerViewTextColors).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(6)
                slideUp(findViewById(R.id.recyclerViewTextColors))
                // colorsAdapter must already exist. The list scrolls so the current colour is in
                // view.
                findViewById<RecyclerView>(R.id.recyclerViewTextColors).smoothScrollToPosition(
                    colorsAdapter!!.selectedPotision
                )
            }
        }

        // SET ON DATE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDate).setOnClickListener {
            // Same open-only-when-hidden rule as the colour slider.
            if (findViewById<HorizontalScrollView>(R.id.layoutOptionDateFormat).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(2)
                slideUp(findViewById(R.id.layoutOptionDateFormat))
            }
        }

        // SET ON DATE POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDatePosition).setOnClickListener {
            // Date and time position both open the same dialog. Nothing happens while the option
            // is already selected.
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDatePosition).isSelected) {
                showDateTimePositionDialog()
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat0).setOnClickListener {
            // Tapping the format that is already selected skips the re-apply and does not mark the
            // preset edited.
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat0).isSelected) {
                setDateFormatSelection(0)
                // Set dateFormat on the table before it is passed to applyDateToStamp, so the call
                // is given the new value.
                getPresetTable()!!.dateFormat = 0
                StampUtils.getInstance().applyDateToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                // Only a real change marks the preset edited.
                setEdit(true)
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat1).isSelected) {
                setDateFormatSelection(1)
                getPresetTable()!!.dateFormat = 1
                StampUtils.getInstance().applyDateToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat2).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat2).isSelected) {
                setDateFormatSelection(2)
                getPresetTable()!!.dateFormat = 2
                StampUtils.getInstance().applyDateToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON DATE FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat3).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionDateFormat3).isSelected) {
                setDateFormatSelection(3)
                getPresetTable()!!.dateFormat = 3
                StampUtils.getInstance().applyDateToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON TIME LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTime).setOnClickListener {
            // Same open-only-when-hidden rule as the date slider.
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
                setTimeFormatSelection(0)
                // As with the date formats, assign timeFormat before handing the table to
                // applyTimeToStamp.
                getPresetTable()!!.timeFormat = 0
                StampUtils.getInstance().applyTimeToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON TIME FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat1).isSelected) {
                setTimeFormatSelection(1)
                getPresetTable()!!.timeFormat = 1
                StampUtils.getInstance().applyTimeToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON TIME FORMAT LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat2).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionTimeFormat2).isSelected) {
                setTimeFormatSelection(2)
                getPresetTable()!!.timeFormat = 2
                StampUtils.getInstance().applyTimeToStamp(
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp)
                )
                setEdit(true)
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionSize).setOnClickListener {
            // Same open-only-when-hidden rule as the other sliders.
            if (findViewById<ConstraintLayout>(R.id.layoutOptionScale).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(7)
                slideUp(findViewById(R.id.layoutOptionScale))
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleSmall).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleSmall).isSelected) {
                // Size indices run 0 (small) to 3 (extra large). Unlike date and time, no preset
                // field is assigned here; the index goes straight to applySizeToStamp.
                setSizeSelection(0)
                // The workspace image width is 0 until the view has been laid out, so this relies
                // on the image already being measured. Screen width is passed alongside it.
                StampUtils.getInstance().applySizeToStamp(
                    activity as Context,
                    0,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity as Context)
                )
                setEdit(true)
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleMedium).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleMedium).isSelected) {
                setSizeSelection(1)
                StampUtils.getInstance().applySizeToStamp(
                    activity as Context,
                    1,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity as Context)
                )
                setEdit(true)
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleLarge).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleLarge).isSelected) {
                setSizeSelection(2)
                StampUtils.getInstance().applySizeToStamp(
                    activity as Context,
                    2,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity as Context)
                )
                setEdit(true)
            }
        }

        // SET ON SIZE LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionScaleXLarge).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionScaleXLarge).isSelected) {
                setSizeSelection(3)
                StampUtils.getInstance().applySizeToStamp(
                    activity as Context,
                    3,
                    findViewById<AppCompatImageView>(R.id.imageViewWorkSpace).width,
                    getPresetTable()!!,
                    findViewById<View>(R.id.includeStamp),
                    Utils.getScreenWidth(activity as Context)
                )
                setEdit(true)
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition).setOnClickListener {
            // Same open-only-when-hidden rule as the other sliders.
            if (findViewById<ConstraintLayout>(R.id.layoutOptionPositionSelection).visibility == View.GONE) {
                hideAllSliderOptions()
                setBottomSelection(8)
                slideUp(findViewById(R.id.layoutOptionPositionSelection))
            }
        }

        // SET ON POSITION LAYOUT CLICK CALLBACK
        findViewById<ConstraintLayout>(R.id.layoutOptionPosition1).setOnClickListener {
            if (!findViewById<ConstraintLayout>(R.id.layoutOptionPosition1).isSelected) {
                // The view ids are numbered 1 to 4, but the indices passed are 0 to 3. For
                // example, layoutOptionPosition1 sends 0.
                setPositionSelection(0)
                // Any exception from applyGravityToStamp is printed and swallowed. setEdit(true)
                // is then skipped, so a failed apply leaves the preset unmarked, while
                // setPositionSelection has already changed the highlighted option.
                try {
                    StampUtils.getInstance().applyGravityToStamp(
                        0,
                        getPresetTable()!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    setEdit(true)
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
                        getPresetTable()!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    setEdit(true)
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
                        getPresetTable()!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    setEdit(true)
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
                        getPresetTable()!!,
                        findViewById<View>(R.id.includeStamp)
                    )
                    setEdit(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
