/*
 * Builds the horizontal font-style picker for one font. On run it fades in the options layout and
 * gives the style list a horizontal layout manager. It clears isSelected on every style in the
 * passed list, wraps the list in a new FontStyleAdapter stored on the activity, preselects
 * childIndex and installs a click listener. That listener reads index back from this runnable, so
 * later clicks update the font this runnable was built for.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.FontStyleAdapter
import com.melrilio.autostamponphotos.db.FontTypeTable

/**
 * index picks the font in fontsList. childIndex is the style preselected in fontStyleList.
 */
internal class FontStyleSetupRunnable(
        val activity: PresetWorkSpaceActivity, val fontStyleList: ArrayList<FontTypeTable>,
        val childIndex: Int, val index: Int
) : Runnable {
    override fun run() {
        activity.fadeInAnim(activity.findViewById<View>(R.id.layoutFontStyleOptions) as ConstraintLayout)
        val optionsView = activity.findViewById<View>(R.id.recyclerViewFontStyle) as RecyclerView
        optionsView.layoutManager = LinearLayoutManager(activity.activity, RecyclerView.HORIZONTAL, false)
        (activity.findViewById<View>(R.id.recyclerViewFontStyle) as RecyclerView).setHasFixedSize(true)
        // With an empty list the loop is skipped and the adapter gets no items.
        for (s in 0 until fontStyleList.size) {
            fontStyleList[s].isSelected = false
        }
        // Replaces any adapter from an earlier run, so each run rebinds the picker to this list.
        activity.fontStyleAdapter = FontStyleAdapter(activity.activity, fontStyleList)
        (activity.findViewById<View>(R.id.recyclerViewFontStyle) as RecyclerView).adapter = activity.fontStyleAdapter
        // Must follow the assignment above, because it goes through activity.fontStyleAdapter and
        // would otherwise select in the previous adapter.
        activity.fontStyleAdapter.setFontTypeSelection(childIndex)
        // The listener keeps this runnable, to read index when an item is clicked.
        activity.fontStyleAdapter.setOnItemClickListener(FontStyleItemClickListener(this))
    }
}
