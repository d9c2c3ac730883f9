/*
 * Animation listener with all three callbacks empty, so it changes nothing at any animation stage.
 */
package com.melrilio.autostamponphotos.activity

import android.view.animation.Animation

class FadeInAnimationListener : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
