/*
 * Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): topic subscriptions
 * complete at once and no message is ever delivered. See README.md, "Stand-ins".
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that has already succeeded with its result; listeners run on the main thread.
 */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
