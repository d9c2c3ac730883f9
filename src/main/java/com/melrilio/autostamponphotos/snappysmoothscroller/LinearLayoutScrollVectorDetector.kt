/*
 * Lets SnappySmoothScroller get a scroll direction from a LinearLayoutManager by passing the
 * target position straight to that manager's own vector computation.
 */
package com.melrilio.autostamponphotos.snappysmoothscroller

import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager

internal class LinearLayoutScrollVectorDetector(private val layoutManager: LinearLayoutManager) :
    SnappySmoothScroller.ScrollVectorDetector {
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        // LinearLayoutManager returns null when it has no child views, and that null is passed
        // through unchanged.
        return layoutManager.computeScrollVectorForPosition(targetPosition)
    }
}
