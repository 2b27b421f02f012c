// Stand-in for Firebase Cloud Messaging (needs a Firebase project): getToken answers a token it makes once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.call(() -> token);
    }

    public Task<Void> setNotificationDelegationEnabled(boolean enabled) {
        return Tasks.forResult(null);
    }
}
