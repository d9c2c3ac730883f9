/*
 * Burns a preset-driven overlay (logo, phone-name label, by-name label, date and time) into a
 * photo file. applyStamp loads the selected preset and the photo, rotates the bitmap per EXIF and
 * inflates R.layout.layout_stamp at the photo's pixel size. It then runs the apply* methods in
 * sequence on that one view tree, draws the tree to a bitmap, hands both bitmaps to RubberStamp
 * and stores the result. The apply* methods each read one PresetTable and edit views by id. State
 * carried between steps lives on the shared instance: baseBitmap, storeUserData, todayDate and the
 * formatters. The apply* and set* methods catch Exception and only print it, so failures never
 * reach callers.
 */
package com.melrilio.autostamponphotos.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.location.Geocoder
import android.media.ExifInterface
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.PresetDAO
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.rubberstamp.RubberStamp
import com.melrilio.autostamponphotos.rubberstamp.RubberStampConfig

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Used through getInstance. Its fields carry the photo and preferences from one step of applyStamp
 * to the next, so the helpers read the photo through baseBitmap rather than through parameters.
 */
class StampUtils {

    private val latLong: FloatArray = floatArrayOf(0.0f, 0.0f)
    private var hasLatLong = false

    /**
     * Decoded photo for the current applyStamp call. checkExifRotation replaces it with the
     * rotated copy, and later steps read its width and height. It must therefore be set and
     * rotated before the layout is sized.
     */
    private var baseBitmap: Bitmap? = null
    /**
     * Recreated from the context on each applyStamp call. It is read for the auto-stamp switch,
     * the preset id, the storage folder and the keep-original switch.
     */
    private var storeUserData: StoreUserData? = null

