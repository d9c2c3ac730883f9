/*
 * Moves the top child by its translationX and reports openings and closings to one listener.
 * onInterceptTouchEvent takes over a gesture only once it is clearly sideways, and onTouchEvent
 * then moves the child within the range the children behind allow. openDirection and reachedEnd
 * carry state across gestures, so onClose fires only after an onOpen.
 */
package com.melrilio.autostamponphotos.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A row whose top child (the last one, e.g. layoutDrag) can be dragged sideways to reveal the
 * children behind it. Children behind in the right half are revealed by dragging LEFT, those in
 * the left half by dragging RIGHT. Released past half way, the row opens fully; otherwise it
 * closes.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeActionsListener {
        fun onOpen(direction: Int, isContinuous: Boolean)
        fun onClose()
    }

    companion object {
        const val LEFT = 1
        const val RIGHT = 2
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: SwipeActionsListener? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * The child's translation at touch-down, so a drag on an already open row continues from where
     * the row rests.
     */
    private var startTranslation = 0f
    private var isDragging = false
    private var reachedEnd = false
    private var openDirection = 0

    fun setOnActionsListener(listener: SwipeActionsListener?) {
        this.listener = listener
    }

    private fun dragView(): View? {
        // The last child is the one drawn on top in a FrameLayout.
        return if (childCount > 0) getChildAt(childCount - 1) else null
    }

    /** Width revealed when dragging LEFT: the children behind that sit in the right half. */
    private fun leftRange(): Int {
        var range = 0
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            // With width 400, a child at left 300 gives 100 and one at left 200 gives 200, since a
            // left edge exactly at the middle counts; GONE children and the top child are left
            // out.
            if (child.visibility != View.GONE && child.left >= width / 2) {
                range = maxOf(range, width - child.left)
            }
        }
        return range
    }

    /** Width revealed when dragging RIGHT: the children behind that sit in the left half. */
    private fun rightRange(): Int {
        var range = 0
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE && child.right <= width / 2) {
                range = maxOf(range, child.right)
            }
        }
        return range
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startTranslation = dragView()?.translationX ?: 0f
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // A move is taken only past the slop and only when it is more sideways than up or
                // down, so vertical scrolling still reaches the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.y - downY)) {
                    startDrag()
                }
            }
        }
        // Returning true moves the rest of the gesture to onTouchEvent.
        return isDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = dragView() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                startTranslation = view.translationX
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    startDrag()
                }
                if (isDragging) {
                    // Clamped to [-leftRange, rightRange]; with ranges of 100 and 0, a drag of
                    // -150 from 0 stops at -100, and a drag of +30 stays at 0.
                    val translation = Math.max(-leftRange().toFloat(), Math.min(rightRange().toFloat(), startTranslation + dx))
                    view.translationX = translation
                    // The non-zero check keeps a side whose range is 0 from counting as reached.
                    // Once set, reachedEnd stays true until the next drag starts, even if the row
                    // is pulled back.
                    if (translation != 0f && (translation == -leftRange().toFloat() || translation == rightRange().toFloat())) {
                        reachedEnd = true
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    val translation = view.translationX
                    when {
                        // With a leftRange of 100, a release at -60 opens to -100, and a release
                        // at -40 closes.
                        translation < 0 && -translation > leftRange() / 2f -> open(LEFT, -leftRange().toFloat())
                        translation > 0 && translation > rightRange() / 2f -> open(RIGHT, rightRange().toFloat())
                        else -> close(true)
                    }
                }
                return true
            }
        }
        return true
    }

    private fun startDrag() {
        isDragging = true
        reachedEnd = false
        // Stops the parent, such as a scrolling list, from taking the rest of this gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun open(direction: Int, translation: Float) {
        dragView()?.animate()?.translationX(translation)?.start()
        openDirection = direction
        // Continuous when the row was dragged all the way open rather than let go half way.
        listener?.onOpen(direction, reachedEnd)
    }

    /**
     * Slides the top child back over the others, animated or at once.
     */
    fun close(animated: Boolean) {
        val view = dragView() ?: return
        // Cancels a running open animation so that it cannot carry the child away again after
        // closing.
        view.animate().cancel()
        if (animated) {
            view.animate().translationX(0f).start()
        } else {
            view.translationX = 0f
        }
        if (openDirection != 0) {
            openDirection = 0
            listener?.onClose()
        }
    }
}
