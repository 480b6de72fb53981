package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the looper of the thread that constructs it. Message 409 ends that looper.
 */
final class SkinLoadHandler extends Handler {

    /**
     * 列表加载线程
     */
    private SkinListLoaderThread loaderThread;

    SkinLoadHandler(SkinListLoaderThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    /**
     * 处理消息
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        //根据消息类型进行处理
        switch (msg.what) {
            case 401:
                //生成皮肤url页路径,向指定url发送请求,获取皮肤列表url页内容
                loaderThread.activity.skinUrl = loaderThread.activity.fullSkinUrl(loaderThread.activity.startIndex, loaderThread.activity.endIndex, loaderThread.activity.sortOrder);
                // If the stream cannot be opened (openStream gives null or throws), the list is
                // answered with 411, as for a reply that cannot be read.
                InputStream inputStream = null;
                try {
                    inputStream = AppUtils.openStream("http://" + loaderThread.activity.skinUrl, loaderThread.context);
                } catch (Exception e) {
                    //打印堆栈跟踪信息
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    List<COSDSkinInfo> skins = loaderThread.activity.parseSkins(inputStream);
                    // A first entry with a non-null statusCode takes precedence. Reply 404 carries
                    // that value parsed as an int in arg1 and the first statusMessage in obj, and
                    // skinList is left unchanged.
                    if (skins != null && skins.get(0).getStatusCode() != null) {
                        //生成返回消息
                        Message reply = new Message();
                        reply.what = 404;
                        reply.arg1 = Integer.valueOf(skins.get(0).getStatusCode());
                        reply.obj = skins.get(0).getStatusMessage();
                        //发送消息
                        loaderThread.handler.sendMessage(reply);
                    } else if (skins != null && !loaderThread.activity.loadingMore) {
                        for (int i = 0; i < skins.size(); i++) {
                            loaderThread.activity.skinList.add(skins.get(i));
                        }
                        loaderThread.handler.sendMessage(loaderThread.handler.obtainMessage(403, loaderThread.activity.skinList));
                    } else if (skins != null && loaderThread.activity.loadingMore) {
                        // The shown list takes the page, and loadingMore is cleared, on the UI
                        // thread (410): done here, the list would change under its ListView, and a
                        // scroll before 410 would ask for the same page again.
                        loaderThread.handler.sendMessage(loaderThread.handler.obtainMessage(410, new ArrayList<COSDSkinInfo>(skins)));
                    } else {
                        loaderThread.handler.sendMessage(loaderThread.handler.obtainMessage(411, loaderThread.activity.skinList));
                        loaderThread.activity.loadingMore = false;
                    }
                    if (skins != null) {
                        // The parsed list is emptied only after its entries were appended to
                        // skinList.
                        skins.clear();
                    }
                } else {
                    loaderThread.handler.sendMessage(loaderThread.handler.obtainMessage(411, loaderThread.activity.skinList));
                    loaderThread.activity.loadingMore = false;
                }
                break;
            case 409:
                //退出循环
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }
}
