/*
 * Owns a GoogleApiClient created in onCreate, and connects it in each onStart while auto-connect
 * is on and the games bit is requested. Connecting is asynchronous: success arrives later through
 * onConnected, which calls the subclass's onSignInSucceeded. signOut turns auto-connect off and
 * disconnects; beginUserInitiatedSignIn turns it back on and connects at once.
 */
package com.telviria.personal.voice.judge.utils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of an activity that signs in to Play Games. It connects on every start unless the player
 * signed out, and reports the outcome through onSignInSucceeded / onSignInFailed.
 */
public abstract class BaseGameActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks {

    /** The only client there is; setRequestedClients must come before super.onCreate. */
    public static final int CLIENT_GAMES = 1;

    /**
     * A bit mask tested against CLIENT_GAMES; with that bit cleared, onStart never connects.
     */
    private int mRequestedClients = CLIENT_GAMES;
    private GoogleApiClient mApiClient;
    /**
     * Held only by this instance, so a recreated activity starts with auto-connect on again.
     */
    private boolean mConnectOnStart = true;

    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mConnectOnStart && (mRequestedClients & CLIENT_GAMES) != 0) {
            mApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onSignInSucceeded();
    }

    protected GoogleApiClient getApiClient() {
        return mApiClient;
    }

    protected boolean isSignedIn() {
        // Stays false right after connect until onConnected has arrived.
        return mApiClient.isConnected();
    }

    protected void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        mApiClient.connect();
    }

    protected void signOut() {
        mConnectOnStart = false;
        mApiClient.disconnect();
    }

    protected void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
