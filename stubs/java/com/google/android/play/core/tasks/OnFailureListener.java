// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): tasks.OnFailureListener.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
