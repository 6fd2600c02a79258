/*
 * Builds the main menu screen and routes each button press to the hosting listener, except the
 * YouTube button, which starts its own screen directly. The host must call setListener before any
 * press, since onClick uses the listener unchecked. For the three sing modes the listener first
 * receives setMenuP with 1, 2 or 3 and then the start call. The sign-in flag may be set before the
 * view exists: it is stored and applied once onCreateView has found both buttons.
 */
package com.telviria.personal.voice.judge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main menu: the three sing modes, singing with YouTube, achievements, leaderboard, sign in /
 * out and the menu dialog. Each of the three sing modes first tells the judge which mode Back
 * restarts; YouTube has its own judge.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until setListener is called; every branch of onClick except YouTube dereferences it.
     */
    Listener mListener = null;
    private boolean mShowSignIn = true;
    private View mSignInButton, mSignOutButton;

    public interface Listener {
        void setMenuP(int menu);

        void onStartNoMusic();

        void onStartWithMusic();

        void onStartWithInstrumentalMusic();

        void onShowAchievements();

        void onShowLeaderboards();

        void onSignInButtonClicked();

        void onSignOutButtonClicked();

        void openMenuDialog();
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mainmenu, container, false);
        final int[] buttons = {R.id.menu_nomusic, R.id.menu_withmusic, R.id.menu_instru,
                R.id.menu_youtube, R.id.menu_achievements, R.id.menu_leaderboard,
                R.id.menu_signin, R.id.menu_signout, R.id.menu_menu};
        // Every id must exist in fragment_mainmenu, or findViewById returns null and this line
        // throws.
        for (int id : buttons) {
            v.findViewById(id).setOnClickListener(this);
        }
        mSignInButton = v.findViewById(R.id.menu_signin);
        mSignOutButton = v.findViewById(R.id.menu_signout);
        // Applies any flag set through setShowSignInButton before the view was created.
        updateUi();
        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An if chain over the ids; a press on a view with none of these ids does nothing.
        if (id == R.id.menu_nomusic) {
            mListener.setMenuP(1);
            mListener.onStartNoMusic();
        } else if (id == R.id.menu_withmusic) {
            mListener.setMenuP(2);
            mListener.onStartWithMusic();
        } else if (id == R.id.menu_instru) {
            mListener.setMenuP(3);
            mListener.onStartWithInstrumentalMusic();
        } else if (id == R.id.menu_youtube) {
            startActivity(new Intent(getActivity(), YoutubeActivity.class));
        } else if (id == R.id.menu_achievements) {
            mListener.onShowAchievements();
        } else if (id == R.id.menu_leaderboard) {
            mListener.onShowLeaderboards();
        } else if (id == R.id.menu_signin) {
            mListener.onSignInButtonClicked();
        } else if (id == R.id.menu_signout) {
            mListener.onSignOutButtonClicked();
        } else if (id == R.id.menu_menu) {
            mListener.openMenuDialog();
        }
    }

    /** Shows sign in while signed out and sign out while signed in; kept until the view exists. */
    public void setShowSignInButton(boolean showSignIn) {
        mShowSignIn = showSignIn;
        updateUi();
    }

    private void updateUi() {
        // Null before onCreateView, so a call from setShowSignInButton then only stores the flag.
        // Both buttons are found together, so checking one covers the other.
        if (mSignInButton != null) {
            mSignInButton.setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
            mSignOutButton.setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
        }
    }
}
