package com.melrilio.autostamponphotos.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.melrilio.autostamponphotos.R

/**
 * Posted rather than run at once, so the scroll happens after the list is shown and laid out.
 * fontsAdapter must be set by then, or the access throws.
 */
internal class ScrollToSelectedFontRunnable(private val listener: FontListClickListener) : Runnable {
    override fun run() {
        (listener.activity.findViewById<View>(R.id.recyclerViewTextFonts) as RecyclerView).smoothScrollToPosition(listener.activity.fontsAdapter.selectedPosition)
    }
}
