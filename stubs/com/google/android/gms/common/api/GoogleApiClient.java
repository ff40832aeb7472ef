/*
 * The Builder fills one client; enableAutoManage keeps its listener and hooks the activity
 * lifecycle, while addApi and addScope drop their arguments, which the real builder records.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient on a device without Play services: every
 * connection fails with ConnectionResult.SERVICE_MISSING, told to the failure listener if any. An
 * auto-managed client connects when its activity starts and disconnects when it stops.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    private OnConnectionFailedListener failedListener;

    public void connect() {
        if (failedListener != null)
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }

    public void disconnect() {
    }

    /**
     * Always false, unlike a real client once it has connected.
     */
    public boolean isConnected() {
        return false;
    }

    public static class Builder {

        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity,
                                        OnConnectionFailedListener listener) {
            client.failedListener = listener;
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source,
                                           @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START)
                        client.connect();
                    else if (event == Lifecycle.Event.ON_STOP)
                        client.disconnect();
                }
            });
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
