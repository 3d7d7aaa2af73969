/*
 * Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): topic subscriptions
 * complete at once and no message is ever delivered. See README.md, "Stand-ins".
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
