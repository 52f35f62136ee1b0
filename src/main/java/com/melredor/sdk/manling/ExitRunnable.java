/*
 * Builds and shows a two-button dialog on the Activity stored by MLSDK.init, so it needs init to
 * have run and must run on the main thread, as dialogs require.
 */
package com.melredor.sdk.manling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melredor.sdk.MLSDK;

/**
 * Asks the player: confirm finishes the Activity and ends the process, cancel does nothing.
 */
class ExitRunnable implements Runnable {

    ExitRunnable(ManweiSDK sdk) {
    }

    @Override
    public void run() {
        final Activity activity = MLSDK.getInstance().getContext();
        // A null listener still lets the Cancel button dismiss the dialog. The tests check this
        // through isShowing after the click.
        new AlertDialog.Builder(activity).setMessage("Exit the game?").setNegativeButton("Cancel", null)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                }).show();
    }
}
