// Stand-in for Play Core in-app updates (com.google.android.play:core 1.x, not served): tasks.Task.
package com.google.android.play.core.tasks;

/** A task that has already finished, with a result; its listeners run as they are added. */
public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs the listener at once, not posted to the main thread.
        listener.onComplete(this);
        return this;
    }

    /** A finished successful task never fails, so the listener is not called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
