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
    private SkinListLoaderThread skinState;

    SkinLoadHandler(SkinListLoaderThread skinState) {
        this.skinState = skinState;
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
                skinState.activity.skinUrl = skinState.activity.fullSkinUrl(skinState.activity.startIndex, skinState.activity.endIndex, skinState.activity.sortOrder);
                // If the stream cannot be opened (openStream gives null or throws), the list is
                // answered with 411, as for a reply that cannot be read.
                InputStream inputStream = null;
                try {
                    inputStream = AppUtils.openStream("http://" + skinState.activity.skinUrl, skinState.context);
                } catch (Exception e) {
                    //打印堆栈跟踪信息
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    List<COSDSkinInfo> skins = skinState.activity.parseSkins(inputStream);
                    // A first entry with a non-null shareUrl takes precedence. Reply 404 carries
                    // that value parsed as an int in arg1 and the first detailUrl in obj, and
                    // skinList is left unchanged.
                    if (skins != null && skins.get(0).getShareUrl() != null) {
                        //生成返回消息
                        Message msgReturn = new Message();
                        msgReturn.what = 404;
                        msgReturn.arg1 = Integer.valueOf(skins.get(0).getShareUrl());
                        msgReturn.obj = skins.get(0).getDetailUrl();
                        //发送消息
                        skinState.handler.sendMessage(msgReturn);
                    } else if (skins != null && !skinState.activity.loadingMore) {
                        for (int i = 0; i < skins.size(); i++) {
                            skinState.activity.skinList.add(skins.get(i));
                        }
                        skinState.handler.sendMessage(skinState.handler.obtainMessage(403, skinState.activity.skinList));
                    } else if (skins != null && skinState.activity.loadingMore) {
                        // The shown list takes the page, and loadingMore is cleared, on the UI
                        // thread (410): done here, the list would change under its ListView, and a
                        // scroll before 410 would ask for the same page again.
                        skinState.handler.sendMessage(skinState.handler.obtainMessage(410, new ArrayList<COSDSkinInfo>(skins)));
                    } else {
                        skinState.handler.sendMessage(skinState.handler.obtainMessage(411, skinState.activity.skinList));
                        skinState.activity.loadingMore = false;
                    }
                    if (skins != null) {
                        // The parsed list is emptied only after its entries were appended to
                        // skinList.
                        skins.clear();
                    }
                } else {
                    skinState.handler.sendMessage(skinState.handler.obtainMessage(411, skinState.activity.skinList));
                    skinState.activity.loadingMore = false;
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
