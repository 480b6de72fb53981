package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class CancelListener implements DialogInterface.OnCancelListener {
    private MessageDialog handlerHolder;
    private WidgetPrefs loadingController;

    CancelListener(MessageDialog paramDialog, WidgetPrefs paramWidgetPrefs) {
        this.handlerHolder = paramDialog;
        this.loadingController = paramWidgetPrefs;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        // The notice is recorded as answered before message 126 reaches the dialog's handler, and
        // the dialog is dismissed last.
        this.loadingController.clearStartupDialog();
        Message message = handlerHolder.handler.obtainMessage(126);
        handlerHolder.handler.sendMessage(message);
        paramDialogInterface.dismiss();
    }
}
