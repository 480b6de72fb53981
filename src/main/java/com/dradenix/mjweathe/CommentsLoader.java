/*
 * Runs the activity's comment download on a separate thread. It records whether comments arrived,
 * then posts message 313 on success or 314 on failure to the activity's handler. If cancelled is
 * already set when the download returns, the thread finishes the activity instead of posting.
 */
package com.dradenix.mjweathe;

import android.os.Message;

public final class CommentsLoader extends Thread {
    private COSDSkinDetailActivity activity;
    private String url;
    private boolean loaded;

    boolean cancelled;

    public CommentsLoader(COSDSkinDetailActivity activity, String url) {
        super("GetCommentsThread");
        this.activity = activity;
        this.url = url;
        cancelled = false;
    }

    @Override
    public final void run() {
        // loadComments blocks this thread. cancelled is read only after it returns, so a cancel
        // during the download takes effect only here.
        loaded = activity.loadComments(url);
        if (loaded) {
            if (!cancelled) {
                activity.hasComments = true;
                Message message = activity.handler.obtainMessage(313);
                activity.handler.sendMessage(message);
            } else {
                // finish is called from this worker thread, not the UI thread, whichever way the
                // download ended.
                activity.finish();
            }
        } else {
            if (!cancelled) {
                activity.hasComments = false;
                Message message = activity.handler.obtainMessage(314);
                activity.handler.sendMessage(message);
            } else {
                activity.finish();
            }
        }
    }
}
