/*
 * Stand-in for Google Play services' API client. connect() reports onConnected to the connection
 * callbacks, unless a test set a ConnectionResult for the next connection to fail with: then the
 * failure listeners get that result.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() calls the callbacks at once on the calling thread with a null hint, where the library
 * connects asynchronously. addApi and addScope ignore their arguments. A failNextConnect result is
 * used once, by whichever client connects next, and leaves that client unconnected.
 */
public class GoogleApiClient {
    private static ConnectionResult nextFailure;

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    /** A test sets the result that the next connect() fails with. */
    public static void failNextConnect(ConnectionResult result) {
        nextFailure = result;
    }

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        ConnectionResult failure = nextFailure;
        nextFailure = null;
        if (failure != null) {
            Log.i("GoogleApiClient", "connection failed: " + failure);
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(failure);
            }
            return;
        }
        connected = true;
        Log.i("GoogleApiClient", "connected");
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
        Log.i("GoogleApiClient", "disconnected");
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
