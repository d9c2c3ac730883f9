/*
 * Removes the held view from the layout once its slide animation ends; the other callbacks do
 * nothing.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View
import android.view.animation.Animation

class SlideDownAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        // Setting GONE here, not at start, lets the slide play out fully before the view
        // disappears.
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
