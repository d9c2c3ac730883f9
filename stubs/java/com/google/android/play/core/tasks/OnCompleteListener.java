// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): tasks.OnCompleteListener.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
