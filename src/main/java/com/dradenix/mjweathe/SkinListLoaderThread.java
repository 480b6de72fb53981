/*
 * Background thread that prepares its own Looper and creates a SkinLoadHandler there. It sends
 * that object to the caller's handler in message 407 and then runs the looper, but only while the
 * activity has no skin list yet.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SkinListLoaderThread extends Thread {
    final SkinListBaseActivity activity;
    Handler handler;
    Context context;

    public SkinListLoaderThread(SkinListBaseActivity activity, Context context, Handler handler) {
        super("COSDSkinListActivity");
        this.activity = activity;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        Looper.prepare();
        SkinLoadHandler skinLoadHandler = new SkinLoadHandler(this);
        // When the activity already has a skin list, run returns without sending a message or
        // looping, and the thread ends.
        if (activity.skinList == null) {
            Message message = handler.obtainMessage(407);
            message.obj = skinLoadHandler;
            handler.sendMessage(message);
            // Blocks here, processing this thread's message queue, until the looper is quit.
            Looper.loop();
        }
    }
}
