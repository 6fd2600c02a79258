/*
 * Sends the user to a YouTube karaoke search and, when the user returns, replaces itself with the
 * judge screen.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a YouTube karaoke video to sing along with (the YouTube app or the browser); when the
 * user comes back, the judge (YtJudgment) takes over and this screen closes.
 */
public class YoutubeActivity extends Activity {

    static final String VIDEO_URL = "https://www.youtube.com/results?search_query=karaoke";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_URL)));
    }

    @Override
    protected void onRestart() {
        // onRestart only runs when this stopped screen comes back, so the judge opens after the
        // viewer is left, not at first launch. finish removes this screen so that Back in the
        // judge does not land on it.
        super.onRestart();
        startActivity(new Intent(this, YtJudgment.class));
        finish();
    }
}