    /**
     * Moment shown on the stamp. The date, time and position methods reset it to the current time
     * on entry, so it reflects when the stamp is built, not when this instance was created.
     */
    var todayDate: Date? = Calendar.getInstance().time
    /**
     * The English locale fixes month and weekday names regardless of device language. Preset
     * dateFormat 1, 2 and 3 pick these three patterns in order: day with full month name; day,
     * short month and four-digit year; day, short month and short weekday.
     */
    val dateFormat1 = SimpleDateFormat("dd MMMM", Locale.ENGLISH)
    val dateFormat2 = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)
    val dateFormat3 = SimpleDateFormat("dd MMM, EEE", Locale.ENGLISH)

    /**
     * Preset timeFormat 1 picks the 12-hour pattern with an AM/PM marker and 2 the 24-hour one;
     * other values hide the time.
     */
    val timeFormat1 = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
    val timeFormat2 = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    companion object {
        private var instance: StampUtils? = null

        // Returns the instance held in the companion, creating it when it is still null.
        fun getInstance(): StampUtils {
            if (instance == null) {
                synchronized(StampUtils::class.java) {
                    instance = StampUtils()
                }
            }
            return instance!!
        }
    }
    /**
     * Builds and saves a stamped copy of the image at baseImagePath using the preset whose id is
     * stored under PRESET_SELECTION. With isAutoCheck true, nothing happens unless the auto-stamp
     * switch is on. Nothing is done for preset id -1, an id the DAO does not find, or a file
     * BitmapFactory cannot decode. fromGallery only controls whether the source is deleted
     * afterwards. The method returns nothing and swallows every Exception, so callers cannot tell
     * whether a file was written.
     */
    public fun applyStamp(
        context: Context,
        baseImagePath: String,
        fromGallery: Boolean, isAutoCheck: Boolean
    ) {
        try {
            storeUserData = StoreUserData(context)
            if (isAutoCheck) {
                if (!storeUserData!!.getBoolean(Constant.SWITCH_AUTO_STAMP)) {
                    return
                }
            }

            // -1 is treated as no preset chosen. The DAO lookup takes the id as a string.
            val selectedPresetId = storeUserData!!.getLong(Constant.PRESET_SELECTION)
            if (selectedPresetId != -1L) {
                val presetTable =
                    PresetDAO.getPresetById(selectedPresetId.toString())
                if (presetTable != null) {
                    baseBitmap = BitmapFactory.decodeFile(baseImagePath)
                    if (baseBitmap != null) {
                        // Must run before the layout params below. A 90 or 270 degree rotation
                        // swaps width and height, and the stamp canvas has to match the rotated
                        // bitmap.
                        checkExifRotation(baseImagePath)
                        // Inflated with no parent, so the root gets no params from a container. It
                        // is measured and drawn offscreen below and never attached to a window.
                        val view =
                            LayoutInflater.from(context).inflate(R.layout.layout_stamp, null)
                        val params = ViewGroup.LayoutParams(
                            baseBitmap!!.width,
                            baseBitmap!!.height
                        )

                        // The same params instance, photo width by photo height, is given to both
                        // the main stamp container and the corner date/time block. Both therefore
                        // span the whole photo, and their gravity places the content in a corner.
                        val constraintParams = ConstraintLayout.LayoutParams(params)
                        view.findViewById<LinearLayout>(R.id.layoutStampParent).layoutParams =
                            constraintParams
                        view.findViewById<LinearLayout>(R.id.layoutStampDateTime).layoutParams =
                            constraintParams

                        try {
                            // Display width in pixels is the divisor in applySizeToStamp, so sizes
                            // scale by photo width over screen width.
                            val displayMetrics = DisplayMetrics()
                            val windowManager =
                                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            windowManager.defaultDisplay.getMetrics(displayMetrics)
                            val displayWidth = displayMetrics.widthPixels
                            // Order matters: the logo, name, date and time steps set which views
                            // are visible and drawn. applyColorToStamp runs after applyLogoToStamp
                            // so that the loaded logo bitmap is present for its BitmapDrawable
                            // check.
                            applyGravityToStamp(presetTable.positionIndex, presetTable, view)
                            applyDateTimePositionToStamp(presetTable, view)
                            applySizeToStamp(
                                context,
                                presetTable.sizeIndex,
                                baseBitmap!!.width,
                                presetTable,
                                view, displayWidth
                            )
                            // FileUtils.getFontFromName turns the preset's font name into a
                            // Typeface, and whatever it returns goes straight to all labels.
                            applyFontToStamp(
                                FileUtils.getFontFromName(
                                    context,
                                    presetTable.fontName
                                ), view
                            )
                            applyLogoToStamp(context, presetTable, view)
                            applyPhoneNameToStamp(context, presetTable, view)
                            applyByNameToStamp(context, presetTable, view)
                            applyDateToStamp(presetTable, view)
                            applyTimeToStamp(presetTable, view)
                            applyColorToStamp(presetTable.colorName, presetTable, view)


                            try {
                                // Minimum sizes combined with UNSPECIFIED measure specs let the
                                // container grow to at least the photo's size, never smaller. The
                                // drawn overlay therefore covers the whole photo, with the labels
                                // in the corner chosen by gravity.
                                view.findViewById<LinearLayout>(R.id.layoutStampParent).minimumWidth =
                                    baseBitmap!!.width
                                view.findViewById<LinearLayout>(R.id.layoutStampParent).minimumHeight =
                                    baseBitmap!!.height
                                view.measure(
                                    View.MeasureSpec.UNSPECIFIED,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                                // ARGB_8888 keeps an alpha channel, so areas where the layout
                                // draws nothing stay transparent in the overlay.
                                val bitmap = Bitmap.createBitmap(
                                    view.findViewById<LinearLayout>(R.id.layoutStampParent).measuredWidth,
                                    view.findViewById<LinearLayout>(R.id.layoutStampParent).measuredHeight,
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(bitmap)
                                // layout() must follow measure() and come before draw(). Without
                                // it the children have no positions and nothing lands on the
                                // canvas.
                                view.layout(
                                    0,
                                    0,
                                    view.measuredWidth,
                                    view.measuredHeight
                                )
                                view.draw(canvas)

                                val config =
                                    RubberStampConfig.RubberStampConfigBuilder()
                                        .base(baseBitmap) // set base image like camera captured bitmap
                                        .rubberStamp(bitmap) // set rubberstamp bitmap
                                        .build()
                                // RubberStamp combines the base photo and the overlay as
                                // configured. The result is written to the folder saved under
                                // STORAGE_PATH, named from the app folder string, the current time
                                // in milliseconds and .jpg.
                                val stampImg = RubberStamp(context).addStamp(config)
                                val stampedFileName =
                                    context.getString(R.string.app_folder_name) + System.currentTimeMillis()
                                        .toString() + ".jpg"
                                val stampedFile = FileUtils.store(
                                    context, stampImg, stampedFileName,
                                    File(storeUserData!!.getString(Constant.STORAGE_PATH))
                                )
                                Log.d("TestData", "FileName : " + stampedFile.absolutePath)
                                // Only camera captures can lose their source file. Unless the
                                // user keeps originals, the original is deleted. This runs after
                                // store() returns, so a failed store skips deletion and the photo
                                // survives.
                                if (!fromGallery) {
                                    try {
                                        if (!storeUserData!!.getBoolean(
                                                Constant.SWITCH_KEEP_ORIGINAL
                                            )
                                        ) {
                                            // The boolean returned by delete() is not checked.
                                            if (File(baseImagePath).exists()) {
                                                File(baseImagePath).delete()
                                            }
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the EXIF orientation of the file and replaces baseBitmap with a copy turned upright,
     * using bilinear filtering (the true flag). Only the 90, 180 and 270 degree tags rotate.
     * Normal, missing and mirrored tags leave the matrix as identity, so the pixels keep their
     * orientation. If the EXIF read throws, baseBitmap stays as decoded.
     */
    private fun checkExifRotation(filePath: String) {
        try {
            val exif = ExifInterface(filePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            // Determine the rotation needed based on EXIF orientation
            val matrix = Matrix()
            // Example: a 4000 x 3000 decode tagged ROTATE_90 becomes 3000 x 4000 after
            // createBitmap, and that is the size the stamp layout is given.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }

            baseBitmap = Bitmap.createBitmap(
                baseBitmap!!,
                0,
                0,
                baseBitmap!!.width,
                baseBitmap!!.height,
                matrix,
                true
            )
            hasLatLong = exif.getLatLong(latLong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scales label text and the logo by baseWidth / deviceWidth, so the stamp keeps the same share
     * of the photo width whatever the photo's resolution. index 0 to 3 runs from smallest to
     * largest, and any other value falls back to the sizes of index 1. The index is also written
     * back to the preset.
     */
    public fun applySizeToStamp(
        context: Context,
        index: Int,
        baseWidth: Int,
        presetTable: PresetTable,
        view: View,
        deviceWidth: Int
    ) {
        try {
            presetTable.sizeIndex = index
            // Example: index 2, a 4000 px wide photo and a 1080 px display give 15 * 4000 / 1080 ≈
            // 55.6 for the phone name and 13 * 4000 / 1080 ≈ 48.1 for the other labels. The
            // textSize setter treats these values as sp, so the device font scale also applies.
            val phoneTextSize = when (index) {
                0 -> (9f * baseWidth) / deviceWidth
                1 -> (12f * baseWidth) / deviceWidth
                2 -> (15f * baseWidth) / deviceWidth
                3 -> (18f * baseWidth) / deviceWidth
                else -> (12f * baseWidth) / deviceWidth
            }
            val otherTextSize = when (index) {
                0 -> (7f * baseWidth) / deviceWidth
                1 -> (10f * baseWidth) / deviceWidth
                2 -> (13f * baseWidth) / deviceWidth
                3 -> (15f * baseWidth) / deviceWidth
                else -> (10f * baseWidth) / deviceWidth
            }
            val phoneNameView = view.findViewById<AppCompatTextView>(R.id.textViewPhoneName)
            val byNameView = view.findViewById<AppCompatTextView>(R.id.textViewByName)
            val dateView = view.findViewById<AppCompatTextView>(R.id.textViewDate)
            val timeView = view.findViewById<AppCompatTextView>(R.id.textViewTime)


            // Ends true when any of the phone-name, by-name, date or time labels is visible, and
            // false only when none of the four is. The corner-block labels textViewDate1 and
            // textViewTime1 are not considered. Visibility is read as it stands when this method
            // is called.
            var isTextVisible = (phoneNameView.visibility == View.VISIBLE)
            if (byNameView.visibility == View.VISIBLE) {
                isTextVisible = (byNameView.visibility == View.VISIBLE)
            }
            if (dateView.visibility == View.VISIBLE) {
                isTextVisible = (dateView.visibility == View.VISIBLE)
            }
            if (timeView.visibility == View.VISIBLE) {
                isTextVisible = (timeView.visibility == View.VISIBLE)
            }

            var logoImageView = view.findViewById<AppCompatImageView>(R.id.imageViewLogo)
            var params = logoImageView.layoutParams as ConstraintLayout.LayoutParams
            var logoSize = 0
            // When text is showing, the logo's minimum is cleared so it sizes to its constraints
            // beside the text. When the logo is alone it gets a square minimum. Example: index 3,
            // a 4000 px photo and a 1080 px display give (140 * 4000 / 1080).toInt() = 518 px per
            // side.
            if (isTextVisible) {
                params.matchConstraintMinWidth = 0
                params.matchConstraintMinHeight = 0
            } else {
                logoSize = when (index) {
                    0 -> ((60f * baseWidth) / deviceWidth).toInt()
                    1 -> ((80f * baseWidth) / deviceWidth).toInt()
                    2 -> ((100f * baseWidth) / deviceWidth).toInt()
                    3 -> ((140f * baseWidth) / deviceWidth).toInt()
                    else -> ((80f * baseWidth) / deviceWidth).toInt()
                }
                params.matchConstraintMinWidth = logoSize
                params.matchConstraintMinHeight = logoSize
            }
            // The cast above requires the logo to sit in a ConstraintLayout. Reassigning the
            // params requests a new layout pass with the changed minimums.
            view.findViewById<AppCompatImageView>(R.id.imageViewLogo).layoutParams = params

            view.findViewById<AppCompatTextView>(R.id.textViewPhoneName).textSize = phoneTextSize

            view.findViewById<AppCompatTextView>(R.id.textViewByName).textSize = otherTextSize
            view.findViewById<AppCompatTextView>(R.id.textViewDate).textSize = otherTextSize
            view.findViewById<AppCompatTextView>(R.id.textViewTime).textSize = otherTextSize

            // Corner-block labels get the same size as the other secondary labels.
            view.findViewById<AppCompatTextView>(R.id.textViewDate1).textSize = otherTextSize
            view.findViewById<AppCompatTextView>(R.id.textViewTime1).textSize = otherTextSize

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the view's size in pixels. It only works for a child of a ConstraintLayout; otherwise
     * the cast fails and the error is just printed.
     */
    public fun setViewSize(view: View, width: Int, height: Int) {
        try {
            var params = view.layoutParams as ConstraintLayout.LayoutParams
            params.width = width
            params.height = height
            view.layoutParams = params
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as setViewSize, for a child of a LinearLayout.
     */
    public fun setViewSize1(view: View, width: Int, height: Int) {
        try {
            var params = view.layoutParams as LinearLayout.LayoutParams
            params.width = width
            params.height = height
            view.layoutParams = params
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Margins are in pixels. Views whose params carry no margins are left unchanged, with no
     * error.
     */
    public fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val params: ViewGroup.MarginLayoutParams
                    = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(left, top, right, bottom);
                view.layoutParams = params;
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Padding in pixels, applied directly to the view.
     */
    public fun setPaddings(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            view.setPadding(left, top, right, bottom)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Places the stamp content in a corner of layoutStampParent: 0 bottom-end, 1 bottom-start, 2
     * top-end, 3 top-start. Other values keep the gravity from the layout. START and END follow
     * the view's layout direction, so they swap sides in right-to-left layouts. The index is also
     * stored on the preset.
     */
    public fun applyGravityToStamp(index: Int, presetTable: PresetTable, view: View) {
        try {
            presetTable.positionIndex = index
            when (index) {
                0 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampParent).gravity = (Gravity.BOTTOM or Gravity.END)
                }

                1 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampParent).gravity = (Gravity.BOTTOM or Gravity.START)
                }

                2 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampParent).gravity = (Gravity.TOP or Gravity.END)
                }

                3 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampParent).gravity = (Gravity.TOP or Gravity.START)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets one typeface on all six labels, in both the inline row and the corner block. A null
     * typeface is passed through to each view as is.
     */
    public fun applyFontToStamp(typeFace: Typeface?, view: View) {
        try {
            view.findViewById<AppCompatTextView>(R.id.textViewPhoneName).typeface = typeFace
            view.findViewById<AppCompatTextView>(R.id.textViewByName).typeface = typeFace
            view.findViewById<AppCompatTextView>(R.id.textViewDate).typeface = typeFace
            view.findViewById<AppCompatTextView>(R.id.textViewTime).typeface = typeFace
            view.findViewById<AppCompatTextView>(R.id.textViewDate1).typeface = typeFace
            view.findViewById<AppCompatTextView>(R.id.textViewTime1).typeface = typeFace
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls Color.parseColor for each view. It accepts #RRGGBB, #AARRGGBB and a small set of color
     * names. An unparsable string throws on the first label, so no view changes and the error is
     * printed. The string is stored on the preset before any parsing.
     */
    public fun applyColorToStamp(color: String, presetTable: PresetTable, view: View) {
        try {
            presetTable.colorName = color
            view.findViewById<AppCompatTextView>(R.id.textViewPhoneName)
                .setTextColor(Color.parseColor(color))
            view.findViewById<AppCompatTextView>(R.id.textViewByName)
                .setTextColor(Color.parseColor(color))
            view.findViewById<AppCompatTextView>(R.id.textViewDate)
                .setTextColor(Color.parseColor(color))
            view.findViewById<AppCompatTextView>(R.id.textViewTime)
                .setTextColor(Color.parseColor(color))
            view.findViewById<AppCompatTextView>(R.id.textViewDate1)
                .setTextColor(Color.parseColor(color))
            view.findViewById<AppCompatTextView>(R.id.textViewTime1)
                .setTextColor(Color.parseColor(color))
            // Only a bitmap logo is tinted. setColorFilter with a plain color uses SRC_ATOP, so
            // the logo keeps its shape from its alpha while every visible pixel takes the stamp
            // color.
            if (view.findViewById<AppCompatImageView>(R.id.imageViewLogo).drawable != null) {
                if (view.findViewById<AppCompatImageView>(R.id.imageViewLogo).drawable is BitmapDrawable) {
                    view.findViewById<AppCompatImageView>(R.id.imageViewLogo)
                        .setColorFilter(Color.parseColor(color))
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows and tints the preset's logo, or hides the logo and its spacer viewMargin when logoIcon
     * is empty. If BitmapUtils.getBitmap returns null for a non-empty value, no view is touched
     * and the logo keeps the visibility set by the layout.
     */
    public fun applyLogoToStamp(context: Context, presetTable: PresetTable, view: View) {
        try {
            if (presetTable.logoIcon.isEmpty()) {
                view.findViewById<AppCompatImageView>(R.id.imageViewLogo).visibility = View.GONE
                view.findViewById<View>(R.id.viewMargin).visibility = View.GONE
                return
            }
            var bitmap = BitmapUtils.getBitmap(presetTable.logoIcon)
            if (bitmap != null) {
                view.findViewById<AppCompatImageView>(R.id.imageViewLogo).visibility = View.VISIBLE
                view.findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.imageViewLogo).setImageBitmap(bitmap)
                view.findViewById<AppCompatImageView>(R.id.imageViewLogo)
                    .setColorFilter(Color.parseColor(presetTable.colorName))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    public fun checkLogoSize(presetTable: PresetTable, view: View){
    }

    /**
     * Shows the by-name label only for a non-empty preset name. The text (the label_by string, a
     * space and the name) is set either way.
     */
    public fun applyByNameToStamp(context: Context, presetTable: PresetTable, view: View) {
        try {
            view.findViewById<AppCompatTextView>(R.id.textViewByName).visibility = if (presetTable.name.length > 0) View.VISIBLE else View.GONE
            view.findViewById<AppCompatTextView>(R.id.textViewByName).text = context.getString(R.string.label_by) + " " + presetTable.name
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern for the phone name, prefixed with the app_shot_on string.
     */
    public fun applyPhoneNameToStamp(context: Context, presetTable: PresetTable, view: View) {
        try {
            view.findViewById<AppCompatTextView>(R.id.textViewPhoneName).visibility = if (presetTable.phoneName.length > 0) View.VISIBLE else View.GONE
            view.findViewById<AppCompatTextView>(R.id.textViewPhoneName).text = context.getString(R.string.app_shot_on) + " " + presetTable.phoneName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the date label and sets its visibility according to presetTable.dateTimeIndex. -1 puts
     * the date in the inline layoutDateTime row beside the time; any other value fills
     * textViewDate1 in the corner block instead. dateFormat 1 to 3 choose the formatter, and any
     * other value hides the date.
     */
    public fun applyDateToStamp(presetTable: PresetTable, view: View){
        try{
            todayDate = Calendar.getInstance().time
            if(presetTable.dateTimeIndex == -1){
                // viewTime acts as a spacer between date and time: 8 dp wide when a date is shown
                // and 0.5 dp when it is not, with dp converted by Utils.dpToPx. The whole inline
                // row is hidden only when the time is also off (timeFormat 0), so a time-only
                // stamp keeps the row.
                view.findViewById<AppCompatTextView>(R.id.textViewDate).text = if(presetTable.dateFormat == 3){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams = (view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams as LinearLayout.LayoutParams).apply {
                        width = Utils.dpToPx(8f).toInt()
                    }
                    view.findViewById<AppCompatTextView>(R.id.viewTime).visibility = View.VISIBLE
                    dateFormat3.format(todayDate)
                }else if(presetTable.dateFormat == 2){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams = (view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams as LinearLayout.LayoutParams).apply {
                        width = Utils.dpToPx(8f).toInt()
                    }
                    view.findViewById<AppCompatTextView>(R.id.viewTime).visibility = View.VISIBLE
                    dateFormat2.format(todayDate)
                }else if(presetTable.dateFormat == 1){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams = (view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams as LinearLayout.LayoutParams).apply {
                        width = Utils.dpToPx(8f).toInt()
                    }
                    view.findViewById<AppCompatTextView>(R.id.viewTime).visibility = View.VISIBLE
                    dateFormat1.format(todayDate)
                }else{
                    if(presetTable.timeFormat == 0){
                        view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    }
                    view.findViewById<AppCompatTextView>(R.id.textViewDate).visibility = View.GONE
                    view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams = (view.findViewById<AppCompatTextView>(R.id.viewTime).layoutParams as LinearLayout.LayoutParams).apply {
                        width = Utils.dpToPx(0.5f).toInt()
                    }
                    view.findViewById<AppCompatTextView>(R.id.viewTime).visibility = View.VISIBLE
                    ""
                }
            }else{
                view.findViewById<AppCompatTextView>(R.id.textViewDate1).text = if(presetTable.dateFormat == 3){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                    dateFormat3.format(todayDate)
                }else if(presetTable.dateFormat == 2){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                    dateFormat2.format(todayDate)
                }else if(presetTable.dateFormat == 1){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                    dateFormat1.format(todayDate)
                }else{
                    // In corner mode a date format outside 1 to 3 hides the label and the inline
                    // row, whatever the time setting.
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.GONE
                    ""
                }

                // For dateTimeIndex 0 to 3, this call hides the inline row again, undoing the
                // VISIBLE set above, and positions the corner block. That branch does not call
                // back into this method.
                applyDateTimePositionToStamp(presetTable, view)
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Mirror of applyDateToStamp for the time label: timeFormat 2 is 24-hour, 1 is 12-hour, and
     * anything else hides it. In inline mode the row is hidden only when the date is also off
     * (dateFormat 0).
     */
    public fun applyTimeToStamp(presetTable: PresetTable, view: View){
        try{
            todayDate = Calendar.getInstance().time
            if(presetTable.dateTimeIndex == -1){
                view.findViewById<AppCompatTextView>(R.id.textViewTime).text = if(presetTable.timeFormat == 2){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewTime).visibility = View.VISIBLE
                    timeFormat2.format(todayDate)
                }else if(presetTable.timeFormat == 1){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewTime).visibility = View.VISIBLE
                    timeFormat1.format(todayDate)
                }else{
                    if(presetTable.dateFormat == 0){
                        view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    }
                    view.findViewById<AppCompatTextView>(R.id.textViewTime).visibility = View.GONE
                    ""
                }
            }else{
                view.findViewById<AppCompatTextView>(R.id.textViewTime1).text = if(presetTable.timeFormat == 2){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.VISIBLE
                    timeFormat2.format(todayDate)
                }else if(presetTable.timeFormat == 1){
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.VISIBLE
                    timeFormat1.format(todayDate)
                }else{
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.GONE
                    ""
                }

                // applyStamp calls the position method, then applyDateToStamp, then this method.
                // With an index of 0 to 3 the corner block is therefore positioned three times,
                // each time with the same result.
                applyDateTimePositionToStamp(presetTable, view)
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Chooses between the corner date/time block and the inline row by dateTimeIndex. Values 0 to
     * 3 show layoutStampDateTime in the same corners as applyGravityToStamp, hide the inline row,
     * and align the block's contents to the matching side. Any other value hides the block and
     * rebuilds the inline row through applyDateToStamp and applyTimeToStamp. For -1 those take
     * their inline branch and do not call back here, so the recursion stops after one level.
     */
    public fun applyDateTimePositionToStamp(presetTable: PresetTable, view: View){
        try{
            todayDate = Calendar.getInstance().time
            when(presetTable.dateTimeIndex){
                0 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).gravity = (Gravity.BOTTOM or Gravity.END)
                    view.findViewById<LinearLayout>(R.id.layoutDateTime1).gravity = (Gravity.CENTER_VERTICAL or Gravity.END)
                }

                1 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).gravity = (Gravity.BOTTOM or Gravity.START)
                    view.findViewById<LinearLayout>(R.id.layoutDateTime1).gravity = (Gravity.CENTER_VERTICAL or Gravity.START)
                }

                2 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).gravity = (Gravity.TOP or Gravity.END)
                    view.findViewById<LinearLayout>(R.id.layoutDateTime1).gravity = (Gravity.CENTER_VERTICAL or Gravity.END)
                }

                3 -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).gravity = (Gravity.TOP or Gravity.START)
                    view.findViewById<LinearLayout>(R.id.layoutDateTime1).gravity = (Gravity.CENTER_VERTICAL or Gravity.START)
                }
                else -> {
                    view.findViewById<LinearLayout>(R.id.layoutStampDateTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layoutDateTime).visibility = View.VISIBLE
                    applyDateToStamp(presetTable, view)

                    applyTimeToStamp(presetTable, view)
                }
            }

            // Runs for every index, so the corner-block labels hold current text and visibility
            // even while the block itself is hidden.
            view.findViewById<AppCompatTextView>(R.id.textViewTime1).text = if(presetTable.timeFormat == 2){
                view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.VISIBLE
                timeFormat2.format(todayDate)
            }else if(presetTable.timeFormat == 1){
                view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.VISIBLE
                timeFormat1.format(todayDate)
            }else{
                view.findViewById<AppCompatTextView>(R.id.textViewTime1).visibility = View.GONE
                ""
            }

            view.findViewById<AppCompatTextView>(R.id.textViewDate1).text = if(presetTable.dateFormat == 3){
                view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                dateFormat3.format(todayDate)
            }else if(presetTable.dateFormat == 2){
                view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                dateFormat2.format(todayDate)
            }else if(presetTable.dateFormat == 1){
                view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.VISIBLE
                dateFormat1.format(todayDate)
            }else{
                view.findViewById<AppCompatTextView>(R.id.textViewDate1).visibility = View.GONE
                ""
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    private fun getAddressFromLocation(context: Context, latLong: FloatArray): String {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            val addressList = geocoder.getFromLocation(
                latLong[0].toDouble(),
                latLong[1].toDouble(),
                1
            )
            return addressList!![0].getAddressLine(0) + ", " +
                    addressList!![0].getAddressLine(1) + ", " +
                    addressList!![0].getAddressLine(2)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
