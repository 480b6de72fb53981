/*
 * Records the outcome of one automatic share in preferences, then ends the service. Code 101
 * increments the stored failure count, while 103 and 105 store today's date as the last successful
 * share. Every message, whatever its code, releases the preferences, calls
 * CWSAutoShareService.stopWork and stops the service, so each start handles a single result.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ShareServiceHandler extends Handler {

    private CWSAutoShareService service;

    public ShareServiceHandler(CWSAutoShareService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
	public final void handleMessage(Message msg) {
        SharedPrefsStore prefsStore = new SharedPrefsStore(
                PreferenceManager.getDefaultSharedPreferences(service));
		// Uses the default time zone and locale, so the saved day follows the device clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(new Date());
        AppUtils.log(Log.WARN, "CIncomingHandler", "msg.what = " + msg.what);
        switch (msg.what) {
        	case 101:
                int count = prefsStore.getUpdateFailedCount() + 1;
                prefsStore.saveUpdateFailedCount(count);
                break;
        	case 103:
                prefsStore.saveLastSuccessShareDate(date);
                break;
        	case 105:
                prefsStore.saveLastSuccessShareDate(date);
                break;
            default:
                break;
        }

        prefsStore.releasePrefs();
        CWSAutoShareService.stopWork();
        service.stopSelf();
    }
}
