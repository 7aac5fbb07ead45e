/*
 * Shows one non-cancellable dialog holding a progress spinner for an activity. startLoading
 * creates the dialog on first use and skips showing it when the activity is finishing or it is
 * already visible, so repeated calls do not stack dialogs; dismiss does nothing if it is not
 * showing.
 */
package com.example.csoulution;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class LoadingDialog {

    private final Activity activity;
    private Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoading() {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
