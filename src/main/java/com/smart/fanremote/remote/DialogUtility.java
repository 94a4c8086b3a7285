/*
 * Builds the app's alert dialogs and reports each user choice through one callback interface, so
 * callers branch on an integer button index plus an optional string. The alert builders show their
 * dialog at once, while the progress helper only constructs one. Plain buttons come from a shared
 * factory that fixes the index when the listener is created and passes no value. Only the
 * text-entry positive button and the single-choice list supply a string.
 */
package com.smart.fanremote.remote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs shared by the remote and settings screens. Button index 1 is the positive button or a
 * chosen entry, 2 the negative button.
 */
public class DialogUtility {

    /**
     * Receives every dialog result: returnValue is null for plain button presses, the typed text
     * for the IP dialog's positive button, and the chosen entry for the list dialog.
     */
    public interface IDialogButtonClickListener {
        void onButtonClick(int buttonIndex, String returnValue);
    }

    /**
     * Returns the dialog without showing it; the caller shows it.
     */
    public static ProgressDialog showSimpleProgressDialog(Context context, String message) {
        // Nothing is shown here, so the caller calls show on the returned instance and later
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static void showInteractiveAlertDialog(Context context, String message, String title, String positive,
                                                  String negative, final IDialogButtonClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, buttonListener(1, listener))
                .setNegativeButton(negative, buttonListener(2, listener))
                .show();
    }

    public static void showIPDialog(Context context, String message, String title, String positive, String negative,
                                    String value, final IDialogButtonClickListener listener) {
        // The field is created per call and captured by the positive handler, which reads it only
        // when the button is pressed, so the listener gets the text as edited. value prefills it
        // untrimmed.
        final EditText editText = new EditText(context);
        editText.setText(value);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonClick(1, editText.getText().toString());
                    }
                })
                .setNegativeButton(negative, buttonListener(2, listener))
                .show();
    }

    /**
     * checkedIndex preselects an entry, and -1 preselects none. Tapping an entry both closes the
     * dialog and reports it, so no positive button is needed.
     */
    public static void showConnectionModeDialog(Context context, String title, String negative, final String[] items,
                                                int checkedIndex, final IDialogButtonClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single-choice list does not close itself on selection the way the
                        // builder's buttons do, so it is dismissed explicitly before reporting.
                        dialog.dismiss();
                        listener.onButtonClick(1, items[which]);
                    }
                })
                .setNegativeButton(negative, buttonListener(2, listener))
                .show();
    }

    /**
     * The index is fixed here rather than taken from the platform's which argument. The listener
     * must be non-null, because it is called without a check.
     */
    private static DialogInterface.OnClickListener buttonListener(final int buttonIndex,
                                                                  final IDialogButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onButtonClick(buttonIndex, null);
            }
        };
    }
}
