/*
 * Hides the held view once its animation ends; the start and repeat callbacks do nothing.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View
import android.view.animation.Animation

class FadeOutAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        // GONE, unlike INVISIBLE, also gives up the view's layout space, so neighbouring views can
        // move.
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
