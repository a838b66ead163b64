package kr.teltelin.android.play;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds and shows a one-button alert. The null listener means OK only dismisses it, and the
 * status flag picks the success icon when true and the fail icon when false.
 */
public class AlertDialogManager {
    /**
     * An alert with an OK button, its icon success or fail by status.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? R.drawable.success : R.drawable.fail)
                .setPositiveButton("OK", null)
                .show();
    }
}
