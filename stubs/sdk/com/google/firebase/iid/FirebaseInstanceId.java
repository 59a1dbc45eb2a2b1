/*
 * Stand-in for Firebase's instance id: one token for this install, made on first request and kept.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        Log.i("FirebaseInstanceId", "getToken(" + authorizedEntity + ", " + scope + "): " + token);
        return token;
    }
}
