package com.obriren.kotumb.app.View;

import android.app.ProgressDialog;
import android.content.Context;

import com.obriren.kotumb.app.R;

/**
 * A blocking "please wait" dialog (not a View): show(message) opens it and dismiss() closes it,
 * usually when the screen's getResponse runs.
 */
public class ProgressBar {

    private final ProgressDialog dialog;

    public ProgressBar(Context context) {
        dialog = new ProgressDialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String message) {
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the dialog; does nothing when it is not showing or its screen has already gone.
     */
    public void dismiss() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The dialog's window was already removed with its activity.
            e.printStackTrace();
        }
    }
}
