package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.FontAdapter
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.FontTable
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.model.ColorNameItem
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StampUtils
import com.melrilio.autostamponphotos.utils.Utils

class PresetWorkSpaceActivity : BaseActivity() {

    //common
    private var presetTable: PresetTable? = null
    private var colorsList: ArrayList<ColorNameItem> = ArrayList()
    private var isEdit = false

    //font
    internal var fontsList: ArrayList<FontTable> = ArrayList()
    private lateinit var fontsAdapter: FontAdapter

    //phone
    private var phoneDialogView: View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1122) {
                try {
                    // This branch needs phoneDialogView to be set and the result to carry a "data"
                    // extra. A missing one throws, and the exception is only logged.
                    Utils.closeKeyboard(getActivity(), phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName))
                    val returnBundle = data!!.extras
                    val numberData = returnBundle!!.getSerializable("data") as Data
                    phoneDialogView!!.findViewById<AppCompatEditText>(R.id.editTextAddCustomName).clearFocus()
                    phoneDialogView!!.findViewById<AppCompatTextView>(R.id.textViewSelectPhoneName).text = numberData.mobile
                    // The four phone options are kept exclusive by hand, so only "select phone"
                    // stays checked.
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonAddCustom).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonSelectPhone).isChecked = true
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonDetectedPhone).isChecked = false
                    phoneDialogView!!.findViewById<AppCompatRadioButton>(R.id.radioButtonPhoneNone).isChecked = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (requestCode == 2211) {
                try {
                    val returnBundle = data!!.extras
                    // An "isNone" extra means the logo was removed, stored as company id "-1" with
                    // an empty name and icon.
                    if (returnBundle!!.containsKey("isNone")) {
                        presetTable!!.logoCompanyId = "-1"
                        presetTable!!.logoName = ""
                        presetTable!!.logoIcon = ""
                    } else {
                        val logoData = returnBundle.getSerializable("data") as Data
                        presetTable!!.logoCompanyId = logoData.id.toString()
                        presetTable!!.logoName = logoData.name
                        presetTable!!.logoIcon = logoData.localPath
                        // Keeps the preset's existing colour and falls back to the first colour
                        // only when none is set. An empty colorsList throws here, and the catch
                        // below swallows it.
                        presetTable!!.colorName = if (presetTable!!.colorName.length > 0) presetTable!!.colorName
                        else colorsList[0].colorNameString
                    }
                    // Runs for both branches so that removing the logo also redraws the stamp.
                    StampUtils.getInstance().applyLogoToStamp(
                            getActivity(), presetTable!!, findViewById(R.id.includeStamp))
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
        try {
            /**
             * Load all fonts into the application list if it is still empty
             * */
            if (MyApplication.getInstance().fontTableList.size == 0) {
                MyApplication.getInstance().fontTableList = MyApplication.getInstance().loadAllFonts()
            }
            fontsList = MyApplication.getInstance().fontTableList

            val removedList = java.util.ArrayList<FontTable>()
            // Walks backwards so that removeAt does not shift the entries still to be visited, and
            // clears each font's selected flag on the way.
            for (i in fontsList.indices.reversed()) {
                fontsList[i].selected = false
                if (fontsList[i].fontName!!.trim().length == 0) {
                    fontsList.removeAt(i)
                }
            }

            if (getStoreUserData().getString(Constant.DEFAULT_LANGUAGE).equals("ru", ignoreCase = true)) {
                for (i in removedList.indices) {
                    fontsList.add(i, removedList[i])
                }
            } else {
                fontsList.addAll(removedList)
            }

            // Selection is cleared again after reordering, so no font shows as selected until
            // selectFont runs.
            for (i in fontsList.indices) {
                fontsList[i].selected = false
            }

            val layoutManager = LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).layoutManager = layoutManager
            fontsAdapter = FontAdapter(getActivity(), fontsList)
            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).adapter = fontsAdapter
            fontsAdapter!!.notifyDataSetChanged()

            findViewById<RecyclerView>(R.id.recyclerViewTextFonts)
                    .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView1: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView1, newState)
                            // The style options panel fades out as soon as the user starts
                            // dragging the font row.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                if (findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions).visibility == View.VISIBLE) {
                                    fadeOutAnim(findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions))
                                }
                            }
                        }

                        override fun onScrolled(recyclerView1: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView1, dx, dy)
                            findViewById<RecyclerView>(R.id.recyclerViewTextFonts).post { }
                        }
                    })

            fontsAdapter!!.setOnItemClickListener { parent, view, position, id ->
                findViewById<RecyclerView>(R.id.recyclerViewTextFonts)
                        .smoothScrollToPosition(position)
                // The style picker opens only for fonts with more than one type and always starts
                // at type index 0; single-style fonts hide the options panel instead.
                if (fontsList[position].fontTypesList!!.size > 1) {
                    setFontStyleAdapter(position, fontsList[position].fontTypesList!!, 0)
                } else {
                    fadeOutAnim(findViewById<ConstraintLayout>(R.id.layoutFontStyleOptions))
                }
                // Tapping the font that is already selected only scrolls, so its style is not
                // re-applied and the preset is not marked as edited.
                if (fontsAdapter!!.selectedPosition != position) {
                    selectFont(position)
                    setEdit(true)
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
    private fun selectFont(position: Int) {
        try {
            // Only one font may be selected at a time.
            for (i in fontsList.indices) {
                fontsList[i].selected = false
            }

            fontsList[position].selected = true

            val selectedStyleIndex = fontsList[position].selectedIndex
            // A selectedIndex on the last type wraps back to 0. With 3 types, index 2 becomes 0
            // and index 1 stays 1; a font with a single type always ends at 0.
            if (selectedStyleIndex == fontsList[position].fontTypesList!!.size - 1) {
                fontsList[position].selectedIndex = 0
            } else {
                fontsList[position].selectedIndex = fontsList[position].selectedIndex
            }

            // Trimming drops the trailing space when typeName is empty, so "Roboto" + " " + ""
            // becomes "Roboto", while "Bold" gives "Roboto Bold".
            val finalFontString = (fontsList[position].fontName +
                    " " + fontsList[position].fontTypesList!![fontsList[position].selectedIndex].typeName)
                    .trim { it <= ' ' }

            presetTable!!.fontId = fontsList[position].id.toString()
            presetTable!!.fontTypeId = fontsList[position].fontTypesList!![fontsList[position].selectedIndex]
                    .id.toString()
            presetTable!!.fontName = finalFontString

            StampUtils.getInstance().applyFontToStamp(
                    fontsList[position].fontTypesList!![fontsList[position].selectedIndex].mTypeface,
                    findViewById(R.id.includeStamp))

            fontsAdapter!!.notifyDataSetChanged()
            fontsAdapter!!.setFontSelection(position, fontsList[position].selectedIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
