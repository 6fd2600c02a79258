/*
 * Inflates the fixed multiplayer layout and adds no behaviour of its own.
 */
package com.telviria.personal.voice.judge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The multiplayer screen, shown once the waiting room's game starts. */
public class MultiActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_multi, container, false);
    }
}
