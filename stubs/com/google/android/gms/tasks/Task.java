package com.google.android.gms.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Stand-in for Google Play services' Task: a task that has already completed, so a listener is
 * called at once.
 */
public class Task<TResult> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Activity activity,
                                               @NonNull OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
