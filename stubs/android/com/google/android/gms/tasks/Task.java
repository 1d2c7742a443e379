// Stand-in for Google Play services' Task: the stand-in services finish their work before they
// hand out a task, so a task is made already complete, with a result or a failure. As with the
// real Task, a completion listener is called on the main thread, posted there even when the task
// is already complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    /** A successful task with the given result. */
    public Task(TResult result) {
        this.result = result;
        this.exception = null;
    }

    /** A failed task. */
    public Task(@NonNull Exception exception) {
        this.result = null;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
