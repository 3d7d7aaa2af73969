/*
 * Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): topic subscriptions
 * complete at once and no message is ever delivered. See README.md, "Stand-ins".
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(null);
    }
}
