/*
 * Worker thread that deletes the selected skin directory from the SD card and reports to a
 * Handler: message 0 carries a wait text, message 2 means the deletion finished, and -1 means an
 * exception occurred.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;

final class DeleteSkinThread extends Thread {

    private CSkinSDCardLoader loader;

    private Handler handler = null;

    public DeleteSkinThread(CSkinSDCardLoader loader, Handler handler) {
        super();
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {

            Message message = this.handler.obtainMessage(0);
            message.obj = "请稍后，正在执行删除...";
            this.handler.sendMessage(message);

            FileUtils fileUtils = new FileUtils();

            // With selectedIndex 0 nothing is deleted and no message 2 follows, so the handler
            // sees only message 0.
            if (this.loader.selectedIndex != 0) {
                String skinpath = "/sdcard/moji/" + (String) loader.skinDirs.get(loader.selectedIndex);
                fileUtils.deleteDir(skinpath);

                Message doneMsg = this.handler.obtainMessage(2);
                this.handler.sendMessage(doneMsg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Message message = handler.obtainMessage(-1);
            this.handler.sendMessage(message);
        }
    }

}
