/*
 * Opens the font list on click, but only when the list is GONE; a click while it already shows
 * does nothing. Opening hides the other slider panels, calls setBottomSelection(5), and posts a
 * scroll to the chosen font. It then slides the list up.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.melrilio.autostamponphotos.R

internal class FontListClickListener(val activity: PresetWorkSpaceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fontListView = activity.findViewById<View>(R.id.recyclerViewTextFonts) as RecyclerView
        if (fontListView.visibility == View.GONE) {
            activity.hideAllSliderOptions()
            activity.setBottomSelection(5)

            // This null check comes after the view was already cast and read, so a missing view
            // fails there first.
            if (activity.findViewById<View>(R.id.recyclerViewTextFonts) != null) {
                (activity.findViewById<View>(R.id.recyclerViewTextFonts) as RecyclerView).post(ScrollToSelectedFontRunnable(this))
            }
             activity.slideUp(activity.findViewById<View>(R.id.recyclerViewTextFonts) as RecyclerView)
        }
    }
}
