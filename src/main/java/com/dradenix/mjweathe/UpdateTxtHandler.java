/*
 * Handles messages on the given looper for the text update work; codes 100 and 101 log failure or
 * success as warnings.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class UpdateTxtHandler extends Handler{
    private CAdUpdateTxtService service;

    public UpdateTxtHandler(CAdUpdateTxtService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
                AppUtils.log(Log.WARN, "CIncomingHandler", "MSG_THREAD_UPDATE_TXT_FAILED");
                break;
            case 101:
                AppUtils.log(Log.WARN, "CIncomingHandler", "MSG_THREAD_UPDATE_TXT_SUCCESS");
                break;
            default:
                break;
        }

        // For every message, known code or not, the update thread is joined before the service
        // stops itself.
        CAdUpdateTxtService.joinThread();

        service.stopSelf();
    }
}
