/* Stand-in for Firebase Analytics (not served by any registry here): keeps the screen it is given. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    /** The screen name last logged. */
    public String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Only keeps the name; the real call logs a screen view.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }
}
