/*
 * Runs one image download on its own thread through the activity's downloadImage, using the URL,
 * file path and context it was given. It then reports back through the activity's handler. Both
 * cancel and run may be called from different threads, linked only by the cancelled flag.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.os.Message;

public final class OnlineImageDownloadThread extends Thread {
    private COSDSkinDetailActivity activity;
    /**
     * volatile so that a cancel made on another thread is seen when run checks the flag after the
     * download.
     */
    private volatile boolean cancelled;
    private Context context;
    private String filePath;
    private int position;
    private String url;

    OnlineImageDownloadThread(COSDSkinDetailActivity activity, String url, String filePath, Context context, int position) {
        super("DownloadImageThread");
        this.activity = activity;
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.position = position;
        this.cancelled = false;
    }

    /**
     * Only suppresses the result message; a download already running is not interrupted.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void run() {
        // Message 306, carrying the file path and list position, is sent only when the download
        // succeeded and cancel() was not called.
        if ((activity.downloadImage(this.url, this.filePath, this.context)) && (!this.cancelled)) {
            Message msg = activity.handler.obtainMessage(306);
            msg.obj = this.filePath;
            // position is passed through unchanged from the constructor.
            msg.arg1 = this.position;
            activity.handler.sendMessage(msg);
        }
    }
}
