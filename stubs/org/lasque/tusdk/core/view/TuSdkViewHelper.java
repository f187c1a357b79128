// Stand-in for the TuSDK library's view helper: a plain two-button alert that calls the delegate.
package org.lasque.tusdk.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TuSdkViewHelper {

    public interface AlertDelegate {
        void onAlertConfirm(AlertDialog alert);

        void onAlertCancel(AlertDialog alert);
    }

    public static AlertDialog alert(final AlertDelegate delegate, Context context, String title, String message,
                                    String cancelText, String confirmText) {
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        delegate.onAlertCancel(dialog[0]);
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        delegate.onAlertConfirm(dialog[0]);
                    }
                })
                .show();
        return dialog[0];
    }
}
