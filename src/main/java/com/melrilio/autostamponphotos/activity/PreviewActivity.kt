/*
 * Shows the bitmap held in MyApplication.instance.tempBitmap in a large view and closes on touch.
 * onCreate drops the title bar, inflates the layout and wires the views. A touch on the image, on
 * the surrounding layout or outside the window finishes the activity. When the activity is
 * finishing, onPause applies fade animations to the exit.
 */
package com.melrilio.autostamponphotos.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import kotlinx.android.synthetic.main.activity_preview.*

/**
 * Display Configuration of Image Preview feature
 * */
class PreviewActivity : BaseActivity() {
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must be called before setContentView, so it runs before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        initViews()
        setFinishOnTouchOutside(true)
        onWindowFocusChanged(false)
    }

    private fun initViews() {
        // All view setup sits inside this try block, so an error here only prints the stack trace
        // and leaves the later listeners unset.
        try {
            bitmap = MyApplication.instance.tempBitmap
            imageViewLarge.setImageBitmap(bitmap)
            imageViewLarge.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // Finishes on the first press, and returning false lets other handlers still
                    // get the event.
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        finish()
                    }
                    return false
                }

            })
            layoutPreview.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        finish()
                    }
                    return false
                }

            })
            imageViewLarge.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) v.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        onBackPressed()
        onBackPressed()

        return super.onTouchEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // The fade transition applies only when leaving for good, not on a plain pause.
        if (isFinishing) overridePendingTransition(R.anim.fade_in_1, R.anim.fade_out_1)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


}
