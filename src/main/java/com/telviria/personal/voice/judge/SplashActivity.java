/*
 * Shows a splash layout and, SPLASH_TIME ms after each start, asks the listener to show the menu.
 * Stopping the fragment first cancels the request, so a later start waits the full 2000 ms again.
 */
package com.telviria.personal.voice.judge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first screen: shows the app's name for SPLASH_TIME ms, then asks the listener for the menu.
 */
public class SplashActivity extends Fragment {

    static final int SPLASH_TIME = 2000;

    /**
     * Bound to the looper of the thread that creates the fragment, so the menu call runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    Listener mListener = null;

    public interface Listener {
        void showMenu();
    }

    private final Runnable mShowMenu = new Runnable() {
        public void run() {
            // The listener must be set before the delay ends, because this call does not check for
            // null.
            mListener.showMenu();
        }
    };

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.postDelayed(mShowMenu, SPLASH_TIME);
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mShowMenu);
    }
}
