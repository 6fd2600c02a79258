/*
 * Stand-in for Google Play services' API client (not served by any registry here). Connecting
 * signs the player in at once, disconnecting signs out; the callback comes on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

    /**
     * Lacks onConnectionSuspended, which the library's callbacks also declare.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public static class Builder {
        private ConnectionCallbacks mCallbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final ConnectionCallbacks mCallbacks;
    private boolean mConnecting, mConnected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Never fails, unlike the library, which reports failures to a connection-failed listener that
     * this stub gives no way to add.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // A disconnect before this runs cancels the connection.
                if (mConnecting) {
                    mConnecting = false;
                    mConnected = true;
                    if (mCallbacks != null) {
                        mCallbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
