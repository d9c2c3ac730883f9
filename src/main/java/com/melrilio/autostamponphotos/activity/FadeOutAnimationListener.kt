package com.melrilio.autostamponphotos.activity

import android.view.View
import android.view.animation.Animation

class FadeOutAnimationListener(private val view: View) : Animation.AnimationListener {
    /**
     * Hide only when the fade ends, so the view stays visible while it fades.
     */
    override fun onAnimationEnd(p0: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationStart(p0: Animation?) {

    }
}
