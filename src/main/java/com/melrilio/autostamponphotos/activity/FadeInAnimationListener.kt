package com.melrilio.autostamponphotos.activity

import android.view.animation.Animation

/**
 * Nothing needs doing on any event. Unlike the fade-out listener, this leaves visibility
 * unchanged.
 */
class FadeInAnimationListener : Animation.AnimationListener {
    override fun onAnimationEnd(p0: Animation?) {

    }

    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationStart(p0: Animation?) {

    }
}
