/*
 * Shows a non-cancelable message dialog with a checkbox, and on close saves the checkbox state
 * through DialogPrefs under a key the caller gives. showIfNotHidden reads that same key and builds
 * and shows the dialog only while the stored value is false, so ticking the box suppresses later
 * calls with the same key.
 */
package com.telnotec.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnotec.base.AppResources;
import com.telnotec.base.util.DialogPrefs;

public class CheckBoxDialog extends Dialog {
    private String prefKey;

    public CheckBoxDialog(Context context) {
        super(context, AppResources.Styles.MyDialog);
        setContentView(AppResources.Layouts.dialog_checkbox);
        setupCloseButton();
    }

    private void setupCloseButton() {
        // Back presses and outside touches cannot cancel the dialog, so the user leaves through
        // the close button, the only place the checkbox state is written.
        setCancelable(false);

        View closeBtn = findViewById(AppResources.Ids.dialog_checkbox_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no key there is nowhere to store the choice, so the dialog just closes.
                if (TextUtils.isEmpty(prefKey)) {
                    dismiss();
                    return;
                }

                CheckBox checkBox = (CheckBox) findViewById(AppResources.Ids.dialog_checkbox_checkbox);
                boolean dontShowAgain = checkBox.isChecked();
                // The unchecked state is written too, as false, so the dialog keeps appearing.
                DialogPrefs.setBoolean(getContext(), prefKey, dontShowAgain);
                dismiss();
            }
        });
    }

    public static void showIfNotHidden(Activity activity,
                                       int titleResId, int messageResId, String pref_key) {
        if (!DialogPrefs.getBoolean(activity, pref_key)) {
            CheckBoxDialog dialog = new CheckBoxDialog(activity);
            dialog.setTitle(titleResId);
            dialog.setMessage(messageResId);
            dialog.setPrefKey(pref_key);
            dialog.show();
        }
    }

    public void setMessage(int resId) {
        TextView textView = (TextView) findViewById(AppResources.Ids.dialog_checkbox_text);
        textView.setText(resId);
    }

    public void setPrefKey(String key) {
        this.prefKey = key;
    }
}
