/*
 * Animation listener that waits two seconds after a tooltip's animation ends, then plays the
 * zoom-out animation on the same view and sets it to GONE. The MainActivity supplies the context
 * for loading the animation.
 */
package com.melrilio.autostamponphotos.activity

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.melrilio.autostamponphotos.R

/**
 * Show Tool Tips Animation Listener; hides the tooltip view after a delay
 * @param activity Instance of [MainActivity]
 * */
class ShowToolTipsAnimationListener(private var activity: MainActivity, private var view: View) :
    Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        try {
            // Handler() binds to the looper of the calling thread, so the delayed block runs there
            // 2000 ms after the first animation ends.
            Handler().postDelayed({
                val zoomOutAnimation: Animation =
                    AnimationUtils.loadAnimation(activity.activity, R.anim.zoom_out_new)
                zoomOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // Setting GONE only after the zoom-out ends lets the animation play before
                        // the view leaves the layout.
                        view.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}


                })
                view.startAnimation(zoomOutAnimation)
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
