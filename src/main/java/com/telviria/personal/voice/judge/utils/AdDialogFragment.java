/*
 * Builds a two-button alert with the ad text; the positive button opens the developer's store page
 * and the negative one only closes the dialog.
 */
package com.telviria.personal.voice.judge.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telviria.personal.voice.judge.R;

/** The app's own full-screen ad: a word for the developer's other apps. */
public class AdDialogFragment extends DialogFragment {

    static final String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in onCreateDialog, so the DialogFragment rebuilds the dialog after a configuration
        // change instead of losing it.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.ad_text)
                .setPositiveButton(R.string.ad_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DEVELOPER_URL)));
                    }
                })
                .setNegativeButton(R.string.ad_close, null)
                .create();
    }
}
