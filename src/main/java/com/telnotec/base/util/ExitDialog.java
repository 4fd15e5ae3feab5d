package com.telnotec.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telnotec.base.AppResources;

/**
 * Asks before an activity is left, and finishes it on yes.
 */
public class ExitDialog {

    public enum DialogType {
        /** A yes/no confirmation dialog. */
        DIALOG
    }

    private final Activity activity;
    private final int messageResId;

    public ExitDialog(Activity activity, DialogType type, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    /**
     * Returns false, showing nothing, when the activity is already finishing.
     */
    public boolean show() {
        if (activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(AppResources.Strings.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(AppResources.Strings.no, null)
                .show();
        return true;
    }
}
