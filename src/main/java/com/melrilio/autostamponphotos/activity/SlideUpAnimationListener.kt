/*
 * Animation listener with all three callbacks empty, so the slid view keeps the visibility it had
 * before.
 */
package com.melrilio.autostamponphotos.activity

import android.view.animation.Animation

class SlideUpAnimationListener : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
