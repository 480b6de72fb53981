package com.dradenix.mjweathe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Background thread with its own Looper. Work is posted to it through threadHandler.
 */
final class NetworkThread extends Thread {
    Handler threadHandler = null;
    Handler callbackHandler = null;
    NetworkRequest task = null;
    CShareData shareData = null;
    WidgetPrefs prefs = null;
    Context context = null;
    int cityIndex = 0;

    public NetworkThread(CShareData shareData, WidgetPrefs prefs, Handler callbackHandler,
            Context context) {
        this.shareData = shareData;
        this.prefs = prefs;
        this.callbackHandler = callbackHandler;
        this.context = context;
    }

    public final boolean cancelTask() {
        if (task != null) {
            task.setStatus(3);
            task.stop();
        }
        return true;
    }

    /**
     * Stays null until run() has created the handler. Callers should wait for message 2 on
     * callbackHandler before using it.
     */
    public final Handler getThreadHandler() {
        return this.threadHandler;
    }

    // Called when the thread quits. This thread opens no database, and the settings are saved as
    // they are set, so there is nothing left to close or save.
    final void closeDB035() {
    }

    final void closeDB039() {
    }

    final void closeDB040() {
    }

    final void closeDB130() {
    }

    final void saveParams() {
    }

    @Override
    public final void run() {
        // A Handler can only be created on a thread that has a prepared Looper, so this must come
        // first.
        Looper.prepare();
        this.threadHandler = new NetworkMessageHandler(this);
        // The ready signal goes out 100 ms later, after threadHandler is assigned.
        this.callbackHandler.sendMessageDelayed(this.callbackHandler.obtainMessage(2), 100L);

        // at this step, thread started
        Looper.loop();
        // Reached only after the looper quits.
        Log.d("AsyncNetworkThread", "network thread is stop");
    }
}
