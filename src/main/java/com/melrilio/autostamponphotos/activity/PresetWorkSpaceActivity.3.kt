package com.melrilio.autostamponphotos.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.ScreenshotUtils
import com.melrilio.autostamponphotos.utils.Utils

class PresetWorkSpaceActivity : BaseActivity() {

    private fun initViews() {

        setSupportActionBar(findViewById(R.id.toolBarPresetWorkspace))
        // Title and subtitle are blanked so that only the custom toolbar content shows.
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        // The delete action only navigates back and removes nothing in this handler.
        findViewById<AppCompatTextView>(R.id.textViewPresetDelete).setOnClickListener{
                // Every handler here is gated by Utils.checkClickTime(), and a false result drops
                // the click entirely.
                if (Utils.checkClickTime())
                    onBackPressed()
            }
        findViewById<AppCompatTextView>(R.id.textViewPresetSave).setOnClickListener{
                if (Utils.checkClickTime()) {
                    // cancelJobService runs before both save paths. A new preset goes through the
                    // save dialog, and an edit saves directly.
                    cancelJobService()
                    if (!forEdit)
                        showPresetSaveDialog()
                    else
                        saveStamp()
                }
            }
        // Snapshot the stamped image and open it in the preview screen
        findViewById<AppCompatImageView>(R.id.imageViewPresetPrev).setOnClickListener{
                if (Utils.checkClickTime()) {
                    // The bitmap reaches PreviewActivity through the application object rather
                    // than the Intent, so it must be assigned before startActivity. Its size is
                    // the layout's current width and height at click time.
                    MyApplication.getInstance().tempBitmap = ScreenshotUtils.loadBitmapFromView(
                        findViewById(R.id.layoutBaseImage),
                        findViewById<ConstraintLayout>(R.id.layoutBaseImage).width,
                        findViewById<ConstraintLayout>(R.id.layoutBaseImage).height
                    )
                    startActivity(Intent(activity, PreviewActivity::class.java))
                    // The transition is applied right after startActivity so it affects this
                    // launch.
                    overridePendingTransition(R.anim.fade_in_1, R.anim.fade_out_1)
                }
            }

    }

    //view inclusion and selection
    internal fun setBottomSelection(index: Int) {
        // Setters run in order, so an exception from one view skips the rest and leaves the
        // selection half-updated. The exception is only printed.
        try {
            // Indexes 0 to 8 map to name, phone, date, time, logo, font, color, size and position
            // in that order. Any other value leaves all nine deselected.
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


    internal fun hideAllSliderOptions() {
        try {

            // The font style panel fades out while the other panels slide down. All of them are
            // hidden regardless of which one is open.
            fadeOutAnim(findViewById(R.id.layoutFontStyleOptions))

            slideDown(findViewById(R.id.recyclerViewTextFonts))
            slideDown(findViewById(R.id.recyclerViewTextColors))

            slideDown(findViewById(R.id.layoutOptionScale))
            slideDown(findViewById(R.id.layoutOptionDateFormat))
            slideDown(findViewById(R.id.layoutOptionTimeFormat))
            slideDown(findViewById(R.id.layoutOptionPositionSelection))

            // No option uses -1, so this deselects every bottom icon and label.
            setBottomSelection(-1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Marks format 0 to 3 as selected and shows only its underline. Any other index clears all
     * four.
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
     * Same scheme as the date formats, with three entries, 0 to 2.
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
     * Index 0 to 3 runs from small to extra large. Any other value clears all.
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

    private fun setPositionSelection(index: Int) {
        try {
            // Index 0 maps to the "Position1" views, so the view numbering is one above the index.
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

}
